/*
 * Fills the weather header area either with a hosted app widget or with its original text child,
 * and scales and shifts that area as the page scrolls. The constructor captures the area's first
 * child so refreshWeatherTitle can remove everything and put it back. setWeatherData must be
 * called before refreshWeatherTitle, which does nothing while the data is null. The widget path
 * reuses or allocates an app widget ID kept in shared preferences under "LP_WIDGET_1".
 * registerContentObserver and unregisterContentObserver bracket the period in which the widget
 * host listens for updates, and an observer restarts listening when the reset URI changes.
 */
package com.galdador.android.leftpage.ui;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.galdador.android.cps.weatherprovider.services.WUtils;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.L;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.config.ProviderConfig;

public class LpageWeatherTitle {
    private static final String TAG = "LpageWeatherTitle";
    private CommonData mData;
    private Context mContext;
    private LauncherAppWidgetHost mAppWidgetHost;
    private AppWidgetManagerCompat mAppWidgetManager;
    private PackageManager mPackageManager;
    private View mWeatherTitleView;
    private SharedPreferences mSharedPreferences;
    /**
     * The original first child of the weather area, kept so it can be re-added after
     * removeAllViews clears the area.
     */
    private View childenView;
    /**
     * Cached top margin in pixels; -1 means it has not been read yet.
     */
    private int mPersonalOffset = -1;// optimize the resource finding behavior
    /**
     * Created during field initialization, so its Handler binds to the Looper of the thread
     * constructing this object, and that thread must have one.
     */
    private ContentObserver mWidgetObserver = new AppWidgetResetObserver();
    private static final Uri CONTENT_APPWIDGET_RESET_URI =
            Uri.parse("content://" + ProviderConfig.AUTHORITY + "/appWidgetReset");

    /**
     * rootView must contain lpage_weather_text_area as a ViewGroup; getChildAt(0) returns null if
     * that group has no children.
     */
    public LpageWeatherTitle(Context context, View rootView) {
        mContext = context;
        mWeatherTitleView = rootView.findViewById(R.id.lpage_weather_text_area);
        childenView = ((ViewGroup) mWeatherTitleView).getChildAt(0);
        mAppWidgetManager = AppWidgetManagerCompat.getInstance(context);
        mPackageManager = context.getPackageManager();
        LauncherAppState app = LauncherAppState.getInstance();
        // Requires the launcher instance to exist when this object is constructed.
        mAppWidgetHost = app.getLauncher().getAppWidgetHost();
        String prefName = LauncherAppState.getSharedPreferencesKey();
        mSharedPreferences = context.getSharedPreferences(prefName, 0);
    }

    /**
     * Starts the widget host before watching the reset URI; passing true also covers URIs below
     * it.
     */
    public void registerContentObserver() {
        if (mAppWidgetHost !=null) {
            mAppWidgetHost.startListening();
        }
        mContext.getContentResolver().registerContentObserver(CONTENT_APPWIDGET_RESET_URI,
                true, mWidgetObserver);
    }

    public void setWeatherData(CommonData mWeatherData){
        this.mData = mWeatherData;
    }

