/*
 * Turns system and app broadcasts into in-process refresh requests. For the refresh-data action it
 * honors the auto-refresh setting: mode 0 stops, mode 1 continues only on Wi-Fi, and any other
 * mode forwards an internal auto-refresh broadcast. For the connectivity actions it forwards a
 * network-change broadcast only when the inetCondition extra exceeds 50.
 */
package com.galdador.android.leftpage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdador.android.leftpage.Settings;
import com.galdador.android.utils.L;
import com.galdador.android.utils.NetworkUtility;

import java.util.Date;

public class RefreshDataReceiver extends BroadcastReceiver {
    public static final String TAG = "RefreshDataReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "current time: " + new Date(System.currentTimeMillis()));
        // The intent must carry an action, since equals is called on it.
        String action = intent.getAction();
        if (action.equals("com.galdador.android.home.REFRESH_DATA")) {
            int autoRefreshMode = Settings.getAutoRefreshMode(context);
            // 0: auto refresh off
            if(autoRefreshMode == 0 ){
                L.d(TAG, "auto refresh is off, skip");
                return;
            }
            // 1: auto refresh on Wi-Fi only
            if (autoRefreshMode == 1) {
                NetworkUtility nu = NetworkUtility.getInstance(context);
                if (nu.isWifiConnected() == false) {
                    L.d(TAG, "Wi-Fi is not ready yet");
                    return;
                }
            }
            Intent i = new Intent();
            i.setAction("com.galdador.android.home.internal.AUTO_REFRESH_DATA");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
                || action.equals("android.net.conn.INET_CONDITION_ACTION")) {
            
            // A missing extra reads as 0, which counts as a poor connection, so nothing is sent.
            int interCondition = intent.getIntExtra("inetCondition", 0);

            boolean connectionIsGood = false;
            if (interCondition > 50) {
                connectionIsGood = true;
            }
            L.d(TAG, "connection Is Good:" + connectionIsGood);
            if (connectionIsGood) {
                Intent i = new Intent();
                i.setAction("com.galdador.android.home.REFRESH_NETWORK_CHANGE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }
    }
}
