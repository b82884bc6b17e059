/*
 * Keeps YouTube login state in a private SharedPreferences file named after the account type,
 * "yu_account_preferences" by default: account name, access and refresh tokens, token type,
 * lifetime and creation time, plus user name and image URLs. Every writeToAccount overload ends in
 * the six-argument version, which stores those six values in one edit. Getters return "" or 0 for
 * missing keys, and checkLoginInfo, isAuthorized and isTokenExpired judge the login from those
 * values. cleanAccount wipes the preferences and deletes the youtube rows of the greenDAO
 * CommonData table. Other helpers find the matching Google account on the device and check whether
 * the YouTube app is installed.
 */
package com.galdador.android.cps.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.android.cps.youtube.token.Tokens;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.utils.LOG;

public class YouTubeAccountManager {

	private static final String TAG = "YouTubeAccountManager";

	/**
	 * The first six keys are written together by writeToAccount; the user name and URL keys only
	 * by their own setters. cleanAccount removes all of them.
	 */
	public static final String KEY_ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
	public static final String KEY_TOKEN_TYPE = "TOKEN_TYPE";
	public static final String KEY_EXPIRES_IN = "EXPIRES_IN";
	public static final String KEY_CREATE_TIME = "CREATE_TIME";
	public static final String KEY_USER_NAME = "USER_NAME";
	public static final String KEY_USER_THUMBNAIL_URL = "THUMBNAIL_URL";
	public static final String KEY_USER_COVER_URL = "COVER_URL";

	/**
	 * Lifetime stored by the two-argument writeToAccount; isTokenExpired multiplies it by 1000, so
	 * 3600 becomes 3,600,000 ms, one hour.
	 */
	public static final int EXPIRES_IN_SECONDS = 3600;

	private static final String GOOGLEPLAY_YOUTUBE = "market://details?id=com.google.android.youtube";

	/**
	 * Serves as the preferences file name and appears in log messages.
	 */
	private String mAccountType;

	private SharedPreferences mSharedPreferences;

	private Context mContext;

	public YouTubeAccountManager(Context context) {
		this(context, "yu_account_preferences");
	}

	public YouTubeAccountManager(Context context, String accountType) {
		mContext = context;
		mAccountType = accountType;

		// Instances built with the same accountType share one preferences file, so a write through
		// one is seen by the others.
		mSharedPreferences = mContext.getSharedPreferences(accountType, Context.MODE_PRIVATE);
	}

	public boolean checkLoginInfo() {
		boolean result = true;

		// Token values are never logged, only "<hidden>" or an empty string.
		Log.d(TAG, getAccountName() + "\n" + (TextUtils.isEmpty(getAccessToken()) ? "" : "<hidden>") + "\n"
				+ (TextUtils.isEmpty(getRefreshToken()) ? "" : "<hidden>") + "\n" + getTokenType() + "\n"
				+ getExpiresIn() + "\n" + getCreateTime() + "\n");

		// Fails when the access token is empty, or when the account name and refresh token are
		// both empty. writeToAccount(Tokens) stores "" as the name, so after it this check passes
		// only if a refresh token was kept.
		if (getAccessToken().equals("") || (getAccountName().equals("") && getRefreshToken().equals(""))) {
			Log.e(TAG, "checkLoginInfo() : " + mAccountType + " empty!");
			result = false;
		}
		return result;
	}

	// Check Access Token is Expired.
	public boolean isTokenExpired(long currentTime) {
		// Elapsed milliseconds are compared with the lifetime. Example: createTime 1,000,000,
		// expiresIn 3600, currentTime 4,600,000 gives 3,600,000 >= 3,600,000, so the token counts
		// as expired. With nothing stored both are 0, so any currentTime >= 0 counts as expired.
		// Writers store System.currentTimeMillis(), so callers should pass the same clock.
		long createTime = getCreateTime();
		int expiresIn = getExpiresIn();

		if (currentTime - createTime >= expiresIn * 1000) {
			LOG.e(TAG, "Access token expired!");
			return true;
		} else {
			LOG.i(TAG, "Access token not expired.");
			return false;
		}
	}

