package com.galdador.android.cps.twitter;

import android.util.Base64;

import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Twitter REST API 1.1. Every request is a GET signed for the signed-in user with
 * OAuth 1.0a (HMAC-SHA1). Tweets become left-page Social cards (CommonData) and users become
 * People. The int results are 0 or more when the call went well, otherwise an ErrorCode value.
 */
public class TwitterAPI {

    private static final String TAG = "TwitterAPI";

    /** Base URL for API requests; the setting twitter.api.url replaces it. */
    private static final String API_BASE_URL = "https://api.twitter.com/1.1";

    /** The app's own key and secret, given when the app is registered with Twitter. */
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /** Web pages opened from a card or a contact; nothing here fetches them. */
    private static final String TWITTER_WEB_URL = "https://twitter.com/";

    private static final String PROVIDER_ICON_RESOURCE_PATH
            = "res://com.galdador.android.home:drawable/ic_lpage_panel_logo_twitter";

    private static final String CREATED_AT_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    /** Connect and read timeout of the requests sent from here, in milliseconds. */
    private static final int TIMEOUT = 20 * 1000;

    private String mAuthToken = "";
    private String mAuthSecret = "";
    private String mUserId = "";

    public void setAuthInfo(String authToken, String authSecret, String userId) {
        mAuthToken = authToken;
        mAuthSecret = authSecret;
        mUserId = userId;
    }

    /**
     * The timeline request: the signed-in user's home timeline when userId is null, otherwise the
     * tweets of that user. A count of 0 and empty ids are left out.
     */
    public HttpGet getHttpGet(String userId, int count, String sinceId, String maxId) {
        Map<String, String> params = new TreeMap<>();
        if (userId != null) {
            params.put("user_id", userId);
        }
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        if (sinceId != null && !sinceId.isEmpty()) {
            params.put("since_id", sinceId);
        }
        if (maxId != null && !maxId.isEmpty()) {
            params.put("max_id", maxId);
        }
        return buildGet(userId == null ? "statuses/home_timeline.json" : "statuses/user_timeline.json",
                params);
    }

    /**
     * Adds a card for every tweet of a timeline answer and returns how many.
     */
    public int getCommonData(String json, List<CommonData> feedList) throws JSONException {
        JSONArray tweets = new JSONArray(json);
        for (int i = 0; i < tweets.length(); i++) {
            feedList.add(parseTweet(tweets.getJSONObject(i)));
        }
        return tweets.length();
    }

    public int getTweet(String feedId, final List<CommonData> feedList) {
        final Map<String, String> params = new TreeMap<>();
        params.put("id", feedId);
        return call("getTweet", new Call() {
            @Override
            public void run() throws IOException, JSONException {
                feedList.add(parseTweet(new JSONObject(execute(buildGet("statuses/show.json", params)))));
            }
        });
    }

    /**
     * Fills people with the user userId, or with the signed-in user when userId is null.
     */
    public int getUserShow(String userId, final People people) {
        final Map<String, String> params = new TreeMap<>();
        params.put("user_id", userId == null ? mUserId : userId);
        return call("getUserShow", new Call() {
            @Override
            public void run() throws IOException, JSONException {
                parseUser(new JSONObject(execute(buildGet("users/show.json", params))), people);
            }
        });
    }

