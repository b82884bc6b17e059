/*
 * Exposes a SQLite database of people, feed and comment rows to other components through content
 * URIs under one authority. A static UriMatcher turns each incoming URI into an integer code, and
 * query, bulkInsert, insert, update, delete and getType each switch on that code to pick a table
 * and add fixed filters taken from the URI's path segments. A nested SQLiteOpenHelper creates the
 * three tables and, on a version change, drops and recreates them. Every entry point reads the
 * helper that onCreate sets. Writing calls notify the content resolver so that cursors returned
 * from query, which carry a notification URI, can refresh.
 */
package com.galdador.android.cps.twitter.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.android.utils.LOG;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SocialProvider extends ContentProvider {

    /**
     * Every path registered in the static block below and the base CONTENT_URI are built on this
     * authority, so both must change together.
     */
    public static final String AUTHORITY = "com.galdador.android.cps.twitter.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Shared, mutable map seen by every caller of this class; each leftpage query replaces it with
     * whatever Feed.setProjectionMAP returns for it and hands that to the query builder.
     */
    public static HashMap<String, String> sProjectionMap = new HashMap<>();

    private static final String TAG = "SocialProvider";

    /**
     * Unregistered paths match as NO_MATCH, which falls into each method's default branch and
     * throws.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Path segments after the table name are read by position: segment 1 carries a service or
     * provider type, segment 2 a further id such as the owning server id.
     */
    private static final int PEOPLE = 1;
    private static final int PEOPLE_SOCIAL_SERVICE_TYPE = 2;

    private static final int INTIMATE_PHOTO = 3;
    private static final int INTIMATE_PHOTO_SOCIAL_SERVICE_TYPE = 4;
    private static final int INTIMATE_PHOTO_TARGET_FRIEND = 5;
    private static final int INTIMATE_COMMENT = 6;
    private static final int INTIMATE_COMMENT_SOCIAL_SERVICE_TYPE = 7;
    private static final int INTIMATE_COMMENT_TARGET_FRIEND = 8;

    private static final int CHECKIN = 9;
    private static final int CHECKIN_SOCIAL_SERVICE_TYPE = 10;
    private static final int PLACE = 11;
    private static final int PLACE_SOCIAL_SERVICE_TYPE = 12;
    private static final int FEED = 13;
    private static final int FEED_SOCIAL_SERVICE_TYPE = 14;
    private static final int COMMENT = 15;
    private static final int COMMENT_SOCIAL_SERVICE_TYPE = 16;
    private static final int COMMENT_BELONG_SERVER_ID = 17;

    private static final int FACEBOOK_EVENT = 18;
    private static final int FACEBOOK_EVENT_TYPE = 19;

    private static final int LEFTPAGE_SOCIAL = 20;

    /**
     * Caps how many rows go into one generated insertion statement in bulkInsert; 500 is SQLite's
     * default limit on terms in a compound SELECT.
     */
    private static final int SQLITE_MAX_COMPOUND_SELECT = 500;

    static {
        // A "*" matches exactly one segment of any text, so "comment/twitter" yields
        // COMMENT_SOCIAL_SERVICE_TYPE and "comment/twitter/123" yields COMMENT_BELONG_SERVER_ID; a
        // code registered here but not handled by a given method still ends in that method's
        // default branch.
        sURLMatcher
                .addURI(SocialProvider.AUTHORITY, "people", PEOPLE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "people/*",
                PEOPLE_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimatePhoto",
                INTIMATE_PHOTO);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimatePhoto/*",
                INTIMATE_PHOTO_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimatePhoto/*/*",
                INTIMATE_PHOTO_TARGET_FRIEND);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimateComment",
                INTIMATE_COMMENT);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimateComment/*",
                INTIMATE_COMMENT_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "intimateComment/*/*",
                INTIMATE_COMMENT_TARGET_FRIEND);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "checkin", CHECKIN);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "checkin/*",
                CHECKIN_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "place", PLACE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "place/*",
                PLACE_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "feed", FEED);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "feed/*",
                FEED_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "comment", COMMENT);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "comment/*",
                COMMENT_SOCIAL_SERVICE_TYPE);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "comment/*/*",
                COMMENT_BELONG_SERVER_ID);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "facebook_event",
                FACEBOOK_EVENT);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "facebook_event/*",
                FACEBOOK_EVENT_TYPE);
        // Both leftpage forms share one code, so query tells them apart by counting path segments.
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "leftpage",
                LEFTPAGE_SOCIAL);
        sURLMatcher.addURI(SocialProvider.AUTHORITY, "leftpage/*",
                LEFTPAGE_SOCIAL);
    }

    /**
     * Owns the schema of social.db; it is opened lazily through getReadableDatabase or
     * getWritableDatabase, so onCreate runs on the first read or write, not when the provider
     * starts.
     */
    protected static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes onUpgrade run on existing installs, which wipes every stored
         * row.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_NAME = "social.db";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // query, update and delete name columns of these tables as literal strings, such as
            // _social_service_type, _is_friend, _provider_type and _belong_server_id, so renaming
            // a column here needs the same change in those methods.
            db.execSQL("CREATE TABLE people("
                    + "_id INTEGER PRIMARY KEY," + "_server_id TEXT,"
                    + "_social_service_type TEXT," + "_name TEXT,"
                    + "_email TEXT," + "_phone TEXT,"
                    + "_thumbnail_url TEXT,"
                    + "_large_thumbnail_url TEXT," + "_link TEXT,"
                    + "_birthday INTEGER," + "_detail_info TEXT,"
                    + "_is_friend INTEGER," + "_is_contact INTEGER,"
                    + "_updated_time INTEGER," + "_status TEXT,"
                    + "_interests TEXT," + "_company TEXT,"
                    + "_job_title TEXT)");

            // Feed rows are filtered on _provider_type, not on _social_service_type as people and
            // comments are.
            db.execSQL("CREATE TABLE feed("
                    + "_id INTEGER PRIMARY KEY,"
                    + "_feed_id TEXT,"
                    + "_provider_type TEXT,"
                    + "_category TEXT,"
                    + "_from_user_id TEXT,"
                    + "_from_user_name TEXT,"
                    + "_from_user_thumbnail TEXT,"
                    + "_to_user_id TEXT,"
                    + "_to_user_name TEXT,"
                    + "_message TEXT,"
                    + "_story TEXT,"
                    + "_created_time INTEGER,"
                    + "_updated_time INTEGER,"
                    + "_comments_count INTEGER,"
                    + "_likes_count INTEGER,"
                    + "_feed_type TEXT,"
                    + "_status_type TEXT,"
                    + "_link TEXT,"
                    + "_link_title TEXT,"
                    + "_caption TEXT,"
                    + "_description TEXT,"
                    + "_icon_url TEXT,"
                    + "_picture_url TEXT,"
                    + "_is_like INTEGER,"
                    + "_can_like INTEGER,"
                    + "_can_comment INTEGER,"
                    + "_actions TEXT,"
                    + "_place_id TEXT,"
                    + "_place_name TEXT,"
                    + "_place_latitude DOUBLE,"
                    + "_place_longitude DOUBLE,"
                    + "_action_uri TEXT,"
                    + "_social_category TEXT)");

            // URIs of the form comment/<type>/<id> filter on both _social_service_type and
            // _belong_server_id of this table.
            db.execSQL("CREATE TABLE comment("
                    + "_id INTEGER PRIMARY KEY,"
                    + "_server_id TEXT,"
                    + "_social_service_type TEXT,"
                    + "_from_user_id TEXT,"
                    + "_from_user_name TEXT,"
                    + "_from_user_thumbnail TEXT,"
                    + "_message TEXT,"
                    + "_created_time INTEGER,"
                    + "_belong_server_id TEXT,"
                    + "_likes_count INTEGER,"
                    + "_is_like INTEGER)");
        }

        /**
         * Ignores both version numbers and always drops all three tables before recreating them;
         * IF EXISTS keeps the drop from failing when a table is absent.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Upgrading social database from version "
                        + oldVersion + " to " + currentVersion
                        + ", which will destroy all old data.");
            }

            db.execSQL("DROP TABLE IF EXISTS people");
            db.execSQL("DROP TABLE IF EXISTS feed");
            db.execSQL("DROP TABLE IF EXISTS comment");
            onCreate(db);
        }
    }

    /**
     * Set in onCreate and shared by every entry point; only this helper opens the database.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());

        return true;
    }

    /**
     * Returns the live helper so tests can open the same database the provider uses.
     */
    public SQLiteOpenHelper getOpenHelperForTest() {
        return mOpenHelper;
    }

    /**
     * Only six codes are served here: people, people/<type>, feed/<type>, comment/<type>,
     * comment/<type>/<id> and leftpage with or without a type; plain feed and comment and all
     * other registered paths throw IllegalArgumentException.
     */
    @Override
    public synchronized Cursor query(@NonNull Uri url, String[] projectionIn,
            String selection, String[] selectionArgs, String sort) {
        LOG.d(TAG, "query(" + url + "," + Arrays.toString(projectionIn) + ","
                + selection + "," + Arrays.toString(selectionArgs) + ","
                + sort + ")");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = sURLMatcher.match(url);
        // Holds the fixed filter derived from the URI; SQLiteQueryBuilder joins an appendWhere
        // clause to the caller's selection with AND, so a caller's selection can only narrow the
        // rows a URI allows.
        StringBuilder whereSb = new StringBuilder();

        switch (match) {
            case PEOPLE:
                qb.setTables("people");
                break;
            case PEOPLE_SOCIAL_SERVICE_TYPE:
                qb.setTables("people");
                // sqlEscapeString wraps the segment in single quotes and doubles any quote inside,
                // so "people/twitter" becomes _social_service_type='twitter' AND _is_friend=1, and
                // a segment o'x becomes 'o''x'; this form returns only rows flagged as friends.
                whereSb.append("_social_service_type")
                        .append("=")
                        .append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(1))).append(" AND ")
                        .append("_is_friend").append("=1");
                qb.appendWhere(whereSb.toString());
                break;
            case FEED_SOCIAL_SERVICE_TYPE:
                qb.setTables("feed");
                whereSb.append("_provider_type").append("=")
                        .append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(1)));
                qb.appendWhere(whereSb.toString());
                break;
            case COMMENT_SOCIAL_SERVICE_TYPE:
                qb.setTables("comment");
                whereSb.append("_social_service_type")
                        .append("=")
                        .append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(1)));
                qb.appendWhere(whereSb.toString());
                break;
            case COMMENT_BELONG_SERVER_ID:
                qb.setTables("comment");
                whereSb.append("_social_service_type")
                        .append("=")
                        .append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(1)))
                        .append(" AND ")
                        .append("_belong_server_id")
                        .append("=").append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
                qb.appendWhere(whereSb.toString());
                break;
            case LEFTPAGE_SOCIAL:
                qb.setTables("feed");
                // The projection map rewrites or restricts requested column names as Feed defines
                // it, and it applies only on this branch.
                sProjectionMap = Feed.setProjectionMAP(sProjectionMap);
                qb.setProjectionMap(sProjectionMap);
                whereSb.append("_provider_type").append("=");
                // Without a provider segment, default to facebook feeds
                if (url.getPathSegments().size() > 1 && url.getPathSegments().get(1) != null) {
                    whereSb.append(DatabaseUtils.sqlEscapeString(url.getPathSegments().get(1)));
                } else {
                    whereSb.append("'facebook'");
                }
                qb.appendWhere(whereSb.toString());
                break;
            default:
                throw new IllegalArgumentException("Unknown URL" + url);
        }

        // A readable database is enough here because query never writes.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // No grouping or having clause is applied; a null sort leaves row order to SQLite.
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
        if (ret == null) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Social.query: failed");
            }
        } else {
            // Registers the request URI so a later notifyChange on that URI lets the cursor's
            // observers refresh.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    @Override
    public int bulkInsert(@NonNull Uri url, @NonNull ContentValues[] valueArray) {
        LOG.d(TAG, "insert(" + url + ", values[" + Arrays.toString(valueArray)
                + "])");

        int match = sURLMatcher.match(url);
        int newRows = 0;
        int blocks = 0;
        // Null or empty input returns 0 before any write and sends no change notification.
        if (valueArray == null || valueArray.length < 1) {
            return newRows;
        }

        // Rows are inserted in chunks of SQLITE_MAX_COMPOUND_SELECT, then the remainder
        switch (match) {
            case FEED:
                ArrayList<Feed> feedList = new ArrayList<>();
                // For 1234 values, blocks is 1234 / 500 = 2, so indices 0 to 499 and 500 to 999 go
                // out as two full statements; exactly 500 values skip this loop and go out whole
                // as the remainder below.
                if (valueArray.length > SQLITE_MAX_COMPOUND_SELECT) {
                    blocks = valueArray.length / SQLITE_MAX_COMPOUND_SELECT;
                    for (int Interval = 0; Interval < blocks; Interval++) {
                        int length = SQLITE_MAX_COMPOUND_SELECT;

                        for (int i = 0; i < length; i++) {
                            Feed f = new Feed(
                                    valueArray[Interval
                                            * SQLITE_MAX_COMPOUND_SELECT + i]);
                            feedList.add(f);
                        }
                        insertBySingleSyntax(Feed.buildInsertionStr(feedList));
                        // A fresh list per chunk keeps rows of one statement out of the next.
                        feedList = new ArrayList<>();
                    }
                }
                // Remainder after the full chunks: 1234 - 2 * 500 = 234 values, indices 1000 to
                // 1233; when no full chunk ran, blocks is 0 and this covers the whole array.
                int length = valueArray.length - blocks
                        * SQLITE_MAX_COMPOUND_SELECT;
                for (int i = 0; i < length; i++) {
                    Feed f = new Feed(valueArray[blocks
                            * SQLITE_MAX_COMPOUND_SELECT + i]);
                    feedList.add(f);
                }
                // When the count is an exact multiple of 500, such as 1000, the remainder is 0 and
                // the empty list is not sent as a statement.
                if (feedList.size() >= 1) {
                    insertBySingleSyntax(Feed.buildInsertionStr(feedList));
                }
                break;
            // Same chunking as the feed branch, with each value turned into a Comment.
            case COMMENT:
                ArrayList<Comment> commentList = new ArrayList<>();
                if (valueArray.length > SQLITE_MAX_COMPOUND_SELECT) {
                    blocks = valueArray.length / SQLITE_MAX_COMPOUND_SELECT;
                    for (int Interval = 0; Interval < blocks; Interval++) {
                        int length2 = SQLITE_MAX_COMPOUND_SELECT;
                        for (int i = 0; i < length2; i++) {
                            Comment c = new Comment(
                                    valueArray[Interval
                                            * SQLITE_MAX_COMPOUND_SELECT + i]);
                            commentList.add(c);
                        }
                        insertBySingleSyntax(Comment
                                .buildInsertionStr(commentList));
                        commentList = new ArrayList<>();
                    }
                }
                int length2 = valueArray.length - blocks
                        * SQLITE_MAX_COMPOUND_SELECT;
                for (int i = 0; i < length2; i++) {
                    Comment c = new Comment(
                            valueArray[blocks * SQLITE_MAX_COMPOUND_SELECT + i]);
                    commentList.add(c);
                }
                if (commentList.size() >= 1) {
                    insertBySingleSyntax(Comment
                            .buildInsertionStr(commentList));
                }
                break;
            // Same chunking again, with each value turned into a People row.
            case PEOPLE:
                ArrayList<People> peopleList = new ArrayList<>();
                if (valueArray.length > SQLITE_MAX_COMPOUND_SELECT) {
                    blocks = valueArray.length / SQLITE_MAX_COMPOUND_SELECT;
                    for (int Interval = 0; Interval < blocks; Interval++) {
                        int length3 = SQLITE_MAX_COMPOUND_SELECT;

                        for (int i = 0; i < length3; i++) {
                            People p = new People(
                                    valueArray[Interval
                                            * SQLITE_MAX_COMPOUND_SELECT + i]);
                            peopleList.add(p);
                        }
                        insertBySingleSyntax(People
                                .buildInsertionStr(peopleList));
                        peopleList = new ArrayList<>();
                    }
                }
                int length3 = valueArray.length - blocks
                        * SQLITE_MAX_COMPOUND_SELECT;
                for (int i = 0; i < length3; i++) {
                    People p = new People(valueArray[blocks
                            * SQLITE_MAX_COMPOUND_SELECT + i]);
                    peopleList.add(p);
                }
                if (peopleList.size() >= 1) {
                    insertBySingleSyntax(People.buildInsertionStr(peopleList));
                }
                break;
            default:
                throw new IllegalArgumentException("Cannot insert int oURL: "
                        + url);
        }

        newRows = valueArray.length;
        // One notification goes to the request URI after all chunks, not one per chunk.
        getContext().getContentResolver().notifyChange(url, null);
        return newRows;

    }

    /**
     * Runs one prebuilt SQL string as it stands on the writable database and logs the elapsed
     * milliseconds; execSQL throws on a SQL error, which reaches the bulkInsert caller.
     */
    private void insertBySingleSyntax(String insertSyntax) {
        long testBeginTime = System.currentTimeMillis();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.execSQL(insertSyntax);
        LOG.d(TAG, "insertyBySingleSyntax#Spend Time: " + (System.currentTimeMillis() - testBeginTime) + " ms");
    }

    @Override
    public synchronized Uri insert(@NonNull Uri url, ContentValues initialValues) {
        LOG.d(TAG, "insert(" + url + "," + initialValues + ")");

        int match = sURLMatcher.match(url);
        String table;
        String nullColumnHack;
        Uri returnContentUri;

        ContentValues values;
        // The ContentValues copy constructor means People.checkValues and the insert work on a
        // copy, leaving the caller's object as it was; null input becomes an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        switch (match) {
            case PEOPLE:
                People.checkValues(values);
                table = "people";
                // If values end up empty, SQLite inserts NULL into _server_id so that a row can
                // still be created.
                nullColumnHack = "_server_id";
                returnContentUri = People.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Cannot insert int oURL: "
                        + url);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(table, nullColumnHack, values);

        // SQLiteDatabase.insert returns -1 on failure; the failure is only printed, and the caller
        // gets null with no change notification.
        if (rowId < 0) {
            try {
                throw new SQLException("Failed to insert row into " + url);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        // For row id 7 the result is People.CONTENT_URI with /7 appended, and observers of that
        // URI are notified.
        Uri newUrl = ContentUris.withAppendedId(returnContentUri, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);

        return newUrl;
    }

    @Override
    public synchronized int update(@NonNull Uri url, ContentValues values,
            String where,
            String[] whereArgs) {
        LOG.d(TAG, "update(" + url + "," + values + "," + where + ","
                + Arrays.toString(whereArgs) + ")");

        String table;
        int match = sURLMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;

        switch (match) {
            case PEOPLE:
                LOG.d(TAG, "case PEOPLE");
                table = "people";
                count = db.update(table, values, where, whereArgs);
                break;
            case PEOPLE_SOCIAL_SERVICE_TYPE:
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        // Sent even when no row changed, including the people/<type> case.
        getContext().getContentResolver().notifyChange(url, null);

        return count;
    }

    @Override
    public synchronized int delete(@NonNull Uri url, String where,
            String[] whereArgs) {
        LOG.d(TAG, "delete(" + url + "," + where + "," + Arrays.toString(whereArgs) + ")");

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        StringBuilder whereSb = new StringBuilder();
        int count = 0;
        String socialServiceType;
        String belongServerId;

        switch (sURLMatcher.match(url)) {
            case PEOPLE:
                LOG.d(TAG, "delete all people");
                // SQLiteDatabase.delete with a null where clause removes every row of the table.
                count = db.delete("people", where, whereArgs);
                break;
            case PEOPLE_SOCIAL_SERVICE_TYPE:
                socialServiceType = url.getPathSegments().get(1);
                LOG.d(TAG, "delete people with service type: " + socialServiceType);
                whereSb.append("_social_service_type")
                        .append("=").append(DatabaseUtils.sqlEscapeString(socialServiceType));

                // The parentheses keep an OR in the caller's clause inside the URI filter: where
                // "a=1 OR b=2" gives _social_service_type='x' AND (a=1 OR b=2), not a match on b=2
                // for every type.
                if (!TextUtils.isEmpty(where)) {
                    whereSb.append(" AND (").append(where).append(")");
                }
                count = db.delete("people", whereSb.toString(), whereArgs);
                break;
            case FEED_SOCIAL_SERVICE_TYPE:
                socialServiceType = url.getPathSegments().get(1);
                LOG.d(TAG, "delete feeds with service type: " + socialServiceType);
                whereSb.append("_provider_type")
                        .append("=").append(DatabaseUtils.sqlEscapeString(socialServiceType));

                if (!TextUtils.isEmpty(where)) {
                    whereSb.append(" AND (").append(where).append(")");
                }
                count = db.delete("feed", whereSb.toString(), whereArgs);
                break;
            case COMMENT_SOCIAL_SERVICE_TYPE:
                socialServiceType = url.getPathSegments().get(1);
                LOG.d(TAG, "delete comment with service type: " + socialServiceType);
                whereSb.append("_social_service_type")
                        .append("=").append(DatabaseUtils.sqlEscapeString(socialServiceType));

                if (!TextUtils.isEmpty(where)) {
                    whereSb.append(" AND (").append(where).append(")");
                }
                count = db.delete("comment", whereSb.toString(), whereArgs);
                break;
            // Needs both segments: "comment/twitter/123" deletes only twitter comments whose
            // _belong_server_id is '123', narrowed further by any caller clause.
            case COMMENT_BELONG_SERVER_ID:
                socialServiceType = url.getPathSegments().get(1);
                belongServerId = url.getPathSegments().get(2);
                LOG.e(TAG, "delete comments with service type: " + socialServiceType + " and belong server id: " + belongServerId);
                whereSb.append("_social_service_type")
                        .append("=").append(DatabaseUtils.sqlEscapeString(socialServiceType))
                        .append(" AND ")
                        .append("_belong_server_id")
                        .append("=")
                        .append(DatabaseUtils.sqlEscapeString(belongServerId));

                if (!TextUtils.isEmpty(where)) {
                    whereSb.append(" AND (").append(where).append(")");
                }
                count = db.delete("comment", whereSb.toString(), whereArgs);
                LOG.e(TAG, "Total #" + count + " comments been deleted");
                break;
            default:
                throw new IllegalArgumentException("Can not delete from URL:"
                        + url);
        }

        // Notifies the request URI on every handled delete, even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public synchronized String getType(@NonNull Uri url) {
        LOG.d(TAG, "getType(" + url + ")");

        String result;
        int match = sURLMatcher.match(url);

        switch (match) {

            case PEOPLE:
            case PEOPLE_SOCIAL_SERVICE_TYPE:
                result = "vnd.android.cursor.dir/people";
                break;
            case FEED:
            case FEED_SOCIAL_SERVICE_TYPE:
                result = "vnd.android.cursor.dir/feeds";
                break;
            case COMMENT:
            case COMMENT_SOCIAL_SERVICE_TYPE:
            case COMMENT_BELONG_SERVER_ID:
                result = "vnd.android.cursor.dir/comments";
                break;
            case INTIMATE_COMMENT:
            case INTIMATE_COMMENT_SOCIAL_SERVICE_TYPE:
            case INTIMATE_COMMENT_TARGET_FRIEND:
                result = "vnd.android.cursor.dir/intimateComments";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");

        }
        return result;
    }
}
