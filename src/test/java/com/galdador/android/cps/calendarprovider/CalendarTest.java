package com.galdador.android.cps.calendarprovider;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.galdador.android.cps.DailyReportManagers;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CalendarData;
import com.galdador.android.leftpage.greendao.CommonData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The calendar provider's fetch and the schedule card made from the events it stores. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static final long HOUR = 3600000L;

    @Before
    @After
    public void newProcess() throws Exception {
        SystemPart.newProcess();
    }

    @Test
    public void theCalendarProviderStoresTheNext12HoursEvents() throws Exception {
        SystemPart.startProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        addEvent("ended", now - 2 * HOUR, now - HOUR);
        long begin = now + 2 * HOUR;
        addEvent("soon", begin, begin + HOUR);
        addEvent("tomorrow", now + 13 * HOUR, now + 14 * HOUR);

        assertEquals(Arrays.asList(true), fetch());

        List<CommonData> rows = rows(CommonData.Category.Calendar);
        assertEquals(1, rows.size());
        assertEquals("soon", rows.get(0).getTitle());
        assertEquals(begin, (long) rows.get(0).getMajorTime());
        assertEquals("Room soon", rows.get(0).getLocationInfo());
        assertEquals("content://com.android.calendar/events/2", rows.get(0).getActionURI());
    }

    @Test
    public void theFetchAnswersWithoutCalendarPermissionAndWithoutACalendar() throws Exception {
        assertEquals(Arrays.asList(true), fetch());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals(Arrays.asList(false), fetch());
    }

    @Test
    public void theScheduleCardGathersTheEventsOfItsTimeSlot() {
        SystemPart.setClockHour(7);
        GreenDaoController.getCommonDataDaoInstance(RuntimeEnvironment.getApplication()).insertInTx(
                event("early", 6, 30), event("meeting", 8, 0), event("lunch", 11, 30), event("afternoon", 12, 0));

        new DailyReportManagers(RuntimeEnvironment.getApplication()).run();

        List<CommonData> cards = rows(CommonData.Category.Schedule);
        assertEquals(1, cards.size());
        List<String> titles = new ArrayList<>();
        for (CalendarData data : new Gson().fromJson(cards.get(0).getAdditionalInfo(), CalendarData[].class)) {
            titles.add(data.title);
        }
        assertEquals(Arrays.asList("meeting", "lunch"), titles);
    }

    /** Binds the provider as the refresh does, and returns whether each answer reported success. */
    private static List<Boolean> fetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(SystemPart.PROVIDER_SERVICE).setClass(app, CalendarService.class);
        IDataProviderFetch provider = IDataProviderFetch.Stub.asInterface(
                Robolectric.buildService(CalendarService.class, intent).create().get().onBind(intent));
        List<Boolean> answers = new ArrayList<>();
        provider.invokeDataFetch(new Bundle(), new IDataProviderFetchResult.Stub() {
            @Override
            public void completeDataFetch(boolean isFetchSuccess, ComponentName serviceComponent, Bundle returnData) {
                answers.add(isFetchSuccess);
            }
        });
        // The query runs on a worker thread and answers on the main thread.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answers;
    }

    private static void addEvent(String title, long begin, long end) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.EVENT_LOCATION, "Room " + title);
        event.put(CalendarContract.Events.DTSTART, begin);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** A stored calendar row for today at the given time. */
    private static CommonData event(String title, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        CommonData data = new CommonData();
        data.setTitle(title);
        data.setCategory(CommonData.Category.Calendar.name());
        data.setProvider(CommonData.Provider.GoogleCalendar.name());
        data.setMajorTime(time.getTimeInMillis());
        data.setMinorTime(time.getTimeInMillis() + HOUR);
        data.setDeleted(false);
        return data;
    }

    private static List<CommonData> rows(CommonData.Category category) {
        return GreenDaoController.getCommonDataDaoInstance(RuntimeEnvironment.getApplication()).queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(category.name())).list();
    }
}
