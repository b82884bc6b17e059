package com.galdador.android.home;

import android.content.Intent;

import com.android.launcher3.AcerHomeExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Test
    public void homeActivityShowsTheLeftPage() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        AcerHomeExtension launcher = Robolectric.buildActivity(AcerHomeExtension.class, home).setup().get();
        launcher.getWorkspace().moveToCustomContentScreen(false);
        Start.settle();
        assertNotNull(launcher.findViewById(R.id.lpage_layout));
    }
}
