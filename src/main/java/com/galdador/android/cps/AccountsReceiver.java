/*
 * Reacts to any broadcast it receives by pruning stored social data for accounts that are no
 * longer signed in. The Facebook path runs synchronously: if no account of that type exists, its
 * database rows, provider feeds, saved account preferences and profile entry are deleted. The
 * Google path is asynchronous: a GoogleApiClient is built and connected, and the connection
 * callbacks later clear the YouTube account and the googleplus profile when getGoogleAccounts
 * returns null. The callbacks read the fields set in onReceive.
 */
package com.galdador.android.cps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.facebook.FacebookForLeftPageBinder;
import com.galdador.android.cps.provider.Feed;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.cps.youtube.YouTubeAccountManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.utils.LOG;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class AccountsReceiver extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
  private static final String TAG = "AccountsReceiver";
  private Context mContext;
  private AccountManager mAccountManager;
  private YouTubeAccountManager mYouTubeAccount;
  private GoogleApiClient mGoogleApiClient = null;

  @Override
  public void onReceive(Context context, Intent intent) {
    LOG.e(TAG, "onReceive[context: " + context + ", intent: " + intent + "]");
    // The application context outlives this receive call, which the later Google callbacks need.
    mContext = context.getApplicationContext();
    mAccountManager = AccountManager.get(mContext);

    FacebookForLeftPageBinder.getInstance(mContext).setAuthInfo();

    // Logged in means at least one account of this type exists.
    boolean loggedIn = isLogin("com.facebook.auth.login");
    if (!loggedIn) {
      clearProvider("com.facebook.auth.login");
      SocialAccountManager mSocialAccountManager = new SocialAccountManager(mContext, "fb_account_preferences");
      mSocialAccountManager.cleanAccount();
      ProfileProviderManager.Delete(mContext, "facebook");
    }
    buildGoogleApiClient();
  }

  private boolean isLogin(String accountType) {
    LOG.d(TAG, "isLogin(" + accountType + ")");
    Account[] accounts = mAccountManager.getAccountsByType(accountType);
    return accounts.length > 0;
  }

  /**
   * To clear the data from Provider.
   */
  private void clearProvider(String accountType) {
    ContentResolver cr = mContext.getContentResolver();
    int count_Social = 0;
    try {
      if ("com.facebook.auth.login".equals(accountType)) {
        CommonDataDao mNormalDaoFb = GreenDaoController.getCommonDataDaoInstance(mContext);
        // Deletes rows whose provider is either capitalisation of facebook, without detaching
        // cached entities.
        mNormalDaoFb.queryBuilder()
            .whereOr(CommonDataDao.Properties.Provider.eq("facebook"),
                CommonDataDao.Properties.Provider.eq("Facebook"))
            .buildDelete().executeDeleteWithoutDetachingEntities();
        Uri uri = Uri.withAppendedPath(Feed.CONTENT_URI, "facebook");
        // count_Social stays 0 for other account types, since only this branch deletes.
        count_Social = cr.delete(uri, null, null);
      }

      Log.i(TAG, "Remove feeds from LeftPage Provider.");
      Log.i(TAG, "Remove " + count_Social + " feeds from Social Provider.");
    } catch (IllegalArgumentException e) {
      Log.w(TAG,"LeftPage Provider not found!");
      e.printStackTrace();
    }
  }

  private void buildGoogleApiClient() {
    // Assigned before connect so both connection callbacks find it set.
    mYouTubeAccount = new YouTubeAccountManager(mContext);
    mGoogleApiClient = new GoogleApiClient.Builder(mContext)
    .addConnectionCallbacks(this)
    .addOnConnectionFailedListener(this)
    .addApi(Plus.API)
    .addScope(Plus.SCOPE_PLUS_LOGIN)
    .build();
    // connect returns at once; the result arrives later through onConnected or onConnectionFailed.
    mGoogleApiClient.connect();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Log.i(TAG, "AccountsReceiver onConnectionFailed");
    // Acts only when checkLoginInfo is true and no Google account is found; clearing the default
    // account and disconnecting need a live connection, hence the isConnected guard.
    if(mYouTubeAccount.checkLoginInfo()) {
      if(mYouTubeAccount.getGoogleAccounts() == null) {
        mYouTubeAccount.cleanAccount();
        ProfileProviderManager.Delete(mContext, "googleplus");
        if(mGoogleApiClient.isConnected()) {
          Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
          mGoogleApiClient.disconnect();
        }
      }
    }
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    Log.i(TAG, "AccountsReceiver onConnected");
    // With no Google account found, the saved account, the googleplus profile and the default
    // account are cleared and the client disconnects; otherwise the connection is left open.
    if (mGoogleApiClient.isConnected()) {
      if(mYouTubeAccount.getGoogleAccounts() == null) {
        mYouTubeAccount.cleanAccount();
        ProfileProviderManager.Delete(mContext, "googleplus");
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        mGoogleApiClient.disconnect();
      }
    }  
  }

  @Override
  public void onConnectionSuspended(int cause) {
    Log.i(TAG, "AccountsReceiver onConnectionSuspended");
  }
}
