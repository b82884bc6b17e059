/*
 * Static helpers for the wizard screens. They load resources from other installed packages, either
 * the home app chosen by Settings.HomeIdx or a package named inside a resource string, and turn
 * them into thumbnails or bitmaps. They also capture the current wallpaper and default sound
 * titles into static fields, bind to a settings service, and set up a scroll-to-top button. All
 * state is static and shared: checkLauncherType must set Settings.HomeIdx before getHomeResources
 * caches mResources, and getHomeIdentifier reads that cache. checkSettingService and
 * releaseService form a bind/unbind pair around settingConnection.
 */
package com.galdador.android.liquidwizard;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdador.android.home.R;
import com.galdador.android.liquidsetting.ISettingInterface;
import com.galdador.android.utils.L;
import com.android.launcher3.LauncherAppState;
import com.melnykov.fab.FloatingActionButton;

final class Utilities {
    /**
     * Set by onServiceConnected and reset to null on disconnect, so it stays null until the
     * asynchronous bind completes.
     */
    static ISettingInterface mAidlInterface;
    /**
     * The connection from the latest checkSettingService call; releaseService nulls it, so a
     * second release does nothing.
     */
    static ServiceConnection settingConnection;
    /**
     * Cache filled by getHomeResources; it stays null until a lookup succeeds, and
     * getHomeIdentifier dereferences it without a check.
     */
    static Resources mResources = null;

    static int NumberOfItem = 0;
    static boolean bLiquidSelectExist = false;

    static String DefaultLauncherApkName = "";
    static String DefaultTheme = "";
    static String DefaultFontSize;
    /**
     * Filled only by queryDefaultSound; empty until that runs for the matching sound type.
     */
    static String DefaultRingtone = "";
    static String DefaultNotification = "";

    /**
     * Set by queryDefaultWallaper and shown as the preview in the wallpaper apply dialog.
     */
    static Bitmap DefaultWallpaper;


    /**
     * Returns null when the package's resources cannot be loaded, for example when it is not
     * installed; the exception is logged, not thrown.
     */
    static Resources getOutResources(Context context, String path) {
        Resources res = null;
        try {
            res = context.getPackageManager().getResourcesForApplication(path);
        }catch (Exception e){
            L.printException("LiquidWizard", e);
        }
        return res;
    }


    /**
     * getIdentifier returns 0 when the home package has no "wallpapers" array; getHomeResources
     * must have succeeded first.
     */
    static int getHomeIdentifier(){

        return mResources.getIdentifier("wallpapers", "array", Settings.HomePkgName[Settings.HomeIdx]);
    }

    /**
     * Loads the home package only once; later calls return the cached object even if
     * Settings.HomeIdx changes, and a failed load leaves null so the next call retries.
     */
    static Resources getHomeResources(Context context){
        if(mResources==null) {
            try {
                mResources = context.getPackageManager().getResourcesForApplication(Settings.HomePkgName[Settings.HomeIdx]);
            }catch (Exception e){
                L.printException("LiquidWizard",e);
            }
        }

        return mResources;
    }

    /**
     * Only strings starting with "res" are handled; anything else returns null. The first six
     * characters are skipped and the text before the first ':' is taken as the package. For the
     * "android" package the drawable named sName is scaled to a thumbnail, and for any other
     * package the "_small" variant is loaded, e.g. "wall1" becomes "wall1_small".
     */
    static Drawable getResourceDrawable(Context context, String sInfo, String sName) {
        Drawable draw = null;
        if (sInfo.startsWith("res")) {
            String sArray[] = sInfo.substring(6).split(":");
            String sPkg = sArray[0];
            String vRes = sName;

            Resources res = getOutResources(context, sArray[0]);
            if (res == null) {
                return null;
            }

            if(sArray[0].compareTo("android")==0){
                int resID = res.getIdentifier(vRes, "drawable", sArray[0]);

                Drawable draw_large = getOutResources(context, sPkg).getDrawable(resID, null);
                if(null != draw_large){
                    // Width and height come from the same dimension, so the thumbnail is square
                    // whatever the source aspect ratio.
                    int width = context.getResources().getDimensionPixelOffset(R.dimen.wallpaper_thumbnail);
                    int height = context.getResources().getDimensionPixelOffset(R.dimen.wallpaper_thumbnail);
                    // The system drawable must be a BitmapDrawable, otherwise this cast throws.
                    Bitmap bitmap = ((BitmapDrawable) draw_large).getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    draw = new BitmapDrawable(mResources,bitmap);
                }

            }else{
                int resID = res.getIdentifier(vRes+"_small", "drawable", sArray[0]);
                draw = getOutResources(context, sPkg).getDrawable(resID, null);
            }

        }
        return draw;
    }

