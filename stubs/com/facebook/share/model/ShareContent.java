/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook.share.model;

import android.os.Bundle;

/** What a Facebook screen is given: the extras of its Intent. */
public abstract class ShareContent {
    private final Bundle values;

    ShareContent(Bundle values) {
        this.values = new Bundle(values);
    }

    public Bundle getValues() {
        return new Bundle(values);
    }
}