	public void writeToAccount(Tokens tokens) {
		String refreshToken;
		// Without this fallback an empty refresh token in the response would overwrite the stored
		// one with "".
		if (!TextUtils.isEmpty(tokens.getRefreshToken())) {
			refreshToken = tokens.getRefreshToken();
		} else {
			refreshToken = getRefreshToken();
		}
		// The account name is always written as "", so getGoogleAccounts() afterwards searches for
		// an account named "" until setAccountName is called.
		writeToAccount("", tokens.getAccessToken(), refreshToken, tokens.getTokenType(),
				tokens.getExpiresIn(), System.currentTimeMillis());
	}

	public void writeToAccount(String authtoken) {
		writeToAccount(getAccountName(), authtoken);
	}

	public void writeToAccount(String accountName, String authtoken) {
		// Refresh token and token type are cleared; the lifetime becomes 3600 seconds from now.
		writeToAccount(accountName, authtoken, "", "", EXPIRES_IN_SECONDS, System.currentTimeMillis());
	}

	public void writeToAccount(String accountName, String accessToken, String refreshToken, String tokenType,
							   int expiresIn, long createTime) {
		Log.i(TAG, "Write to account: " + mAccountType
			+ "\n" + KEY_ACCOUNT_NAME + ": " + accountName
			+ "\n" + KEY_ACCESS_TOKEN + ": " + (TextUtils.isEmpty(accessToken) ? "" : "<hidden>")
			+ "\n" + KEY_REFRESH_TOKEN + ": " + (TextUtils.isEmpty(refreshToken) ? "" : "<hidden>")
			+ "\n" + KEY_TOKEN_TYPE + ": " + tokenType
			+ "\n" + KEY_EXPIRES_IN + ": " + expiresIn
			+ "\n" + KEY_CREATE_TIME + ": " + createTime + "\n");
	
		// All six values go in one edit; apply() writes to disk in the background, but later reads
		// through the same SharedPreferences see the new values at once.
		mSharedPreferences.edit()
						  .putString(KEY_ACCOUNT_NAME, accountName)
						  .putString(KEY_ACCESS_TOKEN, accessToken)
						  .putString(KEY_REFRESH_TOKEN, refreshToken)
						  .putString(KEY_TOKEN_TYPE, tokenType)
						  .putInt(KEY_EXPIRES_IN, expiresIn)
						  .putLong(KEY_CREATE_TIME, createTime)
						  .apply();
	}
	
	/**
	 * Uses the same defaults as the getters ("" and 0); the user name and URL fields are not
	 * included.
	 */
	public Bundle readFromAccount() {
		Bundle result = new Bundle();

		result.putString(KEY_ACCOUNT_NAME, mSharedPreferences.getString(KEY_ACCOUNT_NAME, ""));
		result.putString(KEY_ACCESS_TOKEN, mSharedPreferences.getString(KEY_ACCESS_TOKEN, ""));
		result.putString(KEY_REFRESH_TOKEN, mSharedPreferences.getString(KEY_REFRESH_TOKEN, ""));
		result.putString(KEY_TOKEN_TYPE, mSharedPreferences.getString(KEY_TOKEN_TYPE, ""));
		result.putInt(KEY_EXPIRES_IN, mSharedPreferences.getInt(KEY_EXPIRES_IN, 0));
		result.putLong(KEY_CREATE_TIME, mSharedPreferences.getLong(KEY_CREATE_TIME, 0));

		return result;
	}

	public String getAccountName() {
		return mSharedPreferences.getString(KEY_ACCOUNT_NAME, "");
	}

	public void setAccountName(String accountName) {
		mSharedPreferences.edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
	}

	public String getAccessToken() {
		return mSharedPreferences.getString(KEY_ACCESS_TOKEN, "");
	}

	public void setAccessToken(String accessToken) {
		mSharedPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
	}

