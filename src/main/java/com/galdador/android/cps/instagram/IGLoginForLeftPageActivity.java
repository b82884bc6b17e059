/*
 * Decides in onCreate whether Instagram login is needed, reports the outcome to its caller as an
 * activity result, and finishes. Stored credentials return RESULT_OK at once. No network, or no
 * enabled Instagram app, returns the custom code. Otherwise it starts the web login activity and
 * turns that activity's result into RESULT_OK or the custom code. Every path ends in
 * setResultCode.
 */
package com.galdador.android.cps.instagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdador.android.cps.instagram.oauth.InstagramWebLoginActivity;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;

public class IGLoginForLeftPageActivity extends Activity {
    private final static String TAG = "IGLoginForLeftPageActivity";
    
    /**
     * onActivityResult checks only the result code, not this request code.
     */
    private static final int INSTAGRAM_LOGIN_REQUEST_CODE = 502;
    /**
     * Code returned to the caller on every path that does not end in a login; the caller compares
     * against this value.
     */
    private static final int RESULT_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER = 84017153;
    private InstagramAccountManager mInstagramAccount;
    
    private NetworkUtility mNetworkUtility;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());
        mInstagramAccount = new InstagramAccountManager(this);
        
        // The stored login is checked first, so a user who is already logged in skips the network
        // and app checks.
        if(mInstagramAccount.checkLoginInfo()) {
            // Already got Auth.
            LOG.d(TAG, "Already login, so return result OK!");
            setResultCode(RESULT_OK);
        }
        else if(!mNetworkUtility.isNetworkConnected()) {
            // Alert warning message when no network
            alertWarningMessage(R.string.warn_network_unavailable);
            setResultCode(RESULT_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER);
        }
        else if(mInstagramAccount.isInstagramInstalled()) {
            InstagramLogin();
        }
        else {
            // Instagram is unavailable, don't need to show auth page.
            setResultCode(RESULT_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER);
        }
    }
  
    public void InstagramLogin() {
        Intent intent = new Intent();
        intent.setClass(this, InstagramWebLoginActivity.class);
        this.startActivityForResult(intent, INSTAGRAM_LOGIN_REQUEST_CODE);        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.i(TAG, "IGLoginForLeftPageActivity onActivityResult [" + requestCode + ", " + resultCode + ", " + data + "]");
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, a cancel included, is reported as the custom code.
        if (resultCode == RESULT_OK) {
            LOG.i(TAG, "Instagram Login Success! [Result code = " + resultCode + "]");
            
            setResultCode(RESULT_OK);
        }
        else {
            LOG.i(TAG, "Instagram Login Fail! [Result code = " + resultCode + "]");
            
            setResultCode(RESULT_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER);
        }
    }
    
    private void alertWarningMessage(int StringResourceId) {
        Toast.makeText(this, StringResourceId, Toast.LENGTH_SHORT).show();
        try {
            // The toast is queued and then the calling thread sleeps for 1 ms before returning.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt(); // Restore the interrupted status
        }
    }
    
    private void setResultCode(int code) {
        // When this activity is embedded in a parent, the result is set on the parent so that the
        // parent's caller receives it; finish runs in both cases.
        if(this.getParent() == null)    this.setResult(code);
        else                            this.getParent().setResult(code);
        this.finish();
    }
}
