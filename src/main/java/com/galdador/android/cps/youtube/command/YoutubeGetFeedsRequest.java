/*
 * A Volley GET request that downloads a YouTube activity feed, gunzips the body when the response
 * says it is gzip, parses it as JSON and lets YouTubeManager fill a list supplied by the caller.
 * Decoding, charset and JSON failures, and a manager result code of 0, become ParseErrors for the
 * error listener. Otherwise that same list goes back to the listener. The list is shared state:
 * parseNetworkResponse fills it and deliverResponse later reads it.
 */
package com.galdador.android.cps.youtube.command;

import android.support.annotation.NonNull;

import com.galdador.android.cps.youtube.api.YouTubeManager;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.volley.GzipJsonObjectRequest;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usual command request structure
 * Send request to server and handle response
 * Extract activity feed data from response and pass it to the listener
 * Handle exception
 */
public class YoutubeGetFeedsRequest extends Request {
    private final static String TAG = YoutubeGetFeedsRequest.class.getSimpleName();

    private static final String GZIP_ENCODING_TYPE = "gzip";

    private final Response.Listener<List<CommonData>> mListener;

    private final List<CommonData> mCommonDataList;

    private YouTubeManager mYouTubeManager;
    private final Map<String, String> headers;

    /**
     * Generate request with get method
     * @param url request url
     * @param headers request headers
     * @param listener response listener
     * @param errorListener response error handle
     * @param commonDataList list that receives the parsed feed data
     * @param youtubeManager manager that parses the activity feeds
     */
    public YoutubeGetFeedsRequest(String url, Map<String, String> headers, Response.Listener<List<CommonData>> listener, Response.ErrorListener errorListener, List<CommonData> commonDataList, YouTubeManager youtubeManager) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        mListener = listener;
        mCommonDataList = commonDataList;
        mYouTubeManager = youtubeManager;
        // A 20-second starting timeout with at most one retry.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
    }

    @Override
    protected Response<List<CommonData>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = "";
            // A missing header makes get return null, and equalsIgnoreCase then gives false, so
            // such a body is decoded as plain text.
            if (GZIP_ENCODING_TYPE.equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
                try(GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(response.data)));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    // The body is read in 1 KB chunks until read returns -1, so the whole
                    // decompressed payload is gathered before it is turned into a string.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = gis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] resultBytes = baos.toByteArray();
                    // The charset comes from the Content-Type header, and Volley's default is used
                    // when none is given.
                    jsonString = new String(resultBytes, HttpHeaderParser.parseCharset(response.headers));
                } catch (IOException e) {
                    return Response.error(new ParseError(e));
                }
            } else {
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }

            JSONObject jsonObject = new JSONObject(jsonString);
            int error_code = mYouTubeManager.parseActivityFeeds(mCommonDataList, jsonObject);
            // Any code other than -1 makes the first clause true, so the whole test reduces to
            // error_code == 0. A code of 0 fails even with items in the list, while -1 or 2
            // succeeds even when the list is empty.
            if ((error_code != -1 || mCommonDataList.size() <= 0) && (error_code == 0)) {
                return Response.error(new ParseError(response));
            }
            return Response.success(mCommonDataList, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The argument is ignored, but it is the same list object that parseNetworkResponse passed
        // to Response.success.
        mListener.onResponse(mCommonDataList);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Accept-Encoding", GZIP_ENCODING_TYPE);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return GzipJsonObjectRequest.withGzipEncoding(headers);
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Ordering is left to Request.compareTo, and the cast throws ClassCastException if another
        // is not a Request.
        return super.compareTo((Request) another);
    }
}