	public String getRefreshToken() {
		return mSharedPreferences.getString(KEY_REFRESH_TOKEN, "");
	}

	public void setRefreshToken(String refreshToken) {
		mSharedPreferences.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
	}

	public String getTokenType() {
		return mSharedPreferences.getString(KEY_TOKEN_TYPE, "");
	}

	public void setTokenType(String tokenType) {
		mSharedPreferences.edit().putString(KEY_TOKEN_TYPE, tokenType).apply();
	}

	public int getExpiresIn() {
		return mSharedPreferences.getInt(KEY_EXPIRES_IN, 0);
	}

	public void setExpiresIn(int expiresIn) {
		mSharedPreferences.edit().putInt(KEY_EXPIRES_IN, expiresIn).apply();
	}

	public long getCreateTime() {
		return mSharedPreferences.getLong(KEY_CREATE_TIME, 0);
	}

	public void setCreateTime(long createTime) {
		mSharedPreferences.edit().putLong(KEY_CREATE_TIME, createTime).apply();
	}

	public String getUserName() {
		return mSharedPreferences.getString(KEY_USER_NAME, "");
	}

	public void setUserName(String userName) {
		mSharedPreferences.edit().putString(KEY_USER_NAME, userName).apply();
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

	public void cleanAccount() {
		Log.e(TAG, "Remove account: " + mAccountType);
		// clear() also removes the user name and URLs, not only the token fields.
		mSharedPreferences.edit().clear().apply();
		clearProvider();
	}

	private void clearProvider() {
		try {
			CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(mContext);
			// Deletes rows whose Provider is exactly "youtube" or "Youtube"; other spellings stay.
			commonDataDao.queryBuilder()
						 .whereOr(CommonDataDao.Properties.Provider.eq("youtube")
							    , CommonDataDao.Properties.Provider.eq("Youtube"))
						 .buildDelete()
						 .executeDeleteWithoutDetachingEntities();
			Log.i(TAG, "Remove  feeds from LeftPage Provider.");
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "LeftPage Provider not found!");
			e.printStackTrace();
		}
	}

	/**
	 * Logs every "com.google" account name and returns the last one equal to the stored account
	 * name, or null when none matches.
	 */
	public Account getGoogleAccounts() {
		AccountManager mAccountManager = (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		Account ac = null;
		String accountName = getAccountName();
		for (Account account : accounts) {
			Log.d(TAG, account.name);
			if (account.name.equals(accountName)) {
				ac = account;
			}
		}
		return ac;
	}

	/**
	 * Same search as above, but for the given name instead of the stored one.
	 */
	public Account getGoogleAccounts(String accountName) {
		AccountManager mAccountManager = (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		Account ac = null;
		for (Account account : accounts) {
			Log.d(TAG, account.name);
			if (account.name.equals(accountName))
				ac = account;
		}
		return ac;
	}

	/**
	 * True only when the YouTube package exists and is enabled. A disabled or missing app opens
	 * its Play Store page as a side effect and returns false; catching Exception covers the
	 * not-found case.
	 */
	public boolean isYouTubeInstalled() {
		boolean result = false;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
			Log.d(TAG, "YouTube app has installed.");
			Log.d(TAG, "enable: " + info.applicationInfo.enabled);
			if (info.applicationInfo.enabled) {
				result = true;
			} else
				linkToGooglePlay(GOOGLEPLAY_YOUTUBE);
		} catch (Exception e) {
			Log.d(TAG, "YouTube app isn't installed!");
			linkToGooglePlay(GOOGLEPLAY_YOUTUBE);
		}
		return result;
	}

	/**
	 * Checks only that an access token is stored, not whether it has expired; isTokenExpired has
	 * to be called separately.
	 */
	public boolean isAuthorized() {
		return !getAccessToken().equals("");
	}

	private void linkToGooglePlay(String uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers can read or edit keys directly through this, bypassing the setters.
	 */
	public SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}
}
