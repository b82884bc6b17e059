/*
 * Shows a settings screen one page at a time in a single RecyclerView, with a navigation drawer
 * for choosing pages. The page index lives in the static Settings.CurrPage, and every page change
 * runs the same order: setCurrentPage updates the toolbar and drawer highlight, createView picks
 * the grid span, loadData fills the DataLoader for that page, and setViewAdapter binds the
 * matching adapter. On a first run, when Utilities.isNeedInitial is true, one AsyncTask copies the
 * system wallpapers, ringtones and notification sounds into a content provider in one batch, and a
 * second closes the drawer after a delay. A third task holds a page switch until the drawer has
 * finished closing.
 */
package com.galdador.android.liquidwizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;
import android.widget.Toolbar;

import com.galdador.android.home.R;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.android.launcher3.LauncherAppState;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class LiquidWizard extends Activity {
    
    /**
     * Obtained from DataLoader.getDataLoader; loadData fills its list for the current page and
     * setViewAdapter hands that same list to the new adapter.
     */
    private DataLoader mDataLoader;
    
    /**
     * Detail page inflated into the content frame; createView and loadData find the RecyclerView
     * and the floating button through it.
     */
    private View mView;
    private RecyclerView mScrollView;
    
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private FrameLayout mFrameLayout;
    private DrawerListAdapter mDrawerListAdapter;
    /**
     * The three task fields are kept so onDestroy can cancel whatever is still running;
     * CloseDrawerTask and WaitDrawerClose also clear their own field when cancelled.
     */
    private LoadInitialDataSaver mLoadInitialDataSaver = null;
    private CloseDrawerTask mCloseDrawerTask;
    private WaitDrawerClose mDelay = null;
    
    /**
     * Lets the anonymous listeners, the AsyncTasks and MainAdapter reach the activity as a
     * Context.
     */
    private Context mContext = this;
    private Toolbar mToolBar;
    
    /**
     * Assigned only when a ringtone or notification page is bound, and kept so switchPage and
     * onPause can stop a sound preview that is still playing.
     */
    private SoundAdapter mSoundAdapter = null;
    
    /**
     * Set by switchPage when it starts closing an open drawer and cleared by WaitDrawerClose
     * before it rebuilds; while it is true, switchPage defers switchView instead of running it at
     * once.
     */
    private Boolean isDrawerClosing = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_drawer);
        initValue();
        initDrawer();
        createView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        setViewAdapter();
        
        // Records a screen view each time the activity comes to the foreground, not once per page
        // switch.
        AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tLiquidSettings);
    }
    
    /**
     * Sets the shared static state before any view is built: the launcher type, the grid column
     * count and the starting page. The page comes from the launching intent unless the
     * restartwizard preference is set, in which case Settings.CurrPage keeps the value already in
     * memory.
     */
    private void initValue(){
        Utilities.checkLauncherType(getApplicationContext());
        Utilities.checkSettingService(this);
        // createView derives the span of every page from this resource value.
        Utilities.NumberOfItem = getResources().getInteger(R.integer.lw_grid_column);
        mDataLoader = DataLoader.getDataLoader(this);
        
        mView = getLayoutInflater().inflate(R.layout.lw_detail_page, mFrameLayout);
        SharedPreferences prefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), 0);
        boolean bRestartWizard  = prefs.getBoolean("restartwizard", false);
        if(!bRestartWizard){
            // If the intent has no extras, getExtras returns null and the exception falls back to
            // MainPage; a bundle without a "page" key yields 0 instead of throwing.
            try{
                Intent data = getIntent();
                Settings.CurrPage = data.getExtras().getInt("page");
            }catch (Exception e){
                L.printException("LiquidWizard", e);
                Settings.CurrPage = Settings.MainPage;
            }
        }else{
            // The flag is consumed once, so the next launch reads its page from the intent again.
            prefs.edit().putBoolean("restartwizard", false).apply();
        }
        
        // On a first run the import and the delayed drawer close start together, and the page is
        // forced to MainPage whatever the intent asked for.
        if(Utilities.isNeedInitial(this)){
            mLoadInitialDataSaver = new LoadInitialDataSaver();
            mLoadInitialDataSaver.execute(0);
            mCloseDrawerTask = new CloseDrawerTask();
            mCloseDrawerTask.execute(0);
            Settings.CurrPage = Settings.MainPage;
        }
    }
    
    private void initDrawer(){
        mFrameLayout = (FrameLayout)findViewById(R.id.content_frame);
        mView = getLayoutInflater().inflate(R.layout.lw_detail_page, mFrameLayout);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerList = (ListView)findViewById(R.id.left_drawer);
        mDrawerListAdapter = new DrawerListAdapter(this);
        mDrawerList.setAdapter(mDrawerListAdapter);
        
        // Drawer positions are used directly as page indices; tapping the page already shown does
        // nothing, so a re-tap does not rebuild the view.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position != Settings.CurrPage){
                    switchPage(position);
                }
            }
        });
        
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitleTextAppearance(this,R.style.ToolbarTitleStyle);
        mToolBar.setSubtitleTextAppearance(this, R.style.ToolbarSubtitleStyle);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setSubtitleTextColor(Color.WHITE);
        mToolBar.setNavigationIcon(R.drawable.ic_nav_menu);
        // The navigation button opens the drawer on the main page and acts as back on every other
        // page, matching the arrow icon setCurrentPage shows there.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerListAdapter != null){
                    if(Settings.CurrPage == Settings.MainPage){
                        mDrawerLayout.openDrawer(mDrawerList);
                    }else{
                        switchPage(Settings.MainPage);
                    }
                }
            }
        });
        
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.lw_drawer_shadow, Gravity.START);
    }
    
    /**
     * Rebuilds the toolbar for Settings.CurrPage and gives the RecyclerView a new grid layout
     * manager; it sets no adapter, so setViewAdapter has to follow.
     */
    private void createView(){
        setCurrentPage();
        mScrollView = (RecyclerView)mView.findViewById(R.id.recyclerview);
        FloatingActionButton fab = (FloatingActionButton) mView.findViewById(R.id.fab);
        fab.setWizard();
        // Hide the button
        fab.hide(false);
        // The main page is a single-column list, the font size page uses one column fewer than
        // lw_grid_column, and all other pages use the full count; if the resource is 3, the font
        // page gets 2 columns.
        GridLayoutManager layoutManager;
        switch (Settings.CurrPage){
            case Settings.FontSizePage:
                layoutManager = new GridLayoutManager(this, Utilities.NumberOfItem - 1 , GridLayoutManager.VERTICAL, false);
                break;
            case Settings.MainPage:
                layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                break;
            default:
                layoutManager = new GridLayoutManager(this, Utilities.NumberOfItem, GridLayoutManager.VERTICAL, false);
                break;
        }
        mScrollView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // relaying out itself.
        mScrollView.setHasFixedSize(true);
        
    }
    
    /**
     * Entry point for page changes from the drawer, the toolbar, back and MainAdapter. The new
     * page is stored first so every later step reads it, any preview sound is stopped, and then
     * one of three paths runs: on a first run the import tasks restart without a rebuild; if the
     * drawer was open, WaitDrawerClose rebuilds after 300 ms; otherwise the view is rebuilt at
     * once.
     */
    public void switchPage(int page){
        Settings.CurrPage = page;
        if(mSoundAdapter != null){
            mSoundAdapter.stopAllSound();
        }
        
        // The flag tells the branch below to wait for the drawer to close before rebuilding.
        if(mDrawerLayout.isDrawerOpen(mDrawerList)){
            mDrawerLayout.closeDrawer(mDrawerList);
            isDrawerClosing = true;
        }
        
        if(Utilities.isNeedInitial(this)){
            mLoadInitialDataSaver = new LoadInitialDataSaver();
            mLoadInitialDataSaver.execute(0);
            mCloseDrawerTask = new CloseDrawerTask();
            mCloseDrawerTask.execute(0);
            
        }else if (isDrawerClosing){
            mDelay = new WaitDrawerClose();
            mDelay.execute(0);
            
        }else{
            switchView();
        }
                
    }
    
    /**
     * Starts the fade-out, rebuilds the page synchronously in the order createView, loadData,
     * setViewAdapter, then starts the fade-in on the same RecyclerView.
     */
    private void switchView(){
        Animation anim_out  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.personalfeed_fade_out);
        Animation anim_in  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.personalfeed_fade_in);
        mScrollView.startAnimation(anim_out);
        createView();
        loadData();
        setViewAdapter();
        mScrollView.startAnimation(anim_in);
    }
    
    /**
     * Fills only the current page's list in the DataLoader and resets the scroll from that list's
     * size. The main page loads without a scroll reset, and the sound pages query the current
     * default sound before loading their list.
     */
    private void loadData(){
        switch (Settings.CurrPage){
            case Settings.LauncherPage:
                mDataLoader.loadLauncherData();
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getLauncherData().size());
                break;
            case Settings.WallpaperPage:
                mDataLoader.loadWallpaperData();
                Utilities.queryDefaultWallaper(this);
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getWallpaperData().size());
                // set popup menu list
                findViewById(R.id.action_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The theme wrapper applies R.style.PopupMenu to the popup.
                        Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(wrapper, view);
                        popup.inflate(R.menu.lw_popup_wallpaper);
                        
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                              switch (item.getItemId()) {
                                case R.id.select:
                                    Utilities.startLiquidSelect(getApplicationContext());
                                    break;
                                case R.id.wallpaper:
                                    LiquidWizard.this.startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
                                    
                                    break;
                                case R.id.gallery:
                                    LiquidWizard.this.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
                                    break;
                                }
                                return true;
                            }
                        });
                        
                        // Entries whose target is absent are hidden, not removed: select needs
                        // Utilities.bLiquidSelectExist, and the live wallpaper entry needs the
                        // Settings.LivePickerPkgName app installed.
                        if(!Utilities.bLiquidSelectExist){
                            popup.getMenu().findItem(R.id.select).setVisible(false);
                        }
                        if(!Utilities.checkAppExist(getApplicationContext(), Settings.LivePickerPkgName)){
                            popup.getMenu().findItem(R.id.wallpaper).setVisible(false);
                        }
                        
                        popup.show();
                    }
                });
                break;
            case Settings.FontSizePage:
                mDataLoader.loadFontSizeData();
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getFontSizeData().size());
                break;
            case Settings.RingtonePage:
                Utilities.queryDefaultSound(this, RingtoneManager.TYPE_RINGTONE);
                mDataLoader.loadSoundData(RingtoneManager.TYPE_RINGTONE);
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getSoundData(RingtoneManager.TYPE_RINGTONE).size());
                break;
            case Settings.NotificationPage:
                Utilities.queryDefaultSound(this, RingtoneManager.TYPE_NOTIFICATION);
                mDataLoader.loadSoundData(RingtoneManager.TYPE_NOTIFICATION);
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getSoundData(RingtoneManager.TYPE_NOTIFICATION).size());
                break;
            case Settings.MainPage:
                mDataLoader.loadMainPageData();
                break;
            case Settings.ThemePage:
                mDataLoader.loadThemeData();
                Utilities.setScrollToTop(mView,mScrollView, mDataLoader.getThemeData().size());
                break;
        
        }
        
    }
    
    /**
     * Creates a new adapter over the list loadData just filled, so it must run after loadData for
     * the same page. Sound pages keep their adapter in mSoundAdapter so playback can be stopped
     * later.
     */
    private void setViewAdapter(){
        switch (Settings.CurrPage){        
            case Settings.LauncherPage:
                mScrollView.setAdapter(new LauncherAdapter(this, mDataLoader.getLauncherData(), R.layout.lw_recyclerview_item));
                break;
            case Settings.WallpaperPage:
                mScrollView.setAdapter(new WallpaperAdapter(this, mDataLoader.getWallpaperData(), R.layout.lw_recyclerview_item));
                break;
            case Settings.FontSizePage:
                mScrollView.setAdapter(new FontSizeAdapter(this, mDataLoader.getFontSizeData(), R.layout.lw_font_item));
                break;
            case Settings.RingtonePage:
                mSoundAdapter = new SoundAdapter(this, RingtoneManager.TYPE_RINGTONE, mDataLoader.getSoundData(RingtoneManager.TYPE_RINGTONE), R.layout.lw_recyclerview_item);
                mScrollView.setAdapter(mSoundAdapter);
                break;
            case Settings.NotificationPage:
                mSoundAdapter = new SoundAdapter(this, RingtoneManager.TYPE_NOTIFICATION, mDataLoader.getSoundData(RingtoneManager.TYPE_NOTIFICATION), R.layout.lw_recyclerview_item);
                mScrollView.setAdapter(mSoundAdapter);
                break;
            case Settings.MainPage:
                mScrollView.setAdapter(new MainAdapter(mContext, mDataLoader.getMainPageData(), R.layout.lw_mian_item));
                break;
            case Settings.ThemePage:
                mScrollView.setAdapter(new ThemeAdapter(this, mDataLoader.getThemeData(), R.layout.lw_recyclerview_item));
                break;
        }
        
    }
    
    /**
     * Resets the toolbar for every page: the back arrow and title style are set first, and the
     * menu is cleared so the wallpaper menu never stays on other pages. The default branch,
     * reached by the main page or any unknown index, restores the menu icon, hides the subtitle
     * and shows the wizard title.
     */
    protected void setCurrentPage(){
        mDrawerListAdapter.setCurrentFragmentIndex(Settings.CurrPage);
        mToolBar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        mToolBar.setTitleTextAppearance(this,R.style.ToolbarTitleStyle);
        if(mToolBar.getMenu() != null){
            mToolBar.getMenu().clear();
        }
        switch (Settings.CurrPage){
            case Settings.LauncherPage :
                mToolBar.setTitle(R.string.launcher);
                mToolBar.setSubtitle(R.string.launcher_explain);
                break;
            case Settings.WallpaperPage :
                mToolBar.inflateMenu(R.menu.lw_main);
                mToolBar.setTitle(R.string.wallpaper);
                mToolBar.setSubtitle(R.string.wallpaper_explain);
                break;
            case Settings.FontSizePage :
                mToolBar.setTitle(R.string.font_size);
                mToolBar.setSubtitle(R.string.font_size_explain);
                break;
            case Settings.RingtonePage :
                mToolBar.setTitle(R.string.ringtone);
                mToolBar.setSubtitle(R.string.ringtone_explain);
                break;
            case Settings.NotificationPage :
                mToolBar.setTitle(R.string.notification);
                mToolBar.setSubtitle(R.string.notification_explain);
                break;
            case Settings.ThemePage :
                mToolBar.setTitle(R.string.theme);
                mToolBar.setSubtitle(R.string.theme_explain);
                break;
            default :
                mToolBar.setNavigationIcon(R.drawable.ic_nav_menu);
                mToolBar.setTitleTextAppearance(this, R.style.ToolbarTitleWithoutSubtitleStyle);
                mToolBar.setSubtitleTextAppearance(this, R.style.ToolbarInvisibleSubtitleStyle);
                mToolBar.setTitle(R.string.liquid_wizard);
                mToolBar.setSubtitle("");
                break;
            
        }
    }
    
    /**
     * Queues one insert for the platform default wallpaper, then one per entry of the home
     * resources' string array, titled Liquid_01, Liquid_02 and so on in array order. Any exception
     * is logged, and the operations queued before it stay in cops.
     */
    private void loadSystemWallpaper(ArrayList<ContentProviderOperation> cops){
        try{
            Context context         = getApplicationContext();
            Resources r             = Utilities.getHomeResources(context);
            int identifier          = Utilities.getHomeIdentifier();
            String[] resource       = r.getStringArray(identifier);
            int iCount              = 1;
            // Settings.HomeIdx picks the path prefix for the current home; it is prepended to each
            // string-array entry.
            String HomeResString    = Settings.HomeResString[Settings.HomeIdx];
            
            String sTitle       = "Default";
            String sPath        = "res://android:drawable/default_wallpaper";
            inputSystemWallpaper(sTitle, sPath, cops);
            for (String res : resource){
                // %02d pads the counter, so the third entry is titled Liquid_03 and the twelfth
                // Liquid_12.
                sTitle  = "Liquid_"+String.format("%02d",iCount++);
                sPath   = HomeResString + res;
                inputSystemWallpaper(sTitle, sPath, cops);
            }
        }catch (Exception e){
            L.e("LiquidWizard", "loadSystemWallpaper-Error; ");
            L.printException("LiquidWizard", e);
        }
    }
    
    
    /**
     * Walks the RingtoneManager cursor from the last row to the first and queues one insert per
     * sound, so rows reach the provider in reverse cursor order. Returns false when any exception
     * is thrown; with no sounds of this type, moveToLast fails and the first getString throws, so
     * the result is false too. Rows queued before a failure stay in cops.
     */
    private boolean loadSystemAudio(int soundType, ArrayList<ContentProviderOperation> cops){
        
        RingtoneManager manager  = new RingtoneManager(this);
        manager.setType(soundType);
        boolean bResult = true;
        try{
            Cursor cursor   = manager.getCursor();
            cursor.moveToLast();
            do{
                Uri path    = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
                long longId = cursor.getLong(RingtoneManager.ID_COLUMN_INDEX);
                String title= cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // The URI column holds the collection URI and the id column the row id; appending
                // the id gives the URI of one sound, so id 17 yields the collection URI followed
                // by /17.
                Uri pathId  = ContentUris.withAppendedId(path, longId);
                if(pathId != null){
                    inputSystemAudio(pathId.toString(), title, soundType, cops);
                }
            }while(cursor.moveToPrevious());
            
        }catch (Exception e){
            L.e("LiquidWizard", e.toString());
            bResult = false;
        }
        return bResult;
    }
    
    /**
     * All rows share one schema; the column matching the type carries the title and the others
     * hold the literal string "null", not an SQL NULL.
     */
    private void inputSystemWallpaper(String title, String path, ArrayList<ContentProviderOperation> cops){
        cops.add(ContentProviderOperation.newInsert(Settings.ProviderUri)
                .withValue("type",          Integer.valueOf(Settings.HAVE_WALLPAPER)      )
                .withValue("path",          path                    )
                .withValue("theme",         "null"                  )
                .withValue("wallpaper",     title                   )
                .withValue("ringtone",      "null"                  )
                .withValue("notification",  "null"                  )
                .build()
                );
    }
    
    /**
     * A soundType other than ringtone or notification queues nothing.
     */
    private void inputSystemAudio(String path, String title, int soundType, ArrayList<ContentProviderOperation> cops){
        if(soundType == RingtoneManager.TYPE_RINGTONE){
            cops.add(ContentProviderOperation.newInsert(Settings.ProviderUri)
                    .withValue("type",          Integer.valueOf(Settings.HAVE_RINGTONE)      )
                    .withValue("path",          path                    )
                    .withValue("theme",         "null"                  )
                    .withValue("wallpaper",     "null"                  )
                    .withValue("ringtone",      title                   )
                    .withValue("notification",  "null"                  )
                    .build()
                    );
        }else if(soundType == RingtoneManager.TYPE_NOTIFICATION){
            cops.add(ContentProviderOperation.newInsert(Settings.ProviderUri)
                    .withValue("type",          Integer.valueOf(Settings.HAVE_NOTIFICATION)      )
                    .withValue("path",          path                    )
                    .withValue("theme",         "null"                  )
                    .withValue("wallpaper",     "null"                  )
                    .withValue("ringtone",      "null"                  )
                    .withValue("notification",  title                   )
                    .build()
                    );
        }
    }
    
    /**
     * Runs the first-run import: a blocking progress dialog, then on a worker thread the queued
     * wallpaper and sound inserts are applied in one batch, then the wizardflag preference is
     * cleared and the drawer opened. isNeedInitial is checked again at each step, so a task
     * started after setup is done shows no dialog and writes nothing.
     */
    private class LoadInitialDataSaver extends AsyncTask<Integer, Void, Boolean> {
        private ProgressDialog mDialog;
        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        @Override
        protected void onPreExecute() {
            if(Utilities.isNeedInitial(getApplicationContext())){
                mDialog = new ProgressDialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(getResources().getString(R.string.initial_datas_wait));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }
        }
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;
            // isCancelled is checked only once, at the start; a cancel that arrives later does not
            // stop the import.
            if(isCancelled()) {
                result = false;
            } else {
                try {
                    if(Utilities.isNeedInitial(getApplicationContext())){
                        ArrayList<ContentProviderOperation> cops = new ArrayList<ContentProviderOperation>();
                        loadSystemWallpaper(cops);
                        
                        // A ringtone failure returns before anything is written, so onPostExecute
                        // shows the failure toast; a notification failure is ignored and the rows
                        // gathered so far are still applied.
                        boolean bResult = loadSystemAudio(RingtoneManager.TYPE_RINGTONE, cops);
                        if(!bResult){
                            return false;
                        }
                        loadSystemAudio(RingtoneManager.TYPE_NOTIFICATION, cops);
                
                        if(cops.size() > 0){
                            try {
                                // Errors from applyBatch are only logged and leave result true, so
                                // onPostExecute still clears wizardflag.
                                getContentResolver().applyBatch("com.galdador.android.liquidwizard", cops);
                            } catch (Exception e) {
                                L.printException("LiquidWizard", e);
                            } 
                        }
                    }                           
                } catch (Exception e) {
                    L.printException("LiquidWizard", e);
                    
                }
            }
            return result;
        }
        @Override
        protected void onCancelled() {
        }
        @Override
        protected void onPostExecute(Boolean finish) {
            // The dialog exists only if onPreExecute found setup still needed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if(finish){
                if(Utilities.isNeedInitial(getApplicationContext())){
                    SharedPreferences prefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), 0);
                    prefs.edit().putBoolean("wizardflag", false).apply();
                    mDrawerLayout.openDrawer(mDrawerList);
                }
            }else{
                Toast.makeText(mContext, R.string.initial_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Waits 1.5 s off the main thread, then closes the drawer on the main thread unless it was
     * cancelled first; it clears mCloseDrawerTask whether it completes or is cancelled.
     */
    private class CloseDrawerTask extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected void onCancelled() {
            mCloseDrawerTask = null;
        }
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;
            if(isCancelled()) {
                result = false;
            } else {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean finish) {
            if(finish){
                mDrawerLayout.closeDrawer(mDrawerList);
            }
            mCloseDrawerTask = null;
        }
    }
    
    /**
     * Defers switchView by 300 ms while isDrawerClosing is set, giving the drawer's close
     * animation time before the view is rebuilt; an interrupt cuts the wait short and the switch
     * still happens.
     */
    private class WaitDrawerClose extends AsyncTask<Integer, Void, Boolean>{
        @Override
        protected void onCancelled() {
            mDelay = null;
        }
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;
            if(isCancelled()) {
                result = false;
            } else {
                try {
                    if (isDrawerClosing){
                        Thread.sleep(300);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isDrawerClosing = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean finish) {
            if(finish){
                isDrawerClosing = false;
                switchView();
            }
        }
    }   
    
    @Override
    public void onPause() {
        super.onPause();
        if(mSoundAdapter != null){
            mSoundAdapter.stopAllSound();
        }
        // Running tasks keep going while paused and are cancelled in onDestroy.
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLoadInitialDataSaver != null){
            mLoadInitialDataSaver.cancel(false);
            if(mLoadInitialDataSaver.mDialog != null && mLoadInitialDataSaver.mDialog.isShowing()){
                mLoadInitialDataSaver.mDialog.dismiss();
            }
            mLoadInitialDataSaver = null;
        }
        if(mCloseDrawerTask != null){
            mCloseDrawerTask.cancel(false);
            mCloseDrawerTask = null;
        }
        if(mDelay != null){
            mDelay.cancel(false);
            mDelay = null;
        }
        Utilities.releaseService(this);
    }
    
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(mDrawerList)){
            mDrawerLayout.closeDrawer(mDrawerList);
        }else{
            if(Settings.CurrPage == Settings.MainPage){
                finish();
            }else{
                switchPage(Settings.MainPage);
            }
        }
    }
}
