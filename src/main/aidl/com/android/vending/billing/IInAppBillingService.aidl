package com.android.vending.billing;

import android.os.Bundle;

/** The Play Store's in-app billing contract, as the app calls it (the store's own transaction ids). */
interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) = 2;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) = 4;
}
