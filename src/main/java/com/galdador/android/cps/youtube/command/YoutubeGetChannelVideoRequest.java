/*
 * Volley GET request that fetches channel-video JSON, decompresses it when the server says it is
 * gzip, and lets YouTubeManager parse it into a list supplied by the caller. Parsing happens in
 * parseNetworkResponse, which also decides between success and ParseError from the manager's
 * return code. deliverResponse then hands that same list object to the listener rather than the
 * value Volley passes in. Outgoing headers are run through GzipJsonObjectRequest.withGzipEncoding,
 * and the retry policy fixes the timeout and retry count.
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
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeGetChannelVideoRequest extends Request {
	private static final String TAG = "YoutubeGetChannelVideoRequest";
	private YouTubeManager mYouTubeManager;
	/**
	 * Shared with the caller: filled by parseChannelVideo and later delivered as the result.
	 */
	private final List<CommonData> mCommonDataList;
	private final Response.Listener<List<CommonData>> mListener;
	private final Map<String, String> headers;

	private static final String GZIP_ENCODING_TYPE = "gzip";

	public YoutubeGetChannelVideoRequest(String url, Map<String, String> headers,
			Response.Listener<List<CommonData>> listener, Response.ErrorListener errorListener,
			List<CommonData> commonDataList, YouTubeManager YouTubeManager) {
		super(Method.GET, url, errorListener);

		this.headers = headers;
		this.mListener = listener;
		this.mCommonDataList = commonDataList;
		this.mYouTubeManager = YouTubeManager;

		// DefaultRetryPolicy with a 20000 ms initial timeout, 1 retry and backoff multiplier 1.0,
		// so the single retry uses the same 20-second timeout.
		setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

	}

	@Override
	protected Response<List<CommonData>> parseNetworkResponse(NetworkResponse response) {

		try {
			String jsonString = "";

			String ce = response.headers.get("Content-Encoding");
			if (ce != null && ce.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
			    try (GZIPInputStream is = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(response.data)));
			            ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			        // Inflates in 1024-byte chunks until read returns -1, writing only the bytes
			        // read each time so a short final read adds no stale bytes.
			        byte[] smallData = new byte[1024];
			        int length = 0;
			        while (true) {
			            length = is.read(smallData);
			            if (length == -1) {
			                break;
			            }
			            baos.write(smallData, 0, length);
			        }
			        byte[] gzipUncompressedData = baos.toByteArray();

			        // Charset
			        jsonString = new String(gzipUncompressedData,
			                HttpHeaderParser.parseCharset(response.headers));

			    } // no finally necessary, resources will automatically be closed
			    
			} else {
				// Bodies without gzip encoding are decoded directly, using the charset Volley
				// reads from the response headers.
				jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
			}

			JSONObject jsonObject = new JSONObject(jsonString);
			int parseType = mYouTubeManager.parseChannelVideo(mCommonDataList, jsonObject);
			
			// A code of -1 counts as success when the list already holds items, e.g. -1 with 3
			// entries becomes 1; -1 with an empty list stays -1 and still falls through to
			// success.
			if (parseType == -1 && mCommonDataList.size() > 0) {
				parseType = 1;
			}
			// Only a code of 0 turns into a ParseError, which Volley sends to the error listener.
			if (parseType == 0) {
				return Response.error(new ParseError(response));
			}
			
			if (parseType == 0) {
				return Response.error(new ParseError(response));
			}

			// The cache entry is built from the response headers, and the payload is the list
			// filled above.
			return Response.success(mCommonDataList, HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// Charset, stream and JSON failures are all wrapped as ParseError so they reach the
			// error listener rather than escaping.
			return Response.error(new ParseError(e));
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}

	}

	@Override
	protected void deliverResponse(Object response) {
		// The response argument is ignored; the listener receives mCommonDataList, the list filled
		// during parsing.
		mListener.onResponse(mCommonDataList);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();

		// Accept-Encoding is placed in the request parameters here.
		params.put("Accept-Encoding", GZIP_ENCODING_TYPE);
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		// The caller's header map is passed to GzipJsonObjectRequest.withGzipEncoding instead of
		// being returned as is.
		return GzipJsonObjectRequest.withGzipEncoding(headers);
	}

	@Override
	public int compareTo(@NonNull Object another) {
		// The raw Object is cast to Request, so passing any other type throws ClassCastException.
		return super.compareTo((Request) another);
	}

	
}
