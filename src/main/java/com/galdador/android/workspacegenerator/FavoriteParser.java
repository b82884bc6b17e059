/*
 * Reads the home-screen layout from the favorites provider of the ACERHOME package, and only when
 * that package is the default home activity. getFavoriteItems checks the default home, loads a
 * screen-id-to-rank table, and turns each favorites row into an ItemInfo. resolveItemInfo then
 * fills in package and class names, string slot names and icon names. The public FEATURE_ flags
 * are shared static state. getFavoriteItems sets FEATURE_WORKSPACE, and resolveItemInfo sets
 * FEATURE_STRING and FEATURE_DRAWABLE.
 */
package com.galdador.android.workspacegenerator;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.galdador.android.utils.LOG;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Reads the home screen layout from the com.galdador.android.home favorites provider into ItemInfo
 * records. It only does so when that package is the current default home.
 */
public class FavoriteParser {
    public final static String TAG = ":FavoriteParser";
    private final static String ACERHOME = "com.galdador.android.home";
    private final static Uri CONTENT_URI_FAVORITES_ACERHOME = Uri.parse("content://"
            + ACERHOME + ".settings/favorites?notify=false");
    private final static Uri CONTENT_URI_WORKSPACESCREENS_ACERHOME = Uri.parse("content://"
            + ACERHOME + ".settings/workspaceScreens?notify=false");

    private static final String ID = "_id";
    private static final String TITLE = "title";
    private static final String CONTAINER = "container";
    private static final String ITEM_TYPE = "itemType";
    private static final String APPWIDGET_ID = "appWidgetId";
    private static final String APPWIDGET_PROVIDER = "appWidgetProvider";
    private static final String EXTRA_CHROME_URL = "org.chromium.chrome.browser.webapp_url";

    private static final String INTENT = "intent";
    private static final String SCREEN = "screen";
    private static final String SCREEN_ID = "_id";
    private static final String SCREEN_RANK = "screenRank";

    private static final String SPANX = "spanX";
    private static final String SPANY = "spanY";
    private static final String CELLX = "cellX";
    private static final String CELLY = "cellY";
    private static final String ICON = "icon";
    /**
     * The query sorts by container descending, so desktop rows (-100) come before hotseat rows
     * (-101).
     */
    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    private static final int ITEM_TYPE_LIVE_FOLDER = 3;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    private static final int ITEM_TYPE_WIDGET_CLOCK = 1000;
    private static final int ITEM_TYPE_WIDGET_SEARCH = 1001;
    private static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;

    private static final String PREFIX_ICON = "ic_";

    /**
     * Twenty string names handed out in list order, one per folder or per component-less shortcut
     * with extras. Assignment stops once all twenty are used.
     */
    private static final String[] CUSTOM_STRING_LISTT = {
            "acer_cus_str01",
            "acer_cus_str02",
            "acer_cus_str03",
            "acer_cus_str04",
            "acer_cus_str05",
            "acer_cus_str06",
            "acer_cus_str07",
            "acer_cus_str08",
            "acer_cus_str09",
            "acer_cus_str10",
            "acer_cus_str11",
            "acer_cus_str12",
            "acer_cus_str13",
            "acer_cus_str14",
            "acer_cus_str15",
            "acer_cus_str16",
            "acer_cus_str17",
            "acer_cus_str18",
            "acer_cus_str19",
            "acer_cus_str20"
    };

    /**
     * This class only ever sets these flags to true. It never clears them.
     */
    public static boolean FEATURE_WORKSPACE = false;
    public static boolean FEATURE_STRING = false;
    public static boolean FEATURE_DRAWABLE = false;

    /**
     * One favorites row. pkgName and clsName stay empty strings when nothing resolves them.
     * titleId is set only for folders and component-less shortcuts with extras; iconId and uri are
     * set only for those shortcuts. For desktop items, screen becomes the screen rank once it is
     * mapped.
     */
    static public class ItemInfo {
        int id = 0;
        String pkgName = "";
        String clsName = "";
        String title;
        int itemType = 0;
        String intentDescription;
        String titleId;
        String iconId;
        int container = 0;
        int screen = 0;
        int cellX = 0;
        int cellY = 0;
        int spanX = 0;
        int spanY = 0;
        int appWidgetId = 0;
        String appWidgetProvider;
        String uri;
        byte[] icon = null;
    }

