/*
 * Builds the lists of Data rows that the wizard's pages show: a main page summary, the installed
 * home-screen apps, wallpapers and sounds read from a content provider, and font sizes. One
 * instance keeps the application context, and every list lives in a static field, so each load
 * method fills the shared list in place (sound loads replace it) and the matching getter returns
 * it. A load method must run before its getter to show current entries; before that the lists are
 * empty and the launcher arrays are null. loadMainPageData also writes defaults into Utilities
 * fields and calls loadFontSizeData itself.
 */
package com.galdador.android.liquidwizard;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DataLoader {

    /**
     * Created on the first getDataLoader call and reused after that.
     */
    private static DataLoader mDataLoader;
    /**
     * Lists are static and handed out by reference, so a caller sees later in-place loads of the
     * same list. A holder of mRingtoneData or mNotificationData keeps the old object after
     * loadSoundData, because that method assigns a new list to the field.
     */
    private static ArrayList<Data> mMainPageData = new ArrayList<Data>();
    private static ArrayList<Data> mLauncherData = new ArrayList<Data>();
    private static ArrayList<Data> mThemeData = new ArrayList<Data>();
    private static ArrayList<Data> mWallpaperData = new ArrayList<Data>();
    private static ArrayList<Data> mRingtoneData = new ArrayList<Data>();
    private static ArrayList<Data> mNotificationData = new ArrayList<Data>();
    private static ArrayList<Data> mFontSizeData = new ArrayList<Data>();

    /**
     * Parallel arrays sized by loadLauncherData to the number of home activities found; slot i
     * holds the package and activity class of one query result.
     */
    private static String[] mLauncherApkName;
    private static String[] mLauncherClassName;

    private static Context mContext;

    /**
     * The application context is kept for the whole process. Later getDataLoader calls ignore
     * their argument, because the constructor runs only once.
     */
    private DataLoader(Context context){
        mContext=context.getApplicationContext();
    }

    public static DataLoader getDataLoader(Context context){
        if (mDataLoader == null){
            mDataLoader = new DataLoader(context);
        }
        return mDataLoader;
    }

    public ArrayList<Data> getMainPageData(){
        return mMainPageData;
    }
    public ArrayList<Data> getLauncherData(){
        return mLauncherData;
    }
    public String[] getLauncherApkName(){
        return mLauncherApkName;
    }
    public String[] getLauncherClassName(){
        return mLauncherClassName;
    }
    public ArrayList<Data> getThemeData(){
        return mThemeData;
    }
    public ArrayList<Data> getWallpaperData(){
        return mWallpaperData;
    }
    /**
     * Takes a RingtoneManager type; any type other than ringtone or notification returns null.
     */
    public ArrayList<Data> getSoundData(int soundType){
        switch (soundType){
            case RingtoneManager.TYPE_RINGTONE:
                return mRingtoneData;
            case RingtoneManager.TYPE_NOTIFICATION:
                return mNotificationData;
            default:
                return null;
        }
    }
    public ArrayList<Data> getFontSizeData(){
        return mFontSizeData;
    }

    /**
     * Builds one summary row per page. fragId runs 0 to 4 in the array order launcher, wallpaper,
     * font size, ringtone, notification, and each case adds the current default to the title and
     * sets an icon.
     */
    public void loadMainPageData(){
        mMainPageData.clear();
        Data mData;
        DataLoader dataLoader = DataLoader.getDataLoader(mContext);
        int num = 0;
        for (int x : new int[]{
                R.string.launcher,
                R.string.wallpaper,
                R.string.font_size,
                R.string.ringtone,
                R.string.notification,
        }) {
            mData = new Data();
            mData.setTitle(mContext.getString(x));
            mData.setFragId(num++);
            switch (x) {
                case R.string.launcher:
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_HOME);
                    PackageManager pm = mContext.getPackageManager();
                    // MATCH_DEFAULT_ONLY resolves to the system chooser, whose package is
                    // "android", when no single home app is set as default. That case keeps the
                    // plain title with a generic home icon.
                    ResolveInfo defaultLauncher = pm.resolveActivity(mainIntent,PackageManager.MATCH_DEFAULT_ONLY);
                    if (!defaultLauncher.activityInfo.packageName.equals("android")) {
                        try {
                            ActivityInfo info = pm.getActivityInfo(new ComponentName(defaultLauncher.activityInfo.packageName,
                                defaultLauncher.activityInfo.name), PackageManager.GET_META_DATA );
                            // Stores the default launcher's package in Utilities for use
                            // elsewhere.
                            Utilities.DefaultLauncherApkName = defaultLauncher.activityInfo.packageName;
                            mData.setTitle(mContext.getString(x)+"\n"+info.loadLabel(pm).toString());
                            mData.setImage(Utilities.getAppIcon(info, pm));
                        } catch (PackageManager.NameNotFoundException e) {
                            // The row is still added, with the plain title and no image.
                            L.printException("LiquidWizard", e);
                        }
                    } else {
                        mData.setImage(ContextCompat.getDrawable(mContext, R.drawable.img_wd_home));
                    }
                    break;
                case R.string.theme:
                    mData.setTitle(mContext.getString(x)+"\n"+Utilities.DefaultTheme);
                    mData.setImage(ContextCompat.getDrawable(mContext, R.drawable.img_default));
                    break;
                case R.string.wallpaper:
                    // Runs before Utilities.DefaultWallpaper is read on the next line.
                    Utilities.queryDefaultWallaper(mContext);
                    mData.setImage(new BitmapDrawable(mContext.getResources(), Utilities.DefaultWallpaper));
                    break;
                case R.string.ringtone:
                    // Runs before Utilities.DefaultRingtone is read for the title.
                    Utilities.queryDefaultSound(mContext, RingtoneManager.TYPE_RINGTONE);
                    mData.setTitle(mContext.getString(x)+"\n"+Utilities.DefaultRingtone);
                    mData.setImage(ContextCompat.getDrawable(mContext, R.drawable.img_wd_ringtone_2));
                    break;
                case R.string.notification:
                    Utilities.queryDefaultSound(mContext, RingtoneManager.TYPE_NOTIFICATION);
                    mData.setTitle(mContext.getString(x)+"\n"+Utilities.DefaultNotification);
                    mData.setImage(ContextCompat.getDrawable(mContext, R.drawable.img_wd_noti_2));
                    break;
                case R.string.font_size:
                    // Runs first because loadFontSizeData sets Utilities.DefaultFontSize, which
                    // the title reads. If no size matches the current scale, the field keeps its
                    // earlier value.
                    dataLoader.loadFontSizeData();
                    mData.setImage(ContextCompat.getDrawable(mContext, R.drawable.img_wd_font));
                    mData.setTitle(mContext.getString(x)+"\n"+Utilities.DefaultFontSize);
                    break;
                default:
                    break;
            }
            mMainPageData.add(mData);
        }
    }

    public void loadLauncherData(){
        mLauncherData.clear();
        Data mData;
        int count = 0;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = mContext.getPackageManager();
        // Flags of 0 list every activity that handles the HOME intent, not only the default one.
        List<ResolveInfo> rList = pm.queryIntentActivities(mainIntent,
                0);
        ComponentName[] HomeComponentSet = new ComponentName[rList.size()];
        mLauncherApkName = new String[rList.size()];
        mLauncherClassName = new String[rList.size()];
        for (ResolveInfo r : rList) {
            HomeComponentSet[count] = new ComponentName(
                    r.activityInfo.packageName, r.activityInfo.name);
            mLauncherApkName[count] = r.activityInfo.packageName;
            mLauncherClassName[count] = r.activityInfo.name;
            try {
                ActivityInfo info = pm.getActivityInfo(HomeComponentSet[count],
                        PackageManager.GET_META_DATA);
                mData = new Data();
                mData.setName(mLauncherApkName[count]);
                mData.setTitle(info.loadLabel(pm).toString());
                mData.setImage(Utilities.getAppIcon(info, pm));
                // count advances only when a row is added, so each row's fragId equals its index
                // in mLauncherData.
                mData.setFragId(count++);
                mLauncherData.add(mData);
            } catch (PackageManager.NameNotFoundException e) {
                L.printException("LiquidWizard", e);
            }
        }
    }

    public void loadThemeData(){
        mThemeData.clear();
    }

    public void loadWallpaperData(){
        mWallpaperData.clear();
        ContentResolver cr = mContext.getContentResolver();
        Data mData;
        Cursor cursor = null;
        try {
            String[] proj = new String[] {"_id",
                    "type",
                    "path",
                    "wallpaper",
            };
            // rows whose type bitmask includes the wallpaper flag
            cursor = cr.query(Settings.ProviderUri, proj,
                    "(type&2)>0", null, null);
            // A missing column throws here, and a null cursor fails on this line. Either case is
            // caught below, so the list keeps only the rows added before the failure.
            final int columnIndexId = cursor.getColumnIndexOrThrow("_id");
            final int columnIndexPath = cursor.getColumnIndexOrThrow("path");
            final int columnIndexName = cursor.getColumnIndexOrThrow("wallpaper");
            final int maxrow = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < maxrow; i ++) {
                mData = new Data();
                mData.setPkgId(cursor.getInt(columnIndexId));
                mData.setPath(cursor.getString(columnIndexPath));
                mData.setName(cursor.getString(columnIndexName));
                // The drawable name is the part of the path after the last "/". For example,
                // "wp/blue" gives "blue". A path with no "/" gives an index of -1, so the whole
                // path is used.
                int idx= mData.getPath().lastIndexOf("/");
                String name = mData.getPath().substring(idx+1);
                mData.setImage(Utilities.getResourceDrawable(mContext, mData.getPath(), name));
                mData.setFragId(i);
                mWallpaperData.add(i, mData);
                if(i<maxrow)
                    cursor.moveToNext();
            }
        }catch (Exception e) {
            L.e("LiquidWizard", "getWallpaperData_ERROR;");
            L.printException("LiquidWizard", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unknown types are ignored. The Settings flag passed to querySoundData picks which name
     * column fills each row.
     */
    public void loadSoundData(int soundType){
        switch (soundType){
            case RingtoneManager.TYPE_RINGTONE: // ring
                mRingtoneData.clear();
                // The old list is cleared first, so anyone still holding it sees it empty rather
                // than stale.
                mRingtoneData = querySoundData(Settings.HAVE_RINGTONE);
                break;
            case RingtoneManager.TYPE_NOTIFICATION: // noti
                mNotificationData.clear();
                mNotificationData = querySoundData(Settings.HAVE_NOTIFICATION);
                break;
        }
    }

    /**
     * soundType is a Settings bitmask flag, not a RingtoneManager type, and goes straight into the
     * selection, giving for example "(type&N)>0". Rows come newest first by _id. A flag other than
     * ringtone or notification leaves each name unset. Never returns null: on any exception it
     * returns the rows read so far.
     */
    public ArrayList<Data> querySoundData(int soundType){
        ArrayList<Data> data = new ArrayList<Data>();
        ContentResolver cr = mContext.getContentResolver();
        Data mData;
        Cursor cursor = null;
        try {
            String[] proj = new String[]{"_id",
                    "type",
                    "path",
                    "ringtone",
                    "notification",
            };
            String orderBy = "_id DESC";
            // rows whose type bitmask includes the requested sound flag
            cursor = cr.query(Settings.ProviderUri, proj,
                    "(type&" + soundType + ")>0", null, orderBy);
            final int columnIndexId = cursor.getColumnIndexOrThrow("_id");
            final int columnIndexPath = cursor.getColumnIndexOrThrow("path");
            final int columnIndexRingtone = cursor.getColumnIndexOrThrow("ringtone");
            final int columnIndexNoti = cursor.getColumnIndexOrThrow("notification");
            int i=0;
            // An empty cursor makes moveToFirst false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    mData = new Data();
                    mData.setPkgId(cursor.getInt(columnIndexId));
                    mData.setPath(cursor.getString(columnIndexPath));
                    if (soundType==Settings.HAVE_RINGTONE) {
                        mData.setName(cursor.getString(columnIndexRingtone));
                    } else if (soundType==Settings.HAVE_NOTIFICATION) {
                        mData.setName(cursor.getString(columnIndexNoti));
                    }
                    mData.setFragId(i);
                    data.add(i, mData);
                    i++;
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            L.printException("LiquidWizard", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Display names come from this app's resources, and the values come from the system Settings
     * app when it has them. Both arrays must share the same order; values beyond the length of the
     * names array are skipped.
     */
    public void loadFontSizeData(){
        mFontSizeData.clear();
        String[] mFontSizeNames = mContext.getResources().getStringArray(
                R.array.entries_font_size);
        ArrayList<Float> mIndices = new ArrayList<>();
        Configuration mCurConfig = mContext.getResources().getConfiguration();
        // Matching uses exact float equality, so a current scale not identical to a listed value
        // sets no default.
        final float defaultSize = mCurConfig.fontScale;
        String[] entryValues;
        try {
            String packageName = "com.android.settings";
            // Uses the value list from the system Settings app so the values match what that app
            // offers. If the package is missing, or the array name is not found (id 0), an
            // exception is thrown and this app's own array is used instead.
            Resources resources = mContext.getPackageManager().getResourcesForApplication(packageName);
            int listIndex = resources.getIdentifier("entryvalues_font_size","array",packageName);
            entryValues = resources.getStringArray(listIndex);
        } catch (Exception e) {
            Log.e("LiquidWizard", e.toString());
            entryValues = mContext.getResources().getStringArray(R.array.entryvalues_font_size);
        }

        // Every value must parse as a float. A non-numeric entry throws NumberFormatException,
        // which is not caught here.
        for (String mEntryValue: entryValues) {
            mIndices.add(Float.parseFloat(mEntryValue));
        }

        Data mData;
        // Only pairs present in both arrays are added. For example, 4 values and 5 names give 4
        // rows.
        for (int i = 0; i < Math.min(entryValues.length, mFontSizeNames.length); i++) {
            mData = new Data();
            mData.setTitle(mFontSizeNames[i]);
            mData.setEntryValue(mIndices.get(i));
            mData.setFragId(i);
            mFontSizeData.add(mData);
            if (defaultSize == mIndices.get(i).floatValue()) {
                Utilities.DefaultFontSize = mFontSizeNames[i];
            }
        }
    }

}
