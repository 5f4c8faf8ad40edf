/* Stand-in for Google Play services' sign-in, a service not to be had here: it signs in with the phone's Google accounts. */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/** Connects to the phone's first Google account; with none, fails with the choose-or-add-account screen. */
public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private ConnectionCallbacks callbacks = null;
    private OnConnectionFailedListener failedListener = null;
    private volatile boolean connecting = false;
    private volatile Account account = null;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            connecting = false;
            if (accounts.length > 0) {
                account = accounts[0];
                callbacks.onConnected(null);
            } else {
                PendingIntent chooser = PendingIntent.getActivity(context, 0,
                        AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
                                null, null, null, null), PendingIntent.FLAG_IMMUTABLE);
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser));
            }
        });
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The connected account, or null. */
    public Account getAccount() {
        return account;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /** The stand-in serves one API, sign-in, whatever is added. */
        public Builder addApi(String api) {
            return this;
        }

        /**
         * The scope is dropped in this stub, unlike Play services, which adds it to the
         * permissions asked for at sign-in.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
