// Stand-in for the weather app's shared content provider (authority
// com.galdador.weather.weatherapp.sharedprovider.provider): answers the left page's call with the weather data it
// was given; not the real weather app.
package com.galdador.android.weather.weatherapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class WeatherSharedProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galdador.weather.weatherapp.sharedprovider.provider";
    private static final String METHOD_LEFT_PAGE = "left-page-method-key";
    /** The version of the left page interface this provider answers in. */
    private static final int VERSION = 20160321;

    private String mWeatherJson;
    private long mUpdateTime;

    /**
     * Gives the provider its weather: the JSON of the weather data (current conditions, hourly forecasts, city
     * info) and when it was fetched.
     */
    public synchronized void setWeather(String json, long updateTime) {
        mWeatherJson = json;
        mUpdateTime = updateTime;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_LEFT_PAGE.equals(method)) {
            return null;
        }
        Bundle answer = new Bundle();
        answer.putInt("version", VERSION);
        answer.putString(METHOD_LEFT_PAGE, mWeatherJson);
        answer.putLong("left-page-update-time", mUpdateTime);
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
