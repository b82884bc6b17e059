package com.galdador.android.leftpage.contentmanager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.cps.calendarprovider.CalendarService;
import com.galdador.android.cps.weatherprovider.services.WeatherForLeftPageService;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.greendao.CommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The left page's refresh: providers fetched through DataLoadingService, then stored cards expired and ordered. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    private static final long HOUR = 3600000L;

    @Before
    @After
    public void newProcess() throws Exception {
        SystemPart.newProcess();
    }

    @Test
    public void aRefreshFromTheLeftPageDeliversEachProvidersCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemPart.startProviderServices(Arrays.asList(WeatherForLeftPageService.class, CalendarService.class));
        List<Bundle> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBundleExtra("result"));
            }
        }, new IntentFilter("com.galdador.android.ACTION_REFRESH_DONE"));

        // The left page asks for a refresh as it opens.
        Robolectric.buildActivity(AcerHomeExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        SystemPart.runStartedServices();

        assertEquals(1, results.size());
        Bundle counts = results.get(0);
        assertEquals(1, counts.getInt("DataUpdateCount_ALLContent"));
        assertEquals(1, counts.getBundle("DataUpdateCount_EachContents")
                .getInt(new ComponentName(app, WeatherForLeftPageService.class).toString()));
        assertTrue(counts.getBundle("DataUpdateCount_EachNotContents")
                .containsKey(new ComponentName(app, CalendarService.class).toString()));
    }

    @Test
    @Config(instrumentedPackages = "com.galdador.android.leftpage.contentmanager") // its clock is the test's
    public void aLoadThatNeverReportsStopsTheSpinnerAfterTheTimeout() throws Exception {
        // The left page starts a load as it opens; the loading service is never run, so it never reports.
        AcerHomeExtension launcher = Robolectric.buildActivity(AcerHomeExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        Start.settle();
        SwipeRefreshLayout swipe = launcher.findViewById(R.id.lpage_swipe_container);
        // The user pulls the page down.
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        assertTrue(swipe.isRefreshing());

        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);

        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void expiryAndOrderingKeepAndDropTheRightRows() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        CommonDataDao dao = GreenDaoController.getCommonDataDaoInstance(app);
        dao.insertInTx(
                row("ended report", CommonData.Category.Schedule, now - 2 * HOUR, now - HOUR, false),
                row("kept report", CommonData.Category.Schedule, now - 2 * HOUR, now - HOUR, true),
                row("weather", CommonData.Category.WeatherView, now - 60000, now + HOUR, false),
                row("old news", CommonData.Category.News, now - 49 * HOUR, -1, false),
                row("news", CommonData.Category.News, now - HOUR, -1, false),
                row("old tutorial", CommonData.Category.Tutorial, now - 25 * HOUR, now + HOUR, false),
                row("promotion", CommonData.Category.Promotion, now, now + HOUR, false));

        ContentDataHandler.clearExpireData(app);
        new ContentDataHandler(app).calculateOrder();

        List<String> order = new ArrayList<>();
        for (CommonData data : dao.queryBuilder().orderAsc(CommonDataDao.Properties.DisplayOrder).list()) {
            order.add(data.getTitle());
        }
        assertEquals(Arrays.asList("promotion", "weather", "kept report", "news"), order);
    }

    private static CommonData row(String title, CommonData.Category category, long majorTime, long minorTime,
            boolean bookmarked) {
        CommonData data = new CommonData();
        data.setTitle(title);
        data.setCategory(category.name());
        data.setProvider(category == CommonData.Category.Tutorial ? CommonData.Provider.Tutorial.name()
                : CommonData.Provider.AppPromotion.name());
        data.setMajorTime(majorTime);
        data.setMinorTime(minorTime);
        data.setBookmarked(bookmarked);
        data.setDeleted(false);
        return data;
    }
}
