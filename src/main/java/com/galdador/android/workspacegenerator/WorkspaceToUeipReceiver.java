/*
 * On any broadcast, starts a worker thread and returns. The thread reads the launcher items, runs
 * the workspace writer to refill workspaceBackup, records that backup as an analytics event, and
 * then sends a finish broadcast carrying a success flag.
 */
package com.galdador.android.workspacegenerator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;

import java.util.ArrayList;

public class WorkspaceToUeipReceiver extends BroadcastReceiver {

    private static final String BUNDLE_SUCCESS = "success";
    private static final String BROADCAST_FINISH_WORKSPACE_TO_UEIP = "com.galdador.android.home.action.workspacetoueip.finish";

    /**
     * Shared with FileFormatter, which appends to it; replace or fill it only while holding the
     * WorkspaceToUeipReceiver class lock.
     */
    public static WorkspaceBackup workspaceBackup= new WorkspaceBackup (); // for UEIP
    private Context mContext;
    private String TAG = "WorkspaceToUeipReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The application context stays usable by the worker thread after onReceive returns.
        mContext = context.getApplicationContext();

        Thread t = new Thread(new Runnable() {

            public void run() {

                boolean success = false;
                try {
                    ArrayList<FavoriteParser.ItemInfo> items = FavoriteParser.getFavoriteItems(mContext);
                    // Icons are not part of the workspace XML, and clearing them keeps icon bytes
                    // out of the items that end up in the backup lists.
                    for(int i = 0; i < items.size(); i++) {
                        items.get(i).icon = null;
                    }

                    FileGenerator fileGenerator = new FileGenerator(mContext);
                    synchronized (WorkspaceToUeipReceiver.class) {
                        // A fresh backup is filled and sent inside one lock, so a concurrent
                        // generateFile cannot add to it or swap it in between.
                        workspaceBackup = new WorkspaceBackup ();
                        fileGenerator.writeItemsToWorkspace(items);
                        success = AnalyticsWrapper.writeEvent(workspaceBackup,
                                new AnalyticsTag(AnalyticsTag.tWorkspace, AnalyticsTag.aBackup));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so the finish broadcast goes out even after an exception,
                    // with success left false.
                    Bundle b = new Bundle();
                    b.putBoolean(BUNDLE_SUCCESS, success);
                    Intent intent = new Intent(BROADCAST_FINISH_WORKSPACE_TO_UEIP);
                    intent.putExtras(b);
                    mContext.sendBroadcast(intent);

                    Log.d(TAG, "com.galdador.android.home.action.workspacetoueip.finish success:" + success);
                }
            }
        });

        t.start();
    }
}
