// Stand-in for the Facebook Graph API server (graph.facebook.com): a small HTTP server on 127.0.0.1 that answers
// from the user, posts, objects and files it is given, in the Graph's JSON shapes. Not Facebook's server.
package com.facebook.graph;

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

/**
 * Answers GET requests, the path with or without a version prefix such as /v2.2:
 * <ul>
 * <li>/me: the given user; /me/home: the given posts, newest first, those created at or after "since" (Unix
 * seconds), at most "limit";</li>
 * <li>/{id}: a given post or object with that id;</li>
 * <li>"fields=a,b" keeps only the id and those fields of each object ("picture.width(200)" names "picture").</li>
 * </ul>
 * A request whose access_token is not the given token gets an OAuthException (HTTP 400), and an unknown path a
 * GraphMethodException (HTTP 404), as the Graph does. Given files (e.g. pictures) are served by path without a token.
 */
public class GraphServer {

    private final String mToken;
    private JSONObject mMe = new JSONObject();
    private final List<JSONObject> mPosts = new ArrayList<>();
    private final Map<String, JSONObject> mObjects = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private HttpServer mServer;

    /** A server that accepts this access token. */
    public GraphServer(String token) {
        mToken = token;
    }

    public synchronized void setMe(JSONObject me) {
        mMe = me;
    }

    /** A post on the user's home feed; it is also answered by its id. */
    public synchronized void addPost(JSONObject post) {
        mPosts.add(post);
        mObjects.put(post.optString("id"), post);
    }

    /** Any other object, such as an event, answered by its id. */
    public synchronized void addObject(JSONObject object) {
        mObjects.put(object.optString("id"), object);
    }

    public synchronized void addFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    /** Starts on an ephemeral port of 127.0.0.1. */
    public void start() throws IOException {
        mServer = StandInHttp.start(this::handle);
    }

    /** The address of this path on the started server, e.g. http://127.0.0.1:40123/v2.2. */
    public String url(String path) {
        return StandInHttp.url(mServer, path);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInHttp.query(exchange);
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        synchronized (this) {
            try {
                if (mFiles.containsKey(path)) {
                    body = mFiles.get(path);
                    type = "application/octet-stream";
                } else if (!mToken.equals(query.get("access_token"))) {
                    status = 400;
                    body = error("Invalid OAuth access token.", "OAuthException", 190);
                } else {
                    JSONObject answer = answer(path.replaceFirst("^/v\\d+\\.\\d+", ""), query);
                    if (answer == null) {
                        status = 404;
                        body = error("Unsupported get request.", "GraphMethodException", 100);
                    } else {
                        body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        StandInHttp.send(exchange, status, type, body);
    }

    private JSONObject answer(String path, Map<String, String> query) throws JSONException {
        String fields = query.get("fields");
        if (path.equals("/me")) {
            return select(mMe, fields);
        }
        if (path.equals("/me/home")) {
            long since = Long.parseLong(query.getOrDefault("since", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
            List<JSONObject> posts = new ArrayList<>(mPosts);
            posts.sort((a, b) -> Long.compare(b.optLong("created_time"), a.optLong("created_time")));
            JSONArray data = new JSONArray();
            for (JSONObject post : posts) {
                if (post.optLong("created_time") >= since && data.length() < limit) {
                    data.put(select(post, fields));
                }
            }
            return new JSONObject().put("data", data);
        }
        JSONObject object = mObjects.get(path.substring(1));
        return object == null ? null : select(object, fields);
    }

    /** The object itself without "fields"; otherwise only its id and the named fields it has. */
    private static JSONObject select(JSONObject object, String fields) throws JSONException {
        if (fields == null) {
            return object;
        }
        JSONObject selected = new JSONObject().put("id", object.opt("id"));
        for (String field : fields.split(",")) {
            String name = field.split("[.{(]")[0];
            if (object.has(name)) {
                selected.put(name, object.get(name));
            }
        }
        return selected;
    }

    private static byte[] error(String message, String type, int code) throws JSONException {
        JSONObject error = new JSONObject().put("message", message).put("type", type).put("code", code);
        return new JSONObject().put("error", error).toString().getBytes(StandardCharsets.UTF_8);
    }
}
