/*
 * Holds one feed item as a flat record: ids, category and provider names, display order, flags,
 * texts, image and icon strings, two timestamps, an action URI and extra text fields, all reached
 * through getters and setters. Category, provider and period type are kept as plain strings, and
 * the nested enums map such strings back without regard to case. Numeric fields start at -1, or 0
 * for the two flags, so ConvertUpdateData can tell an unset value in fresh data from a real one
 * and keep the stored value. stripEOL and dump write a list of items to the debug log, one line
 * per item.
 */
package com.galdador.android.leftpage.greendao;

import android.net.Uri;
import android.util.Log;

import java.util.Date;
import java.util.List;

public class CommonData {

    /**
     * Row key; left null by the no-argument constructor.
     */
    private Long DataID;

    private String category;
    private String mProvider;

    /**
     * -1 marks an order not yet assigned; ConvertUpdateData treats any negative value in new data
     * as unset.
     */
    private Integer DisplayOrder = -1;

    /**
     * Flag kept as an integer: isBookmarked counts only 1 as true, and unboxing a null here throws
     * NullPointerException.
     */
    private Integer Bookmarked = 0;

    /**
     * Flag kept as an integer; isDeleted counts any value above 0 as deleted.
     */
    private Integer Deleted = 0;
    private Double Score = -1.0;

    private String Keywords;
    private String TitleID;
    private String Title;
    private String Abstract;
    private String Content;

    private String MajorImage;
    private String MinorImage;

    private String ProviderIcon;
    private String AuthorIcon;
    private String AuthorID;
    private String Author;

    /**
     * Both times default to -1 as an unset marker; dump formats them as milliseconds since the
     * epoch.
     */
    private Long MajorTime = -1l;
    private Long MinorTime = -1l;

    private String ActionURI;

    private String ClassificationID;
    private String Classification;

    /**
     * -1 marks no rating, in the same way as Score's -1.0.
     */
    private Integer Rating = -1;

    private String OriginalSource;
    private String SocialShareData;
    private String RelatedClassificationIDs;
    private String RelatedClassifications;

    private String LocationInfo;
    private String mPeriodType;

    private String AdditionalInfo;

    /**
     * Neither constructor sets this, so it stays null until a caller assigns it.
     */
    public List<PromotionData> promotionDatas = null;

    public enum Category {

        UnknownCategory, News, Social, Weather, Calendar, App, Promotion, Tutorial, Emergency, UiComponent, Schedule, NewSummary, WeatherView, WeatherWidget, Ad,
        System,
        Media, Channel, ZALORA, GoogleAD, FacebookAD;

        /**
         * Matching ignores case, so "news" and "NEWS" both give News; null or any unmatched name
         * gives UnknownCategory rather than null.
         */
        public static Category findByName(String name) {
            for (Category value : Category.values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return UnknownCategory;
        }

    }

    public enum PeriodType {

        UnknownPeriodType, AllDayEvent, NotAllDayEvent;

        /**
         * Same case-insensitive lookup as Category; unmatched or null input gives
         * UnknownPeriodType.
         */
        public static PeriodType findByName(String name) {
            for (PeriodType value : PeriodType.values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return UnknownPeriodType;
        }

    }

    public enum Provider {

        UnknownProvider, NewsRepublic, Opera, Facebook, Twitter, Instagram, Youtube, AccuWeather, GoogleCalendar,
        AppSuggestion, DefaultAppSuggestion, Advertisement, AppPromotion, Campaign, OfflinePromotion, Tutorial,
        OOBETutorial, Emergency, Separator, Yahoo, ZALORA, GoogleAD, FacebookAD;

        /**
         * Case-insensitive; unmatched or null input gives UnknownProvider.
         */
        public static Provider findByName(String name) {
            for (Provider value : Provider.values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return UnknownProvider;
        }

    }

    /**
     * One constant per stored field except promotionDatas, in the same order as the full
     * constructor's parameters.
     */
    public enum StorageField {
        DataID, Category, Provider, DisplayOrder, Bookmarked, Deleted, Score, Keywords, TitleID, Title, Abstract,
        Content, MajorImage, MinorImage, ProviderIcon, AuthorIcon, AuthorID, Author, MajorTime, MinorTime, ActionURI,
        ClassificationID, Classification, Rating, OriginalSource, SocialShareData, RelatedClassificationIDs, RelatedClassifications,
        LocationInfo, PeriodType, AdditionalInfo;

