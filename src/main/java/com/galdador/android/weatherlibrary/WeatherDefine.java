/*
 * Shared string constants: setting keys, broadcast action names with an extra name, a type key
 * with forecast-kind values, and a content provider Uri. All fields are public static final, so
 * callers read them directly from the class.
 */
package com.galdador.android.weatherlibrary;

import android.net.Uri;

public final class WeatherDefine {

    public static final String TEMPURATURE_SETTING_READ = "TEMPURATURE_SETTING_READ";
    public static final String TEMPURATURE_SETTING_WRITE = "TEMPURATURE_SETTING_WRITE";
    /**
     * Broadcast senders and receivers must use these exact action strings for a broadcast to reach
     * its receiver.
     */
    public static final String BROADCAST_LOCALDATA_CHANGE = "com.galdador.android.weather.weatherapp.BROADCAST_LOCALDATA_CHANGE";
    public static final String BROADCAST_TEMPURATURE_SETTING_CHANGE = "com.galdador.android.weather.weatherapp.BROADCAST_TEMPURATURE_SETTING_CHANGE";

    public static final String BROADCAST_TEMPURATURE_EXTRANAME = "BROADCAST_TEMPURATURE_EXTRANAME";
    
    public static final String TYPE = "TYPE";
    /**
     * Each of these values is the same text as its own field name.
     */
    public static final String CURRENTCONDITIONS = "CURRENTCONDITIONS";
    public static final String HOURLYFORECASTS = "HOURLYFORECASTS";
    public static final String DAILYFORECASTS = "DAILYFORECASTS";
    public static final String LOCALCITYNAME = "LOCALCITYNAME";
        

    /************************
     *ContentProvider URI
     ************************/    
    public static final Uri CONTENT_URI = Uri.parse("content://com.galdador.weather.weatherapp.sharedprovider.provider");
       
}
