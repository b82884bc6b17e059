package com.galdador.android.cps.youtube.token;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galdador.android.volley.VolleyManager;

import org.json.JSONObject;

/**
 * Exchanges an authorization code for tokens at the OAuth token endpoint. The tokens reach the
 * listener from YoutubeGetTokenRequest while the answer is parsed; a failed exchange is only
 * logged.
 */
public class GetTokensTask implements Runnable {

    private static final String TAG = "GetTokensTask";

    private static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";

    private final String mAuthCode;
    private final TokenRetrievedListener mRetrievedListener;
    private final Context mContext;

    public GetTokensTask(String authCode, TokenRetrievedListener listener, Context context) {
        mAuthCode = authCode;
        mRetrievedListener = listener;
        mContext = context;
    }

    @Override
    public void run() {
        YoutubeGetTokenRequest request = new YoutubeGetTokenRequest(
                System.getProperty("youtube.token.url", TOKEN_URL), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Tokens retrieved");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Token request failed: " + error);
                    }
                },
                mAuthCode, mRetrievedListener);
        VolleyManager.getsRequestQueueInstance(mContext).add(request);
    }
}
