/*
 * Inserts two tutorial tiles into the local data store the first time it runs, then records that
 * it has run. The "OOBE_SETTING" preference defaults to true, so a missing value means first run,
 * and it is set to false only after both inserts. Both tiles share the same provider, category,
 * author, author icon and an action URI with the scheme "lpage.settings"; they differ only in key,
 * title and image.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.android.launcher3.LauncherAppState;

public class OOBEInit {
    private static final String TAG = "OOBEInit";

    // OOBE inserts the social and news tutorial tiles once
    public static void insertOOBEData(Context context) {
        Resources res = context.getResources();
        LPageGreenDaoLoader loader = LPageGreenDaoLoader.getInstance(context);
        String prefName = LauncherAppState.getSharedPreferencesKey();
        SharedPreferences mSharedPreferences = context.getSharedPreferences(prefName, 0);
        boolean firstTimeEnter = mSharedPreferences.getBoolean("OOBE_SETTING", true);
        if (firstTimeEnter) {
            Log.d(TAG, "It's OOBE time!");
            CommonData oSocial = new CommonData();
            oSocial.setProvider(CommonData.Provider.OOBETutorial.name());
            oSocial.setTitleID(res.getString(R.string.leftpage_oobe_social_key));
            oSocial.setCategory(CommonData.Category.Tutorial.name());
            // Builds a URI with only a scheme set, so the action is identified by its scheme
            // alone.
            oSocial.setActionURL((new Uri.Builder()).scheme("lpage.settings").build());
            oSocial.setMajorImage("res://com.galdador.android.home:drawable/lpage_social");
            oSocial.setTitle(res.getString(R.string.leftpage_oobe_social_tile));
            oSocial.setAuthor("Acer");
            oSocial.setAuthorIcon("res://com.galdador.android.home:drawable/ic_acer_tutorial");
            loader.insertCommonData(oSocial);

            CommonData oNews = new CommonData();
            oNews.setProvider(CommonData.Provider.OOBETutorial.name());
            oNews.setTitleID(res.getString(R.string.leftpage_oobe_news_key));
            oNews.setCategory(CommonData.Category.Tutorial.name());
            oNews.setActionURL((new Uri.Builder()).scheme("lpage.settings").build());
            oNews.setMajorImage("res://com.galdador.android.home:drawable/lpage_news");
            oNews.setTitle(res.getString(R.string.leftpage_oobe_news_tile));
            oNews.setAuthor("Acer");
            oNews.setAuthorIcon("res://com.galdador.android.home:drawable/ic_acer_tutorial");
            loader.insertCommonData(oNews);

            // apply writes to disk asynchronously, but the in-memory value is false at once, so a
            // second call in the same process skips the inserts.
            mSharedPreferences.edit().putBoolean("OOBE_SETTING", false).apply();
        }
    }
}
