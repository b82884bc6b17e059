/*
 * Fetches the promotion feed with a GET, inflates the body when the response says it is gzip,
 * decodes it as text using the charset from the response headers, and runs the text through
 * RssParseHandler to get a list of CommonData. Volley calls parseNetworkResponse off the main
 * thread and later calls deliverResponse, which hands the listener the list that parsing stored in
 * mCommonDataList. Any decoding, I/O or XML failure is turned into a ParseError for the error
 * listener instead.
 */
package com.galdador.android.cps.promotion;

import android.support.annotation.NonNull;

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
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PromotionRefreshRequest extends Request {

    private final static String TAG = "PromotionRefreshRequest";

    private final Response.Listener<List<CommonData>> mListener;
    /**
     * Starts empty and is replaced by the parsed list; deliverResponse reads this field, so
     * parsing must have set it before delivery.
     */
    private List<CommonData> mCommonDataList;

    private static final String GZIP_ENCODING_TYPE = "gzip";
    public PromotionRefreshRequest(String url, Response.Listener<List<CommonData>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mCommonDataList = new ArrayList<>();

        // Volley retry policy: 5000 ms initial timeout, one retry and the default backoff
        // multiplier, so at most two attempts are made.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<List<CommonData> > parseNetworkResponse(NetworkResponse response) {
        Response<List<CommonData>> responseResult = null;
        String parsed;
        try {
            String contentEncoding = response.headers.get("Content-Encoding");
            // The header value is compared without regard to case; a missing header or any other
            // encoding means the body bytes are decoded as they are.
            if (contentEncoding != null &&
                    contentEncoding.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
                // The body is inflated in 1024-byte reads until read returns -1;
                // try-with-resources closes both streams even when reading throws.
                try (GZIPInputStream gzipInputStream = new GZIPInputStream(
                        new BufferedInputStream(
                                new ByteArrayInputStream(
                                        response.data)))) {
                    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = gzipInputStream.read(buffer)) != -1){
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                        byte[] data = byteArrayOutputStream.toByteArray();

                        // The charset comes from the Content-Type header, falling back to UTF-8
                        // when it names none.
                        parsed = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    }
                }
            } else {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            }

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            RssParseHandler handler = new RssParseHandler();
            InputSource is = new InputSource(new StringReader(parsed));
            // The handler keeps only items whose end time has not passed, so an empty list here is
            // still a normal success.
            sp.parse(is, handler);

            mCommonDataList = handler.getCommonData();

            // Cache headers from the response decide how long Volley may reuse this result.
            responseResult = Response.success(mCommonDataList, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (ParserConfigurationException e) {
            return Response.error(new ParseError(e));
        } catch (SAXException e) {
            return Response.error(new ParseError(e));
        }
        return responseResult;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The response argument is the result built in parseNetworkResponse, which holds the same
        // list object, so passing the field delivers the same data.
        mListener.onResponse(mCommonDataList);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Ordered by priority, then by sequence number, like any other request.
        return super.compareTo((Request) o);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Sent as a request header; a GET sends no body parameters.
        return GzipJsonObjectRequest.withGzipEncoding(null);
    }
}
