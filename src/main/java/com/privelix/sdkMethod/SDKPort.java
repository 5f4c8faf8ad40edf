/*
 * Bridges the game's passport layer to Facebook login, binding and sharing, Google sign-in, Google
 * Play in-app billing and two attribution trackers. Results go back as JSON strings through the
 * object from getcallBackObj, on numeric channels: 0 for login, 1 for bind, share and logout, 11
 * for payment. setContext must run before init, because init binds billing and builds the tracker
 * through getContext, and later calls rely on the Google client and billing service those two
 * create. The host activity has to forward onActivityResult here, since Facebook, Google sign-in
 * resolution and Play purchase results all arrive through it. Purchases are consumed on worker
 * threads in xiaohao, both for new buys and for items still owned when billing connects.
 */
package com.privelix.sdkMethod;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kochava.android.tracker.Feature;
import com.privelix.passport.AsynPassport;
import com.privelix.passport.WYDSDKPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPort extends WYDSDKPort implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Singleton created by getInstance on its first call.
     */
    public static SDKPort instance = null;
    public GoogleApiClient mGoogleApiClient = null;

    /**
     * Created in init and shared by the login callback and every share dialog. onActivityResult
     * forwards to it only once it is non-null.
     */
    private CallbackManager callbackManager = null;
    /**
     * Set in onServiceConnected and set back to null in onServiceDisconnected; startPurchase and
     * xiaohao call the billing service through it.
     */
    public IInAppBillingService mService = null;
    public ServiceConnection mServiceConn = null;

    /**
     * Request codes passed to startResolutionForResult and startIntentSenderForResult;
     * onActivityResult dispatches on GP_LOGIN and GP_PAY.
     */
    private int GP_LOGIN = 7002;
    private int GP_PAY = 7003;
    private int PA_PAY = 7004;
    /**
     * isBind marks a pending Facebook bind rather than a login and steers both the login callback
     * and getFbLoginInfo. isBindAccount picks which success label a bind reports.
     */
    private boolean isBind = false;
    private boolean isBindAccount = false;
    /**
     * Google user id cached by onConnected as gp- plus the account id. login replies with it
     * directly while the client is still connected.
     */
    private String loginUid = null;
    private Feature kTracker = null;

    /**
     * Buyer id, price and order number saved by the last startPurchase.
     */
    private String useId = "";
    private String price = "";
    private String orderId = "";

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context);
        AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication(), "YOUR_APPSFLYER_DEV_KEY");//appsflyerid
    }

    public static SDKPort getInstance() {
        if (instance == null) {
            instance = new SDKPort();
        }
        return instance;
    }

    @Override
    public void init(String msg) {

        try {
            JSONObject jsobj = new JSONObject(msg);
            JSONObject sdkInitConfig = jsobj.getJSONObject("SDKInitConfig");
            getJsonString(sdkInitConfig, "AppKey");
            getJsonString(sdkInitConfig, "AppId");

            if (jsobj.has("SDKOtherConfig")) {
                jsobj.getJSONObject("SDKOtherConfig");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The JSON parse above only logs on failure, so this SDK wiring runs even when the config
        // message is malformed.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // One JSON object serves all calls of this callback; a repeated cancel or
                    // error just overwrites the same return key.
                    JSONObject loginMessage = new JSONObject();

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        AccessToken accessToken = loginResult.getAccessToken();
                        // A successful login is not reported here but after the Graph request in
                        // getFbLoginInfo completes.
                        getFbLoginInfo(accessToken);

                    }

                    @Override
                    public void onCancel() {
                        // During a bind, a cancel or error reports nothing and only clears isBind.
                        // During a plain login it reports return=fail on channel 0.
                        if (isBind == false) {
                            try {
                                loginMessage.put("return", "fail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ((AsynPassport) getcallBackObj()).callBack(0,
                                    loginMessage.toString());
                        } else {
                            isBind = false;
                        }

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (isBind == false) {
                            try {
                                loginMessage.put("return", "fail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ((AsynPassport) getcallBackObj()).callBack(0,
                                    loginMessage.toString());
                        } else {
                            isBind = false;
                        }

                    }
                });

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v("SDKLOG", "onServiceDisconnected");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v("SDKLOG", "onServiceConnected");
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Owned items are queried at billing API version 3 as soon as the service
                    // connects, so purchases still unconsumed from earlier are consumed by the
                    // loop below.
                    Bundle ownedItems = mService.getPurchases(3, getContext().getPackageName(), "inapp",
                            null);

                    int response = ownedItems.getInt("RESPONSE_CODE");

                    // Response code 0 is the billing API's success value; any other code skips the
                    // consume loop without a callback.
                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems
                                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems
                                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems
                                .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        // consume every owned purchase that is still in the purchased state
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            String sku = ownedSkus.get(i);

                            JSONObject jo = new JSONObject(purchaseData);
                            String token = jo.getString("purchaseToken");
                            // purchaseState 0 means purchased, and only those are consumed; other
                            // states are just logged. The three lists are read at the same index,
                            // so they are taken to line up entry for entry.
                            int state = jo.getInt("purchaseState");
                            Log.v("SDKLOG", "chaxun sku:" + sku + "state:"
                                    + state);
                            if (state == 0) {
                                xiaohao(token, sku, purchaseData, "GP_PAY", signature);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // The intent is restricted to the Play Store package. BIND_AUTO_CREATE starts the service
        // if needed, and mService stays null until onServiceConnected runs.
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        //tracker

        HashMap<String, Object> datamap = new HashMap<String, Object>();
        datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, "YOUR_KOCHAVA_APP_ID");
        // The tracker is built at the end of init, and the tracker events in others use kTracker,
        // so they need init to have run first.
        datamap.put("request_attribution", true);

        kTracker = new Feature(getContext(), datamap);
    }

    private void getFbLoginInfo(AccessToken accessToken) {

        Log.v("SDKLOG", "--getFbLoginInfo--");

        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        if (object != null) {
                            JSONObject loginMessage = new JSONObject();
                            // In bind mode the flag is cleared first, and the result goes on
                            // channel 1 with uid fb-<id>, the email and a success label chosen by
                            // isBindAccount. Otherwise the login goes on channel 0 with the uid
                            // and success.
                            if (isBind == true) {
                                isBind = false;
                                try {
                                    loginMessage.put("uid", "fb-"
                                            + object.optString("id"));
                                    loginMessage.put("email",
                                            object.optString("email"));

                                    if (isBindAccount == true) {
                                        loginMessage.put("return",
                                                "fbBindAccountSuccess");
                                    } else {
                                        loginMessage.put("return",
                                                "fbBindSuccess");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ((AsynPassport) getcallBackObj()).callBack(1,
                                        loginMessage.toString());

                            } else {
                                try {
                                    loginMessage.put("uid", "fb-"
                                            + object.optString("id"));
                                    loginMessage.put("return", "success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ((AsynPassport) getcallBackObj()).callBack(0,
                                        loginMessage.toString());
                            }

                        }
                    }
                });
        // Only id and email are requested, matching the two fields the callback reads. optString
        // yields an empty string for a missing field, so for example a missing id gives uid fb-.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void login(String msg) {

        if (msg.equals("fb")) {
            LoginManager loginManager = LoginManager.getInstance();
            // Audience and login behaviour are set to their own current values, which leaves them
            // unchanged.
            loginManager
                    .setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());

            loginManager.logInWithReadPermissions((Activity) getContext(),
                    Arrays.asList("public_profile", "email"));
        } else if (msg.equals("google")) {
            // The fast path needs both a live connection and a cached loginUid. If either is
            // missing, connect() runs and the outcome comes from onConnected or
            // onConnectionFailed.
            if (mGoogleApiClient.isConnected() && loginUid != null) {

                Log.v("SDKLOG", "login gp222:" + loginUid);
                JSONObject loginMessage = new JSONObject();

                try {

                    loginMessage.put("uid", loginUid);
                    loginMessage.put("return", "success");

                    ((AsynPassport) getcallBackObj())
                            .callBack(0, loginMessage.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                mGoogleApiClient.connect();
            }

        }

    }

    @Override
    public void enterPlatform(String msg) {

    }

    @Override
    public void startPurchase(String purchaseMessage) {
        JSONObject iapInfo = null;
        try {
            iapInfo = new JSONObject(purchaseMessage);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String type = getJsonString(iapInfo, "payType");
        String orderid = getJsonString(iapInfo, "orderNum");
        String paycode = getJsonString(iapInfo, "payCode");
        getJsonString(iapInfo, "name");
        getJsonString(iapInfo, "email");
        getJsonString(iapInfo, "productDesc");
        this.useId = getJsonString(iapInfo, "id");
        this.price = getJsonString(iapInfo, "price");
        this.orderId = orderid;


        // Only the google pay type is handled; any other type returns with no callback.
        if (type.equals("google")) {

            try {
                // A failure anywhere in the buy flow, including a missing BUY_INTENT, is caught
                // below and only logged, so the game gets no payment callback.
                Bundle buyIntentBundle = mService.getBuyIntent(3,
                        getContext().getPackageName(), paycode, "inapp",
                        orderid);

                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");

                ((Activity) getContext()).startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        GP_PAY, new Intent(), 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    public void changeAccount() {
    }


    private void submitExtendData(JSONObject jsobj) {

    }


    @Override
    public void others(String msg) {

        Log.v("SDKLOG", "this is others:" + msg);
        try {
            JSONObject jsobj = new JSONObject(msg);
            if (jsobj == null || !jsobj.has("funType")) {
                return;
            }

            String funType = jsobj.getString("funType");

            if (funType.equals("bindFacebook")) {
                bindFacebook(false);
            } else if (funType.equals("bindFacebookAccount")) {
                bindFacebook(true);
            } else if (funType.equals("shareFacebook")) {
                shareFacebook(jsobj);
            } else if (funType.equals("inviteFacebook")) {
                inviteFacebook(jsobj);
            } else if (funType.equals("highFloatButton")) {

            } else if (funType.equals("finshLevel_beimei")) {

                finshLevel(jsobj);

            } else if (funType.equals("finshPay_beimei")) {

                finshPay(jsobj);
            } else if (funType.equals("startLogin"))
            {
                // These three tracker-only events each record the fixed value success under the
                // funType name.
                kTracker.event("startLogin", "success");
            } else if (funType.equals("createRole"))
            {
                kTracker.event("createRole", "success");
            } else if (funType.equals("Register"))
            {
                kTracker.event("Register", "success");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void finshLevel(JSONObject jsobj) {

        Log.v("SDKLOG", "this is finshLevel");
        String levelValue = getJsonString(jsobj, "value");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", Integer.valueOf(levelValue));

        String name = "af_level_achieved_" + levelValue;
        AppsFlyerLib.getInstance().trackEvent(getContext(), name, eventValue);

        kTracker.event("finshLevel_" + levelValue, levelValue);
    }

    private void finshPay(JSONObject jsobj) {

        Log.v("SDKLOG", "this is finshPay");
        String priceValue = getJsonString(jsobj, "value");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", Double.valueOf(priceValue));
        eventValue.put("af_currency", "USD");

        AppsFlyerLib.getInstance().trackEvent(getContext(), "af_purchase", eventValue);

        kTracker.event("Purchase", priceValue);
    }

    private void bindFacebook(boolean isAccount) {
        // Sets the bind flags before any login, since both the login callback and getFbLoginInfo
        // read them later. A plain bind with an existing token goes straight to the Graph lookup.
        // An account bind, or a plain bind with no token, runs a fresh login whose success also
        // ends in getFbLoginInfo.
        Log.v("SDKLOG", "--bindFacebook success1--");
        isBind = true;
        isBindAccount = isAccount;

        if (AccessToken.getCurrentAccessToken() != null && isBindAccount == false) {

            Log.v("SDKLOG",
                    "--bindFacebook success2--:"
                            + AccessToken.getCurrentAccessToken());

            getFbLoginInfo(AccessToken.getCurrentAccessToken());
        } else {
            Log.v("SDKLOG", "--bindFacebook success3--");
            LoginManager loginManager = LoginManager.getInstance();

            loginManager
                    .setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.logInWithReadPermissions((Activity) getContext(),
                    Arrays.asList("public_profile", "email"));

        }

    }


    private void shareFacebook(JSONObject jsobj) {


        String title = "";
        String desc = "";
        String imgurl = "";
        try {
            title = jsobj.getString("title");
            desc = jsobj.getString("desc");
            imgurl = jsobj.getString("imgUrl");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://developers.facebook.com"))
                .setContentTitle(title)
                .setContentDescription(desc)
                .setImageUrl(Uri.parse(imgurl)).build();

        ShareDialog shareDialog = new ShareDialog((Activity) getContext());

        // Registering on callbackManager is why onActivityResult must forward results. Only
        // success reports back, on channel 1; cancel and error just log.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.v("SDKLOG", "fbShare onSuccess");
                        JSONObject shareMessage = new JSONObject();
                        try {
                            shareMessage.put("return", "fbShareSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ((AsynPassport) getcallBackObj()).callBack(1,
                                shareMessage.toString());


                    }

                    @Override
                    public void onCancel() {
                        Log.v("SDKLOG", "fbShare onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v("SDKLOG", "fbShare onError");
                    }
                });
        shareDialog.show(content);

    }

    private void inviteFacebook(JSONObject jsobj) {

        String link = "";
        String imgurl = "";
        try {
            link = jsobj.getString("linkUrl");

            imgurl = jsobj.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(link)
                    .setPreviewImageUrl(imgurl)
                    .build();
            AppInviteDialog.show((Activity) getContext(), content);
        }


    }

    private void xiaohao(final String token, final String itemId, final String purchaseData,
                         final String payType, final String dataSignature) {

        Log.v("SDKLOG", "xiaohao");
        new Thread() {
            public void run() {
                try {
                    int result = mService.consumePurchase(3, getContext().getPackageName(),
                            token);
                    Log.v("SDKLOG", "result:" + result);
                    JSONObject payMessage = new JSONObject();
                    if (result == 0) {
                        try {

                            payMessage.put("return", "gp_success");
                            payMessage.put("productId", itemId);
                            payMessage.put("payToken", token);
                            payMessage.put("payMessage", purchaseData);
                            payMessage.put("payType", payType);

                            JSONObject valuePayload = new JSONObject();

                            valuePayload.put("customer_id", useId);
                            valuePayload.put("currency", "usd");
                            valuePayload.put("sum", price);
                            valuePayload.put("items_in_basket", token);
                            valuePayload.put("checkout_as_guest", 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            payMessage.put("return", "fail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ((AsynPassport) getcallBackObj()).callBack(11,
                            payMessage.toString());


                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.v("SDKLOG", "onActivityResult:" + requestCode + "---" + resultCode
                + "---");

        if (callbackManager != null) {
            Log.v("SDKLOG", "onActivityResult fb");
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == GP_PAY) {
            int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
            Log.v("SDKLOG", "payResult:" + responseCode);
            // Only RESULT_OK purchases are parsed and consumed, with product id and token taken
            // from the returned purchase JSON. A cancelled purchase sends no callback.
            if (resultCode == Activity.RESULT_OK) {

                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    String token = jo.getString("purchaseToken");
                    Log.v("SDKLOG", "sku:" + sku);
                    xiaohao(token, sku, purchaseData, "GP_PAY", dataSignature);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // After a successful sign-in resolution, connect is retried unless a connect is already
        // running or done. A cancelled resolution returns here with no reply to the game.
        if (requestCode == GP_LOGIN) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (!mGoogleApiClient.isConnecting()
                    && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }

    }

    @Override
    public void logout(String msg) {
        JSONObject logoutMessage = new JSONObject();
        try {
            logoutMessage.put("return",
                    "success");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AsynPassport) getcallBackObj()).callBack(1,
                logoutMessage.toString());

    }


    @Override
    public boolean doExit() {
        return false;
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.v("SDKLOG", "onConnectionFailed:" + result);

        if (result.hasResolution()) {
            try {
                result.startResolutionForResult((Activity) getContext(), GP_LOGIN);
            } catch (IntentSender.SendIntentException e) {
                mGoogleApiClient.connect();
            }
        } else {
            Log.v("SDKLOG", "onConnectionFaile:" + result.getErrorCode());
        }


    }

    @Override
    public void onConnected(Bundle bundle) {
        new Thread() {
            public void run() {
                try {
                    String name = Plus.AccountApi.getAccountName(mGoogleApiClient);

                    String gpsub = GoogleAuthUtil
                            .getAccountId(getContext(), name);
                    Log.v("SDKLOG", "onConnected:" + name + "--:" + gpsub);
                    JSONObject loginMessage = new JSONObject();

                    if (gpsub == null || gpsub.equals("")) {
                        loginMessage.put("return", "fail");
                    } else {
                        loginUid = "gp-" + gpsub;
                        loginMessage.put("uid", loginUid);
                        loginMessage.put("return", "success");
                    }

                    ((AsynPassport) getcallBackObj()).callBack(0,
                            loginMessage.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((AsynPassport) getcallBackObj()).callBack(0, "{\"return\":\"fail\"}");
                }
            }
        }.start();


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

}