    public static ArrayList<ItemInfo> getFavoriteItems(Context context) {
        ArrayList<ItemInfo> mlist = new ArrayList<ItemInfo>();

        // This is null unless the favorites provider belongs to the default home; in that case an
        // empty list is returned.
        Uri FAVORITES_URI = getCurrentHomeUri(context);

        if (FAVORITES_URI != null) {
            ArrayList<SparseIntArray> screenList = getScreenList(context);
            ContentResolver resolver = context.getContentResolver();
            // Rows are sorted by container descending, then screen ascending, then item type
            // descending, and the list keeps that order.
            try (Cursor cursor = resolver.query(FAVORITES_URI, null, null, null, CONTAINER
                    + " desc , "
                    + SCREEN + " asc , "
                    + ITEM_TYPE + " desc")) {
                // A null cursor or a missing column throws inside the try. The exception is
                // logged, and the rows read before it are still resolved and returned.
                if (cursor.moveToFirst()) {
                    do {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
                        itemInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
                        itemInfo.intentDescription = cursor.getString(cursor
                                .getColumnIndexOrThrow(INTENT));
                        itemInfo.container = cursor.getInt(cursor.getColumnIndexOrThrow(CONTAINER));
                        itemInfo.screen = cursor.getInt(cursor.getColumnIndexOrThrow(SCREEN));
                        itemInfo.cellX = cursor.getInt(cursor.getColumnIndexOrThrow(CELLX));
                        itemInfo.cellY = cursor.getInt(cursor.getColumnIndexOrThrow(CELLY));
                        itemInfo.spanX = cursor.getInt(cursor.getColumnIndexOrThrow(SPANX));
                        itemInfo.spanY = cursor.getInt(cursor.getColumnIndexOrThrow(SPANY));
                        itemInfo.itemType = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_TYPE));
                        itemInfo.appWidgetId = cursor.getInt(cursor
                                .getColumnIndexOrThrow(APPWIDGET_ID));
                        itemInfo.icon = cursor.getBlob(cursor
                                .getColumnIndexOrThrow(ICON));

                        // Desktop items store a screen id; map it to the screen rank
                        if (itemInfo.container == FavoriteParser.CONTAINER_DESKTOP) {
                            // Each table holds one id-to-rank pair, so the first table containing
                            // the id supplies the rank. An id found in no table keeps its raw
                            // value. Example: tables {7→0} and {9→1} turn screen 9 into 1.
                            search: {
                                for (SparseIntArray array : screenList)
                                    if (array.get(itemInfo.screen, -1) != -1) {
                                        itemInfo.screen = array.get(itemInfo.screen, -1);
                                        break search;
                                    }
                            }
                        }

                        itemInfo.appWidgetProvider = cursor.getString(cursor
                                .getColumnIndexOrThrow(APPWIDGET_PROVIDER));

                        mlist.add(itemInfo);

                        // This is set as soon as any row is read, whatever its container.
                        FEATURE_WORKSPACE = true;

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LOG.e(TAG, "Cursor error: " + e);
            }

            mlist = FavoriteParser.resolveItemInfo(context, mlist);

        }
        return mlist;
    }