        /**
         * Unlike the other lookups this returns null for an unknown name, so callers must check
         * the result before use.
         */
        public static StorageField findByFieldName(String fieldName) {
            for (StorageField field : StorageField.values()) {
                if (field.name().equalsIgnoreCase(fieldName)) {
                    return field;
                }
            }
            return null;
        }

    }

    /**
     * Keeps the field defaults: -1 for order, score, rating and both times, 0 for both flags.
     */
    public CommonData() {

    }

    /**
     * Copies each argument straight in; a null passed for a number replaces its default, after
     * which isBookmarked, isDeleted or ConvertUpdateData throw NullPointerException on unboxing.
     */
    public CommonData(Long DataID, String Category, String Provider, Integer DisplayOrder, Integer Bookmarked,
            Integer Deleted,
            Double Score, String Keywords, String TitleID, String Title,
            String Abstract, String Content, String MajorImage, String MinorImage, String ProviderIcon,
            String AuthorIcon, String AuthorID, String Author, Long MajorTime,
            Long MinorTime, String ActionURI, String ClassificationID, String Classification, Integer Rating,
            String OriginalSource, String SocialShareData, String RelatedClassificationIDs,
            String RelatedClassifications, String LocationInfo, String PeriodType, String AdditionalInfo) {
        this.DataID = DataID;

        this.category = Category;
        this.mProvider = Provider;

        this.DisplayOrder = DisplayOrder;
        this.Bookmarked = Bookmarked;

        this.Deleted = Deleted;
        this.Score = Score;
        this.Keywords = Keywords;
        this.TitleID = TitleID;
        this.Title = Title;
        this.Abstract = Abstract;
        this.Content = Content;
        this.MajorImage = MajorImage;
        this.MinorImage = MinorImage;
        this.ProviderIcon = ProviderIcon;
        this.AuthorIcon = AuthorIcon;
        this.AuthorID = AuthorID;
        this.Author = Author;
        this.MajorTime = MajorTime;
        this.MinorTime = MinorTime;
        this.ActionURI = ActionURI;
        this.ClassificationID = ClassificationID;
        this.Classification = Classification;
        this.Rating = Rating;
        this.OriginalSource = OriginalSource;
        this.SocialShareData = SocialShareData;
        this.RelatedClassificationIDs = RelatedClassificationIDs;
        this.RelatedClassifications = RelatedClassifications;
        this.LocationInfo = LocationInfo;
        this.mPeriodType = PeriodType;
        this.AdditionalInfo = AdditionalInfo;
    }

    /**
     * Sets only the key; every other field keeps its default.
     */
    public CommonData(Long DataID) {
        this.DataID = DataID;
    }

    public Long getDataID() {
        return this.DataID;
    }

    public void setDataID(Long DataID) {
        this.DataID = DataID;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String Category) {
        this.category = Category;
    }

    public String getProvider() {
        return this.mProvider;
    }

    public void setProvider(String Provider) {
        this.mProvider = Provider;
    }

