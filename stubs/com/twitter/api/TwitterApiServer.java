// Stand-in for the Twitter REST API 1.1 server (api.twitter.com/1.1): a small HTTP server on 127.0.0.1 that answers
// the timeline, tweet, user and friends requests from the tweets and users it is given, in Twitter's JSON shapes.
// Not Twitter's service.
package com.twitter.api;

import com.galdador.android.standin.StandInHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET requests under /1.1:
 * <ul>
 * <li>statuses/home_timeline.json: the given tweets in the order given (newest first), those with an id above
 * since_id and at most max_id, at most count (20 when not given);</li>
 * <li>statuses/show.json?id=: the given tweet with that id_str;</li>
 * <li>users/show.json?user_id=: the given user with that id_str;</li>
 * <li>friends/list.json?user_id=: every other given user, on one page (next_cursor_str "0").</li>
 * </ul>
 * A request whose OAuth Authorization header does not carry the given token gets HTTP 401, an unknown tweet, user or
 * path HTTP 404, each with Twitter's {"errors":[...]} body.
 */
public class TwitterApiServer {

    private final String mToken;
    private final List<JSONObject> mTweets = new ArrayList<>();
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<>();
    private HttpServer mServer;

    /** A server that accepts requests signed with this access token. */
    public TwitterApiServer(String token) {
        mToken = token;
    }

    public synchronized void addTweet(JSONObject tweet) {
        mTweets.add(tweet);
    }

    public synchronized void addUser(JSONObject user) {
        mUsers.put(user.optString("id_str"), user);
    }

    /** Starts on an ephemeral port and returns the API's base address, e.g. http://127.0.0.1:40123/1.1. */
    public String start() throws IOException {
        mServer = StandInHttp.start(this::handle);
        return StandInHttp.url(mServer, "/1.1");
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInHttp.query(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        String body;
        synchronized (this) {
            try {
                if (authorization == null || !authorization.contains("oauth_token=\"" + mToken + "\"")) {
                    status = 401;
                    body = error(32, "Could not authenticate you.");
                } else {
                    body = answer(path, query);
                    if (body == null) {
                        status = 404;
                        body = error(34, "Sorry, that page does not exist.");
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        StandInHttp.send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The answer's body, or null for an unknown path or id. */
    private String answer(String path, Map<String, String> query) throws JSONException {
        switch (path) {
            case "/1.1/statuses/home_timeline.json": {
                BigInteger since = new BigInteger(query.getOrDefault("since_id", "0"));
                String maxId = query.get("max_id");
                int count = Integer.parseInt(query.getOrDefault("count", "20"));
                JSONArray tweets = new JSONArray();
                for (JSONObject tweet : mTweets) {
                    BigInteger id = new BigInteger(tweet.getString("id_str"));
                    if (id.compareTo(since) > 0 && (maxId == null || id.compareTo(new BigInteger(maxId)) <= 0)
                            && tweets.length() < count) {
                        tweets.put(tweet);
                    }
                }
                return tweets.toString();
            }
            case "/1.1/statuses/show.json":
                for (JSONObject tweet : mTweets) {
                    if (tweet.getString("id_str").equals(query.get("id"))) {
                        return tweet.toString();
                    }
                }
                return null;
            case "/1.1/users/show.json": {
                JSONObject user = mUsers.get(query.get("user_id"));
                return user == null ? null : user.toString();
            }
            case "/1.1/friends/list.json": {
                JSONArray users = new JSONArray();
                for (Map.Entry<String, JSONObject> user : mUsers.entrySet()) {
                    if (!user.getKey().equals(query.get("user_id"))) {
                        users.put(user.getValue());
                    }
                }
                return new JSONObject().put("users", users).put("next_cursor_str", "0")
                        .put("previous_cursor_str", "0").toString();
            }
            default:
                return null;
        }
    }

    private static String error(int code, String message) throws JSONException {
        JSONObject error = new JSONObject().put("code", code).put("message", message);
        return new JSONObject().put("errors", new JSONArray().put(error)).toString();
    }
}
