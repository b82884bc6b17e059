package com.galdador.android.cps.twitter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class PackageEventReceiver extends BroadcastReceiver {
    private final static String TAG = "PackageEventReceiver";
    private boolean mIsInstalled = false;
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "receive " + intent.getAction());

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
           final PackageManager pm = context.getPackageManager();
           String apkPath = "";
           for (ApplicationInfo app : pm.getInstalledApplications(0)) {
              if(app.packageName.equals("com.twitter.android")){
                mIsInstalled = true;
                Log.d(TAG, "package: " + app.packageName);
              }
              if(app.packageName.equals("com.galdador.android.home") && mIsInstalled){
                 apkPath = app.sourceDir;
                 Log.d(TAG, "package: " + app.packageName + ", sourceDir: " + app.sourceDir);
               break;
              }
                
           }
 
             int hasPerm = context.checkCallingOrSelfPermission("com.twitter.android");
             if (hasPerm != PackageManager.PERMISSION_GRANTED && mIsInstalled) {
                 Log.d(TAG, "PERMISSION NOT GRANTED");
                 InstallAPK(apkPath);
             }
            
          }

    }
    
    public void InstallAPK(String filename){
    
        File file = new File(filename);
        if(file.exists()){
            try {
              String command;
                  final String CHMOD_EXE = "/system/bin/chmod";
                  Process p = Runtime.getRuntime().exec(
                             new String[] { "su", "-c", CHMOD_EXE + " 777 "+ filename });
                  p.waitFor();

                Log.d(TAG, "InstallAPK:" + filename);
                command = "pm install -r " + filename;
                Process proc = Runtime.getRuntime().exec(new String[] {
                    "su", "-c", command });
                proc.waitFor();
                mIsInstalled = false ;
                Log.d(TAG, "InstallAPK end");
            } catch(Exception e) {
                e.printStackTrace();
                Log.d(TAG, "error:" + e.getMessage());
            }
            
        }
    }
    
}
