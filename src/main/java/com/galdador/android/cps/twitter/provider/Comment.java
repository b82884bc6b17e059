/*
 * Models one row of the comment table and holds the schema for it: column names, the CREATE TABLE
 * statement, a read projection with matching index constants, and the content URI. A Comment
 * converts to and from ContentValues. When built from ContentValues, checkValues first fills
 * defaults for missing columns. It crosses process boundaries as a Parcelable, and the parcel
 * fields are written and read in one fixed order. buildInsertionStr turns a list of comments into
 * a single multi-row INSERT ... SELECT ... UNION SELECT statement.
 */
package com.galdador.android.cps.twitter.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.galdador.android.utils.LOG;

import java.util.List;

public class Comment implements Parcelable {
    public static final String TAG = "Comment";
    
    /**
     * Column names for the comment table; _ID comes from BaseColumns.
     */
    public static class CommentColumns implements BaseColumns {
        public static final String SERVER_ID = "_server_id";
        public static final String SOCIAL_SERVICE_TYPE = "_social_service_type";
        public static final String FROM_USER_ID = "_from_user_id";
        public static final String FROM_USER_NAME = "_from_user_name";
        public static final String FROM_USER_THUMBNAIL = "_from_user_thumbnail";
        public static final String MESSAGE = "_message";
        public static final String CREATED_TIME = "_created_time";
        public static final String BELONG_SERVER_ID = "_belong_server_id";
        public static final String LIKES_COUNT = "_likes_count";
        public static final String IS_LIKE = "_is_like";

        /**
         * Each index is the position of that column in READ_PROJECTION, so for example MESSAGE is
         * entry 6; the array and these constants must be reordered together.
         */
        public static final int READ_ID_INDEX = 0;
        public static final int READ_SERVER_ID_INDEX = 1;
        public static final int READ_SOCIAL_SERVICE_TYPE_INDEX = 2;
        public static final int READ_FROM_USER_ID_INDEX = 3;
        public static final int READ_FROM_USER_NAME_INDEX = 4;
        public static final int READ_FROM_USER_THUMBNAIL_INDEX = 5;
        public static final int READ_MESSAGE_INDEX = 6;
        public static final int READ_CREATED_TIME_INDEX = 7;
        public static final int READ_BELONG_SERVER_ID_INDEX = 8;
        public static final int READ_LIKES_COUNT = 9;
        public static final int READ_IS_LIKE = 10;

        /**
         * Sorts by local row id, ascending.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    }

    public static final String TABLE_NAME = "comment";

    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.galdador.android.cps.twitter.provider/" + TABLE_NAME);

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it, as
     * buildInsertionStr does; IS_LIKE is stored as an integer 0 or 1.
     */
    public static final String CREATE_SQL_TABLE = 
            "CREATE TABLE " + TABLE_NAME + "("
            + CommentColumns._ID + " INTEGER PRIMARY KEY,"
            + CommentColumns.SERVER_ID + " TEXT,"
            + CommentColumns.SOCIAL_SERVICE_TYPE + " TEXT,"
            + CommentColumns.FROM_USER_ID + " TEXT,"
            + CommentColumns.FROM_USER_NAME + " TEXT,"
            + CommentColumns.FROM_USER_THUMBNAIL + " TEXT,"
            + CommentColumns.MESSAGE + " TEXT,"
            + CommentColumns.CREATED_TIME + " INTEGER,"
            + CommentColumns.BELONG_SERVER_ID + " TEXT,"
            + CommentColumns.LIKES_COUNT + " INTEGER,"
            + CommentColumns.IS_LIKE + " INTEGER"
            + ")";

    /**
     * Order must match the READ_*_INDEX constants in CommentColumns.
     */
    public static final String[] READ_PROJECTION = new String[] {
            CommentColumns._ID, CommentColumns.SERVER_ID,
            CommentColumns.SOCIAL_SERVICE_TYPE, CommentColumns.FROM_USER_ID,
            CommentColumns.FROM_USER_NAME, CommentColumns.FROM_USER_THUMBNAIL,
            CommentColumns.MESSAGE, CommentColumns.CREATED_TIME,
            CommentColumns.BELONG_SERVER_ID, CommentColumns.LIKES_COUNT,
            CommentColumns.IS_LIKE };

