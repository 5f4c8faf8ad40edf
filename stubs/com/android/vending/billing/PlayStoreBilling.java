/*
 * Stand-in for the Play Store's in-app billing service, which is not to be had here and is not rebuilt.
 * Nobody pays here: it owns nothing for the app unless a test's own call to own() says so.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    /** The purchase JSON of each owned item, by its purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private int bought = 0;

    public PlayStoreBilling(Context context) {
        this.context = context;
    }

    /** The store now owns productId for the app, bought with this developer payload; returns the purchase JSON. */
    public synchronized String own(String productId, String developerPayload) throws JSONException {
        String token = "token-" + (++bought) + "-" + productId;
        JSONObject purchase = new JSONObject()
                .put("productId", productId)
                .put("purchaseToken", token)
                .put("purchaseState", 0)
                .put("developerPayload", developerPayload)
                .put("packageName", context.getPackageName());
        owned.put(token, purchase);
        return purchase.toString();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(PURCHASE_ACTION).setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            items.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add(""); // the stand-in holds no signing key
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : ITEM_NOT_OWNED;
    }
}
