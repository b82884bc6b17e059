/*
 * Signs in through a Google API client with the Plus API, then fetches a YouTube OAuth token on a
 * worker thread and stores it through YouTubeAccountManager. Connecting starts in onStart, and
 * onConnected records the account name and queues getTokens. A connection failure with a
 * resolution launches it under RC_SIGN_IN, and a token request needing consent launches it under
 * REQ_OAUTH; onActivityResult resumes either flow. Each outcome ends in setResultCode, and
 * RESULT_OK is sent only after the stored login info validates and profile data is saved.
 */
package com.galdador.android.cps.youtube.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galdador.android.cps.youtube.YouTubeAccountManager;
import com.galdador.android.utils.WorkRunnablePool;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

public class YouTubeLoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "YouTubeLoginActivity";

	/**
	 * Request code for the consent intent from UserRecoverableAuthException, handled in
	 * onActivityResult.
	 */
	private static final int REQ_OAUTH = 502;

	/**
	 * Request code for the sign-in resolution launched from onConnectionFailed.
	 */
	private static final int RC_SIGN_IN = 430;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * True while a resolution intent is showing, so further connection failures do not launch a
	 * second one.
	 */
	private boolean mIntentInProgress;
	
	private YouTubeAccountManager mYouTubeAccountManager;

	/**
	 * Joined with spaces after oauth2: to form the scope string for the token request.
	 */
	String[] mScopes = { "https://www.googleapis.com/auth/youtube",
				"https://www.googleapis.com/auth/youtube.force-ssl",
				"https://www.googleapis.com/auth/youtube.readonly"
	};
	/**
	 * Keeps reconnects after a suspension or a sign-in from queuing getTokens a second time.
	 */
	private int mAuthCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mYouTubeAccountManager = new YouTubeAccountManager(this);
		if (mYouTubeAccountManager.isYouTubeInstalled()) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API)
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .build();
        }
		else {
			// Without YouTube installed, no client is built and the activity ends canceled.
			setResultCode(RESULT_CANCELED);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {

		super.onStop();
		if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
	}
	
	/**
	 * Get tokens, and then save the tokens to account database.
	 * Next, check the validity of tokens, then prepare some user name data associated with this login account.
	 */
	private void getTokens() {
		// A stored account name wins; otherwise the signed-in Plus account is used.
		String accountName = "";
		if (!"".equals(mYouTubeAccountManager.getAccountName()))
			accountName = mYouTubeAccountManager.getAccountName();
		else
			accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
		try {
		    // Blocking call, run on the worker thread that onConnected queued.
		    String authtoken = GoogleAuthUtil.getToken(
		    		this, 
		    		mYouTubeAccountManager.getGoogleAccounts(accountName), 
                    "oauth2:"+ TextUtils.join(" ", mScopes));
		    	    
		    Log.e("YouTubeLoginActivity authtoken: ", "token received");
		    mYouTubeAccountManager.writeToAccount(accountName, authtoken);
		    // Profile data is saved only when the stored login info validates.
		    if (mYouTubeAccountManager.checkLoginInfo()) {		    	
		    	prepareAccountData();   
		    	setResultCode(RESULT_OK);
		    }
		    else {
		    	setResultCode(RESULT_CANCELED);
		    }
		} catch (IOException transientEx) {
		        // network or server error, the call is expected to succeed if you try again later.
		        // Don't attempt to call again immediately - the request is likely to
		        // fail, you'll hit quotas or back-off.
		    transientEx.printStackTrace();
		    setResultCode(RESULT_CANCELED);
		} catch (UserRecoverableAuthException e) {
		        // The user has to grant access first; the result comes back
		        // in onActivityResult with REQ_OAUTH.
		    e.printStackTrace();   
		    startActivityForResult(e.getIntent(), REQ_OAUTH);
		} catch (GoogleAuthException authEx) {
		        // Failure. The call is not expected to ever succeed so it should not be
		        // retried.
		    authEx.printStackTrace();
		    setResultCode(RESULT_CANCELED);
		} catch (Exception e) {
			// Any other exception is rethrown unchecked on the worker thread.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Prepare the account data such as user name, thumbnail url, etc.
	 * Only available after login success, that means, after getTokens() called.
	 */
	private void prepareAccountData() {
		String name = "";
		String thumbnail_url = "";
		String cover_url = "";
		// Each lookup runs on its own, so if the cover is null, the name and thumbnail already
		// read are kept and the cover stays an empty string.
		try {
			name = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getDisplayName();
			thumbnail_url = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getImage().getUrl();
			cover_url = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getCover().getCoverPhoto().getUrl();			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		mYouTubeAccountManager.setUserName(name);
		mYouTubeAccountManager.setThumbnailUrl(thumbnail_url);
		mYouTubeAccountManager.setCoverUrl(cover_url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A successful sign-in clears the in-progress flag and reconnects unless a connect is
		// already under way; any other result ends the activity.
		if (requestCode == RC_SIGN_IN) {
			if (resultCode == RESULT_OK) {
				mIntentInProgress = false;
				if (!mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			}
			else {
				setResultCode(RESULT_CANCELED);
			}
		}
		if (requestCode == REQ_OAUTH) {
			if (resultCode == RESULT_OK) {
				// The consent result carries the account under authAccount and the token under
				// authtoken; a missing key is written as an empty string.
				if (data.getExtras() != null) {
					for(String key: data.getExtras().keySet()) {
						Log.e("YouTubeLoginActivity result", key);
					}
					
					mYouTubeAccountManager.writeToAccount(data.getExtras().getString("authAccount",""), data.getExtras().getString("authtoken",""));
					if (mYouTubeAccountManager.checkLoginInfo()) {    					
    					prepareAccountData();
    					setResultCode(RESULT_OK);
    				}
    				else {
    					setResultCode(RESULT_CANCELED);
    				}
				}
				else {
					Log.d(TAG, "data.getExtras() == null");
					setResultCode(RESULT_CANCELED);
				}
			}
			else {
				setResultCode(RESULT_CANCELED);
			}	
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "onConnectionFailed");
		// Only one resolution runs at a time; if sending it fails, the flag is cleared and
		// connecting is retried.
		if (!mIntentInProgress && connectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(connectionResult.getResolution()
						.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				Log.i(TAG, "onConnectionFailed : catch");
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		} else {
			// Without a resolution, the failure is logged and shown as a toast, and the activity
			// ends canceled.
			Log.e(TAG, "errorCode: " + connectionResult.getErrorCode() + "\narg0: " +
					connectionResult.toString());
			errorCodeToast(connectionResult.toString());			
			setResultCode(RESULT_CANCELED);

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "onConnection\n" + Plus.AccountApi.getAccountName(mGoogleApiClient));
		// The account name is stored before tokens are requested, so getTokens prefers it.
		mYouTubeAccountManager.setAccountName(Plus.AccountApi.getAccountName(mGoogleApiClient));
		if (mAuthCounter == 0) {
			WorkRunnablePool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					getTokens();
				}
			});
			mAuthCounter++;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "onConnectionSuspended");
		// Reconnecting fires onConnected again, and mAuthCounter stops tokens from being requested
		// twice.
		mGoogleApiClient.connect();
	}
	
	/**
	 * Parse "statusCode=____________" in errorText
	 */
	private void errorCodeToast(String errorText) {
		if (errorText.contains("statusCode=")) {
			// Eleven is the length of statusCode=, and end stops one character before resolution.
			// For statusCode=A_B resolution, start is 11 and end 14, giving A_B, which is shown as
			// A B.
			int start = errorText.indexOf("statusCode=") + 11;
			int end = errorText.indexOf("resolution") - 1;
			String status_code = errorText.substring(start, end);
			if (status_code.contains("_"))
				status_code = status_code.replace("_", " ");
			Toast.makeText(this, status_code, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Each exit path ends here: the result is set before finish so the caller receives it.
	 */
	private void setResultCode(int resultCode) {
		setResult(resultCode);
		finish();
	}
}
