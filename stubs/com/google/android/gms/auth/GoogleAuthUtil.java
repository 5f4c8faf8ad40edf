/* Stand-in for Google Play services' sign-in, a service not to be had here: it signs in with the phone's Google accounts. */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleAuthUtil {
    /** The id that the phone keeps with the named Google account (its user data "accountId"), or null. */
    public static String getAccountId(Context context, String accountName) {
        AccountManager accounts = AccountManager.get(context);
        for (Account account : accounts.getAccountsByType(GoogleApiClient.ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return accounts.getUserData(account, "accountId");
            }
        }
        return null;
    }
}
