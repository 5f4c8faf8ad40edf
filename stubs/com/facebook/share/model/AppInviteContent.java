/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook.share.model;

import android.os.Bundle;

/** The invite screen's values: the app link and the preview image. */
public final class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setApplinkUrl(String url) {
            values.putString("applink", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            values.putString("previewImage", url);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(values);
        }
    }
}
