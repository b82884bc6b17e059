package com.galdador.android.cps.twitter.receiver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.binder.LeftPageBinder;
import com.galdador.android.cps.twitter.binder.SyncAdapterBinder;
import com.galdador.android.cps.twitter.provider.ProfileProviderManager;
import com.galdador.android.cps.twitter.socialnetwork.AbstractServiceManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.utils.LOG;

public class AccountsReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountsReceiver";

    private AccountManager mAccountManager;

    private SocialAccountManager mSocialAccountManager;

    private AbstractServiceManager mFacebookManager;

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.e(TAG, "onReceive[context: " + context + ", intent: " + intent + "]");

        // Update all information of authToken immediately.
        SyncAdapterBinder.getInstance(context).setAuthInfo();
        LeftPageBinder.getInstance(context).setAuthInfo();

        mContext = context;
        mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (!isLogin("com.twitter.android.auth.login")) {
            clearProvider("com.twitter.android.auth.login");
            // Clean up the account data cached in shared preferences.
            mSocialAccountManager = new SocialAccountManager(context,
                    "tt_account_preferences");
            mSocialAccountManager.cleanAccount();
            /**
             * if user was disconnected twitter accounts from device side, the
             * feeds of the category twitter also needs to be cleared
             */
            ProfileProviderManager.Delete(context, "twitter");
        }
    }

    private boolean isLogin(String accountType) {
        LOG.d(TAG, "isLogin(" + accountType + ")");
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        return (accounts.length > 0);
    }

    private void clearProvider(String accountType) {
        try {
            if ("com.twitter.android.auth.login".equals(accountType)) {
                CommonDataDao dao = GreenDaoController.getCommonDataDaoInstance(mContext);
                dao.queryBuilder()
                        .whereOr(CommonDataDao.Properties.Provider.eq("twitter"), CommonDataDao.Properties.Provider.eq("Twitter"))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
            Log.i(TAG, "Remove  feeds from LeftPage Provider.");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "LeftPage Provider not found!");
            e.printStackTrace();
        }
    }
}
