/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.v("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
