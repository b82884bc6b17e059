/*
 * Serves left-page data-fetch requests over a Binder and relays each Instagram feed result back to
 * the caller's callback. invokeDataFetch turns the request down when no login or no network is
 * found. Otherwise it arms a three-minute watchdog, makes sure the profile provider holds the
 * account, picks an action from the newest stored feed and hands a feed command to the thread
 * pool. The command reports through mFeedCallback into setCallbackResult, which forwards the
 * result to the stored callback, clears mIsRunning and cancels the watchdog. While a profile
 * insert is pending, mIsGetAccountData makes setCallbackResult hold the result until
 * mInsertDataToProfileProvider releases it.
 */
package com.galdador.android.cps.instagram;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.instagram.api.InstagramManager;
import com.galdador.android.cps.instagram.command.GetFeedsCommand;
import com.galdador.android.cps.instagram.command.RefreshFeedsCommand;
import com.galdador.android.cps.instagram.token.TokenRetrievedListener;
import com.galdador.android.cps.instagram.token.Tokens;
import com.galdador.android.cps.provider.ProfileData;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;
import com.galdador.android.utils.WorkRunnablePool;

import java.util.List;

public class InstagramForLeftPageBinder extends IDataProviderFetch.Stub implements
      TokenRetrievedListener{
   private static final String TAG = "InstagramForLeftPageBinder";
   /**
    * Shared by getInstance; the Context is used only when the first instance is made, and later
    * calls get that instance whatever they pass.
    */
   private static InstagramForLeftPageBinder uniqueInstance = null;

   private InstagramManager mInstagramManager;
   private InstagramAccountManager mInstagramAccount;
   private WorkRunnablePool mThreadPool;
   private NetworkUtility mNetworkUtility;
   private Context mContext;

   /**
    * These two fields are static, so each request overwrites them: a call that arrives while a
    * fetch runs replaces the callback, and the running fetch then reports to the newer one.
    */
   private static Bundle mBundle = null;
   private static IDataProviderFetchResult mDataProviderFetchResult = null;
   /**
    * Set by executeAction and cleared only by a delivered report or by mCheckDeadlock; while it is
    * set, invokeDataFetch stores the request but starts nothing.
    */
   private volatile boolean mIsRunning = false;
   /**
    * getInstance sets this true and the service's onUnbind sets it false through setOnBindFlag;
    * while it is false, setCallbackResult drops results.
    */
   private static boolean mServiceOnBind = false;
   /**
    * True from the start of a profile insert until mInsertDataToProfileProvider runs; results that
    * arrive meanwhile go to mHeldResult.
    */
   private boolean mIsGetAccountData = false;
   // A result that came while the profile was being stored; sent once it is stored.
   private Boolean mHeldResult = null;
   private int mHeldDataUpdateCount = 0;

   private ProfileData mProfileData;
   /**
    * Set to 200 or 201 by getLastFeedId just before executeAction reads it.
    */
   private int mActionCode;

   /**
    * Built without a Looper argument, so the watchdog and the profile insert run on the thread
    * that constructed this binder.
    */
   private Handler mHandler = new Handler();

   public InstagramForLeftPageBinder(Context context) {
      mContext = context;
      mInstagramManager = new InstagramManager(context);
      mThreadPool = WorkRunnablePool.getInstance();
      mNetworkUtility = NetworkUtility.getInstance(context.getApplicationContext());
      mInstagramAccount = new InstagramAccountManager(context);
   }

   public static InstagramForLeftPageBinder getInstance(Context context) {
      if (uniqueInstance == null) {
         uniqueInstance = new InstagramForLeftPageBinder(context);
      }
      // Marks the service bound on every call, including repeat binds that reuse the existing
      // instance.
      mServiceOnBind = true;
      return uniqueInstance;
   }

   public static void setOnBindFlag(boolean flag) {
      mServiceOnBind = flag;
   }

   private static final int GET_FEEDS_COUNT = 20;
   private static final int REFRESH_FEEDS_COUNT = 50;

   /**
    * Watchdog posted by invokeDataFetch: after 180000 ms it clears mIsRunning so a later request
    * can start, but it reports nothing to the callback.
    */
   private Runnable mCheckDeadlock = new Runnable() {
      @Override
      public void run() {
         LOG.d(TAG, "mCheckDeadlock");
         if(mIsRunning){
            mIsRunning = false;
         }
      }
   };

   @Override
   public synchronized void invokeDataFetch(final Bundle bundle, final IDataProviderFetchResult callback)
         throws RemoteException {
      LOG.i(TAG, "Bundle: " + bundle + "\nIsRunning: " + String.valueOf(mIsRunning));

      // A null bundle becomes an empty one; a given bundle is written into by executeAction.
      mBundle = (bundle == null) ? new Bundle() : bundle;
      mDataProviderFetchResult = callback;

      if(!mIsRunning) {
         if (!mInstagramAccount.checkLoginInfo()) {
            setCallbackResult(false, 0);
         } else if (!mNetworkUtility.isNetworkConnected()) {
            setCallbackResult(false, 0);
         } else {
            // Armed before the work starts, so a command that never reports still frees mIsRunning
            // after three minutes.
            mHandler.postDelayed(mCheckDeadlock, 180000);

            // Runs before the command is queued, so mIsGetAccountData is already set when an
            // insert starts and an early result gets held.
            insertProfileDataToProvider();

            executeAction(mBundle);
         }
      }
   }

   private void executeAction(final Bundle bundle) throws RemoteException {
      mIsRunning = true;

      // find last feed id
      String lastFeedId = getLastFeedId();

      LOG.d(TAG, "executeAction: "+ mActionCode);

      String strActionCode = String.valueOf(mActionCode);
      bundle.putString("COMMAND_ID", strActionCode);
      Command task = null;

      // Example: a newest stored row with TitleID X gives action 201, count 20 and min_id X; an
      // empty store gives 200 with count 50 and no min_id.
      switch(mActionCode){
         case 201: // get feeds newer than the last stored one
            bundle.putString("count", String.valueOf(GET_FEEDS_COUNT));
            bundle.putString("min_id", lastFeedId);
            task = new GetFeedsCommand(mInstagramManager, bundle, mFeedCallback);
            break;
         case 200: // refresh feeds, nothing stored yet
            bundle.putString("count", String.valueOf(REFRESH_FEEDS_COUNT));
            task = new RefreshFeedsCommand(mInstagramManager, bundle, mFeedCallback);
            break;
      }
      mThreadPool.service(task);
   }

   /**
    * Rows are sorted newest MajorTime first; id is the TitleID of the first row, the newest one.
    * With no rows it returns "" and selects action 200.
    */
   private String getLastFeedId(){
      String id = "";
      CommonDataDao feedDao = GreenDaoController.getCommonDataDaoInstance(mContext.getApplicationContext());;

      List<CommonData> result = feedDao.queryBuilder().whereOr(
            CommonDataDao.Properties.Provider.eq("instagram"),
            CommonDataDao.Properties.Provider.eq("Instagram"))
            .orderDesc(CommonDataDao.Properties.MajorTime).list();

      if(result.size() > 0){
         CommonData data = result.get(0);
         id = data.getTitleID();
         mActionCode = 201;
      }else{
         mActionCode = 200;
      }
      return id;
   }


   private IDataProviderFetchResult.Stub mFeedCallback = new IDataProviderFetchResult.Stub() {
      @Override
      public void completeDataFetch(final boolean newData, final ComponentName who,
            final Bundle result) throws RemoteException {
         LOG.d(TAG + " result: ", result.getString("COMMAND_ID", ""));

         boolean isSuccess = false;
         // RESULT_CODE -1, the value getFeeds returns on success, means success; any other value,
         // or a missing key read as 0, is a failure.
         int status = result.getInt("RESULT_CODE", 0);
         if (status != -1) {
            isSuccess = false;
         } else {
            isSuccess = true;
         }
         // The DataUpdateCount from the command's bundle is passed on, or 0 when it is absent.
         setCallbackResult(isSuccess, result.getInt("DataUpdateCount", 0));
      }
   };

   @Override
   public void onTokensRetrieved(Tokens tokens) {
   }

   /**
    * Reports only with a stored callback and a bound service; during a pending profile insert the
    * result is held back. Only when it reports does it clear the running flag and cancel the
    * watchdog. A result dropped here leaves mIsRunning set until the watchdog or a later report.
    */
   private synchronized void setCallbackResult(boolean result, int dataUpdateCount) throws RemoteException {
      if (mIsGetAccountData) {
         mHeldResult = result;
         mHeldDataUpdateCount = dataUpdateCount;
      } else if (mDataProviderFetchResult != null && mServiceOnBind) {
         Bundle resultBundle = new Bundle();
         resultBundle.putInt("DataUpdateCount", dataUpdateCount);
         mDataProviderFetchResult.completeDataFetch(result, getComponentName(), resultBundle);

         // Reached only after the client call returns; if that call throws RemoteException, the
         // flag stays set and the watchdog stays armed.
         mIsRunning = false;
         mHandler.removeCallbacks(mCheckDeadlock);

         LOG.i(TAG, "result: " + result);
      }
   }

   private void insertProfileDataToProvider() {
      // A new profile is built only when the provider has no Instagram record; otherwise nothing
      // is held back.
      if (!ProfileProviderManager.Query(mContext, "instagram", null)) {
         LOG.e(TAG, "Profile provider has no INSTAGRAM account data!");

         mIsGetAccountData = true;

         final Bundle data = new Bundle();
         // Prepare profile provider data
         mProfileData = new ProfileData();
         // A failing account getter is logged and the fields after it stay unset, but the insert
         // still goes ahead.
         try {
            mProfileData.setSourceType("instagram");
            mProfileData.setUserName(mInstagramAccount.getUserName());
            mProfileData.setUserMail(mInstagramAccount.getAccountName());
            mProfileData.setThumbnailUrl(mInstagramAccount.getUserThumbnail());
         } catch (Exception e) {
            e.printStackTrace();
         }
         data.putString("thumbnail", mProfileData.getThumbnailUrl());
         data.putString("cover", mProfileData.getCoverUrl());

         // Use thread to download thumbnail, and then insert data to profile provider
         new Thread() {
            public void run() {
               // Download thumbnail
               ProfileProviderManager.loadUserThumbnail(data, mProfileData);
               mHandler.post(mInsertDataToProfileProvider);
            }
         }.start();
      } else {
         LOG.i(TAG, "INSTAGRAM account data already in Profile provider.");
      }
   }

   /**
    * Clears mIsGetAccountData, then reports the feed result held back meanwhile, if any; otherwise
    * the feed command reports when it finishes.
    */
   private Runnable mInsertDataToProfileProvider = new Runnable() {
      public void run() {
         LOG.d(TAG,"mInsertDataToProfileProvider");
         // The insert runs outside the lock; only the flag change and the held-result check share
         // a monitor with setCallbackResult, so a result cannot slip in between them.
         mProfileData.insertProfileData(mContext);
         synchronized (InstagramForLeftPageBinder.this) {
            mIsGetAccountData = false;
            if (mHeldResult != null) {
               try {
                  setCallbackResult(mHeldResult, mHeldDataUpdateCount);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
               // Cleared after use so a later insert does not resend it.
               mHeldResult = null;
            }
         }
      }
   };

   private ComponentName getComponentName() {
      // Names InstagramForLeftPageService in this app's package as the reporter in each callback.
      return new ComponentName(mContext.getPackageName(),
            InstagramForLeftPageService.class.getName());
   }

}
