package com.galdador.android.liquidwizard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The wizard's wallpapers and sounds (Settings.ProviderUri), one row per item in table "package":
 * type is a bitmask of Settings.HAVE_*, path the item's resource or sound URI, and the theme,
 * wallpaper, ringtone and notification columns its name for the matching type. Selections are
 * passed to SQLite as the caller gives them, e.g. "(type&4)>0".
 */
public class LiquidWizardProvider extends ContentProvider {

    private static final String TABLE_PACKAGE = "package";

    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "liquidwizard.db";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_PACKAGE + "("
                    + "_id INTEGER PRIMARY KEY,"
                    + "type INTEGER,"
                    + "path TEXT,"
                    + "theme TEXT,"
                    + "wallpaper TEXT,"
                    + "ringtone TEXT,"
                    + "notification TEXT)");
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
        return db.query(TABLE_PACKAGE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the new row's URI, or null when the row could not be added.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_PACKAGE, null, values);
        return rowId < 0 ? null : ContentUris.withAppendedId(Settings.ProviderUri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabaseHelper.getWritableDatabase().update(TABLE_PACKAGE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabaseHelper.getWritableDatabase().delete(TABLE_PACKAGE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
