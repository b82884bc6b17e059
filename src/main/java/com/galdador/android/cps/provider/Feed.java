/*
 * Describes one social feed entry and all that is needed to keep it in a SQLite table behind a
 * content provider: column names, the CREATE TABLE text, two read projections with cursor
 * positions, and the content URI. A Feed instance holds one row and converts it to and from
 * ContentValues and a Parcel. buildInsertionStr turns a list of Feeds into a single multi-row
 * INSERT ... SELECT statement. The column order is repeated in several places: READ_PROJECTION
 * with its READ_* indexes, the Parcel write and read order, and the insert column list with its
 * per-row values. Each of these pairs must stay aligned when a column is added or moved.
 * checkValues must run before the ContentValues constructor reads keys, and it writes defaults
 * into the caller's map.
 */
package com.galdador.android.cps.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * A mutable value object. Every field has a non-null default, so a Feed built with the no-argument
 * constructor can be parcelled or turned into ContentValues without setting anything first.
 */
public class Feed implements Parcelable {
    /**
     * Column name constants. _ID is inherited from BaseColumns, and every other name has a leading
     * underscore. The READ_* integers below are positions in READ_PROJECTION only; they do not
     * apply to READ_PROJECTION_LEFTPAGE.
     */
    public static class FeedColumns implements BaseColumns {
        /**
         * A text identifier kept apart from the local integer _ID row key. buildInsertionStr
         * writes this column but never _ID.
         */
        public static final String FEED_ID = "_feed_id";
        public static final String PROVIDER_TYPE = "_provider_type";
        public static final String CATEGORY = "_category";
        public static final String FROM_USER_ID = "_from_user_id";
        public static final String FROM_USER_NAME = "_from_user_name";
        public static final String FROM_USER_THUMBNAIL = "_from_user_thumbnail";
        public static final String TO_USER_ID = "_to_user_id";
        public static final String TO_USER_NAME = "_to_user_name";
        public static final String MESSAGE = "_message";
        public static final String STORY = "_story";
        /**
         * Declared INTEGER in the table and backed by a long field, like UPDATED_TIME. checkValues
         * fills both with 0 when they are absent.
         */
        public static final String CREATED_TIME = "_created_time";
        public static final String UPDATED_TIME = "_updated_time";
        /**
         * Both counts are INTEGER columns backed by int fields. buildInsertionStr appends them
         * unquoted.
         */
        public static final String COMMENTS_COUNT = "_comments_count";
        public static final String LIKES_COUNT = "_likes_count";
        /**
         * FEED_TYPE and STATUS_TYPE are free TEXT. No set of allowed values is defined in this
         * class.
         */
        public static final String FEED_TYPE = "_feed_type";
        public static final String STATUS_TYPE = "_status_type";
        public static final String LINK = "_link";
        public static final String LINK_TITLE = "_link_title";
        public static final String CAPTION = "_caption";
        public static final String DESCRIPTION = "_description";
        public static final String ICON_URL = "_icon_url";
        public static final String PICTURE_URL = "_picture_url";
        /**
         * The three flag columns are INTEGER in the table. buildInsertionStr and writeToParcel
         * write them as 1 or 0, while getContentValues puts Boolean values.
         */
        public static final String IS_LIKE = "_is_like";
        public static final String CAN_LIKE = "_can_like";
        public static final String CAN_COMMENT = "_can_comment";
        /**
         * Held as one TEXT value. Nothing in this class splits or parses it.
         */
        public static final String ACTIONS = "_actions";
        public static final String PLACE_ID = "_place_id";
        public static final String PLACE_NAME = "_place_name";
        /**
         * Declared DOUBLE, which SQLite treats as REAL affinity. Both coordinates are backed by
         * double fields that start at 0.0.
         */
        public static final String PLACE_LATITUDE = "_place_latitude";
        public static final String PLACE_LONGITUDE = "_place_longitude";
        public static final String ACTION_URI = "_action_uri";
        /**
         * The last column in every list in this class. Its field starts as "Social", a value that
         * only the no-argument constructor keeps; the other constructors overwrite it.
         */
        public static final String SOCIAL_CATEGORY = "_social_category";
        // Default sort order.
        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        // Query projection columns as positions in the cursor.
        public static final int READ_ID_INDEX = 0;
        /**
         * Each index equals the position of the same column in READ_PROJECTION. For example,
         * READ_MESSAGE_INDEX is 9 because MESSAGE is the tenth entry when _ID counts as the first.
         */
        public static final int READ_FEED_ID_INDEX = 1;
        public static final int READ_PROVIDER_TYPE_INDEX = 2;
        public static final int READ_CATEGORY_INDEX = 3;
        public static final int READ_FROM_USER_ID_INDEX = 4;
        public static final int READ_FROM_USER_NAME_INDEX = 5;
        public static final int READ_FROM_USER_THUMBNAIL_INDEX = 6;
        public static final int READ_TO_USER_ID_INDEX = 7;
        public static final int READ_TO_USER_NAME_INDEX = 8;
        public static final int READ_MESSAGE_INDEX = 9;
        public static final int READ_STORY_INDEX = 10;
        public static final int READ_CREATED_TIME_INDEX = 11;
        public static final int READ_UPDATED_TIME_INDEX = 12;
        /**
         * From here on the names drop the _INDEX suffix but keep the same meaning.
         * READ_COMMENTS_COUNT is 13, the position of COMMENTS_COUNT in READ_PROJECTION.
         */
        public static final int READ_COMMENTS_COUNT = 13;
        public static final int READ_LIKES_COUNT = 14;
        public static final int READ_FEED_TYPE = 15;
        public static final int READ_STATUS_TYPE = 16;
        public static final int READ_LINK = 17;
        public static final int READ_LINK_TITLE = 18;
        public static final int READ_CAPTION = 19;
        public static final int READ_DESCRIPTION = 20;
        public static final int READ_ICON_URL = 21;
        public static final int READ_PICTURE_URL = 22;
        public static final int READ_IS_LIKE = 23;
        public static final int READ_CAN_LIKE = 24;
        public static final int READ_CAN_COMMENT = 25;
        public static final int READ_ACTIONS = 26;
        public static final int READ_PLACE_ID = 27;
        public static final int READ_PLACE_NAME = 28;
        public static final int READ_PLACE_LATITUDE = 29;
        public static final int READ_PLACE_LONGITUDE = 30;
        public static final int READ_ACTION_URI = 31;
        /**
         * The last index is 32, so READ_PROJECTION has 33 entries. A new column needs an entry in
         * the projection and an index here, both at the same position.
         */
        public static final int READ_SOCIAL_CATEGORY = 32;
    }
    
