// Stand-in for Android's media provider (authority "media", MediaStore.Audio.Media): an SQLite table of the
// audio files it is given through insert, per volume ("internal", "external"). Not the real provider; the
// system's part (tests, the start command) registers it and inserts the device's sounds.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves content://media/VOLUME/audio/media and content://media/VOLUME/audio/media/ID. Columns:
 * _id, title, title_key, _data, mime_type and the is_ringtone, is_notification, is_alarm flags.
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE_AUDIO = "audio";

    private SQLiteOpenHelper mDatabaseHelper;

    @Override
    public boolean onCreate() {
        mDatabaseHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_AUDIO + "("
                        + "_id INTEGER PRIMARY KEY,"
                        + "volume TEXT,"
                        + "title TEXT,"
                        + "title_key TEXT,"
                        + "_data TEXT,"
                        + "mime_type TEXT,"
                        + "is_ringtone INTEGER DEFAULT 0,"
                        + "is_notification INTEGER DEFAULT 0,"
                        + "is_alarm INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the rows of the URI's volume, and of its id when it names one.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String where = "volume=?";
        args.add(segments.get(0));
        if (segments.size() > 3) {
            where += " AND _id=?";
            args.add(segments.get(3));
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return mDatabaseHelper.getReadableDatabase().query(TABLE_AUDIO, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * Adds a file to the URI's volume; returns its URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        long rowId = mDatabaseHelper.getWritableDatabase().insert(TABLE_AUDIO, null, row);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    /**
     * Not available in the stand-in: nothing changes or removes files.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
