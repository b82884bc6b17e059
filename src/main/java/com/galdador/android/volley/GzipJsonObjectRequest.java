/*
 * Parses Volley JSON responses, inflating the body first when the server marked it as
 * gzip-encoded, and asks for such responses by adding an Accept-Encoding header to the request.
 * getHeaders passes the parent's headers through withGzipEncoding. parseNetworkResponse then reads
 * the Content-Encoding response header to choose between inflating the bytes and decoding them
 * with the charset named in the headers. Decoding, inflation and JSON failures come back as a
 * ParseError response rather than being thrown.
 */
package com.galdador.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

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

public class GzipJsonObjectRequest extends JsonObjectRequest {

    private static final String GZIP_CONTENT_TYPE = "application/gzip;charset=UTF-8";
    private static final String GZIP_ENCODING_TYPE = "gzip";


    public GzipJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString;
            String encoding = response.headers.get("Content-Encoding");
            // A missing header gives null and takes the plain branch; the match ignores case, so
            // "GZIP" also inflates.
            if (encoding != null && encoding.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
                try (GZIPInputStream zis = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(
                                response.data)))) {
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        // Each read yields at most 1024 bytes and returns -1 at end of stream, so
                        // a 2500-byte inflated body needs at least three reads.
                        byte[] buf = new byte[1024];
                        int read;
                        while ((read = zis.read(buf)) != -1) {
                            baos.write(buf, 0, read);
                        }
                        byte[] uncompressData = baos.toByteArray();
                        // Unlike the plain branch, the inflated bytes are decoded without the
                        // charset from the response headers.
                        jsonString = new String(uncompressData);
                    }
                }
            } else {
                jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            }

            // The cache entry is built from the response's own headers, whichever branch produced
            // the text.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            // A corrupt or truncated gzip stream surfaces here as an IOException.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Accept-Encoding", GZIP_ENCODING_TYPE);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return withGzipEncoding(super.getHeaders());
    }

    /** A copy of the given headers, if any, that also asks for a gzip-encoded response. */
    public static Map<String, String> withGzipEncoding(Map<String, String> headers) {
        // Copying leaves the caller's map untouched, so a read-only map also works, and null
        // starts from an empty map.
        Map<String, String> allHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
        // This overwrites any Accept-Encoding value already in the given headers.
        allHeaders.put("Accept-Encoding", GZIP_ENCODING_TYPE);
        return allHeaders;
    }
}
