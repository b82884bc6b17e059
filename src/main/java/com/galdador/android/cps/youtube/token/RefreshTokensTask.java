package com.galdador.android.cps.youtube.token;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches fresh tokens for the stored refresh token and passes them to the listener. It blocks on
 * the network, so it is meant to run off the main thread.
 */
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
        // Declared outside the try so the finally block can disconnect it on every path.
        HttpsURLConnection connection = null;
        try {
            connection = createTokenRetrievalPost();
            JSONObject jsonTokens = null;
            if (connection != null) {
                jsonTokens = StreamConverter.convertStreamToJsonObject(connection.getInputStream());
            }
            Tokens tokens = new TokenParser(jsonTokens).getTokens();
            // The listener is reached only when connecting, reading and parsing all succeed; every
            // failure is only logged.
            mRetrievedListener.onTokensRetrieved(tokens);
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException: " + e);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns an already connected request, or null when opening or connecting throws IOException.
     */
    private HttpsURLConnection createTokenRetrievalPost() throws UnsupportedEncodingException {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL("https://accounts.google.com/o/oauth2/token");
            connection = (HttpsURLConnection)url.openConnection();

            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com");
            connection.setRequestProperty("refresh_token", mRefreshToken);
            connection.setRequestProperty("grant_type", "refresh_token");

            // Reads give up after 5 s and connecting gives up after 10 s.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.connect();
        } catch (IOException e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }
}
