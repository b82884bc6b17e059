/*
 * Looks up, reads and removes accounts of a given type through AccountManager, and keeps
 * per-service user ids in a shared preferences file opened from the home package's context. Social
 * service types are plain ints: 1 and 2 select the stored user-id keys, and only 2 also clears
 * provider rows. removeAccount turns the asynchronous AccountManager removal into a blocking call.
 * It starts the removal with a callback that runs on its own HandlerThread, then waits on lock
 * until that callback sets mRemoveDone or the timeout passes.
 */
package com.galdador.android.cps.twitter.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.utils.LOG;

public class AccountsUtility {
    private static final String TAG = "AccountsUtility";
    /**
     * Longest time, in milliseconds, that removeAccount blocks waiting for the removal callback; 5
     * * 1000 is five seconds.
     */
    private static final long UPDATE_TIMEOUT = 5 * 1000;
    private Context mContext;
    private ContentResolver mContentResolver;
    private AccountManager mAccountManager;
    private SharedPreferences mSharedPreferences;
    private static final String sDefaultUerId = "";

    /**
     * Guards mRemoveDone; it is the monitor that removeAccount waits on and that the callback
     * notifies.
     */
    private Object lock = new Object();
    private boolean mRemoveDone;

    public AccountsUtility(Context context) {
        try {
            // Preferences are opened from the home package's context, while the resolver and
            // account service below come from the caller's context.
            mContext = context.createPackageContext("com.galdador.android.home", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mContentResolver = context.getContentResolver();
        mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        mSharedPreferences = mContext.getSharedPreferences("sns_shared_preferences", Context.MODE_PRIVATE);
    }

    public boolean isLogin(String accountType) {
        LOG.d(TAG, "isLogin(" + accountType + ")");
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        // True when at least one account of the type exists.
        return (accounts.length > 0) ? true : false;
    }

    public Account getAccount(String accountType) {
        LOG.d(TAG, "getAccount(" + accountType + ")");
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        // When several accounts share the type, the first one AccountManager returns is used; with
        // none, the result is null.
        return (accounts.length > 0) ? accounts[0] : null;
    }

    public static final String KEY_OAUTH_TOKEN = "oauth_token";
    public static final String KEY_OAUTH_SECRET = "oauth_secret";
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_USER_ID = "user_id";

    /**
     * Copies the OAuth token, OAuth secret and user id from the account's user data into a new
     * Bundle under the same keys; a missing entry is stored as null.
     */
    public Bundle getAuthInfo(Account account) {
        LOG.d(TAG, "getAuthInfo(" + account + ")");
        Bundle bundle = new Bundle();

        bundle.putString(KEY_OAUTH_TOKEN, mAccountManager.getUserData(account, KEY_OAUTH_TOKEN));

        bundle.putString(KEY_OAUTH_SECRET, mAccountManager.getUserData(account, KEY_OAUTH_SECRET));

        bundle.putString(KEY_USER_ID, mAccountManager.getUserData(account, KEY_USER_ID));
        LOG.d("AuthDebug", "getAuthInfo: " + bundle.keySet());

        return bundle;
    }

    public String getUserId(int socialServiceType) {
        LOG.d(TAG, "getUserId()");
        String key = null;
        // Type 1 maps to the Facebook key and type 2 to the Twitter key; any other type leaves key
        // null, so the method returns null without reading preferences.
        switch (socialServiceType) {
            case 1:
                key = "sns_facebook_user_id";
                break;
            case 2:
                key = "sns_twitter_user_id";
                break;
            default:
                break;
        }

        String userId = null;
        if (mSharedPreferences != null && null != key) {
            // If the key was never stored, sDefaultUerId is returned instead.
            userId = mSharedPreferences.getString(key, sDefaultUerId);
            LOG.d(TAG, "getUserId(" + key + ") result :" + userId);
        }

        return userId;
    }

    public void setUserId(int socialServiceType, String userId) {
        LOG.d(TAG, "setUserId");
        String key = null;
        switch (socialServiceType) {
            case 1:
                key = "sns_facebook_user_id";
                break;
            case 2:
                key = "sns_twitter_user_id";
                break;
            default:
                break;
        }
        // Unknown types are ignored; commit writes synchronously before returning.
        if (mSharedPreferences != null && null != key) {
            LOG.d(TAG, "setUserId : " + key + ", userId = " + userId);
            mSharedPreferences.edit().putString(key, userId).commit();
        }
    }

    public void clearRemovedAccountData(int socialServiceType) {
        LOG.d(TAG, "clearRemovedAccountData(" + socialServiceType + ")");
        // Only type 2 has data to clear; other types do nothing.
        switch (socialServiceType) {
            case 2:
                clearData(People.CONTENT_URI, "Twitter");
                break;
            default:
                break;
        }

    }

    private int clearData(Uri uri, String socialContentType) {
        // Appends the content type as a path segment, for example People.CONTENT_URI plus
        // "Twitter", then deletes with no selection; returns the deleted row count, which the
        // caller ignores.
        Uri newUri = Uri.withAppendedPath(uri, socialContentType);
        return mContentResolver.delete(newUri, null, null);
    }

    public void removeAccount(final String socialContentType) {
        Account[] accounts = mAccountManager.getAccountsByType(socialContentType);
        HandlerThread callbackThread = new HandlerThread(TAG);
        callbackThread.start();
        // Reset before starting removal so a true left over from an earlier call cannot end this
        // wait at once.
        synchronized (lock) {
            mRemoveDone = false;
        }
        // Only the first account of the type is removed; with none, nothing will notify, so the
        // wait below ends only by timeout or interrupt.
        if (accounts.length > 0) {
            mAccountManager.removeAccount(accounts[0], callback, new Handler(callbackThread.getLooper()));
        }
        synchronized (lock) {
            try {
                // wait can return without a notify, so the loop recomputes the time left against a
                // fixed deadline and keeps waiting until the flag is set or the five seconds are
                // used up.
                long deadline = System.currentTimeMillis() + UPDATE_TIMEOUT;
                long remaining = UPDATE_TIMEOUT;
                while (!mRemoveDone && remaining > 0) {
                    lock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        // Stops the callback thread's looper once waiting ends, whether by notify, timeout or
        // interrupt.
        callbackThread.quit();
    }

    /**
     * Runs on the callback thread when removal finishes, whatever its result, and wakes
     * removeAccount.
     */
    AccountManagerCallback<Boolean> callback = new AccountManagerCallback<Boolean>() {

        @Override
        public void run(AccountManagerFuture<Boolean> arg0) {
            synchronized (lock) {
                mRemoveDone = true;
                lock.notifyAll();
            }
        }
    };
}
