/*
 * Defines one social feed post as an Android Parcelable, together with the SQLite schema that
 * stores it. The feed table's column names, creation SQL, read projection and cursor indices are
 * all declared here and must agree with each other. Rows go in through getContentValues, or
 * through buildInsertionStr, which turns a whole list of feeds into one INSERT ... SELECT ...
 * UNION SELECT statement. Rows come back as ContentValues, which the ContentValues constructor
 * completes via checkValues before reading. A narrower projection plus setProjectionMAP renames
 * sixteen columns to the LeftPageColumns names, and Parcel writing and reading share one fixed
 * field order.
 */
package com.galdador.android.cps.twitter.provider;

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
 * Holds thirty-three values: the row id mId plus one field for each of the thirty-two feed
 * columns. Every constructor below assigns all thirty-three, so no field is left at the Java
 * default unless a caller passes it in.
 */
public class Feed implements Parcelable {
    /**
     * Column names of the feed table, with _ID inherited from BaseColumns. CREATE_SQL_TABLE writes
     * these names as literals rather than through the constants, so a rename here must be repeated
     * there by hand.
     */
    public static class FeedColumns implements BaseColumns {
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
        public static final String CREATED_TIME = "_created_time";
        public static final String UPDATED_TIME = "_updated_time";
        public static final String COMMENTS_COUNT = "_comments_count";
        public static final String LIKES_COUNT = "_likes_count";
        public static final String FEED_TYPE = "_feed_type";
        public static final String STATUS_TYPE = "_status_type";
        public static final String LINK = "_link";
        public static final String LINK_TITLE = "_link_title";
        public static final String CAPTION = "_caption";
        public static final String DESCRIPTION = "_description";
        public static final String ICON_URL = "_icon_url";
        public static final String PICTURE_URL = "_picture_url";
        /**
         * IS_LIKE, CAN_LIKE and CAN_COMMENT hold booleans as 1 or 0 in INTEGER columns, both in
         * buildInsertionStr and in the ContentValues defaults.
         */
        public static final String IS_LIKE = "_is_like";
        public static final String CAN_LIKE = "_can_like";
        public static final String CAN_COMMENT = "_can_comment";
        public static final String ACTIONS = "_actions";
        public static final String PLACE_ID = "_place_id";
        public static final String PLACE_NAME = "_place_name";
        /**
         * Latitude and longitude are the only DOUBLE columns; every other non-text column is
         * INTEGER.
         */
        public static final String PLACE_LATITUDE = "_place_latitude";
        public static final String PLACE_LONGITUDE = "_place_longitude";
        public static final String ACTION_URI = "_action_uri";
        public static final String SOCIAL_CATEGORY = "_social_category";
        /**
         * Cursor positions for a query that uses READ_PROJECTION: each value is the index of its
         * column in that array, e.g. READ_MESSAGE_INDEX 9 is the tenth entry, MESSAGE. Inserting
         * or reordering a projection entry shifts every later index, so both lists must change
         * together. These indices do not fit READ_PROJECTION_LEFTPAGE, where position 7 holds
         * MESSAGE rather than TO_USER_ID.
         */
        public static final int READ_ID_INDEX = 0;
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
         * From here on the names drop the _INDEX suffix but keep the same meaning:
         * READ_COMMENTS_COUNT 13 is the position of COMMENTS_COUNT in READ_PROJECTION.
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
         * READ_SOCIAL_CATEGORY 32 is the last index, one less than the thirty-three entries of
         * READ_PROJECTION.
         */
        public static final int READ_SOCIAL_CATEGORY = 32;
        /**
         * Order-by text that sorts on the integer primary key, smallest _id first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
    }

    /**
     * Alias names that setProjectionMAP gives to fifteen feed columns, plus _ID inherited from
     * BaseColumns, which keeps its own name. A query whose projection goes through that map
     * returns columns carrying these names instead of the underscore-prefixed ones.
     */
    public static class LeftPageColumns implements BaseColumns {
        public static final String TITLE_ID = "TitleID";
        public static final String PROVIDER = "Provider";
        public static final String PROVIDER_ICON = "ProviderIcon";
        public static final String CLASSIFICATION = "Classification";
        public static final String AUTHOR_ID = "AuthorID";
        public static final String AUTHOR = "Author";
        public static final String AUTHOR_ICON = "AuthorIcon";
        public static final String CONTENT = "Content";
        /**
         * MAJOR_TIME receives the created time and MINOR_TIME the updated time.
         */
        public static final String MAJOR_TIME = "MajorTime";
        public static final String MINOR_TIME = "MinorTime";
        public static final String ORIGINAL_SOURCE = "OriginalSource";
        public static final String TITLE = "Title";
        public static final String MAJOR_IMAGE = "MajorImage";
        /**
         * Aliases the place id only; the place name and coordinates have no left-page alias.
         */
        public static final String LOCATION_INFO = "LocationInfo";
        public static final String ACTION_URI = "ActionURI";
        public static final String CATEGORY = "Category";
    }

    /**
     * Log tag used by buildInsertionStr when it logs the statement it built.
     */
    public static final String TAG = "Feed";
    /**
     * Parsed once when the class loads; its last path segment, feed, equals TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.galdador.android.cps.twitter.provider/feed");
    /**
     * Used by CREATE_SQL_TABLE and buildInsertionStr, so renaming it changes both the created
     * table and the insert target.
     */
    public static final String TABLE_NAME = "feed";
    /**
     * Column order follows FeedColumns, but the names are literals, so renaming a FeedColumns
     * constant without editing this string makes inserts and reads refer to a column the table
     * does not have. _id INTEGER PRIMARY KEY lets SQLite assign the id when an insert leaves it
     * out, as buildInsertionStr does. Booleans live in INTEGER columns as 1 or 0.
     */
    public static final String CREATE_SQL_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY," + "_feed_id TEXT," + "_provider_type TEXT," + "_category TEXT," + "_from_user_id TEXT," + "_from_user_name TEXT,"
            + "_from_user_thumbnail TEXT," + "_to_user_id TEXT," + "_to_user_name TEXT," + "_message TEXT," + "_story TEXT,"
            + "_created_time INTEGER," + "_updated_time INTEGER," + "_comments_count INTEGER," + "_likes_count INTEGER," + "_feed_type TEXT,"
            + "_status_type TEXT," + "_link TEXT," + "_link_title TEXT," + "_caption TEXT," + "_description TEXT," + "_icon_url TEXT," + "_picture_url TEXT,"
            + "_is_like INTEGER," + "_can_like INTEGER," + "_can_comment INTEGER," + "_actions TEXT," + "_place_id TEXT," + "_place_name TEXT,"
            + "_place_latitude DOUBLE," + "_place_longitude DOUBLE," + "_action_uri TEXT," + "_social_category TEXT" + ")";

