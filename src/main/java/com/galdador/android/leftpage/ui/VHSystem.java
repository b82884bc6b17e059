/*
 * Builds the system-status tile from live device readings each time setLayout runs. The header
 * shows the current time and a button to a fixed activity in another package. The tile also shows
 * a freeable-memory suggestion from the left page's system service, and used/total text with
 * progress drawables for RAM and storage. Nothing is cached between binds; each bind queries
 * ActivityManager, StatFs and the remote service again. getEstimateFreeableMem fetches the service
 * from the adapter's left page on each call and turns failures into fallback text instead of
 * throwing.
 */
package com.galdador.android.leftpage.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.service.FreeableResult;
import com.galdador.android.service.ISystemService;
import com.galdador.android.widget.ForeRelativeLayout;
import com.galdador.android.widget.ProgressBarDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VHSystem extends RecyclerView.ViewHolder {

    static final String TAG = "VHSystem";

    private ForeRelativeLayout layoutContainer;

    private TextView textSuggestion;
    private TextView textMemory;
    private TextView textStorage;
    private View viewMemory;
    private View viewStorage;

    private int mStyle = 1;
    /**
     * Reassigned from the left page on each getEstimateFreeableMem call, so it can be null
     * whenever the page has no service.
     */
    private ISystemService mSystemService;
    private LPageTileTheme mLPageTileTheme;
    private LPageTileTitleLayout layoutTileTitle;

    private LPageContentAdapter mAdapter;
    private Context mContext;
    private CommonData mData;

    public VHSystem(View v, Context context, LPageContentAdapter adapter) {
        super(v);
        mContext = context;
        mAdapter = adapter;
        mLPageTileTheme = adapter.getLPageTileTheme();

        layoutTileTitle = (LPageTileTitleLayout)v.findViewById(R.id.lpage_system_title_layout);
        textSuggestion = (TextView) v.findViewById(R.id.lpagr_system_suggest_text);
        textMemory = (TextView) v.findViewById(R.id.lpage_memory_use_text);
        textStorage = (TextView) v.findViewById(R.id.lpage_storage_use_text);
        layoutContainer = (ForeRelativeLayout) v.findViewById(R.id.lpage_tile_system_layout);

        viewMemory = v.findViewById(R.id.lpage_memory_use_progress);
        viewStorage = v.findViewById(R.id.lpage_storage_use_progress);

    }

    public void setLayout(CommonData data) {

        // One builder serves both the memory and storage texts; it is emptied before the storage
        // string is built.
        StringBuilder str = new StringBuilder();
        mData = data;

        layoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource());

        layoutTileTitle.showAuthorIcon("res://com.galdador.android.home:drawable/ic_lpage_panel_logo_setting_circle");
        if(mLPageTileTheme.getStyle() == 0) {
            layoutTileTitle.hideSeparator(false);
        }
        else {
            layoutTileTitle.showSeparator();
        }
        layoutTileTitle.showLogo(mLPageTileTheme.getAcerLogos());
        
        // The update time shown is the bind time in 24-hour HH:mm, not a time taken from the data.
        Date time = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", mContext.getResources().getConfiguration().locale);
        String dateString = formatter.format(time);
        layoutTileTitle.showUpdateTime(mContext.getString(R.string.tile_system_update_time, dateString));
        layoutTileTitle.showAuthorTitle(R.string.tile_system_title);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.galdador.android.carecenter",  "com.galdador.android.carecenter.MainScreenActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        layoutTileTitle.showButton(R.string.tile_system_go_button, intent,mData);
       
        // getEstimateFreeableMem runs here and again on the next line, so each bind queries the
        // remote service twice.
        Log.d(TAG, "setLayout Suggest to " +getEstimateFreeableMem() );
        textSuggestion.setText(getEstimateFreeableMem());

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        
        // Example: a total of 4,000,000,000 bytes with 1,500,000,000 available gives 2,500,000,000
        // used, shown as formatted "used/total".
        long memUsed = memInfo.totalMem - memInfo.availMem;
        String usedMemStr = Formatter.formatFileSize(mContext, memUsed);
        String totalMemStr =  Formatter.formatFileSize(mContext, memInfo.totalMem);
        String memUseStr = str.append(usedMemStr).append("/").append(totalMemStr).toString();
        textMemory.setText(memUseStr);
        ProgressBarDrawable memorydrawable = new ProgressBarDrawable(memUsed, memInfo.totalMem, true);
        viewMemory.setBackground(memorydrawable);
        Log.d(TAG, "setLayout  Memory use " + usedMemStr + "/" + totalMemStr);


        // Storage starts from the data partition, with used computed as total minus available.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long storageTotalSize = statFs.getTotalBytes();
        long storageUsedSize = statFs.getTotalBytes() - statFs.getAvailableBytes();
        try {
            // Mounted removable external storage is added to both sums, so the bar shows combined
            // figures. NoSuchMethodError and IllegalStateException are swallowed, and the sums
            // keep whatever was added before the error.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                Environment.isExternalStorageRemovable()){

                StatFs exStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                storageTotalSize += exStatFs.getTotalBytes();
                storageUsedSize += exStatFs.getTotalBytes() - exStatFs.getAvailableBytes();
            }
        } catch (NoSuchMethodError | IllegalStateException e) {}
 
        String usedStorageStr = Formatter.formatFileSize(mContext, storageUsedSize);
        String totalStorageStr = Formatter.formatFileSize(mContext, storageTotalSize);
        // Clearing the builder first stops the storage text from starting with the memory figures.
        String storageUseStr = str.delete(0, str.length()).append(usedStorageStr).append("/").append(totalStorageStr).toString();
        textStorage.setText(storageUseStr);

        ProgressBarDrawable storagedrawable = new ProgressBarDrawable(storageUsedSize, storageTotalSize, false);
        viewStorage.setBackground(storagedrawable);
        Log.d(TAG, "setLayout Storage use " + usedStorageStr + "/" + totalStorageStr);

    }

    private String getEstimateFreeableMem() {
        mSystemService = mAdapter.getLeftPage().getSystemService();
        StringBuilder s = new StringBuilder();

        // The ignore list is always empty, so the estimate excludes no package.
        ArrayList<String> ignorePkgList = new ArrayList<String>();
        FreeableResult result = null;
        if (mSystemService != null) {
            try {
                // A RemoteException is only logged; result stays null and the fallback text is
                // used.
                result = mSystemService.estimateFreeableMem(ignorePkgList);
            } catch (RemoteException e) {
                Log.e(TAG, "REMOTE EXCEPTION");
            }
            if(result != null) {
                // Multiplying by the long literal 1000L keeps the product in long arithmetic
                // before it is formatted as a size.
                s.append(mContext.getString(R.string.tile_system_suggestion, result.freedNum, Formatter.formatFileSize(mContext, result.freedMem*1000L)));
            }
            else {
                s.append("Cant get freeable memory!");
            }
        }
        else {
            s.append("Cant sync SystemService");
        }
        return s.toString();
    }

}
