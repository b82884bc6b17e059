// Stand-in for the data-collection app's (com.galdador.android.acernidus) open-data provider: it keeps the
// rows inserted under openData/package/<pkg> in an in-memory SQLite table and answers the openData/tag and
// openData/tagbydate queries; not the real app.
package com.galdador.android.acernidus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OpenDataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galdador.android.acernidus";

    private static final int PACKAGE = 1;
    private static final int TAG = 2;
    private static final int TAG_BY_DATE = 3;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "openData/package/*", PACKAGE);
        mMatcher.addURI(AUTHORITY, "openData/tag/*", TAG);
        mMatcher.addURI(AUTHORITY, "openData/tagbydate/*/*/*", TAG_BY_DATE);
        mDb = SQLiteDatabase.create(null);
        // Column order as the callers read it: EventLog takes the event string from index 6.
        mDb.execSQL("CREATE TABLE open_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT, pkg_name TEXT,"
                + " pkg_ver_name TEXT, pkg_ver_code INTEGER, data_tag TEXT, data_str TEXT, data_int INTEGER,"
                + " date TEXT, data_raw BLOB)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != PACKAGE) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        ContentValues row = new ContentValues(values);
        // Rows written without a date are stamped with the time they arrive, in UTC like the dated ones.
        if (!row.containsKey("date")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            row.put("date", format.format(new Date()));
        }
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow("open_data", null, row));
    }

    /**
     * A tag ending in "*" matches every tag it starts with. The date range takes days (yyyy-MM-dd): from the
     * start day up to, not including, the end day.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        switch (mMatcher.match(uri)) {
            case TAG:
                return mDb.query("open_data", projection, "data_tag GLOB ?",
                        new String[] {segments.get(2)}, null, null, sortOrder);
            case TAG_BY_DATE:
                return mDb.query("open_data", projection, "data_tag GLOB ? AND date >= ? AND date < ?",
                        new String[] {segments.get(2), segments.get(3), segments.get(4)}, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Open data is not updated");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Open data is not deleted");
    }
}
