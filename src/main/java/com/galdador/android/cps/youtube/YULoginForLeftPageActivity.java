/*
 * Decides, with no screen of its own, whether a YouTube login is needed and hands the outcome back
 * to the caller. If a stored account name matches a Google account on the device and an access
 * token is stored, it returns RESULT_OK, first opening ChannelSettingActivity unless the
 * "switch_on_off" extra is true. Otherwise it launches YouTubeLoginActivity when the network is
 * up, or shows a toast and returns RESULT_FOR_NOT_LOGIN. Every outcome goes through setResultCode,
 * which also finishes the activity.
 */
package com.galdador.android.cps.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.youtube.oauth.YouTubeLoginActivity;
import com.galdador.android.cps.youtube.settings.ChannelSettingActivity;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;

public class YULoginForLeftPageActivity extends Activity {

	private static final String TAG = "YULoginForLeftPageActivity";

	private NetworkUtility mNetworkUtility;
	private YouTubeAccountManager mYouTubeAccount;

	private static final int YOUTUBE_LOGIN_REQUEST_CODE = 502;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());

		mYouTubeAccount = new YouTubeAccountManager(this);

		// The extra defaults to false when absent; true only skips opening the channel settings
		// and still returns RESULT_OK.
		boolean isSwitch = getIntent().getBooleanExtra("switch_on_off", false);

		// getGoogleAccounts() is null unless a device account of type "com.google" has the stored
		// account name, and isAuthorized() needs a non-empty stored access token; both must hold.
		if (mYouTubeAccount.getGoogleAccounts() != null && mYouTubeAccount.isAuthorized()) {
			LOG.d(TAG, "Already login, so return result OK!");
			if (!isSwitch) {
				Intent intent = new Intent();
				intent.setClass(this, ChannelSettingActivity.class);
				startActivity(intent);
			}
			setResultCode(RESULT_OK);
		} else {
			if (!mNetworkUtility.isNetworkConnected()) {
				alertWarningMessage(R.string.warn_network_unavailable);
				// Login failed result code
				setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
			} else {
				// The activity stays open here; onActivityResult later sets the result and
				// finishes.
				YouTubeLogin();
			}
		}
	}

	/**
	 * True when the device holds at least one account of the given type.
	 */
	public boolean isLogin(String accountType) {
		LOG.d(TAG, "isLogin(" + accountType + ")");
		AccountManager mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] accounts = mAccountManager.getAccountsByType(accountType);
		return accounts.length > 0 ? true : false;
	}

	public void YouTubeLogin() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(this, YouTubeLoginActivity.class);
		// onActivityResult does not compare the request code, so whatever result comes back is
		// treated as the login outcome.
		startActivityForResult(loginIntent, YOUTUBE_LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.i(TAG, TAG + " onActivityResult [" + requestCode + ", " + resultCode + ", " + data + "]");
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			LOG.i(TAG, "YouTube Login Success! [Result code = " + resultCode + "]");
			setResultCode(RESULT_OK);
		} else {
			LOG.i(TAG, "YouTube Login Fail! [Result code = " + resultCode + "]");
			// Login failed result code
			setResultCode(Constants.RESULT_FOR_NOT_LOGIN);
		}
	}

	private void alertWarningMessage(int StringResourceId) {
		Toast.makeText(this, StringResourceId, Toast.LENGTH_SHORT).show();
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so code further up the thread can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	private void setResultCode(int code) {
		// When this activity is embedded in a parent, the result is set on the parent instead;
		// finish() then runs in both branches.
		if (getParent() == null) {
			setResult(code);
		} else {
			getParent().setResult(code);
		}
		finish();
	}
}