    /**
     * Prefers the icon at density 640 from the activity's own resources and falls back to loadIcon
     * when that id is not found. Returns null when the app's resources cannot be loaded or
     * getIconResource gives 0.
     */
    static Drawable getAppIcon(ActivityInfo activityInfo, PackageManager packageManager) {
        Drawable drawable = null;

        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (resources != null) {
            int iconId = activityInfo.getIconResource();
            if (iconId != 0) {
                try{
                    drawable = resources.getDrawableForDensity(iconId ,640,null);
                }catch (Resources.NotFoundException ex){
                    drawable = activityInfo.loadIcon(packageManager);
                }
                return drawable;
            }
        }

        return drawable;
    }



    /**
     * Returns true when the package is installed; a missing package is logged and gives false.
     */
    public static Boolean checkAppExist(Context context, String pkgname)
    {
        try {
            context.getPackageManager().getPackageInfo(pkgname,0);
        }catch (PackageManager.NameNotFoundException e){
            L.e("LiquidWizard","NameNotFoundException : "+pkgname);
            return false;
        }

        return  true;
    }


    /**
     * Runs only while HomeIdx is -1 and stores the index of the first installed entry of
     * HomePkgName, in array order. If none is installed, HomeIdx stays -1. The counter i supplies
     * the index that the for-each loop lacks.
     */
    public static void checkLauncherType(Context context){

        if(Settings.HomeIdx==-1) {
            int i=0;
            for (String each: Settings.HomePkgName){
                try {
                    context.getPackageManager().getPackageInfo(each,0);
                    Settings.HomeIdx = i;
                    L.i("LiquidWizard",each+" Found idx = "+Settings.HomeIdx);
                    break;
                }catch (Exception e){
                    L.e("LiquidWizard",each+" Not Found");
                }
                i++;
            }

        }
    }

    public static void startLiquidSelect(Context context){
        PackageManager pm = context.getPackageManager();

        // The launch intent for Settings.LiquidSelectPkgName comes from the package manager's
        // launcher entry for that package.
        Intent liquidSelect =  pm.getLaunchIntentForPackage(Settings.LiquidSelectPkgName);
        context.startActivity(liquidSelect);
    }