    /**
     * Adds the users that userId follows (the signed-in user when null) as friends, page by page
     * until the answer's next cursor is 0. On a failure the pages read so far stay added.
     */
    public int getStatusesFriends(final List<People> peopleList, String userId) {
        final Map<String, String> params = new TreeMap<>();
        params.put("user_id", userId == null ? mUserId : userId);
        params.put("cursor", "-1");
        return call("getStatusesFriends", new Call() {
            @Override
            public void run() throws IOException, JSONException {
                do {
                    JSONObject page = new JSONObject(execute(buildGet("friends/list.json", params)));
                    JSONArray users = page.getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        People friend = new People();
                        parseUser(users.getJSONObject(i), friend);
                        friend.setIsFriend(true);
                        peopleList.add(friend);
                    }
                    params.put("cursor", page.optString("next_cursor_str", "0"));
                } while (!"0".equals(params.get("cursor")));
            }
        });
    }

    /** A request and the handling of its answer. */
    private interface Call {
        void run() throws IOException, JSONException;
    }

    /**
     * Runs the call and returns ErrorCode.OK, or the code of its failure: no answer, an answer
     * other than 200, or one that is not the JSON expected.
     */
    private int call(String name, Call call) {
        try {
            call.run();
            return ErrorCode.OK;
        } catch (IOException e) {
            LOG.e(TAG, name + ": " + e);
            return ErrorCode.WS_INTERNET_CONNECTION_ERROR;
        } catch (JSONException e) {
            LOG.e(TAG, name + ": " + e);
            return ErrorCode.WS_DATA_PARSE_ERROR;
        }
    }

    private CommonData parseTweet(JSONObject tweet) throws JSONException {
        JSONObject user = tweet.getJSONObject("user");
        CommonData feed = new CommonData();
        feed.setProvider(CommonData.Provider.Twitter.name());
        feed.setCategory(CommonData.Category.Social.name());
        feed.setTitleID(tweet.getString("id_str"));
        feed.setTitle(text(tweet, "text"));
        feed.setAuthorID(text(user, "id_str"));
        feed.setAuthor(text(user, "name"));
        feed.setAuthorIcon(text(user, "profile_image_url_https"));
        try {
            feed.setMajorTime(new SimpleDateFormat(CREATED_AT_FORMAT, Locale.US)
                    .parse(text(tweet, "created_at")).getTime());
        } catch (ParseException e) {
            LOG.e(TAG, "created_at: " + e);
        }
        // The first photo of the tweet, if it has one, is the card's picture.
        JSONObject entities = tweet.optJSONObject("entities");
        JSONArray media = entities == null ? null : entities.optJSONArray("media");
        if (media != null && media.length() > 0) {
            feed.setMajorImage(text(media.getJSONObject(0), "media_url_https"));
        }
        feed.setActionURI(TWITTER_WEB_URL + text(user, "screen_name") + "/status/" + feed.getTitleID());
        feed.setProviderIcon(PROVIDER_ICON_RESOURCE_PATH);
        return feed;
    }

    /**
     * Sets every text field of people, "" where Twitter has no such value, since the provider
     * stores no null text.
     */
    private void parseUser(JSONObject user, People people) throws JSONException {
        people.setServerId(user.getString("id_str"));
        people.setSocialServiceType("Twitter");
        people.setName(text(user, "name"));
        people.setEmail(text(user, "email"));
        people.setPhone("");
        people.setThumbnailUrl(text(user, "profile_image_url_https"));
        // Without the "_normal" suffix the address gives the picture in its original size.
        people.setLargeThumbnailUrl(text(user, "profile_image_url_https").replace("_normal", ""));
        people.setLink(TWITTER_WEB_URL + text(user, "screen_name"));
        people.setDetailInfo(text(user, "description"));
        JSONObject status = user.optJSONObject("status");
        people.setStatus(status == null ? "" : text(status, "text"));
        people.setInterests("");
        people.setCompany("");
        people.setJobTitle("");
        people.setUpdatedTime(System.currentTimeMillis());
    }

    /** The text value of name, "" when it is absent or null. */
    private static String text(JSONObject object, String name) {
        return object.isNull(name) ? "" : object.optString(name);
    }

    private HttpGet buildGet(String path, Map<String, String> params) {
        String url = System.getProperty("twitter.api.url", API_BASE_URL) + "/" + path;
        HttpGet get = new HttpGet(params.isEmpty() ? url : url + "?" + join(params, "&", ""));
        get.addHeader("Authorization", authorization(url, params));
        return get;
    }

    /**
     * The OAuth 1.0a Authorization header of a GET of url with params: the request is signed with
     * the consumer secret and the user's token secret.
     */
    private String authorization(String url, Map<String, String> params) {
        Map<String, String> oauth = new TreeMap<>();
        oauth.put("oauth_consumer_key", CONSUMER_KEY);
        oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_token", mAuthToken);
        oauth.put("oauth_version", "1.0");

        // The signature base: method, URL and every parameter, sorted and encoded.
        Map<String, String> signed = new TreeMap<>(params);
        signed.putAll(oauth);
        String base = "GET&" + encode(url) + "&" + encode(join(signed, "&", ""));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(mAuthSecret))
                    .getBytes("UTF-8"), "HmacSHA1"));
            oauth.put("oauth_signature",
                    Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        return "OAuth " + join(oauth, ", ", "\"");
    }

    /**
     * The parameters as encoded key=value pairs in key order, each value within quote, joined by
     * separator.
     */
    private static String join(Map<String, String> params, String separator, String quote) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(encode(param.getKey())).append('=')
                    .append(quote).append(encode(param.getValue())).append(quote);
        }
        return joined.toString();
    }

    /** Percent-encoding as OAuth wants it (RFC 3986): only letters, digits and -._~ stay. */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the request and returns the body of its answer, which must be 200.
     */
    private String execute(HttpGet get) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) get.getURI().toURL().openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        for (Header header : get.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + get.getURI());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
