package com.galdador.android.cps.instagram.token;

import android.util.Log;

import com.galdador.android.cps.instagram.oauth.OAuthConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Exchanges an authorization code for an access token at the OAuth token endpoint:
 * a form POST answered with {"access_token":"…","user":{"id","username","full_name",
 * "profile_picture","bio"}}. The tokens go to the listener; a failed exchange is only logged.
 */
public class GetTokensTask implements Runnable {

    private static final String TAG = "GetTokensTask";

    private final String mAuthCode;
    private final TokenRetrievedListener mRetrievedListener;

    public GetTokensTask(String authCode, TokenRetrievedListener listener) {
        mAuthCode = authCode;
        mRetrievedListener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            String form = "client_id=" + URLEncoder.encode(OAuthConstants.CLIENT_ID, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(OAuthConstants.CLIENT_SECRET, "UTF-8")
                    + "&grant_type=authorization_code"
                    + "&redirect_uri=" + URLEncoder.encode(OAuthConstants.CALLBACK_URL, "UTF-8")
                    + "&code=" + URLEncoder.encode(mAuthCode, "UTF-8");
            URL url = new URL(System.getProperty("instagram.token.url", OAuthConstants.TOKENS_URL));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Token exchange failed: HTTP " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();

            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONObject user = json.getJSONObject("user");
            Tokens tokens = new Tokens(user.getString("username"), json.getString("access_token"),
                    user.optString("id", ""), user.optString("full_name", ""),
                    user.optString("profile_picture", ""), user.optString("bio", ""));
            mRetrievedListener.onTokensRetrieved(tokens);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Token exchange failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