    /**
     * Column order here matches READ_PROJECTION. _ID is INTEGER PRIMARY KEY, which makes it the
     * SQLite rowid, so rows inserted without an _ID (as buildInsertionStr does) get one assigned.
     * TABLE_NAME is declared further down, but it is a compile-time constant, so it is already
     * "feed" when this string is built.
     */
    public static final String CREATE_SQL_TABLE = "CREATE TABLE " + Feed.TABLE_NAME + "(" +
            Feed.FeedColumns._ID + " INTEGER PRIMARY KEY," +
            Feed.FeedColumns.FEED_ID + " TEXT," +
            Feed.FeedColumns.PROVIDER_TYPE + " TEXT," +
            Feed.FeedColumns.CATEGORY + " TEXT," +
            Feed.FeedColumns.FROM_USER_ID + " TEXT," +
            Feed.FeedColumns.FROM_USER_NAME + " TEXT," +
            Feed.FeedColumns.FROM_USER_THUMBNAIL + " TEXT," +
            Feed.FeedColumns.TO_USER_ID + " TEXT," +
            Feed.FeedColumns.TO_USER_NAME + " TEXT," +
            Feed.FeedColumns.MESSAGE + " TEXT," +
            Feed.FeedColumns.STORY + " TEXT," +
            Feed.FeedColumns.CREATED_TIME + " INTEGER," +
            Feed.FeedColumns.UPDATED_TIME + " INTEGER," +
            Feed.FeedColumns.COMMENTS_COUNT + " INTEGER," +
            Feed.FeedColumns.LIKES_COUNT + " INTEGER," +
            Feed.FeedColumns.FEED_TYPE + " TEXT," +
            Feed.FeedColumns.STATUS_TYPE + " TEXT," +
            Feed.FeedColumns.LINK + " TEXT," +         
            Feed.FeedColumns.LINK_TITLE + " TEXT," +       
            Feed.FeedColumns.CAPTION + " TEXT," +      
            Feed.FeedColumns.DESCRIPTION + " TEXT," +         
            Feed.FeedColumns.ICON_URL + " TEXT," +
            Feed.FeedColumns.PICTURE_URL + " TEXT," +
            Feed.FeedColumns.IS_LIKE + " INTEGER," +
            Feed.FeedColumns.CAN_LIKE + " INTEGER," +
            Feed.FeedColumns.CAN_COMMENT + " INTEGER," +         
            Feed.FeedColumns.ACTIONS + " TEXT," +  
            Feed.FeedColumns.PLACE_ID + " TEXT," +  
            Feed.FeedColumns.PLACE_NAME + " TEXT," +  
            Feed.FeedColumns.PLACE_LATITUDE + " DOUBLE," +  
            Feed.FeedColumns.PLACE_LONGITUDE + " DOUBLE," +
            Feed.FeedColumns.ACTION_URI + " TEXT," + 
            Feed.FeedColumns.SOCIAL_CATEGORY + " TEXT" + 
            ")";

    /**
     * Shared by CREATE_SQL_TABLE, CONTENT_URI and the INSERT from buildInsertionStr. Changing it
     * changes all three together.
     */
    public static final String TABLE_NAME = "feed";
    /**
     * The provider authority followed by the table name as the only path segment.
     */
    public static final Uri CONTENT_URI = 
            Uri.parse("content://com.galdador.android.cps.provider/" + Feed.TABLE_NAME);
    
    /**
     * All 33 columns in table order. Cursors opened with this projection are read through the
     * READ_* indexes in FeedColumns.
     */
    public static final String[] READ_PROJECTION = {
        Feed.FeedColumns._ID,
        Feed.FeedColumns.FEED_ID,
        Feed.FeedColumns.PROVIDER_TYPE,
        Feed.FeedColumns.CATEGORY,
        Feed.FeedColumns.FROM_USER_ID,
        Feed.FeedColumns.FROM_USER_NAME,
        Feed.FeedColumns.FROM_USER_THUMBNAIL,
        Feed.FeedColumns.TO_USER_ID,
        Feed.FeedColumns.TO_USER_NAME,
        Feed.FeedColumns.MESSAGE,
        Feed.FeedColumns.STORY,
        Feed.FeedColumns.CREATED_TIME,
        Feed.FeedColumns.UPDATED_TIME,
        Feed.FeedColumns.COMMENTS_COUNT,
        Feed.FeedColumns.LIKES_COUNT,
        Feed.FeedColumns.FEED_TYPE,
        Feed.FeedColumns.STATUS_TYPE,
        Feed.FeedColumns.LINK,
        Feed.FeedColumns.LINK_TITLE,
        Feed.FeedColumns.CAPTION,
        Feed.FeedColumns.DESCRIPTION,
        Feed.FeedColumns.ICON_URL,
        Feed.FeedColumns.PICTURE_URL,
        Feed.FeedColumns.IS_LIKE,
        Feed.FeedColumns.CAN_LIKE,
        Feed.FeedColumns.CAN_COMMENT,
        Feed.FeedColumns.ACTIONS,
        Feed.FeedColumns.PLACE_ID,
        Feed.FeedColumns.PLACE_NAME,
        Feed.FeedColumns.PLACE_LATITUDE,
        Feed.FeedColumns.PLACE_LONGITUDE,
        Feed.FeedColumns.ACTION_URI,
        Feed.FeedColumns.SOCIAL_CATEGORY
    };
    
