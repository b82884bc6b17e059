// Stand-in for the care center's system service (com.galdador.android.service.SystemService): estimates the memory
// that closing the background processes it sees would free; not the real service, which also frees it.
package com.galdador.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class SystemService extends Service {

    private final ISystemService.Stub mBinder = new ISystemService.Stub() {
        /**
         * Counts the cached (background) processes, other than the ignored ones (named by package), and gives them
         * their share of the memory in use, every running process taken to hold an equal share (in kB).
         */
        @Override
        public FreeableResult estimateFreeableMem(List<String> ignorePkgList) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            List<String> apps = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                        && !ignorePkgList.contains(process.processName)) {
                    apps.add(process.processName);
                }
            }
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memory);
            long usedKb = (memory.totalMem - memory.availMem) / 1024;
            int freeableKb = apps.isEmpty() ? 0 : (int) (usedKb * apps.size() / processes.size());
            return new FreeableResult(apps.size(), freeableKb, apps);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
