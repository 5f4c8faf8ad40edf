/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** A request for the signed-in user's own fields, answered from what its login gave. */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    /** The asked fields of the token's user; null when there is no user. */
    private JSONObject me() {
        if (token == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        for (String field : parameters.getString("fields", "id").split(",")) {
            try {
                me.put(field, token.user.getString(field));
            } catch (JSONException e) {
                throw new FacebookException(e.toString());
            }
        }
        return me;
    }
}
