/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook;

import android.os.Bundle;

/** A signed-in user: the values that the login screen gave for it (id, email). */
public final class AccessToken {
    private static AccessToken current = null;

    final Bundle user;

    public AccessToken(Bundle user) {
        this.user = user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + user.getString("id") + "}";
    }
}
