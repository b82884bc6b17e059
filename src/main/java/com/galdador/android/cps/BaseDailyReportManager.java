package com.galdador.android.cps;

import android.content.Context;
import android.util.Log;
import android.util.Range;

import com.galdador.android.leftpage.Settings;

import java.util.Calendar;

/**
 * Used to store common methods for all xxDailyReportManager classes.
 */
public abstract class BaseDailyReportManager {

    private static final String TAG = "BaseDailyReportManager";

    protected final Context mContext;

    public BaseDailyReportManager(Context context) {
        mContext = context;
    }

    /**
     * Judge whether it is needed to update the daily data.
     * If it is not done yet, it will return false; otherwise, it will return true.
     * @param hour the hour of today after which an update is due.
     * @param moduleName the report type.
     * @return true if it is done; false if it is not done yet.
     */
    protected boolean isDoneBefore(int hour, String moduleName) {
        // Returns true only if the last update is at or after today's given hour. For example,
        // with hour 6, an update yesterday at 23:00 gives false even at 03:00 today, while one at
        // 07:00 today gives true.
        boolean ret = true;
        long lastUpdateTime = Settings.getDailyReportLastUpdateTime(mContext, moduleName);
        // A stored time of 0 means no update has ever been recorded, so the update is due.
        if (lastUpdateTime == 0) {
            return false;
        } else {
            Calendar lastUpdateCal = Calendar.getInstance();
            lastUpdateCal.setTimeInMillis(lastUpdateTime);

            Calendar expectedTime = Calendar.getInstance();
            // Today's date in the default time zone. Calendar is lenient, so an hour outside 0–23
            // rolls into a neighboring day; 24 becomes tomorrow at 00:00.
            expectedTime.set(Calendar.HOUR_OF_DAY, hour);
            expectedTime.set(Calendar.MINUTE, 0);
            expectedTime.set(Calendar.SECOND, 0);
            expectedTime.set(Calendar.MILLISECOND, 0);

            if (lastUpdateCal.compareTo(expectedTime) == -1) {
                Log.d(TAG, "time to update " + moduleName);
                ret = false;
            } else {
                Log.d(TAG, "already updated " + moduleName);
            }
        }
        return ret;
    }

    /**
     * Create the data report for the module.
     * @param daysToKeepContentOnProvider After the update, there are some data is out of date.
     *                                    So we need to forget them to keep the data fresh and delete them
     *                                    from the content provider.
     */
    public abstract boolean create(Range<Integer> today, int daysToKeepContentOnProvider);

}
