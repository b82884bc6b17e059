/*
 * Makes sure a Twitter login exists, reports the outcome as this activity's result, and then
 * closes. The user counts as logged in only when the system holds an account of the Twitter type
 * and the stored preferences pass checkLoginInfo; that case ends with RESULT_OK. Otherwise, with
 * no network it shows a toast and ends with RESULT_FOR_NOT_LOGIN. With a network it starts
 * TwitterLoginActivity and maps that activity's result in onActivityResult. Every exit goes
 * through setResultCode, which also finishes the activity.
 */
package com.galdador.android.cps.twitter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.accounts.TwitterLoginActivity;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;

public class TTLoginForLeftPageActivity extends Activity {

	private static final String TAG = "TTLoginForLeftPageActivity";
	private AccountManager mAccountManager;
	private static final int TWITTER_LOGIN_REQUEST_CODE = 502;

	private SocialAccountManager mSocialAccountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NetworkUtility mNetworkUtility;
		mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());
		mSocialAccountManager = new SocialAccountManager(this,
				"tt_account_preferences");

		// Both checks must pass. An account with no stored login info, or stored info with no
		// account, leads to the network check and a new login.
		if (isLogin("com.galdador.sns.twitter") && mSocialAccountManager.checkLoginInfo()) {
			LOG.d(TAG, "Already login, so return result OK!");
			setResultCode(Activity.RESULT_OK);
		} else {

			if (!mNetworkUtility.isNetworkConnected()) {
				alertWarningMessage(R.string.warn_network_unavailable);
				setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
			} else {
				NewLoginTwitter();
			}
		}
	}
	
	/**
	 * Returns true when at least one account of the given type exists, and false for zero
	 * accounts.
	 */
	public boolean isLogin(String accountType) {
		LOG.d(TAG, "isLogin(" + accountType + ")");
		mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = mAccountManager.getAccountsByType(accountType);

		return (accounts.length > 0);
	}
	
	public void NewLoginTwitter() {
		// New login twitter activity
		Intent loginIntent = new Intent();
		loginIntent.setClass(this, TwitterLoginActivity.class);
		startActivityForResult(loginIntent, TWITTER_LOGIN_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		LOG.i(TAG, "TTLoginForLeftPageActivity onActivityResult" + "["
				+ requestCode + ", " + resultCode + ", " + data + "]");
		super.onActivityResult(requestCode, resultCode, data);
		// Any code other than RESULT_OK, including a cancelled login, is reported as
		// RESULT_FOR_NOT_LOGIN.
		if (resultCode == RESULT_OK) {
			LOG.i(TAG, "Twitter Login Success!" + " [Result code = "
					+ resultCode + "]");
			setResultCode(Activity.RESULT_OK);
		} else {
			LOG.i(TAG, "Twitter Login Fail!" + " [Result code = "
					+ resultCode + "]");
			setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
		}

	}
	
	private void alertWarningMessage(int StringResourceId) {
		Toast.makeText(this, StringResourceId, Toast.LENGTH_SHORT).show();

		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * When this activity is embedded in a parent activity, the result is set on the parent, which
	 * is the activity whose result the caller receives. It finishes in both branches, so each call
	 * ends this activity.
	 */
	private void setResultCode(int code) {
		if (getParent() == null) {
			setResult(code);
		} else {
			getParent().setResult(code);
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		LOG.i(TAG, "onDestroy ");
		super.onDestroy();
	}

}
