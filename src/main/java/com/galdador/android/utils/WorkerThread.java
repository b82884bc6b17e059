package com.galdador.android.utils;

import android.os.RemoteException;

import com.galdador.android.cps.Command;

/**
 * Worker thread executer Command list and wait for next Command
 */
public class WorkerThread extends Thread {
    private static final String TAG ="WorkerThread" ;
    /**
     * the WorkerThread run or not
     */
    private boolean isContinue;

    private Command mCommand;

    public WorkerThread() {
        super();

        isContinue = true;
        LOG.d(TAG, "[" + this.getId() + "]New workerThread ");
    }

    /**
     * check worker thread whether free or not
     */
    public boolean isIdle() {
        // Idle means no command is assigned. run clears the command after each wakeup.
        if (mCommand == null)
            return true;
        else
            return false;
    }

    /**
     * set command to current worker thread
     *
     * @param command
     */
    public void setCommand(Command command) {
        LOG.d(TAG, "[" + this.getId() + "]set command: " + command);
        // Only an idle thread accepts a command. A command given to a busy thread is ignored.
        synchronized (this) {
            if (this.isIdle()) {
                mCommand = command;
                notify();
            }
        }
    }

    /**
     * get current command in the worker thread
     *
     * @return command the command in corresponding worker thread
     */
    Command getCommand() {
        return mCommand;
    }

    /**
     * worker thread always keep checking and waiting next command
     */
    public void run() {
        LOG.d(TAG, "[" + this.getId() + "]WorkerThread run");
        // isContinue is checked only after a wakeup, so the thread exits after executing the
        // command that woke it.
        while (isContinue) {
            synchronized (this) {
                try {
                    // wait releases the lock until setCommand notifies. The command then runs
                    // while the lock is held, so setCommand blocks until it finishes.
                    if (mCommand == null)
                        wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if(mCommand != null) {
                        mCommand.execute();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Cleared even after a RemoteException, so the thread becomes idle again.
                mCommand = null;
            }
        }
    }

    /**
     * request worker thread terminate until current command finish
     */
    void terminate() {
        LOG.d(TAG, "[" + this.getId() + "]WorkerThread terminate");
        // The flag is cleared before the no-op command wakes the thread. The loop then ends after
        // running it.
        this.isContinue = false;
        this.setCommand(new Command() {
            public void execute() {
                LOG.d(TAG, "[" + WorkerThread.this.getId() + "]"+ "WorkerThread terminated");
            }

            public long getRequestId() throws RemoteException {
                return 0;
            }

            public boolean isExecutable() {
                return true;
            }
        });
    }
}
