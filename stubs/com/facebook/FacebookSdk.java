// Stand-in for the Facebook SDK's FacebookSdk: only keeps the application context the other stand-ins read the
// device's Facebook account through; not the real library.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class FacebookSdk {

    /** The account type of the Facebook app's account on the device: the account the sign-in uses. */
    static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The token of the device's Facebook account (its user data "access_token"), or null when there is no such
     * account or it holds no token.
     */
    public static String getAccountToken(Context context) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            String token = manager.getUserData(account, "access_token");
            if (token != null && !token.isEmpty()) {
                return token;
            }
        }
        return null;
    }

    /** The device's Facebook account that holds this token, or null. */
    static Account getAccount(String token) {
        AccountManager manager = AccountManager.get(sContext);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            if (token != null && token.equals(manager.getUserData(account, "access_token"))) {
                return account;
            }
        }
        return null;
    }

    static String getUserData(Account account, String key) {
        return AccountManager.get(sContext).getUserData(account, key);
    }
}
