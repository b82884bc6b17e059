/*
 * Fetches a Twitter feed with a Volley GET request, turns the possibly gzip-compressed JSON body
 * into text, and has TwitterAPI fill a caller-supplied list of CommonData. Volley calls
 * parseNetworkResponse first, which decodes the body and fills that shared list. Volley then calls
 * deliverResponse, which hands the same list to the success listener. Decoding or JSON failures
 * become ParseError results, which Volley routes to the error listener instead.
 */
package com.galdador.android.cps.twitter.service.command;

import android.support.annotation.NonNull;

import com.galdador.android.cps.twitter.TwitterAPI;
import com.galdador.android.cps.twitter.socialnetwork.TwitterManager;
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
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

public class TwitterGetFeedsRequest extends Request {
    private static final String GZIP_ENCODING_TYPE = "gzip";
    private static final String TAG = TwitterGetFeedsRequest.class.getSimpleName();
    private TwitterAPI mTwitterAPI;
    private final Response.Listener<List<CommonData>> mListener;
    private final List <CommonData> mCommonDataList;
    private final Map<String, String> headers;
    private TwitterManager mTwitterManager;

    public TwitterGetFeedsRequest(String url, Map<String, String> headers,
            Response.Listener<List<CommonData>> listener, Response.ErrorListener errorListener,
                                  List<CommonData> commonDataList, TwitterManager twitterManager,
                                  TwitterAPI twitterAPI) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        // this is the relevant listener to be used to notify caller
        mListener = listener;
        mCommonDataList= commonDataList;
        mTwitterManager = twitterManager;
        mTwitterAPI = twitterAPI;
        // Each attempt times out after 20,000 ms, and there is one retry; the timeout grows by the
        // default backoff multiplier before that retry.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<List<CommonData>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = null;
            String encoding = response.headers.get("Content-Encoding");
            // Only a Content-Encoding header equal to gzip, ignoring case, triggers decompression;
            // a missing header takes the plain path.
            if (encoding != null && encoding.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
                // Decompress the gzip-encoded body before decoding it
                try (GZIPInputStream gzipInputStream = new GZIPInputStream(new
                        BufferedInputStream(new ByteArrayInputStream(response.data)));
                     ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    // Reads in 1024-byte chunks until read returns -1, and writes exactly n bytes
                    // each time because the last chunk is usually partial.
                    for (int n = 0; -1 != (n = gzipInputStream.read(buffer));) {
                        output.write(buffer, 0, n);
                    }
                    byte[] result = output.toByteArray();
                    // The charset comes from the Content-Type header, with Volley's default used
                    // when none is given.
                    json = new String(result, HttpHeaderParser.parseCharset(response.headers));
                }
            } else {
                json = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            }
            // Results are written into the caller's list rather than a new one, so the success
            // response below carries that same list object.
            int mResultCount = mTwitterAPI.getCommonData(json, mCommonDataList);
            if (mResultCount == 0 && mCommonDataList.size() <= 0) {
                Response.error(new ParseError(response));
            }

            // The cache headers let Volley's cache store and reuse this response.
            return Response.success(mCommonDataList,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (final UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (final IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(final Object response) {
        // Passes the shared field rather than the argument; both refer to the list returned by
        // parseNetworkResponse.
        mListener.onResponse(mCommonDataList);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accept-Encoding", GZIP_ENCODING_TYPE);
        params.put("parameters", "{http.protocol.expect-continue=false}");
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Passes the caller's headers through the gzip helper so the server may send a compressed
        // body, which parseNetworkResponse handles.
        return GzipJsonObjectRequest.withGzipEncoding(headers);
    }

    @Override
    public int compareTo(final @NonNull Object another) {
        // Request is used raw here, so the argument is cast; Volley's queue relies on this
        // ordering.
        return super.compareTo((Request) another);
    }

}