    public Integer getDisplayOrder() {
        return this.DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public Integer getBookmarked() {
        return this.Bookmarked;
    }

    /**
     * Only exactly 1 counts, so a stored 2 reads as not bookmarked, unlike isDeleted's above-zero
     * test.
     */
    public boolean isBookmarked() {
        return this.Bookmarked == 1;
    }

    public void setBookmarked(boolean bookmarked) {
        // Normalizes to 1 or 0 so isBookmarked reads the value back correctly.
        if (bookmarked) {
            this.Bookmarked = 1;
        } else {
            this.Bookmarked = 0;
        }
    }

    public void setBookmarked(Integer Bookmarked) {
        this.Bookmarked = Bookmarked;
    }

    public Integer getDeleted() {
        return this.Deleted;
    }

    public boolean isDeleted() {
        // Any positive value counts, so 2 is true while 0 or negative is false; a null throws on
        // unboxing.
        return this.Deleted > 0;
    }

    public void setDeleted(Integer Deleted) {
        this.Deleted = Deleted;
    }

    public void setDeletedB(boolean Deleted) {
        // Same effect as setDeleted(boolean) under a distinct name.
        this.Deleted = Deleted ? 1 : 0;
    }

    public void setDeleted(boolean Deleted) {
        this.Deleted = Deleted ? 1 : 0;
    }

    public Double getScore() {
        return this.Score;
    }

    public void setScore(Double Score) {
        this.Score = Score;
    }

    public String getKeywords() {
        return this.Keywords;
    }

    public void setKeywords(String Keywords) {
        this.Keywords = Keywords;
    }

    public String getTitleID() {
        return this.TitleID;
    }

    public void setTitleID(String TitleID) {
        this.TitleID = TitleID;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getAbstract() {
        return this.Abstract;
    }

    public void setAbstract(String Abstract) {
        this.Abstract = Abstract;
    }

    public String getContent() {
        return this.Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getMajorImage() {
        return this.MajorImage;
    }

    public void setMajorImage(String MajorImage) {
        this.MajorImage = MajorImage;
    }

    public String getMinorImage() {
        return this.MinorImage;
    }

    public void setMinorImage(String MinorImage) {
        this.MinorImage = MinorImage;
    }

    public String getProviderIcon() {
        return this.ProviderIcon;
    }

    public void setProviderIcon(String ProviderIcon) {
        this.ProviderIcon = ProviderIcon;
    }

    public String getAuthorIcon() {
        return this.AuthorIcon;
    }

    public void setAuthorIcon(String AuthorIcon) {
        this.AuthorIcon = AuthorIcon;
    }

    public String getAuthorID() {
        return this.AuthorID;
    }

    public void setAuthorID(String AuthorID) {
        this.AuthorID = AuthorID;
    }

    public String getAuthor() {
        return this.Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public Long getMajorTime() {
        return this.MajorTime;
    }

    public void setMajorTime(Long MajorTime) {
        this.MajorTime = MajorTime;
    }

    public Long getMinorTime() {
        return this.MinorTime;
    }

    public void setMinorTime(Long MinorTime) {
        this.MinorTime = MinorTime;
    }

    public void setActionURL(Uri actionURL) {
        // Keeps only the Uri's string form; a null argument throws NullPointerException.
        this.ActionURI = actionURL.toString();
    }

    public String getActionURI() {
        return this.ActionURI;
    }

    public Uri getActionURL() {
        // Builds a new Uri from the stored string on each call, so a value set as text through
        // setActionURI comes back parsed.
        return Uri.parse(this.ActionURI);
    }

    public void setActionURI(String ActionURI) {
        this.ActionURI = ActionURI;
    }

    public String getClassificationID() {
        return this.ClassificationID;
    }

    public void setClassificationID(String ClassificationID) {
        this.ClassificationID = ClassificationID;
    }

    public String getClassification() {
        return this.Classification;
    }

    public void setClassification(String Classification) {
        this.Classification = Classification;
    }

    public Integer getRating() {
        return this.Rating;
    }

    public void setRating(Integer Rating) {
        this.Rating = Rating;
    }

    public String getOriginalSource() {
        return this.OriginalSource;
    }

    public void setOriginalSource(String OriginalSource) {
        this.OriginalSource = OriginalSource;
    }

    public String getSocialShareData() {
        return this.SocialShareData;
    }

    public void setSocialShareData(String SocialShareData) {
        this.SocialShareData = SocialShareData;
    }

    public String getRelatedClassificationIDs() {
        return this.RelatedClassificationIDs;
    }

    public void setRelatedClassificationIDs(String RelatedClassificationIDs) {
        this.RelatedClassificationIDs = RelatedClassificationIDs;
    }

    public String getRelatedClassifications() {
        return this.RelatedClassifications;
    }

    public void setRelatedClassifications(String RelatedClassifications) {
        this.RelatedClassifications = RelatedClassifications;
    }

    public String getLocationInfo() {
        return this.LocationInfo;
    }

    public void setLocationInfo(String LocationInfo) {
        this.LocationInfo = LocationInfo;
    }

    public String getPeriodType() {
        return this.mPeriodType;
    }

    public void setPeriodType(String PeriodType) {
        this.mPeriodType = PeriodType;
    }

    public String getAdditionalInfo() {
        return this.AdditionalInfo;
    }

    public void setAdditionalInfo(String AdditionalInfo) {
        this.AdditionalInfo = AdditionalInfo;
    }

    /**
     * Callers use this to avoid unboxing a null Bookmarked.
     */
    public boolean NullCheckOfBookmarked() {
        if (getBookmarked() == null) {
            return true;
        }
        return false;
    }

    public boolean NullCheckOfDeleted() {
        // True exactly when isDeleted would throw on unboxing.
        return (getDeleted() == null);
    }

    // Carries over values from oldData that newData leaves unset (negative).
    public static CommonData ConvertUpdateData(CommonData oldData, CommonData newData) {
        // No copy is made: newData itself is changed and returned. Every comparison below unboxes,
        // so a null number in either object throws NullPointerException.
        CommonData output = newData;

        // Example: old order 3 with new -1 gives 3, while new 0 is kept because 0 is a valid
        // order.
        if (oldData.getDisplayOrder() > -1 && newData.getDisplayOrder() < 0) {
            output.setDisplayOrder(oldData.getDisplayOrder());
        }
        // Bookmarked and Deleted ignore newData: an old 1 wins even when newData holds 0, so a
        // merge never clears either flag.
        if (oldData.getBookmarked() > 0) {
            output.setBookmarked(oldData.getBookmarked());
        }
        if (oldData.getDeleted() > 0) {
            output.setDeleted(oldData.getDeleted());
        }
        // Old 0.5 with new -1.0 gives 0.5; an old -1.0 is never copied, since -1.0 is not above
        // -1.0.
        if (oldData.getScore() > -1.0 && newData.getScore() < 0) {
            output.setScore(oldData.getScore());
        }
        if (oldData.getRating() > -1 && newData.getRating() < 0) {
            output.setRating(oldData.getRating());
        }
        // An old time of 0, the epoch, is carried over because 0 > -1, while an old -1 is not.
        if (oldData.getMajorTime() > -1l && newData.getMajorTime() < 0l) {
            output.setMajorTime(oldData.getMajorTime());
        }
        if (oldData.getMinorTime() > -1l && newData.getMinorTime() < 0l) {
            output.setMinorTime(oldData.getMinorTime());
        }

        return output;
    }

    public static String stripEOL (String input)
    {
        // Null passes through so callers can feed optional titles straight in.
        if (input == null) return null;

        return input.replaceAll ("\r\n", "\u23CE").replaceAll ("\r", "\u23CE").replaceAll ("\n", "\u23CE");
    }

    public static void dump (String tag, String msg, List<CommonData> list, boolean withTime)
    {
        // A null or empty list logs one "empty" line; otherwise the items are framed by two dashed
        // lines.
        if (list == null || list.size () == 0)
        {
            Log.d (tag, msg + ": empty");
            return;
        }

        Log.d (tag, msg + ": ----------");

        for (CommonData item : list)
        {
            if (withTime)
            {
                // A null time prints "null"; the default -1 is formatted as a real date one
                // millisecond before the epoch, in the device's time zone.
                String majorTimeS = item.getMajorTime() == null ? "null" : new Date (item.getMajorTime()).toString ();
                String minorTimeS = item.getMinorTime() == null ? "null" : new Date (item.getMinorTime()).toString ();
                // One line per item: category, provider, both times in brackets, then the title
                // with its line breaks replaced.
                Log.d (tag, msg + ": [" + item.getCategory() + "]" + "[" + item.getProvider() + "]" + "[" + majorTimeS + "]" + "[" + minorTimeS + "]" + stripEOL (item.getTitle()));
            }
            else
            {
                // Same line as above without the two times.
                Log.d (tag, msg + ": [" + item.getCategory() + "]" + "[" + item.getProvider() + "]" + stripEOL (item.getTitle()));
            }
        }

        Log.d (tag, msg + ": ----------");
    }
}
