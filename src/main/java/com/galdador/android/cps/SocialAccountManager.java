/*
 * Stores and reads one social account's login data in a private SharedPreferences file named by
 * accountType, which defaults to the Facebook preferences file. Writers use apply, so new values
 * are visible in memory at once and written to disk in the background; getters fall back to an
 * empty string or zero. Static helpers look up system AccountManager accounts by type or name. The
 * install checks query the package manager for the Facebook or Twitter app and open a Play Store
 * page when the app is missing or disabled.
 */
package com.galdador.android.cps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.utils.LOG;

public class SocialAccountManager {
    // Account Manager
    private static final String TAG = "SocialAccountManager";

    /**
     * Keys inside the preference file; readFromAccount reuses the same strings as keys in its
     * Bundle.
     */
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_USER_MAIL = "USER_MAIL";
    public static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";
    public static final String KEY_AUTH_SECRET = "AUTH_SECRET";
    public static final String KEY_USER_THUMBNAIL_URL = "THUMBNAIL_URL";
    public static final String KEY_USER_COVER_URL = "COVER_URL";

    private static final String GOOGLEPLAY_TWITTER = "market://details?id=com.twitter.android";

    private static final String GOOGLEPLAY_FACEBOOK = "market://details?id=com.facebook.katana";

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    /**
     * Used only as the preference file name and in log text, not as an AccountManager account
     * type.
     */
    private String mAccountType;

    public SocialAccountManager(Context context) {
        this(context, Config.FB_ACCOUNT_PREFERENCES);
    }

    public SocialAccountManager(Context context, String accountType) {
        mContext = context;
        mAccountType = accountType;

        // Within one process, instances created with the same name share the same preferences, so
        // writes made through one are seen by the others.
        mSharedPreferences = mContext
                .getSharedPreferences(mAccountType, Context.MODE_PRIVATE);
    }

    /**
     * Check whether user id, user name and auth token are stored
     */
    public boolean checkLoginInfo() {
        boolean exist = false;

        // Absent keys read as empty, so an empty user id, user name or auth token gives false.
        // Mail and secret are not checked: an account missing only its secret still returns true.
        if (mSharedPreferences.getString(KEY_USER_ID, "").equals("")
                || mSharedPreferences.getString(KEY_USER_NAME, "").equals("")
                || mSharedPreferences.getString(KEY_AUTH_TOKEN, "").equals("")) {
            LOG.e(TAG, "checkLoginInfo() : " + mAccountType + " empty!");
        } else {
            exist = true;
        }

        return exist;
    }

