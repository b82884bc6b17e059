/*
 * Builds the left page's weather entries from data that the weather app exposes through a content
 * provider call, and offers helpers that group status codes, build icon and launch URIs, and
 * detect tablets. refreshWeatherInfoFromWeatherApp asks the provider for a versioned bundle and
 * fills a WeatherView CommonData from its JSON or from the stored row. It then replaces every
 * AccuWeather row in the GreenDao store. The report row is stored only inside the morning window;
 * otherwise only the widget row is. getGroupId also updates the static weatherstatus and
 * isWeatherStatusChanged pair through checkWeatherStatus, so calling it has a side effect.
 */
package com.galdador.android.cps.weatherprovider.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.WindowManager;

import com.galdador.android.cps.weatherprovider.dto.AcerWeatherData;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.LPageGreenDaoLoader;
import com.galdador.android.utils.L;
import com.galdador.android.weatherlibrary.WeatherDefine;
import com.android.launcher3.LauncherAppState;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.dao.query.WhereCondition;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.Calendar;

public class WUtils {
    private static final String TAG = "LpageWeatherUtils";
    public static final String LAUNCH_WEATHERAPP_URI = "acerweather://com.galdador.leftpage.weather.local";
    public static final String PACKAGE_ACERWEATHER = "com.galdador.android.weather.weatherapp";
    private static final String PACKAGE_ACERHOME = "com.galdador.android.home";
    public static final String GOOGLEPLAY_ACERWEATHER = "market://details?id=com.galdador.android.weather.weatherapp";
    public static final String GOOGLEPLAY_ACERHOME = "market://details?id=com.galdador.android.home";
    public static final String MIN_WIDGET_NAME = "com.galdador.android.weather.weatherapp.widget.WeatherWidgetMin";
    /**
     * Hours of day bounding the daily report; they become today's 6:00 and 8:00, used as major and
     * minor time.
     */
    private static final Range<Integer> DAILY_REPORT_RANGE = new Range<Integer>(6, 8);
    private static final long TEN_MINUTES = 10 * 60 * 1000;
    private static final String GOOGLEPLAY_DETAIL = "market://details?id=";
    /**
     * Assigned on each refresh; used only to write KEY when the provider call fails.
     */
    private static SharedPreferences mSharedPreferences;
    public static final String KEY = "LP_WIDGET_1";
    /**
     * Bundle version this code understands: an equal version is parsed, a higher one sends the
     * user to a store page, and a lower one falls back to launching the weather app.
     */
    private static final int VERSIONCODE = 20160321;
	
    //AccuWeahter Service
    private static final String LEFT_PAGE = "left-page-method-key";
    private static final String LEFT_PAGE_UPDATE_TIME = "left-page-update-time";
    private static final String SYNC_VERSION = "version";
    /**
     * Set only when the provider reports a newer version; read through getActionUri.
     */
    public static String actionUri = "";

	public static String getActionUri() {
		return actionUri;
	}
	
	/**
	 * Last group index seen by checkWeatherStatus; it starts at -1 so the first match always
	 * counts as a change.
	 */
	private static int weatherstatus= -1;
	public static boolean isWeatherStatusChanged = false;