    /**
     * Updates the items in place and returns the same list. count is shared by folders and
     * component-less shortcuts, so slot names follow list order.
     */
    private static ArrayList<ItemInfo> resolveItemInfo(Context context, ArrayList<ItemInfo> mlist) {
        int count = 0;
        int upperLimit = CUSTOM_STRING_LISTT.length - 1;

        for (ItemInfo info : mlist) {
            // Other item types, such as live folders, keep only the fields read from the cursor.
            switch (info.itemType) {
                case ITEM_TYPE_APPLICATION:
                case ITEM_TYPE_SHORTCUT:
                    Intent intent = null;
                    try {
                        // A malformed intent string is logged, and the item keeps only its cursor
                        // fields.
                        intent = Intent.parseUri(info.intentDescription, 0);
                    } catch (URISyntaxException e) {
                        LOG.e(TAG, "URISyntaxException: " + e);
                    }
                    if (intent != null) {
                        ComponentName cn = intent.getComponent();
                        if (cn != null) {
                            info.pkgName = intent.getComponent().getPackageName();
                            info.clsName = intent.getComponent().getClassName();
                        } else {
                            // With twenty names upperLimit is 19, so the twenty-first item that
                            // needs a name is logged and gets none. This break leaves the switch,
                            // not the loop.
                            if(count > upperLimit) {
                                Log.e(TAG, "Custom string space not enougth!!");
                                break;
                            }
                            if (intent.getExtras() != null) {
                                info.uri = intent.getExtras().getString(EXTRA_CHROME_URL);
                                // The slot name is taken before count advances. A title of "News"
                                // gives the icon name "ic_news".
                                info.titleId = CUSTOM_STRING_LISTT[count];
                                count++;
                                // The icon name is "ic_" plus the lower-cased title, or the
                                // string name when there is no title.
                                info.iconId = PREFIX_ICON + (info.title != null ? info.title : info.titleId).toLowerCase();

                                FEATURE_STRING = true;
                                FEATURE_DRAWABLE = true;
                            }
                        }
                    }
                    break;
                case ITEM_TYPE_FOLDER:
                    if(count > upperLimit) {
                        Log.e(TAG, "Custom string space not enougth!!");
                        break;
                    }
                    info.titleId = CUSTOM_STRING_LISTT[count];
                    count++;
                    FEATURE_STRING = true;
                    break;
                case ITEM_TYPE_APPWIDGET:
                    // A stored provider is a flattened package/class component name. Without one,
                    // the provider is looked up by the bound widget id. If that id has no provider
                    // info, the names stay empty.
                    if (!TextUtils.isEmpty(info.appWidgetProvider)) {
                        ComponentName componentName = ComponentName.unflattenFromString(info.appWidgetProvider);
                        info.pkgName = componentName.getPackageName();
                        info.clsName = componentName.getClassName();
                    } else {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        AppWidgetProviderInfo appWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(info.appWidgetId);
                        if (appWidgetProviderInfo != null) {
                            info.pkgName = appWidgetProviderInfo.provider.getPackageName();
                            info.clsName = appWidgetProviderInfo.provider.getClassName();
                        }
                    }
                    break;
            }
        }
        return mlist;
    }

    private static Uri getCurrentHomeUri(Context context) {
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category, so
        // only the default home is considered.
        final ResolveInfo launcherInfo = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = launcherInfo.activityInfo.packageName;
        // Any other home package yields null, which makes getFavoriteItems return an empty list.
        if (packageName.equals(ACERHOME)) {
            uri = CONTENT_URI_FAVORITES_ACERHOME;
        }

        Log.d(TAG, "Current home is " + packageName);
        return uri;
    }

    private static ArrayList<SparseIntArray> getScreenList(Context context) {
        ArrayList<SparseIntArray> screenList = new ArrayList<SparseIntArray>();
        ContentResolver resolver = context.getContentResolver();
        // getFavoriteItems calls this only after the default-home check passes. Each row becomes
        // its own single-entry map from screen _id to screenRank.
        try (Cursor cursor = resolver.query(CONTENT_URI_WORKSPACESCREENS_ACERHOME, null, null,
                null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    SparseIntArray array = new SparseIntArray();

                    array.put(
                            cursor.getInt(cursor.getColumnIndexOrThrow(SCREEN_ID)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(SCREEN_RANK)));

                    screenList.add(array);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged and the tables read so far are returned, so unmatched desktop
            // screens keep their raw ids.
            Log.e(TAG, "Cursor error: " + e);
        }

        return screenList;
    }
}
