/*
 * Keeps one Instagram account's credentials and profile fields in a private SharedPreferences file
 * named by the account type. Getters read fresh on each call, defaulting to "" or 0, and every
 * writer commits synchronously. checkLoginInfo counts the account as logged in only when both the
 * token and the account name are non-empty. cleanAccount wipes the preferences and then, through
 * clearProvider, deletes the Instagram rows from the greenDAO CommonData table with the same
 * provider filter the loader uses. isInstagramInstalled checks the app package and opens the store
 * link when it is absent or disabled.
 */
package com.galdador.android.cps.instagram;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.instagram.token.Tokens;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;

public class InstagramAccountManager {
    
    private static final String TAG = "InstagramAccountManager";
    
    private static final String GOOGLEPLAY_INSTAGRAM = "market://details?id=com.instagram.android";
    
    /**
     * Default preference file name; each accountType gets its own file, so instances built with
     * the same type share the same data.
     */
    private static final String IG_ACCOUNT_PREFERENCES = "ig_account_preferences";
    
    /**
     * These keys are used both in the preferences and as Bundle keys in readFromAccount.
     */
    public static final String KEY_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_USER_THUMBNAIL = "USER_THUMBNAIL";
    public static final String KEY_USER_BIO = "USER_BIO";
    public static final String KEY_CREATE_TIME = "CREATE_TIME";
    
    private Context mContext;
    private String mAccountType;
    private SharedPreferences mSharedPreferences;
    
    // Default ctor
    public InstagramAccountManager(Context context) {
        this(context, IG_ACCOUNT_PREFERENCES);
    }

    // Specify account type, and store in multiple SharedPreferences
    public InstagramAccountManager(Context context, String accountType) {
        mContext = context;
        mAccountType = accountType;
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences = mContext.getSharedPreferences(mAccountType, Context.MODE_PRIVATE);
    }
    
    // To check if the device has already got an Instagram access token.
    public boolean checkLoginInfo() {
        // Both fields must be non-empty. For example, token "abc" with an empty account name
        // returns false and logs that the file is empty.
        boolean hasAccessToken = false;
        
        // debug; the access token itself is not logged
        Log.d(TAG, 
                mSharedPreferences.getString(KEY_ACCOUNT_NAME,  "") + "\n"
              + (mSharedPreferences.getString(KEY_ACCESS_TOKEN, "").equals("") ? "" : "<hidden>") + "\n"
              + mSharedPreferences.getString(KEY_USER_ID,       "") + "\n"
              + mSharedPreferences.getString(KEY_USER_NAME,     "") + "\n"
              + mSharedPreferences.getString(KEY_USER_THUMBNAIL,"") + "\n"
              + mSharedPreferences.getString(KEY_USER_BIO,      "") + "\n"
              + mSharedPreferences.getLong(KEY_CREATE_TIME,      0));
        if(mSharedPreferences.getString(KEY_ACCESS_TOKEN, "").equals("") ||
           mSharedPreferences.getString(KEY_ACCOUNT_NAME, "").equals("") ) {
            hasAccessToken = false;
            
            Log.e(TAG, "checkLoginInfo() : " + mAccountType + " empty!");            
        }
        else {
            hasAccessToken = true;
        }
        
        return hasAccessToken;
    }
    
    /**
     * The create time is the wall-clock milliseconds at the moment of writing, not a value carried
     * by the token.
     */
    public void writeToAccount(Tokens token) {
        writeToAccount(token.getAccountName(), token.getAccessToken(), token.getUserId(), 
                token.getUserName(), token.getUserThumbnail(), token.getUserBio(), System.currentTimeMillis());
    }
    