    /**
     * Selects all thirty-three columns in table order; position i here is the column that the
     * READ_ constant with value i names, so every cursor read by index depends on this exact
     * order.
     */
    public static final String[] READ_PROJECTION = new String[]{
            Feed.FeedColumns._ID, Feed.FeedColumns.FEED_ID, Feed.FeedColumns.PROVIDER_TYPE, Feed.FeedColumns.CATEGORY,
            Feed.FeedColumns.FROM_USER_ID, Feed.FeedColumns.FROM_USER_NAME, Feed.FeedColumns.FROM_USER_THUMBNAIL,
            Feed.FeedColumns.TO_USER_ID, Feed.FeedColumns.TO_USER_NAME, Feed.FeedColumns.MESSAGE, Feed.FeedColumns.STORY,
            Feed.FeedColumns.CREATED_TIME, Feed.FeedColumns.UPDATED_TIME, Feed.FeedColumns.COMMENTS_COUNT, Feed.FeedColumns.LIKES_COUNT,
            Feed.FeedColumns.FEED_TYPE, Feed.FeedColumns.STATUS_TYPE, Feed.FeedColumns.LINK, Feed.FeedColumns.LINK_TITLE, Feed.FeedColumns.CAPTION,
            Feed.FeedColumns.DESCRIPTION, Feed.FeedColumns.ICON_URL, Feed.FeedColumns.PICTURE_URL, Feed.FeedColumns.IS_LIKE, Feed.FeedColumns.CAN_LIKE,
            Feed.FeedColumns.CAN_COMMENT, Feed.FeedColumns.ACTIONS, Feed.FeedColumns.PLACE_ID, Feed.FeedColumns.PLACE_NAME,
            Feed.FeedColumns.PLACE_LATITUDE, Feed.FeedColumns.PLACE_LONGITUDE, Feed.FeedColumns.ACTION_URI, Feed.FeedColumns.SOCIAL_CATEGORY};
    /**
     * A sixteen-column subset for the left-page view that leaves out the receiver, story, counts,
     * types, caption, description, icon, flags, actions, place name and coordinates. Its entries
     * are exactly the keys that setProjectionMAP fills, so each one can be rewritten to its alias.
     */
    public static final String[] READ_PROJECTION_LEFTPAGE = new String[]{
            Feed.FeedColumns._ID, Feed.FeedColumns.FEED_ID, Feed.FeedColumns.PROVIDER_TYPE, Feed.FeedColumns.CATEGORY,
            Feed.FeedColumns.FROM_USER_ID, Feed.FeedColumns.FROM_USER_NAME, Feed.FeedColumns.FROM_USER_THUMBNAIL,
            Feed.FeedColumns.MESSAGE, Feed.FeedColumns.CREATED_TIME, Feed.FeedColumns.UPDATED_TIME,
            Feed.FeedColumns.LINK, Feed.FeedColumns.LINK_TITLE, Feed.FeedColumns.PICTURE_URL,
            Feed.FeedColumns.PLACE_ID, Feed.FeedColumns.ACTION_URI, Feed.FeedColumns.SOCIAL_CATEGORY};

    /**
     * <li>Key<br>
     * Column name will be: <b>_feed_id</b><br>
     * Column type will be: <b>TEXT</b></li> id or post id.
     */
    private String mFeedId;

    /**
     * <li>ProviderType<br>
     * Column name will be: <b>_provider_type</b><br>
     * Column type will be: <b>TEXT</b></li> The provider type from which this
     * feed comes.
     */
    private String mProviderType;

    /**
     * <li>Category<br>
     * Column name will be: <b>_category</b><br>
     * Column type will be: <b>TEXT</b></li> The category of this feed.
     */
    private String mCategory;

    /**
     * <li>FromUserId<br>
     * Column name will be: <b>_from_user_id</b><br>
     * Column type will be: <b>TEXT</b></li> The author or user id.
     */
    private String mFromUserId;

    /**
     * <li>FromUserName<br>
     * Column name will be: <b>_from_user_name</b><br>
     * Column type will be: <b>TEXT</b></li> The author or user name.
     */
    private String mFromUserName;

    /**
     * <li>FromUserThumbnail<br>
     * Column name will be: <b>_from_user_thumbnail</b><br>
     * Column type will be: <b>TEXT</b></li> The author or user thumbnail url.
     */
    private String mFromUserThumbnail;

    /**
     * <li>ToUserId<br>
     * Column name will be: <b>_to_user_id</b><br>
     * Column type will be: <b>TEXT</b></li> The user id refer to this feed.
     */
    private String mToUserId;

    /**
     * <li>ToUserName<br>
     * Column name will be: <b>_to_user_name</b><br>
     * Column type will be: <b>TEXT</b></li> The user name refer to this feed.
     */
    private String mToUserName;

    /**
     * <li>Message<br>
     * Column name will be: <b>_message</b><br>
     * Column type will be: <b>TEXT</b></li> The message of the story.
     */
    private String mMessage;

    /**
     * <li>Story<br>
     * Column name will be: <b>_story</b><br>
     * Column type will be: <b>TEXT</b></li> The story.
     */
    private String mStory;

    /**
     * <li>CreatedTime<br>
     * Column name will be: <b>_created_time</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates the timestamp when
     * this feed was created.
     */
    private long mCreatedTime;

    /**
     * <li>UpdatedTime<br>
     * Column name will be: <b>_updated_time</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates the timestamp of the
     * last update.
     */
    private long mUpdatedTime;

    /**
     * <li>CommentsCount<br>
     * Column name will be: <b>_comments_count</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates comments count of this
     * feed.
     */
    private int mCommentsCount;

    /**
     * <li>LikesCount<br>
     * Column name will be: <b>_likes_count</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates likes count of this
     * feed.
     */
    private int mLikesCount;

    /**
     * <li>FeedType<br>
     * Column name will be: <b>_feed_type</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the feed type.
     */
    private String mFeedType;

    /**
     * <li>StatusType<br>
     * Column name will be: <b>_status_type</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the status type.
     */
    private String mStatusType;

    /**
     * <li>Link<br>
     * Column name will be: <b>_link</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the link of this feed.
     */
    private String mLink;

