package com.galdador.android.cps.twitter.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.util.AccountsUtility;
import com.galdador.android.utils.LOG;

/**
 * Signs in with the account the Twitter app keeps on the device (com.twitter.android.auth.login):
 * its token, token secret and user id become the stored login (tt_account_preferences) and this
 * app's own Twitter account (com.galdador.sns.twitter), which the sync adapters run on. Without
 * such an account, or with one that holds no token, the sign-in is cancelled. The activity
 * finishes at once either way, answering the authenticator response of an add-account request.
 */
public class TwitterLoginActivity extends AccountAuthenticatorActivity {
    private static final String TAG = "TwitterLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountsUtility accountsUtility = new AccountsUtility(this);
        Account twitterAccount = accountsUtility.getAccount("com.twitter.android.auth.login");
        Bundle authInfo = twitterAccount == null
                ? new Bundle() : accountsUtility.getAuthInfo(twitterAccount);
        String token = authInfo.getString(AccountsUtility.KEY_OAUTH_TOKEN);
        String userId = authInfo.getString(AccountsUtility.KEY_USER_ID);

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            LOG.i(TAG, "No signed-in Twitter account, sign-in cancelled");
            setResult(RESULT_CANCELED);
        } else {
            LOG.i(TAG, "Signed in as " + twitterAccount.name);
            new SocialAccountManager(this, "tt_account_preferences").writeToAccount(userId,
                    twitterAccount.name, "", token,
                    authInfo.getString(AccountsUtility.KEY_OAUTH_SECRET));
            AccountManager.get(this).addAccountExplicitly(
                    new Account(twitterAccount.name, "com.galdador.sns.twitter"), null, authInfo);
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, twitterAccount.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.galdador.sns.twitter");
            setAccountAuthenticatorResult(result);
            setResult(RESULT_OK);
        }
        finish();
    }
}
