package com.galdador.android.leftpage.ui;

/**
 * One RSS item as RssNewsXMLParsingHandler reads it: its title, link, pubDate text, description and
 * the first .jpeg image URL found in its description.
 */
public class RssItem {
    private String mTitle;
    private String mLink;
    private String mPubDate;
    private String mImageUrl;
    private String mDescription;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String pubDate) {
        mPubDate = pubDate;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
