package com.galdador.android.home;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Toolbar;
import android.view.Menu;

import com.android.launcher3.AcerHomeExtension;
import com.android.launcher3.AcerSettingsActivity;
import com.galdador.android.cps.aak.AAKManager;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.LPageGreenDaoLoader;
import com.galdador.android.leftpage.ui.LPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home activity and its left page, started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeStartTest {

    private static ActivityController<AcerHomeExtension> startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(AcerHomeExtension.class, home).setup();
    }

    private static List<String> tiles(AcerHomeExtension launcher) {
        return Start.texts(launcher.findViewById(R.id.lpage_content_recycle_view));
    }

    private static CommonData card(String title, CommonData.Provider provider, CommonData.Category category) {
        CommonData card = new CommonData();
        card.setTitle(title);
        card.setProvider(provider.name());
        card.setCategory(category.name());
        card.setMajorTime(System.currentTimeMillis());
        return card;
    }

    @Test
    public void homeActivityShowsTheLeftPageWithItsFirstRunCards() throws Exception {
        AcerHomeExtension launcher = Start.startOnLeftPage();

        assertTrue(launcher.isOnCustomContent());
        Toolbar toolbar = launcher.findViewById(R.id.lpage_toolbar);
        assertEquals(launcher.getString(R.string.leftpage_headlines), toolbar.getTitle().toString());
        Menu menu = ((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            entries.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Headlines", "Social", "News", "Bookmarks", "Edit content", "Settings"), entries);
        assertTrue(tiles(launcher).contains(launcher.getString(R.string.leftpage_oobe_social_tile)));
        assertTrue(tiles(launcher).contains(launcher.getString(R.string.leftpage_oobe_news_tile)));
    }

    @Test
    public void turningTheLeftPageOffInTheLauncherSettingsTakesItAway() throws Exception {
        AcerHomeExtension launcher = startHome().get();
        launcher.onClickSettingsButton(null);
        Intent settingsIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AcerSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        AcerSettingsActivity settings = Robolectric.buildActivity(AcerSettingsActivity.class, settingsIntent).setup().get();

        shadowOf(settings.getListView()).performItemClick(0);

        assertTrue(launcher.isFinishing());
        AcerHomeExtension next = startHome().get();
        assertNull(next.findViewById(R.id.lpage_layout));
    }

    @Test
    public void cardsInTheStoreAppearAsTiles() throws Exception {
        AcerHomeExtension launcher = Start.startOnLeftPage();
        LPageGreenDaoLoader.getInstance(launcher).insertCommonData(
                card("A stored card", CommonData.Provider.Tutorial, CommonData.Category.Tutorial));

        ((LPageLayout) launcher.findViewById(R.id.lpage_layout)).reloadData();
        Start.settle();

        assertTrue(tiles(launcher).contains("A stored card"));
    }

    @Test
    public void anotherDrawerEntryListsThatCategorysCards() throws Exception {
        AcerHomeExtension launcher = Start.startOnLeftPage();
        CommonData kept = card("Kept for later", CommonData.Provider.Tutorial, CommonData.Category.Tutorial);
        kept.setBookmarked(1);
        LPageGreenDaoLoader.getInstance(launcher).insertCommonData(kept);
        LPageLayout page = launcher.findViewById(R.id.lpage_layout);
        NavigationView drawer = launcher.findViewById(R.id.nav_view);

        page.openDrawer(drawer, false);
        Start.settle();
        drawer.getMenu().performIdentifierAction(R.id.nav_bookmark, 0);
        Start.settle(launcher.getWindow().getDecorView());

        assertEquals("Bookmarks", ((Toolbar) launcher.findViewById(R.id.lpage_toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("Kept for later"), titlesOf(tiles(launcher), launcher));
    }

    @Test
    public void theLaunchLeftPageIntentBringsARunningLauncherToTheLeftPage() throws Exception {
        ActivityController<AcerHomeExtension> controller = startHome();
        assertFalse(controller.get().isOnCustomContent());

        controller.newIntent(new Intent("com.galdador.android.ACTION.LAUNCH_LEFTPAGE"));

        assertTrue(controller.get().isOnCustomContent());
    }

    @Test
    public void theSystemDiagnosisCardShowsTheMemoryTheCareCenterWouldFree() throws Exception {
        // 4 GiB in use, two of the three running apps in the background: closing them frees 2,796,202 kB.
        DailyReportApps.startCareCenter(4L << 30, 0, DailyReportApps.process("com.example.mail", 100),
                DailyReportApps.process("com.example.maps", 400), DailyReportApps.process("com.example.music", 400));
        AcerHomeExtension launcher = Start.startOnLeftPage();

        new AAKManager(launcher).create(AAKManager.DAILY_REPORT_CHECK, 21);
        ((LPageLayout) launcher.findViewById(R.id.lpage_layout)).reloadData();
        Start.settle();

        assertTrue(tiles(launcher).toString(), tiles(launcher).contains("Closing 2 apps would free 2.80 GB of memory."));
    }

    /** The tile texts that are card titles: the first-run titles and the given one. */
    private static List<String> titlesOf(List<String> texts, AcerHomeExtension launcher) {
        List<String> titles = new ArrayList<>();
        for (String text : texts) {
            if (text.equals("Kept for later") || text.equals(launcher.getString(R.string.leftpage_oobe_social_tile))
                    || text.equals(launcher.getString(R.string.leftpage_oobe_news_tile))) {
                titles.add(text);
            }
        }
        return titles;
    }
}
