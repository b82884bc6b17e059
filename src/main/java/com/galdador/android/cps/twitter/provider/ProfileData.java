/*
 * Holds one user's profile — source type, name, mail, image URLs and bitmaps — in public fields
 * that default to empty strings and null bitmaps. It passes the profile to
 * ProfileProviderManager's Insert or Update. Only source type, name, mail and the two bitmaps are
 * passed; the two URL fields are only stored and read back.
 */
package com.galdador.android.cps.twitter.provider;

import android.content.Context;
import android.graphics.Bitmap;

public class ProfileData {
    public String      mSourceType = "";
    public String      mUserName   = "";
    public String      mUserMail   = "";

    public String      mThumbnailUrl      = "";
    public String      mCoverUrl          = "";
    /**
     * Both bitmaps stay null until their setters run, so Insert and Update can receive null
     * images.
     */
    public Bitmap      mThumbnail         = null;
    public Bitmap      mCover             = null;

    /**
     * Passes source type, name, mail, thumbnail and cover, in that order.
     */
    public void insertProfileData(Context cx){
        ProfileProviderManager.Insert(cx, ProfileData.this.getSourceType(), ProfileData.this.getUserName(),
                        ProfileData.this.getUserMail(), ProfileData.this.getThumbnailBitmap(),
                        ProfileData.this.getCoverBitmap());
    }

    /**
     * Sends the same five values, in the same order, as insertProfileData.
     */
    public void updateProfileData(Context cx){
        ProfileProviderManager.Update(cx, ProfileData.this.getSourceType(), ProfileData.this.getUserName(),
                        ProfileData.this.getUserMail(), ProfileData.this.getThumbnailBitmap(),
                        ProfileData.this.getCoverBitmap());
    }

    public void setSourceType(String source){
        mSourceType = source;
    }
    public void setUserName(String name){
        mUserName = name;
    }
    public void setUserMail(String mail){
        mUserMail = mail;
    }
    public void setThumbnailUrl(String thumbnailUrl){
        mThumbnailUrl = thumbnailUrl;
    }
    public void setCoverUrl(String coverUrl){
        mCoverUrl = coverUrl;
    }
    public void setThumbnailBitmap(Bitmap thumbnail){
        mThumbnail = thumbnail;
    }
    public void setCoverBitmap(Bitmap cover){
        mCover = cover;
    }
    public String getSourceType(){
        return mSourceType;
    }
    public String getUserName(){
        return mUserName;
    }
    public String getUserMail(){
        return mUserMail;
    }
    public String getThumbnailUrl(){
        return mThumbnailUrl;
    }
    public String getCoverUrl(){
        return mCoverUrl;
    }
    public Bitmap getThumbnailBitmap(){
        return mThumbnail;
    }
    public Bitmap getCoverBitmap(){
        return mCover;
    }

}
