/*
 * Builds YouTube Data API URLs for home activities and playlist items and queues them on a Volley
 * request queue, handing each request the caller's list and this manager. The public parse methods
 * turn a JSON response into CommonData records appended to that list. They skip items whose video
 * id is empty or already stored through the greenDAO CommonDataDao; activities also skip ids
 * already in the list. On success a WorkRunnablePool worker bulk-inserts the delivered records,
 * moves the stored newest-feed time forward and then calls the caller's success callback; a Volley
 * error calls its fail callback instead. Date helpers convert between UTC ISO-8601 text and epoch
 * values, and each record's action URI depends on whether the YouTube app was found at
 * construction.
 */
package com.galdador.android.cps.youtube.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.Command;
import com.galdador.android.cps.provider.Feed;
import com.galdador.android.cps.youtube.YouTubeAccountManager;
import com.galdador.android.cps.youtube.command.YoutubeGetChannelVideoRequest;
import com.galdador.android.cps.youtube.command.YoutubeGetFeedsRequest;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * YouTube API manager.
 */
public class YouTubeManager extends AbstractServiceManager {
    /** Debug tag. */
    private static final String TAG = "YouTubeManager";

    /**
     * maxResults for an incremental fetch, used when getActivityFeeds receives non-null options
     * together with a publishedAfter time.
     */
    private static final int GET_ACTIVITIES_COUNT = 20;
    /**
     * maxResults for every playlist items request made by getChannelVideos.
     */
    private static final int CHANNEL_VIDEOS_COUNT = 5;

    /**
     * '.000' and 'Z' are literal text, so parsing accepts only that exact fraction and suffix. The
     * 'Z' means UTC, so both parsing and formatting use UTC.
     */
    private static final String ISO_8601_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.000'Z'";

    /**
     * Default base URL; both request builders let the system property youtube.api.url replace it.
     */
    private static final String YOUTUBE_DOMAIN = "https://www.googleapis.com/youtube/v3/";

    private YouTubeAccountManager mYouTubeAccount;
    /**
     * Only the constructor calls updateYouTubeInstalled, so an install or removal after
     * construction does not change the URIs this instance builds.
     */
    private boolean mYouTubeInstalled = false;

    /**
     * maxResults when getActivityFeeds gets null options, which also sends no publishedAfter
     * filter.
     */
    private static final int REFRESH_ACTIVITIES_COUNT = 50;

    public YouTubeManager(Context context) {
        super(context);
        mYouTubeAccount = new YouTubeAccountManager(context);
        // Must run after super(context) has stored the context, because the package lookup goes
        // through getContext().
        updateYouTubeInstalled();
    }

    @Override
    public void setAuthInfo() {

    }

    @Override
    public int login() {
        return 0;
    }

    @Override
    public int logout() {
        // Clears the stored account through YouTubeAccountManager; the result is 0 whatever
        // happens.
        mYouTubeAccount.cleanAccount();
        return 0;
    }

    @Override
    public int getSocialServiceType() {
        return Constants.SOCIAL_SERVICE_TYPE_YOUTUBE;
    }

    @Override
    public String getSocialContentType() {
        return Constants.SOCIAL_CONTENT_TYPE_YOUTUBE;
    }

