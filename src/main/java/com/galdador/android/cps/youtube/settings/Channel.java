/*
 * Holds one channel's metadata in plain fields, with a getter and setter for each and a static
 * helper that picks the largest thumbnail URL from a JSON thumbnails object. Only the id, title,
 * thumbnail URL, local path, upload id and status have columns in ChannelInfoHelper's table. The
 * description, publish date, picture, counts and numeric user id exist only in memory.
 */
package com.galdador.android.cps.youtube.settings;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class Channel {

    private static final String TAG = "Channel";

    public static final String CHANNEL_UPLOAD_ID = "CHANNEL_UPLOAD_ID";

    /**
     * String fields start empty rather than null, so ChannelManager's equals calls on a fresh
     * Channel do not throw. A setter can still store null.
     */
    private String mId = "";
    private String mTitle = "";
    private String mDescription = "";
    private String mPublishedAt = "";
    private String mThumbnailUrl = "";
    private String mLocalPath = "";
    /**
     * Set by ChannelManager.loadChannelThumbnail only on an HTTP 200 response; otherwise it keeps
     * its previous value, which is null on a new object.
     */
    private Bitmap mPicture = null;
    private String mUploadId = "";
    private long mGooglePlusUserId = 0L;
    private int mViewCount = 0;
    private int mSubscriberCount = 0;
    private int mVideoCount = 0;
    /**
     * Stored in the table's INTEGER status column as 1 or 0 and read back through setStatus(int).
     */
    private boolean mStatus = false;

    /**
     * Tries the sizes from largest to smallest (maxres, standard, high, medium, then default) and
     * returns the url of the first one present. For example, an object holding only high and
     * default yields the high url.
     */
    public static String parseThumbnails(JSONObject thumbnailsJsonObject) {
        JSONObject majorImageJsonObject;
        if (thumbnailsJsonObject.optJSONObject("maxres") != null)
            majorImageJsonObject = thumbnailsJsonObject.optJSONObject("maxres");
        else if (thumbnailsJsonObject.optJSONObject("standard") != null)
            majorImageJsonObject = thumbnailsJsonObject.optJSONObject("standard");
        else if (thumbnailsJsonObject.optJSONObject("high") != null)
            majorImageJsonObject = thumbnailsJsonObject.optJSONObject("high");
        else if (thumbnailsJsonObject.optJSONObject("medium") != null)
            majorImageJsonObject = thumbnailsJsonObject.optJSONObject("medium");
        else
            majorImageJsonObject = thumbnailsJsonObject.optJSONObject("default");

        // When none of the five keys holds an object, majorImageJsonObject is null and this call
        // throws NullPointerException. A chosen object without a url yields an empty string.
        return majorImageJsonObject.optString("url", "");
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public String getChannelId() {
        return mId;
    }

    public void setChannelId(String id) {
        mId = id;
    }

    public String getChannelTitle() {
        return mTitle;
    }

    public void setChannelTitle(String title) {
        mTitle = title;
    }

    public String getChannelDescription() {
        return mDescription;
    }

    public void setChannelDescription(String desc) {
        mDescription = desc;
    }

    public String getChannelPublishedAt() {
        return mPublishedAt;
    }

    public void setChannelPublishedAt(String publishedAt) {
        mPublishedAt = publishedAt;
    }

    public String getChannelThumbnail() {
        return mThumbnailUrl;
    }

    public void setChannelThumbnail(String thumbnail) {
        mThumbnailUrl = thumbnail;
    }

    public String getThumbnailLocalPath() {
        return mLocalPath;
    }

    public void setThumbnailLocalPath(String path) {
        mLocalPath = path;
    }

    public Bitmap getChannelPicture() {
        return mPicture;
    }

    public void setChannelPicture(Bitmap bm) {
        mPicture = bm;
    }

    public String getChannelUploadId() {
        return mUploadId;
    }

    public void setChannelUploadId(String uploadId) {
        mUploadId = uploadId;
    }

    public long getGooglePlusUserId() {
        return mGooglePlusUserId;
    }

    public void setGooglePlusUserId(long googlePlusUserId) {
        mGooglePlusUserId = googlePlusUserId;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setViewCount(int viewCount) {
        mViewCount = viewCount;
    }

    public int getSubscriberCount() {
        return mSubscriberCount;
    }

    public void setSubscriberCount(int subCount) {
        mSubscriberCount = subCount;
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    public void setVideoCount(int videoCount) {
        mVideoCount = videoCount;
    }

    public boolean getStatus() {
        return mStatus;
    }

    /**
     * Maps the stored integer to a boolean: 0 gives false and any other value, such as 1 or -1,
     * gives true.
     */
    public void setStatus(int status) {
        mStatus = (status != 0);
    }
}
