/*
 * Builds one Schedule-category record that bundles the stored Calendar rows falling in the current
 * part of the day. create maps the current hour to a morning, noon or evening window through the
 * *_CHECK ranges. It deletes old Schedule rows and reads the non-deleted Calendar rows, which
 * CalendarService writes, sorted by start time. It then inserts a single row whose additional info
 * holds the matching events as a Gson JSON array of CalendarData.
 */
package com.galdador.android.cps.calendarprovider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Range;

import com.galdador.android.cps.BaseDailyReportManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CalendarData;
import com.galdador.android.leftpage.greendao.CommonData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar DailyReport
 */

public class ScheduleDailyReportManager extends BaseDailyReportManager {
    private static final String TAG = "ScheduleDRManager";

    /**
     * All three check ranges include both ends and do not overlap (6–8, 11–12, 17–18), so their
     * test order in getScheduleRange does not change the result.
     */
    public static final Range<Integer> DAILY_REPORT_MORNING_CHECK = new Range<>(6, 8);
    private static final Range<Integer> DAILY_REPORT_MORNING = new Range<>(7, 12);      // 7:00 ~ 12:00
    public static final Range<Integer> DAILY_REPORT_NOON_CHECK = new Range<>(11, 12);   // 11:00 ~ 12:00
    private static final Range<Integer> DAILY_REPORT_NOON = new Range<>(12, 18);        // 12:00 ~ 18:00
    public static final Range<Integer> DAILY_REPORT_EVENING_CHECK = new Range<>(17, 18);// 17:00 ~ 18:00
    /**
     * Upper 24 passed to getTimeByHour rolls over to 00:00 of the next day.
     */
    private static final Range<Integer> DAILY_REPORT_EVENING = new Range<>(18, 24);     // 18:00 ~ 24:00

    public ScheduleDailyReportManager(Context context) {
        super(context);
    }

    private Range<Integer> getScheduleRange(int currentHour) {
        // Hours outside every check range, e.g. 9 or 14, give null.
        return (DAILY_REPORT_MORNING_CHECK.contains(currentHour)) ? DAILY_REPORT_MORNING
                : (DAILY_REPORT_NOON_CHECK.contains(currentHour)) ? DAILY_REPORT_NOON
                : (DAILY_REPORT_EVENING_CHECK.contains(currentHour)) ? DAILY_REPORT_EVENING
                : null;
    }

    /**
     * returns today's time in millis at the given hour
     */
    long getTimeByHour(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return cal.getTimeInMillis();
    }

    private void insertSchedule(CommonDataDao commonDataDao, List<CommonData> contents, @NonNull Range<Integer> rangeHour, int expireHour) {
        long timeStart = getTimeByHour(rangeHour.getLower());
        long timeEnd = getTimeByHour(rangeHour.getUpper());
        // When create passes a check range, the expiry is that range's upper hour plus one, e.g.
        // 11–12 gives 13:00 today.
        long timeExpire = getTimeByHour(expireHour);

        List<CalendarData> schedule = new ArrayList<>();
        for (CommonData data : contents) {
            long time = data.getMajorTime();
            // The window is half-open; an event at 18:00 falls in evening, not noon. All-day rows
            // are stored at local midnight, so they match no window.
            if ((time >= timeStart) && (time < timeEnd)) {
                schedule.add(new CalendarData(data.getTitle(), data.getActionURI(), data.getMajorTime(), data.getMinorTime(), data.getLocationInfo()));
            }
        }

        // With no matching event nothing is inserted, yet create still records the "schedule" key.
        if (schedule.size() != 0) {
            // add schedule to data structure
            // ** PLEASE DO NOT change the name if it's unnecessary **
            Gson gson = new Gson();
            CalendarData[] calendarDatas = schedule.toArray(new CalendarData[schedule.size()]);
            CommonData data = new CommonData();
            data.setDataID(null); //Setting ID = null will trigger inserting new record into the DB
            data.setCategory(CommonData.Category.Schedule.name());
            data.setProvider(CommonData.Provider.GoogleCalendar.name());
            data.setDisplayOrder(-1);
            data.setBookmarked(false);
            data.setDeleted(0);
            data.setScore(-1.0);
            data.setKeywords(null);
            data.setTitleID(null);
            data.setTitle("Schedule");          // display name "Schedule" in DR card
            data.setAbstract(null);
            data.setContent("");
            data.setAuthor("");
            data.setMajorTime(System.currentTimeMillis());
            data.setMinorTime(timeExpire);
            // The list comes from a query sorted by ascending major time, so the first element is
            // the earliest matching event.
            data.setActionURI(schedule.get(0).uri);          // action uri for schedule
            data.setLocationInfo(schedule.get(0).location);  // event location for schedule
            data.setPeriodType(CommonData.PeriodType.NotAllDayEvent.name());
            data.setAdditionalInfo(gson.toJson(calendarDatas, CalendarData[].class));
            commonDataDao.insert(data);
        }
    }

    @Override
    public boolean create(Range<Integer> range, int currentHour) {
        // Returns false before any delete when isDoneBefore reports true for this key.
        if (isDoneBefore(range.getLower(), "schedule")) {
            return false;
        }

        CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(mContext);

        // The delete runs before the window check, so an hour with no window still leaves no
        // Schedule row.
        commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.Schedule))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        List<CommonData> calendarData = commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.Calendar.name()))
                .where(CommonDataDao.Properties.Deleted.eq("0"))
                .orderAsc( CommonDataDao.Properties.MajorTime )
                .list();

        // morning: 7 ~ 12, noon: 12 ~ 18, evening: 18 ~ 24
        Range<Integer> scheduleRange = getScheduleRange(currentHour);
        if(scheduleRange == null) {
            Log.d(TAG, "incorrect schedule range: null");
            return false;
        }

        // Passes the check range's upper hour plus one as the expiry hour, e.g. 17–18 gives 19:00.
        insertSchedule(commonDataDao, calendarData, scheduleRange, range.getUpper() + 1);
        // Not reached when the window is null, so the key is recorded only after insertSchedule
        // has run.
        Settings.setDailyReportLastUpdateTime(mContext, "schedule");

        return true;
    }
}
