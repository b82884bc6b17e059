// Stand-in for Google Play services' GoogleAuthUtil: there is no Google token service here. A
// token is issued only when the run has stored one for the account and scope in the device's
// AccountManager (AccountManager.setAuthToken); otherwise it answers "unavailable" with a
// GoogleAuthException. Not the real library.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null) {
            throw new GoogleAuthException("No account");
        }
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            throw new GoogleAuthException("Token unavailable");
        }
        return token;
    }
}
