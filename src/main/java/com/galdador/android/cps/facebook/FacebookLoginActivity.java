/*
 * Logs the user in to Facebook through the SDK and records the account. onCreate finishes with
 * RESULT_CANCELED when offline or when the Facebook app is not installed, and with RESULT_OK when
 * an account and stored login info already exist. Otherwise it deletes the stored Facebook feeds
 * and starts the SDK login. The login result comes back in onActivityResult, which forwards it to
 * callbackManager so the callback registered in NewFacebookLogin runs. On success a Graph "me"
 * request fetches id, name and email, addAccount stores them with the token, and the activity
 * finishes with RESULT_OK; cancel, error and failed requests finish with RESULT_CANCELED.
 */
package com.galdador.android.cps.facebook;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.provider.ProfileData;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FacebookLoginActivity extends AccountAuthenticatorActivity {
    private static final String TAG = "FacebookLoginActivity";

    private NetworkUtility mNetworkUtility = null;

    private SocialAccountManager mSocialAccountManager = null;

    private AccountManager mAccountManager = null;

    private ProfileData mProfileData = null;

    private Handler mHandler = new Handler();

    private LoginManager loginManager;

    private CallbackManager callbackManager;

    /**
     * Read permissions asked for at login; a denied read_stream is asked for again after the
     * profile request.
     */
    private List<String> FB_AP_PERMISSION = Arrays.asList("read_stream", "user_posts");

    private static final String FB_AP_ID = "YOUR_FACEBOOK_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.i(TAG, TAG + " onCreate");
        // Initializes the SDK before LoginManager and CallbackManager are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());
        mSocialAccountManager = new SocialAccountManager(this,
                "fb_account_preferences");

        // The network check comes first, so an offline device is canceled even when it is already
        // logged in.
        if (!mNetworkUtility.isNetworkConnected()) {
            // Do some warnings and set result code.
            alertWarningMessage(R.string.warn_network_unavailable);
            setResultCode(Activity.RESULT_CANCELED);
            return;
        } else if (isLogin("com.facebook.auth.login")
                && mSocialAccountManager.checkLoginInfo()) {
            // Facebook already login and user information is already exist.
            setResultCode(Activity.RESULT_OK);
            return;
        }

        // Without the Facebook app the activity finishes canceled without trying to log in.
        if (mSocialAccountManager.isFacebookInstalled()) {
            // Facebook is installed.
            clearProvider();
            NewFacebookLogin();
        } else {
            setResultCode(Activity.RESULT_CANCELED);
        }
    }

    private void alertWarningMessage(int StringResourceId) {
        Toast.makeText(FacebookLoginActivity.this, StringResourceId, Toast.LENGTH_SHORT).show();
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        setResultCode(Activity.RESULT_CANCELED);

    }

    private void clearProvider() {
        try {
            CommonDataDao commonDataDao = GreenDaoController
                    .getCommonDataDaoInstance(getApplicationContext());
            // Matches both capitalisations of the provider name, "facebook" and "Facebook".
            commonDataDao.queryBuilder().whereOr(
                    CommonDataDao.Properties.Provider
                            .eq("facebook"),
                    CommonDataDao.Properties.Provider
                            .eq("Facebook")).buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            Log.i(TAG, "Remove feeds from LeftPage Provider.");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "LeftPage Provider not found!");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LOG.i(TAG, TAG + " onActivityResult [" + requestCode + ", " + resultCode + ", " + data
                + "]");
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Dispatches to onSuccess, onCancel or onError; a non-OK code also finishes the
            // activity canceled right away.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (resultCode != Activity.RESULT_OK) {
                LOG.i(TAG, "Facebook Login Fail! [Result code = " + resultCode + "]");
                setResultCode(Activity.RESULT_CANCELED);
            }

        } catch (java.lang.NullPointerException e1) {
            LOG.i(TAG, "Facebook Login Fail! [Result code = " + resultCode + "]");
            setResultCode(Activity.RESULT_CANCELED);
        }
    }

    private void NewFacebookLogin() {
        LOG.i(TAG, "NewFacebookLogin ");

        callbackManager = CallbackManager.Factory.create();

        // The callback is registered after the login starts, but the result only reaches it later
        // through onActivityResult, so it is in place by then.
        LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this,
                FB_AP_PERMISSION);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        Log.v("TAG_JSONOBJECT2", "jsonObject");

                        // Even after a successful SDK login, the activity cancels unless
                        // AccountManager holds an account of the Facebook type.
                        if (isLogin("com.facebook.auth.login")) {
                            // Captured before the async request so its callback can check them.
                            final Set<String> deniedPermissions = loginResult
                                    .getRecentlyDeniedPermissions();
                            GraphRequest request = GraphRequest.newMeRequest(loginResult
                                    .getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject jsonObject,
                                        GraphResponse response
                                        ) {

                                    if (response.getError() != null) {
                                        setResultCode(Activity.RESULT_CANCELED);
                                    } else {

                                        // A denied read_stream triggers a second login for that
                                        // permission alone, while the account is still written
                                        // right after.
                                        if (deniedPermissions.contains("read_stream")) {
                                            LoginManager.getInstance()
                                                    .logInWithReadPermissions(
                                                            FacebookLoginActivity.this,
                                                            Arrays.asList("read_stream"));
                                        }

                                        // optString gives an empty string for a missing field, so
                                        // absent fields are stored empty.
                                        String userEmail = jsonObject.optString("email");
                                        String userId = jsonObject.optString("id");
                                        String userName = jsonObject.optString("name");

                                        // The token comes from the request's access token, which
                                        // is the one taken from the login result.
                                        String userAuth = response.getRequest().getAccessToken()
                                                .getToken();

                                        addAccount(userId, userName, userEmail, userAuth);

                                    }
                                }
                            });
                            // Runs the Graph request in the background; onCompleted finishes the
                            // activity on both error and success.
                            request.executeAsync();
                        } else {
                            setResultCode(Activity.RESULT_CANCELED);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.v("TAG_JSONOBJECTCANCEL", "jsonObject");
                        Log.d("Cancel", "On cancel");
                        setResultCode(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("Error", error.toString());
                        setResultCode(Activity.RESULT_CANCELED);
                    }
                });

    }

    private void addAccount(String userId, String userName, String userEmail, String userAuth) {
        LOG.i(TAG, "addAccount: ");
        LOG.d(TAG, "userName: " + userName + "\nuserEmail : "
                + userEmail + "\nuserId: " + userId);

        String FBPackageName = "";
        // Stored with an empty package name; success then finishes with RESULT_OK.
        mSocialAccountManager.writeToAccount(userId, userName, userEmail, userAuth, FBPackageName);
        setResultCode(Activity.RESULT_OK);
    }

    private boolean isLogin(String type) {
        LOG.d(TAG, "isLogin(" + type + ")");
        // Also keeps the AccountManager in the field on every call.
        mAccountManager = (AccountManager) this.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = mAccountManager.getAccountsByType(type);
        if (accounts.length > 0) {
            LOG.d(TAG, "isLogin: true");
            return true;
        } else {
            LOG.d(TAG, "isLogin: false");
            return false;
        }
    }

    private void setResultCode(int code) {
        // Unlike FBLoginForLeftPageActivity, the result is set on this activity only, never on a
        // parent.
        setResult(code);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.i(TAG, TAG + " onDestroy");
    }
}
