/*
 * Runs work on a single process-wide fixed pool of five threads, created through NameThreadFactory
 * with this class's tag. service wraps a Command in a new WorkRunnable so each command gets its
 * own runnable, while execute submits a plain Runnable directly. Both methods log the submitted
 * object's toString first, so a null argument fails there before anything is queued.
 */
package com.galdador.android.utils;

import android.util.Log;

import com.galdador.android.cps.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkRunnablePool {
    private static final String TAG ="WorkRunnablePool" ;

    private static WorkRunnablePool sWorkRunnablePool;
    /**
     * Service thread pool
     */
    private ExecutorService mWorkThreadPool;

    public static final int WORK_POOL_NUM = 5;

    public static synchronized WorkRunnablePool getInstance() {
        if (sWorkRunnablePool == null) {
            sWorkRunnablePool = new WorkRunnablePool();
        }

        return sWorkRunnablePool;
    }

    public WorkRunnablePool() {
        if(mWorkThreadPool == null){
                mWorkThreadPool = Executors.newFixedThreadPool(WORK_POOL_NUM,
            new NameThreadFactory(TAG));
        }

    }

    /**
     * Service Command on the work thread pool
     *
     * @param command
     */
    public synchronized void service(Command command) {
        Log.d(TAG, "WorkRunnablePool service:" + command.toString());
        WorkRunnable workRunnable = new WorkRunnable(command);
        mWorkThreadPool.execute(workRunnable);
    }

    public synchronized void execute(Runnable object) {
        Log.d(TAG, "WorkRunnablePool execute:" + object.toString());
        mWorkThreadPool.execute(object);
    }
}