    /**
     * Write login information to default account
     * 
     * @param userId
     * @param userName
     * @param userEmail
     * @param token
     * @param secret
     */
    public void writeToAccount(String userId, String userName, String userEmail, String token,
            String secret) {
        // One editor applies all five keys together. A null argument removes that key, so a null
        // token makes a later checkLoginInfo return false. Thumbnail and cover URLs are left
        // untouched.
        mSharedPreferences.edit().putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_MAIL, userEmail)
                .putString(KEY_AUTH_TOKEN, token)
                .putString(KEY_AUTH_SECRET, secret)
                .apply();
    }

    public Bundle readFromAccount() {
        // Copies the five login values into a new Bundle, using empty strings for absent keys;
        // thumbnail and cover URLs are not included.
        Bundle account = new Bundle();
        account.putString(KEY_USER_ID, mSharedPreferences.getString(KEY_USER_ID, ""));
        account.putString(KEY_USER_NAME, mSharedPreferences.getString(KEY_USER_NAME, ""));
        account.putString(KEY_USER_MAIL, mSharedPreferences.getString(KEY_USER_MAIL, ""));
        account.putString(KEY_AUTH_TOKEN, mSharedPreferences.getString(KEY_AUTH_TOKEN, ""));
        account.putString(KEY_AUTH_SECRET, mSharedPreferences.getString(KEY_AUTH_SECRET, ""));
        return account;
    }

    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, "");
    }

    /**
     * Each setter applies one key through its own editor, so a sequence of setters is not written
     * as a single change.
     */
    public void setUserId(String userId) {
        mSharedPreferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        mSharedPreferences.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getUserMail() {
        return mSharedPreferences.getString(KEY_USER_MAIL, "");
    }

    public void setUserMail(String userEmail) {
        mSharedPreferences.edit().putString(KEY_USER_MAIL, userEmail).apply();
    }

    public String getAuthToken() {
        return mSharedPreferences.getString(KEY_AUTH_TOKEN, "");
    }

    public void setAuthToken(String token) {
        mSharedPreferences.edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public String getAuthSecret() {
        return mSharedPreferences.getString(KEY_AUTH_SECRET, "");
    }

    public void setAuthSecret(String secret) {
        mSharedPreferences.edit().putString(KEY_AUTH_SECRET, secret).apply();
    }

    public String getThumbnailUrl() {
        return mSharedPreferences.getString(KEY_USER_THUMBNAIL_URL, "");
    }

    public void setThumbnailUrl(String thumbnail) {
        mSharedPreferences.edit().putString(KEY_USER_THUMBNAIL_URL, thumbnail).apply();
    }

    public String getCoverUrl() {
        return mSharedPreferences.getString(KEY_USER_COVER_URL, "");
    }

    public void setCoverUrl(String cover) {
        mSharedPreferences.edit().putString(KEY_USER_COVER_URL, cover).apply();
    }

    /**
     * Cleanup all information from account
     */
    public void cleanAccount() {
        LOG.e(TAG, "Remove account: " + mAccountType);

        // clear removes every key in this file, including the thumbnail, cover and FEED_LAST_TIME
        // values, not only the login fields.
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Get last feed created time from account
     * 
     * @return long
     */
    public long getLastFeedCreatedTime() {
        // Returns 0 until setLastFeedCreatedTime has been called for this file.
        return mSharedPreferences.getLong(Constants.FEED_LAST_TIME, 0);
    }

    /**
     * Set last feed created time to account
     * 
     * @param timestamp last feed created time
     */
    public void setLastFeedCreatedTime(long timestamp) {
        mSharedPreferences.edit().putLong(Constants.FEED_LAST_TIME, timestamp).apply();
    }

    /**
     * Get account from accountType
     * 
     * @param accountType
     * @return the first account of that type, or null
     */
    public Account getAccountFromAccountType(String accountType) {
        return getAccountFromAccountType(mContext, accountType);
    }

    /**
     * Get account from accountType
     * 
     * @param context
     * @param accountType
     * @return the first account of that type, or null
     */
    public static Account getAccountFromAccountType(Context context,
            String accountType) {
        AccountManager am = (AccountManager) context
                .getSystemService(Context.ACCOUNT_SERVICE);
        // Only the first account returned is used, so when several accounts share the type the
        // result depends on AccountManager's order; an empty array gives null.
        Account[] ac_list = am.getAccountsByType(accountType);
        Account ac = null;
        if (ac_list.length > 0) {
            Log.d(TAG, ac_list[0].name);
            ac = ac_list[0];
        }
        return ac;
    }

    /**
     * Get account from accountType and accountName
     * 
     * @param accountType
     * @param accountName
     * @return the matching account, or null
     */
    public Account getAccountFromAccountName(String accountType,
            String accountName) {
        return getAccountFromAccountName(mContext, accountType, accountName);
    }

    /**
     * Get account from accountType and accountName
     * 
     * @param context
     * @param accountType
     * @param accountName
     * @return the matching account, or null
     */
    public static Account getAccountFromAccountName(Context context,
            String accountType, String accountName) {
        AccountManager am = (AccountManager) context
                .getSystemService(Context.ACCOUNT_SERVICE);
        Account[] ac_list = am.getAccountsByType(accountType);
        Account ac = null;
        // The loop does not stop at a match, so if several accounts share the name the last one
        // wins; with no match the result is null.
        for (Account account : ac_list) {
            Log.d(TAG, account.name);
            if (account.name.equals(accountName))
                ac = account;
        }

        return ac;
    }

    public boolean isFacebookInstalled() {
        boolean installed = false;
        // getPackageInfo throws when the package is absent, and catching Exception sends that case
        // to the store link as well.
        try {
            PackageInfo packageInfo = mContext
                    .getPackageManager()
                    .getPackageInfo(
                            "com.facebook.katana", 0);
            LOG.d(TAG, "Facebook app has installed.");
            LOG.d(TAG,
                    "enable: " + packageInfo.applicationInfo.enabled);
            // An installed but disabled app also counts as not installed, so every false result
            // comes after an attempt to open the store page.
            if (packageInfo.applicationInfo.enabled) {
                installed = true;
            } else {
                linkToGooglePlay(GOOGLEPLAY_FACEBOOK);
            }
        } catch (Exception e) {
            LOG.d(TAG, "Facebook app isn't installed!");
            linkToGooglePlay(GOOGLEPLAY_FACEBOOK);
        }

        return installed;
    }

    public boolean isTwitterInstalled() {
        boolean installed = false;
        try {
            PackageInfo packageInfo = mContext
                    .getPackageManager()
                    .getPackageInfo(
                            "com.twitter.android", 0);
            LOG.d(TAG, "Twitter app has installed.");
            LOG.d(TAG,
                    "enable: " + packageInfo.applicationInfo.enabled);
            // Same flow as isFacebookInstalled, applied to the Twitter package and its store URI.
            if (packageInfo.applicationInfo.enabled) {
                installed = true;
            } else {
                linkToGooglePlay(GOOGLEPLAY_TWITTER);
            }
        } catch (Exception e) {
            LOG.d(TAG, "Twitter app isn't installed!");
            linkToGooglePlay(GOOGLEPLAY_TWITTER);
        }

        return installed;
    }

    private void linkToGooglePlay(String app) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(app));
            mContext.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            // Only ActivityNotFoundException is caught, which is thrown when nothing can handle
            // the market URI. It is printed, and the caller still returns false.
            anfe.printStackTrace();
        }
    }

    public SharedPreferences getSharedPreferences() {
        // Returns the same preferences instance, so callers can read or write keys beyond the ones
        // this class defines.
        return mSharedPreferences;
    }
}
