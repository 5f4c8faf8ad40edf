/* Stand-in for Kochava's attribution tracker, an ad service not rebuilt here: it logs its app id and each event. */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Feature {
    private static final String TAG = "Kochava";

    public static final class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    public Feature(Context context, HashMap<String, Object> datamap) {
        Log.i(TAG, "tracker " + datamap.get(INPUTITEMS.KOCHAVA_APP_ID) + " for " + context.getPackageName() + " " + datamap);
    }

    public void event(String eventName, String eventData) {
        Log.i(TAG, "event " + eventName + " " + eventData);
    }
}
