/*
 * Keeps one "System Diagnosis" row of the System category in the greenDAO CommonData table,
 * written when create runs and isDoneBefore does not report the "aak" key for the range's start
 * hour. Each write first deletes every stored System row and then inserts the new one, so only the
 * newest remains. Its minor time is a fixed hour of the current day taken from DAILY_REPORT_CHECK.
 */
package com.galdador.android.cps.aak;

import android.content.Context;
import android.util.Range;

import com.galdador.android.cps.BaseDailyReportManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.Calendar;

/**
 * System Diagnosis DailyReport create after 21:00~23:00
 */

public class AAKManager extends BaseDailyReportManager {
    /**
     * android.util.Range includes both ends, so hours 21 and 22 both match contains().
     */
    public static final Range<Integer> DAILY_REPORT_CHECK = new Range<>(21, 22);        // 9 pm
    private String TAG = AAKManager.class.getSimpleName();

    public AAKManager(Context context) {
        super(context);
    }

    private void insertAAKToDataBase() {
        CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(mContext);
        CommonData commonData = new CommonData();
        commonData.setTitle("System Diagnosis");
        commonData.setCategory(CommonData.Category.System.name());
        commonData.setMajorTime(System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Upper bound 22 plus one gives 23:00 of the current day, with minutes and seconds cleared
        // below.
        calendar.set(Calendar.HOUR_OF_DAY, DAILY_REPORT_CHECK.getUpper() + 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        commonData.setMinorTime(calendar.getTimeInMillis());
        commonData.setPeriodType(String.valueOf(0));

        // In case of creating a lot of repeated single AAK cards, delete existing AAK cards, then insert
        commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.System.name()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Runs after the delete, so the row inserted here is never removed by that same delete.
        commonDataDao.insert(commonData);
    }

    @Override
    public boolean create(Range<Integer> range, int currentHour) {
        // Returns false with no database change when isDoneBefore reports true for this key.
        if (isDoneBefore(range.getLower(), "aak")) {
            return false;
        }

        insertAAKToDataBase();
        // The "aak" key is recorded only after the insert has run.
        Settings.setDailyReportLastUpdateTime(mContext, "aak");

        return true;
    }
}