    // Returns -1 once all items are parsed, 0 on a parse failure.
    public int parseActivityFeeds(final List<CommonData> commonDatas, final JSONObject packet) {
        // A missing items array, or a missing channelId, channelTitle, title, description or
        // publishedAt field, throws and ends the loop early. Records added before that point stay
        // in commonDatas even though 0 is returned.
        Log.d(TAG, "parseActivityFeeds size:" + commonDatas.size());
        int ret = 0;
        CommonData commonData;
        JSONObject itemJsonObject;
        JSONObject contentDetailsJsonObject;
        JSONObject snippetJsonObject;
        JSONObject thumbnailsJsonObject;
        try {
            JSONArray jsonArray = packet.getJSONArray("items");
            int length = jsonArray.length();

            int i = 0;
            while (i < length) {
                itemJsonObject = jsonArray.optJSONObject(i);
                contentDetailsJsonObject = itemJsonObject.optJSONObject("contentDetails");

                commonData = new CommonData();
                commonData.setDataID(null);
                commonData.setProvider("Youtube");
                commonData.setAuthorIcon("res://com.galdador.android.home:drawable/ic_lpage_settings_youtube");

                commonData.setCategory("Social");
                // The video id found in contentDetails, or "" when none is found; the checks below
                // rely on it never being null.
                commonData.setTitleID(parseContentDetailsID(contentDetailsJsonObject));
                // avoid the same feed.
                if ((!checkSameTitleId(commonData.getTitleID(), commonDatas))
                        && (!checkVideoInProvider(commonData.getTitleID()))
                        && (!("").equals(commonData.getTitleID()))) {

                    // Reached only for a non-empty id that is neither in commonDatas nor already
                    // in the stored table, so repeats within one response and across earlier
                    // fetches are dropped.
                    snippetJsonObject = itemJsonObject.optJSONObject("snippet");
                    commonData.setAuthorID(snippetJsonObject.getString("channelId"));
                    commonData.setAuthor(snippetJsonObject.getString("channelTitle"));
                    commonData.setTitle(snippetJsonObject.getString("title"));
                    commonData.setContent(snippetJsonObject.getString("description"));
                    // parseToUnixTime gives whole seconds, so multiplying by 1000 stores
                    // milliseconds, e.g. 1500000000 becomes 1500000000000.
                    commonData.setMajorTime(parseToUnixTime(snippetJsonObject
                            .getString("publishedAt")) * 1000L);

                    thumbnailsJsonObject = snippetJsonObject.optJSONObject("thumbnails");
                    // The URL of the first thumbnail size present, in the order set by
                    // parseThumbnails, or "" when none is present.
                    commonData.setMajorImage(parseThumbnails(thumbnailsJsonObject));
                    // Built from the video id: either an app scheme URI or a web watch URL.
                    commonData.setActionURI(parseToUriString(commonData.getTitleID()));

                    if (checkSameTitleId(commonData.getTitleID(), commonDatas)) {
                        commonData.setAuthorIcon(findSameChannelThumbs(commonData.getTitleID(),
                                commonDatas));
                    }
                    commonDatas.add(commonData);
                }

                Log.d(TAG, "parseActivityFeeds size:" + commonDatas.size() + " finish.");
                i++;
            }
            // -1 signals that every item was visited; skipped duplicates do not change it.
            ret = -1;
        } catch (JSONException | ParseException e) {
            Log.e(TAG, e.toString());
            ret = 0;
        }
        return ret;
    }

