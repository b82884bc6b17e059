package com.galdador.android.cps.twitter.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.galdador.android.utils.LOG;

import java.util.ArrayList;

/**
 * Collects contacts provider operations and applies them in one batch. Back references in the
 * operations count from the start of the batch, so it is emptied after each execute.
 */
public class BatchOperation {
    private static final String TAG = "BatchOperation";

    private final ContentResolver mResolver;

    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();

    public BatchOperation(Context context, ContentResolver resolver) {
        mResolver = resolver;
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation cpo) {
        mOperations.add(cpo);
    }

    /**
     * A failed batch is only logged; its operations are dropped all the same.
     */
    public void execute() {
        if (mOperations.size() == 0) {
            return;
        }
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, mOperations);
        } catch (RemoteException | OperationApplicationException e) {
            LOG.e(TAG, "storing contact data failed: " + e);
        }
        mOperations.clear();
    }
}
