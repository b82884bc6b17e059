/*
 * Runs the Instagram OAuth login inside a WebView and stores the resulting tokens. onCreate wires
 * a chain: OAuthWebViewClient spots the redirect, ParamChecker reads its parameters, and this
 * activity receives onAuthorized or onRefused. onAuthorized hands the authorization code to
 * GetTokensTask on a new thread, and onTokensRetrieved writes the tokens through
 * InstagramAccountManager. The activity finishes with RESULT_OK after tokens are written, or with
 * RESULT_CANCELED on refusal.
 */
package com.galdador.android.cps.instagram.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.galdador.android.cps.instagram.InstagramAccountManager;
import com.galdador.android.cps.instagram.token.GetTokensTask;
import com.galdador.android.cps.instagram.token.TokenRetrievedListener;
import com.galdador.android.cps.instagram.token.Tokens;
import com.galdador.android.home.R;

public class InstagramWebLoginActivity extends Activity implements OnOAuthListener, TokenRetrievedListener {
    
    private static final String TAG = "InstagramWebLoginActivity";
    
    private InstagramAccountManager mInstagramAccount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);
        
        WebView webview = (WebView) findViewById(R.id.webview);
        // OAuthWebViewClient checks each navigation for the callback URL and hands its parameters
        // to ParamChecker, which calls back into this activity.
        webview.setWebViewClient(new OAuthWebViewClient(new ParamChecker(this)));
        webview.getSettings().setJavaScriptEnabled(true);
        
        // Cookies are wiped before loading, so an earlier login session is not reused.
        CookieManager.getInstance().removeAllCookie();
        // A system property named instagram.oauth.url overrides the URL; without it, OAUTH_URL is
        // loaded.
        webview.loadUrl(System.getProperty("instagram.oauth.url", OAuthConstants.OAUTH_URL));
        Toast.makeText(this, R.string.load_dialog_msg, Toast.LENGTH_SHORT).show();
    }

    private void clearCookiesAndCache(WebView webview) {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        
        CookieManager.getInstance().removeSessionCookie();
        webview.clearCache(true);
        webview.clearHistory();
    }
    
    @Override
    public void onTokensRetrieved(Tokens tokens) {
        mInstagramAccount = new InstagramAccountManager(this);
        // The tokens are stored before setResult and finish, so the caller sees RESULT_OK only
        // after they are written.
        mInstagramAccount.writeToAccount(tokens);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAuthorized(String authCode) {
        Log.i(TAG, "onAuthorized");
        
        // The token exchange runs on a separate thread, and its result comes back through
        // onTokensRetrieved.
        new Thread(new GetTokensTask(authCode, this)).start();
    }
    
    @Override
    public void onRefused() {
        Log.i(TAG, "onRefused!");
        
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    public final static String EXTRA_TOKENS = "Instagram_OAuth_Tokens"; 
}
