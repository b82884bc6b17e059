package com.galdador.analytics;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.analytics.thread.AnalyticsThread;
import com.galdador.android.acernidus.AcerNidus;
import com.galdador.android.acernidus.OpenDataProvider;
import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.internal.BehaviorData;
import com.galdador.android.leftpage.internal.BehaviorManager;
import com.galdador.android.utils.GoogleAnalyticsTrackers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event SDK, the event log and the launcher's analytics façade, with the data-collection app's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        SystemPart.newProcess();
    }

    @Test
    public void submittedEventIsStoredWithItsTagFieldsAndUtcDate() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        AcerNidus.install();
        Analytics analytics = AnalyticsManager.getInstance(app);

        Event event = analytics.createEvent("com.example.Test.Submit");
        event.set("data", "hello");
        event.set("count", "2");
        analytics.setEvent(event);
        analytics.submit();
        waitForAnalytics();

        try (Cursor row = query("openData/tag/com.example.Test.Submit")) {
            assertTrue(row.moveToFirst());
            JSONObject fields = new JSONObject(row.getString(row.getColumnIndex("data_str")));
            assertEquals(2, fields.length());
            assertEquals("hello", fields.getString("data"));
            assertEquals("2", fields.getString("count"));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(utc.format(event.getDateTime().getTime()), row.getString(row.getColumnIndex("date")));
            assertEquals(8, row.getInt(row.getColumnIndex("data_int")));
            assertFalse(row.moveToNext());
        }
    }

    @Test
    public void eventLogReadsBehaviourEventsBackByTagAndByDateRange() {
        AcerNidus.install();
        BehaviorManager behaviors = BehaviorManager.getInst();
        CommonData story = new CommonData();
        story.setAbstract("The morning's headlines");
        behaviors.writeUserBehaviorEvent(app, BehaviorData.UserTarget.CONTAINER_NEWS, BehaviorData.UserBehavior.GENERAL_OPEN, story);
        // The event stores a copy without the story's text; the story itself keeps it.
        assertEquals("The morning's headlines", story.getAbstract());
        behaviors.writeUserBehaviorEvent(app, BehaviorData.UserTarget.CONTAINER_SOCIAL, BehaviorData.UserBehavior.GENERAL_CLOSE, null);
        // A news bookmark stored ten days ago.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        ContentValues old = new ContentValues();
        old.put("data_tag", BehaviorData.baseStoreTag + ".CONTR_NEWS.BOOKMARK_NEWS");
        old.put("data_str", "{\"userTarget\":\"CONTAINER_NEWS\",\"userBehavior\":\"BOOKMARK_NEWS\"}");
        old.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:00:00");
        app.getContentResolver().insert(Uri.parse("content://" + OpenDataProvider.AUTHORITY + "/openData/package/"
                + app.getPackageName()), old);

        assertEquals(Arrays.asList("OPEN", "BOOKMARK_NEWS"),
                behaviours(behaviors.readUserBehaviorEventByFilter(app, BehaviorData.UserTarget.CONTAINER_NEWS)));
        // From yesterday up to the day after tomorrow: today's two events, not the old one.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 2);
        List<String> recent = behaviours(behaviors.readUserBehaviorEvent(app, from, to));
        Collections.sort(recent);
        assertEquals(Arrays.asList("CLOSE", "OPEN"), recent);
    }

    @Test
    public void leftPageClickReachesTheDataCollectionAppAndGoogleAnalytics() throws Exception {
        AcerNidus.install();
        AcerHomeExtension launcher = startOnLeftPage();

        launcher.findViewById(R.id.fab).performClick();
        waitForAnalytics();

        try (Cursor row = query("openData/tag/com.galdador.android.home.AppDrawerButton.Click")) {
            assertTrue(row.moveToFirst());
            assertEquals("{\"data\":\".ContentWall\"}", row.getString(row.getColumnIndex("data_str")));
            assertFalse(row.moveToNext());
        }
        List<Map<String, String>> hits = GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP).getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("event", hit.get("hitType"));
        assertEquals(".AppDrawerButton", hit.get("category"));
        assertEquals(".Click", hit.get("action"));
        assertEquals(".ContentWall", hit.get("label"));
    }

    @Test
    public void withoutTheDataCollectionAppTheFacadeSendsItNothing() throws Exception {
        SystemPart.startProvider(OpenDataProvider.class, OpenDataProvider.AUTHORITY);
        AcerHomeExtension launcher = startOnLeftPage();

        launcher.findViewById(R.id.fab).performClick();
        waitForAnalytics();

        try (Cursor rows = query("openData/tag/*")) {
            assertEquals(0, rows.getCount());
        }
    }

    private static AcerHomeExtension startOnLeftPage() throws Exception {
        AcerHomeExtension launcher = Robolectric.buildActivity(AcerHomeExtension.class).setup().get();
        launcher.getWorkspace().moveToCustomContentScreen(false);
        Start.settle();
        return launcher;
    }

    /** Waits until the SDK's thread, if it was started, has written what it was given. */
    private static void waitForAnalytics() {
        AnalyticsThread thread = AnalyticsThread.getInstance();
        if (thread.isAlive()) {
            shadowOf(thread.getLooper()).idle();
        }
    }

    private Cursor query(String path) {
        return app.getContentResolver().query(Uri.parse("content://" + OpenDataProvider.AUTHORITY + "/" + path),
                null, null, null, "_id");
    }

    private static List<String> behaviours(List<BehaviorData> events) {
        List<String> names = new ArrayList<>();
        for (BehaviorData event : events) {
            names.add(event.getUserBehavior().getName());
        }
        return names;
    }
}
