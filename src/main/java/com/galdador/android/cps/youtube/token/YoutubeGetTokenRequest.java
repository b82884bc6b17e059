/*
 * Volley POST request that trades an authorization code for tokens. Volley builds the body from
 * getParams and the headers from getHeaders. parseNetworkResponse decodes the body, gunzipping it
 * when Content-Encoding says gzip, then parses it to JSON and notifies the TokenRetrievedListener
 * with the parsed Tokens. It also stores that JSON in a field. deliverResponse hands the stored
 * object to the Response.Listener, so it depends on a successful parse having run first.
 */
package com.galdador.android.cps.youtube.token;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeGetTokenRequest extends Request {

    private static final String TAG = "YoutubeGetChannelVideoRequest";
    private static final String GZIP_ENCODING_TYPE = "gzip";

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> headers;
    private TokenRetrievedListener mTokenRetrievedListener = null;
    private String mAuthCode = null;
    /**
     * Written by parseNetworkResponse and read by deliverResponse, which ignores its own argument.
     */
    private JSONObject mOutputJsonObject;

    public YoutubeGetTokenRequest(String url, Map<String, String> headers,
                                  Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener,
                                  String authCode, TokenRetrievedListener tokenRetrievedListener){
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.mListener = listener;
        this.mTokenRetrievedListener = tokenRetrievedListener;
        this.mAuthCode = authCode;
        // Sets a 20000 ms timeout with one retry. Volley grows the timeout by 20000 × 1.0 before
        // retrying, so the retry waits 40000 ms.
        this.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String contentEncoding = response.headers.get("Content-Encoding");
            String json;
            // The gzip check ignores case, so "GZIP" also triggers decompression.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
                // Decompress gzip-encoded bodies before parsing
                try (GZIPInputStream gstream = new GZIPInputStream(new BufferedInputStream(
                        new ByteArrayInputStream(response.data)));
                     ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the stream in 1024-byte chunks until read() returns -1 at the end of
                    // the stream.
                    while ((len = gstream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // The decompressed bytes are decoded with the platform default charset. The
                    // other branch uses the charset parsed from the response headers.
                    json = new String(baos.toByteArray());
                }
            } else {
                json = new String(
                        response.data, HttpHeaderParser.parseCharset(response.headers));
            }

            mOutputJsonObject = new JSONObject(json);
            Tokens tokens = new TokenParser(mOutputJsonObject).getTokens();
            // The token listener fires during parsing, before Volley delivers the response, and is
            // skipped when any step above throws.
            mTokenRetrievedListener.onTokensRetrieved(tokens);
            // Cache metadata is taken from the response headers.
            return Response.success(mOutputJsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            Log.e(TAG, "parseNetworkResponse fail");
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // The raw Request superclass makes the parameter Object, so it is cast back before
        // Volley's own ordering is applied.
        return super.compareTo((Request) another);
    }

    @Override
    protected void deliverResponse(Object response) {
        // Delivers the JSON saved during parsing, not the response object Volley passes in.
        mListener.onResponse(mOutputJsonObject);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Non-null caller headers replace Volley's default headers entirely.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes every entry into the POST body, including the Accept-Encoding and
        // content-type keys.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Accept-Encoding", "gzip");
        paramsMap.put("content-type", "application/x-www-form-urlencoded");
        paramsMap.put("code", mAuthCode);
        paramsMap.put("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com");
        paramsMap.put("redirect_uri", "http://localhost");
        paramsMap.put("grant_type", "authorization_code");
        return paramsMap;
    }
}
