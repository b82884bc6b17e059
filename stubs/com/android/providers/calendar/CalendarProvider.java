// Stand-in for the system calendar provider (authority com.android.calendar): keeps the events it is given and
// answers instance queries for a time range, one instance per event (no recurrence); not the real provider.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.ArrayList;
import java.util.List;

public class CalendarProvider extends ContentProvider {
    private final List<ContentValues> mEvents = new ArrayList<>();

    /** Stores an event given to content://com.android.calendar/events (dtstart, dtend, title, ...) and announces it. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!"events".equals(uri.getLastPathSegment())) {
            return null;
        }
        ContentValues event = new ContentValues(values);
        long id = mEvents.size() + 1;
        event.put(Events._ID, id);
        mEvents.add(event);
        // Calendar apps listen for this to learn that the events changed.
        getContext().sendBroadcast(new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI));
        return ContentUris.withAppendedId(Events.CONTENT_URI, id);
    }

    /** Answers content://com.android.calendar/instances/when/BEGIN/END with the events overlapping that range. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 4 || !"instances".equals(path.get(0)) || !"when".equals(path.get(1))) {
            return null;
        }
        long begin = Long.parseLong(path.get(2));
        long end = Long.parseLong(path.get(3));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues event : mEvents) {
            long start = event.getAsLong(Events.DTSTART);
            Long stop = event.getAsLong(Events.DTEND);
            long finish = stop != null ? stop : start;
            if (start > end || finish < begin) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = Instances.BEGIN.equals(column) ? start
                        : Instances.END.equals(column) ? finish
                        : Instances.EVENT_ID.equals(column) ? event.get(Events._ID)
                        : event.get(column);
            }
            cursor.addRow(row);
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
