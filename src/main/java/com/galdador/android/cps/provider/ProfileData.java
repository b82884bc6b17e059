/*
 * Mutable holder for one user profile: source type, name, mail, two image URLs and two bitmaps.
 * insertProfileData and updateProfileData send the same five values, in the same order, to
 * ProfileProviderManager's Insert and Update. The URL fields are kept here but are not passed by
 * either call. The fields are public, so code can bypass the setters.
 */
package com.galdador.android.cps.provider;

import android.content.Context;
import android.graphics.Bitmap;

public class ProfileData {

    public String mSourceType = "";

    public String mUserName = "";

    public String mUserMail = "";

    public String mThumbnailUrl = "";

    public String mCoverUrl = "";

    /**
     * Both bitmaps start null and are passed on unchanged if never set; the string fields start
     * empty.
     */
    public Bitmap mThumbnail = null;

    public Bitmap mCover = null;

    /**
     * Passes the source type, name, mail, thumbnail bitmap and cover bitmap, in that order, to
     * ProfileProviderManager.Insert.
     */
    public void insertProfileData(Context context) {
        ProfileProviderManager.Insert(context, getSourceType(), getUserName(), getUserMail(),
                getThumbnailBitmap(), getCoverBitmap());
    }

    public void updateProfileData(Context context) {
        ProfileProviderManager.Update(context, getSourceType(), getUserName(), getUserMail(),
                getThumbnailBitmap(), getCoverBitmap());
    }

    public String getSourceType() {
        return mSourceType;
    }

    public void setSourceType(String mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserMail() {
        return mUserMail;
    }

    public void setUserMail(String mUserMail) {
        this.mUserMail = mUserMail;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public Bitmap getThumbnailBitmap() {
        return mThumbnail;
    }

    public void setThumbnailBitmap(Bitmap thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public Bitmap getCoverBitmap() {
        return mCover;
    }

    public void setCoverBitmap(Bitmap cover) {
        this.mCover = cover;
    }
}
