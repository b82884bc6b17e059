/*
 * Sends requests to the Facebook Graph and REST endpoints over one shared Apache HttpClient and
 * returns each response body as text. The constructor builds the client. setAccessToken must be
 * called before request(), which throws without a token. request() and digRequest() turn a Bundle
 * into a query string with encodeUrl, execute a GET or POST, read the body (gunzipping it when the
 * server marks it gzip), then pass status and body through checkHttpResult and checkResult, which
 * turn HTTP errors and JSON error fields into FacebookException. getFbUrl builds the URL a GET
 * would use without sending it, and restRequest routes REST calls through request().
 */
package com.galdador.android.cps.facebook.api;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.galdador.android.cps.ErrorCode;
import com.galdador.android.utils.Http4ThreadSafeClientConnManager;
import com.galdador.android.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one client and one token, so requests made through the same instance share
 * its connection pool and credentials.
 */
public class FacebookAPI {

    private static final String TAG = "FacebookAPI";
    
    /**
     * Created once in initial(); request() and digRequest() both execute through it.
     */
    private HttpClient          mHttpClient;                                          // HttpClient instance
    
    /**
     * Pools up to MAX_CONN_NUM connections in total and at most 5 per route, so calls to a single
     * host run at most 5 at a time.
     */
    private ClientConnectionManager clientConnectionManager;

    /**
     * Null until setAccessToken runs; request() throws in that case, while getFbUrl only logs an
     * error and carries on.
     */
    private String              mAccessToken;                                         // Facebook OAuth 2.0 AccessToken
    
    /** Base URL for API requests; the setting facebook.graph.url replaces it. */
    private static final String GRAPH_BASE_URL              = "https://graph.facebook.com/v2.2";
    
    /** Video server URL for API requests. */
    private static final String VIDEO_SERVER_URL            = "https://api-video.facebook.com/restserver.php";
    
    /** The server URL to handle REST API old version; the setting facebook.rest.url replaces it. */
    private static final String RESTSERVER_URL              = "https://api.facebook.com/restserver.php";
    
    /**
     * 600000 ms is ten minutes, and it is applied only as the connect timeout; no socket read
     * timeout is set here.
     */
    private static final int TIMEOUT_HTTPCONNECTION         = 600000;                                             // HttpCon timeout value
    
    /** The max count of connections. */
    private static final int MAX_CONN_NUM                   = 100;
    
    /** The max size of uploaded photo. */
    private static final int MAX_UPLOAD_PHOTO_SIZE          = 1440;
    
    /** The array of name of supported photo type. */
    private static final String[] SUPPORTED_PHOTO_TYPE = new String[]{"gif","jpg","png","psd","tiff","jp2","iff","wbmp","xbm"};
    
    /**
     * The same parameters object is given to both the connection manager and the client.
     */
    private HttpParams httpParams;

	public FacebookAPI() {
		super();
		LOG.d(TAG, "FacebookAPI created");
		// Runs here so the client exists before any request; the access token still has to be set
		// separately.
		initial();
	}

	/**
     * Set accessToken to a global variable that is needed by FacebookAPI .
     * 
     * @param accessToken
     *            : facebook accessToken
     */
    public void setAccessToken(String accessToken) {
        // Stored as given; request() and getFbUrl copy it into the caller's Bundle under
        // "access_token".
        mAccessToken = accessToken;
    }
	
