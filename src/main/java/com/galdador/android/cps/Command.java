/*
 * Defines the contract for a command: it reports whether it can run, runs through execute and
 * exposes a request id, with both of the latter able to throw RemoteException; outcomes are passed
 * to CommandStatusCallback as a data list plus a result Bundle.
 */
package com.galdador.android.cps;

import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.leftpage.greendao.CommonData;

import java.util.List;

public interface Command {
    public static final String COMMAND_ID = "COMMAND_ID";
    public static final String RESULT_CODE = "RESULT_CODE";
    public static final String MIN_ID = "min_id";
    public static final String COUNT = "count";
    public static interface CommandStatusCallback {
        public void success(List<CommonData> data, final Bundle result);
    public void fail(List<CommonData> data, final Bundle result);
    }
    public void execute() throws RemoteException;

    public boolean isExecutable();

    public long getRequestId() throws RemoteException;
}
