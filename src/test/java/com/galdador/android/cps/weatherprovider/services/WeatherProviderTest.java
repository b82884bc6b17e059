package com.galdador.android.cps.weatherprovider.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.DailyReportApps;
import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.weather.weatherapp.WeatherSharedProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The weather provider, bound and asked to fetch as the left page's refresh does. */
@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {
    private static final String WEATHER = "{\"currectConditions\":{\"WeatherIcon\":1},\"hourlyForecasts\":{}}";

    /** A weather app newer than the left page knows. */
    public static class NewerWeatherApp extends WeatherSharedProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = super.call(method, arg, extras);
            answer.putInt("version", 20170101);
            return answer;
        }
    }

    @Before
    @After
    public void newProcess() throws Exception {
        SystemPart.newProcess();
    }

    @Test
    public void theWeatherProviderStoresItsRowsFromTheWeatherAppsAnswer() throws Exception {
        SystemPart.setClockHour(7);
        SystemPart.startProvider(WeatherSharedProvider.class, WeatherSharedProvider.AUTHORITY)
                .setWeather(WEATHER, System.currentTimeMillis());

        assertEquals(1, fetch().getInt("DataUpdateCount"));

        List<CommonData> rows = weatherRows();
        assertEquals(2, rows.size());
        assertEquals(CommonData.Category.WeatherView.name(), rows.get(0).getCategory());
        assertEquals(WEATHER, rows.get(0).getAdditionalInfo());
        assertEquals(WUtils.LAUNCH_WEATHERAPP_URI, rows.get(0).getActionURI());
        assertEquals(CommonData.Category.WeatherWidget.name(), rows.get(1).getCategory());
        assertEquals(WUtils.LAUNCH_WEATHERAPP_URI, rows.get(1).getActionURI());
    }

    @Test
    public void aMissingOrNewerWeatherAppLeavesTheWeatherCardAStoreLink() throws Exception {
        SystemPart.setClockHour(7);
        fetch();
        assertEquals(WUtils.GOOGLEPLAY_ACERWEATHER, weatherRows().get(0).getActionURI());

        SystemPart.startProvider(NewerWeatherApp.class, WeatherSharedProvider.AUTHORITY)
                .setWeather(WEATHER, System.currentTimeMillis());
        fetch();
        assertEquals(WUtils.GOOGLEPLAY_ACERHOME, weatherRows().get(0).getActionURI());
    }

    @Test
    public void theWeatherTileShowsTheHumidityAsAPercentage() throws Exception {
        SystemPart.setClockHour(7);
        DailyReportApps.startWeatherApp();
        SystemPart.startProviderServices(Arrays.asList(WeatherForLeftPageService.class));
        AcerHomeExtension launcher = Start.startOnLeftPage();
        SystemPart.runStartedServices();
        Start.settle();

        List<String> tile = Start.texts(launcher.findViewById(R.id.lpage_content_recycle_view));
        assertTrue(tile.toString(), tile.containsAll(Arrays.asList("20°", "64%", "Moderate")));
    }

    /** Binds the provider as the refresh does and returns what it reports back. */
    private static Bundle fetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(SystemPart.PROVIDER_SERVICE).setClass(app, WeatherForLeftPageService.class);
        IDataProviderFetch provider = IDataProviderFetch.Stub.asInterface(
                Robolectric.buildService(WeatherForLeftPageService.class, intent).create().get().onBind(intent));
        List<Bundle> answers = new ArrayList<>();
        List<ComponentName> services = new ArrayList<>();
        provider.invokeDataFetch(new Bundle(), new IDataProviderFetchResult.Stub() {
            @Override
            public void completeDataFetch(boolean isFetchSuccess, ComponentName serviceComponent, Bundle returnData) {
                answers.add(returnData);
                services.add(serviceComponent);
            }
        });
        assertEquals(Arrays.asList(new ComponentName(app, WeatherForLeftPageService.class)), services);
        return answers.get(0);
    }

    /** The weather app's rows in the store: the weather card (only in the morning) first, then the title's row. */
    private static List<CommonData> weatherRows() {
        return GreenDaoController.getCommonDataDaoInstance(RuntimeEnvironment.getApplication()).queryBuilder()
                .where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.AccuWeather.name()))
                .orderAsc(CommonDataDao.Properties.Category).list();
    }
}
