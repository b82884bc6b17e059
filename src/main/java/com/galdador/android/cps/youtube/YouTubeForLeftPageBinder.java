/*
 * Serves data fetch requests from the left page over a binder. Each invokeDataFetch checks for a
 * Google account and a network connection, makes sure a profile entry exists, and refreshes the
 * auth token if it has expired. It then sends one feed command, plus one command per enabled
 * channel, to a worker pool. Commands report back through mFeedCallback, which tracks their ids in
 * mCommandQueue and adds up their update counts; the first failure, or the last success, goes
 * through setCallbackResult as a single result. A running flag turns away overlapping fetches, and
 * a 180-second watchdog on the Handler clears that flag if no result comes.
 */
package com.galdador.android.cps.youtube;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.provider.ProfileData;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.cps.youtube.api.YouTubeManager;
import com.galdador.android.cps.youtube.command.GetChannelVideosCommand;
import com.galdador.android.cps.youtube.command.GetFeedsCommand;
import com.galdador.android.cps.youtube.command.RefreshFeedsCommand;
import com.galdador.android.cps.youtube.settings.Channel;
import com.galdador.android.cps.youtube.settings.ChannelManager;
import com.galdador.android.cps.youtube.token.RefreshTokensTask;
import com.galdador.android.cps.youtube.token.TokenRetrievedListener;
import com.galdador.android.cps.youtube.token.Tokens;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;
import com.galdador.android.utils.WorkRunnablePool;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeForLeftPageBinder extends IDataProviderFetch.Stub implements TokenRetrievedListener {
    private static final String TAG = "YouTubeForLeftPageBinder";

    /**
     * Created on the first getInstance call and reused on every later bind, so it keeps the
     * context it was first built with.
     */
    private static YouTubeForLeftPageBinder uniqueInstance;
    /**
     * Static and replaced by every invokeDataFetch call, including one that is turned away as
     * busy, so a running fetch uses the latest bundle and answers the latest callback.
     */
    private static Bundle mBundle = null;
    private static IDataProviderFetchResult mDataProviderFetchResult = null;

    private Context mContext;
    private int mActionCode;
    /**
     * Ids of commands sent but not yet reported: the action code ("200" or "201") and each enabled
     * channel's upload id. Equal ids make separate entries, and each report removes the first
     * match.
     */
    private List<String> mCommandQueue = new ArrayList<String>();
    /**
     * Volatile because the watchdog reads and clears it on the Handler's thread, while binder
     * calls set it under the lock.
     */
    private volatile boolean mIsRunning = false;
    private boolean mIsRefreshSuccess = false;
    private YouTubeManager mYouTubeManager;
    /**
     * Static; every getInstance call sets it and the service's onUnbind clears it. While it is
     * false, setCallbackResult sends nothing.
     */
    private static boolean mServiceOnBind = false;
    private WorkRunnablePool mWorkRunnablePool;
    private NetworkUtility mNetworkUtility;
    private YouTubeAccountManager mYouTubeAccount;
    private ProfileData mProfileData;

    /**
     * Joined with spaces after "oauth2:" to make the scope string passed to
     * GoogleAuthUtil.getToken.
     */
    String[] mScopes = {
            "https://www.googleapis.com/auth/youtube",
            "https://www.googleapis.com/auth/youtube.force-ssl",
            "https://www.googleapis.com/auth/youtube.readonly"
    };

    /**
     * mDelayExecute first runs 1 s after the refresh starts and then retries while the count is
     * below 60. That gives 61 checks, so the fetch is reported as failed about 61 s after the
     * refresh started.
     */
    private final int TOKEN_REFRSH_RETRY_TIMES = 60;
    private int mTokenRetryCount = 0;
    /**
     * True from the moment profile data gathering starts until the profile is inserted; while it
     * is true, setCallbackResult stores the result instead of sending it.
     */
    private boolean mIsGetAccountData = false;
    // The sum of the counts the commands of this fetch report.
    private int mDataUpdateCount = 0;
    // Set once a command of this fetch reports failure, so only one result goes out.
    private boolean mFetchFailed = false;
    // A result that came while profile data was being gathered; sent once the profile is stored.
    private Boolean mHeldResult = null;
    /**
     * The update count that goes with mHeldResult.
     */
    private int mHeldDataUpdateCount = 0;

    /**
     * Created without a Looper argument, so it posts to the thread that builds the instance. That
     * is the thread running the service's onBind, which is the main thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mCheckDeadlock = new Runnable(){
        @Override
        public void run() {
            LOG.d(TAG, "mCheckDeadlock");
            // Only the flag is cleared and no result is sent. Commands still running may report
            // later through mFeedCallback.
            if (mIsRunning) {
                //if the result takes too long, clear the running state so a new fetch can start.
                mIsRunning = false;
            }
        }
    };

    private YouTubeForLeftPageBinder(Context context) {
        mContext = context;
        mYouTubeManager = new YouTubeManager(context);
        mWorkRunnablePool = WorkRunnablePool.getInstance();
        mNetworkUtility = NetworkUtility.getInstance(context.getApplicationContext());
        mYouTubeAccount = new YouTubeAccountManager(context);
    }

    /**
     * Called from the service's onBind, so each bind returns this same object.
     */
    public static YouTubeForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new YouTubeForLeftPageBinder(context);
        }
        mServiceOnBind = true;
        return uniqueInstance;
    }

    public static void setOnBindFlag(boolean onBindFlag){
        mServiceOnBind = onBindFlag;
    }

    @Override
    public void invokeDataFetch(Bundle bundle, final IDataProviderFetchResult callback) throws RemoteException {
        LOG.i(TAG, "Bundle: " + bundle + "\nIsRunning: " + String.valueOf(mIsRunning));
        // Stored before the busy check. A request that is turned away still replaces the callback
        // that the running fetch will answer.
        mBundle = (bundle == null) ? new Bundle() : bundle;
        mDataProviderFetchResult = callback;
        synchronized (this) {
            if (!mIsRunning) {
                mIsRunning = true;
            } else {
                // The busy request gets no result of its own. Posting the watchdog again makes
                // sure the flag clears within 180 s even if the running fetch stalls.
                mHandler.postDelayed(mCheckDeadlock, 180000L);
                return;
            }
        }

        //============================================================
        // Check current account first, if no account exists, send the result back to the leftpage.
        // Check if youtube token is valid.
        //============================================================

        if (mYouTubeAccount.getGoogleAccounts() == null) {
            //no account
            setCallbackResult(false, 0);
        } else if (!mNetworkUtility.isNetworkConnected()){
            //no network connection
            setCallbackResult(false, 0);
        } else {
            // Armed only on this path. The no-account and no-network paths call setCallbackResult
            // directly, and a delivered result clears mIsRunning.
            mHandler.postDelayed(mCheckDeadlock, 180000L);
            //check account data from profile provider first, insert the account data.
            insertProfileDataToProvider();
            // insertProfileDataToProvider may set mIsGetAccountData, and while it is set
            // setCallbackResult holds the result back.
            checkTokenExpired();
        }
    }

    /**
     * Runs on the binder thread after insertProfileDataToProvider, so any result it leads to is
     * held while profile data is still being gathered.
     */
    private void checkTokenExpired() throws  RemoteException {

        //============================================================
        // check token is expired
        // I. Yes: refresh token and execute feed action.
        // II. No: execute feed action directly.
        //============================================================

        if (mYouTubeAccount.isTokenExpired(System.currentTimeMillis())) {
            // The refresh runs on a pool thread, so the flag checked next is true only if that
            // worker has already finished; otherwise mDelayExecute polls it.
            refreshAuthToken();
            if (mIsRefreshSuccess){
                executeAction(mBundle);
            } else {
                //wait 1000ms for the token refresh before executing
                mHandler.postDelayed(mDelayExecute, 1000L);
            }
        } else {
            executeAction(mBundle);
        }
    }

    /**
     * Synchronized like mFeedCallback, so the counter resets and queue additions cannot interleave
     * with incoming results.
     */
    private synchronized void executeAction(Bundle bundle) throws RemoteException {

        // With no stored feed time (0), the value is 1000 and code 200 (full refresh) is chosen. A
        // positive time, for example 5000, gives 6000, so code 201 is chosen and publishedAfter is
        // 6000.
        long latestCreateTime = mYouTubeManager.getLastFeedCreatedTime() + 1000;
        mActionCode =  (latestCreateTime > 1000) ? 201 : 200;
        mDataUpdateCount = 0;
        mFetchFailed = false;
        LOG.d(TAG, "executeAction: " + mActionCode);
        // mFeedCallback matches the COMMAND_ID it receives against mCommandQueue, which holds this
        // same string.
        bundle.putString("COMMAND_ID", String.valueOf(mActionCode));
        Command command = null;
        switch (mActionCode) {

            // Do RefreshFeedsCommand
            case 200:
                command = new RefreshFeedsCommand(mYouTubeManager, bundle, mFeedCallback);
                break;

            // Do GetFeedsCommand
            case 201:
                bundle.putLong("publishedAfter", latestCreateTime);
                command = new GetFeedsCommand(mYouTubeManager, bundle, mFeedCallback);
                break;

        }
        // Queued before the command is handed to the pool, so a command that reports quickly finds
        // its entry when indexOf looks it up.
        mCommandQueue.add(String.valueOf(mActionCode));
        mWorkRunnablePool.service(command);

        // Channel commands join the same queue, so a success result waits for them as well.
        getPreloadChannelVideos();
    }

    private void getPreloadChannelVideos() {
        // Do GetChannelVideosCommand
        List<Channel> channelList = ChannelManager.loadChannelListFromDatabase(mContext);
        for(int i=0;i<channelList.size();i++)
        {
            // Only channels whose status is true are fetched. The upload id serves both as
            // COMMAND_ID and as the channel to read.
            if (channelList.get(i).getStatus()) {
                LOG.d(TAG, channelList.get(i).getChannelId());
                Bundle bundle = new Bundle();
                bundle.putString("COMMAND_ID", channelList.get(i).getChannelUploadId());
                bundle.putString("CHANNEL_UPLOAD_ID", channelList.get(i).getChannelUploadId());
                Command command = new GetChannelVideosCommand(mYouTubeManager, bundle, mFeedCallback);
                // Added before service for the same reason as the feed command: the entry must
                // exist when the callback arrives.
                mCommandQueue.add(channelList.get(i).getChannelUploadId());
                mWorkRunnablePool.service(command);
            }
        }
    }

    // Command result callback
    private IDataProviderFetchResult.Stub mFeedCallback = new IDataProviderFetchResult.Stub() {

        @Override
        public void completeDataFetch(boolean result, ComponentName componentName, Bundle bundle)
                throws RemoteException {

            // Locks the outer instance, the same lock that executeAction and setCallbackResult
            // use.
            synchronized (YouTubeForLeftPageBinder.this) {
                LOG.d(TAG+" result: ", bundle.getString("COMMAND_ID", ""));

                mCommandQueue.remove(mCommandQueue.indexOf(bundle.getString("COMMAND_ID")));

                Log.d(TAG, "mFeedCallback: mCommandQueue SIZE:"+mCommandQueue.size()+" command:"+bundle.getString("COMMAND_ID", ""));

                // Bundle.getInt returns 0 when the key is absent.
                int DataUpdateCount = bundle.getInt("DataUpdateCount");
                Log.d(TAG, "DataUpdateCount:" + DataUpdateCount);

                // The commands tell success through the result flag.
                if (!result) {
                    // The first failure sends false with that command's own count, not the running
                    // sum. Later reports still leave the queue, but mFetchFailed stops both
                    // branches from sending anything.
                    if (!mFetchFailed) {
                        mFetchFailed = true;
                        setCallbackResult(false, DataUpdateCount);
                    }
                } else {
                    mDataUpdateCount += DataUpdateCount;
                    LOG.d(TAG, mCommandQueue.toString());
                    // Example: the feed reports 5 and two channels report 2 and 3. The third
                    // report empties the queue and sends true with 10.
                    if (mCommandQueue.size() == 0 && !mFetchFailed) {
                        setCallbackResult(true, mDataUpdateCount);
                    }
                }
            }
        }
    };

    // Waits for the token refresh, then executes the feed action
    private Runnable mDelayExecute = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mDelayExecute");
            // Polled on the Handler thread until the worker in refreshAuthToken, or
            // onTokensRetrieved, sets the flag.
            if (mIsRefreshSuccess) {
                mTokenRetryCount = 0;
                try {
                    executeAction(mBundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mTokenRetryCount < TOKEN_REFRSH_RETRY_TIMES) {
                mTokenRetryCount++;
                mHandler.postDelayed(mDelayExecute, 1000);  // retry after 1 sec.
            } else {
                // Reset so the next expired-token fetch gets the full retry budget.
                mTokenRetryCount = 0;
                Log.e(TAG, "mTokenRetryCount >= TOKEN_REFRESH_RETRY_TIMES");
                try {
                    setCallbackResult(false, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    /**
     * Refreshes through the stored refresh token instead of GoogleAuthUtil. RefreshTokensTask
     * reports to onTokensRetrieved on this instance, which sets the same flag that mDelayExecute
     * polls.
     */
    public void refreshAccessToken() {
        LOG.i(TAG, "refreshAccessToken");
        mIsRefreshSuccess = false;
        WorkRunnablePool.getInstance().execute(
                new RefreshTokensTask(mYouTubeAccount.getRefreshToken(), this));
    }

    // Get authtoken
    private void refreshAuthToken() {
        // Cleared before the task is queued, so a true value left from an earlier refresh cannot
        // let the caller go ahead before this refresh finishes.
        mIsRefreshSuccess = false;
        WorkRunnablePool.getInstance().execute(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        LOG.i(TAG, "refreshAuthToken");

                        // A blocking network call, which is why it runs on the pool thread rather
                        // than the caller's.
                        String authToken = GoogleAuthUtil.getToken(mContext, mYouTubeAccount.getGoogleAccounts(),
                                "oauth2:" + TextUtils.join(" ", mScopes));
                        Log.e(TAG + " authtoken: ", "retrieved");

                        mYouTubeAccount.writeToAccount(authToken);
                        // Set only after the token is stored. On IO or auth errors it stays false,
                        // and mDelayExecute eventually stops and reports the fetch as failed.
                        mIsRefreshSuccess = true;

                    } catch (IOException |GoogleAuthException transientEx) {
                        // Network or server error, try later
                        transientEx.printStackTrace();
                    } catch (Exception e) {
                        // Any other exception is rethrown unchecked on the pool thread, and the
                        // flag stays false.
                        throw new RuntimeException(e);
                    }
                }
            });
    }

    @Override
    public void onTokensRetrieved(Tokens tokens) {
        // The tokens are written before the flag is set, so a poll that sees true finds them
        // already stored.
        mYouTubeAccount.writeToAccount(tokens);
        mIsRefreshSuccess = true;
    }

    /**
     * Names the service class in this package, and goes with every result sent to the left page.
     */
    private ComponentName getComponentName() {
        return new ComponentName(mContext.getPackageName(),
                "com.galdador.android.cps.youtube.YouTubeForLeftPageService");
    }

    /**
     * A result is dropped when there is no callback or the service is unbound, and held back while
     * profile data is still being gathered. Only a delivered result clears mIsRunning and every
     * pending watchdog.
     */
    private synchronized void setCallbackResult(boolean result, int dataUpdateCount) throws RemoteException {
        // A later held result overwrites an earlier one, so only the last is sent once the profile
        // is inserted.
        if (mIsGetAccountData) {
            mHeldResult = result;
            mHeldDataUpdateCount = dataUpdateCount;
        } else if (mDataProviderFetchResult != null && mServiceOnBind) {
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("DataUpdateCount", dataUpdateCount);
            Log.d(TAG, "DataUpdateCount:"+dataUpdateCount);
            mDataProviderFetchResult.completeDataFetch(result, getComponentName(), resultBundle);
            // Cleared only after completeDataFetch returns; if that call throws RemoteException,
            // the flag stays set until the watchdog runs.
            mIsRunning = false;
            mHandler.removeCallbacks(mCheckDeadlock);
            LOG.i(TAG, "setCallbackResult result: " + result);
        }
    }

    /**
     * Sets mIsGetAccountData on the calling thread before returning, so any result produced right
     * after it is held.
     */
    private void insertProfileDataToProvider() {
        // check account data from profile provider
        if (!ProfileProviderManager.Query(mContext, "googleplus", null)) {

            // Profile provider has no GOOGLE_PLUS account data! Insert account data.
            LOG.e(TAG, "Profile provider has no GOOGLE_PLUS account data!");
            //set the status of getting account data first
            mIsGetAccountData = true;

            final Bundle data = new Bundle();
            mProfileData = new ProfileData();
            // If a getter throws, the exception is logged and that field and the ones after it
            // stay unset; the insert still goes ahead.
            try {
                mProfileData.setSourceType("googleplus");
                mProfileData.setUserName(mYouTubeAccount.getUserName());
                mProfileData.setUserMail(mYouTubeAccount.getAccountName());
                mProfileData.setThumbnailUrl(mYouTubeAccount.getThumbnailUrl());
                mProfileData.setCoverUrl(mYouTubeAccount.getCoverUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

            data.putString("thumbnail", mProfileData.getThumbnailUrl());
            data.putString("cover", mProfileData.getCoverUrl());
            // The thumbnail is loaded on a pool thread, and the insert is then posted to the
            // Handler's thread.
            WorkRunnablePool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ProfileProviderManager.loadUserThumbnail(data, mProfileData);
                    mHandler.post(mInsertDataToProfileProvider);
                }
            });
        } else {
            LOG.i(TAG, "GOOGLE_PLUS account data already in Profile provider.");
        }
    }

    private Runnable mInsertDataToProfileProvider = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mInsertDataToProfileProvider");
            // Runs outside the lock; only the flag reset and delivery of the held result are
            // synchronized.
            mProfileData.insertProfileData(mContext);
            synchronized (YouTubeForLeftPageBinder.this) {
                //when getting account data is finished, reset the status
                mIsGetAccountData = false;
                if (mHeldResult != null) {
                    try {
                        // The flag is now false, so this call sends the held result if a callback
                        // exists and the service is bound.
                        setCallbackResult(mHeldResult, mHeldDataUpdateCount);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mHeldResult = null;
                }
            }
        }
    };

}
