package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.greendao.CommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The reader of a card, and where the tutorial cards' links lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeftPageReaderTest {

    @Before
    public void newProcess() throws Exception {
        SystemPart.newProcess();
    }

    @After
    public void closeHome() {
        new LeftPageSettingsTest().closeHome();
    }

    private static long addInstagramCard(Context context, String title, String link) {
        CommonData card = new CommonData();
        card.setTitle(title);
        card.setAuthor("Ben Travels");
        card.setAbstract(title + ", all of it");
        card.setOriginalSource(link);
        card.setProvider(CommonData.Provider.Instagram.name());
        card.setCategory(CommonData.Category.Social.name());
        card.setMajorTime(System.currentTimeMillis());
        return LPageGreenDaoLoader.getInstance(context).insertCommonData(card);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theReaderShowsTheCardItWasOpenedForAndSharesItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Instagram is on in "Edit content".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Instagram", true).apply();
        addInstagramCard(app, "Morning at the lake", "http://127.0.0.1/lake");
        long bread = addInstagramCard(app, "Fresh bread", "http://127.0.0.1/bread");
        addInstagramCard(app, "A quiet street", "http://127.0.0.1/street");

        Intent open = new Intent(app, LPageReaderActivity.class).putExtra("lp_dataID", (int) bread);
        ActivityController<LPageReaderActivity> reader = Robolectric.buildActivity(LPageReaderActivity.class, open).setup();
        reader.pause().resume();

        assertEquals("Fresh bread", ((TextView) reader.get().findViewById(R.id.news_detail_title)).getText().toString());
        assertEquals("Fresh bread, all of it",
                ((TextView) reader.get().findViewById(R.id.news_detail_abstract)).getText().toString());
        Toolbar toolbar = reader.get().findViewById(R.id.lp_content_detail_toolbar);
        assertEquals(1, toolbar.getMenu().size());
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(reader.get()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Fresh bread", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://127.0.0.1/bread", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingFromAReaderWithNoSocialCardsToShowStartsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The card is there, but Instagram is off in "Edit content".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Instagram", false).apply();
        long bread = addInstagramCard(app, "Fresh bread", "http://127.0.0.1/bread");

        Intent open = new Intent(app, LPageReaderActivity.class).putExtra("lp_dataID", (int) bread);
        ActivityController<LPageReaderActivity> reader = Robolectric.buildActivity(LPageReaderActivity.class, open).setup();
        reader.pause().resume();
        Toolbar toolbar = reader.get().findViewById(R.id.lp_content_detail_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);

        assertNull(shadowOf(reader.get()).getNextStartedActivity());
        assertFalse(reader.get().isFinishing());
    }

    @Test
    public void aTutorialCardOpensTheEditContentScreen() throws Exception {
        AcerHomeExtension launcher = LeftPageSettingsTest.startOnLeftPage();
        RecyclerView tiles = launcher.findViewById(R.id.lpage_content_recycle_view);
        String title = launcher.getString(R.string.leftpage_oobe_social_tile);
        View tile = null;
        for (int i = 0; i < tiles.getChildCount() && tile == null; i++) {
            if (shows(tiles.getChildAt(i), title)) {
                tile = tiles.getChildAt(i);
            }
        }

        tile.performClick();

        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo screen = launcher.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LPageSettingsContentActivity.class.getName(), screen.activityInfo.name);
    }
}