    // Returns -1 once all items are parsed, 0 on a parse failure.
    public int parseChannelVideo(final List<CommonData> commonDatas, final JSONObject packet) {
        // Unlike parseActivityFeeds, duplicates are filtered only against the database, so an id
        // already in commonDatas is added again.
        int ret = 0;
        Feed feed;
        CommonData commonData;
        JSONObject itemJsonObject;
        JSONObject snippetJsonObject;
        JSONObject thumbnailsJsonObject;

        try {
            JSONArray jsonArray = packet.getJSONArray("items");
            int length = jsonArray.length();

            int i = 0;
            while (i < length) {
                itemJsonObject = jsonArray.optJSONObject(i);
                feed = new Feed();

                commonData = new CommonData();
                commonData.setDataID(null);
                commonData.setProvider("Youtube");
                commonData.setAuthorIcon("res://com.galdador.android.home:drawable/ic_lpage_settings_youtube");
                commonData.setCategory("Social");

                snippetJsonObject = itemJsonObject.optJSONObject("snippet");
                // The snippet is passed where contentDetails is expected. None of the upload,
                // bulletin, playlistItem or recommendation keys match, so the id comes from the
                // snippet's resourceId.videoId when present, otherwise "".
                commonData.setTitleID(parseContentDetailsID(snippetJsonObject));
                if ((!checkVideoInProvider(commonData.getTitleID()))
                        && (!("").equals(commonData.getTitleID()))) {
                    commonData.setAuthorID(snippetJsonObject.getString("channelId"));
                    commonData.setAuthor(snippetJsonObject.getString("channelTitle"));
                    commonData.setTitle(snippetJsonObject.getString("title"));
                    commonData.setContent(snippetJsonObject.getString("description"));
                    commonData.setMajorTime(parseToUnixTime(snippetJsonObject
                            .getString("publishedAt")) * 1000l);

                    thumbnailsJsonObject = snippetJsonObject.optJSONObject("thumbnails");
                    commonData.setMajorImage(parseThumbnails(thumbnailsJsonObject));
                    commonData.setActionURI(parseToUriString(commonData.getTitleID()));

                    // For an id already in the list, the author icon is copied from the last
                    // matching entry, found by findSameChannelThumbs scanning backwards.
                    if (checkSameTitleId(commonData.getTitleID(), commonDatas)) {
                        commonData.setAuthorIcon(findSameChannelThumbs(commonData.getTitleID(),
                                commonDatas));
                    }
                    commonDatas.add(commonData);
                }

                i++;
            }
            ret = -1;
        } catch (JSONException | ParseException e) {
            // Logged at debug level, whereas parseActivityFeeds logs its failures as errors.
            Log.d(TAG, e.toString());
            ret = 0;
        }
        return ret;
    }