    /**
     * <li>LinkTitle<br>
     * Column name will be: <b>_link_title</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the link title of this
     * feed.
     */
    private String mLinkTitle;

    /**
     * <li>Caption<br>
     * Column name will be: <b>_caption</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the caption of this feed.
     */
    private String mCaption;

    /**
     * <li>Description<br>
     * Column name will be: <b>_description</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the description of this
     * feed content.
     */
    private String mDescription;

    /**
     * <li>IconUrl<br>
     * Column name will be: <b>_icon_url</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the icon url of this
     * feed.
     */
    private String mIconUrl;

    /**
     * <li>PictureUrl<br>
     * Column name will be: <b>_picture_url</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the picture url of this
     * feed.
     */
    private String mPictureUrl;

    /**
     * <li>IsLike<br>
     * Column name will be: <b>_is_like</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates the login user is
     * like or not.
     */
    private boolean mIsLike;

    /**
     * <li>CanLike<br>
     * Column name will be: <b>_can_like</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates the login user can do
     * like or not.
     */
    private boolean mCanLike;

    /**
     * <li>CanComment<br>
     * Column name will be: <b>_can_comment</b><br>
     * Column type will be: <b>INTEGER</b></li> Indicates the login user can do
     * comment or not.
     */
    private boolean mCanComment;

    /**
     * <li>Actions<br>
     * Column name will be: <b>_actions</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the actions of this feed.
     */
    private String mActions;

    /**
     * <li>PlaceId<br>
     * Column name will be: <b>_place_id</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the id for network place.
     */
    private String mPlaceId;

    /**
     * <li>PlaceName<br>
     * Column name will be: <b>_place_name</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the name for network place.
     */
    private String mPlaceName;

    /**
     * <li>PlaceLatitude<br>
     * Column name will be: <b>_place_latitude</b><br>
     * Column type will be: <b>DOUBLE</b></li> Indicates the latitude for network place.
     */
    private double mPlaceLatitude;

    /**
     * <li>PlaceLongitude<br>
     * Column name will be: <b>_place_longitude</b><br>
     * Column type will be: <b>DOUBLE</b></li> Indicates the longitude for network place.
     */
    private double mPlaceLongitude;

    /**
     * <li>ActionUri<br>
     * Column name will be: <b>_action_uri</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the action uri.
     */
    private String mActionUri;

    /**
     * <li>SocialCategory<br>
     * Column name will be: <b>_social_category</b><br>
     * Column type will be: <b>TEXT</b></li> Indicates the social category of post.
     */
    private String mSocialCategory;

    // Just for index.
    private int mId;

    /**
     * Fills the given map so that each key, a feed column name, maps to the SQL text to select for
     * it: _ID maps to itself and the other fifteen to "column AS Alias", e.g. _message becomes
     * "_message AS Content". The same map object is returned, so the call can be used inline.
     * Existing entries with these keys are overwritten and other entries are kept; a null map
     * throws NullPointerException on the first put.
     */
    public static HashMap<String, String> setProjectionMAP(HashMap<String, String> aMap) {
        // No AS clause here, so the result column stays _id.
        aMap.put(Feed.FeedColumns._ID, Feed.FeedColumns._ID);

        aMap.put(Feed.FeedColumns.FEED_ID, Feed.FeedColumns.FEED_ID + " AS " + Feed.LeftPageColumns.TITLE_ID);
        aMap.put(Feed.FeedColumns.PROVIDER_TYPE, Feed.FeedColumns.PROVIDER_TYPE + " AS " + Feed.LeftPageColumns.PROVIDER);
        aMap.put(Feed.FeedColumns.CATEGORY, Feed.FeedColumns.CATEGORY + " AS " + Feed.LeftPageColumns.CLASSIFICATION);
        aMap.put(Feed.FeedColumns.FROM_USER_ID, Feed.FeedColumns.FROM_USER_ID + " AS " + Feed.LeftPageColumns.AUTHOR_ID);
        aMap.put(Feed.FeedColumns.FROM_USER_NAME, Feed.FeedColumns.FROM_USER_NAME + " AS " + Feed.LeftPageColumns.AUTHOR);
        aMap.put(Feed.FeedColumns.FROM_USER_THUMBNAIL, Feed.FeedColumns.FROM_USER_THUMBNAIL + " AS " + Feed.LeftPageColumns.AUTHOR_ICON);
        aMap.put(Feed.FeedColumns.MESSAGE, Feed.FeedColumns.MESSAGE + " AS " + Feed.LeftPageColumns.CONTENT);
        // Times keep their INTEGER values; only the result column names change.
        aMap.put(Feed.FeedColumns.CREATED_TIME, Feed.FeedColumns.CREATED_TIME + " AS " + Feed.LeftPageColumns.MAJOR_TIME);
        aMap.put(Feed.FeedColumns.UPDATED_TIME, Feed.FeedColumns.UPDATED_TIME + " AS " + Feed.LeftPageColumns.MINOR_TIME);
        aMap.put(Feed.FeedColumns.LINK, Feed.FeedColumns.LINK + " AS " + Feed.LeftPageColumns.ORIGINAL_SOURCE);
        aMap.put(Feed.FeedColumns.LINK_TITLE, Feed.FeedColumns.LINK_TITLE + " AS " + Feed.LeftPageColumns.TITLE);
        aMap.put(Feed.FeedColumns.PICTURE_URL, Feed.FeedColumns.PICTURE_URL + " AS " + Feed.LeftPageColumns.MAJOR_IMAGE);
        aMap.put(Feed.FeedColumns.PLACE_ID, Feed.FeedColumns.PLACE_ID + " AS " + Feed.LeftPageColumns.LOCATION_INFO);
        // Both constants are named ACTION_URI, yet the strings differ: _action_uri becomes
        // ActionURI.
        aMap.put(Feed.FeedColumns.ACTION_URI, Feed.FeedColumns.ACTION_URI + " AS " + Feed.LeftPageColumns.ACTION_URI);
        // SOCIAL_CATEGORY, not CATEGORY, takes the Category alias; CATEGORY itself became
        // Classification above.
        aMap.put(Feed.FeedColumns.SOCIAL_CATEGORY, Feed.FeedColumns.SOCIAL_CATEGORY + " AS " + Feed.LeftPageColumns.CATEGORY);
        return aMap;
    }

