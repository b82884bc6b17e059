package com.galdador.android.home;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.galdador.android.cps.weatherprovider.services.WeatherForLeftPageBinder;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.LPageGreenDaoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android system's part that Robolectric leaves out, for the start command and the tests: it creates bound
 * services and hands over their binders, runs the IntentServices the program starts, installs other apps' packages
 * and providers, and sets the device clock's time zone.
 */
public final class SystemPart {
    public static final String PROVIDER_SERVICE = "com.galdador.android.leftpage.action.PROVIDER_SERVICE";
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** Static fields in which the program keeps things for the whole process; a new process starts without them. */
    private static final String[][] PROCESS_FIELDS = {
            {GreenDaoController.class.getName(), "sDaoMasterInstance", "sDaoSessionInstance", "sCommonDataDaoInstance"},
            {LPageGreenDaoLoader.class.getName(), "sInstance"},
            {WeatherForLeftPageBinder.class.getName(), "uniqueInstance"},
            {"com.galdador.android.cps.twitter.binder.SyncAdapterBinder", "uniqueInstance"},
            {"com.galdador.android.cps.twitter.binder.LeftPageBinder", "uniqueInstance"},
            {"com.galdador.android.cps.twitter.sync.TwitterDataSyncService", "sSyncAdapter"},
            {"com.galdador.android.cps.twitter.sync.TwitterSyncService", "sSyncAdapter"},
            {"com.galdador.android.cps.yahoo.YahooForLeftPageBinder", "uniqueInstance"},
            {"com.galdador.android.cps.zalora.ZaloraForLeftPageBinder", "uniqueInstance"},
            {"com.galdador.android.cps.promotion.PromotionForLeftPageBinder", "uniqueInstance"},
            {"com.galdador.android.cps.youtube.YouTubeForLeftPageBinder", "uniqueInstance"},
            {"com.galdador.android.cps.instagram.InstagramForLeftPageBinder", "uniqueInstance"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
            {"com.android.launcher3.Features", "UiCustomize", "UnreadBadge", "FolderIcon", "LeftPage", "GSA", "DrmDevice",
                    "GCM", "Nidus", "LiquidWizard"},
    };

    /** What a provider service answered a fetch: whether it succeeded, the service it named and the data it reported back. */
    public static final class FetchAnswer {
        public final boolean ok;
        public final ComponentName service;
        public final Bundle data;

        FetchAnswer(boolean ok, ComponentName service, Bundle data) {
            this.ok = ok;
            this.service = service;
            this.data = data;
        }
    }

    private SystemPart() {
    }

    /** Binds this provider service as the left page does, asks it to fetch and waits for its answer. */
    public static FetchAnswer fetch(Class<? extends Service> service) throws Exception {
        List<FetchAnswer> answers = startFetch(service);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Binds this provider service as the left page does and asks it to fetch; its answers are added to the list returned. */
    public static List<FetchAnswer> startFetch(Class<? extends Service> service) throws Exception {
        Intent intent = new Intent(PROVIDER_SERVICE);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        List<FetchAnswer> answers = Collections.synchronizedList(new ArrayList<>());
        IDataProviderFetch.Stub.asInterface(binder).invokeDataFetch(new Bundle(), new IDataProviderFetchResult.Stub() {
            @Override
            public void completeDataFetch(boolean ok, ComponentName component, Bundle data) {
                answers.add(new FetchAnswer(ok, component, data));
            }
        });
        return answers;
    }

    /** The titles of the rows this provider stored, oldest first. */
    public static List<String> storedTitles(String provider) {
        List<String> titles = new ArrayList<>();
        for (CommonData row : GreenDaoController.getCommonDataDaoInstance(RuntimeEnvironment.getApplication())
                .queryBuilder().where(CommonDataDao.Properties.Provider.eq(provider))
                .orderAsc(CommonDataDao.Properties.MajorTime).list()) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /** Runs the main thread until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A 64x64 PNG picture of one colour. */
    public static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Creates these provider services of this app and hands over their binders for when the left page binds them
     * (with the PROVIDER_SERVICE action), as the system does on a first bind. The other provider services in the
     * manifest cannot be bound in this run.
     */
    public static void startProviderServices(List<Class<? extends Service>> services) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        for (Class<? extends Service> service : services) {
            Intent intent = new Intent(PROVIDER_SERVICE).setClassName(app.getPackageName(), service.getName());
            handOver(intent, Robolectric.buildService(service, intent).create().get().onBind(intent));
            started.add(service.getName());
        }
        // The manifest's other provider services are left out of this run: binding them fails.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent(PROVIDER_SERVICE), 0)) {
            if (!started.contains(info.serviceInfo.name)) {
                shadowOf(app).declareComponentUnbindable(
                        new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
        }
    }

    /** Hands over the binder of another app's service when the program binds it with this intent. */
    public static void handOver(Intent intent, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** Installs another app's package, so that the package manager knows it. */
    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts another app's content provider under its authority and returns it. */
    public static <T extends ContentProvider> T startProvider(Class<T> provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = provider.getName();
        return Robolectric.buildContentProvider(provider).create(info).get();
    }

    /**
     * Runs each IntentService the program has started since the last call, as the system does: on a worker thread,
     * while the main thread runs what the service and its loaders post to it.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Robolectric also lists the intents of bound services here.
            Class<?> service;
            try {
                service = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!IntentService.class.isAssignableFrom(service)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            IntentServiceController<? extends IntentService> controller =
                    Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create();
            Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            Intent work = intent;
            Thread worker = new Thread(() -> {
                try {
                    onHandleIntent.invoke(controller.get(), work);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }, service.getSimpleName());
            worker.start();
            while (worker.isAlive()) {
                ShadowLooper.idleMainLooper();
                worker.join(10);
            }
            controller.destroy();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sets the device's time zone so that its clock shows this hour now (minutes as they are). */
    public static void setClockHour(int hour) {
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        long offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
    }

    /**
     * Starts over as a new process of the program would: without what the program kept for the process, with the
     * device's own time zone, and its Application created.
     */
    public static void newProcess() throws Exception {
        for (String[] fields : PROCESS_FIELDS) {
            Class<?> owner;
            try {
                owner = Class.forName(fields[0]);
            } catch (ClassNotFoundException e) {
                continue; // a part left out of this build
            }
            for (int i = 1; i < fields.length; i++) {
                Field field = owner.getDeclaredField(fields[i]);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        WeatherForLeftPageBinder.OldDataIsNull = true;
        // The left page opens on Headlines in a new process.
        Field menu = Class.forName("com.galdador.android.leftpage.ui.LPageLayout").getDeclaredField("mMenuSelected");
        menu.setAccessible(true);
        menu.setInt(null, R.id.nav_hot);
        TimeZone.setDefault(ZONE);
        // The new process starts with the app's Application.
        RuntimeEnvironment.getApplication().onCreate();
    }
}