    public void getActivityFeeds(final List<CommonData> commonDatas, Bundle options,
            final Command.CommandStatusCallback callback, final Bundle command) {
        // Returns as soon as the request is queued; the outcome reaches the caller only through
        // callback, on a Volley error or after a successful insert.
        LOG.d(TAG, "getActivityFeeds(" + commonDatas + ", " + options + ")\n");

        StringBuilder url = new StringBuilder();
        url.append(System.getProperty("youtube.api.url", YOUTUBE_DOMAIN)).append("activities?part=id,snippet,contentDetails&home=true");
        if (options != null) {
            url.append("&maxResults=").append(GET_ACTIVITIES_COUNT);
            // publishedAfter is read as epoch milliseconds. A missing key gives 0, the epoch
            // start, so no activity is filtered out by time.
            url.append("&publishedAfter=").append(parseToISO8601(options.getLong("publishedAfter", 0)));
        } else {
            url.append("&maxResults=").append(REFRESH_ACTIVITIES_COUNT);
        }

        // The token comes from YouTubeAccountManager, not from the base class token field.
        url.append("&access_token=").append(mYouTubeAccount.getAccessToken());

        Response.ErrorListener youtubeGetFeedsRequestErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse error:" + error.toString());
                // The caller receives commonDatas as it stands, which may already hold records
                // added before the failure.
                callback.fail(commonDatas, command);
            }
        };

        Response.Listener<List<CommonData>> youtubeGetFeedsRequestListener = new Response.Listener<List<CommonData>>() {
            @Override
            public void onResponse(List<CommonData> comonDataList) {
                Log.d(TAG, "youtubeGetFeedsRequest finish: data size: " + comonDataList.size());
                // The database insert runs on a pool worker rather than on the thread that
                // delivers the Volley response.
                WorkRunnablePool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Collections.max in insertDataToLeftPageProvider throws on an empty list,
                        // so an empty result skips the insert entirely.
                        if (comonDataList.size() > 0) {
                            insertDataToLeftPageProvider(comonDataList);
                        }
                        // Reports the caller's list, not the delivered list, and runs on the
                        // worker after the insert has finished.
                        callback.success(commonDatas, command);
                    }
                });
            }
        };

        // The request is given the caller's list and this manager along with the URL and both
        // listeners.
        YoutubeGetFeedsRequest youtubeGetFeedsRequest = new YoutubeGetFeedsRequest(url.toString(),
                null, youtubeGetFeedsRequestListener, youtubeGetFeedsRequestErrorListener,
                commonDatas, this);

        VolleyManager.getsRequestQueueInstance(getContext()).add(youtubeGetFeedsRequest);

    }

    public void getChannelVideos(final List<CommonData> commonDatas, Bundle options,
            final Command.CommandStatusCallback callback, final Bundle command) {
        // Requests up to five playlist items; completion follows the same worker, insert and
        // callback path as getActivityFeeds.
        LOG.d(TAG, "getActivityFeeds(" + commonDatas + ", " + options + ")\n");

        StringBuilder url = new StringBuilder();
        url.append(System.getProperty("youtube.api.url", YOUTUBE_DOMAIN)).append("playlistItems?part=snippet&maxResults=")
                .append(CHANNEL_VIDEOS_COUNT);
        // The "" default lets one test cover both a missing key and an empty value; either way no
        // playlistId is sent.
        if ((options != null) && (!("").equals(options.getString("CHANNEL_UPLOAD_ID", "")))) {
            url.append("&playlistId=").append(options.getString("CHANNEL_UPLOAD_ID"));
        }

        url.append("&access_token=").append(mYouTubeAccount.getAccessToken());

        Response.ErrorListener youtubeErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getChannelVideos error:" + error.toString());
                callback.fail(commonDatas, command);
            }
        };
        Response.Listener<List<CommonData>> testListener = new Response.Listener<List<CommonData>>() {
            @Override
            public void onResponse(List<CommonData> comonDataList) {
                Log.d(TAG, "getChannelVideos finish : data size: " + comonDataList.size());
                WorkRunnablePool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same empty-list guard as in getActivityFeeds, because the insert uses
                        // Collections.max.
                        if (comonDataList.size() > 0) {
                            insertDataToLeftPageProvider(comonDataList);
                        }
                        callback.success(commonDatas, command);
                    }
                });
            }
        };

        YoutubeGetChannelVideoRequest youtubeGetChannelVideoRequest = new YoutubeGetChannelVideoRequest(
                url.toString(), null, testListener, youtubeErrorListener, commonDatas, this);

        VolleyManager.getsRequestQueueInstance(getContext()).add(youtubeGetChannelVideoRequest);
    }

    private void updateYouTubeInstalled() {
        // getPackageInfo throws when the package is absent; any exception at all is treated as not
        // installed.
        mYouTubeInstalled = false;
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            Log.d(TAG, "YouTube app has installed.");
            mYouTubeInstalled = true;
        } catch (Exception e) {
            Log.d(TAG, "YouTube app isn't installed!");
            mYouTubeInstalled = false;
        }
    }

    private String parseContentDetailsID(final JSONObject contentDetailsJsonObject) {
        // Keys are tried in the fixed order upload, bulletin, playlistItem, recommendation,
        // resourceId, and the first one present wins even if it holds no id. For example,
        // {"upload":{"videoId":"abc"}} gives "abc", while
        // {"bulletin":{},"resourceId":{"videoId":"x"}} gives "".
        String video_id = "";
        JSONObject resourceIdJsonObject = null;
        JSONObject bulletin;
        JSONObject playlistItem;
        JSONObject recommendation;
        try {
            // upload
            if (contentDetailsJsonObject.optJSONObject("upload") != null) {
                // The upload object carries videoId directly, so it stands in for a resourceId
                // object.
                resourceIdJsonObject = contentDetailsJsonObject.optJSONObject("upload");
                // bulletin
            } else if (contentDetailsJsonObject.optJSONObject("bulletin") != null) {
                bulletin = contentDetailsJsonObject.optJSONObject("bulletin");
                if (bulletin.optJSONObject("resourceId") != null) {
                    resourceIdJsonObject = bulletin.optJSONObject("resourceId");
                }
                // playlistItem
            } else if (contentDetailsJsonObject.optJSONObject("playlistItem") != null) {
                playlistItem = contentDetailsJsonObject.optJSONObject("playlistItem");
                if (playlistItem.optJSONObject("resourceId") != null) {
                    resourceIdJsonObject = playlistItem.optJSONObject("resourceId");
                }
                // recommendation
            } else if (contentDetailsJsonObject.optJSONObject("recommendation") != null) {
                recommendation = contentDetailsJsonObject.optJSONObject("recommendation");
                if (recommendation.optJSONObject("resourceId") != null) {
                    resourceIdJsonObject = recommendation.optJSONObject("resourceId");
                }
                // upload/bulletin/playlistitem/recommendation fail, try
                // resourceId
            } else if (contentDetailsJsonObject.optJSONObject("resourceId") != null) {
                resourceIdJsonObject = contentDetailsJsonObject.optJSONObject("resourceId");
                // upload/bulletin/playlistitem/recommendation/resourceId fail,
                // show data
            } else if (contentDetailsJsonObject != null) {
                Log.d("YouTubeManager exception: ", contentDetailsJsonObject.toString());
            }

            if (resourceIdJsonObject != null) {
                // Falls back to "" when videoId is absent, keeping the result non-null for later
                // equals calls.
                video_id = resourceIdJsonObject.optString("videoId", "");
            }
        } catch (Exception e) {
            // Also reached for a null argument, since the first optJSONObject call throws; the
            // method then returns "".
            e.printStackTrace();
            if (contentDetailsJsonObject != null) {
                LOG.e(TAG, contentDetailsJsonObject.toString());
            }
        }
        return video_id;
    }

    private boolean checkSameFeedId(String id, final List<Feed> commonDatas) {
        boolean bResult = false;
        for (int i = 0; i < commonDatas.size(); i++) {
            if (id.equals(commonDatas.get(i).getFeedId())) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * Linear scan that stops at the first match; id must be non-null because equals is called on
     * it.
     */
    private boolean checkSameTitleId(String id, final List<CommonData> commonDatas) {
        boolean bResult = false;
        for (int i = 0; i < commonDatas.size(); i++) {
            if (id.equals(commonDatas.get(i).getTitleID())) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * Runs one count query per call, so each parsed item costs a database round trip on the
     * calling thread.
     */
    private boolean checkVideoInProvider(String id) {
        boolean ret = false;
        CommonDataDao commonDataDao = GreenDaoController
                .getCommonDataDaoInstance(getContext());
        Long count = commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.TitleID.eq(id)).count();
        if (count > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Size preference is standard, high, maxres, medium, then default. For example,
     * {"high":{...},"maxres":{...}} picks high; a null argument throws inside the try and yields
     * "".
     */
    private String parseThumbnails(final JSONObject thumbnailsJsonObject) {
        String pic_url = "";
        JSONObject pic = null;
        try {
            if (thumbnailsJsonObject.optJSONObject("standard") != null) {
                pic = thumbnailsJsonObject.optJSONObject("standard");
            } else if (thumbnailsJsonObject.optJSONObject("high") != null) {
                pic = thumbnailsJsonObject.optJSONObject("high");
            } else if (thumbnailsJsonObject.optJSONObject("maxres") != null) {
                pic = thumbnailsJsonObject.optJSONObject("maxres");
            } else if (thumbnailsJsonObject.optJSONObject("medium") != null) {
                pic = thumbnailsJsonObject.optJSONObject("medium");
            } else if (thumbnailsJsonObject != null) {
                pic = thumbnailsJsonObject.optJSONObject("default");
            }

            if (pic != null) {
                pic_url = pic.optString("url", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (thumbnailsJsonObject != null) {
                LOG.e(TAG, thumbnailsJsonObject.toString());
            }
        }
        return pic_url;
    }

    /**
     * Scans from the end, so the most recently added matching entry supplies the icon; "" when
     * nothing matches.
     */
    private String findSameChannelThumbs(String id, final List<CommonData> commonDatas) {
        String pic_url = "";
        for (int i = commonDatas.size() - 1; i >= 0; i--) {
            if (id.equals(commonDatas.get(i).getTitleID())) {
                pic_url = commonDatas.get(i).getAuthorIcon();
                break;
            }
        }
        return pic_url;
    }

    private long parseToUnixTime(String time) throws ParseException {
        SimpleDateFormat df;
        // Text longer than 10 characters must match the full ISO-8601 pattern; 10 characters or
        // fewer is read as a date only, at midnight UTC.
        if (time.length() > 10) {
            df = new SimpleDateFormat(ISO_8601_FORMAT_STRING);
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd");
        }
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        final java.util.Date date = df.parse(time);
        // Integer division truncates to whole seconds; both parse methods multiply the result back
        // by 1000.
        return date.getTime() / 1000L;

    }

    /**
     * Takes epoch milliseconds. The fraction is always written as .000, so 1500000000123 formats
     * the same as 1500000000000.
     */
    private String parseToISO8601(long unixtime) {
        DateFormat df = new SimpleDateFormat(ISO_8601_FORMAT_STRING);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new java.util.Date(unixtime));
    }

    private String parseToUriString(String videoId) {
        // The vnd.youtube scheme targets the installed app; otherwise a browser watch URL is built
        // from the same id.
        return mYouTubeInstalled ? "vnd.youtube:" + videoId : "https://www.youtube.com/watch?v="
                + videoId;
    }

    public SharedPreferences getSharedPreferences() {
        return mYouTubeAccount.getSharedPreferences();
    }

    /**
     * Milliseconds, taken from MajorTime values; 0 until a first successful insert stores a value.
     */
    public long getLastFeedCreatedTime() {
        return mYouTubeAccount.getSharedPreferences().getLong(
                "FEED_LAST_TIME", 0);
    }

    public void setLastFeedCreatedTime(long time) {
        // apply() writes the preference asynchronously, without waiting for the disk write.
        mYouTubeAccount.getSharedPreferences().edit()
                .putLong("FEED_LAST_TIME", time).apply();
    }

    public void insertDataToLeftPageProvider(List<CommonData> comonDataList) {
        // The list must be non-empty, since Collections.max throws on an empty list; both callers
        // check this before calling.
        LOG.i(TAG, "Prepare insert to LeftPage Provider feeds: " + comonDataList.size());
        long beginTime = System.currentTimeMillis();
        long feedLastTime;

        // Find the latest feed in this feed list.
        CommonData maxData = Collections.max(comonDataList, new Comparator<CommonData>() {

            @Override
            public int compare(CommonData lhs, CommonData rhs) {
                // Long.compare avoids the overflow that subtracting two long times and casting to
                // int could cause.
                return Long.compare(lhs.getMajorTime(), rhs.getMajorTime());
            }
        });
        // Read before the insert; it becomes the candidate for the stored newest-feed time once
        // the insert has run.
        feedLastTime = maxData.getMajorTime();

        // Real insert operation.
        GreenDaoController.getCommonDataDaoInstance(getContext()).insertInTx(
                comonDataList);

        // insertInTx above writes the whole list in one DAO transaction.
        LOG.i(TAG, "Success! Insert feeds: ");
        long totalTime = System.currentTimeMillis() - beginTime;
        LOG.d(TAG, "Cost " + totalTime + " ms in insert to provider");
        long createdTime = getLastFeedCreatedTime();
        // The stored time only moves forward: with 2000 stored and a newest feed at 1500, 2000 is
        // kept.
        if (createdTime < feedLastTime) {
            setLastFeedCreatedTime(feedLastTime);
        }

    }
}