    /**
     * A 16-column subset: exactly the columns that setProjectionMAP gives aliases. Positions
     * differ from READ_PROJECTION; MESSAGE is at 7 here while READ_MESSAGE_INDEX is 9. The READ_*
     * indexes therefore do not fit cursors opened with this projection.
     */
    public static final String[] READ_PROJECTION_LEFTPAGE = {
        Feed.FeedColumns._ID,
        Feed.FeedColumns.FEED_ID,
        Feed.FeedColumns.PROVIDER_TYPE,
        Feed.FeedColumns.CATEGORY,
        Feed.FeedColumns.FROM_USER_ID,
        Feed.FeedColumns.FROM_USER_NAME,
        Feed.FeedColumns.FROM_USER_THUMBNAIL,
        Feed.FeedColumns.MESSAGE,
        Feed.FeedColumns.CREATED_TIME,
        Feed.FeedColumns.UPDATED_TIME,
        Feed.FeedColumns.LINK,
        Feed.FeedColumns.LINK_TITLE,
        Feed.FeedColumns.PICTURE_URL,
        Feed.FeedColumns.PLACE_ID,
        Feed.FeedColumns.ACTION_URI,
        Feed.FeedColumns.SOCIAL_CATEGORY
    };
    
    /**
     * Set only by the constructors; no setter exists for it. It starts at 0 and is carried into
     * ContentValues and the Parcel, but never into the insert statement.
     */
    private int mId = 0;
    /**
     * String fields start empty rather than null, so a default Feed has a non-null value in every
     * text column.
     */
    private String mFeedId = "";
    private String mProviderType = "";
    private String mCategory = "";
    private String mFromUserId = "";
    private String mFromUserName = "";
    private String mFromUserThumbnail = "";
    private String mToUserId = "";
    private String mToUserName = "";
    private String mMessage = "";
    private String mStory = "";
    /**
     * Both times are long in memory and INTEGER in SQL. Nothing in this class fixes their unit.
     */
    private long mCreatedTime = 0;
    private long mUpdatedTime = 0;
    private int mCommentsCount = 0;
    private int mLikesCount = 0;
    private String mFeedType = "";
    private String mStatusType = "";
    private String mLink = "";
    private String mLinkTitle = "";
    private String mCaption = "";
    private String mDescription = "";
    private String mIconUrl = "";
    private String mPictureUrl = "";
    /**
     * The flags are booleans in memory and 1 or 0 in the Parcel and in the insert statement.
     */
    private boolean mIsLike = false;
    private boolean mCanLike = false;
    private boolean mCanComment = false;
    private String mActions = "";
    private String mPlaceId = "";
    private String mPlaceName = "";
    private double mPlaceLatitude = 0.0;
    private double mPlaceLongitude = 0.0;
    private String mActionUri = "";
    /**
     * The only field whose default is neither empty nor zero.
     */
    private String mSocialCategory = "Social";
    