    private int mId;
    private String mServerId;
    private String mSocialServiceType;
    private String mFromUserId;
    private String mFromUserName;
    private String mFromUserThumbnail;
    private String mMessage;
    private long mCreatedTime;
    private String mBelongServerId;
    private int mLikesCount;
    private boolean mIsLike;

    /**
     * Starts every string as empty and every number and flag as zero or false, never null.
     */
    public Comment() {
        mId = 0;
        mServerId = "";
        mSocialServiceType = "";
        mFromUserId = "";
        mFromUserName = "";
        mFromUserThumbnail = "";
        mMessage = "";
        mCreatedTime = 0;
        mBelongServerId = "";
        mLikesCount = 0;
        mIsLike = false;
    }

    /**
     * checkValues first adds defaults to the caller's ContentValues for each missing column other
     * than _ID, so the object passed in is modified.
     */
    public Comment(ContentValues contentValues) {
        checkValues(contentValues);
        mId = contentValues.getAsInteger(CommentColumns._ID);
        mServerId = contentValues.getAsString(CommentColumns.SERVER_ID);
        mSocialServiceType = contentValues
                .getAsString(CommentColumns.SOCIAL_SERVICE_TYPE);
        mFromUserId = contentValues.getAsString(CommentColumns.FROM_USER_ID);
        mFromUserName = contentValues
                .getAsString(CommentColumns.FROM_USER_NAME);
        mFromUserThumbnail = contentValues
                .getAsString(CommentColumns.FROM_USER_THUMBNAIL);
        mMessage = contentValues.getAsString(CommentColumns.MESSAGE);
        mCreatedTime = contentValues.getAsLong(CommentColumns.CREATED_TIME);
        mLikesCount = contentValues.getAsInteger(CommentColumns.LIKES_COUNT);
        mIsLike = contentValues.getAsBoolean(CommentColumns.IS_LIKE);
        mBelongServerId = contentValues
                .getAsString(CommentColumns.BELONG_SERVER_ID);
    }

    /**
     * Stores each argument as given, without applying the defaults used by the other constructors.
     */
    public Comment(int id, String serverId, String socialServiceType,
            String fromUserId, String fromUserName, String fromUserThumbnail,
            String message, long createdTime, String belongServerId,
            int likesCount, boolean isLike) {
        mId = id;
        mServerId = serverId;
        mSocialServiceType = socialServiceType;
        mFromUserId = fromUserId;
        mFromUserName = fromUserName;
        mFromUserThumbnail = fromUserThumbnail;
        mMessage = message;
        mCreatedTime = createdTime;
        mBelongServerId = belongServerId;
        mLikesCount = likesCount;
        mIsLike = isLike;
    }

