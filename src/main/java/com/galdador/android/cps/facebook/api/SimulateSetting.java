/*
 * Provides a test screen that shows stored account data at start-up and offers four buttons. One
 * launches a login activity by action, one binds to a feed provider service and asks it to fetch,
 * and two read Facebook or Twitter rows from the local greenDAO store. Results are formatted into
 * text and handed to uiHandler by message code: 0 shows feedResult, while 1 and 2 append each
 * entry of mFeedlist. The service fetch polls every 500 ms until the binding connects. Its
 * completion callback then reads the newest row back from the content provider.
 */
package com.galdador.android.cps.facebook.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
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

import com.galdador.android.cps.SocialAccountManager;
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

public class SimulateSetting extends Activity {
	private final static String TAG = "SimulateSetting";
	
	/**
	 * Queried by newCallback after a successful fetch to read back the Facebook feed rows.
	 */
	private static final Uri SOCIALFEED_FACEBOOK_URI =
	        Uri.parse("content://com.galdador.android.cps.provider/leftpage/facebook");
	
	/**
	 * Implicit intent action for the login screen; whichever activity registers this action is the
	 * one launched.
	 */
	private static final String START_ACTION = "com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER";
	
	/** Whether or not we're bound to FacebookForLeftPageService. */
	private boolean mBound;
	/** Stored Facebook account data. */
	private SocialAccountManager mSocialAccountManager;
	Button buttonLogin;
	Button buttonFeed;
	Button buttonFacebookProvider;
	Button buttonTwitterProvider;
	TextView infoText;
    /**
     * Filled by the two local loaders and read by uiHandler cases 1 and 2; each provider button
     * clears it before loading.
     */
    List<Feed> mFeedlist = new ArrayList<Feed>();
    private IDataProviderFetch mLeftPageBinder = null;
    /**
     * Used only to schedule mDelayExecute, so onDestroy can cancel the pending poll through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Written by newCallback on the thread the service calls it on, and read by uiHandler case 0
     * on the activity's thread.
     */
    private String feedResult = "";