    /**
     * Builds one SQL statement that inserts every feed in the list: INSERT INTO feed with
     * thirty-two columns, then a SELECT of literal values for the first feed and one UNION SELECT
     * for each further feed. _id is left out of the column list, so SQLite assigns it and each
     * Feed's mId is ignored. For three feeds the result has the shape INSERT INTO feed(...) SELECT
     * ... UNION SELECT ... UNION SELECT .... The string is only built and logged here; nothing is
     * executed.
     */
    public static String buildInsertionStr(List<Feed> aFeedList) {
        // Null and empty lists are both rejected with IllegalArgumentException, since the
        // statement needs at least one SELECT.
        if (null == aFeedList || aFeedList.size() < 1) {
            throw new IllegalArgumentException("feedList should not be null");
        }
        StringBuilder sb = new StringBuilder();
        // The column list must keep the same order as the values in both SELECT parts, because
        // INSERT ... SELECT matches columns by position, not by name.
        sb.append("INSERT INTO ").append(TABLE_NAME).append("(");
        sb.append(FeedColumns.FEED_ID).append(",");
        sb.append(FeedColumns.PROVIDER_TYPE).append(",");

        sb.append(FeedColumns.CATEGORY).append(",");

        sb.append(FeedColumns.FROM_USER_ID).append(",");

        sb.append(FeedColumns.FROM_USER_NAME).append(",");

        sb.append(FeedColumns.FROM_USER_THUMBNAIL).append(",");

        sb.append(FeedColumns.TO_USER_ID).append(",");

        sb.append(FeedColumns.TO_USER_NAME).append(",");

        sb.append(FeedColumns.MESSAGE).append(",");

        sb.append(FeedColumns.STORY).append(",");

        sb.append(FeedColumns.CREATED_TIME).append(",");

        sb.append(FeedColumns.UPDATED_TIME).append(",");

        sb.append(FeedColumns.COMMENTS_COUNT).append(",");

        sb.append(FeedColumns.LIKES_COUNT).append(",");

        sb.append(FeedColumns.FEED_TYPE).append(",");

        sb.append(FeedColumns.STATUS_TYPE).append(",");

        sb.append(FeedColumns.LINK).append(",");

        sb.append(FeedColumns.LINK_TITLE).append(",");

        sb.append(FeedColumns.CAPTION).append(",");

        sb.append(FeedColumns.DESCRIPTION).append(",");

        sb.append(FeedColumns.ICON_URL).append(",");

        sb.append(FeedColumns.PICTURE_URL).append(",");

        sb.append(FeedColumns.IS_LIKE).append(",");

        sb.append(FeedColumns.CAN_LIKE).append(",");

        sb.append(FeedColumns.CAN_COMMENT).append(",");

        sb.append(FeedColumns.ACTIONS).append(",");

        sb.append(FeedColumns.PLACE_ID).append(",");

        sb.append(FeedColumns.PLACE_NAME).append(",");

        sb.append(FeedColumns.PLACE_LATITUDE).append(",");

        sb.append(FeedColumns.PLACE_LONGITUDE).append(",");

        sb.append(FeedColumns.ACTION_URI).append(",");

        // The last column has no trailing comma, so the list closes right at the parenthesis.
        sb.append(FeedColumns.SOCIAL_CATEGORY);

        sb.append(")");

        // The first feed's SELECT labels each value with AS 'column'; in a compound SELECT only
        // the first part names the result columns, so the UNION parts below list bare values.
        Feed first = aFeedList.get(0);
        sb.append(" SELECT ");

        // Strings go through appendEscapedSQLString, which wraps the value in single quotes and
        // doubles any quote inside, e.g. it's becomes 'it''s', so message text cannot end the
        // literal early.
        DatabaseUtils.appendEscapedSQLString(sb, first.getFeedId());
        sb.append(" AS '").append(FeedColumns.FEED_ID).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getProviderType());
        sb.append(" AS '").append(FeedColumns.PROVIDER_TYPE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getCategory());
        sb.append(" AS '").append(FeedColumns.CATEGORY).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getFromUserId());
        sb.append(" AS '").append(FeedColumns.FROM_USER_ID).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getFromUserName());
        sb.append(" AS '").append(FeedColumns.FROM_USER_NAME).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getFromUserThumbnail());
        sb.append(" AS '").append(FeedColumns.FROM_USER_THUMBNAIL).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getToUserId());
        sb.append(" AS '").append(FeedColumns.TO_USER_ID).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getToUserName());
        sb.append(" AS '").append(FeedColumns.TO_USER_NAME).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getMessage());
        sb.append(" AS '").append(FeedColumns.MESSAGE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getStory());
        sb.append(" AS '").append(FeedColumns.STORY).append("',");

        // Numbers are appended unquoted as Java prints them, e.g. a created time of 1500 gives
        // 1500 AS '_created_time'.
        sb.append(first.getCreatedTime());
        sb.append(" AS '").append(FeedColumns.CREATED_TIME).append("',");

        sb.append(first.getUpdatedTime());
        sb.append(" AS '").append(FeedColumns.UPDATED_TIME).append("',");

        // Counts are ints and print as plain decimal digits, e.g. 0 for a feed without comments.
        sb.append(first.getCommentsCount());
        sb.append(" AS '").append(FeedColumns.COMMENTS_COUNT).append("',");

        sb.append(first.getLikesCount());
        sb.append(" AS '").append(FeedColumns.LIKES_COUNT).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getFeedType());
        sb.append(" AS '").append(FeedColumns.FEED_TYPE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getStatusType());
        sb.append(" AS '").append(FeedColumns.STATUS_TYPE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getLink());
        sb.append(" AS '").append(FeedColumns.LINK).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getLinkTitle());
        sb.append(" AS '").append(FeedColumns.LINK_TITLE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getCaption());
        sb.append(" AS '").append(FeedColumns.CAPTION).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getDescription());
        sb.append(" AS '").append(FeedColumns.DESCRIPTION).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getIconUrl());
        sb.append(" AS '").append(FeedColumns.ICON_URL).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getPictureUrl());
        sb.append(" AS '").append(FeedColumns.PICTURE_URL).append("',");

        // Booleans become 1 or 0 to fit the INTEGER columns, the same encoding the Parcel form
        // uses.
        sb.append(first.isLike() ? 1 : 0);
        sb.append(" AS '").append(FeedColumns.IS_LIKE).append("',");

        sb.append(first.canLike() ? 1 : 0);
        sb.append(" AS '").append(FeedColumns.CAN_LIKE).append("',");

        sb.append(first.canComment() ? 1 : 0);
        sb.append(" AS '").append(FeedColumns.CAN_COMMENT).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getActions());
        sb.append(" AS '").append(FeedColumns.ACTIONS).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getPlaceId());
        sb.append(" AS '").append(FeedColumns.PLACE_ID).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getPlaceName());
        sb.append(" AS '").append(FeedColumns.PLACE_NAME).append("',");

        // Coordinates use Java's double formatting, e.g. 0.0 for the default value.
        sb.append(first.getPlaceLatitude());
        sb.append(" AS '").append(FeedColumns.PLACE_LATITUDE).append("',");

        sb.append(first.getPlaceLongitude());
        sb.append(" AS '").append(FeedColumns.PLACE_LONGITUDE).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getActionUri());
        sb.append(" AS '").append(FeedColumns.ACTION_URI).append("',");

        DatabaseUtils.appendEscapedSQLString(sb, first.getSocialCategory());
        // The last value closes its alias without a comma; any further feed starts with UNION
        // SELECT in the loop below.
        sb.append(" AS '").append(FeedColumns.SOCIAL_CATEGORY).append("'");

        // The loop below starts at the second feed; the caller's list is left unchanged.

        for (Feed feed : aFeedList.subList(1, aFeedList.size())) {
            // UNION, unlike UNION ALL, drops duplicate rows, so two feeds whose thirty-two values
            // are all equal produce a single inserted row. Values here must stay in the same order
            // as the column list above.
            sb.append(" UNION SELECT ");
            // Same escaping as in the first SELECT, but without aliases, only commas between
            // values.
            DatabaseUtils.appendEscapedSQLString(sb, feed.getFeedId());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getProviderType());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getCategory());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserId());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserName());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getFromUserThumbnail());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getToUserId());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getToUserName());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getMessage());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getStory());
            sb.append(",");

            // The four numeric columns sit next to each other in the column list, so they are
            // appended in one run.
            sb.append(feed.getCreatedTime()).append(",");
            sb.append(feed.getUpdatedTime()).append(",");
            sb.append(feed.getCommentsCount()).append(",");
            sb.append(feed.getLikesCount()).append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getFeedType());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getStatusType());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getLink());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getLinkTitle());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getCaption());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getDescription());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getIconUrl());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getPictureUrl());
            sb.append(",");

            // The three flags are also adjacent and each becomes 1 or 0.
            sb.append(feed.isLike() ? 1 : 0).append(",");
            sb.append(feed.canLike() ? 1 : 0).append(",");
            sb.append(feed.canComment() ? 1 : 0).append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getActions());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getPlaceId());
            sb.append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getPlaceName());
            sb.append(",");

            // Coordinates follow the place name, matching their position in the column list.
            sb.append(feed.getPlaceLatitude()).append(",");
            sb.append(feed.getPlaceLongitude()).append(",");

            DatabaseUtils.appendEscapedSQLString(sb, feed.getActionUri());
            sb.append(",");

            // No comma after the last value; the next iteration, if any, opens with UNION SELECT.
            DatabaseUtils.appendEscapedSQLString(sb, feed.getSocialCategory());
        }

        // Logs the full statement at debug level, including every message body, before returning
        // it.
        Log.d(TAG, "insertion String: " + sb.toString());
        return sb.toString();
    }

    /**
     * Ensures that we assign default values for columns not present in the
     * initial ContentValues object
     *
     * @param values ContentValues object
     */
    public static void checkValues(ContentValues values) {
        // Each check fills only a missing key and leaves a present key as it is, even when its
        // value is null, since containsKey is true for a key that was put with null. The defaults
        // are written into the caller's object.
        if (!values.containsKey(FeedColumns.FEED_ID)) {
            values.put(FeedColumns.FEED_ID, "");
        }

        if (!values.containsKey(FeedColumns.PROVIDER_TYPE)) {
            values.put(FeedColumns.PROVIDER_TYPE, "");
        }

        if (!values.containsKey(FeedColumns.CATEGORY)) {
            values.put(FeedColumns.CATEGORY, "");
        }

        if (!values.containsKey(FeedColumns.FROM_USER_ID)) {
            values.put(FeedColumns.FROM_USER_ID, "");
        }

        if (!values.containsKey(FeedColumns.FROM_USER_NAME)) {
            values.put(FeedColumns.FROM_USER_NAME, "");
        }

        if (!values.containsKey(FeedColumns.FROM_USER_THUMBNAIL)) {
            values.put(FeedColumns.FROM_USER_THUMBNAIL, "");
        }

        if (!values.containsKey(FeedColumns.TO_USER_ID)) {
            values.put(FeedColumns.TO_USER_ID, "");
        }

        if (!values.containsKey(FeedColumns.TO_USER_NAME)) {
            values.put(FeedColumns.TO_USER_NAME, "");
        }

        if (!values.containsKey(FeedColumns.MESSAGE)) {
            values.put(FeedColumns.MESSAGE, "");
        }

        if (!values.containsKey(FeedColumns.STORY)) {
            values.put(FeedColumns.STORY, "");
        }

        // Numeric columns default to the integer 0; the constructor's getAsLong and getAsInteger
        // convert it to the field type.
        if (!values.containsKey(FeedColumns.CREATED_TIME)) {
            values.put(FeedColumns.CREATED_TIME, 0);
        }

        if (!values.containsKey(FeedColumns.UPDATED_TIME)) {
            values.put(FeedColumns.UPDATED_TIME, 0);
        }

        if (!values.containsKey(FeedColumns.COMMENTS_COUNT)) {
            values.put(FeedColumns.COMMENTS_COUNT, 0);
        }

        if (!values.containsKey(FeedColumns.LIKES_COUNT)) {
            values.put(FeedColumns.LIKES_COUNT, 0);
        }

        if (!values.containsKey(FeedColumns.FEED_TYPE)) {
            values.put(FeedColumns.FEED_TYPE, "");
        }

        if (!values.containsKey(FeedColumns.STATUS_TYPE)) {
            values.put(FeedColumns.STATUS_TYPE, "");
        }

        if (!values.containsKey(FeedColumns.LINK)) {
            values.put(FeedColumns.LINK, "");
        }

        if (!values.containsKey(FeedColumns.LINK_TITLE)) {
            values.put(FeedColumns.LINK_TITLE, "");
        }

        if (!values.containsKey(FeedColumns.CAPTION)) {
            values.put(FeedColumns.CAPTION, "");
        }

        if (!values.containsKey(FeedColumns.DESCRIPTION)) {
            values.put(FeedColumns.DESCRIPTION, "");
        }

        if (!values.containsKey(FeedColumns.ICON_URL)) {
            values.put(FeedColumns.ICON_URL, "");
        }

        if (!values.containsKey(FeedColumns.PICTURE_URL)) {
            values.put(FeedColumns.PICTURE_URL, "");
        }

        // Boolean columns default to 0, which getAsBoolean in the constructor reads as false.
        if (!values.containsKey(FeedColumns.IS_LIKE)) {
            values.put(FeedColumns.IS_LIKE, 0);
        }

        if (!values.containsKey(FeedColumns.CAN_LIKE)) {
            values.put(FeedColumns.CAN_LIKE, 0);
        }

        if (!values.containsKey(FeedColumns.CAN_COMMENT)) {
            values.put(FeedColumns.CAN_COMMENT, 0);
        }

        if (!values.containsKey(FeedColumns.ACTIONS)) {
            values.put(FeedColumns.ACTIONS, "");
        }

        if (!values.containsKey(FeedColumns.PLACE_ID)) {
            values.put(FeedColumns.PLACE_ID, "");
        }

        if (!values.containsKey(FeedColumns.PLACE_NAME)) {
            values.put(FeedColumns.PLACE_NAME, "");
        }

        // Coordinates default to the integer 0, which getAsDouble reads back as 0.0.
        if (!values.containsKey(FeedColumns.PLACE_LATITUDE)) {
            values.put(FeedColumns.PLACE_LATITUDE, 0);
        }

        if (!values.containsKey(FeedColumns.PLACE_LONGITUDE)) {
            values.put(FeedColumns.PLACE_LONGITUDE, 0);
        }

        if (!values.containsKey(FeedColumns.ACTION_URI)) {
            values.put(FeedColumns.ACTION_URI, 0);
        }

        if (!values.containsKey(FeedColumns.SOCIAL_CATEGORY)) {
            values.put(FeedColumns.SOCIAL_CATEGORY, 0);
        }
    }

    /**
     * Builds a Feed from a row's ContentValues, first running checkValues so every feed column has
     * a value; the caller's object keeps the added keys afterwards. _ID gets no default there, and
     * getAsInteger returns null for a missing key, which throws NullPointerException when unboxed
     * into the int field, so the values must carry _ID.
     */
    public Feed(ContentValues values) {
        checkValues(values);
        mId = values.getAsInteger(FeedColumns._ID);
        mFeedId = values.getAsString(FeedColumns.FEED_ID);
        mProviderType = values.getAsString(FeedColumns.PROVIDER_TYPE);
        mCategory = values.getAsString(FeedColumns.CATEGORY);
        mFromUserId = values.getAsString(FeedColumns.FROM_USER_ID);
        mFromUserName = values.getAsString(FeedColumns.FROM_USER_NAME);
        mFromUserThumbnail = values.getAsString(FeedColumns.FROM_USER_THUMBNAIL);
        mToUserId = values.getAsString(FeedColumns.TO_USER_ID);
        mToUserName = values.getAsString(FeedColumns.TO_USER_NAME);
        mMessage = values.getAsString(FeedColumns.MESSAGE);
        mStory = values.getAsString(FeedColumns.STORY);
        // getAsLong accepts any Number stored under the key, so the Integer 0 from checkValues
        // becomes 0L.
        mCreatedTime = values.getAsLong(FeedColumns.CREATED_TIME);
        mUpdatedTime = values.getAsLong(FeedColumns.UPDATED_TIME);
        mCommentsCount = values.getAsInteger(FeedColumns.COMMENTS_COUNT);
        mLikesCount = values.getAsInteger(FeedColumns.LIKES_COUNT);
        mFeedType = values.getAsString(FeedColumns.FEED_TYPE);
        mStatusType = values.getAsString(FeedColumns.STATUS_TYPE);
        mLink = values.getAsString(FeedColumns.LINK);
        mLinkTitle = values.getAsString(FeedColumns.LINK_TITLE);
        mCaption = values.getAsString(FeedColumns.CAPTION);
        mDescription = values.getAsString(FeedColumns.DESCRIPTION);
        mIconUrl = values.getAsString(FeedColumns.ICON_URL);
        mPictureUrl = values.getAsString(FeedColumns.PICTURE_URL);
        // getAsBoolean accepts a Boolean, as getContentValues stores, and also a number, where
        // nonzero means true, e.g. the 0 default gives false.
        mIsLike = values.getAsBoolean(FeedColumns.IS_LIKE);
        mCanLike = values.getAsBoolean(FeedColumns.CAN_LIKE);
        mCanComment = values.getAsBoolean(FeedColumns.CAN_COMMENT);
        mActions = values.getAsString(FeedColumns.ACTIONS);
        mPlaceId = values.getAsString(FeedColumns.PLACE_ID);
        mPlaceName = values.getAsString(FeedColumns.PLACE_NAME);
        // getAsDouble turns a stored Integer or Double into the double field.
        mPlaceLatitude = values.getAsDouble(FeedColumns.PLACE_LATITUDE);
        mPlaceLongitude = values.getAsDouble(FeedColumns.PLACE_LONGITUDE);
        mActionUri = values.getAsString(FeedColumns.ACTION_URI);
        mSocialCategory = values.getAsString(FeedColumns.SOCIAL_CATEGORY);
    }

    /**
     * Copies each argument into its field without checks, so null strings are kept as null.
     * Arguments follow the table column order with aId first; aServerId fills mFeedId and
     * aSocialServiceType fills mProviderType.
     */
    public Feed(int aId, String aServerId, String aSocialServiceType, String aCategory, String aFromUserId, String aFromUserName,
            String aFromUserThumbnail, String aToUserId, String aToUserName, String aMessage, String aStory, long aCreatedTime, long aUpdatedTime,
            int aCommentsCount, int aLikesCount, String aFeedType, String aStatusType, String aLink, String aLinkTitle, String aCaption,
            String aDescription, String aIconUrl, String aPictureUrl, boolean aIsLike, boolean aCanLike, boolean aCanComment, String aActions,
            String aPlaceId, String aPlaceName, double aPlaceLatitude, double aPlaceLongitude, String aActionUri, String aSocialCategory) {
        mId = aId;
        mFeedId = aServerId;
        mProviderType = aSocialServiceType;
        mCategory = aCategory;
        mFromUserId = aFromUserId;
        mFromUserName = aFromUserName;
        mFromUserThumbnail = aFromUserThumbnail;
        mToUserId = aToUserId;
        mToUserName = aToUserName;
        mMessage = aMessage;
        mStory = aStory;
        mCreatedTime = aCreatedTime;
        mUpdatedTime = aUpdatedTime;
        mCommentsCount = aCommentsCount;
        mLikesCount = aLikesCount;
        mFeedType = aFeedType;
        mStatusType = aStatusType;
        mLink = aLink;
        mLinkTitle = aLinkTitle;
        mCaption = aCaption;
        mDescription = aDescription;
        mIconUrl = aIconUrl;
        mPictureUrl = aPictureUrl;
        mIsLike = aIsLike;
        mCanLike = aCanLike;
        mCanComment = aCanComment;
        mActions = aActions;
        mPlaceId = aPlaceId;
        mPlaceName = aPlaceName;
        mPlaceLatitude = aPlaceLatitude;
        mPlaceLongitude = aPlaceLongitude;
        mActionUri = aActionUri;
        mSocialCategory = aSocialCategory;
    }

    /**
     * Starts an empty feed: strings are empty, numbers zero and flags false, except
     * mSocialCategory, which is "Social". Because no string is null, such a feed can go through
     * buildInsertionStr, writeToParcel and toString as it is.
     */
    public Feed() {
        mId = 0;
        mFeedId = "";
        mProviderType = "";
        mCategory = "";
        mFromUserId = "";
        mFromUserName = "";
        mFromUserThumbnail = "";
        mToUserId = "";
        mToUserName = "";
        mMessage = "";
        mStory = "";
        mCreatedTime = 0L;
        mUpdatedTime = 0L;
        mCommentsCount = 0;
        mLikesCount = 0;
        mFeedType = "";
        mStatusType = "";
        mLink = "";
        mLinkTitle = "";
        mCaption = "";
        mDescription = "";
        mIconUrl = "";
        mPictureUrl = "";
        mIsLike = false;
        mCanLike = false;
        mCanComment = false;
        mActions = "";
        mPlaceId = "";
        mPlaceName = "";
        mPlaceLatitude = 0.0;
        mPlaceLongitude = 0.0;
        mActionUri = "";
        mSocialCategory = "Social";
    }

    /**
     * Returns a new ContentValues with all thirty-three columns, including _ID, with booleans
     * stored as Boolean objects. Its keys are the ones the ContentValues constructor reads, so new
     * Feed(f.getContentValues()) gives back the same field values, nulls included, since
     * checkValues leaves present keys alone.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(FeedColumns._ID, mId);
        values.put(FeedColumns.FEED_ID, mFeedId);
        values.put(FeedColumns.PROVIDER_TYPE, mProviderType);
        values.put(FeedColumns.CATEGORY, mCategory);
        values.put(FeedColumns.FROM_USER_ID, mFromUserId);
        values.put(FeedColumns.FROM_USER_NAME, mFromUserName);
        values.put(FeedColumns.FROM_USER_THUMBNAIL, mFromUserThumbnail);
        values.put(FeedColumns.TO_USER_ID, mToUserId);
        values.put(FeedColumns.TO_USER_NAME, mToUserName);
        values.put(FeedColumns.MESSAGE, mMessage);
        values.put(FeedColumns.STORY, mStory);
        values.put(FeedColumns.CREATED_TIME, mCreatedTime);
        values.put(FeedColumns.UPDATED_TIME, mUpdatedTime);
        values.put(FeedColumns.COMMENTS_COUNT, mCommentsCount);
        values.put(FeedColumns.LIKES_COUNT, mLikesCount);
        values.put(FeedColumns.FEED_TYPE, mFeedType);
        values.put(FeedColumns.STATUS_TYPE, mStatusType);
        values.put(FeedColumns.LINK, mLink);
        values.put(FeedColumns.LINK_TITLE, mLinkTitle);
        values.put(FeedColumns.CAPTION, mCaption);
        values.put(FeedColumns.DESCRIPTION, mDescription);
        values.put(FeedColumns.ICON_URL, mIconUrl);
        values.put(FeedColumns.PICTURE_URL, mPictureUrl);
        values.put(FeedColumns.IS_LIKE, mIsLike);
        values.put(FeedColumns.CAN_LIKE, mCanLike);
        values.put(FeedColumns.CAN_COMMENT, mCanComment);
        values.put(FeedColumns.ACTIONS, mActions);
        values.put(FeedColumns.PLACE_ID, mPlaceId);
        values.put(FeedColumns.PLACE_NAME, mPlaceName);
        values.put(FeedColumns.PLACE_LATITUDE, mPlaceLatitude);
        values.put(FeedColumns.PLACE_LONGITUDE, mPlaceLongitude);
        values.put(FeedColumns.ACTION_URI, mActionUri);
        values.put(FeedColumns.SOCIAL_CATEGORY, mSocialCategory);

        return values;
    }

    /**
     * The getters return fields as stored, without copies or defaults; buildInsertionStr reads
     * each feed through them rather than through the fields.
     */
    public String getFeedId() {
        return mFeedId;
    }

    public String getProviderType() {
        return mProviderType;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public String getFromUserName() {
        return mFromUserName;
    }

    public String getFromUserThumbnail() {
        return mFromUserThumbnail;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public String getToUserName() {
        return mToUserName;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStory() {
        return mStory;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public String getFeedType() {
        return mFeedType;
    }

    public String getStatusType() {
        return mStatusType;
    }

    public String getLink() {
        return mLink;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    /**
     * isLike, canLike and canComment are the boolean getters; their results become 1 or 0 in SQL
     * and in Parcels.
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

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public double getPlaceLatitude() {
        return mPlaceLatitude;
    }

    public double getPlaceLongitude() {
        return mPlaceLongitude;
    }

    public String getActionUri() {
        return mActionUri;
    }

    public String getSocialCategory() {
        return mSocialCategory;
    }

    /**
     * Setters assign without validation, so null strings can be stored; mId has no setter and is
     * set only by the constructors.
     */
    public void setFeedId(String aServerId) {
        mFeedId = aServerId;
    }

    /**
     * The parameter name differs from the field, but the value lands in mProviderType, the
     * _provider_type column.
     */
    public void setProviderType(String aSocialServiceType) {
        mProviderType = aSocialServiceType;
    }

    public void setCategory(String aCategory) {
        mCategory = aCategory;
    }

    public void setFromUserId(String aFromUserId) {
        mFromUserId = aFromUserId;
    }

    public void setFromUserName(String aFromUserName) {
        mFromUserName = aFromUserName;
    }

    public void setFromUserThumbnail(String aFromUserThumbnail) {
        mFromUserThumbnail = aFromUserThumbnail;
    }

    public void setToUserId(String aToUserId) {
        mToUserId = aToUserId;
    }

    public void setToUserName(String aToUserName) {
        mToUserName = aToUserName;
    }

    public void setMessage(String aMessage) {
        mMessage = aMessage;
    }

    public void setStory(String aStory) {
        mStory = aStory;
    }

    public void setCreatedTime(long aCreatedTime) {
        mCreatedTime = aCreatedTime;
    }

    public void setUpdatedTime(long aUpdatedTime) {
        mUpdatedTime = aUpdatedTime;
    }

    public void setCommentsCount(int aCommentsCount) {
        mCommentsCount = aCommentsCount;
    }

    public void setLikesCount(int aLikesCount) {
        mLikesCount = aLikesCount;
    }

    public void setFeedType(String aFeedType) {
        mFeedType = aFeedType;
    }

    public void setStatusType(String aStatusType) {
        mStatusType = aStatusType;
    }

    public void setLink(String aLink) {
        mLink = aLink;
    }

    public void setLinkTitle(String aLinkTitle) {
        mLinkTitle = aLinkTitle;
    }

    public void setCaption(String aCaption) {
        mCaption = aCaption;
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    public void setIconUrl(String aIconUrl) {
        mIconUrl = aIconUrl;
    }

    public void setPictureUrl(String aPictureUrl) {
        mPictureUrl = aPictureUrl;
    }

    /**
     * Named setIsLike to pair with the isLike getter; it sets the _is_like value written by
     * getContentValues.
     */
    public void setIsLike(boolean aIsLike) {
        mIsLike = aIsLike;
    }

    public void setCanLike(boolean aCanLike) {
        mCanLike = aCanLike;
    }

    public void setCanComment(boolean aCanComment) {
        mCanComment = aCanComment;
    }

    public void setActions(String aActions) {
        mActions = aActions;
    }

    public void setPlaceId(String aPlaceId) {
        mPlaceId = aPlaceId;
    }

    public void setPlaceName(String aPlaceName) {
        mPlaceName = aPlaceName;
    }

    public void setPlaceLatitude(double aPlaceLatitude) {
        mPlaceLatitude = aPlaceLatitude;
    }

    public void setPlaceLongitude(double aPlaceLongitude) {
        mPlaceLongitude = aPlaceLongitude;
    }

    public void setActionUri(String aActionUri) {
        mActionUri = aActionUri;
    }

    /**
     * Accepts any string; the default constructor starts this field at "Social", while checkValues
     * supplies 0 when the key is absent.
     */
    public void setSocialCategory(String aSocialCategory) {
        mSocialCategory = aSocialCategory;
    }

    /**
     * Returns 0 because a Feed holds no file descriptors, the only special content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping two reads of the same type swaps their values, and a type mismatch
     * misreads every field after it. Reached only through CREATOR, since the constructor is
     * private.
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
        // A flag is true only when the stored int is 1; writeToParcel writes only 1 or 0.
        mIsLike = in.readInt() == 1;
        mCanLike = in.readInt() == 1;
        mCanComment = in.readInt() == 1;
        mActions = in.readString();
        mPlaceId = in.readString();
        mPlaceName = in.readString();
        mPlaceLatitude = in.readDouble();
        mPlaceLongitude = in.readDouble();
        mActionUri = in.readString();
        mSocialCategory = in.readString();
    }

    /**
     * Writes all thirty-three fields in table order, mId first; the flag argument is not used. A
     * new field has to be added here and in the Parcel constructor at the same position.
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
        dest.writeInt(mIsLike ? 1 : 0);
        dest.writeInt(mCanLike ? 1 : 0);
        dest.writeInt(mCanComment ? 1 : 0);
        dest.writeString(mActions);
        dest.writeString(mPlaceId);
        dest.writeString(mPlaceName);
        dest.writeDouble(mPlaceLatitude);
        dest.writeDouble(mPlaceLongitude);
        dest.writeString(mActionUri);
        dest.writeString(mSocialCategory);
    }

    /**
     * Parcelable needs this public static field named CREATOR; the framework uses it to rebuild
     * Feeds and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Feed[size];
        }
    };

    /**
     * Lists every field as name:value inside Feed [ ], e.g. Feed
     * [mId:0,mFeedId:,...,mSocialCategory:Social] for a default Feed; null strings print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // mId opens the list even though no setter changes it.
        sb.append("Feed [").append("mId:").append(mId).append(",");
        sb.append("mFeedId:").append(mFeedId).append(",");
        sb.append("mProviderType:").append(mProviderType).append(",");
        sb.append("mCategory:").append(mCategory).append(",");
        sb.append("mFromUserId:").append(mFromUserId).append(",");
        sb.append("mFromUserName:").append(mFromUserName).append(",");
        sb.append("mFromUserThumbnail:").append(mFromUserThumbnail).append(",");
        sb.append("mToUserId:").append(mToUserId).append(",");
        sb.append("mToUserName:").append(mToUserName).append(",");
        sb.append("mMessage:").append(mMessage).append(",");
        sb.append("mStory:").append(mStory).append(",");
        sb.append("mCreatedTime:").append(mCreatedTime).append(",");
        sb.append("mUpdatedTime:").append(mUpdatedTime).append(",");
        sb.append("mCommentsCount:").append(mCommentsCount).append(",");
        sb.append("mLikesCount:").append(mLikesCount).append(",");
        sb.append("mFeedType:").append(mFeedType).append(",");
        sb.append("mStatusType:").append(mStatusType).append(",");
        sb.append("mLink:").append(mLink).append(",");
        sb.append("mLinkTitle:").append(mLinkTitle).append(",");
        sb.append("mCaption:").append(mCaption).append(",");
        sb.append("mDescription:").append(mDescription).append(",");
        sb.append("mIconUrl:").append(mIconUrl).append(",");
        sb.append("mPictureUrl:").append(mPictureUrl).append(",");
        sb.append("mIsLike:").append(mIsLike).append(",");
        sb.append("mCanLike:").append(mCanLike).append(",");
        sb.append("mCanComment:").append(mCanComment).append(",");
        sb.append("mActions:").append(mActions).append(",");
        sb.append("mPlaceId").append(mPlaceId).append(",");
        sb.append("mPlaceName:").append(mPlaceName).append(",");
        sb.append("mPlaceLatitude:").append(mPlaceLatitude).append(",");
        sb.append("mPlaceLongitude:").append(mPlaceLongitude).append(",");
        sb.append("mActionUri:").append(mActionUri).append(",");
        sb.append("mSocialCategory:").append(mSocialCategory).append("]");
        return sb.toString();
    }
}
