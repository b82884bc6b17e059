package com.galdador.android.leftpage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The signed-in account profiles the left page's drawer header shows, one row per source
 * ("facebook", "twitter", ...): _source, _name, _mail, and the _avatar and _background images as
 * PNG blobs. Selections and values are passed to SQLite as the caller gives them.
 */
public class ProfileProvider extends ContentProvider {

    public static final Uri PROFILE_URI = Uri.parse("content://com.galdador.android.home.profileprovider");

    private static final String TABLE_PROFILE = "profile";

    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "profile.db";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_PROFILE + "("
                    + "_id INTEGER PRIMARY KEY,"
                    + "_source TEXT,"
                    + "_name TEXT,"
                    + "_mail TEXT,"
                    + "_avatar BLOB,"
                    + "_background BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        return db.query(TABLE_PROFILE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the new row's URI, or null when the row could not be added.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_PROFILE, null, values);
        return rowId < 0 ? null : ContentUris.withAppendedId(PROFILE_URI, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        return db.update(TABLE_PROFILE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        return db.delete(TABLE_PROFILE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
