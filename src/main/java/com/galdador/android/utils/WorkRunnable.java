package com.galdador.android.utils;

import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;

/**
 * Runs a single Command. Both run and setCommand lock this object, so the command cannot be
 * swapped while it executes.
 */
public class WorkRunnable implements Runnable {

    private static final String TAG = "WorkRunnable" ;

    private Command mCommand;

    public WorkRunnable(Command command) {
        this.mCommand = command;
    }

    /**
     * set command to run
     *
     * @param command
     */
    public void setCommand(Command command) {
        synchronized (this) {
            this.mCommand = command;
        }
    }

    /**
     * get current command
     *
     * @return command the command to run
     */
    Command getCommand() {
        return mCommand;
    }

    /**
     * execute the current command
     */
    public void run() {
        synchronized (this) {
            try {
                Log.d(TAG,"WorkRunnable run:");
                // A RemoteException is only logged. Other exceptions reach the executing thread.
                mCommand.execute();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
