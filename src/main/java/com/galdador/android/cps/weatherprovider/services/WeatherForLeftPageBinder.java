/*
 * Binder stub the left page calls to fetch weather. Each fetch refreshes the stored weather
 * entries, decides whether to report an update, answers through the caller's callback, and then
 * stamps the last update time. One instance, created by the first getInstance call with that
 * call's context, serves all callers. The update decision rests on a ten-minute interval since the
 * stored time and on the static OldDataIsNull, which tracks whether the previous refresh had
 * additional info.
 */
package com.galdador.android.cps.weatherprovider.services;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.L;

import java.util.Calendar;

public class WeatherForLeftPageBinder extends IDataProviderFetch.Stub {

    private Context mContext;
    public String TAG = WeatherForLeftPageBinder.class.getSimpleName();
    private IDataProviderFetchResult mDataProviderFetchResult;
    private static WeatherForLeftPageBinder uniqueInstance;
    private static final long TEN_MINUTES = 10 * 60 * 1000;
    public static boolean OldDataIsNull = true;

    private WeatherForLeftPageBinder(Context context) {
        mContext = context;
    }

    public static WeatherForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new WeatherForLeftPageBinder(context);
        }
        return uniqueInstance;
    }

    @Override
    public synchronized void invokeDataFetch(Bundle cached, IDataProviderFetchResult cb) throws RemoteException {
        Log.d(TAG, "WeatherForLeftPageBinder invokeDataFetch");

        // Kept so setCallbackResult can reach the caller.
        mDataProviderFetchResult = cb;
        int update = 0;
        // DataUpdateCount is 1 when shouldUpdate says so, otherwise 0.
        if (shouldUpdate(WUtils.refreshWeatherInfoFromWeatherApp(mContext))) {
            update = 1;
        }
        Bundle ResultBundle = new Bundle();
        ResultBundle.putInt("DataUpdateCount", update);
        setCallbackResult(true, ResultBundle);
        // Stamped after shouldUpdate has read the old value, so the next interval is measured from
        // this fetch.
        Settings.setDailyReportLastUpdateTime(mContext, "weather");
    }

    /**
     * True when more than ten minutes have passed since the stored time (for example, last update
     * at 10:00 and a fetch at 10:11), or when additional info switches between absent and present
     * compared with the previous refresh. Absent-to-absent and present-to-present leave only the
     * time rule.
     */
    private boolean shouldUpdate(CommonData mnewData) {
        boolean updated = false;
        Calendar nowShouldBe = Calendar.getInstance();
        nowShouldBe.setTimeInMillis(System.currentTimeMillis());
        long time = Settings.getDailyReportLastUpdateTime(mContext, "weather");
        Calendar nextUpdateDue = Calendar.getInstance();
        nextUpdateDue.setTimeInMillis(TEN_MINUTES + time);
        int v = nowShouldBe.compareTo(nextUpdateDue);
        if (v > 0) {
            L.v(TAG, "weather updated ....");
            updated = true;
        }
        if (mnewData.getAdditionalInfo() == null && OldDataIsNull) {      
            OldDataIsNull = true;      
        } else if (mnewData.getAdditionalInfo() == null && !OldDataIsNull) {
            updated = true;
            OldDataIsNull = true;      
        } else if (mnewData.getAdditionalInfo() != null && OldDataIsNull) {
            updated = true;
            OldDataIsNull = false;      
        }
        return updated;
    }

    private ComponentName getComponentName() {
        return new ComponentName("com.galdador.android.home", "com.galdador.android.cps.weatherprovider.services.WeatherForLeftPageService");
    }

    /**
     * With no stored callback nothing is sent; a RemoteException from the caller is only printed.
     */
    public void setCallbackResult(boolean result, Bundle bundle) {
        if (mDataProviderFetchResult != null) {
            try {
                L.d(TAG, "WeatherForLeftPageBinder fetch data done");
                mDataProviderFetchResult.completeDataFetch(result, getComponentName(), bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
