package com.galdador.android.cps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.galdador.android.utils.LOG;

/**
 * To provide common accounts and shared preference operations for all the binder services.
 */
public class AccountsUtility {
  private static final String TAG = "AccountsUtility";
  private Context mContext;
  private AccountManager mAccountManager;
  private SharedPreferences mSharedPreferences;
  private ContentResolver mContentResolver;

  public static final String KEY_AUTH_TOKEN = "auth_token";
  public static final String KEY_USER_ID = "user_id";
  public static final String KEY_OAUTH_TOKEN = "oauth_token";
  public static final String KEY_OAUTH_SECRET = "oauth_secret";

  /**
   * Upper bound, in milliseconds, on how long removeAccount blocks: 5 seconds.
   */
  private static final long UPDATE_TIMEOUT = 5000;
  private static final String sDefaultUerId = "";

  private final Object lock = new Object();
  private boolean mRemoveDone;
  /**
   * Runs when account removal finishes. It ignores the result and only wakes the waiter.
   */
  AccountManagerCallback<Boolean> callback = new AccountManagerCallback<Boolean>() {
    public void run(AccountManagerFuture<Boolean> future) {
      synchronized (lock) {
        mRemoveDone = true;
        lock.notifyAll();
      }
    }
  };

  public AccountsUtility(Context context) {
    mContext = context;
    mContentResolver = mContext.getContentResolver();
    mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    mSharedPreferences = mContext.getSharedPreferences(
        "sns_shared_preferences", Context.MODE_PRIVATE);
  }

  /**
   * Check if the account is logged in.
   *
   * @param accountType the account type
   * @return true if the account is logged in
   */
  public boolean isLogin(String accountType) {
    LOG.d(TAG, "isLogin(" + accountType + ")");
    Account[] accounts = mAccountManager.getAccountsByType(accountType);
    return accounts.length > 0;
  }

  /**
   * Get account with the account type.
   *
   * @param accountType the account type
   * @return The account whose account type is 'accountType', or null if the account is not logged in.
   */
  public Account getAccount(String accountType) {
    // With several accounts of the type, the first one AccountManager returns is used.
    LOG.d(TAG, "getAccount(" + accountType + ")");
    Account[] accounts = mAccountManager.getAccountsByType(accountType);
    Account account = null;
    if (accounts.length > 0) {
      account = accounts[0];
    }
    return account;
  }

  /**
   * Get the facebook related informations that stored in the account.
   *
   * @param account the account got from getAccount()
   * @return the facebook related informations
   */
  public Bundle getAuthInfo(Account account) {
    // Values are null for keys the account does not hold. Only the key names are logged, never the
    // token values.
    LOG.d(TAG, "getAuthInfo(" + account + ")");
    Bundle data = new Bundle();
    data.putString(KEY_OAUTH_TOKEN,
        mAccountManager.getUserData(account, KEY_OAUTH_TOKEN));
    data.putString(KEY_OAUTH_SECRET,
        mAccountManager.getUserData(account, KEY_OAUTH_SECRET));
    data.putString(KEY_USER_ID,
        mAccountManager.getUserData(account, KEY_USER_ID));
    LOG.d("Dana", "getAuthInfo: " + data.keySet());
    return data;
  }

  /**
   * Get the current logged in user's id.
   *
   * @param socialServiceType the social service type (1 for Facebook)
   * @return the current logged in user's id
   */
  public String getUserId(int socialServiceType) {
    // Only type 1 has a preference key. Any other type returns null without reading preferences,
    // and type 1 with no stored id returns sDefaultUerId.
    LOG.d(TAG, "getUserId()");
    String key = null;
    switch (socialServiceType) {
      case 1:
        key = "sns_facebook_user_id";
        break;
      default:
    }
    String result = null;
    if (mSharedPreferences != null && key != null) {
      result = mSharedPreferences.getString(key, sDefaultUerId);
      LOG.d(TAG, "getUserId(" + key + ") result :" + result);
    }
    return result;
  }

  /**
   * Set the current logged in user's id.
   *
   * @param socialServiceType the social service type (1 for Facebook)
   * @param userId the current logged in user's id
   */
  public void setUserId(int socialServiceType, String userId) {
    // Unknown types are ignored. apply() writes to disk asynchronously, but a read right after
    // already sees the new value.
    LOG.d(TAG, "setUserId");
    String key = null;
    switch (socialServiceType) {
      case 1:
        key = "sns_facebook_user_id";
        break;
      default:
    }
    if (mSharedPreferences != null && key != null) {
      LOG.d(TAG, "setUserId : " + key + ", userId = " + userId);
      mSharedPreferences.edit().putString(key, userId).apply();
    }
  }

  /**
   * Returns the number of rows the provider reports deleted under baseUri/socialContentType.
   */
  private int clearData(Uri baseUri, String socialContentType) {
    return mContentResolver.delete(
        Uri.withAppendedPath(baseUri, socialContentType), null, null);
  }

  /**
   * Remove Account
   * @param socialDirectory the type of the account to remove
   */
  public void removeAccount(String socialDirectory) {
    // Removes only the first account of the type, then blocks up to UPDATE_TIMEOUT for the
    // callback. With no account nothing notifies, so the full timeout passes. The caller cannot
    // tell a wake-up from a timeout.
    Account[] accounts = mAccountManager.getAccountsByType(socialDirectory);
    HandlerThread callbackThread = new HandlerThread(TAG);
    callbackThread.start();
    synchronized (lock) {
      mRemoveDone = false;
    }
    if (accounts.length > 0) {
      mAccountManager.removeAccount(accounts[0], callback, new Handler(callbackThread.getLooper()));
    }

    synchronized (lock) {
      // Wait for the callback, which runs on callbackThread
      try {
        long deadline = System.currentTimeMillis() + UPDATE_TIMEOUT;
        long remaining = UPDATE_TIMEOUT;
        while (!mRemoveDone && remaining > 0) {
          lock.wait(remaining);
          remaining = deadline - System.currentTimeMillis();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    callbackThread.quit();
  }
}