    /**
     * Builds one statement: the first comment becomes a SELECT whose values carry column aliases,
     * and each later comment adds a UNION SELECT that supplies values by position. Two comments
     * give INSERT INTO comment(_server_id,...) SELECT 'a' AS '_server_id',... UNION SELECT
     * 'b',...; a null or empty list throws. _ID is not listed, so each row gets a new one.
     */
    public static String buildInsertionStr(List<Comment> commendList) {
        if (null == commendList || commendList.size() < 1) {
            throw new IllegalArgumentException(
                    "commendList should not be null");
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ").append(
                Comment.TABLE_NAME)
                .append(
                        "(" + Comment.CommentColumns.SERVER_ID + ","
                                + Comment.CommentColumns.SOCIAL_SERVICE_TYPE
                                + "," + Comment.CommentColumns.FROM_USER_ID
                                + "," + Comment.CommentColumns.FROM_USER_NAME
                                + ","
                                + Comment.CommentColumns.FROM_USER_THUMBNAIL
                                + "," + Comment.CommentColumns.MESSAGE + ","
                                + Comment.CommentColumns.CREATED_TIME + ","
                                + Comment.CommentColumns.BELONG_SERVER_ID + ","
                                + Comment.CommentColumns.LIKES_COUNT + ","
                                + Comment.CommentColumns.IS_LIKE + ")");

        // Only this first SELECT names its columns; the column list in INSERT INTO is what maps
        // the values to table columns.
        Comment comment = commendList.get(0);
        stringBuilder.append(" SELECT ");
        // appendEscapedSQLString wraps the text in single quotes and doubles any quote inside it,
        // so it's becomes 'it''s'.
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getServerId());
        stringBuilder.append(" AS '").append(CommentColumns.SERVER_ID)
                .append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getSocialServiceType());
        stringBuilder.append(" AS '")
                .append(CommentColumns.SOCIAL_SERVICE_TYPE).append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getFromUserId());
        stringBuilder.append(" AS '").append(CommentColumns.FROM_USER_ID)
                .append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getFromUserName());
        stringBuilder.append(" AS '").append(CommentColumns.FROM_USER_NAME)
                .append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getFromUserThumbnail());
        stringBuilder.append(" AS '")
                .append(CommentColumns.FROM_USER_THUMBNAIL).append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getMessage());
        // Numeric fields are appended unquoted.
        stringBuilder.append(" AS '").append(CommentColumns.MESSAGE)
                .append("',")
                .append(comment.getCreatedTime())
                .append(" AS '").append(CommentColumns.CREATED_TIME)
                .append("',");
        DatabaseUtils.appendEscapedSQLString(stringBuilder,
                comment.getBelongServerId());
        stringBuilder.append(" AS '")
                .append(CommentColumns.BELONG_SERVER_ID).append("',")
                .append(comment.getLikesCount()).append(" AS '")
                .append(CommentColumns.LIKES_COUNT).append("',");
        // The boolean is written as 1 or 0 to fit the INTEGER column.
        stringBuilder.append(comment.isLike() ? 1 : 0).append(" AS '")
                .append(CommentColumns.IS_LIKE).append("'");

        // The rest of the list follows the first comment; the caller's list is left unchanged.
        for (Comment tmpComment : commendList.subList(1, commendList.size())) {
            // UNION drops duplicate rows, so two comments with identical values in all ten fields
            // insert a single row. Each SELECT must keep the same ten values in the same order as
            // the first one.
            stringBuilder.append(" UNION SELECT ");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getServerId());
            stringBuilder.append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getSocialServiceType());
            stringBuilder.append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getFromUserId());
            stringBuilder.append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getFromUserName());
            stringBuilder.append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getFromUserThumbnail());
            stringBuilder.append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getMessage());
            stringBuilder.append(",").append(tmpComment.getCreatedTime())
                    .append(",");
            DatabaseUtils.appendEscapedSQLString(stringBuilder,
                    tmpComment.getBelongServerId());
            stringBuilder.append(",").append(tmpComment.getLikesCount());
            stringBuilder.append(",").append(tmpComment.isLike() ? 1 : 0);
        }

        // The logged statement contains every comment's full message text.
        LOG.d(TAG, "insertion String: " + stringBuilder.toString());

        return stringBuilder.toString();
    }

    /**
     * Adds a default only for keys that are absent: empty string for text columns and 0 for
     * CREATED_TIME, LIKES_COUNT and IS_LIKE. A key present with a null value counts as present and
     * stays null. _ID is never added.
     */
    public static void checkValues(ContentValues contentValues) {

        if (!contentValues.containsKey(Comment.CommentColumns.SERVER_ID)) {
            contentValues.put(Comment.CommentColumns.SERVER_ID, "");
        }

        if (!contentValues
                .containsKey(Comment.CommentColumns.SOCIAL_SERVICE_TYPE)) {
            contentValues.put(Comment.CommentColumns.SOCIAL_SERVICE_TYPE, "");
        }

        if (!contentValues.containsKey(Comment.CommentColumns.FROM_USER_ID)) {
            contentValues.put(Comment.CommentColumns.FROM_USER_ID, "");
        }

        if (!contentValues.containsKey(Comment.CommentColumns.FROM_USER_NAME)) {
            contentValues.put(Comment.CommentColumns.FROM_USER_NAME, "");
        }

        if (!contentValues
                .containsKey(Comment.CommentColumns.FROM_USER_THUMBNAIL)) {
            contentValues.put(Comment.CommentColumns.FROM_USER_THUMBNAIL, "");
        }

        if (!contentValues.containsKey(Comment.CommentColumns.MESSAGE)) {
            contentValues.put(Comment.CommentColumns.MESSAGE, "");
        }

        if (!contentValues.containsKey(Comment.CommentColumns.CREATED_TIME)) {
            contentValues.put(Comment.CommentColumns.CREATED_TIME, 0);
        }

        if (!contentValues
                .containsKey(Comment.CommentColumns.BELONG_SERVER_ID)) {
            contentValues.put(Comment.CommentColumns.BELONG_SERVER_ID, "");
        }

        if (!contentValues.containsKey(Comment.CommentColumns.LIKES_COUNT)) {
            contentValues.put(Comment.CommentColumns.LIKES_COUNT, 0);
        }

        if (!contentValues.containsKey(Comment.CommentColumns.IS_LIKE)) {
            contentValues.put(Comment.CommentColumns.IS_LIKE, 0);
        }
    }

    /**
     * Unlike buildInsertionStr, this includes _ID. IS_LIKE is put as a Boolean, not as the 0/1
     * integer used in the insertion SQL.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(CommentColumns._ID, mId);
        contentValues.put(CommentColumns.SERVER_ID, mServerId);
        contentValues.put(CommentColumns.SOCIAL_SERVICE_TYPE,
                mSocialServiceType);
        contentValues.put(CommentColumns.FROM_USER_ID, mFromUserId);
        contentValues.put(CommentColumns.FROM_USER_NAME, mFromUserName);
        contentValues.put(CommentColumns.FROM_USER_THUMBNAIL,
                mFromUserThumbnail);
        contentValues.put(CommentColumns.MESSAGE, mMessage);
        contentValues.put(CommentColumns.CREATED_TIME, mCreatedTime);
        contentValues.put(CommentColumns.BELONG_SERVER_ID, mBelongServerId);
        contentValues.put(CommentColumns.LIKES_COUNT, mLikesCount);
        contentValues.put(CommentColumns.IS_LIKE, mIsLike);

        return contentValues;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getSocialServiceType() {
        return mSocialServiceType;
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

    public String getMessage() {
        return mMessage;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public String getBelongServerId() {
        return mBelongServerId;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setServerId(String aServerId) {
        mServerId = aServerId;
    }

    public void setSocialServiceType(String aSocialServiceType) {
        mSocialServiceType = aSocialServiceType;
    }

    public void setFromUserId(String fromUserId) {
        mFromUserId = fromUserId;
    }

    public void setFromUserName(String fromUserName) {
        mFromUserName = fromUserName;
    }

    public void setFromUserThumbnail(String fromUserThumbnail) {
        mFromUserThumbnail = fromUserThumbnail;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public void setBelongServerId(String belongServerId) {
        mBelongServerId = belongServerId;
    }

    public void setLikesCount(int likesCount) {
        mLikesCount = likesCount;
    }

    public void setIsLike(boolean isLike) {
        mIsLike = isLike;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds each Comment through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both, or every later value shifts. The flag arrives as an int, and only
     * 1 means true.
     */
    private Comment(Parcel in) {
        mId = in.readInt();
        mServerId = in.readString();
        mSocialServiceType = in.readString();
        mFromUserId = in.readString();
        mFromUserName = in.readString();
        mFromUserThumbnail = in.readString();
        mMessage = in.readString();
        mCreatedTime = in.readLong();
        mBelongServerId = in.readString();
        mLikesCount = in.readInt();
        mIsLike = in.readInt() == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(mId);
        dest.writeString(mServerId);
        dest.writeString(mSocialServiceType);
        dest.writeString(mFromUserId);
        dest.writeString(mFromUserName);
        dest.writeString(mFromUserThumbnail);
        dest.writeString(mMessage);
        dest.writeLong(mCreatedTime);
        dest.writeString(mBelongServerId);
        dest.writeInt(mLikesCount);
        dest.writeInt(mIsLike ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Comment [").append("mId:").append(mId).append(",")
                .append("mServerId:").append(mServerId).append(",")
                .append("mSocialServiceType:").append(mSocialServiceType)
                .append(",").append("mFromUserId:").append(mFromUserId)
                .append(",").append("mFromUserName:").append(mFromUserName)
                .append(",").append("mFromUserThumbnail:")
                .append(mFromUserThumbnail).append(",").append("mMessage:")
                .append(mMessage).append(",").append("mCreatedTime:")
                .append(mCreatedTime).append(",").append("mBelongServerId:")
                .append(mBelongServerId).append(",").append("mLikesCount:")
                .append(mLikesCount).append(",").append("mIsLike:")
                .append(mIsLike).append("]");
        return stringBuilder.toString();
    }
}