    /**
     * Created on the activity's thread during construction, so its messages run there, where
     * infoText may be updated.
     */
    Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				// Replaces the whole text, so an empty feedResult clears the screen.
				infoText.setText(feedResult);
				break;
			// Appends one block per Facebook feed. Each label names the CommonData column that
			// loadFacebookFeedFromLeftpageProvider copied the printed Feed field from.
			case 1:
			    for(int i=0;i<mFeedlist.size();i++){
			    	StringBuilder info = new StringBuilder();
			        info.append("Category").append(": ").append(mFeedlist.get(i).getSocialCategory()).append("\n");//category							
			        info.append("Provider").append(": ").append(mFeedlist.get(i).getProviderType()).append("\n");//provider
			        info.append("TitleID").append(": ").append(mFeedlist.get(i).getFeedId()).append("\n");//titleID
			        info.append("Title").append(": ").append(mFeedlist.get(i).getLinkTitle()).append("\n");//title
			        info.append("Content").append(": ").append(mFeedlist.get(i).getMessage()).append("\n");//content
			        info.append("MajorImage").append(": ").append(mFeedlist.get(i).getPictureUrl()).append("\n");//majorimage
			        info.append("ProviderIcon").append(": ").append(mFeedlist.get(i).getActions()).append("\n");//providericon
			        info.append("AuthorIcon").append(": ").append(mFeedlist.get(i).getFromUserThumbnail()).append("\n");//AuthorIcon
			        info.append("AuthorID").append(": ").append(mFeedlist.get(i).getFromUserId()).append("\n");//AuthorID
			        info.append("Author").append(": ").append(mFeedlist.get(i).getFromUserName()).append("\n");//Author
			        info.append("MajorTime").append(": ").append(mFeedlist.get(i).getCreatedTime()).append("\n");//majortime
			        info.append("MinorTime").append(": ").append(mFeedlist.get(i).getUpdatedTime()).append("\n");//minortime
			        info.append("ActionURI").append(": ").append(mFeedlist.get(i).getActionUri()).append("\n");//actionuri
			        info.append("Classification").append(": ").append(mFeedlist.get(i).getCategory()).append("\n");//classification
			        info.append("OriginalSource").append(": ").append(mFeedlist.get(i).getLink()).append("\n");//link
			        info.append("LocationInfo").append(": ").append(mFeedlist.get(i).getPlaceId()).append("\n");//locationinfo
			        info.append("========================================");
			        infoText.append(info.toString());	        
			    }
				break;
			// Twitter blocks leave out Title, OriginalSource and LocationInfo, the three fields
			// loadTwitterFeedFromLeftpageProvider does not copy.
			case 2:
			    for(int i=0;i<mFeedlist.size();i++){
			    	StringBuilder info = new StringBuilder();
			        info.append("Category").append(": ").append(mFeedlist.get(i).getSocialCategory()).append("\n");//category							
			        info.append("Provider").append(": ").append(mFeedlist.get(i).getProviderType()).append("\n");//provider
			        info.append("TitleID").append(": ").append(mFeedlist.get(i).getFeedId()).append("\n");//titleID
			        info.append("Content").append(": ").append(mFeedlist.get(i).getMessage()).append("\n");//content
			        info.append("MajorImage").append(": ").append(mFeedlist.get(i).getPictureUrl()).append("\n");//majorimage
			        info.append("ProviderIcon").append(": ").append(mFeedlist.get(i).getActions()).append("\n");//providericon
			        info.append("AuthorIcon").append(": ").append(mFeedlist.get(i).getFromUserThumbnail()).append("\n");//AuthorIcon
			        info.append("AuthorID").append(": ").append(mFeedlist.get(i).getFromUserId()).append("\n");//AuthorID
			        info.append("Author").append(": ").append(mFeedlist.get(i).getFromUserName()).append("\n");//Author
			        info.append("MajorTime").append(": ").append(mFeedlist.get(i).getCreatedTime()).append("\n");//majortime
			        info.append("MinorTime").append(": ").append(mFeedlist.get(i).getUpdatedTime()).append("\n");//minortime
			        info.append("ActionURI").append(": ").append(mFeedlist.get(i).getActionUri()).append("\n");//actionuri
			        info.append("Classification").append(": ").append(mFeedlist.get(i).getCategory()).append("\n");//classification
			        info.append("========================================");
			        infoText.append(info.toString());	        
			    }
				break;
			}			
		}
  
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView has to run before getPreferencesData, which writes into infoText.
		setContentView(R.layout.simulate_setting);
		findView();
		getPreferencesData();
	}
	
	/**
	 * Looks up the four buttons and the info view from the layout set in onCreate and attaches
	 * their click actions.
	 */
	private void findView(){
		buttonLogin = (Button) findViewById(R.id.buttonLogin);
		buttonFeed = (Button) findViewById(R.id.buttonFeed);
		buttonFacebookProvider = (Button) findViewById(R.id.buttonFacebookFeedProvider);
		buttonTwitterProvider = (Button) findViewById(R.id.buttonTwitterFeedProvider);
		infoText = (TextView) findViewById(R.id.info);
		
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFakeLoginActivity();//Demo full login flow, activity invoked
			}
		});
		
		buttonFeed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFeed();//Demo full feed flow, service invoked
			}
		});
		
		buttonFacebookProvider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing both the list and the text first keeps the appended blocks from piling
				// onto earlier results.
				mFeedlist.clear();
				infoText.setText("");
				loadFacebookFeedFromLeftpageProvider(mFeedlist);
			}
		});
		
		buttonTwitterProvider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFeedlist.clear();
				infoText.setText("");
				loadTwitterFeedFromLeftpageProvider(mFeedlist);
			}
		});
	}
	
	/**
	 * Reads the account bundle stored under the "fb_account_preferences" name and prints user id,
	 * name, mail, token and secret, one per line. A missing key prints as an empty line.
	 */
	private void getPreferencesData() {
	    mSocialAccountManager = new SocialAccountManager(
	            SimulateSetting.this, "fb_account_preferences");
		Bundle output = mSocialAccountManager.readFromAccount();	
	
		StringBuilder msg = new StringBuilder();		
			msg.append(output.getString("USER_ID", "")).append("\n")
	            .append(output.getString("USER_NAME", "")).append("\n")
	            .append(output.getString("USER_MAIL", "")).append("\n")
	            .append(output.getString("AUTH_TOKEN", "")).append("\n")
	            .append(output.getString("AUTH_SECRET", "")).append("\n");

	infoText.setText(msg.toString());
		
	}

	private void startFakeLoginActivity(){
		Intent intent = new Intent();		
		intent.setAction(START_ACTION);
		// Request code 502 comes back as requestCode in onActivityResult.
		startActivityForResult(intent, 502);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, requestCode+","+resultCode+","+data);
		// Shows whatever comes back, without checking the request code or the result code.
		infoText.setText("requestCode: "+requestCode
        				+"\nresultCode: "+resultCode+
        				"\ndata: "+data);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending poll stops mDelayExecute from rescheduling itself after the
		// activity is gone.
		mHandler.removeCallbacks(mDelayExecute);
		super.onDestroy();
	}
	
	/**
	 * Binds when not yet bound, then either fetches at once or starts polling. The connection is
	 * reported later through mLeftPageConnection, so a call made right after bindService takes the
	 * polling branch.
	 */
	private void getFeed(){
		if (!mBound) {
			Intent i = new Intent();
			// The explicit component plus the action address the service in the home package
			// directly.
			i.setClassName("com.galdador.android.home", "com.galdador.android.cps.facebook.FacebookForLeftPageService");
			i.setAction("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
			this.bindService(i, mLeftPageConnection, Context.BIND_AUTO_CREATE);
		}
		if (mBound) {
			executeAction();

		} else {
			// Example: if the service connects 700 ms after the click, mDelayExecute runs at 500
			// ms and reschedules because it is still unbound. It runs again at 1000 ms, when it
			// calls executeAction.
			mHandler.postDelayed(mDelayExecute, 500);
		}
	}
	
	/** Connection to the left page provider service. */
	private ServiceConnection mLeftPageConnection = new ServiceConnection() {
		// Wraps the binder as the fetch interface and sets mBound, which the pending poll checks
		// on its next run.
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected: " + className);
			mLeftPageBinder = IDataProviderFetch.Stub.asInterface(service);
			mBound = true;
			Log.i(TAG, "Bind: " + mBound + "\n" +  className + "\n" + service );
		}

		// Clearing the binder and the flag makes the next getFeed bind again.
		public void onServiceDisconnected(ComponentName className) {
			Log.v(TAG, "onServiceDisconnected ");
			mLeftPageBinder = null;
			mBound = false;
			Log.i(TAG, "Unbind!");
		}
	};
	
	/**
	 * Handed to the service in executeAction, which calls completeDataFetch when the fetch ends.
	 * Nothing is shown when succeeded is false.
	 */
	private IDataProviderFetchResult.Stub newCallback = new IDataProviderFetchResult.Stub() {
		
		@Override
		public void completeDataFetch(boolean succeeded, ComponentName service, Bundle extras)
				throws RemoteException {
			
			Log.d(TAG,"=========newCallback: ");
			Log.i(TAG, succeeded + "\n" 
					+ service + "\n"
					+ extras +"\n");
			
			if(succeeded){						
				    StringBuilder info = new StringBuilder();					        
					
				    // Rows come newest first by _created_time, and the try-with-resources closes
				    // the cursor on every exit.
				    try(Cursor c = SimulateSetting.this.getContentResolver().query(SOCIALFEED_FACEBOOK_URI,
						Feed.READ_PROJECTION_LEFTPAGE, null, null, "_created_time DESC");){
						   // Only the first, newest row is formatted, though the count line covers
						   // all rows. An empty result leaves info empty, so the screen is
						   // cleared.
						   if (c.moveToFirst()) {
								    info.append("count: "+c.getCount()+" feeds" + "\n");
								    // getColumnIndexOrThrow throws IllegalArgumentException if any
								    // of these display-name columns is missing, ending the
								    // callback before anything is shown.
								    int feed_id_index = c.getColumnIndexOrThrow("TitleID"); 
								    int provider_index = c.getColumnIndexOrThrow("Provider");
								    int category_index = c.getColumnIndexOrThrow("Classification");
								    int poster_id_index = c.getColumnIndexOrThrow("AuthorID"); 
								    int poster_name_index = c.getColumnIndexOrThrow("Author");
								    int thumbnail_index = c.getColumnIndexOrThrow("AuthorIcon");
								    int content_index = c.getColumnIndexOrThrow("Content");
								    int create_time_index = c.getColumnIndexOrThrow("MajorTime");
								    int update_time_index = c.getColumnIndexOrThrow("MinorTime");
								    int link_index = c.getColumnIndexOrThrow("OriginalSource");
								    int link_title_index = c.getColumnIndexOrThrow("Title");
								    int image_index = c.getColumnIndexOrThrow("MajorImage");
								    int locationInfo_index = c.getColumnIndexOrThrow("LocationInfo");
								    int action_uri_index = c.getColumnIndexOrThrow("ActionURI");
								    int social_category_index = c.getColumnIndexOrThrow("Category");
								    
								    
									// AuthorIcon and MajorImage are printed as their full stored
									// strings.
									String thumb_path = c.getString(thumbnail_index);
									 String[] thumbs = thumb_path.split(" ");
									 String image_path = "";
									 if(image_index!= -1) {
										 image_path = c.getString(image_index);
										 String[] images = image_path.split(" ");
									 }
								    // The two times are read as longs, and ProviderIcon is printed
								    // with no value.
								    info.append("Category: "+c.getString(social_category_index)+"\n")
								    	.append("Provider: "+c.getString(provider_index)+"\n")
								    	.append("TitleID: "+c.getString(feed_id_index)+"\n")
								    	.append("Title: "+c.getString(link_title_index)+"\n")
								    	.append("Content: "+c.getString(content_index)+"\n")
								    	.append("MajorImage: "+image_path+"\n")
								    	.append("ProviderIcon: "+"\n")
								    	.append("AuthorIcon: "+thumb_path+"\n")
								    	.append("AuthorID: "+c.getString(poster_id_index)+"\n")
									    .append("Author: "+c.getString(poster_name_index)+"\n")
									    .append("MajorTime: "+c.getLong(create_time_index)+"\n")
									    .append("MinorTime: "+c.getLong(update_time_index)+"\n")
									    .append("ActionURI: "+c.getString(action_uri_index)+"\n")
									    .append("Classification: "+c.getString(category_index)+"\n")
									    .append("OriginalSource: "+c.getString(link_index)+"\n")
									    .append("LocationInfo: "+c.getString(locationInfo_index)+"\n");
								   }
								   // Passing the text through the field and setInfo(0) means
								   // infoText is changed on uiHandler's thread, not on the binder
								   // thread running this callback.
								   feedResult = info.toString();						    
								   setInfo(0);	
					}					
			}
		}
		
	};// end newCallback;

	/**
	 * Reschedules itself with no limit for as long as the service stays unbound and the activity
	 * is not destroyed.
	 */
	private Runnable mDelayExecute = new Runnable() {
		@Override
		public void run() {
			LOG.d(TAG, "mDelayExecute");
			if (mBound) {
				executeAction();
			} else {
				mHandler.postDelayed(mDelayExecute, 500);
			}
		}
	};
	
	/**
	 * Relies on mBound, so mLeftPageBinder is set. Passes null as the first argument and
	 * newCallback as the result callback.
	 */
	private void executeAction() {
		try {
			mLeftPageBinder.invokeDataFetch(null, newCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches the provider only as "facebook" or "Facebook", so other casings are left out, and
	 * orders rows newest MajorTime first. Runs on the calling thread and appends to the mFeedlist
	 * field.
	 */
	private void loadFacebookFeedFromLeftpageProvider(List<Feed> feedlist){
		
		CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getApplicationContext());
		List<CommonData> datas = commonDataDao.queryBuilder()
				.whereOr(CommonDataDao.Properties.Provider.eq("facebook"),CommonDataDao.Properties.Provider.eq("Facebook"))
				.orderDesc(CommonDataDao.Properties.MajorTime)
				.list();
		for(int i=0;i<datas.size();i++){
			Feed feed = new Feed();
			// Field names differ between the two types: Category goes to socialCategory,
			// Classification to category, ProviderIcon to actions and TitleID to feedId.
			feed.setSocialCategory(datas.get(i).getCategory());//category
			feed.setProviderType(datas.get(i).getProvider()); 
			feed.setFeedId(datas.get(i).getTitleID());
			feed.setLinkTitle(datas.get(i).getTitle());//title
			feed.setMessage(datas.get(i).getContent());
			feed.setPictureUrl(datas.get(i).getMajorImage());
			feed.setActions(datas.get(i).getProviderIcon());
			feed.setFromUserThumbnail(datas.get(i).getAuthorIcon()); 
			feed.setFromUserId(datas.get(i).getAuthorID());
			feed.setFromUserName(datas.get(i).getAuthor());
			feed.setCreatedTime(datas.get(i).getMajorTime());
			feed.setUpdatedTime(datas.get(i).getMinorTime());
			feed.setActionUri(datas.get(i).getActionURI());
			feed.setCategory(datas.get(i).getClassification());//classification
			feed.setLink(datas.get(i).getOriginalSource());
			feed.setPlaceId(datas.get(i).getLocationInfo());
			mFeedlist.add(feed);
		} // end for loop
		// Code 1 makes uiHandler print the full Facebook field set.
		setInfo(1);	
	}
	
	/**
	 * Runs the same query as the Facebook loader for "twitter" or "Twitter". It copies all fields
	 * but Title, OriginalSource and LocationInfo.
	 */
	private void loadTwitterFeedFromLeftpageProvider(List<Feed> feedlist){
		
		CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getApplicationContext());
		List<CommonData> datas = commonDataDao.queryBuilder()
				.whereOr(CommonDataDao.Properties.Provider.eq("twitter"),CommonDataDao.Properties.Provider.eq("Twitter"))
				.orderDesc(CommonDataDao.Properties.MajorTime)
				.list();
		for(int i=0;i<datas.size();i++){
			Feed feed = new Feed();
			feed.setSocialCategory(datas.get(i).getCategory());// category
			feed.setProviderType(datas.get(i).getProvider()); 
			feed.setFeedId(datas.get(i).getTitleID());
			feed.setMessage(datas.get(i).getContent());
			feed.setPictureUrl(datas.get(i).getMajorImage());
			feed.setActions(datas.get(i).getProviderIcon());
			feed.setFromUserThumbnail(datas.get(i).getAuthorIcon()); 
			feed.setFromUserId(datas.get(i).getAuthorID());
			feed.setFromUserName(datas.get(i).getAuthor());
			feed.setCreatedTime(datas.get(i).getMajorTime());
			feed.setUpdatedTime(datas.get(i).getMinorTime());
			feed.setActionUri(datas.get(i).getActionURI());
			feed.setCategory(datas.get(i).getClassification());//classification			
			mFeedlist.add(feed);
		} // end for loop
		// Code 2 selects the shorter Twitter layout.
		setInfo(2);	
	}
	
	/**
	 * Removes only pending code-0 messages before sending. Example: if a code-0 update is still
	 * queued when setInfo(1) is called, that update is dropped, while queued code 1 or 2 messages
	 * are kept.
	 */
	public void setInfo(int uiAction) {
        uiHandler.removeMessages(0);
        Message message = new Message();
        message.what = uiAction;
        uiHandler.sendMessage(message);
     }
}