    public void refreshWeatherTitle(){
        if (mData != null){
            // actionURI must be non-null, since equals is called on it below.
            final String actionURI = mData.getActionURI();
            L.v(TAG, "Category = " + mData.getCategory() +" , actionURI = " + actionURI);
            ((ViewGroup) mWeatherTitleView).removeAllViews();
            // The widget path runs only when the weather app is installed and the URI is exactly
            // the local-weather one. Any other URI shows the text child, with a click handler that
            // opens the URI.
            if(WUtils.isWeatherAppInstalled(mContext)
                    &&actionURI.equals("acerweather://com.galdador.leftpage.weather.local")){//only show AcerWeather when Intent is local weather
                // Reads -1 when no widget ID has been stored yet, which makes addAppWidget
                // allocate and persist a new ID.
                int widgetID = mSharedPreferences.getInt("LP_WIDGET_1", -1);
                addAppWidget(widgetID, (ViewGroup)mWeatherTitleView,
                        "com.galdador.android.weather.weatherapp",
                        "com.galdador.android.weather.weatherapp.widget.WeatherWidgetMin");
            } else {
                ((ViewGroup) mWeatherTitleView).addView(childenView);
                mWeatherTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WUtils.linkByURI(mContext, actionURI);
                    }
                });
            }
        }
    }

    /**
     * Maps a scroll offset to a scale and vertical shift of the weather area. pX is personalOffset
     * minus verticalOffset, clamped to [0, personalOffset]. Example: personalOffset 100 and
     * verticalOffset 40 give pX 60. A tile height of 50 over an icon height of 100 gives scaleBase
     * 0.5, so scale = 0.5 + 60*0.5/100 = 0.8, and the translation is 60% of
     * weather_text_area_translation_y. At offset 0 the scale is 1 with full translation; at 100 or
     * more it is scaleBase with none.
     */
    public void scaleWeatherArea(int verticalOffset, int currentTileHeight) {
        Resources resource = mContext.getResources();
        if (mPersonalOffset == -1)
            mPersonalOffset = resource.getDimensionPixelSize(R.dimen.personal_margin_top_size);
        int translationDP =
                resource.getDimensionPixelSize(R.dimen.weather_text_area_translation_y);
        int pX = (mPersonalOffset - verticalOffset);
        pX = pX > mPersonalOffset ? mPersonalOffset : pX < 0 ? 0 : pX;
        // The campaign_exist flag forces the fully scrolled state: the scale equals scaleBase and
        // there is no translation.
        if (mSharedPreferences.getBoolean("campaign_exist", false)) pX = 0;//TODO hardcode
        float scaleBase =
                (float) currentTileHeight /
                        (float) resource.getDimensionPixelSize(R.dimen.weather_icon_Height);
        float scale = scaleBase + pX * (1 - scaleBase) / mPersonalOffset;
        // Putting the pivot at the top-right corner keeps that corner fixed while the area scales.
        mWeatherTitleView.setPivotX(mWeatherTitleView.getMeasuredWidth() - 1);
        mWeatherTitleView.setPivotY(0);
        mWeatherTitleView.setScaleX(scale);
        mWeatherTitleView.setScaleY(scale);
        mWeatherTitleView.setTranslationY(
                (float) translationDP * ((float) pX / (float) mPersonalOffset));
    }

    /**
     * Adds a hosted widget for the given provider component to viewGroup; if the component cannot
     * be resolved, it returns without adding anything.
     */
    private void addAppWidget(int widgetID, final ViewGroup viewGroup, String packageName,
                              String className) {
        L.v(TAG , " addAppWidget , packageName = " + packageName + " , className = " + className);
        if (packageName == null || className == null) {
            return;
        }
        boolean hasPackage = true;
        ComponentName cn = new ComponentName(packageName, className);
        try {
            // getReceiverInfo throws when the component is unknown, and that exception is the
            // signal to retry with the canonical package name.
            mPackageManager.getReceiverInfo(cn, 0);
        } catch (Exception e) {
            String[] packages = mPackageManager.currentToCanonicalPackageNames(new String[] {
                    packageName
            });
            cn = new ComponentName(packages[0], className);
            try {
                mPackageManager.getReceiverInfo(cn, 0);
            } catch (Exception e1) {
                System.out.println("Can't find widget provider: " + className);
                hasPackage = false;
            }
        }

        if (hasPackage) {
            L.d(TAG, " cn " + cn.toString());
            try {
                final LauncherAppWidgetProviderInfo widgetInfo =
                        LauncherModel.getProviderInfo(
                                LauncherAppState.getInstance().getLauncher(), cn,
                                UserHandleCompat.myUserHandle());
                final int appWidgetId;
                // An ID above -1 is reused as stored; otherwise a new one is allocated, saved and
                // bound before the view is created.
                if (widgetID > -1) {
                    appWidgetId = widgetID;
                    L.i(TAG, "appWidgetId: " + appWidgetId);
                } else {
                    L.i(TAG, "widgetID: " + widgetID);
                    appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                    // The ID is saved before binding so the next refresh reuses it instead of
                    // allocating another.
                    mSharedPreferences.edit().putInt("LP_WIDGET_1", appWidgetId).apply();
                    mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widgetInfo, null);
                }
                AppWidgetProviderInfo appWidgetInfo =
                        mAppWidgetManager.getAppWidgetInfo(appWidgetId);


                // Sent to the widget's provider component with the widget ID, before the host view
                // is created.
                Intent intent = new Intent("com.android.launcher.action.APPWIDGET_DEFAULT_WORKSPACE_CONFIGURE");
                intent.setComponent(cn);
                intent.putExtra("appWidgetId", appWidgetId);
                mContext.sendBroadcast(intent);

                AppWidgetHostView hostView =
                        mAppWidgetHost.createView(mContext, appWidgetId, appWidgetInfo);

                hostView.setAppWidget(appWidgetId, appWidgetInfo);
                hostView.setPadding(0, 0, 0, 0);
                hostView.setVisibility(View.VISIBLE);
                // Tells the widget its size range: a minimum of 720 by 50 and a maximum of 1080 by
                // 100.
                hostView.updateAppWidgetSize(null, 720, 50, 1080, 100);
                hostView.updateAppWidget(null);

                viewGroup.addView(hostView);

                // Listening lets the host deliver updates to the newly added widget view.
                if (mAppWidgetHost !=null) {
                    mAppWidgetHost.startListening();
                }

            } catch (RuntimeException ex) {
                // Only RuntimeException is caught here. On failure the area stays empty, because
                // refreshWeatherTitle already removed its views.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Restarts widget-host listening whenever the reset URI registered in registerContentObserver
     * reports a change.
     */
    private class AppWidgetResetObserver extends ContentObserver {
        public AppWidgetResetObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mAppWidgetHost !=null) {
                mAppWidgetHost.startListening();
            }
        }
    }

    public void setVisibility(int visibility){
        mWeatherTitleView.setVisibility(visibility);
    }

    /**
     * Counterpart of registerContentObserver; after this call, widget views stop receiving
     * updates.
     */
    public void unregisterContentObserver() {
        mContext.getContentResolver().unregisterContentObserver(mWidgetObserver);
        if (mAppWidgetHost != null) {
            mAppWidgetHost.stopListening();
        }
    }
}
