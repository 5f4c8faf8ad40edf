/* Stand-in for Google Play services' sign-in, a service not to be had here: it signs in with the phone's Google accounts. */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** The id that the phone keeps with the named Google account (its user data "accountId"); throws when it has none. */
    public static String getAccountId(Context context, String accountName) throws IOException {
        AccountManager accounts = AccountManager.get(context);
        for (Account account : accounts.getAccountsByType(GoogleApiClient.ACCOUNT_TYPE)) {
            String id = account.name.equals(accountName) ? accounts.getUserData(account, "accountId") : null;
            if (id != null) {
                return id;
            }
        }
        throw new IOException("no account id for " + accountName);
    }
}
