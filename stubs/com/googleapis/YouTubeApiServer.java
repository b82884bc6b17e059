// Stand-in for Google's servers the YouTube code talks to: the YouTube Data API v3 (channels,
// activities, playlistItems) and the OAuth 2.0 token endpoint. A small HTTP server on 127.0.0.1
// that answers only from the channels, videos, codes and tokens it is given, in the JSON shapes
// of those services; not Google's service.
package com.googleapis;

import com.galdador.android.standin.StandInHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YouTubeApiServer {

    private static class Channel {
        String id;
        String title;
        String description;
        String publishedAt;
        String thumbnailUrl;
        String uploadId;
        final List<Video> videos = new ArrayList<>();
    }

    private static class Video {
        String id;
        Channel channel;
        String title;
        String description;
        String publishedAt;
        String thumbnailUrl;
    }

    private final HttpServer mServer;
    private final Map<String, Channel> mChannels = new LinkedHashMap<>();
    private final Set<String> mSubscriptions = new HashSet<>();
    private final Set<String> mAccessTokens = new HashSet<>();
    private final Map<String, String[]> mCodes = new HashMap<>();
    private final Map<String, String[]> mRefreshTokens = new HashMap<>();

    /** Starts serving on 127.0.0.1 on a free port. */
    public YouTubeApiServer() throws IOException {
        mServer = StandInHttp.start(this::handle);
    }

    /** The base the code's "youtube.api.url" setting takes. */
    public String getApiUrl() {
        return StandInHttp.url(mServer, "/youtube/v3/");
    }

    /** The address the code's "youtube.token.url" setting takes. */
    public String getTokenUrl() {
        return StandInHttp.url(mServer, "/o/oauth2/token");
    }

    public void stop() {
        mServer.stop(0);
    }

    /** An access token the API accepts (one the sign-in service issued). */
    public synchronized void addAccessToken(String accessToken) {
        mAccessTokens.add(accessToken);
    }

    /**
     * An authorization code the token endpoint exchanges once for these tokens; the refresh token
     * then gets this access token again.
     */
    public synchronized void addAuthorizationCode(String code, String accessToken, String refreshToken,
                                                  int expiresIn) {
        mCodes.put(code, new String[] {accessToken, refreshToken, String.valueOf(expiresIn)});
    }

    /** A channel; its uploads playlist is uploadId. */
    public synchronized void addChannel(String channelId, String title, String description, String publishedAt,
                                        String thumbnailUrl, String uploadId) {
        Channel channel = new Channel();
        channel.id = channelId;
        channel.title = title;
        channel.description = description;
        channel.publishedAt = publishedAt;
        channel.thumbnailUrl = thumbnailUrl;
        channel.uploadId = uploadId;
        mChannels.put(channelId, channel);
    }

    /** A video uploaded by a channel given before; publishedAt as the API writes it, e.g. 2016-01-02T03:04:05.000Z. */
    public synchronized void addVideo(String channelId, String videoId, String title, String description,
                                      String publishedAt, String thumbnailUrl) {
        Video video = new Video();
        video.id = videoId;
        video.channel = mChannels.get(channelId);
        video.title = title;
        video.description = description;
        video.publishedAt = publishedAt;
        video.thumbnailUrl = thumbnailUrl;
        video.channel.videos.add(video);
    }

    /** The signed-in user subscribes to a channel: its uploads appear in the home activities. */
    public synchronized void subscribe(String channelId) {
        mSubscriptions.add(channelId);
    }

    /** The API under /youtube/v3/ and the token endpoint; any other path is not found. */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/youtube/v3/")) {
            handleApi(exchange);
        } else if (path.startsWith("/o/oauth2/token")) {
            handleToken(exchange);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInHttp.query(exchange);
        String endpoint = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
        int status = 200;
        JSONObject answer;
        try {
            synchronized (this) {
                if (!mAccessTokens.contains(query.get("access_token"))) {
                    status = 401;
                    answer = error(401, "Invalid Credentials");
                } else if ("channels".equals(endpoint)) {
                    answer = channels(query);
                } else if ("activities".equals(endpoint)) {
                    answer = activities(query);
                } else if ("playlistItems".equals(endpoint)) {
                    Channel channel = null;
                    for (Channel c : mChannels.values()) {
                        if (c.uploadId.equals(query.get("playlistId"))) {
                            channel = c;
                        }
                    }
                    if (channel == null) {
                        status = 404;
                        answer = error(404, "playlistNotFound");
                    } else {
                        answer = playlistItems(channel, query);
                    }
                } else {
                    status = 404;
                    answer = error(404, "Not Found");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, status, answer);
    }

    private JSONObject channels(Map<String, String> query) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : query.getOrDefault("id", "").split(",")) {
            Channel channel = mChannels.get(id);
            if (channel != null) {
                items.put(new JSONObject()
                        .put("kind", "youtube#channel")
                        .put("id", channel.id)
                        .put("snippet", new JSONObject()
                                .put("title", channel.title)
                                .put("description", channel.description)
                                .put("publishedAt", channel.publishedAt)
                                .put("thumbnails", thumbnails(channel.thumbnailUrl)))
                        .put("contentDetails", new JSONObject()
                                .put("relatedPlaylists", new JSONObject().put("uploads", channel.uploadId))));
            }
        }
        return new JSONObject().put("kind", "youtube#channelListResponse").put("items", items);
    }

    /** The uploads of the subscribed channels, newest first, after publishedAfter if given. */
    private JSONObject activities(Map<String, String> query) throws JSONException {
        List<Video> videos = new ArrayList<>();
        for (String channelId : mSubscriptions) {
            videos.addAll(mChannels.get(channelId).videos);
        }
        videos.sort((a, b) -> Instant.parse(b.publishedAt).compareTo(Instant.parse(a.publishedAt)));
        String after = query.get("publishedAfter");
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (Video video : videos) {
            if (items.length() == max) {
                break;
            }
            if (after == null || Instant.parse(video.publishedAt).isAfter(Instant.parse(after))) {
                items.put(new JSONObject()
                        .put("kind", "youtube#activity")
                        .put("id", "activity-" + video.id)
                        .put("snippet", snippet(video).put("type", "upload"))
                        .put("contentDetails", new JSONObject()
                                .put("upload", new JSONObject().put("videoId", video.id))));
            }
        }
        return new JSONObject().put("kind", "youtube#activityListResponse").put("items", items);
    }

    /** A channel's uploads playlist, newest first. */
    private JSONObject playlistItems(Channel channel, Map<String, String> query) throws JSONException {
        List<Video> videos = new ArrayList<>(channel.videos);
        videos.sort((a, b) -> Instant.parse(b.publishedAt).compareTo(Instant.parse(a.publishedAt)));
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (Video video : videos.subList(0, Math.min(max, videos.size()))) {
            items.put(new JSONObject()
                    .put("kind", "youtube#playlistItem")
                    .put("id", "item-" + video.id)
                    .put("snippet", snippet(video)
                            .put("playlistId", channel.uploadId)
                            .put("resourceId", new JSONObject()
                                    .put("kind", "youtube#video")
                                    .put("videoId", video.id))));
        }
        return new JSONObject().put("kind", "youtube#playlistItemListResponse").put("items", items);
    }

    private static JSONObject snippet(Video video) throws JSONException {
        return new JSONObject()
                .put("publishedAt", video.publishedAt)
                .put("channelId", video.channel.id)
                .put("channelTitle", video.channel.title)
                .put("title", video.title)
                .put("description", video.description)
                .put("thumbnails", thumbnails(video.thumbnailUrl));
    }

    private static JSONObject thumbnails(String url) throws JSONException {
        return new JSONObject().put("default", new JSONObject().put("url", url));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    /** The token endpoint: POST with an authorization_code or refresh_token grant in the form body. */
    private void handleToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInHttp.parseForm(StandInHttp.readBody(exchange));
        int status = 400;
        JSONObject answer;
        try {
            synchronized (this) {
                String grant = "POST".equals(exchange.getRequestMethod()) ? form.get("grant_type") : null;
                String[] tokens = null;
                if ("authorization_code".equals(grant)) {
                    tokens = mCodes.remove(form.get("code"));
                    if (tokens != null) {
                        mRefreshTokens.put(tokens[1], tokens);
                    }
                } else if ("refresh_token".equals(grant)) {
                    tokens = mRefreshTokens.get(form.get("refresh_token"));
                }
                if (tokens == null) {
                    answer = new JSONObject().put("error", "invalid_grant");
                } else {
                    status = 200;
                    mAccessTokens.add(tokens[0]);
                    answer = new JSONObject()
                            .put("access_token", tokens[0])
                            .put("token_type", "Bearer")
                            .put("expires_in", Integer.parseInt(tokens[2]));
                    if ("authorization_code".equals(grant)) {
                        answer.put("refresh_token", tokens[1]);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        StandInHttp.send(exchange, status, "application/json; charset=UTF-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