    /**
     * Leaves every field at its declared default. Callers fill it through the setters.
     */
    public Feed() {
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * a reordered or added field on one side shifts every value after it. Each flag comes back
     * true only when the stored int is 1.
     */
    private Feed(Parcel in) {
        mId = in.readInt();
        mFeedId = in.readString();
        mProviderType = in.readString();
        mCategory = in.readString();
        mFromUserId = in.readString();
        mFromUserName = in.readString();
        mFromUserThumbnail = in.readString();
        mToUserId = in.readString();
        mToUserName = in.readString();
        mMessage = in.readString();
        mStory = in.readString();
        mCreatedTime = in.readLong();
        mUpdatedTime = in.readLong();
        mCommentsCount = in.readInt();
        mLikesCount = in.readInt();
        mFeedType = in.readString();
        mStatusType = in.readString();
        mLink = in.readString();
        mLinkTitle = in.readString();
        mCaption = in.readString();
        mDescription = in.readString();
        mIconUrl = in.readString();
        mPictureUrl = in.readString();
        mIsLike = (in.readInt()==1);
        mCanLike = (in.readInt()==1);
        mCanComment = (in.readInt()==1);
        mActions = in.readString();
        mPlaceId = in.readString();
        mPlaceName = in.readString();
        mPlaceLatitude = in.readDouble();
        mPlaceLongitude = in.readDouble();
        mActionUri = in.readString();
        mSocialCategory = in.readString();
    }

    /**
     * Builds a Feed from a row's ContentValues. checkValues runs first and adds a default to the
     * caller's map for each missing key, so the getAs calls below find a value. _ID gets no
     * default there, so values must already hold it. For example, a map with only _ID=5 and
     * MESSAGE="hi" yields id 5, message "hi", times and counts of 0, and flags false; afterwards
     * the caller's map holds all 33 keys.
     */
    public Feed(ContentValues values) {
        checkValues(values);
        mId = values.getAsInteger(Feed.FeedColumns._ID);
        mFeedId = values.getAsString(Feed.FeedColumns.FEED_ID);
        mProviderType = values.getAsString(Feed.FeedColumns.PROVIDER_TYPE);
        mCategory = values.getAsString(Feed.FeedColumns.CATEGORY);
        mFromUserId = values.getAsString(Feed.FeedColumns.FROM_USER_ID);
        mFromUserName = values.getAsString(Feed.FeedColumns.FROM_USER_NAME);
        mFromUserThumbnail = values.getAsString(Feed.FeedColumns.FROM_USER_THUMBNAIL);
        mToUserId = values.getAsString(Feed.FeedColumns.TO_USER_ID);
        mToUserName = values.getAsString(Feed.FeedColumns.TO_USER_NAME);
        mMessage = values.getAsString(Feed.FeedColumns.MESSAGE);
        mStory = values.getAsString(Feed.FeedColumns.STORY);
        // For a missing time, checkValues stores an Integer 0, and getAsLong converts that to 0L.
        mCreatedTime = values.getAsLong(Feed.FeedColumns.CREATED_TIME);
        mUpdatedTime = values.getAsLong(Feed.FeedColumns.UPDATED_TIME);
        mCommentsCount = values.getAsInteger(Feed.FeedColumns.COMMENTS_COUNT);
        mLikesCount = values.getAsInteger(Feed.FeedColumns.LIKES_COUNT);
        mFeedType = values.getAsString(Feed.FeedColumns.FEED_TYPE); 
        mStatusType = values.getAsString(Feed.FeedColumns.STATUS_TYPE);
        mLink = values.getAsString(Feed.FeedColumns.LINK);
        mLinkTitle = values.getAsString(Feed.FeedColumns.LINK_TITLE);
        mCaption = values.getAsString(Feed.FeedColumns.CAPTION);
        mDescription = values.getAsString(Feed.FeedColumns.DESCRIPTION);
        mIconUrl = values.getAsString(Feed.FeedColumns.ICON_URL);
        mPictureUrl = values.getAsString(Feed.FeedColumns.PICTURE_URL);
        // Missing flags were filled with the integer 0. getAsBoolean reads a number as true only
        // when it is non-zero, so those flags come back false.
        mIsLike = values.getAsBoolean(Feed.FeedColumns.IS_LIKE);
        mCanLike = values.getAsBoolean(Feed.FeedColumns.CAN_LIKE);
        mCanComment = values.getAsBoolean(Feed.FeedColumns.CAN_COMMENT);
        mActions = values.getAsString(Feed.FeedColumns.ACTIONS);
        mPlaceId = values.getAsString(Feed.FeedColumns.PLACE_ID);
        mPlaceName = values.getAsString(Feed.FeedColumns.PLACE_NAME);
        mPlaceLatitude = values.getAsDouble(Feed.FeedColumns.PLACE_LATITUDE);
        mPlaceLongitude = values.getAsDouble(Feed.FeedColumns.PLACE_LONGITUDE);
        mActionUri = values.getAsString(Feed.FeedColumns.ACTION_URI);
        mSocialCategory = values.getAsString(Feed.FeedColumns.SOCIAL_CATEGORY);
    }

    /**
     * Copies each argument straight into its field with no checks, so a null string replaces the
     * non-null default. Arguments follow the table's column order, from id to socialCategory.
     */
    public Feed(int id, String feedId, String providerType, String category,
            String fromUserId, String fromUserName, String fromUserThumbnail,
            String toUserId, String toUserName, String message, String story,
            long createdTime, long updatedTime, int commentsCount,
            int likesCount, String feedType, String statusType,
            String link, String linkTitle, String caption,
            String description, String iconUrl, String pictureUrl,
            boolean isLike, boolean canLike, boolean canComment, String actions, 
            String placeId, String placeName, double placeLatitude, double placeLongitude, 
            String actionUri, String socialCategory) {
        mId = id;
        mFeedId = feedId;
        mProviderType = providerType;
        mCategory = category;
        mFromUserId = fromUserId;
        mFromUserName = fromUserName;
        mFromUserThumbnail = fromUserThumbnail;
        mToUserId = toUserId;
        mToUserName = toUserName;
        mMessage = message;
        mStory = story;
        mCreatedTime = createdTime;
        mUpdatedTime = updatedTime;
        mCommentsCount = commentsCount;
        mLikesCount = likesCount;
        mFeedType = feedType;
        mStatusType = statusType;
        mLink = link;
        mLinkTitle = linkTitle;
        mCaption = caption;
        mDescription = description;
        mIconUrl = iconUrl;
        mPictureUrl = pictureUrl;
        mIsLike = isLike;
        mCanLike = canLike;
        mCanComment = canComment;
        mActions = actions;
        mPlaceId = placeId;
        mPlaceName = placeName;
        mPlaceLatitude = placeLatitude;
        mPlaceLongitude = placeLongitude;
        mActionUri = actionUri;
        mSocialCategory = socialCategory;
    }

    /**
     * Log tag used by buildInsertionStr when it logs the statement.
     */
    public static final String TAG = "Feed";

    /**
     * Adds 16 entries to the given map and returns that same map, so the call can be chained. Each
     * key is a column name and each value is a select term that renames it. For example, the key
     * _message maps to "_message AS Content", while _ID maps to itself and keeps its name. Entries
     * already under these keys are replaced, and other entries are left as they are. The keys are
     * exactly the columns of READ_PROJECTION_LEFTPAGE.
     */
    public static HashMap<String, String> setProjectionMAP(HashMap<String, String> projectionMap){
    	
    	projectionMap.put(FeedColumns._ID, FeedColumns._ID);
    	projectionMap.put(FeedColumns.FEED_ID, FeedColumns.FEED_ID + " AS " + "TitleID");
    	projectionMap.put(FeedColumns.PROVIDER_TYPE, FeedColumns.PROVIDER_TYPE + " AS " + "Provider");
    	projectionMap.put(FeedColumns.CATEGORY, FeedColumns.CATEGORY + " AS " + "Classification");
    	projectionMap.put(FeedColumns.FROM_USER_ID, FeedColumns.FROM_USER_ID + " AS " + "AuthorID");
    	projectionMap.put(FeedColumns.FROM_USER_NAME, FeedColumns.FROM_USER_NAME + " AS " + "Author");
    	projectionMap.put(FeedColumns.FROM_USER_THUMBNAIL, FeedColumns.FROM_USER_THUMBNAIL + " AS " + "AuthorIcon");
    	projectionMap.put(FeedColumns.MESSAGE, FeedColumns.MESSAGE + " AS " + "Content");
    	projectionMap.put(FeedColumns.CREATED_TIME, FeedColumns.CREATED_TIME + " AS " + "MajorTime");
    	projectionMap.put(FeedColumns.UPDATED_TIME, FeedColumns.UPDATED_TIME + " AS " + "MinorTime");
    	projectionMap.put(FeedColumns.LINK, FeedColumns.LINK + " AS " + "OriginalSource");
        projectionMap.put(FeedColumns.LINK_TITLE, FeedColumns.LINK_TITLE + " AS " + "Title");
        projectionMap.put(FeedColumns.PICTURE_URL, FeedColumns.PICTURE_URL + " AS " + "MajorImage");
        projectionMap.put(FeedColumns.PLACE_ID, FeedColumns.PLACE_ID + " AS " + "LocationInfo");
        projectionMap.put(FeedColumns.ACTION_URI, FeedColumns.ACTION_URI + " AS " + "ActionURI");
        // SOCIAL_CATEGORY gets the alias Category, while CATEGORY above is renamed Classification.
        // A reader of the aliased columns finds them under those swapped-looking names.
        projectionMap.put(FeedColumns.SOCIAL_CATEGORY, FeedColumns.SOCIAL_CATEGORY + " AS " + "Category");
    	
    	return projectionMap;
    }
    
    /**
     * Returns one SQLite statement that inserts every feed in the list. It is INSERT INTO feed
     * with 32 columns, then a SELECT of literal values for the first feed, then one UNION SELECT
     * for each further feed. _ID is left out of the column list, so SQLite assigns it. Strings
     * pass through DatabaseUtils.appendEscapedSQLString, while numbers and flags are appended as
     * literals. The statement is built and logged here, but it is not run.
     */
    public static String buildInsertionStr(List<Feed> feedList) {
        // An empty list is refused as well as null, with the same message, because the statement
        // needs at least one SELECT to be valid.
        if (feedList == null || feedList.size() < 1) {
            throw new IllegalArgumentException("feedList should not be null");
        }
        StringBuilder sb = new StringBuilder();
        
        // This column list fixes the order for every SELECT that follows. Each value appended
        // below must sit at the same position, 32 positions in all.
        sb.append("INSERT INTO ").append(Feed.TABLE_NAME).append("(")
                .append(Feed.FeedColumns.FEED_ID).append(",")
                .append(Feed.FeedColumns.PROVIDER_TYPE).append(",")
                .append(Feed.FeedColumns.CATEGORY).append(",")
                .append(Feed.FeedColumns.FROM_USER_ID).append(",")
                .append(Feed.FeedColumns.FROM_USER_NAME).append(",")
                .append(Feed.FeedColumns.FROM_USER_THUMBNAIL).append(",")
                .append(Feed.FeedColumns.TO_USER_ID).append(",")
                .append(Feed.FeedColumns.TO_USER_NAME).append(",")
                .append(Feed.FeedColumns.MESSAGE).append(",")
                .append(Feed.FeedColumns.STORY).append(",")
                .append(Feed.FeedColumns.CREATED_TIME).append(",")
                .append(Feed.FeedColumns.UPDATED_TIME).append(",")
                .append(Feed.FeedColumns.COMMENTS_COUNT).append(",")
                .append(Feed.FeedColumns.LIKES_COUNT).append(",")
                .append(Feed.FeedColumns.FEED_TYPE).append(",")
                .append(Feed.FeedColumns.STATUS_TYPE).append(",")
                .append(Feed.FeedColumns.LINK).append(",")
                .append(Feed.FeedColumns.LINK_TITLE).append(",") 
                .append(Feed.FeedColumns.CAPTION).append(",")
                .append(Feed.FeedColumns.DESCRIPTION).append(",")
                .append(Feed.FeedColumns.ICON_URL).append(",")
                .append(Feed.FeedColumns.PICTURE_URL).append(",")
                .append(Feed.FeedColumns.IS_LIKE).append(",")
                .append(Feed.FeedColumns.CAN_LIKE).append(",")
                .append(Feed.FeedColumns.CAN_COMMENT).append(",")
                .append(Feed.FeedColumns.ACTIONS).append(",")
                .append(Feed.FeedColumns.PLACE_ID).append(",")
                .append(Feed.FeedColumns.PLACE_NAME).append(",")
                .append(Feed.FeedColumns.PLACE_LATITUDE).append(",")
                .append(Feed.FeedColumns.PLACE_LONGITUDE).append(",")
                .append(Feed.FeedColumns.ACTION_URI).append(",")
                .append(Feed.FeedColumns.SOCIAL_CATEGORY)
                .append(")");
        
        // The first row labels each value with AS and its column name. In INSERT ... SELECT, the
        // position in the column list decides which column gets a value; these labels do not.
        Feed feed = feedList.get(0);
        sb.append(" SELECT ");
        // appendEscapedSQLString wraps the value in single quotes and doubles any quote inside it,
        // so a feed id of a'b is written as 'a''b'.
        DatabaseUtils.appendEscapedSQLString(sb, feed.getFeedId());
        sb.append(" AS '").append(Feed.FeedColumns.FEED_ID).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getProviderType());
        sb.append(" AS '").append(Feed.FeedColumns.PROVIDER_TYPE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getCategory());
        sb.append(" AS '").append(Feed.FeedColumns.CATEGORY).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserId());
        sb.append(" AS '").append(Feed.FeedColumns.FROM_USER_ID).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserName());
        sb.append(" AS '").append(Feed.FeedColumns.FROM_USER_NAME).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserThumbnail());
        sb.append(" AS '").append(Feed.FeedColumns.FROM_USER_THUMBNAIL).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getToUserId());
        sb.append(" AS '").append(Feed.FeedColumns.TO_USER_ID).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getToUserName());
        sb.append(" AS '").append(Feed.FeedColumns.TO_USER_NAME).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getMessage());
        sb.append(" AS '").append(Feed.FeedColumns.MESSAGE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getStory());
        // Times and counts are appended unquoted through StringBuilder; a createdTime of 1500
        // becomes the literal 1500.
        sb.append(" AS '").append(Feed.FeedColumns.STORY).append("',")
                .append(feed.getCreatedTime()).append(" AS '").append(Feed.FeedColumns.CREATED_TIME).append("',")
                .append(feed.getUpdatedTime()).append(" AS '").append(Feed.FeedColumns.UPDATED_TIME).append("',")
                .append(feed.getCommentsCount()).append(" AS '").append(Feed.FeedColumns.COMMENTS_COUNT).append("',")
                .append(feed.getLikesCount()).append(" AS '").append(Feed.FeedColumns.LIKES_COUNT).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getFeedType());
        sb.append(" AS '").append(Feed.FeedColumns.FEED_TYPE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getStatusType());
        sb.append(" AS '").append(Feed.FeedColumns.STATUS_TYPE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getLink());
        sb.append(" AS '").append(Feed.FeedColumns.LINK).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getLinkTitle());
        sb.append(" AS '").append(Feed.FeedColumns.LINK_TITLE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getCaption());
        sb.append(" AS '").append(Feed.FeedColumns.CAPTION).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getDescription());
        sb.append(" AS '").append(Feed.FeedColumns.DESCRIPTION).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getIconUrl());
        sb.append(" AS '").append(Feed.FeedColumns.ICON_URL).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getPictureUrl());
        // Flags become 1 or 0, matching the INTEGER columns and the Parcel encoding.
        sb.append(" AS '").append(Feed.FeedColumns.PICTURE_URL).append("',")
        		.append(feed.isLike()?1:0).append(" AS '").append(Feed.FeedColumns.IS_LIKE).append("',")
        		.append(feed.canLike()?1:0).append(" AS '").append(Feed.FeedColumns.CAN_LIKE).append("',")
        		.append(feed.canComment()?1:0).append(" AS '").append(Feed.FeedColumns.CAN_COMMENT).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getActions());
        sb.append(" AS '").append(Feed.FeedColumns.ACTIONS).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getPlaceId());
        sb.append(" AS '").append(Feed.FeedColumns.PLACE_ID).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getPlaceName());
        // Coordinates use Java's double formatting: 0.0 stays 0.0, and a very small value such as
        // 0.00001 appears as 1.0E-5, which SQLite also reads as a number.
        sb.append(" AS '").append(Feed.FeedColumns.PLACE_NAME).append("',")
            .append(feed.getPlaceLatitude()).append(" AS '").append(Feed.FeedColumns.PLACE_LATITUDE).append("',")
            .append(feed.getPlaceLongitude()).append(" AS '").append(Feed.FeedColumns.PLACE_LONGITUDE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getActionUri());
        sb.append(" AS '").append(Feed.FeedColumns.ACTION_URI).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, feed.getSocialCategory());
        // The first SELECT ends with no trailing separator. Each later row brings its own leading
        // UNION SELECT.
        sb.append(" AS '").append(Feed.FeedColumns.SOCIAL_CATEGORY).append("'");
        
        // The rest of the list follows the first feed; the caller's list is left unchanged.
        for (Feed currentFeed : feedList.subList(1, feedList.size())) {
            // UNION, unlike UNION ALL, drops rows whose 32 values are all equal, so two identical
            // feeds in the list produce one inserted row. Without an ORDER BY, the order in which
            // rows are inserted, and so their _ID values, is left to SQLite rather than taken from
            // the list order.
            sb.append(" UNION SELECT ");
            // Later rows have no labels. Their values rely only on following the same 32-column
            // order as the column list.
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getFeedId());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getProviderType());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getCategory());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getFromUserId());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getFromUserName());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getFromUserThumbnail());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getToUserId());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getToUserName());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getMessage());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getStory());
            sb.append(",")
                    .append(currentFeed.getCreatedTime()).append(",")
                    .append(currentFeed.getUpdatedTime()).append(",")
                    .append(currentFeed.getCommentsCount()).append(",")
                    .append(currentFeed.getLikesCount()).append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getFeedType());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getStatusType());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getLink());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getLinkTitle());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getCaption());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getDescription());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getIconUrl());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getPictureUrl());
            // The same 1 or 0 encoding for flags as in the first row.
            sb.append(",").append(currentFeed.isLike()?1:0).append(",")
            		.append(currentFeed.canLike()?1:0).append(",")
            		.append(currentFeed.canComment()?1:0).append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getActions());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getPlaceId());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getPlaceName());  
            sb.append(",").append(currentFeed.getPlaceLatitude()).append(",")
                .append(currentFeed.getPlaceLongitude()).append(",");
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getActionUri()); 
            sb.append(",");
            // No separator follows the last value, because the next pass of the loop starts with
            // UNION SELECT.
            DatabaseUtils.appendEscapedSQLString(sb, currentFeed.getSocialCategory());
        }
        // The whole statement, including every message and name, goes to the debug log before it
        // is returned.
        Log.d(TAG, "insertion String: " + sb.toString());
        return sb.toString();
    }

    /**
     * Puts a default into the given map for each of the 32 non-_ID columns whose key is absent. A
     * key that is present, even with a null value, is left alone. Most text columns get an empty
     * string; the time, count, flag and coordinate columns, and the last two columns, get the
     * integer 0. The map is changed in place and nothing is returned, so callers see the added
     * keys afterwards.
     */
    public static void checkValues(ContentValues values) {
        if (!values.containsKey(Feed.FeedColumns.FEED_ID)) {
            values.put(Feed.FeedColumns.FEED_ID, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.PROVIDER_TYPE)) {
            values.put(Feed.FeedColumns.PROVIDER_TYPE, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.CATEGORY)) {
            values.put(Feed.FeedColumns.CATEGORY, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.FROM_USER_ID)) {
            values.put(Feed.FeedColumns.FROM_USER_ID, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.FROM_USER_NAME)) {
            values.put(Feed.FeedColumns.FROM_USER_NAME, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.FROM_USER_THUMBNAIL)) {
            values.put(Feed.FeedColumns.FROM_USER_THUMBNAIL, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.TO_USER_ID)) {
            values.put(Feed.FeedColumns.TO_USER_ID, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.TO_USER_NAME)) {
            values.put(Feed.FeedColumns.TO_USER_NAME, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.MESSAGE)) {
            values.put(Feed.FeedColumns.MESSAGE, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.STORY)) {
            values.put(Feed.FeedColumns.STORY, "");
        }
        
        // The 0 is stored as an Integer, and the ContentValues constructor reads it back through
        // getAsLong.
        if (!values.containsKey(Feed.FeedColumns.CREATED_TIME)) {
            values.put(Feed.FeedColumns.CREATED_TIME, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.UPDATED_TIME)) {
            values.put(Feed.FeedColumns.UPDATED_TIME, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.COMMENTS_COUNT)) {
            values.put(Feed.FeedColumns.COMMENTS_COUNT, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.LIKES_COUNT)) {
            values.put(Feed.FeedColumns.LIKES_COUNT, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.FEED_TYPE)) {
            values.put(Feed.FeedColumns.FEED_TYPE, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.STATUS_TYPE)) {
            values.put(Feed.FeedColumns.STATUS_TYPE, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.LINK)) {
            values.put(Feed.FeedColumns.LINK, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.LINK_TITLE)) {
            values.put(Feed.FeedColumns.LINK_TITLE, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.CAPTION)) {
            values.put(Feed.FeedColumns.CAPTION, "");
        }     
       
        if (!values.containsKey(Feed.FeedColumns.DESCRIPTION)) {
            values.put(Feed.FeedColumns.DESCRIPTION, "");
        }
       
        if (!values.containsKey(Feed.FeedColumns.ICON_URL)) {
            values.put(Feed.FeedColumns.ICON_URL, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.PICTURE_URL)) {
            values.put(Feed.FeedColumns.PICTURE_URL, "");
        }
        
        // Flags default to the number 0 rather than Boolean false, and getAsBoolean treats a zero
        // number as false.
        if (!values.containsKey(Feed.FeedColumns.IS_LIKE)) {
            values.put(Feed.FeedColumns.IS_LIKE, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.CAN_LIKE)) {
            values.put(Feed.FeedColumns.CAN_LIKE, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.CAN_COMMENT)) {
            values.put(Feed.FeedColumns.CAN_COMMENT, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.ACTIONS)) {
            values.put(Feed.FeedColumns.ACTIONS, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.PLACE_ID)) {
            values.put(Feed.FeedColumns.PLACE_ID, "");
        }
        
        if (!values.containsKey(Feed.FeedColumns.PLACE_NAME)) {
            values.put(Feed.FeedColumns.PLACE_NAME, "");
        }
        
        // The coordinates also get an Integer 0, which getAsDouble turns into 0.0 in the
        // ContentValues constructor.
        if (!values.containsKey(Feed.FeedColumns.PLACE_LATITUDE)) {
            values.put(Feed.FeedColumns.PLACE_LATITUDE, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.PLACE_LONGITUDE)) {
            values.put(Feed.FeedColumns.PLACE_LONGITUDE, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.ACTION_URI)) {
            values.put(Feed.FeedColumns.ACTION_URI, 0);
        }
        
        if (!values.containsKey(Feed.FeedColumns.SOCIAL_CATEGORY)) {
            values.put(Feed.FeedColumns.SOCIAL_CATEGORY, 0);
        }
    }

    /**
     * Returns a new map holding all 33 columns, _ID included. Passing it to the ContentValues
     * constructor therefore rebuilds the same field values without checkValues having to add
     * anything. Flags are put as Boolean values, not as 1 or 0 as in buildInsertionStr.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // _ID carries mId, which is 0 unless a constructor set it, so anyone inserting this map
        // also supplies that row key.
        cv.put(Feed.FeedColumns._ID, mId);
        cv.put(Feed.FeedColumns.FEED_ID, mFeedId);
        cv.put(Feed.FeedColumns.PROVIDER_TYPE, mProviderType);
        cv.put(Feed.FeedColumns.CATEGORY, mCategory);
        cv.put(Feed.FeedColumns.FROM_USER_ID, mFromUserId);
        cv.put(Feed.FeedColumns.FROM_USER_NAME, mFromUserName);
        cv.put(Feed.FeedColumns.FROM_USER_THUMBNAIL, mFromUserThumbnail);
        cv.put(Feed.FeedColumns.TO_USER_ID, mToUserId);
        cv.put(Feed.FeedColumns.TO_USER_NAME, mToUserName);
        cv.put(Feed.FeedColumns.MESSAGE, mMessage);
        cv.put(Feed.FeedColumns.STORY, mStory);
        cv.put(Feed.FeedColumns.CREATED_TIME, mCreatedTime);
        cv.put(Feed.FeedColumns.UPDATED_TIME, mUpdatedTime);
        cv.put(Feed.FeedColumns.COMMENTS_COUNT, mCommentsCount);
        cv.put(Feed.FeedColumns.LIKES_COUNT, mLikesCount);
        cv.put(Feed.FeedColumns.FEED_TYPE, mFeedType);
        cv.put(Feed.FeedColumns.STATUS_TYPE, mStatusType);
        cv.put(Feed.FeedColumns.LINK, mLink);
        cv.put(Feed.FeedColumns.LINK_TITLE, mLinkTitle);
        cv.put(Feed.FeedColumns.CAPTION, mCaption);     
        cv.put(Feed.FeedColumns.DESCRIPTION, mDescription);       
        cv.put(Feed.FeedColumns.ICON_URL, mIconUrl);
        cv.put(Feed.FeedColumns.PICTURE_URL, mPictureUrl);
        cv.put(Feed.FeedColumns.IS_LIKE, mIsLike);
        cv.put(Feed.FeedColumns.CAN_LIKE, mCanLike);
        cv.put(Feed.FeedColumns.CAN_COMMENT, mCanComment);
        cv.put(Feed.FeedColumns.ACTIONS, mActions);
        cv.put(Feed.FeedColumns.PLACE_ID, mPlaceId);
        cv.put(Feed.FeedColumns.PLACE_NAME, mPlaceName);
        cv.put(Feed.FeedColumns.PLACE_LATITUDE, mPlaceLatitude);
        cv.put(Feed.FeedColumns.PLACE_LONGITUDE, mPlaceLongitude);
        cv.put(Feed.FeedColumns.ACTION_URI, mActionUri);
        cv.put(Feed.FeedColumns.SOCIAL_CATEGORY, mSocialCategory);
        return cv;
    }

    /**
     * The accessors below read or write one field each, with no checks. A setter stores whatever
     * it is given, null included.
     */
    public String getFeedId() {
        return mFeedId;
    }

    /**
     * The value passed here becomes the FEED_ID column in ContentValues, the Parcel and the insert
     * statement.
     */
    public void setFeedId(String aServerId) {
        mFeedId = aServerId;
    }

    public String getProviderType() {
        return mProviderType;
    }

    public void setProviderType(String aSocialServiceType) {
        mProviderType = aSocialServiceType;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public void setFromUserId(String fromUserId) {
        mFromUserId = fromUserId;
    }

    public String getFromUserName() {
        return mFromUserName;
    }

    public void setFromUserName(String fromUserName) {
        mFromUserName = fromUserName;
    }

    public String getFromUserThumbnail() {
        return mFromUserThumbnail;
    }

    public void setFromUserThumbnail(String fromUserThumbnail) {
        mFromUserThumbnail = fromUserThumbnail;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public void setToUserId(String toUserId) {
        mToUserId = toUserId;
    }

    public String getToUserName() {
        return mToUserName;
    }

    public void setToUserName(String toUserName) {
        mToUserName = toUserName;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getStory() {
        return mStory;
    }

    public void setStory(String story) {
        mStory = story;
    }

    /**
     * A long, appended to the insert statement without quotes.
     */
    public long getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        mUpdatedTime = updatedTime;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        mCommentsCount = commentsCount;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public void setLikesCount(int likesCount) {
        mLikesCount = likesCount;
    }

    public String getFeedType() {
        return mFeedType;
    }

    public void setFeedType(String feedType) {
        mFeedType = feedType;
    }

    public String getStatusType() {
        return mStatusType;
    }

    public void setStatusType(String statusType) {
        mStatusType = statusType;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public void setLinkTitle(String name) {
        mLinkTitle = name;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
    }

    /**
     * The three flag getters use is and can names. Their setters, setIsLike, setCanLike and
     * setCanComment, are declared further down.
     */
    public boolean isLike() {
        return mIsLike;
    }

    public boolean canLike() {
        return mCanLike;
    }

    public boolean canComment() {
        return mCanComment;
    }

    public String getActions() {
        return mActions;
    }

    public void setActions(String actions) {
        mActions = actions;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public void setPlaceId(String placeId) {
        mPlaceId =placeId;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public void setPlaceName(String placeName) {
        mPlaceName = placeName;
    }

    /**
     * Latitude and longitude are plain doubles, and neither setter checks their range.
     */
    public double getPlaceLatitude() {
        return mPlaceLatitude;
    }

    public void setPlaceLatitude(double placeLatitude) {
        mPlaceLatitude = placeLatitude;
    }

    public double getPlaceLongitude() {
        return mPlaceLongitude;
    }

    public void setPlaceLongitude(double placeLongitude) {
        mPlaceLongitude = placeLongitude;
    }

    public String getActionUri() {
        return mActionUri;
    }

    public void setActionUri(String actionUri) {
        mActionUri = actionUri;
    }

    /**
     * Returns "Social" on a Feed built with the no-argument constructor until a value is set.
     */
    public String getSocialCategory() {
        return mSocialCategory;
    }

    public void setSocialCategory(String socialCategory) {
        mSocialCategory = socialCategory;
    }

    /**
     * The flag setters are grouped here after the other accessors, away from the matching getters.
     */
    public void setIsLike(boolean isLike) {
        mIsLike = isLike;
    }

    public void setCanLike(boolean canLike) {
        mCanLike = canLike;
    }

    public void setCanComment(boolean canComment) {
        mCanComment = canComment;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag that
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Required by the Parcelable contract. The framework looks up this public static field by name
     * to rebuild Feed objects through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
        
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        // Returns an array of the requested size with every element null. The caller fills in the
        // elements.
        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    /**
     * Writes every field, _ID included, in the order the Parcel constructor reads them back. Flags
     * are written as the int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(mId);
        dest.writeString(mFeedId);
        dest.writeString(mProviderType);
        dest.writeString(mCategory);
        dest.writeString(mFromUserId);
        dest.writeString(mFromUserName);
        dest.writeString(mFromUserThumbnail);
        dest.writeString(mToUserId);
        dest.writeString(mToUserName);
        dest.writeString(mMessage);
        dest.writeString(mStory);
        dest.writeLong(mCreatedTime);
        dest.writeLong(mUpdatedTime);
        dest.writeInt(mCommentsCount);
        dest.writeInt(mLikesCount);
        dest.writeString(mFeedType);
        dest.writeString(mStatusType);
        dest.writeString(mLink);
        dest.writeString(mLinkTitle);
        dest.writeString(mCaption);
        dest.writeString(mDescription);
        dest.writeString(mIconUrl);
        dest.writeString(mPictureUrl);
        dest.writeInt(mIsLike?1:0);
        dest.writeInt(mCanLike?1:0);
        dest.writeInt(mCanComment?1:0);
        dest.writeString(mActions);
        dest.writeString(mPlaceId);
        dest.writeString(mPlaceName);
        dest.writeDouble(mPlaceLatitude);
        dest.writeDouble(mPlaceLongitude);
        dest.writeString(mActionUri);
        dest.writeString(mSocialCategory);
    }
    
    /**
     * Builds a one-line dump of every field as name and value pairs inside "Feed [" and "]", in
     * the same field order as the Parcel.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Feed [")
                .append("mId:").append(mId).append(",")
                .append("mFeedId:").append(mFeedId).append(",")
                .append("mProviderType:").append(mProviderType).append(",")
                .append("mCategory:").append(mCategory).append(",")
                .append("mFromUserId:").append(mFromUserId).append(",")
                .append("mFromUserName:").append(mFromUserName).append(",")
                .append("mFromUserThumbnail:").append(mFromUserThumbnail).append(",")
                .append("mToUserId:").append(mToUserId).append(",")
                .append("mToUserName:").append(mToUserName).append(",")
                .append("mMessage:").append(mMessage).append(",")
                .append("mStory:").append(mStory).append(",")
                .append("mCreatedTime:").append(mCreatedTime).append(",")
                .append("mUpdatedTime:").append(mUpdatedTime).append(",")
                .append("mCommentsCount:").append(mCommentsCount).append(",")
                .append("mLikesCount:").append(mLikesCount).append(",")
                .append("mFeedType:").append(mFeedType).append(",")
                .append("mStatusType:").append(mStatusType).append(",")
                .append("mLink:").append(mLink).append(",")
                .append("mLinkTitle:").append(mLinkTitle).append(",")
                .append("mCaption:").append(mCaption).append(",")
                .append("mDescription:").append(mDescription).append(",")
                .append("mIconUrl:").append(mIconUrl).append(",")
                .append("mPictureUrl:").append(mPictureUrl).append(",")
                .append("mIsLike:").append(mIsLike).append(",")
                .append("mCanLike:").append(mCanLike).append(",")
                .append("mCanComment:").append(mCanComment).append(",")
                .append("mActions:").append(mActions).append(",")
                .append("mPlaceId").append(mPlaceId).append(",")
                .append("mPlaceName:").append(mPlaceName).append(",")
                .append("mPlaceLatitude:").append(mPlaceLatitude).append(",")
                .append("mPlaceLongitude:").append(mPlaceLongitude).append(",")
                .append("mActionUri:").append(mActionUri).append(",")
                .append("mSocialCategory:").append(mSocialCategory)
                .append("]");
        return sb.toString();
    }

}
