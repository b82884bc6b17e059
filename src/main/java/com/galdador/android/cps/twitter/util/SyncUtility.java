/*
 * Registers a periodic sync of the Twitter provider authority for the first account of a given
 * type, with the interval given in hours as a string.
 */
package com.galdador.android.cps.twitter.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.galdador.android.utils.LOG;

public class SyncUtility {

    private static final String TAG = "SyncUtility";

    public static void setPeriodSync(String period, Context context,String accountType) {
        LOG.i(TAG, "setPeriodSync");

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        Account[] accountList = am.getAccountsByType(accountType);

        // Hours become seconds: "0.5" gives 1800 and "2" gives 7200; a non-numeric string throws
        // NumberFormatException.
        double hour = new Double(period);
        long freguency = (long) (hour * 60.0 * 60.0);
        // If no account of the type exists, no sync is registered.
        if (accountList != null && accountList.length > 0) {

            LOG.i(TAG, "addPeriodicSync [Account]:" + accountList[0].name + "[freguency]:" + freguency);

            Bundle bundle = new Bundle();
            ContentResolver.addPeriodicSync(accountList[0], "com.galdador.android.cps.twitter.provider", bundle, freguency);
        }

    }

}