    /**
     * The params are filled first because both the connection manager and the client are built
     * from them.
     */
    private void initial() {

		// Set max connection
        httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_CONN_NUM);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_HTTPCONNECTION);                   
		// Maps http to plain sockets on port 80 and https to the default SSL socket factory on
		// port 443.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));		
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
        // The null checks keep an existing manager and client if this runs again; only the
        // constructor calls it, so each instance builds them once.
        if(clientConnectionManager==null)
        {
            clientConnectionManager = new Http4ThreadSafeClientConnManager(httpParams,schemeRegistry);
            ((Http4ThreadSafeClientConnManager) clientConnectionManager).setDefaultMaxPerRoute(5);
        }
		if(mHttpClient==null)
		{
		    // NoConnectionReuseStrategy closes each connection after its response, so the pool
		    // limits cap concurrency rather than holding keep-alive connections.
		    mHttpClient = new DefaultHttpClient(clientConnectionManager,httpParams);
		    ((DefaultHttpClient) mHttpClient).setReuseStrategy(new NoConnectionReuseStrategy());
		}
    }

	/**
	 * Joins entries as key=value pairs separated by "&" in the Bundle's key order; only values are
	 * URI-encoded and keys are appended as they are. A null or empty Bundle gives "", and callers
	 * still append "?", so the URL then ends in "?".
	 */
	private String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			if (first)
				first = false;
			else
				sb.append("&");
			sb.append(key)
					.append("=")
					.append(Uri.encode(parameters.getString(key)));
		}
		return sb.toString();
	}

	private void checkHttpResult(HttpResponse httpResponse)
			throws FacebookException {
		// Only 200 passes; every other status, including 201 or 204, throws.
		switch (httpResponse.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			return;
		default:
			LOG.e(TAG, "HTTP Error:"
					+ httpResponse.getStatusLine().getStatusCode());
			// For a 404 the message is the full status line, such as "HTTP/1.1 404 Not Found", the
			// type is "HTTP" and the code is 404.
			throw new FacebookException(httpResponse.getStatusLine().toString(),
					"HTTP",
					httpResponse.getStatusLine().getStatusCode());
		}
	}

    /**
     * Returns normally when the body holds no recognised error fields, and throws
     * FacebookException when it does.
     */
    private void checkResult(String result) throws JSONException,
            FacebookException {
        // The REST server can answer with a bare boolean; "false" maps to code -1011.
        if (result.equals("false")) {
            throw new FacebookException("request failed",
                    "REQUEST", -1011);
        } else if (result.equals("true")) {
            // org.json accepts the unquoted key, so a bare "true" parses and passes as a success.
            result = "{value : true}";
        }

        // Text that is not a JSON object makes this throw JSONException. request() and
        // digRequest() catch that and return the raw text once the HTTP status has passed.
        JSONObject jsonObj = new JSONObject(result);
        // Graph-style errors nest message and type under "error"; the numeric code comes from a
        // top-level "error_code" when there is one, and otherwise it is 0.
        if (jsonObj.has("error")) {
            JSONObject jsonError = jsonObj.getJSONObject("error");
            if (jsonObj.has("error_code")) {
                throw new FacebookException(jsonError.getString("message"),
                        jsonError.getString("type"),
                        Integer.parseInt(jsonObj.getString("error_code")));
            } else {
                throw new FacebookException(jsonError.getString("message"),
                        jsonError.getString("type"), 0);
            }
        } else {
            // REST-style errors use flat top-level fields, tested in this order. For example,
            // {"error_code":"190","error_msg":"x"} gives message "x" with code 190. A non-numeric
            // error_code makes parseInt throw NumberFormatException, which request() reports as a
            // generic FAIL.
            if (jsonObj.has("error_code") && jsonObj.has("error_msg")) {
                throw new FacebookException(jsonObj.getString("error_msg"), "",
                        Integer.parseInt(jsonObj.getString("error_code")));
            } else if (jsonObj.has("error_code")) {
                throw new FacebookException("request failed", "",
                        Integer.parseInt(jsonObj.getString("error_code")));
            } else if (jsonObj.has("error_msg")) {
                throw new FacebookException(jsonObj.getString("error_msg"));
            } else if (jsonObj.has("error_reason")) {
                throw new FacebookException(jsonObj.getString("error_reason"));
            }
        }
    }

    /**
     * Choose a language code string for the "locale" parameter based on system
     * language setting.
     * 
     * @return the Facebook locale code, "en_US" by default
     */
    private String chooseLangCodeBySystem() {
        // Any language not listed below keeps the en_US default.
        String langCode = "en_US";
        String lang = Locale.getDefault().getLanguage();

        if (lang.equalsIgnoreCase("en")) {
            langCode = "en_US";
        } else if (lang.equalsIgnoreCase("in")) {
            langCode = "id_ID";
        } else if (lang.equalsIgnoreCase("cs")) {
            langCode = "cs_CZ";
        } else if (lang.equalsIgnoreCase("da")) {
            langCode = "da_DK";
        } else if (lang.equalsIgnoreCase("de")) {
            langCode = "de_DE";
        } else if (lang.equalsIgnoreCase("es")) {
            langCode = "es_ES";
        } else if (lang.equalsIgnoreCase("fr")) {
            langCode = "fr_FR";
        } else if (lang.equalsIgnoreCase("it")) {
            langCode = "it_IT";
        } else if (lang.equalsIgnoreCase("hu")) {
            langCode = "hu_HU";
        } else if (lang.equalsIgnoreCase("nl")) {
            langCode = "nl_NL";
        } else if (lang.equalsIgnoreCase("nb")) {
            langCode = "nb_NO";
        } else if (lang.equalsIgnoreCase("pl")) {
            langCode = "pl_PL";
        } else if (lang.equalsIgnoreCase("pt")) {
            // Portuguese and Chinese also depend on the country: only country PT gives pt_PT and
            // only TW gives zh_TW, so Brazil gets pt_BR and Hong Kong gets zh_CN.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("pt")) {
                langCode = "pt_PT";
            } else {
                langCode = "pt_BR";
            }
        } else if (lang.equalsIgnoreCase("ro")) {
            langCode = "ro_RO";
        } else if (lang.equalsIgnoreCase("fi")) {
            langCode = "fi_FI";
        } else if (lang.equalsIgnoreCase("sv")) {
            langCode = "sv_SE";
        } else if (lang.equalsIgnoreCase("el")) {
            langCode = "el_GR";
        } else if (lang.equalsIgnoreCase("ru")) {
            langCode = "ru_RU";
        } else if (lang.equalsIgnoreCase("uk")) {
            langCode = "uk_UA";
        } else if (lang.equalsIgnoreCase("ar")) {
            langCode = "ar_AR";
        } else if (lang.equalsIgnoreCase("th")) {
            langCode = "th_TH";
        } else if (lang.equalsIgnoreCase("zh")) {
            if (Locale.getDefault().getCountry().equalsIgnoreCase("tw")) {
                langCode = "zh_TW";
            } else {
                langCode = "zh_CN";
            }
        } else if (lang.equalsIgnoreCase("ja")) {
            langCode = "ja_JP";
        } else if (lang.equalsIgnoreCase("ko")) {
            langCode = "ko_KR";
        } else if (lang.equalsIgnoreCase("tr")) {
            langCode = "tr_TR";
        }
        return langCode;
    }
	
	/**
	 * Builds the URL by the same rules as request() and adds the token and "format" to the
	 * caller's Bundle as a side effect. A GET returns the full URL with query and locale. Any
	 * other method returns the base URL only, leaving the parameters in the Bundle. A null Bundle
	 * or method throws NullPointerException.
	 */
	public String getFbUrl(String graphPath, Bundle parameters,String httpMethod)
    {
	    if (this.mAccessToken == null) {
            LOG.e(TAG, "Access Token should not be null.");
        }
        parameters.putString("access_token", mAccessToken);
        parameters.putString("format", "json");
        
        String url = graphPath;
        if (graphPath == null) {
            // A null graphPath selects the REST server. Otherwise graphPath is appended to the
            // base URL with no separator, so "/me" becomes the versioned base followed by "/me".
            url = System.getProperty("facebook.rest.url", RESTSERVER_URL);
        }
        else
        {
        	url = System.getProperty("facebook.graph.url", GRAPH_BASE_URL) + graphPath;
        }
        // Add "locale" for all the query
        if(httpMethod.equals("GET")){
        	LOG.d(TAG, "GET request");	
            String reqStr = url+"?"+encodeUrl(parameters);
            String langCode = chooseLangCodeBySystem();
            // The locale is added after the encoded query and is not encoded itself; the codes
            // hold only letters and an underscore.
            reqStr = reqStr + "&locale=" + langCode;
            // The query carries the access token, so only the base URL is logged
        	LOG.d(TAG, "graphPath = "+ url);
            // For a GET the returned value replaces the base URL with the full request string.
            url = reqStr;
        	}
        return url;
    }
	
    /**
	 * Execute query request to the Facebook OAuth2.0 server.
	 * 
	 * @param graphPath
	 *            : Facebook graphPath
	 * @param parameters
	 *            : request parameters
	 * @param httpMethod
	 *            : "GET" or "POST"
	 * @return String : response string
	 * @throws FacebookException
	 */
	public String request(String graphPath, Bundle parameters,
			String httpMethod) throws FacebookException {

		// The token check comes before the Bundle is touched, so a missing token leaves the
		// caller's Bundle unchanged.
		if (this.mAccessToken == null) {
			LOG.e(TAG, "Access Token should not be null.");
			throw new FacebookException("Invalid OAuth 2.0 Access Token",
					"REQUEST", ErrorCode.AME_FB_API_EC_PARAM_ACCESS_TOKEN);
		}

		String result = null;
		// This runs outside the try, so a null Bundle throws NullPointerException to the caller
		// instead of a FacebookException.
		parameters.putString("access_token", mAccessToken);
		parameters.putString("format", "json");
		String url = graphPath;
		if (graphPath == null) {
			url = System.getProperty("facebook.rest.url", RESTSERVER_URL);
		} else {
			url = System.getProperty("facebook.graph.url", GRAPH_BASE_URL) + graphPath;
		}
		try {
			HttpResponse httpResponse = null;
			// The method name is compared case-sensitively, so "get" falls to the final branch and
			// is rejected.
			if (httpMethod.equals("GET")) {
				LOG.d(TAG, "GET request");
				String reqStr = url+"?"+encodeUrl(parameters);
				
				HttpGet httpGetRequest = new HttpGet();
	            // Accept-Encoding: gzip
	            httpGetRequest.addHeader("Accept-Encoding", "gzip");

                // Add "locale" for all the query
                String langCode = chooseLangCodeBySystem();
                reqStr = reqStr + "&locale=" + langCode;
	            
	            // The query carries the access token, so only the base URL is logged
	            LOG.d(TAG, "graphPath = "+ url);
	            httpGetRequest.setURI(URI.create(reqStr));
				// This branch calls checkHttpResult only for a body that is not JSON. Otherwise an error
				// status is caught only if its body carries error fields that checkResult recognises.
				httpResponse = mHttpClient.execute(httpGetRequest);
				
				if (httpResponse == null) {
                    LOG.e(TAG, "httpResponse is null!");
                    throw new FacebookException("HttpResponse is null!",
                            "REQUEST",
                            ErrorCode.FAIL);
                }
				
				// The same read loop appears in every branch. read() returns -1 at end of stream,
				// so "> 0" ends the loop. An IOException while reading is rethrown to the
				// outer handler.
				final char buf[] = new char[256];
			    final StringBuilder stringBuffer = new StringBuilder();
			    int readLen = 0;
				final HttpEntity httpEntity = httpResponse.getEntity();
				Header contentEncode = httpResponse.getFirstHeader("Content-Encoding");
				// The header value is matched case-insensitively. The reader uses the platform
				// default charset, which is UTF-8 on Android.
				if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
                    LOG.d(TAG, "contentEncode:"+contentEncode.getValue());

                    try( final InputStream httpContent = httpEntity.getContent();
                         GZIPInputStream gis = new GZIPInputStream(httpContent);
                         final InputStreamReader inputStreamReader = new InputStreamReader(gis); ) {
                        while ((readLen = inputStreamReader.read(buf)) > 0) {
                            stringBuffer.append(buf, 0, readLen);
                        }
                        result = stringBuffer.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }

				} else {
                    try( final InputStream httpContent = httpEntity.getContent();
                         final InputStreamReader inputStreamReader = new InputStreamReader(
                            httpContent); ) {
                        while ((readLen = inputStreamReader.read(buf)) > 0) {
                            stringBuffer.append(buf, 0, readLen);
                        }
                        result = stringBuffer.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
				}

				// Check Facebook result
				try {
					checkResult(result);
				} catch (JSONException e) {
					checkHttpResult(httpResponse);
					throw e;
				}
				// Releasing the entity runs only after both checks pass; the try-with-resources
				// above has already closed the stream either way.
				if (httpEntity != null) {
				    httpEntity.consumeContent();
				}
				httpResponse.setEntity(null);
			} else if (httpMethod.equals("POST")) {
				LOG.d(TAG, "POST request");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				HttpPost httpPostRequest = new HttpPost();
                // Accept-Encoding: gzip
                httpPostRequest.addHeader("Accept-Encoding", "gzip");
                
				// Check whether "uploadPhoto" exists
				if (parameters.containsKey("uploadPhoto")) {
					File photo = new File(parameters.getString("uploadPhoto"));
					FileEntity entity = new FileEntity(photo, "multipart/form-data");
                    httpPostRequest.setEntity(entity);
					parameters.remove("uploadPhoto");
				}

				for (String key : parameters.keySet()) {
					params.add(new BasicNameValuePair(key, parameters
							.getString(key)));
				}

				// Start the request
				httpPostRequest.setURI(URI.create(url+"?"+encodeUrl(parameters)));
				// The query carries the access token, so only the base URL is logged
				LOG.d(TAG, url+"");
				httpResponse = mHttpClient.execute(httpPostRequest);
				
                final char buf[] = new char[256];
                final StringBuilder stringBuffer = new StringBuilder();
                int readLen = 0;
                final HttpEntity httpEntity = httpResponse.getEntity();
                Header contentEncode = httpResponse.getFirstHeader("Content-Encoding");
                if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
                    // Decode the gzip-encoded response
                    try( final InputStream httpContent = httpEntity.getContent();
                           GZIPInputStream gis = new GZIPInputStream(httpContent); 
                           final InputStreamReader inputStreamReader = new InputStreamReader(gis); ) {
                        while ((readLen = inputStreamReader.read(buf)) > 0) {
                            stringBuffer.append(buf, 0, readLen);
                        }
                        result = stringBuffer.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }

                } else {

                    try( final InputStream httpContent = httpEntity.getContent();
                        final InputStreamReader inputStreamReader = new InputStreamReader(
                            httpContent); ) {
                        while ((readLen = inputStreamReader.read(buf)) > 0) {
                            stringBuffer.append(buf, 0, readLen);
                        }
                        result = stringBuffer.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }

                // Check HTTP result.
                checkHttpResult(httpResponse);
                checkResult(result);
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
                httpResponse.setEntity(null);

			} else {
				LOG.e(TAG, "HTTP method must be specified. (GET or POST)");
				throw new FacebookException(
						"HTTP method must be specified. (GET or POST)",
						"REQUEST",
						ErrorCode.WS_INVALID_PARAMETERS);
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new FacebookException("API Request: ClientProtocolException",
					"HTTP", ErrorCode.WS_INTERNET_CONNECTION_ERROR);
		} catch (SSLException e) {
			throw new FacebookException("API request: SSLException",
					"HTTP", ErrorCode.WS_SSL_EXCEPTION);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FacebookException("API Request: IOException",
					"HTTP", ErrorCode.WS_INTERNET_CONNECTION_ERROR);
		} catch (JSONException e) {
			// Returns the body text read before parsing failed, which lets non-JSON success
			// responses through.
			return result;
		} catch (FacebookException e) {
			e.printStackTrace();
			// Errors from the checks are rebuilt with the same message, type and code after their
			// stack trace is printed.
			throw new FacebookException(e.getMessage(), e.getErrorType(),
					e.getErrorCode());
		} catch (Exception e) {
			// Catches runtime failures inside the try, such as a NumberFormatException from
			// checkResult, and reports them as FAIL.
			e.printStackTrace();
			throw new FacebookException("API request: Exception",
					"REQUEST", ErrorCode.FAIL);
		}

		return result;
	}

	/**
	 * Sends a GET to the REST server with only the caller's parameters: no token, format or locale
	 * is added and the Bundle is not modified. Errors are mapped as in request(), except that a
	 * FacebookException passes through unchanged. A null Bundle yields a URL ending in "?".
	 */
	public String digRequest(Bundle parameters) throws FacebookException {
		LOG.d(TAG, "digRequest()");
		String result = null;
		try {
			final String graphPath = System.getProperty("facebook.rest.url", RESTSERVER_URL) + "?" + encodeUrl(parameters);
			final HttpGet httpRequest = new HttpGet(graphPath); 
            // Accept-Encoding: gzip
			httpRequest.addHeader("Accept-Encoding", "gzip");
			final HttpResponse httpResponse = mHttpClient.execute(httpRequest);
						
			
			final char buf[] = new char[256];
            final StringBuilder stringBuffer = new StringBuilder();
            int readLen = 0;
			final HttpEntity httpEntity = httpResponse.getEntity();
			Header contentEncode = httpResponse.getFirstHeader("Content-Encoding");
			if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
		          LOG.d(TAG, "contentEncode:"+contentEncode.getValue());

                  try( final InputStream httpContent = httpEntity.getContent();
                       GZIPInputStream gis = (new GZIPInputStream(httpContent));
                       final InputStreamReader inputStreamReader = new InputStreamReader(gis); ) {
                      while ((readLen = inputStreamReader.read(buf)) > 0) {
                          stringBuffer.append(buf, 0, readLen);
                      }
                      result = stringBuffer.toString();
                  } catch (IOException e) {
                      e.printStackTrace();
                      throw e;
                  }

            } else {

                try(
                    final InputStream httpContent = httpEntity.getContent();
                    final InputStreamReader inputStreamReader = new InputStreamReader(httpContent); ) {

                    while ((readLen = inputStreamReader.read(buf)) > 0) {
                        stringBuffer.append(buf, 0, readLen);
                    }
                    result = stringBuffer.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
			
			// Check HTTP result.
            checkHttpResult(httpResponse);
            checkResult(result);
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
            httpResponse.setEntity(null);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new FacebookException("API Request: ClientProtocolException",
					"HTTP", ErrorCode.WS_INTERNET_CONNECTION_ERROR);
		} catch (SSLException e) {
			throw new FacebookException("API request: SSLException",
					"HTTP", ErrorCode.WS_SSL_EXCEPTION);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FacebookException("API Request: IOException",
					"HTTP", ErrorCode.WS_INTERNET_CONNECTION_ERROR);
		} catch (JSONException e) {
			return result;
		} catch (FacebookException e) {
			// Rethrown as-is, keeping the original stack trace, unlike request(), which builds a
			// new exception.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FacebookException("API request: Exception",
					"REQUEST" ,ErrorCode.FAIL);
		}
		return result;
	}
	
	public String restRequest(Bundle parameters) throws FacebookException {
		// A missing "method" key throws IllegalArgumentException directly rather than
		// FacebookException; a null Bundle throws NullPointerException here.
		if (!parameters.containsKey("method")) {
			throw new IllegalArgumentException(
					"API method must be specified. "
							+ "(parameters must contain key \"method\" and value). See "
							+ "http://developers.facebook.com/docs/reference/rest/");
		}
		// The null graph path selects the REST server, and request() then adds the token, format
		// and locale to the query.
		return request(null, parameters, "GET");
	}
	
	/**
	 * Writes the bitmap as WEBP at quality 100 whatever the file's extension, and the stream is
	 * closed by try-with-resources. Returns compress's result, or false when opening or writing
	 * throws, after printing the exception.
	 */
	private boolean saveBmp(Bitmap bmp, File filePath) {
		boolean bmpSaved = false;
		try(
		    FileOutputStream out = new FileOutputStream(filePath);) {
			
			bmpSaved = bmp.compress(Bitmap.CompressFormat.WEBP, 100, out);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmpSaved;
	}
}
