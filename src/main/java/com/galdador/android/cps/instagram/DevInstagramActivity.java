/*
 * Developer screen that drives the Instagram account and feed flow by hand through four buttons.
 * Login starts the settings action for a result; on success it shows the account fields that
 * InstagramAccountManager has stored. Setting shows those fields and then deletes the Instagram
 * rows from the feed table. Feed binds to the provider service and, once the connection callback
 * sets mBound, asks it to fetch through the binder, checking again every 500 ms until bound. Load
 * queries the greenDAO CommonData table for Instagram rows, newest first, copies them into Feed
 * objects and posts message 0 so uiHandler appends each one to the text view.
 */
package com.galdador.android.cps.instagram;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdador.android.cps.provider.Feed;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class DevInstagramActivity extends Activity {
    private static final String TAG = "DevYouTubeActivity";
    private static final String START_ACTION = "com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER";
    /**
     * Request code for the login activity; onActivityResult acts only on this value and ignores
     * any other request code.
     */
    private static final int REQ_OAUTH = 502;

    Button buttonLogin, buttonFeed, buttonSetting, buttonLoad;
    TextView infoText;
    private InstagramAccountManager mInstagramAccount;
    
    /**
     * Filled by loadInstagramFeedFromLeftpageProvider and read by uiHandler, both on the main
     * thread; the Load button clears it before each load so rows are not listed twice.
     */
    List<Feed> mFeedlist = new ArrayList<Feed>();
    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the
     * activity's main thread, so handleMessage may touch infoText.
     */
    Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Builds one labelled block per feed, using the provider's column names as
                    // labels; for example ProviderIcon prints getActions() because the load step
                    // copied the ProviderIcon column into the actions field.
                    for(int i=0; i<mFeedlist.size(); i++){
                        StringBuilder sbData = new StringBuilder();
                        sbData.append("Category").append(": ").append(mFeedlist.get(i).getSocialCategory()).append("\n");
                        sbData.append("Provider").append(": ").append(mFeedlist.get(i).getProviderType()).append("\n");
                        sbData.append("TitleID").append(": ").append(mFeedlist.get(i).getFeedId()).append("\n");
                        sbData.append("Title").append(": ").append(mFeedlist.get(i).getLinkTitle()).append("\n");
                        sbData.append("MajorImage").append(": ").append(mFeedlist.get(i).getPictureUrl()).append("\n");
                        sbData.append("ProviderIcon").append(": ").append(mFeedlist.get(i).getActions()).append("\n");
                        sbData.append("AuthorIcon").append(": ").append(mFeedlist.get(i).getFromUserThumbnail()).append("\n");
                        sbData.append("AuthorID").append(": ").append(mFeedlist.get(i).getFromUserId()).append("\n");
                        sbData.append("Author").append(": ").append(mFeedlist.get(i).getFromUserName()).append("\n");
                        sbData.append("MajorTime").append(": ").append(mFeedlist.get(i).getCreatedTime()).append("\n");
                        sbData.append("ActionURI").append(": ").append(mFeedlist.get(i).getActionUri()).append("\n");
                        sbData.append("========================================").append("\n");
                        // Appends rather than replacing, so the blocks build up one after another;
                        // Load empties the view first.
                        infoText.append(sbData.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simulate_setting);
        
        // Must run after setContentView, because findViewById looks views up in the layout set
        // there.
        findView();
        
        // Created before any click can happen, since the Setting and Login paths read from it.
        mInstagramAccount = new InstagramAccountManager(this);
    }

    private void findView() {
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonFeed = (Button) findViewById(R.id.buttonFeed);
        buttonSetting = (Button) findViewById(R.id.buttonSetting);
        buttonLoad = (Button) findViewById(R.id.buttonLoad);
        infoText = (TextView) findViewById(R.id.info);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) { 
                // Runs on a new thread instead of the click's main thread.
                new Thread() {
                    public void run() {
                       loginAuth();
                    }
                }.start();
            }
        });
        
        buttonFeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getFeed runs on a worker thread; its retries still land on the main thread
                // because mHandler belongs to the thread that built the activity.
                new Thread() {
                    public void run() {
                        getFeed();
                    }
                }.start();
            }
        });

        buttonSetting.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) { 
                // Shows the stored account first, then deletes only the Instagram feed rows; the
                // account preferences stay, unlike cleanAccount, which clears both.
                dealWithResult();
                mInstagramAccount.clearProvider();
            }
        });
        
        buttonLoad.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) { 
                infoText.setText("");
                mFeedlist.clear();
                // The list passed in is mFeedlist itself, which the method also fills directly, so
                // both names refer to the same list here.
                loadInstagramFeedFromLeftpageProvider(mFeedlist);
            }
        });
    }
    
    private void loginAuth(){
        Intent startIntent = new Intent();
        startIntent.setAction(START_ACTION);
        startActivityForResult(startIntent, REQ_OAUTH); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_OAUTH) {
            // RESULT_OK shows the stored account; any other result code, including a cancel, shows
            // the refused toast.
            if (resultCode == RESULT_OK) {
                dealWithResult();
            } else {
                Toast.makeText(this, R.string.refused_message, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Reads every field fresh from the preferences; missing values show as empty strings and a
     * missing create time as 0.
     */
    private void dealWithResult(){
        // Show info
        infoText.setText(
                "account name: " + mInstagramAccount.getAccountName() + "\n"
                + "access token: " + mInstagramAccount.getAccessToken() + "\n"
                + "user id: " + mInstagramAccount.getUserId() + "\n"
                + "user name: " + mInstagramAccount.getUserName() + "\n"
                + "user thumbnail: " + mInstagramAccount.getUserThumbnail() + "\n"
                + "user bio: " + mInstagramAccount.getUserBio() + "\n"
                + "create time: " + mInstagramAccount.getCreateTime());
        // The access token is not written to the log
        Log.i(TAG, "account name: " + mInstagramAccount.getAccountName() + "\n"
                + "access token: " + (mInstagramAccount.getAccessToken().equals("") ? "" : "<hidden>") + "\n"
                + "user id: " + mInstagramAccount.getUserId() + "\n"
                + "user name: " + mInstagramAccount.getUserName() + "\n"
                + "user thumbnail: " + mInstagramAccount.getUserThumbnail() + "\n"
                + "user bio: " + mInstagramAccount.getUserBio() + "\n"
                + "create time: " + mInstagramAccount.getCreateTime());
    }
    
    /******** Leftpage Provider ********/
    private boolean mBound;
    /**
     * Set in onServiceConnected and cleared on disconnect; executeAction is only reached while
     * mBound is true.
     */
    private IDataProviderFetch mLeftPageBinder = null;
    
    /**
     * Built on the main thread together with the activity, so runnables posted to it from the
     * worker thread run on the main thread.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Binding is asynchronous, so on the first click mBound is still false right after
     * bindService. For example: the first click requests the bind and posts mDelayExecute for 500
     * ms, and a later run, after onServiceConnected, calls executeAction. When already bound, the
     * fetch runs at once on the worker thread.
     */
    private void getFeed(){
        if (!mBound) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("com.galdador.android.home",
                    "com.galdador.android.cps.instagram.InstagramForLeftPageService");
            serviceIntent.setAction("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
            // BIND_AUTO_CREATE starts the service if it is not already running.
            bindService(serviceIntent, mLeftPageConnection, BIND_AUTO_CREATE); // Auto
                                                                         // Create
        }
        if (mBound) {
            executeAction();
        }
        else{
            mHandler.postDelayed(mDelayExecute, 500);
        }
    }

    private ServiceConnection mLeftPageConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);

            // Wraps the raw IBinder in the AIDL interface: a proxy for another process, or the
            // local object when the service is in this process.
            mLeftPageBinder = IDataProviderFetch.Stub.asInterface(service);
            mBound = true;
            Log.i(TAG, "Bind: " + mBound + "\n" + name + "\n" + service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "onServiceDisconnected ");
            // Runs when the service's process goes away; clearing both fields makes the next
            // getFeed call bind again.
            mLeftPageBinder = null;
            mBound = false;
            Log.i(TAG, "Unbind!");
        }

    };

    
    /**
     * Passed to the service with each fetch, which reports the outcome through completeDataFetch;
     * here it only logs. Calls from another process arrive on a binder thread, so UI work added
     * here would need to go through uiHandler.
     */
    private IDataProviderFetchResult.Stub newCallback = new IDataProviderFetchResult.Stub() {

        @Override
        public void completeDataFetch(boolean success, ComponentName target,
                Bundle param) throws RemoteException {
            Log.d(TAG, "=========newCallback: ");
            Log.i(TAG, success + "\n" + target + "\n" + param + "\n");
        }

    };
    
    private void executeAction() {
        try {
            // The result does not come back as a return value; it arrives later through
            // newCallback. A RemoteException is printed and that request is not retried.
            mLeftPageBinder.invokeDataFetch(null, newCallback);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Reposts itself every 500 ms for as long as mBound stays false, and stops after running
     * executeAction once bound.
     */
    private Runnable mDelayExecute = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mDelayExecute");
            if (mBound) {
                executeAction();
            } else
                mHandler.postDelayed(mDelayExecute, 500);
        }
    };
    /**********************************/
    
    // Open a fixed Instagram post in the Instagram app.
    private void openFeedByInstagramApp() {
        Uri uri = Uri.parse("https://instagram.com/p/2LTnPYvJd-/");
        Intent igIntent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the view intent to that one app, so no other handler is offered.
        igIntent.setPackage("com.instagram.android");
        startActivity(igIntent);
    }

    // Load Instagram feeds from LeftPage Provider.
    private void loadInstagramFeedFromLeftpageProvider(List<Feed> feedlist) {
        CommonDataDao mFeedDao = GreenDaoController.getCommonDataDaoInstance(getApplicationContext());

        final List<CommonData> datas;
        // Matches the provider names "instagram" and "Instagram" exactly, so another casing such
        // as "INSTAGRAM" is not returned. The query runs synchronously on the calling thread, here
        // the main thread.
        datas = mFeedDao.queryBuilder()
                .whereOr(CommonDataDao.Properties.Provider.eq("instagram"),
                         CommonDataDao.Properties.Provider.eq("Instagram"))
                .orderDesc(CommonDataDao.Properties.MajorTime).list();

        // Copies columns into Feed fields in the same pairing that uiHandler prints back: TitleID
        // into feedId, MajorTime into createdTime, ProviderIcon into actions.
        for (int i = 0; i < datas.size(); i++) {
            Feed feed = new Feed();
            feed.setSocialCategory(datas.get(i).getCategory());
            feed.setProviderType(datas.get(i).getProvider());
            feed.setFeedId(datas.get(i).getTitleID());
            feed.setLinkTitle(datas.get(i).getTitle());
            feed.setPictureUrl(datas.get(i).getMajorImage());
            feed.setActions(datas.get(i).getProviderIcon());
            feed.setFromUserThumbnail(datas.get(i).getAuthorIcon());
            feed.setFromUserId(datas.get(i).getAuthorID());
            feed.setFromUserName(datas.get(i).getAuthor());
            feed.setCreatedTime(datas.get(i).getMajorTime());
            feed.setActionUri(datas.get(i).getActionURI());
            mFeedlist.add(feed);
        }
        
        // Message 0 shows the loaded feeds
        this.setInfo(0);
    }
    
    /**
     * Removes any pending message 0, whatever the UI argument is, before sending; two quick loads
     * therefore redraw through one pending message 0 instead of queueing two.
     */
    public void setInfo(int UI){
        uiHandler.removeMessages(0);
        Message msg = new Message();
        msg.what = UI;
        uiHandler.sendMessage(msg);
    }
}
