/*
 * Bound service that refreshes the stored Calendar rows on request and reports back over the
 * binder. invokeDataFetch saves the caller's callback in a shared field. Without READ_CALENDAR it
 * completes at once; with it, it queries calendar instances from the current minute to twelve
 * hours later through an AsyncQueryHandler. onQueryComplete turns each instance into a
 * Calendar-category CommonData, skipping repeats of a non-null sync ID, and replaces all stored
 * Calendar rows with them. It then reports completion to whichever callback the field holds at
 * that moment, so a later fetch replaces the earlier caller's callback.
 */
package com.galdador.android.cps.calendarprovider;

import android.Manifest;
import android.app.Service;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CalendarContract.Instances;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarService extends Service {
    private static final String TAG = "CalendarService";
    /**
     * onQueryComplete reads these columns with getColumnIndexOrThrow, so dropping one of them here
     * makes that read throw IllegalArgumentException.
     */
    private String[] instancesProjection = new String[] {
        Instances.EVENT_ID,
        Instances.TITLE,
        Instances.DESCRIPTION,
        Instances.ORGANIZER,
        Instances.BEGIN,
        Instances.END,
        Instances.EVENT_LOCATION,
        Instances.RDATE,
        Instances.ALL_DAY,
        android.provider.CalendarContract.Events._SYNC_ID
    };

    /**
     * Set on every invokeDataFetch and read when the query completes; a fetch started while a
     * query is pending overwrites it.
     */
    private IDataProviderFetchResult callback;

    private IDataProviderFetch.Stub stub = new IDataProviderFetch.Stub() {
        @Override
        public void invokeDataFetch(Bundle bundle, IDataProviderFetchResult callback) throws RemoteException {
            Log.d(TAG, "invokeDataFetch");
            CalendarService.this.callback = callback;

            int hasCalendarPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR);
            if (hasCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                //complete calendar fetching since we don't have the calendar permission now
                Log.d(TAG, "don't have calendar permission, return immediately");
                ComponentName name = new ComponentName(CalendarService.this, CalendarService.class);
                // Reports success with an empty bundle and leaves the stored Calendar rows
                // untouched.
                CalendarService.this.callback.completeDataFetch(true, name, new Bundle());
            }
            else {
                //Make sure you call startQuery() on the main thread
                query();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Every bind gets the same stub instance.
        return stub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * The window starts at the current minute, e.g. 14:37:25.500 becomes 14:37:00.000, and ends at
     * 02:37:00.000 the next day.
     */
    private void query() {
        //Get Start Date & End Date
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date startDate = c.getTime();
        c.add(Calendar.HOUR_OF_DAY, 12);
        Date endDate = c.getTime();
        Log.d(TAG, "startDate: " + startDate.toString() + ", endDate: " + endDate.toString());

        //Build request URI
        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the window's begin and end millis as two appended path segments,
        // in that order.
        ContentUris.appendId(builder, startDate.getTime());
        ContentUris.appendId(builder, endDate.getTime());

        //Create AsyncQueryHandler and Query
        ContentResolver cr = getContentResolver();
        QueryCalendarAsync queryCalendarAsync = new QueryCalendarAsync(cr);
        // The token and cookie are not read on completion; null selection and sort order return
        // every instance in the window in provider order.
        queryCalendarAsync.startQuery(0, null, builder.build(), instancesProjection, null, null, null);
    }

    private class QueryCalendarAsync extends AsyncQueryHandler {
        public QueryCalendarAsync(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cur) {
            // A null cursor (no calendar provider) leaves the stored rows and reports a failed fetch.
            if(cur != null) {
                Log.d(TAG, "onQueryComplete result count: " + cur.getCount());
                // On an empty cursor isAfterLast is already true, so the loop is skipped and
                // updateData still clears the Calendar rows and inserts an empty list.
                cur.moveToFirst();

                List<String> syncIDs = new ArrayList<String>();
                List<CommonData> dataStructures = new ArrayList<CommonData>();

                while (!cur.isAfterLast()) {
                    String eventID = cur.getString(cur.getColumnIndexOrThrow(Instances.EVENT_ID));
                    String title = cur.getString(cur.getColumnIndexOrThrow(Instances.TITLE));
                    String description = cur.getString(cur.getColumnIndexOrThrow(Instances.DESCRIPTION));
                    String host = cur.getString(cur.getColumnIndexOrThrow(Instances.ORGANIZER));
                    String syncId = cur.getString(cur.getColumnIndexOrThrow(android.provider.CalendarContract.Events._SYNC_ID));
                    int allDay = cur.getInt(cur.getColumnIndexOrThrow(Instances.ALL_DAY));
                    // BEGIN and END are read as strings and parsed; Long.parseLong throws
                    // NumberFormatException if either value is null.
                    long begin = Long.parseLong(cur.getString(cur.getColumnIndexOrThrow(Instances.BEGIN)));
                    long end = Long.parseLong(cur.getString(cur.getColumnIndexOrThrow(Instances.END)));
                    long startTime = adjustTime(begin, allDay != 0);
                    long endTime = adjustTime(end, allDay != 0);
                    String location = cur.getString(cur.getColumnIndexOrThrow(Instances.EVENT_LOCATION));

                    // Only the first row seen for each non-null sync ID is kept; rows with a null
                    // sync ID are never treated as repeats.
                    if (syncId != null && syncIDs.contains(syncId)) {
                        cur.moveToNext();
                        continue;
                    }
                    else {
                        L.d(TAG, "OnQueryComplete[Event ID: %s][SyncID: %s][Start Time: %s][End Time: %s][Event Title: %s]", eventID, syncId,
                                new Date(startTime), new Date(endTime), title);
                        if(syncId != null)
                            syncIDs.add(syncId);
                    }

                    // One record per kept instance; its major and minor times are the adjusted
                    // begin and end.
                    CommonData data = new CommonData();
                    data.setDataID(null);
                    data.setCategory(CommonData.Category.Calendar.name());
                    data.setProvider(CommonData.Provider.GoogleCalendar.name());
                    data.setDisplayOrder(-1);
                    data.setBookmarked(false);
                    data.setDeleted(0);
                    data.setScore(-1.0);
                    data.setKeywords(null);
                    data.setTitleID(eventID);
                    data.setTitle(title);
                    data.setAbstract(null);
                    //TODO : Check out what should be saved in the "content" field.
                    data.setContent(description);
                    data.setAuthor(host);
                    data.setMajorTime(startTime);
                    data.setMinorTime(endTime);
                    // The action URI points at the event by its event ID, not at the single
                    // instance.
                    data.setActionURI("content://com.android.calendar/events/" + eventID);
                    data.setLocationInfo(location);
                    data.setPeriodType((allDay != 0) ? CommonData.PeriodType.AllDayEvent.name() : CommonData.PeriodType.NotAllDayEvent.name());
                    dataStructures.add(data);
                    cur.moveToNext();
                } //while

                cur.close();
                // Runs only for a non-null cursor, after the cursor is closed.
                updateData(dataStructures);
            }

            try {
                Log.d(TAG, "completeDataFetch");
                ComponentName name = new ComponentName(CalendarService.this, CalendarService.class);
                // The success flag is false only when the cursor was null; a RemoteException, such
                // as the caller's process being gone, is logged and dropped.
                callback.completeDataFetch(cur != null, name, new Bundle());
            } catch (RemoteException ex) {
                Log.d(TAG, "completeDataFetch fail");
            }
        }

        /**
         * All-day instances come at UTC midnight and are moved to local midnight of the same date.
         * For example, UTC+8 subtracts 28,800,000 ms. Daylight saving in effect at that local
         * midnight is included.
         */
        private long adjustTime(long milliseconds, boolean allDay) {
            if (allDay) {
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utc.setTimeInMillis(milliseconds);
                Calendar local = Calendar.getInstance();
                // clear() zeroes every field, so the result is exactly local midnight with no
                // leftover hours or milliseconds.
                local.clear();
                local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
                milliseconds = local.getTimeInMillis();
            }

            return milliseconds;
        }

        private void updateData(List<CommonData> contents) {
            CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getApplicationContext());
            // Replaces rather than merges, so events that have left the twelve-hour window also
            // leave the table.
            commonDataDao.queryBuilder().where(CommonDataDao.Properties.Category.eq(CommonData.Category.Calendar)).buildDelete().executeDeleteWithoutDetachingEntities();
            commonDataDao.insertInTx(contents);
        }
    }
}
