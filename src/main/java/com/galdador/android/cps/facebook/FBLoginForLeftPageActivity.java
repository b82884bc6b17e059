/*
 * Gates the left page's Facebook login and always finishes with a result. On creation it returns
 * RESULT_OK at once if a Facebook account type exists and the shared preferences hold login info.
 * With no network it shows a toast and returns Constants.RESULT_FOR_NOT_LOGIN; otherwise it starts
 * FacebookLoginActivity. That activity's outcome comes back through onActivityResult, which passes
 * RESULT_OK on and maps every other code to RESULT_FOR_NOT_LOGIN. setResultCode sends the result
 * to a parent activity when there is one and then finishes.
 */
package com.galdador.android.cps.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;

public class FBLoginForLeftPageActivity extends Activity {

    private static final String TAG = "FBLoginForLeftPageActivity";

    /**
     * Passed with the login launch; onActivityResult does not compare it, so any result it
     * receives is taken as the login outcome.
     */
    private static final int FACEBOOK_LOGIN_REQUEST_CODE = 502;

    private NetworkUtility mNetworkUtility = null;

    private SocialAccountManager mSocialAccountManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());
        // Same preferences name as FacebookForLeftPageBinder and FacebookLoginActivity, so all
        // three read the same stored login info.
        mSocialAccountManager = new SocialAccountManager(this,
                "fb_account_preferences");
        if (isLogin("com.facebook.auth.login") && mSocialAccountManager.checkLoginInfo()) {
            // Facebook already login and user information is already exist.
            LOG.d(TAG, "Already login, so return result OK!");
            setResultCode(Activity.RESULT_OK);
            // finish() does not end onCreate, so the return keeps the later branches from running.
            return;
        } else if (!mNetworkUtility.isNetworkConnected()) {
            // Do some warnings and set result code.
            alertWarningMessage(R.string.warn_network_unavailable);
            setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
            return;
        } else {
            // Do the login action
            NewLoginFacebook();
        }

    }

    /**
     * True when AccountManager holds at least one account of the given type; which account it is
     * does not matter.
     */
    public boolean isLogin(String accountType) {
        LOG.d(TAG, "isLogin(" + accountType + ")");
        AccountManager mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void NewLoginFacebook() {
        Intent loginIntent = new Intent();
        loginIntent.setClass(FBLoginForLeftPageActivity.this, FacebookLoginActivity.class);
        startActivityForResult(loginIntent, FACEBOOK_LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.i(TAG, TAG + " onActivityResult [" + requestCode + ", " + resultCode + ", " + data
                + "]");
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            LOG.i(TAG, "Facebook Login Success! [Result code = " + resultCode + "]");
            setResultCode(Activity.RESULT_OK);
        } else {
            LOG.i(TAG, "Facebook Login Fail! [Result code = " + resultCode + "]");
            setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
        }
    }

    private void alertWarningMessage(int StringResourceId) {
        Toast.makeText(FBLoginForLeftPageActivity.this, StringResourceId, Toast.LENGTH_SHORT)
                .show();
        try {
            // If the sleep is interrupted, the interrupt flag is set again so the thread's caller
            // can still see it.
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * When the activity is embedded in a parent, the result must be set on the parent for the
     * parent's caller to see it; either way the activity then finishes.
     */
    private void setResultCode(int code) {
        if (getParent() == null) {
            setResult(code);
        } else {
            getParent().setResult(code);
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        LOG.i(TAG, "onDestroy ");
        super.onDestroy();
    }

}
