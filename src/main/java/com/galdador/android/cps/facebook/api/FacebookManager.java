/*
 * Connects a Facebook account on the device to the Graph API and turns its posts, inline comments,
 * standalone comments and events into app objects. setAuthInfo loads the saved token into this
 * manager and its FacebookAPI. getFeeds then picks a graph path, adds date_format=U and queues a
 * Volley FacebookGetFeedsRequest that receives this manager and the caller's lists.
 * parseActivityFeeds parses posts into CommonData rows, skipping ids already listed or stored,
 * then makes a second attachments request to fill in images. writeDataToLeftPageProvider inserts
 * the rows through greenDAO and advances the stored last-feed time, which getMePosts turns into
 * its since value. Parsing shares the mFacebookInstalled and mIndex fields, and every Graph error
 * is mapped to an ErrorCode by parseException.
 */
package com.galdador.android.cps.facebook.api;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.android.cps.AccountsUtility;
import com.galdador.android.cps.Command;
import com.galdador.android.cps.Constants;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.facebook.command.FacebookGetFeedsRequest;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.cps.provider.Event;
import com.galdador.android.cps.provider.FacebookEvent;
import com.galdador.android.cps.provider.Feed;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager extends AbstractServiceManager {

    private static final String TAG = "FacebookManager";

    /**
     * Stored on every parsed feed as its provider icon, just before the feed is added to the list.
     */
    private static final String PROVIDER_ICON_RESOURCE_PATH
            = "res://com.galdador.android.home:drawable/ic_lpage_panel_logo_facebook";

    private FacebookAPI mFacebookApi;

    private AccountManager mAccountManager;

    private AccountsUtility mAccountsUtility;

    private Bundle mAuthInfo;

    /**
     * Set only by setAuthInfo from the saved account; getLoginUserId does not read it and queries
     * the account store instead.
     */
    private String mLoginUserId;

    /**
     * Backed by the "fb_account_preferences" store; holds the token, the user id and the last feed
     * created time shared by getMePosts and writeDataToLeftPageProvider.
     */
    private SocialAccountManager mSocialAccountManager;

    /**
     * Appended by parseBirthday to a birthday string that has no comma, so a month-and-day value
     * still parses with a year.
     */
    private final String FIELD_BIRTHDAY_MAX_YEAR = ", 2036";

    /**
     * Refreshed by updateFacebookInstalled at the start of each parseActivityFeeds call and read
     * by the URI builders to choose between an app link and a web link.
     */
    private boolean mFacebookInstalled = false;

    /**
     * Filled by buildFbPostUrl with the user id first and the post id second.
     */
    private static final String FbPostUrl = "http://www.facebook.com/%s/posts/%s";

    /**
     * Cursor into the feed list for the attachments pass: reset to 0 before the pass, then moved
     * just past each feed that gets an image, so the next search starts after the last hit.
     */
    private int mIndex = 0;
    private static final String ISO_8601_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The token is not set here, so setAuthInfo must run before any Graph request made through
     * mFacebookApi.
     */
    public FacebookManager(Context context) {
        super(context);

        mAccountManager = (AccountManager) getContext().getSystemService(
                Context.ACCOUNT_SERVICE);
        mFacebookApi = new FacebookAPI();
        mAccountsUtility = new AccountsUtility(context);
        mSocialAccountManager = new SocialAccountManager(context, "fb_account_preferences");
    }

    /**
     * Static: builds its own SocialAccountManager and FacebookAPI from the saved token and blocks
     * on a single /me request for the cover and a 200 by 200 profile picture.
     */
    public static Bundle getThumbnailAndCoverUrl(Context context) {
        LOG.d(TAG, "getThumbnailAndCoverUrl");
        Bundle data = new Bundle();
        SocialAccountManager mSocialAccountManager = new SocialAccountManager(context);

        FacebookAPI facebookApi = new FacebookAPI();
        String authToken = mSocialAccountManager.getAuthToken();
        facebookApi.setAccessToken(authToken);
        String graphPath = "/me";
        Bundle parameters = new Bundle();
        parameters.putString("fields", "cover,picture.width(200).height(200)");
        try {
            String result = facebookApi.request(graphPath, parameters, "GET");
            LOG.d(TAG, "result:" + result);
            JSONObject fbjson = new JSONObject(result);

            if (fbjson.has("cover")) {
                JSONObject cover = fbjson.getJSONObject("cover");
                if (cover.has("source")) {
                    String cover_url = cover.optString("source", "");
                    // Only a changed URL is saved back and reported; an unchanged cover leaves the
                    // key out of the result. The stored cover URL must be non-null for this equals
                    // call.
                    if (!mSocialAccountManager.getCoverUrl().equals(cover_url)) {
                        LOG.d(TAG, "Cover has changed: " + cover_url);
                        mSocialAccountManager.setCoverUrl(cover_url);
                        data.putString("cover", cover_url);
                    }
                }
            }

            if (fbjson.has("picture")) {
                JSONObject picture = fbjson.getJSONObject("picture");
                if (picture.has("data")) {
                    JSONObject thumbnail = picture.getJSONObject("data");
                    // Empty or missing url values are ignored, so a blank stored thumbnail is
                    // never overwritten with another blank.
                    if (!TextUtils.isEmpty(thumbnail.optString("url", ""))) {
                        String thumbnail_url = thumbnail.optString("url", "");
                        if (!mSocialAccountManager.getThumbnailUrl().equals(thumbnail_url)) {
                            LOG.d(TAG, "Thumbnail has changed: " + thumbnail_url);
                            mSocialAccountManager.setThumbnailUrl(thumbnail_url);
                            data.putString("thumbnail", thumbnail_url);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FacebookException e) {
            LOG.e(TAG, "FacebookException:"
                    + e.getErrorType() + " " + e.getErrorCode() + ":" + e.getMessage());
            e.printStackTrace();
        }

        // Returns null when neither URL changed, and also after a Graph or JSON failure, so a
        // caller cannot tell those two cases apart.
        if (!data.containsKey("cover") && !data.containsKey("thumbnail")) {
            data = null;
        }

        return data;
    }

    @Override
    public void setAuthInfo() {
        // Without saved login info nothing is set, and the API keeps whatever token it already
        // had.
        if (!this.mSocialAccountManager.checkLoginInfo()) {
            LOG.i(TAG,"There is no account login, please login first.");
        } else {
            String accessToken = mSocialAccountManager.getAuthToken();
            mLoginUserId = mSocialAccountManager.getUserId();

            // The token goes both to the base class and to the FacebookAPI used for requests in
            // this class.
            setAccessToken(accessToken);
            mFacebookApi.setAccessToken(accessToken);
        }
    }

    @Override
    public int login() {
        // No Activity is passed to addAccount, so the authenticator's login screen comes back as
        // KEY_INTENT instead of being shown. The callback starts it, and FLAG_ACTIVITY_NEW_TASK is
        // needed because the context need not be an Activity.
        AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
            public void run(AccountManagerFuture<Bundle> future) {
                LOG.e(TAG, "add account future run: ");
                try {
                    Bundle bundle = future.getResult();
                    Intent launch = (Intent) bundle.getParcelable(AccountManager.KEY_INTENT);
                    if (launch != null) {
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(launch);
                    }
                } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                    e.printStackTrace();
                }
            }
        };

        // This account type string must match the one removed in logout and the one looked up in
        // getLoginUserId.
        mAccountManager.addAccount("com.facebook.auth.login", null, null, null, null,
                callback, null);

        // Returns 0 at once, which means only that the request was queued, not that login has
        // finished.
        return 0;
    }

    @Override
    public int logout() {

        LOG.e(TAG, "remove Account:");
        mAccountsUtility.removeAccount("com.facebook.auth.login");
        return 0;
    }

    /**
     * Maps the literal text "null" to an empty string and passes any other value through. A null
     * argument throws.
     */
    private String convertToEmptyString(String string) {
        return (string.equals("null")) ? "" : string;
    }

    /**
     * Parses an English medium-style date and returns seconds since the epoch, for example
     * 86,400,000 ms becomes 86,400. A parse failure returns 0, so 0 also stands for an unknown
     * birthday.
     */
    private long parseBirthday(String birthday) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        long birthdayMillis = 0;

        try {
            if (birthday.contains(",")) {
                Date date = format.parse(birthday);
                birthdayMillis = date.getTime() / 1000;
            } else {
                Date date = format.parse(birthday + FIELD_BIRTHDAY_MAX_YEAR);
                birthdayMillis = date.getTime() / 1000;
            }
        } catch (ParseException e) {
            return 0;
        }
        return birthdayMillis;
    }

    /**
     * Parse to Unix time
     * 
     * @param date_time 2015-05-12T15:08:00+0800 to unix time
     */
    private long parseToUnixTime(String date_time) throws ParseException {
        SimpleDateFormat dateFormat; // 2015-05-12T15:08:00+0800

        // Length picks the pattern. A date-only value is exactly 10 characters and uses
        // yyyy-MM-dd, while anything longer must carry time and zone offset. Both patterns use the
        // default locale, and the result is in seconds.
        if (date_time.length() > 10) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        Date date = dateFormat.parse(date_time);
        return date.getTime() / 1000;
    }

    private String getThumbnailById(String id) {
        // The host part can be overridden by the facebook.picture.url system property; for example
        // id 42 yields the host followed by /42/picture.
        return System.getProperty("facebook.picture.url", "https://graph.facebook.com") + "/" + id + "/picture";
    }

    /**
     * Returns an empty string when the object is null, lacks a message, or holds the text "null".
     */
    private String getStatusMessage(JSONObject status) throws JSONException {
        return (status != null && status.has("message")) ? convertToEmptyString(status
                .optString("message")) : "";
    }

    @Override
    public int getSocialServiceType() {
        return Constants.SOCIAL_SERVICE_TYPE_FACEBOOK;
    }

    @Override
    public String getSocialContentType() {
        return Constants.SOCIAL_CONTENT_TYPE_FACEBOOK;
    }

    private String buildFbPostUrl(String userId, String postId) {
        return String.format(FbPostUrl, userId, postId);
    }

    /**
     * Runs in two passes over already-fetched JSON. The first builds one CommonData per new post
     * id, adds inline comments to coms and may make one extra synchronous request per event post.
     * The second repeats the request with fields=attachments to set images. Returns 0 or an
     * ErrorCode.
     */
    public int parseActivityFeeds(String result, List<CommonData> feeds, Bundle parameters,
            List<Comment> coms, String graphPath) throws JSONException {
        // With a feedId the response is a single post object rather than a page with a data array,
        // so it is wrapped into a one-element array.
        boolean parseFeedId = parameters.containsKey("feedId");

        try {

            LOG.d(TAG, "result:" + result);
            JSONObject jsonresult = new JSONObject(result);
            JSONArray data = new JSONArray();
            if (parseFeedId) {
                data.put(jsonresult);
            } else {
                data = jsonresult.getJSONArray("data");
            }
            // Checked once per call, before any action URI is built in the loop.
            updateFacebookInstalled();

            for (int i = 0, n = data.length(); i < n; i++) {
                JSONObject status = data.optJSONObject(i);
                CommonData feed = new CommonData();

                feed.setProvider(CommonData.Provider.Facebook.name());
                feed.setCategory("Social");

                //feed ID setting

                feed.setTitleID(status.optString("id"));

                //uniform and remove duplicates
                if (!checkSameFeedId(feed.getTitleID(), feeds) &&
                                !checkFeedInProvider(feed.getTitleID())) {

                    // Each post is expected to carry a from object; the author id, name, category
                    // and avatar URL all come from it.
                    JSONObject from = status.optJSONObject("from");
                    feed.setClassification(from.optString("category"));
                    feed.setAuthorID(from.optString("id"));
                    feed.setAuthor(from.optString("name"));
                    feed.setAuthorIcon(getThumbnailById((from.optString("id"))));

                    feed.setTitle(status.optString("message"));

                    // Falls back to the story text only when message is empty and story is not.
                    if(status.optString("message").equals("") && !status.optString("story").equals("")) {
                        feed.setTitle(status.optString("story"));
                    }

                    try {
                        // getFeeds asks for date_format=U, so times arrive as Unix seconds and are
                        // stored in milliseconds: 1,500,000,000 becomes 1,500,000,000,000. A
                        // missing field gives 0.
                        feed.setMajorTime(status.optLong("created_time") * 1000);
                        feed.setMinorTime(status.optLong("updated_time") * 1000);
                    } catch (Exception e) {
                        Log.e(TAG, "created_time: " + feed.getMajorTime());
                        Log.e(TAG, "updated_time: " + feed.getMinorTime());
                        e.printStackTrace();
                    }

                    //If there is one photo in this feed. The field will be an url
                    //of the photo. Or the field is empty.
                    feed.setMajorImage(status.optString("picture"));
                    //feed original source
                    feed.setOriginalSource(status.optString("link"));

                    feed.setContent(status.optString("name"));

                    status.optJSONArray("actions");
                    String feedType = status.optString("type");

                    JSONObject placeJson = status.optJSONObject("place");

                    if (placeJson != null) {
                        feed.setLocationInfo(placeJson.optString("id"));
                        // The second call overwrites the first, so the stored value is the whole
                        // place object as JSON text.
                        feed.setLocationInfo(placeJson.toString());
                    }

                    // Inline comments are linked to the post by its id; like state is set to false
                    // and 0 because this response is not read for it.
                    JSONObject comments = status.optJSONObject("comments");

                    if (comments != null) {
                        JSONArray data2 = comments.optJSONArray("data");
                        if (data2 != null) {
                            for (int j = 0, m = data2.length(); j < m; j++) {
                                JSONObject jsonObject = data2.getJSONObject(j);
                                Comment comment = new Comment();
                                comment.setBelongServerId(status.optString("id"));
                                // Time, author, message and id come from the comment entry.
                                // Created time stays in seconds here, unlike the feed times.
                                comment.setCreatedTime(jsonObject.optLong("created_time"));
                                JSONObject from2 = jsonObject.optJSONObject("from");
                                comment.setFromUserId(from2.optString("id"));
                                comment.setFromUserName(from2.optString("name"));
                                comment.setFromUserThumbnail(getThumbnailById((from2
                                        .optString("id"))));
                                comment.setIsLike(false);
                                comment.setLikesCount(0);
                                comment.setMessage(jsonObject.optString("message"));
                                comment.setServerId(jsonObject.optString("id"));
                                comment.setSocialServiceType("facebook");
                                coms.add(comment);
                            }
                        }
                    }

                    // Uses the mFacebookInstalled value set at the top of this call.
                    feed.setActionURI(parseToUriString(feed.getTitleID()));

                    // Event posts that link to an events page trigger a synchronous request for
                    // the event object. Its name, start time and the "events" classification then
                    // replace the post's values.
                    if (feedType.equals("event") && feed.getOriginalSource().contains("www.facebook.com/events")) {
                        String objectId = status.optString("object_id", "");
                        // Read event open graph data
                        if (!TextUtils.isEmpty(objectId)) {
                            String eventGraphPath = "/" + objectId;
                            Bundle eventParameters = new Bundle();
                            eventParameters.putString("date_format", "U");
                            String eventResult = mFacebookApi.request(eventGraphPath, eventParameters, "GET");
                            JSONObject event = new JSONObject(eventResult);
                            JSONObject host = event.optJSONObject("owner");

                            try {
                                StringBuilder message = new StringBuilder();
                                if (host != null) {
                                    message.append("Hosted by ");
                                    message.append(host.getString("name"));
                                }

                                if (!event.optString("location").equals("")) {
                                    message.append("\n");
                                    message.append("At ").append(event.getString("location"));
                                }

                                feed.setContent(event.getString("name"));
                                // A ParseException only ends this block; the content set just
                                // before it keeps the event name, and the feed is still added.
                                feed.setMinorTime(parseToUnixTime(event.getString("start_time")) * 1000);
                                feed.setClassification("events");
                                LOG.d(TAG, String.valueOf(parseToUnixTime(event.getString("start_time"))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    feed.setProviderIcon(PROVIDER_ICON_RESOURCE_PATH);
                    feed.setBookmarked(false);
                    feed.setDeleted(false);

                    // Only posts that passed both duplicate checks reach this line.
                    feeds.add(feed);
                }
            }

        } catch (FacebookException e) {
            // A Graph error in the first pass is only logged and the method goes on to the
            // attachments pass; a JSON error instead returns WS_DATA_PARSE_ERROR at once.
            LOG.e(TAG, "FacebookException:"
                    + e.getErrorType() + " " + e.getErrorCode() + ":" + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorCode.WS_DATA_PARSE_ERROR;
        }

        int ret = 0;
        try {

            // Overwrites any fields entry in the caller's Bundle, which stays changed after
            // return. The same path and other parameters are re-sent so the response lists the
            // same posts.
            parameters.putString("fields", "attachments");
            result = mFacebookApi.request(graphPath, parameters, "GET");
            LOG.d(TAG, "Url result:" + result);
            JSONObject jsonresult = new JSONObject(result);
            JSONArray data = new JSONArray();
            if (parseFeedId) {
                data.put(jsonresult);
            } else {
                data = jsonresult.getJSONArray("data");
            }
            // Matching starts from the head of the list and moves forward, so the second response
            // is assumed to list posts in the same order as the feeds list.
            mIndex = 0;
            for (int i = 0, n = data.length(); i < n; i++) {
                JSONObject status = data.optJSONObject(i);
                String feedId = status.optString("id");
                JSONObject attachments = status.optJSONObject("attachments");

                // The same list comes back with images set in place; reassigning the local
                // variable does not replace the caller's list.
                feeds = parseAttachmentsUrl(feeds, feedId, attachments);
            }
        } catch (FacebookException e) {
            LOG.e(TAG, "FacebookException:"
                    + e.getErrorType() + " " + e.getErrorCode() + ":" + e.getMessage());
            e.printStackTrace();
            // The return value reflects only this pass, so a logged first-pass Graph error still
            // ends in 0 if this pass succeeds.
            ret = parseException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = ErrorCode.WS_DATA_PARSE_ERROR;
        }

        return ret;
    }

    @Override
    public void getFeeds(final List<CommonData> feedList,final List<Comment> coms,
                         Bundle parameters, final Command.CommandStatusCallback callback, final Bundle bundle) {

        // Work here is asynchronous: the method returns once the request is queued, and the
        // outcome is reported later through callback.
        long begin_time = System.currentTimeMillis();

        LOG.d(TAG, "getFeeds(" + feedList + ", " + parameters + ")\n");

        if (parameters == null) {
            parameters = new Bundle();
        }

        boolean parseFeedId = parameters.containsKey("feedId");
        // Path precedence, lowest first: /me/home, then targetId's feed when it is non-null, then
        // feedId, then user_posts.
        String graphPath = "/me/home";

        if (parameters.containsKey("targetId")) {
            if (parameters.getString("targetId") == null) {
                graphPath = "/me/home";
            } else {
                graphPath = "/" + parameters.getString("targetId") + "/feed";
            }
        }
        if (parseFeedId) {
            graphPath = "/" + parameters.getString("feedId");
        }
        // The user_posts value itself becomes the path. It is removed so the later getFbUrl call
        // and the request no longer see it among the parameters.
        if (parameters.containsKey("user_posts")) {
            LOG.i(TAG, "/me/posts");
            graphPath = parameters.getString("user_posts");  // get my post
            parameters.remove("user_posts");
        }

        LOG.d(TAG, "graphPath ------" + graphPath);
        // Requests Unix-second timestamps, which parseActivityFeeds multiplies by 1000.
        parameters.putString("date_format", "U");

        String strUrl = this.mFacebookApi.getFbUrl(graphPath, parameters, "GET");
        // Any network or parse error reported by Volley maps to fail with the caller's original
        // list and bundle.
        Response.ErrorListener facebookGetFeedsRequestErrorListener  = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onfacebookErrorResponse error:" + error.toString());
                callback.fail(feedList, bundle);
            }
        };

        Response.Listener<List<CommonData>> facebookGetFeedsRequestListener
                = new Response.Listener<List<CommonData> >() {
            @Override
            public void onResponse(List<CommonData> data) {
                Log.d(TAG, "facebookGetFeedsRequest finish: data size: " + data.size());

                final List<CommonData> comonDataList = data;
                // The database write runs on a WorkRunnablePool thread instead of in the response
                // callback. An empty result skips the write and still counts as success, and both
                // callbacks receive feedList rather than the parsed data.
                WorkRunnablePool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (comonDataList.size() > 0 && !writeDataToLeftPageProvider(comonDataList)) {
                            callback.fail(feedList, bundle);
                            return;
                        }

                        callback.success(feedList, bundle);
                    }
                });
            }
        };


        // The request receives this manager together with the same list, parameter, comment and
        // path values that parseActivityFeeds takes.
        FacebookGetFeedsRequest twitterGetFeedsRequest = new FacebookGetFeedsRequest(
                strUrl, null, facebookGetFeedsRequestListener,
                facebookGetFeedsRequestErrorListener, feedList, this,
                parameters, coms, graphPath);
        VolleyManager.getsRequestQueueInstance(getContext()).add(twitterGetFeedsRequest);


        // Measures only building and queuing the request, since add returns without waiting for
        // the network.
        long use_time = System.currentTimeMillis() - begin_time;
        LOG.d(TAG, "Get feeds complete! cost " + use_time + " ms");
    }

    /** get feeds for own user **/
    public void getMePosts(final List<CommonData> feedList, final List<Comment> coms,
                           final Command.CommandStatusCallback callback, final Bundle bundle) {
        Bundle parameters = new Bundle();
        parameters.putString("user_posts", "/me/posts");

        parameters.putString("limit", "10");

        long last_created_time = this.mSocialAccountManager.getLastFeedCreatedTime();
        // The stored time is in milliseconds, so it is turned into seconds plus one to skip the
        // newest saved post. For example 1,500,000,000,000 gives since=1,500,000,001, and a stored
        // 0 gives since=1.
        long since = last_created_time / 1000 + 1;
        parameters.putString("since", String.valueOf(since));
        getFeeds(feedList, coms, parameters, callback, bundle);
    }

    @Override
    public int getComments(String feedId, List<Comment> coms, Bundle parameters) {

        LOG.d(TAG, "getComments(" + feedId + "," + coms + ", " + parameters + ")");

        int ret = 0;
        int likesCount;
        boolean parseCommentId = parameters.containsKey("commentId");
        String graphPath = "";

        if (parseCommentId) {
            graphPath = "/" + parameters.getString("commentId");
        } else {
            graphPath = "/" + feedId + "/comments";
        }

        try {
            String result = mFacebookApi.request(graphPath, parameters, "GET");
            LOG.d(TAG, "result:" + result);
            JSONObject jsonresult = new JSONObject(result);
            JSONArray data = new JSONArray();
            if (parseCommentId) {
                data.put(jsonresult);
            } else {
                data = jsonresult.optJSONArray("data");
            }

            for (int i = 0, n = data.length(); i < n; i++) {
                JSONObject jsonObject = data.optJSONObject(i);

                Comment comment = new Comment();
                comment.setSocialServiceType("facebook");
                comment.setServerId(jsonObject.optString("id"));
                // The parent id is always the feedId argument, even in commentId mode.
                comment.setBelongServerId(feedId);

                JSONObject from = jsonObject.optJSONObject("from");

                comment.setFromUserId(from.optString("id"));
                comment.setFromUserName(from.optString("name"));
                comment.setFromUserThumbnail(getThumbnailById(from.optString("id")));
                comment.setMessage(jsonObject.optString("message"));
                // Created time stays in seconds here, as it does for inline comments in
                // parseActivityFeeds.
                comment.setCreatedTime(jsonObject.optLong("created_time"));

                // optInt and optBoolean give 0 and false when likes or user_likes is missing.
                likesCount = jsonObject.optInt("likes");
                comment.setLikesCount(likesCount);

                boolean userLikes = jsonObject.optBoolean("user_likes");
                comment.setIsLike(userLikes);

                coms.add(comment);
            }
        } catch (FacebookException e) {
            LOG.e(TAG, "FacebookException:"
                    + e.getErrorType() + " " + e.getErrorCode() + ":" + e.getMessage());
            e.printStackTrace();
            ret = parseException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = ErrorCode.WS_DATA_PARSE_ERROR;
        }

        return ret;
    }

    /** Maps a Facebook error type and code to this manager's result code. */
    private int parseException(FacebookException e) {
        // This starting value survives only for an HTTP error whose code matches none of its
        // cases; every other branch assigns ret.
        int ret = ErrorCode.WS_INTERNET_CONNECTION_ERROR;
        switch (e.getErrorType()) {
            case "REQUEST":
                switch (e.getErrorCode()) {
                    case ErrorCode.WS_INVALID_PARAMETERS:
                    case ErrorCode.AME_FB_API_EC_PARAM:
                        ret = ErrorCode.WS_INVALID_PARAMETERS;
                        break;
                    case ErrorCode.AME_FB_API_EC_PARAM_ACCESS_TOKEN:
                        ret = ErrorCode.WS_AUTH_EXPIRED;
                        break;
                    default:
                        ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        break;
                }
                break;
            case "OAuthException":
                switch (e.getErrorCode()){
                    // For OAuth code 0 the message text decides the result; substrings are tested
                    // in order and the first match wins.
                    case 0:
                        if(e.getMessage().contains("has not authorized")){
                            ret = ErrorCode.WS_AUTH_VALIDATE_FAIL;
                        }else if(e.getMessage().contains("Session has expired")){
                            ret = ErrorCode.WS_AUTH_EXPIRED;
                        }else if(e.getMessage().contains("the user has changed the password")){
                            ret = ErrorCode.WS_AUTH_PASSWORD_CHANGE;
                        }else{
                            ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        }
                        break;
                    default:
                        ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        break;
                }
                break;
            case "AUTH":
                switch (e.getErrorCode()) {
                    case ErrorCode.AME_FB_API_EC_AUTH_EMAIL:
                    case ErrorCode.AME_FB_API_EC_AUTH_LOGIN:
                        ret = ErrorCode.WS_LOGIN_ERROR;
                        break;
                    case ErrorCode.AME_FB_API_EC_PARAM_ACCESS_TOKEN:
                        ret = ErrorCode.WS_AUTH_EXPIRED;
                        break;
                    case ErrorCode.WS_DATA_PARSE_ERROR:
                        ret = ErrorCode.WS_DATA_PARSE_ERROR;
                        break;
                    default:
                        ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        break;
                }
                break;
            case "HTTP":
                switch (e.getErrorCode()) {
                    case ErrorCode.WS_AUTH_EXPIRED:
                    case ErrorCode.AME_FB_API_EC_PARAM_ACCESS_TOKEN:
                        ret = ErrorCode.WS_AUTH_EXPIRED;
                        break;
                    case ErrorCode.AME_FB_API_EC_PARAM:
                        ret = ErrorCode.WS_INVALID_PARAMETERS;
                        break;
                    case ErrorCode.AME_FB_API_EC_BAD_REQUEST:
                        ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        break;
                    case ErrorCode.AME_FB_API_EC_REQUEST_TIMEOUT:
                        ret = ErrorCode.WS_REQUEST_TIMEOUT;
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (e.getErrorCode()) {
                    case ErrorCode.AME_FB_API_EC_PARAM_ACCESS_TOKEN:
                        ret = ErrorCode.WS_AUTH_EXPIRED;
                        break;
                    case ErrorCode.AME_FB_API_EC_FORBIDDEN_ACTION:
                        ret = ErrorCode.WS_ACTION_NOT_PERMITTED;
                        break;
                    case ErrorCode.AME_FB_API_EC_AUTH_EMAIL:
                    case ErrorCode.AME_FB_API_EC_AUTH_LOGIN:
                    case ErrorCode.AME_FB_API_EC_PARAM:
                        ret = ErrorCode.WS_INVALID_PARAMETERS;
                        break;
                    case ErrorCode.AME_FB_API_EC_MESSAGE_TOO_LONG:
                        ret = ErrorCode.WS_MESSAGE_TOO_LONG;
                        break;
                    default:
                        ret = ErrorCode.WS_REMOTE_EXCEPTION;
                        break;
                }
                break;
        }

        return ret;
    }

    @Override
    public int getEvents(String calendarId, List<Event> events, Bundle parameters) {
        try {
            String graphPath = "/me/events";
            String result = mFacebookApi.request(graphPath, parameters, "GET");
            // parse json
            LOG.d(TAG, "event result = " + result);
            JSONObject json_result = new JSONObject(result);
            // Get events
            JSONArray event_array = json_result.getJSONArray("data");

            // Any missing field or bad date stops the loop, and events already added are kept. An
            // error code is returned on failure.
            for (int i = 0; i < event_array.length(); i++) {
                JSONObject jsonObject = event_array.getJSONObject(i);
                FacebookEvent event = new FacebookEvent(
                        jsonObject.getString("id"),
                        jsonObject.getString("name"),
                        parseToUnixTime(jsonObject.getString("start_time")),
                        parseToUnixTime(jsonObject.getString("end_time")),
                        jsonObject.getString("location"),
                        jsonObject.getString("rsvp_status"));

                LOG.d(TAG, "id = " + event.getEventId());
                LOG.d(TAG, "name = " + event.getName());
                LOG.d(TAG, "startTime = " + event.getStartTime());
                LOG.d(TAG, "endTime = " + event.getEndTime());
                LOG.d(TAG, "location = " + event.getLocation());
                LOG.d(TAG, "rsvp_status = " + event.getRsvpStatus());
                events.add(event);
            }
        } catch (FacebookException e) {
            e.printStackTrace();
            return parseException(e);
        } catch (ParseException e) {
            e.printStackTrace();
            return ErrorCode.WS_DATA_PARSE_ERROR;
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.d(TAG, "parse JSON wrong exception");
            return ErrorCode.WS_DATA_PARSE_ERROR;
        }

        return 0;
    }

    @Override
    public String getLoginUserId() {
        // Reads user_id from the stored auth info of the account, not from mLoginUserId.
        return this.mAccountsUtility
                .getAuthInfo(this.mAccountsUtility.getAccount("com.facebook.auth.login"))
                .getString("user_id");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the app is absent. Any exception here
     * counts as not installed, and the flag is cleared first so a stale true cannot remain.
     */
    private void updateFacebookInstalled(){
        mFacebookInstalled = false;
        try {
            getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            LOG.d(TAG, "Facebook app has installed.");
            mFacebookInstalled = true;
        } catch (Exception e) {
            LOG.e(TAG, "Facebook app isn't installed!");
            mFacebookInstalled = false;
        }
    }

    /**
     * Linear scan by title id, so a post repeated within the same batch or already in the list is
     * skipped.
     */
    private boolean checkSameFeedId(String feedid, List<CommonData> feeds) {
        for (int i=0; i<feeds.size(); i++) {
            if (feedid.equals(feeds.get(i).getTitleID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Issues one count query per post on the TitleID column, which catches posts saved by earlier
     * writeDataToLeftPageProvider calls.
     */
    private boolean checkFeedInProvider(String feedid) {
        CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getContext());
        if (commonDataDao.queryBuilder().where(CommonDataDao.Properties.TitleID.eq(feedid))
                .count() > 0) {
            return true;
        }
        return false;
    }

    private String parseToUriString(String feedId) {
        String actionUri;
        if (mFacebookInstalled) {
            actionUri = "fb://post/" + feedId;
        } else {
            actionUri = "https://www.facebook.com/" + feedId;
        }
        return actionUri;
    }

    /**
     * Works only when link title, link and picture URL are all non-empty and the link contains
     * fbid.
     */
    private void parseToUriString_Picture(Feed feed) {

        String actionUri;
        if (!TextUtils.isEmpty(feed.getLinkTitle()) &&
                !TextUtils.isEmpty(feed.getLink()) &&
                !TextUtils.isEmpty(feed.getPictureUrl())) {
            if( feed.getLink().contains("fbid") ){
                // The offset of 5 skips the four letters of fbid and the sign after it. For
                // x?fbid=123&set=a, front lands on the 1 and end on the next &, giving 123. An &
                // must follow the id, or indexOf returns -1 and substring throws.
                int front = feed.getLink().indexOf("fbid") + 5;//only get photoID number
                int end = feed.getLink().indexOf("&",front);
                String subId = feed.getLink().substring(front,end);

                if (mFacebookInstalled) {
                    actionUri = "fb://post/" + subId;
                } else {
                    actionUri = "https://www.facebook.com/" + subId;
                }
                feed.setActionUri(actionUri);
            }
        }
    }

    /**
     * Only the first attachment entry is read. Its media.image.src becomes the matching feed's
     * major image; an entry with no media is searched again through its subattachments, which have
     * the same shape.
     */
    private List<CommonData> parseAttachmentsUrl(List<CommonData> feeds, String feedId,
                                             JSONObject attachments) {
        if (attachments != null) {
            try {
                // getJSONArray throws when data is missing; the catch below logs it and the list
                // comes back unchanged.
                JSONArray  jsonArray = attachments.getJSONArray("data");
                if (jsonArray != null) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    if (jsonObject != null) {
                        JSONObject media = jsonObject.optJSONObject("media");
                        if (media != null) {
                            JSONObject image = media.optJSONObject("image");
                            if (image != null) {
                                String src = image.optString("src");
                                if (!TextUtils.isEmpty(src) || !TextUtils.isEmpty(src)) {
                                    // The search starts at mIndex, so a feed that appears before
                                    // the cursor is not matched on this call.
                                    for (int j=mIndex; j<feeds.size(); j++) {
                                        if (feeds.get(j).getTitleID().equals(feedId)) {
                                            feeds.get(j).setMajorImage(src);
                                            mIndex = j+1;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            JSONObject subattachments = jsonObject.optJSONObject("subattachments");
                            if (subattachments != null) {
                                feeds = parseAttachmentsUrl(feeds, feedId, subattachments);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return feeds;
    }

    /**
     * Inserts the batch and records its newest created time; returns false on any failure. The
     * list must be non-empty.
     */
    public boolean writeDataToLeftPageProvider(List<CommonData> feeds) {

        LOG.i(TAG, "Prepare insert to LeftPage Provider feeds: " + feeds.size());
        long begin_time = System.currentTimeMillis();

        
        // Collections.max throws NoSuchElementException on an empty list; getFeeds checks the size
        // before calling.
        CommonData max = Collections.max(feeds, new Comparator<CommonData>() {

            @Override
            public int compare(CommonData a, CommonData b) {
                return Long.compare(a.getMajorTime(), b.getMajorTime());

            }
        });
        long feedLastTime = max.getMajorTime();

        try {
            CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getContext());
            // All rows go in one transaction, so a failure saves none of them.
            commonDataDao.insertInTx(feeds);
            LOG.i(TAG, "Success! Insert feeds: facebook");
            long use_time = System.currentTimeMillis() - begin_time;
            LOG.d(TAG, "Cost " + use_time + " ms");

            long createTime = this.mSocialAccountManager.getLastFeedCreatedTime();
            
            //save feed created time 
            if (createTime < feedLastTime) {
                this.mSocialAccountManager
                        .setLastFeedCreatedTime(feedLastTime);
            }         
        } catch (Exception e) {
            // Any exception, from the DAO or from the settings write, makes the method return
            // false.
            e.printStackTrace();
            return false;
        }
        return true;

    }

}
