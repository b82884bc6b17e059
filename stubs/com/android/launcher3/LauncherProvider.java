// Stand-in for the Launcher3 host program's LauncherProvider: the launcher's settings provider
// (authority ProviderConfig.AUTHORITY) keeping the favorites and workspaceScreens tables in
// SQLite, and handing out new workspace screen ids above those in use. No default layout,
// change notifications, backup or upgrade steps. Not the real Launcher3.
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.config.ProviderConfig;

import java.util.List;

public class LauncherProvider extends ContentProvider {
    private static final String DATABASE_NAME = "launcher.db";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_WORKSPACE_SCREENS = "workspaceScreens";

    private SQLiteOpenHelper mOpenHelper;
    /** The home page is screen 0, so new screens start above it. */
    private long mMaxScreenId = 0;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        LauncherAppState.setApplicationContext(getContext());
        LauncherAppState.setLauncherProvider(this);
        return true;
    }

    /**
     * A screen id above every one stored and every one handed out before.
     */
    public long generateNewScreenId() {
        long maxStored = DatabaseUtils.longForQuery(mOpenHelper.getReadableDatabase(),
                "SELECT MAX(_id) FROM " + TABLE_WORKSPACE_SCREENS, null);
        mMaxScreenId = Math.max(mMaxScreenId, maxStored) + 1;
        return mMaxScreenId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Where where = new Where(uri, selection, selectionArgs);
        return mOpenHelper.getReadableDatabase().query(where.table, projection, where.selection,
                where.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = new Where(uri, null, null).table;
        long id = mOpenHelper.getWritableDatabase().insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(
                Uri.parse("content://" + ProviderConfig.AUTHORITY + "/" + table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        return mOpenHelper.getWritableDatabase().update(where.table, values, where.selection, where.args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        return mOpenHelper.getWritableDatabase().delete(where.table, where.selection, where.args);
    }

    @Override
    public String getType(Uri uri) {
        String table = new Where(uri, null, null).table;
        return (uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/"
                : "vnd.android.cursor.item/") + table;
    }

    /**
     * The table a uri names (content://AUTHORITY/table or .../table/id) and the selection, the
     * row id joining it when the uri ends in one.
     */
    private static class Where {
        final String table;
        final String selection;
        final String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty() || !(TABLE_FAVORITES.equals(segments.get(0))
                    || TABLE_WORKSPACE_SCREENS.equals(segments.get(0)))) {
                throw new IllegalArgumentException("Unknown uri " + uri);
            }
            table = segments.get(0);
            if (segments.size() == 1) {
                this.selection = selection;
                args = selectionArgs;
            } else {
                this.selection = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
                int count = selectionArgs == null ? 0 : selectionArgs.length;
                args = new String[count + 1];
                args[0] = segments.get(1);
                if (count > 0) {
                    System.arraycopy(selectionArgs, 0, args, 1, count);
                }
            }
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            long userSerial = UserManagerCompat.getInstance(mContext)
                    .getSerialNumberForUser(UserHandleCompat.myUserHandle());
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + Favorites.APPWIDGET_PROVIDER + " TEXT,"
                    + Favorites.ICON_PACKAGE + " TEXT,"
                    + Favorites.ICON_RESOURCE + " TEXT,"
                    + Favorites.ICON + " BLOB,"
                    + Favorites.PROFILE_ID + " INTEGER DEFAULT " + userSerial
                    + ")");
            db.execSQL("CREATE TABLE " + TABLE_WORKSPACE_SCREENS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "screenRank INTEGER"
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
