package com.galdador.android.utils;

import com.galdador.android.cps.Command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maintain worker thread pool
 * service command list to idle worker thread
 */
public class WorkerThreadPool {
    private static final String TAG = "WorkerThread";

    // wait time after starting a new worker thread
    private static final int ENTRY_WAITING_TIME = 1000; // 1.0 second
    // clear idle thread period
    private static final int CLEAN_IDLE_THREAD_PERIOD = 1000*60*60; // 1 hour

    // Thread pool manager
    // periodical clear idle worker thread
    private Thread mThreadPoolManager = new Thread(new Runnable() {
        // Runs for the life of the process. Once an hour it terminates every worker that is idle
        // at that moment.
        public void run() {
            while (true) {
                try {
                    Thread.sleep(CLEAN_IDLE_THREAD_PERIOD);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cleanIdle();
                LOG.d(TAG, "[" + mThreadPoolManager.getId()
                        + "]ThreadPoolManager periodically clear ");
            }
        }
    });

    //Work thread pool
    private List<WorkerThread> workerThreads = new ArrayList<WorkerThread>();

    /**
     * start thread pool manager to background periodical maintain worker thread life cycle
     */
    public WorkerThreadPool() {
        mThreadPoolManager.start();
    }

    /**
     * Service Command to worker thread pool
     * if get idle worker thread then select it
     * else create new worker thread to service command
     *
     * @param command
     */
    public synchronized void service(Command command) {
        // The first idle worker is reused. Otherwise a new worker is created, and the number of
        // workers has no upper limit.
        boolean idleNotFound = true;
        // Find idle worker thread
        for (WorkerThread wThread : workerThreads) {
            if (wThread.isIdle()) {
                wThread.setCommand(command);
                idleNotFound = false;
                break;
            }
        }
        if (idleNotFound) { // Idle worker thread is not found, create a new worker thread
            WorkerThread wThread = createWorkerThread();
            wThread.setCommand(command);
        }
    }

    /**
     * clear all idle worker thread
     */
    public synchronized void cleanIdle() {
        // Both this method and service lock the pool, so a worker leaves the list before it is
        // woken to exit and service cannot pick it.
        for (Iterator<WorkerThread> it = workerThreads.iterator(); it.hasNext(); ) {
            WorkerThread wThread = it.next();
            if (wThread.isIdle()) {
                it.remove();
                wThread.terminate();
            }
        }
    }

    /**
     * create new worker thread
     *
     * @return new worker thread
     */
    private WorkerThread createWorkerThread() {
        WorkerThread workerThread = new WorkerThread();
        workerThread.start();
        // The list is also guarded by the pool lock that service already holds.
        synchronized (workerThreads) {
            workerThreads.add(workerThread);
        }
        try {
            // Gives the new thread time to reach wait() before setCommand notifies it. The pool
            // lock is held meanwhile, so every service call is delayed by this second.
            Thread.sleep(ENTRY_WAITING_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return workerThread;
    }

}
