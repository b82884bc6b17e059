// Stand-in for Instagram's servers the Instagram code talks to: the OAuth token endpoint
// (oauth/access_token) and API v1's users/self/feed. A small HTTP server on 127.0.0.1 that answers
// only from the codes, users, posts and files it is given, in the JSON shapes of API v1; not
// Instagram's service.
package com.instagram.api;

import com.galdador.android.standin.StandInHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramApiServer {

    /** A user: the signed-in one or the author of a post. */
    public static class User {
        public String id, username, fullName, profilePicture, bio;

        public User(String id, String username, String fullName, String profilePicture) {
            this.id = id;
            this.username = username;
            this.fullName = fullName;
            this.profilePicture = profilePicture;
        }
    }

    /** A post on the signed-in user's feed; caption may be null. createdTime is in Unix seconds. */
    public static class Post {
        public String id, link, caption, imageUrl;
        public long createdTime;
        public User user;
        public int likes, comments;

        public Post(String id, User user, String caption, String imageUrl, long createdTime) {
            this.id = id;
            this.user = user;
            this.caption = caption;
            this.imageUrl = imageUrl;
            this.createdTime = createdTime;
        }
    }

    private final HttpServer mServer;
    private final Map<String, Object[]> mCodes = new HashMap<>();
    private final Map<String, User> mAccessTokens = new HashMap<>();
    private final List<Post> mPosts = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();

    /** Starts serving on 127.0.0.1 on a free port. */
    public InstagramApiServer() throws IOException {
        mServer = StandInHttp.start(this::handle);
    }

    public String url(String path) {
        return StandInHttp.url(mServer, path);
    }

    /** The base the code's "instagram.api.url" setting takes. */
    public String getApiUrl() {
        return url("/v1/");
    }

    /** The address the code's "instagram.token.url" setting takes. */
    public String getTokenUrl() {
        return url("/oauth/access_token");
    }

    public void stop() {
        mServer.stop(0);
    }

    /** An authorization code the token endpoint exchanges once for this access token of this user. */
    public synchronized void addAuthorizationCode(String code, String accessToken, User user) {
        mCodes.put(code, new Object[] {accessToken, user});
    }

    /** A post on the feed; a post without a link gets one on this server. */
    public synchronized void addPost(Post post) {
        if (post.link == null) {
            post.link = url("/p/" + post.id + "/");
        }
        mPosts.add(post);
    }

    /** A file (e.g. a picture) served at this path without a token. */
    public synchronized void addFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        JSONObject answer;
        try {
            synchronized (this) {
                if ("GET".equals(exchange.getRequestMethod()) && mFiles.containsKey(path)) {
                    StandInHttp.send(exchange, 200, null, mFiles.get(path));
                    return;
                }
                if ("POST".equals(exchange.getRequestMethod()) && "/oauth/access_token".equals(path)) {
                    Map<String, String> form = StandInHttp.parseForm(StandInHttp.readBody(exchange));
                    Object[] grant = "authorization_code".equals(form.get("grant_type"))
                            ? mCodes.remove(form.get("code")) : null;
                    if (grant == null) {
                        status = 400;
                        answer = new JSONObject().put("error_type", "OAuthException").put("code", 400)
                                .put("error_message", "No matching code found.");
                    } else {
                        status = 200;
                        User user = (User) grant[1];
                        mAccessTokens.put((String) grant[0], user);
                        answer = new JSONObject().put("access_token", grant[0])
                                .put("user", user(user).put("bio", user.bio == null ? "" : user.bio));
                    }
                } else if ("GET".equals(exchange.getRequestMethod()) && "/v1/users/self/feed".equals(path)) {
                    Map<String, String> query = StandInHttp.query(exchange);
                    if (!mAccessTokens.containsKey(query.get("access_token"))) {
                        status = 400;
                        answer = new JSONObject().put("meta", new JSONObject()
                                .put("error_type", "OAuthAccessTokenException").put("code", 400)
                                .put("error_message", "The access_token provided is invalid."));
                    } else {
                        status = 200;
                        answer = new JSONObject().put("pagination", new JSONObject())
                                .put("meta", new JSONObject().put("code", 200))
                                .put("data", feed(query));
                    }
                } else {
                    status = 404;
                    answer = new JSONObject().put("meta", new JSONObject()
                            .put("error_type", "APINotFoundError").put("code", 404)
                            .put("error_message", "this request does not exist"));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInHttp.send(exchange, status, "application/json; charset=UTF-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The posts newest first; with min_id only those newer than that post; at most count of them. */
    private JSONArray feed(Map<String, String> query) throws JSONException {
        List<Post> posts = new ArrayList<>(mPosts);
        posts.sort((a, b) -> Long.compare(b.createdTime, a.createdTime));
        long after = Long.MIN_VALUE;
        for (Post post : posts) {
            if (post.id.equals(query.get("min_id"))) {
                after = post.createdTime;
            }
        }
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
        JSONArray data = new JSONArray();
        for (Post post : posts) {
            if (data.length() == count || post.createdTime <= after) {
                break;
            }
            JSONObject image = new JSONObject().put("url", post.imageUrl).put("width", 640).put("height", 640);
            data.put(new JSONObject()
                    .put("id", post.id)
                    .put("type", "image")
                    .put("link", post.link)
                    .put("created_time", String.valueOf(post.createdTime))
                    .put("user", user(post.user))
                    .put("caption", post.caption == null ? JSONObject.NULL : new JSONObject()
                            .put("created_time", String.valueOf(post.createdTime))
                            .put("text", post.caption)
                            .put("from", user(post.user)))
                    .put("images", new JSONObject()
                            .put("low_resolution", image)
                            .put("thumbnail", image)
                            .put("standard_resolution", image))
                    .put("likes", new JSONObject().put("count", post.likes))
                    .put("comments", new JSONObject().put("count", post.comments))
                    .put("tags", new JSONArray())
                    .put("location", JSONObject.NULL));
        }
        return data;
    }

    private static JSONObject user(User user) throws JSONException {
        return new JSONObject()
                .put("id", user.id)
                .put("username", user.username)
                .put("full_name", user.fullName)
                .put("profile_picture", user.profilePicture);
    }
}
