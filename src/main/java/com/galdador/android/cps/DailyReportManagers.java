/*
 * Each run reads the current hour and walks the time slot table in order. For every slot whose
 * range holds that hour, it builds the matching report manager and calls create with the slot's
 * range and the hour. Schedule and news summary reports also need their Settings switch, and the
 * AAK report needs Settings.isReportSystemDiagnosisEnabled; weather and tutorial reports are
 * created whenever their slot matches. Several slots can match one hour, so a single run may
 * create several reports, including more than one schedule report if the schedule ranges overlap.
 */
package com.galdador.android.cps;

import android.content.Context;
import android.util.Range;

import com.galdador.android.cps.aak.AAKManager;
import com.galdador.android.cps.calendarprovider.ScheduleDailyReportManager;
import com.galdador.android.cps.newssummary.NewsSummaryManager;
import com.galdador.android.cps.tutorial.TutorialManager;
import com.galdador.android.cps.weatherprovider.services.WeatherDailyReportManager;
import com.galdador.android.leftpage.Settings;

import java.util.Calendar;

/**
 * Creates the daily reports whose time slot contains the current hour.
 */

public class DailyReportManagers {

    private static final String TAG = "DailyReportManager";

    /**
     * Selectors stored in TimeSlot.manager and dispatched by the switch in run; a value matching
     * no case creates nothing.
     */
    private static final int SCHEDULE = 0;
    private static final int NEWS_SUMMARY = 1;
    private static final int WEATHER = 2;
    private static final int AAK = 3;
    private static final int TUTORIAL = 4;

    private final Context mContext;

    class TimeSlot {
        Range<Integer> range;
        int manager;

        public TimeSlot(int lower, int upper, int manager) {
            // Range throws if lower is greater than upper, and its contains check includes both
            // ends.
            this.range = new Range<Integer>(lower, upper);
            this.manager = manager;
        }

        public TimeSlot(Range<Integer> range, int manager) {
            this.range = range;
            this.manager = manager;
        }
    }

    /**
     * Table order sets the order of create calls within one run; each slot's hours come from the
     * range constant of its manager.
     */
    TimeSlot mTimeSlot[] = { new TimeSlot(ScheduleDailyReportManager.DAILY_REPORT_MORNING_CHECK, SCHEDULE),
            new TimeSlot(ScheduleDailyReportManager.DAILY_REPORT_NOON_CHECK, SCHEDULE),
            new TimeSlot(ScheduleDailyReportManager.DAILY_REPORT_EVENING_CHECK, SCHEDULE),
            new TimeSlot(AAKManager.DAILY_REPORT_CHECK, AAK),
            new TimeSlot(NewsSummaryManager.DAILY_REPORT_CHECK, NEWS_SUMMARY),
            new TimeSlot(TutorialManager.DAILY_REPORT_CHECK, TUTORIAL),
            new TimeSlot(WeatherDailyReportManager.ALL_DAY, WEATHER) };

    public DailyReportManagers(Context c) {
        mContext = c;
    }

    public void run() {

        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23 in the default time zone; at 14:30 it gives 14, which is
        // inside a [12, 14] slot but not a [15, 18] one.
        int now = cal.get(Calendar.HOUR_OF_DAY);

        for (TimeSlot t : mTimeSlot) {
            if (t.range.contains(now)) {
                switch (t.manager) {
                    case SCHEDULE:
                        if (Settings.isReportScheduleEnabled(mContext)) {
                            // Each match builds a fresh manager and passes it the matched range
                            // together with the current hour.
                            new ScheduleDailyReportManager(mContext).create(t.range, now);
                        }
                        break;
                    case NEWS_SUMMARY:
                        if (Settings.isReportNewsSummaryEnabled(mContext)) {
                            new NewsSummaryManager(mContext).create(t.range, now);
                        }
                        break;
                    case WEATHER:
                        new WeatherDailyReportManager(mContext).create(t.range, now);
                        break;
                    case AAK:
                        if (Settings.isReportSystemDiagnosisEnabled(mContext)) {
                            new AAKManager(mContext).create(t.range, now);
                        }
                        break;
                    case TUTORIAL:
                        new TutorialManager(mContext).create(t.range, now);
                        break;
                }
            }
        }
    }
}
