/*
 * A Volley GET request that downloads an RSS feed, un-gzips the body when the response says it is
 * gzip, decodes it as text and parses it with a SAX handler into a list of CommonData. Volley
 * calls parseNetworkResponse first, which stores the parsed list in a field. deliverResponse then
 * passes that stored list to the listener rather than the argument it is given. Any decoding, I/O
 * or parser failure is returned as a ParseError, which goes to the error listener.
 */
package com.galdador.android.cps.yahoo;

import android.support.annotation.NonNull;

import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.volley.GzipJsonObjectRequest;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YahooRefreshRequest extends Request {
    private static final String TAG = "YahooRefreshRequest";
    private static final String GZIP_ENCODING_TYPE = "gzip";
    private final Response.Listener<List<CommonData>> mListener;
    /**
     * Starts as an empty list and is replaced by the parsed list on success; deliverResponse reads
     * this field, not its own parameter.
     */
    private List<CommonData> mCommonDataList;

    public YahooRefreshRequest(String url, Response.Listener<List<CommonData>> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mCommonDataList = new ArrayList<>();
    }

    @Override
    protected Response<List<CommonData>> parseNetworkResponse(NetworkResponse response) {
        String data = null;

        try {
            String contentEncodingType;
            // The header is looked up by the exact key "Content-Encoding"; only a value equal to
            // "gzip", ignoring case, triggers decompression, and any other value or a missing
            // header reads the bytes as they are.
            if ((contentEncodingType = response.headers.get("Content-Encoding")) != null
                    && contentEncodingType.equalsIgnoreCase(GZIP_ENCODING_TYPE)) {
                // Decompress the gzip-encoded body before decoding it as text
                try (GZIPInputStream gzis = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(response.data)))) {
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[1024];
                        // Copies 1024-byte chunks until read returns -1 at end of stream; for
                        // example, a 2500-byte inflated body takes reads of 1024, 1024 and 452
                        // bytes.
                        for (int len; (len = gzis.read(buffer)) != -1; ) {
                            baos.write(buffer, 0, len);
                        }
                        byte[] bytes = baos.toByteArray();
                        // The charset comes from the response headers, with UTF-8 as the fallback.
                        data = new String(bytes, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    }
                }
            } else {
                data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            RssParseHandler handler = new RssParseHandler();
            // The handler collects items while parsing, so getCommonData is read only after parse
            // returns.
            parser.parse(new InputSource(new StringReader(data)), handler);

            mCommonDataList = handler.getCommonData();
            return Response.success(mCommonDataList, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (ParserConfigurationException e) {
            return Response.error(new ParseError(e));
        } catch (SAXException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        mListener.onResponse(mCommonDataList);
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // The cast is needed because Request is used raw; an argument that is not a Request throws
        // ClassCastException.
        return super.compareTo((Request) another);
    }

    @Override
    public Map<String, String> getHeaders() {
        return GzipJsonObjectRequest.withGzipEncoding(null);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Accept-Encoding is supplied here as a request parameter, separately from the headers
        // built above.
        params.put("Accept-Encoding", GZIP_ENCODING_TYPE);
        return params;
    }
}
