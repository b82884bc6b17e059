/*
 * Exchanges a stored refresh token for new tokens through a form-encoded HTTP POST, run as a
 * Runnable. run() builds and sends the request through createTokenRetrievalPost, reads the JSON
 * reply, turns it into Tokens with TokenParser and passes them to the listener. I/O, state and
 * JSON exceptions are only logged, so the listener is not called on those paths. Once a connection
 * exists, it is disconnected however run() ends.
 */
package com.galdador.android.cps.youtube.token;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokensTask implements Runnable {

    private static final String TAG = "RefreshTokensTask";

    private String mRefreshToken;
    private final TokenRetrievedListener mRetrievedListener;

    public RefreshTokensTask(String refreshToken, TokenRetrievedListener listener) {
        mRefreshToken = refreshToken;
        mRetrievedListener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = createTokenRetrievalPost();
            JSONObject jsonTokens = null;
            // createTokenRetrievalPost returns null when opening or writing failed, and reading
            // the reply is then skipped.
            if (connection != null) {
                jsonTokens = StreamConverter.convertStreamToJsonObject(connection.getInputStream());
            }
            Tokens tokens = new TokenParser(jsonTokens).getTokens();
            mRetrievedListener.onTokensRetrieved(tokens);
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException: " + e);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e);
        } finally {
            // Runs on success and after each caught exception, releasing the socket opened by
            // createTokenRetrievalPost.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection createTokenRetrievalPost() throws UnsupportedEncodingException {
        HttpURLConnection connection = null;
        try {
            // The youtube.token.url system property overrides the endpoint; otherwise the built-in
            // token URL is used.
            URL url = new URL(System.getProperty("youtube.token.url", "https://accounts.google.com/o/oauth2/token"));
            connection = (HttpURLConnection)url.openConnection();

            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            // Both values are in milliseconds: 5 seconds for each read and 10 seconds to connect.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Properties, method and doOutput must be set before connect(), because
            // HttpURLConnection rejects them once connected.
            connection.connect();
            // Only the refresh token is URL-encoded; client_id and grant_type are fixed literals.
            connection.getOutputStream().write(("client_id=YOUR_CLIENT_ID.apps.googleusercontent.com"
                    + "&refresh_token=" + URLEncoder.encode(mRefreshToken, "UTF-8")
                    + "&grant_type=refresh_token").getBytes("UTF-8"));
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException, so it is caught here too, and every
            // I/O failure yields null instead of a throw.
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }
}
