package com.galdador.android.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.galdador.acertutorial.TutorialProvider;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.service.SystemService;
import com.galdador.android.weather.weatherapp.WeatherSharedProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * The other apps on the device the start command runs, with the data it gives them: the weather app, the calendar,
 * the tutorial app and the care center's system service, and the device's memory, storage and running apps.
 */
public final class DailyReportApps {
    private DailyReportApps() {
    }

    static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        startWeatherApp();

        SystemPart.startProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        addEvent("Team meeting", "Room 3", 9, 10);
        addEvent("Lunch with Ann", "Cafe Lido", 11, 12);
        addEvent("Dentist", "Main Street 5", 18, 19);

        SystemPart.installPackage("com.galdador.acertutorial");
        ContentValues tutorial = new ContentValues();
        tutorial.put("Category", CommonData.Category.Tutorial.name());
        tutorial.put("Provider", CommonData.Provider.Tutorial.name());
        tutorial.put("Title", "Swipe right to open the left page");
        tutorial.put("Content", "Your headlines and daily reports are one swipe away.");
        SystemPart.startProvider(TutorialProvider.class, TutorialProvider.AUTHORITY)
                .insert(Uri.parse("content://" + TutorialProvider.AUTHORITY), tutorial);

        startCareCenter(3L << 30, 1L << 30, process(app.getPackageName(), 100), process("com.example.mail", 400),
                process("com.example.maps", 400), process("com.example.music", 300));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 3 << 20, 3 << 20);
    }

    /** The weather app's latest weather, its hourly forecasts starting at the next full hour. */
    public static void startWeatherApp() throws Exception {
        JSONObject weather = new JSONObject(new String(
                DailyReportApps.class.getResourceAsStream("weather.json").readAllBytes(), StandardCharsets.UTF_8));
        JSONArray hours = weather.getJSONObject("hourlyForecasts").getJSONArray("HourlyForecastLists");
        long nextHour = System.currentTimeMillis() / 3600000 * 3600 + 3600;
        for (int i = 0; i < hours.length(); i++) {
            hours.getJSONObject(i).put("EpochDateTime", nextHour + i * 3600);
        }
        SystemPart.startProvider(WeatherSharedProvider.class, WeatherSharedProvider.AUTHORITY)
                .setWeather(weather.toString(), System.currentTimeMillis());
    }

    /** Installs the care center with its system service, on a device with this memory and these running apps. */
    static void startCareCenter(long totalMem, long availMem, ActivityManager.RunningAppProcessInfo... processes) {
        Application app = RuntimeEnvironment.getApplication();
        SystemPart.installPackage("com.galdador.android.carecenter");
        SystemPart.handOver(new Intent("com.galdador.android.service.ISystemService").setClassName(
                "com.galdador.android.service", SystemService.class.getName()),
                Robolectric.buildService(SystemService.class).create().get().onBind(null));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMem;
        memory.availMem = availMem;
        ShadowActivityManager activities = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activities.setMemoryInfo(memory);
        activities.setProcesses(Arrays.asList(processes));
    }

    /** Gives the calendar an event today from one hour to another. */
    private static void addEvent(String title, String location, int fromHour, int toHour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.DTSTART, day.getTimeInMillis() + fromHour * 3600000L);
        event.put(CalendarContract.Events.DTEND, day.getTimeInMillis() + toHour * 3600000L);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** A running app process of the given importance (100 foreground, 300 service, 400 cached). */
    static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = name;
        process.pkgList = new String[] {name};
        process.importance = importance;
        return process;
    }
}
