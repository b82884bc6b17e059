/*
 * Weather daily report manager whose create ignores the hour range and current hour, runs one
 * weather refresh, prints any failure, and always returns false.
 */
package com.galdador.android.cps.weatherprovider.services;

import android.content.Context;
import android.util.Range;

import com.galdador.android.cps.BaseDailyReportManager;

public class WeatherDailyReportManager extends BaseDailyReportManager{
    public String TAG = WeatherDailyReportManager.class.getSimpleName();
    public static final Range<Integer> ALL_DAY = new Range<Integer>(0, 23);
    /**
     * Static, so each new manager replaces the context that every instance uses.
     */
    private static Context mContext;
    public WeatherDailyReportManager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean create(Range<Integer> hourRange, int nowHourOfDay) {
        try {
            WUtils.refreshWeatherInfoFromWeatherApp(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
