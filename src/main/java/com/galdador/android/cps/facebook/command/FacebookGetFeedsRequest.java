/*
 * A Volley GET request that fetches a Facebook activity feed, unzips the body when it is
 * gzip-encoded, and hands the JSON text to FacebookManager.parseActivityFeeds. That parser fills a
 * CommonData list that the caller supplies. parseNetworkResponse decides between success and error
 * from the parser's return code and the size of the list, and deliverResponse then passes that
 * same list to the listener. The list, options Bundle, comment list and graph path given to the
 * constructor are shared with the parser, so results should be read from the list the caller
 * passed in.
 */
package com.galdador.android.cps.facebook.command;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galdador.android.cps.facebook.api.FacebookManager;
import com.galdador.android.cps.twitter.provider.Comment;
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

public class FacebookGetFeedsRequest extends Request {
    private static final String TAG = "FacebookGetFeedsRequest";
    private final Map<String, String> headers;
    private final Response.Listener<List<CommonData>> mListener;
    /**
     * The parser fills this list in place and it is the object delivered as the response; the
     * request holds the caller's list rather than building its own.
     */
    private final List<CommonData> mCommonDataList;
    private FacebookManager mFacebookManager;
    private Bundle mOptions;
    private List<Comment> mCommentList;
    private String mGraphPath;

    private static final String GZIP_ENCODING_TYPE = "gzip";

    public FacebookGetFeedsRequest(String url,
                                   Map<String, String> headers, Response.Listener<List<CommonData>> listener,
                                   Response.ErrorListener errorListener, List<CommonData> CommonDataList,
                                   FacebookManager facebookManager,
                                   Bundle options,
                                   List<Comment> commentList,
                                   String graphPath) {
        super(Method.GET,url, errorListener);
        this.headers = headers;
        this.mListener = listener;
        this.mCommonDataList = CommonDataList;
        this.mFacebookManager = facebookManager;
        this.mOptions = options;
        this.mCommentList =commentList;
        this.mGraphPath = graphPath;
        // The first attempt times out after 20 seconds, with one retry; a backoff multiplier of
        // 1.0 gives the retry the same 20 seconds.
        this.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    }

    @Override
    protected Response<List<CommonData>> parseNetworkResponse(NetworkResponse response) {

        try {
            String jsonString = null;
			// Only a Content-Encoding of gzip, matched case-insensitively, triggers decompression;
			// a missing or different header decodes the raw bytes as they are.
			String contentEncoding = response.headers.get("Content-Encoding");
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
				try (GZIPInputStream gStream = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(response.data)));
					ByteArrayOutputStream byteArrStream = new ByteArrayOutputStream()) {
					byte[] buffer = new byte[1024];
					int bytesRead;
					// Reads in 1024-byte chunks until the end of the stream; a corrupt gzip body
					// throws IOException, which becomes a ParseError below.
					while ((bytesRead = gStream.read(buffer))!= -1) {
						byteArrStream.write(buffer, 0, bytesRead);
					}
					jsonString = new String(byteArrStream.toByteArray(), HttpHeaderParser.parseCharset(response.headers));
				}

			} else {
				jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			}
            int result = mFacebookManager.parseActivityFeeds(jsonString,
                            mCommonDataList, mOptions,
                            mCommentList, mGraphPath);
            // The request succeeds when result is 0, or when result is -1 and at least one item
            // was parsed. For example, -1 with three items passes, -1 with an empty list fails,
            // and any other code such as 5 fails.
            if ((result != -1 || mCommonDataList.size() <= 0) && result != 0) {
                return Response.error(new ParseError(response));
            }

            return Response.success(mCommonDataList,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // Ignores its argument and delivers mCommonDataList, the same list that
        // parseNetworkResponse returned on success.
        mListener.onResponse(mCommonDataList);
    }

    @Override
    public Map<String, String> getHeaders() {
        return GzipJsonObjectRequest.withGzipEncoding(headers);
    }

    @Override
    protected Map<String, String> getParams()
	{
		Map<String, String> encodingType = new HashMap<String, String>();
		encodingType.put("Accept-Encoding", GZIP_ENCODING_TYPE);
		return encodingType;
	}

    @Override
    public int compareTo(@NonNull Object another) {
        // The cast lets Volley's own request ordering apply; a non-Request argument throws
        // ClassCastException.
        return super.compareTo((Request) another);
    }
}
