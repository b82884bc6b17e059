/*
 * Holds one weather snapshot (current conditions, hourly forecasts and extra location and unit
 * settings), filled by Gson from the JSON passed to WUtils.getAcerWeatherData.
 */
package com.galdador.android.cps.weatherprovider.dto;

import com.galdador.android.weatherlibrary.CurrectConditions;
import com.galdador.android.weatherlibrary.HourlyForecasts;

public class AcerWeatherData {
    public CurrectConditions currectConditions;
    public HourlyForecasts hourlyForecasts;
    public OtherInfo info;
    public AcerWeatherData(CurrectConditions currectConditions, HourlyForecasts hourlyForecasts, OtherInfo info){
        this.currectConditions = currectConditions;
        this.hourlyForecasts = hourlyForecasts;
        this.info = info;
    }
    
    /**
     * Non-static inner class, so each instance belongs to an enclosing AcerWeatherData; it carries
     * location key, language code, time zone id, city name and two flags.
     */
    public class OtherInfo{
        public String mLocationKey;
        public String mLangCode;
        public String mTimezoneID;
        public boolean mIsLocal;
        public boolean mIsMetric;
        public String mCityName;
    }
}
