/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static Context activated = null;

    public static synchronized void activateApp(Context context) {
        activated = context;
        Log.v("Facebook", "activateApp " + context);
    }
}