    /**
     * setWizard is applied in every case, but the click and scroll listeners are attached only
     * when the item count reaches lw_grid_item_threshold. With 10 items and a threshold of 12, for
     * example, the button gets no listeners here.
     */
    public static void setScrollToTop(View rootview, final RecyclerView rv, int _NumberOfItem) {
        final FloatingActionButton button = (FloatingActionButton) rootview.findViewById(R.id.fab);
        button.setWizard();

        final int ThresholdOfItem = rootview.getResources().getInteger(R.integer.lw_grid_item_threshold);

        if (_NumberOfItem >= ThresholdOfItem) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rv.smoothScrollToPosition(0);
                }
            });

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                 @Override
                 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only grid layout managers are handled; with any other manager the button keeps
                // its current state.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int i = gridLayoutManager.findFirstVisibleItemPosition();

                    // show the button only while scrolling up away from the top
                    if (dy < 0 && i != 0)
                        button.show();
                    else
                        button.hide();

                    }
                 }
            });
        }

    }

    /**
     * A non-null WallpaperInfo means a live wallpaper, whose thumbnail is stored unscaled;
     * otherwise the static wallpaper bitmap is scaled down.
     */
    public static void queryDefaultWallaper(Context context){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        if(info == null) {
            Bitmap bitmap = ((BitmapDrawable)wallpaperManager.getDrawable()).getBitmap();
            int width = context.getResources().getDimensionPixelOffset(R.dimen.default_wallpaper_thumbnail_h);
            // The base 300 cancels out: height = bitmapHeight * width / bitmapWidth. With width
            // 300 and a 1080x1920 bitmap, 1920 * 300 / 1080 = 533.3, which truncates to 533.
            int width_base = 300;
            float percent_width = (float)width / width_base;
            // keep the aspect ratio of the wallpaper at the target width
            int height = (int)(bitmap.getHeight()*percent_width * ((float)width_base / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            DefaultWallpaper = bitmap;
        }
        else{
            PackageManager pm = context.getPackageManager();
            Bitmap bitmap = ((BitmapDrawable)info.loadThumbnail(pm)).getBitmap();
            DefaultWallpaper = bitmap;
        }
    }

    /**
     * type selects the field: TYPE_RINGTONE fills DefaultRingtone and TYPE_NOTIFICATION fills
     * DefaultNotification. Any other type, or a null ringtone, stores nothing.
     */
    public static void queryDefaultSound(Context context, int type){
        Uri default_sound = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        Ringtone ringtone = RingtoneManager.getRingtone(context,default_sound);
    	if (ringtone != null) {
            if (type == RingtoneManager.TYPE_RINGTONE) {
                DefaultRingtone = ringtone.getTitle(context);
            }
            else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                DefaultNotification = ringtone.getTitle(context);
            }
    	}
    }

    /**
     * Binding is asynchronous, so mAidlInterface is usable only after onServiceConnected. Each
     * call replaces settingConnection, so releaseService can unbind only the latest connection. A
     * false result from bindService is only logged, and exceptions are caught and logged.
     */
    public static void checkSettingService(Context context){
        Intent i = new Intent();
        try {
            settingConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    mAidlInterface = ISettingInterface.Stub.asInterface(service);
                    L.d("LiquidWizard", "Is connect to AcerSetting service");
                }

                public void onServiceDisconnected(ComponentName className) {
                    L.d("LiquidWizard", "Service has unexpectedly disconnected");
                    mAidlInterface = null;
                }
            };
            // The service is addressed explicitly by the package and class names in Settings.
            i.setClassName(Settings.SettingPkgName, Settings.SettingClsName);
            boolean ret = context.bindService(i, settingConnection, Context.BIND_AUTO_CREATE);
            L.d("LiquidWizard", "initService() bound with " + ret);
        }catch (Exception e){
            L.printException("LiquidWizard",e);
        }
    }

    public static void releaseService(Context context) {
        if (settingConnection != null) {
            context.unbindService(settingConnection);
            settingConnection = null;
            L.d("LiquidWizard", "releaseService() unbound.");
        }
    }

    /**
     * Uses the same parsing as getResourceDrawable but without the "res" check, and decodes the
     * full-size drawable named sName. If the package's resources cannot be loaded, res is null and
     * getIdentifier throws a NullPointerException, which setDefaultWallpaper catches and rethrows.
     */
    public static Bitmap getBitmap(Context context, String sInfo, String sName){
        String sArray[] = sInfo.substring(6).split(":");
        String sPkg = sArray[0];
        String vRes = sName;
        Resources res = getOutResources(context, sArray[0]);
        int resID = res.getIdentifier(vRes, "drawable", sArray[0]);

        return BitmapFactory.decodeResource(getOutResources(context, sPkg),resID);
    }

    /**
     * Reads "wizardflag" from the launcher's private preferences; it is true when the key has
     * never been written.
     */
    public static Boolean isNeedInitial(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                LauncherAppState.getSharedPreferencesKey(),
                Context.MODE_PRIVATE);

        return prefs.getBoolean("wizardflag", true);
    }


}