    public void writeToAccount(String accountName, String accessToken, String userId, 
                               String userName, String userThumbnail, String userBio, long createTime) {
        Log.i(TAG, "Write to account: " + mAccountType + "\n" +
                "KEY_ACCOUNT_NAME: " + accountName + "\n" + 
                "KEY_ACCESS_TOKEN: " + (accessToken == null ? null : "<hidden>") + "\n" + 
                "KEY_USER_ID: " + userId + "\n" +
                "KEY_USER_NAME: " + userName + "\n" +
                "KEY_USER_THUMBNAIL: " + userThumbnail + "\n" +
                "KEY_USER_BIO: " + userBio + "\n" +
                "KEY_CREATE_TIME: " + createTime + "\n");

        // One commit writes all seven values together and blocks until it is on disk; putString
        // with a null value removes that key, so it later reads back as "".
        mSharedPreferences.edit()
                .putString(KEY_ACCOUNT_NAME, accountName)
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_THUMBNAIL, userThumbnail)
                .putString(KEY_USER_BIO, userBio)
                .putLong(KEY_CREATE_TIME, createTime)
                .commit();
    }
    
    /**
     * Mirrors the preferences into a Bundle with the same keys; absent values come back as "" and
     * 0.
     */
    public Bundle readFromAccount() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT_NAME, getAccountName());
        bundle.putString(KEY_ACCESS_TOKEN, getAccessToken());
        bundle.putString(KEY_USER_ID, getUserId());
        bundle.putString(KEY_USER_NAME, getUserName());
        bundle.putString(KEY_USER_THUMBNAIL, getUserThumbnail());
        bundle.putString(KEY_USER_BIO, getUserBio());
        bundle.putLong(KEY_CREATE_TIME, getCreateTime());
        return bundle;
    }
    
    public String getAccountName() {
        return mSharedPreferences.getString(KEY_ACCOUNT_NAME, "");
    }
    
    public void setAccountName(String accountName) {
        // Each setter commits on its own, so several setters mean several disk writes;
        // writeToAccount batches them instead.
        mSharedPreferences.edit().putString(KEY_ACCOUNT_NAME, accountName).commit();
    }
    
    public String getAccessToken() {
        return mSharedPreferences.getString(KEY_ACCESS_TOKEN, "");
    }
    
    public void setAccessToken(String accessToken) {
        mSharedPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }
    
    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, "");
    }
    
    public void setUserId(String userId) {
        mSharedPreferences.edit().putString(KEY_USER_ID, userId).commit();
    }
    
    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, "");
    }
    
    public void setUserName(String userName) {
        mSharedPreferences.edit().putString(KEY_USER_NAME, userName).commit();
    }
    
    public String getUserThumbnail() {
        return mSharedPreferences.getString(KEY_USER_THUMBNAIL, "");
    }
    
    public void setUserThumbnail(String userThumbnail) {
        mSharedPreferences.edit().putString(KEY_USER_THUMBNAIL, userThumbnail).commit();
    }
    
    public String getUserBio() {
        return mSharedPreferences.getString(KEY_USER_BIO, "");
    }
    
    public void setUserBio(String userBio) {
        mSharedPreferences.edit().putString(KEY_USER_BIO, userBio).commit();
    }
    
    public long getCreateTime() {
        return mSharedPreferences.getLong(KEY_CREATE_TIME, 0);
    }
    
    public void setCreateTime(long createTime) {
        mSharedPreferences.edit().putLong(KEY_CREATE_TIME, createTime).commit();
    }
    
    /**
     * Clears every key in this account type's file only, so checkLoginInfo returns false
     * afterwards; the feed rows are then removed as well.
     */
    public void cleanAccount() {
        Log.e(TAG, "Remove account: " + mAccountType);
        mSharedPreferences.edit().clear().commit();
        
        clearProvider();
    }
    
    public void clearProvider() {
        // Remove Instagram feeds from the provider
        try {
            CommonDataDao mFeedDao = GreenDaoController.getCommonDataDaoInstance(mContext);
            // Deletes the rows matching either provider spelling directly in SQL, without
            // detaching entities already loaded by the DAO.
            mFeedDao.queryBuilder().whereOr(
                    CommonDataDao.Properties.Provider.eq("instagram"),   
                    CommonDataDao.Properties.Provider.eq("Instagram")).buildDelete().executeDeleteWithoutDetachingEntities();
            Log.i(TAG, "Remove  feeds from LeftPage Provider.");
        }
        catch(IllegalArgumentException e) {
            Log.w(TAG, "LeftPage Provider not found!");
            e.printStackTrace();
        }
    }
    
    public boolean isInstagramInstalled() {
        boolean isInstalled = false;
        try {
            // getPackageInfo throws when the package is absent; that case is caught below as a
            // general Exception.
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.instagram.android", 0);
            Log.d(TAG, "Instagram app has installed.");
            
            Log.d(TAG, "enable: " + info.applicationInfo.enabled);
            // An installed but disabled app counts as not installed and also opens the store page.
            if (info.applicationInfo.enabled) {
                isInstalled = true;
            }
            else {
                linkToGooglePlay(GOOGLEPLAY_INSTAGRAM);
            }

        } catch (Exception e) {
            Log.d(TAG, "Instagram app isn't installed!");
            linkToGooglePlay(GOOGLEPLAY_INSTAGRAM);
        }

        return isInstalled;
    }
    
    private void linkToGooglePlay(String uri) {
        try {
            Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            mContext.startActivity(mIntent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }
}