    public static CommonData refreshWeatherInfoFromWeatherApp(Context context) {
    	
        String spKey = LauncherAppState.getSharedPreferencesKey();
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        // Major and minor time are today's 6:00 and 8:00 local time; a refresh at 7:15, for
        // example, falls inside the window.
        long begin = getTimeMillisByHour(DAILY_REPORT_RANGE.getLower());
        long end = getTimeMillisByHour(DAILY_REPORT_RANGE.getUpper());
        L.i(TAG, "begin time :" + begin + "; end time" + end);
        CommonData weatherData = new CommonData();
        weatherData.setProvider(CommonData.Provider.AccuWeather.name());
        weatherData.setCategory(CommonData.Category.WeatherView.name());
        weatherData.setMajorTime(begin);
        weatherData.setMinorTime(end);
        String actionURI = LAUNCH_WEATHERAPP_URI;
        try {
            // A failing provider call, or a null bundle dereferenced just below, lands in the
            // catch block.
            Bundle WeatherBundle = context.getContentResolver().call(WeatherDefine.CONTENT_URI, LEFT_PAGE, null, null);
            L.v(TAG, "WeatherBundle = " + WeatherBundle);
            int version = WeatherBundle.getInt(SYNC_VERSION, 0);
            L.v(TAG, "WeatherBundle version = " + version +" , current version = "+ VERSIONCODE);
            if (version == VERSIONCODE) {
                String jsonDTO = WeatherBundle.getString("left-page-method-key");
                long getDeviceUpdateTime = WeatherBundle.getLong(LEFT_PAGE_UPDATE_TIME);
                weatherData = setupDailyReportCommonData(context, weatherData, jsonDTO, getDeviceUpdateTime);
            } else if (version > VERSIONCODE){
                actionURI = "market://details?id=com.galdador.android.home";
                setActionUri(actionURI);
            }
        } catch (Exception e) {
            // Any failure points the entry at the weather app's store page and writes -1 under KEY
            // in the launcher preferences.
            Log.w("Left_page_weather_call", e.getMessage());
            actionURI = GOOGLEPLAY_ACERWEATHER;
            weatherData.setActionURI(actionURI);
            mSharedPreferences.edit().putInt(KEY, -1).apply();
        }finally{
            // Fills in the action URI only when no branch above set one, so a URI set earlier is
            // kept.
            if (weatherData.getActionURI() == null) {
                weatherData.setActionURI(actionURI);
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Both bounds are strict, so exactly 6:00 or 8:00 counts as outside. Inside, the old
            // AccuWeather rows are replaced by the report and widget rows; outside, the report
            // loses its additional info and only the widget row is stored.
            if(c.getTimeInMillis() > weatherData.getMajorTime() && c.getTimeInMillis() < weatherData.getMinorTime() ){
               	deleteOldCommonData(context).insertCommonDataArray(weatherData, getWeatherWidgetNeedsData(actionURI));
               }else{
                weatherData.setAdditionalInfo(null);
               	deleteOldCommonData(context).insertCommonDataArray(getWeatherWidgetNeedsData(actionURI));
               }
            // Because this return is in finally, the method always returns weatherData, and any
            // exception thrown in the catch block is discarded.
            return weatherData;
        }
    }

    /**
     * Widget row carrying only the provider, the WeatherWidget category and the chosen action URI.
     */
    private static CommonData getWeatherWidgetNeedsData(String actionURI) {
        CommonData weatherTitleWidgetData = new CommonData();
        weatherTitleWidgetData.setProvider(CommonData.Provider.AccuWeather.name());
        weatherTitleWidgetData.setCategory(CommonData.Category.WeatherWidget.name());
        weatherTitleWidgetData.setActionURI(actionURI);
        return weatherTitleWidgetData;
    }

    /**
     * Uses the provider's JSON when it is present. With an empty payload, it reuses the stored
     * WeatherView row's additional info only if both that row's major time and the device update
     * time are at or after today's midnight. For example, a row stamped today at 6:00 with an
     * update at 5:30 today qualifies, but an update from yesterday does not. The action URI is
     * always reset to launch the weather app.
     */
    private static CommonData setupDailyReportCommonData(Context context, CommonData weatherData, String jsonText, long getDeviceUpdateTime) {
        String addition = null;
        if (TextUtils.isEmpty(jsonText)) {
            CommonData oldData = queryWeatherDailyReportCommonData(context);
            if (oldData != null) {
                long oldTime = oldData.getMajorTime();
                long todayTime = getTimeMillisByHour(0);
                Log.v("Left_page_weather_call", "oldTime = " + oldTime+" ,today.getTime()= "+ todayTime);
                if (todayTime <= oldTime && todayTime <= getDeviceUpdateTime) {
                    addition = oldData.getAdditionalInfo();
                }
            }
        } else {
            addition = jsonText;
        }
        weatherData.setAdditionalInfo(addition);
        weatherData.setActionURI(LAUNCH_WEATHERAPP_URI);
        return weatherData;
    }

    /**
     * Loads the stored WeatherView row through the shared DAO loader.
     */
    private static CommonData queryWeatherDailyReportCommonData(Context context) {
        LPageGreenDaoLoader daoLoader = LPageGreenDaoLoader.getInstance(context);
        WhereCondition condition = CommonDataDao.Properties.Category.eq(CommonData.Category.WeatherView.name());
        return daoLoader.queryWeatherData(condition);
    }

    /**
     * Deletes every AccuWeather row and returns the loader so the caller can chain the insert of
     * the replacement rows.
     */
    private static LPageGreenDaoLoader deleteOldCommonData(Context context) {
        LPageGreenDaoLoader daoLoader = LPageGreenDaoLoader.getInstance(context);
        daoLoader.deleteItemByProvider(CommonData.Provider.AccuWeather);
        return daoLoader;
    }

    /**
     * Today's date at the given hour, with minutes, seconds and milliseconds zeroed, in the
     * default time zone; 0 gives the midnight that starts today.
     */
    private static long getTimeMillisByHour(int hourOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        return cal.getTimeInMillis();
    }

    /**
     * Parses an intent-scheme URI and starts it in a new task with FLAG_ACTIVITY_CLEAR_TASK; a
     * malformed URI is only printed.
     */
    public static void linkByURI(Context context, String uri) {
        try {
            context.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            Log.v("Left_page_weather_call", "uri = " + uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty string or for JSON that Gson rejects as malformed; otherwise
     * returns the parsed AcerWeatherData.
     */
    public static AcerWeatherData getAcerWeatherData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson g = new Gson();
        AcerWeatherData data = null;
        try {
            data = g.fromJson(json, AcerWeatherData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }
    

	/**
	 * Maps a status code to the index of the first group list that contains it, in the order of
	 * the group comments, and records that index through checkWeatherStatus. For example, 12 is in
	 * the rain list, giving 2; an unlisted code returns -1 and leaves the change flag untouched.
	 */
	public static int getGroupId(int status) {
		int[][] array = new int[][] {
			//0.clear
			new int[] {1,2,3,4,5,6,33,34,35,36,37,38},
			//1.fog
			new int[] {11},
			//2.rain
			new int[] {12,13,14,18,39,40},
			//3.thunderstorms		
			new int[] {15,16,17,41,42},
			//4.snow
			new int[] {19,20,21,22,23,29,43,44}
		};
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {
				if (array[i][j] == status) {
					checkWeatherStatus(i);
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Turns a group index from getGroupId into its localized label, in the same group order; a
	 * negative index, such as -1 for an unlisted code, gives an empty string.
	 */
	public static String getGroupString(Context context, int status) {
		String[] stringArray = new String[]{
                context.getResources().getString(R.string.weather_daily_clear),
                context.getResources().getString(R.string.weather_daily_fog),
				context.getResources().getString(R.string.weather_daily_rain),
				context.getResources().getString(R.string.weather_daily_t_storms),
				context.getResources().getString(R.string.weather_daily_snow),
		};
		return status < 0 ? "" : stringArray[status];
	}
	
    /**
     * Sets isWeatherStatusChanged to true only when the group differs from the one seen on the
     * previous call, and then remembers the new group.
     */
    public static void checkWeatherStatus(int status) {
		if (status == weatherstatus) {
			isWeatherStatusChanged = false;
		}else {
			weatherstatus = status;
			isWeatherStatusChanged = true;
		}
    }

	/**
	 * Indices up to 9 are padded to two digits, so 7 gives ic_weather_dark_l_07 and 12 gives
	 * ic_weather_dark_l_12, both as drawables under the weather app's package.
	 */
	public static String getWeatherStatusIconURI(int iconIndex) {
		String iconPath;
        if (iconIndex <= 9) {
        	iconPath = "ic_weather_dark_l_0" + String.valueOf(iconIndex);
        }else{
        	iconPath = "ic_weather_dark_l_" + String.valueOf(iconIndex);
        }
        String weatherPkg = PACKAGE_ACERWEATHER; 
        return "res://" + weatherPkg + ":drawable/" + iconPath;
	} 

    public static String getIconURI(String fileName) {
    	String weatherPkg = PACKAGE_ACERWEATHER; 
        return "res://" + weatherPkg + ":drawable/" + fileName;
	} 
	
    /**
     * The app counts as installed when the package manager finds application info for the weather
     * app package.
     */
    public static boolean isWeatherAppInstalled(Context context) {
        boolean isInstalled = false;
        try {
            context.getPackageManager().getApplicationInfo(PACKAGE_ACERWEATHER, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

	/**
	 * Estimates the screen diagonal in inches as the pixel diagonal divided by densityDpi, rounded
	 * to one decimal, and treats more than 6 as a tablet. For example, 1080x1920 at 480 dpi gives
	 * about 2202.9 / 480 = 4.59, which rounds to 4.6, so it is not a tablet.
	 */
	public static Boolean isTablet(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point mPoint = new Point();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        mDisplay.getRealSize(mPoint);
        float RealValue = (float) (Math.sqrt((mPoint.x * mPoint.x) + (mPoint.y * mPoint.y)) / (dm.densityDpi));
        float inch = new BigDecimal(RealValue).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
        L.v(TAG, "Pixel: " + mPoint.x + "x" + mPoint.y + "\ninch: " + inch + "; dpi: " + dm.densityDpi);
        return inch > 6;
    }

    public static void setActionUri(String actionUri) {
        WUtils.actionUri = actionUri;
    }


}
