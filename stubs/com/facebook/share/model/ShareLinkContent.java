/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** The share screen's values: link, title, description and image. */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setContentUrl(Uri url) {
            values.putString("link", String.valueOf(url));
            return this;
        }

        public Builder setContentTitle(String title) {
            values.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            values.putString("description", description);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            values.putString("image", String.valueOf(url));
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(values);
        }
    }
}
