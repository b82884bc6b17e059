/*
 * Runs the browser-based OAuth flow. A WebView loads the authorization page, and
 * OAuthWebViewClient with ParamChecker turns the localhost redirect into onAuthorized or
 * onRefused. GetTokensTask then exchanges the code on the worker pool, and onTokensRetrieved
 * stores the tokens and finishes with RESULT_OK.
 */
package com.galdador.android.cps.youtube.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.galdador.android.cps.youtube.YouTubeAccountManager;
import com.galdador.android.cps.youtube.token.GetTokensTask;
import com.galdador.android.cps.youtube.token.TokenRetrievedListener;
import com.galdador.android.cps.youtube.token.Tokens;
import com.galdador.android.home.R;
import com.galdador.android.utils.WorkRunnablePool;

public class YouTubeWebLoginActivity extends Activity implements
        OnOAuthListener, TokenRetrievedListener {

    public static final String EXTRA_TOKENS = "YouTube_OAuth_Tokens";

    private static final String TAG = "YouTubeWebLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new OAuthWebViewClient(new ParamChecker(this)));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(
            System.getProperty("youtube.auth.url", "https://accounts.google.com/o/oauth2/auth") +
            "?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com" +
            "&redirect_uri=http://localhost" +
            "&scope=" +
            "https://www.googleapis.com/auth/youtube " +
            "https://www.googleapis.com/auth/youtube.force-ssl " +
            "https://www.googleapis.com/auth/youtube.readonly" +
            "&response_type=code" +
            "&access_type=offline");

        Toast.makeText(this, R.string.load_dialog_msg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onAuthorized(final String authCode) {
        Log.i(TAG, "onAuthorized");
        // The code exchange runs off the UI thread, and this activity gets the tokens back as the
        // listener.
        WorkRunnablePool.getInstance().execute(new GetTokensTask(authCode,
                this, getApplicationContext()));
    }

    @Override
    public void onRefused() {
        Log.i(TAG, "onRefused!");
        // A refused consent ends the flow canceled, without contacting the token endpoint.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onTokensRetrieved(final Tokens tokens) {
        Log.i(TAG, "onTokensRetrieved!");        
        final YouTubeAccountManager youTubeAccount = new YouTubeAccountManager(this);
        youTubeAccount.writeToAccount(tokens);
        setResult(RESULT_OK);
        finish();
    }

}
