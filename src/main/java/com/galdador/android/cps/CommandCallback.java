/*
 * Declares one completion callback that receives an action type, error code, request id, status
 * text and an untyped list, and may throw RemoteException.
 */
package com.galdador.android.cps;

import android.os.RemoteException;

import java.util.List;

/**
 * Callback invoked when a command completes
 */
public interface CommandCallback {

    public void completeCallback(int actionType, int errorCode, long requestId,
            String status, List runningList) throws RemoteException;


}
