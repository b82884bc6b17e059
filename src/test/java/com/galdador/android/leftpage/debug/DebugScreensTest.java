package com.galdador.android.leftpage.debug;

import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.android.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The debug screens as a developer uses them. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Test
    public void theProfileScreenWritesAndReadsBackTheProfileOfASource() {
        ProfileProviderTestActivity screen = Robolectric.buildActivity(ProfileProviderTestActivity.class).setup().get();

        screen.findViewById(R.id.twitter_add).performClick();
        screen.findViewById(R.id.twitter_update).performClick();
        screen.findViewById(R.id.twitter_query).performClick();

        assertEquals("twitter name2", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("mail@twitter2.com", ((TextView) screen.findViewById(R.id.mail)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.avatar)).getDrawable());

        screen.findViewById(R.id.twitter_delete).performClick();
        screen.findViewById(R.id.twitter_query).performClick();

        assertEquals("twitter not found", ShadowToast.getTextOfLatestToast());
    }
}
