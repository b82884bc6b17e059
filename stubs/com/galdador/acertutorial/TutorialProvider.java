// Stand-in for the tutorial app's content provider (authority com.galdador.acertutorial.global.Provider): keeps the
// tutorial rows it is given and answers a query with all of them; not the real tutorial app.
package com.galdador.acertutorial;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TutorialProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galdador.acertutorial.global.Provider";
    private static final String[] COLUMNS = {"Category", "Provider", "Keywords", "TitleID", "Title", "Content",
            "MajorImage", "Author", "AuthorIcon", "ActionURI", "ClassificationID", "Classification", "AdditionalInfo"};

    private final List<ContentValues> mRows = new ArrayList<>();

    /** Stores one tutorial row (Category, Provider, Title, Content, ActionURI, ...). */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mRows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
    }

    /** Every row, in the tutorial table's columns. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : mRows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : COLUMNS) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
