package com.privelix.passport;

import android.content.Context;

import org.json.JSONObject;

/** The jobs that the game's script calls on its SDK, and the activity and callback object it hands in. */
public abstract class WYDSDKPort {
    private Context context = null;
    private Object callBackObj = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Object getcallBackObj() {
        return callBackObj;
    }

    public void setcallBackObj(Object callBackObj) {
        this.callBackObj = callBackObj;
    }

    public abstract void init(String msg);

    public abstract void login(String msg);

    public abstract void enterPlatform(String msg);

    public abstract void startPurchase(String msg);

    public abstract void others(String msg);

    public abstract void logout(String msg);

    public abstract boolean doExit();

    /** The key's value as a string; "" when the key is missing or there is no object. */
    public String getJsonString(JSONObject jsobj, String key) {
        return jsobj == null ? "" : jsobj.optString(key);
    }
}
