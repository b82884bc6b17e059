// Stand-in for the system contacts provider (authority com.android.contacts): keeps the raw contacts and data rows
// it is given, answers queries on them and deletes raw contacts by "column=?" selections joined by AND; not the
// real provider.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private final List<ContentValues> mRawContacts = new ArrayList<>();
    private final List<ContentValues> mData = new ArrayList<>();
    private long mNextId = 1;

    /** The rows of content://com.android.contacts/raw_contacts or /data, or null for another table. */
    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        return "raw_contacts".equals(name) ? mRawContacts : "data".equals(name) ? mData : null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = table(uri);
        if (table == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        long id = mNextId++;
        row.put("_id", id);
        table.add(row);
        return ContentUris.withAppendedId(table == mRawContacts ? RawContacts.CONTENT_URI : Data.CONTENT_URI, id);
    }

    /** Rows whose columns equal the arguments, for a selection "column=? AND ..."; all rows without a selection. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> table = table(uri);
        if (table == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table) {
            if (matches(row, selection, selectionArgs)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    /** Deletes the raw contacts a selection matches, with their data rows. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (table(uri) != mRawContacts) {
            return 0;
        }
        int count = 0;
        for (Iterator<ContentValues> it = mRawContacts.iterator(); it.hasNext(); ) {
            ContentValues rawContact = it.next();
            if (matches(rawContact, selection, selectionArgs)) {
                it.remove();
                mData.removeIf(data -> rawContact.get("_id").equals(data.get(Data.RAW_CONTACT_ID)));
                count++;
            }
        }
        return count;
    }

    private static boolean matches(ContentValues row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        String[] columns = selection.split(" AND ");
        for (int i = 0; i < columns.length; i++) {
            if (!selectionArgs[i].equals(row.getAsString(columns[i].replace("=?", "").trim()))) {
                return false;
            }
        }
        return true;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
