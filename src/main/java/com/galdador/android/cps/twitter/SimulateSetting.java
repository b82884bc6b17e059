/*
 * A test screen that shows the stored Twitter account details and tries out three ways of getting
 * left-page feed data. The login button sends an implicit intent with the left-page setting action
 * and prints whatever result comes back. The feed button binds a fetch service, waits for the
 * connection, asks it to fetch, and on success reads the newest Twitter row from a content
 * provider. The two provider buttons query the shared left-page provider for Facebook or Twitter
 * rows into mFeedlist. Every path hands its text to uiHandler through setInfo, and the handler
 * reads feedResult or mFeedlist, so those fields must be filled before setInfo is called.
 */
package com.galdador.android.cps.twitter;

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

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.provider.Feed;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class SimulateSetting extends Activity {
	private static final String TAG = "SimulateSetting";
	private static final String START_ACTION = "com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER";
	private static final Uri SOCIALFEED_TWITTER_URI = Uri.parse("content://com.galdador.android.cps.twitter.provider/leftpage/twitter");
	Button buttonFacebookProvider;
	Button buttonTwitterProvider;
	Button buttonLogin,buttonFeed;
    TextView infoText;
    /**
     * Set only by mLeftPageConnection: true after onServiceConnected, false again after
     * onServiceDisconnected. Both getFeed and mDelayExecute check it before touching
     * mLeftPageBinder.
     */
    private boolean mBound;
    /**
     * Null until the service connects and null again after it disconnects, so executeAction may
     * only run while mBound is true.
     */
    private IDataProviderFetch mLeftPageBinder = null;
    private Handler mHandler = new Handler();
    private SocialAccountManager mSocialAccountManager;
	/**
	 * Written by newCallback and read by uiHandler case 0 when that message is handled.
	 */
	private String feedResult = "";
	/**
	 * Shared between the two provider loaders, which append to it, and uiHandler cases 1 and 2,
	 * which print it. The button listeners clear it before each load.
	 */
	List<Feed> mFeedlist = new ArrayList<Feed>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_simulate_setting);
        findView();
        // Must come after findView, because it writes into infoText, which findView assigns.
        getPreferencesData();
    }

    private void findView(){
    	
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonFeed = (Button) findViewById(R.id.buttonFeed);
        buttonFacebookProvider = (Button) findViewById(R.id.buttonFacebookFeedProvider);
        buttonTwitterProvider = (Button) findViewById(R.id.buttonTwitterFeedProvider);
        infoText = (TextView) findViewById(R.id.info);
        
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	startFakeLoginActivity();
            }
        });
        
        buttonFeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	getFeed();
            }
        });
        
        buttonFacebookProvider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The loaders only append, and handler case 1 appends to the text view. Clearing
            	// both first means the screen shows only this run's rows.
            	mFeedlist.clear();
            	infoText.setText("");
            	loadFacebookFeedFromLeftpageProvider(mFeedlist);
            }
        });
        
        buttonTwitterProvider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mFeedlist.clear();
            	infoText.setText("");
            	loadTwitterFeedFromLeftpageProvider(mFeedlist);
            }
        });
    }
    
    private void getPreferencesData(){
    	// Uses the same preference set name as TTLoginForLeftPageActivity. Each key that is
    	// missing from the bundle prints as an empty line, so the view always gets five lines.
    	mSocialAccountManager = new SocialAccountManager(this, "tt_account_preferences");
        Bundle AccountInfoBundle = mSocialAccountManager.readFromAccount();
		StringBuilder information = new StringBuilder();
    	information.append(AccountInfoBundle.getString("USER_ID", "")+"\n");
    	information.append(AccountInfoBundle.getString("USER_NAME", "")+"\n");
    	information.append(AccountInfoBundle.getString("USER_MAIL", "")+"\n");
    	information.append(AccountInfoBundle.getString("AUTH_TOKEN", "")+"\n");
    	information.append(AccountInfoBundle.getString("AUTH_SECRET", "")+"\n");
    	
    	infoText.setText(information.toString());
    }
    
    private void startFakeLoginActivity(){
    	Intent fakeIntent = new Intent();
    	fakeIntent.setAction(START_ACTION);
    	// The result arrives in onActivityResult with request code 502.
    	startActivityForResult(fakeIntent, 502);
    }
    
    /**
     * Prints any result as it is and does not filter on requestCode, so every activity this screen
     * starts for a result lands here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.i(TAG,requestCode +","+resultCode +","+data);
    	infoText.setText("requestCode: "+ requestCode+
    					 "\nresultCode: "+ resultCode+
    					 "\ndata: "+ data);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending poll so mDelayExecute does not run again after the activity is gone.
        mHandler.removeCallbacks(mDelayExecute);
        super.onDestroy();
    }
    
	/**
	 * bindService connects asynchronously, and onServiceConnected is delivered later on the main
	 * thread. On the first click mBound is therefore still false after the bind call, and the
	 * fetch goes through the 500 ms poll. Later clicks, while still bound, fetch at once.
	 */
	private void getFeed(){
    	if(!mBound){
    		Log.d(TAG,"get feed to connect service");
            Intent leftpageIntent = new Intent();
            leftpageIntent.setClassName("com.galdador.android.home", "com.galdador.android.cps.twitter.TwitterForLeftPageService");
            leftpageIntent.setAction("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
            bindService(leftpageIntent, mLeftPageConnection, Context.BIND_AUTO_CREATE);
    		
    	}
        if (mBound) {
            executeAction();
        } else {
            mHandler.postDelayed(mDelayExecute, 500);
        }		
	}
	
    /**
     * Polls every 500 ms until onServiceConnected sets mBound. It has no limit, so it keeps
     * rescheduling for as long as the service does not connect and the activity is not destroyed.
     */
    private Runnable mDelayExecute = new Runnable() {
        @Override
        public void run() {
        	LOG.d(TAG, "mDelayExecute");
            if (mBound)
                executeAction();
            else
                mHandler.postDelayed(mDelayExecute, 500);
        }
    };
    
    /**
     * Sends a null request bundle. The answer comes back through newCallback.completeDataFetch,
     * not as a return value. A RemoteException is only printed, so the screen stays unchanged in
     * that case.
     */
    private void executeAction() {
        try {
            mLeftPageBinder.invokeDataFetch(null, newCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mLeftPageConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            mLeftPageBinder = IDataProviderFetch.Stub.asInterface(service);
            mBound = true;
            Log.i(TAG, "Bind: "+String.valueOf(mBound)+"\n"+name+"\n"+service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	Log.v(TAG, "onServiceDisconnected ");
            // Clearing both fields makes the next getFeed bind again and poll instead of calling a
            // dead binder.
            mLeftPageBinder = null;
            mBound = false;
            Log.i(TAG, "Unbind!");
        }
    };
	
    
    /**
     * Receives the fetch outcome. arg0 is the success flag, and nothing happens when it is false.
     * On success it reads the provider newest first but prints only the first row, after a count
     * line. With 3 rows, for example, the text is "count: 3 feeds" followed by the fields of the
     * newest row. With no rows, feedResult becomes empty and the view is cleared.
     */
    private IDataProviderFetchResult.Stub newCallback = new IDataProviderFetchResult.Stub() {
		@Override
		public void completeDataFetch(boolean arg0, ComponentName arg1, Bundle arg2)
				throws RemoteException {
			Log.d(TAG,"=========newCallback: ");
			Log.i(TAG, arg0 + "\n" + arg1 + "\n" + arg2 + "\n");
			if(arg0){
				StringBuilder sb = new StringBuilder();
				Cursor c = getContentResolver().query(SOCIALFEED_TWITTER_URI, Feed.READ_PROJECTION_LEFTPAGE, null,null,"_created_time DESC");
				if(c!= null&&c.getCount()>0){
					sb.append("count: "+c.getCount()+" feeds\n");
					// A fresh cursor sits before the first row. The count check above guarantees
					// this move lands on a row.
					c.moveToNext();
					int feed_id_index = c.getColumnIndex("TitleID");
					int provider_index = c.getColumnIndex("Provider");
					int category_index = c.getColumnIndex("Classification");
					int poster_id_index = c.getColumnIndex("AuthorID");
					int poster_name_index = c.getColumnIndex("Author");
					int thumbnail_index = c.getColumnIndex("AuthorIcon");
					int content_index = c.getColumnIndex("Content");
					int create_time_index = c.getColumnIndex("MajorTime");
					int update_time_index = c.getColumnIndex("MinorTime");
					int link_index = c.getColumnIndex("OriginalSource");
					int link_title_index = c.getColumnIndex("Title");
					int image_index = c.getColumnIndex("MajorImage");
					int locationInfo_index = c.getColumnIndex("LocationInfo");
					int action_uri_index = c.getColumnIndex("ActionURI");
					int social_category_index = c.getColumnIndex("Category");
					String thumb_path = c.getString(thumbnail_index);
					thumb_path.split(" ");
					String image_path = "";
					// getColumnIndex returns -1 when the projection has no such column. In that
					// case image_path stays "" instead of being read.
					if(image_index!=-1){
						image_path = c.getString(image_index);
						image_path.split(" ");
					}
					sb.append("Category: "+c.getString(social_category_index)+"\n")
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
				// Assigned before setInfo(0), so the handler message finds the finished text.
				feedResult = sb.toString();
				if(c != null){
					c.close();
				}
			    // The message carries no data. The handler reads feedResult when it runs.
			    setInfo(0);
			}
		}
    };	
	
	 /**
	  * Created during activity construction, so it runs on the main thread's looper, and every
	  * infoText update goes through it. what 0 replaces the text with feedResult. what 1 appends
	  * each Facebook feed with all sixteen fields. what 2 appends each Twitter feed without Title,
	  * OriginalSource and LocationInfo, which the Twitter loader never fills.
	  */
	 Handler uiHandler = new Handler() {
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		        case 0:
		            infoText.setText(feedResult);
		            break;
		        case 1:
		            for(int i=0; i<mFeedlist.size(); i++){
		            	StringBuilder sb = new StringBuilder();
		            	sb.append("Category"+": "+mFeedlist.get(i).getSocialCategory()+"\n");
		            	sb.append("Provider"+": "+mFeedlist.get(i).getProviderType()+"\n");
		            	sb.append("TitleID"+": "+mFeedlist.get(i).getFeedId()+"\n");
		            	sb.append("Title"+": "+mFeedlist.get(i).getLinkTitle()+"\n");
		            	sb.append("Content"+": "+mFeedlist.get(i).getMessage()+"\n");
		            	sb.append("MajorImage"+": "+mFeedlist.get(i).getPictureUrl()+"\n");
		            	// The loaders store the ProviderIcon column in the feed's actions field,
		            	// so it is read back from there.
		            	sb.append("ProviderIcon"+": "+mFeedlist.get(i).getActions()+"\n");
		            	sb.append("AuthorIcon"+": "+mFeedlist.get(i).getFromUserThumbnail()+"\n");
		            	sb.append("AuthorID"+": "+mFeedlist.get(i).getFromUserId()+"\n");
		            	sb.append("Author"+": "+mFeedlist.get(i).getFromUserName()+"\n");
		            	sb.append("MajorTime"+": "+mFeedlist.get(i).getCreatedTime()+"\n");
		            	sb.append("MinorTime"+": "+mFeedlist.get(i).getUpdatedTime()+"\n");
		            	sb.append("ActionURI"+": "+mFeedlist.get(i).getActionUri()+"\n");
		            	sb.append("Classification"+": "+mFeedlist.get(i).getCategory()+"\n");
		            	sb.append("OriginalSource"+": "+mFeedlist.get(i).getLink()+"\n");
		            	sb.append("LocationInfo"+": "+mFeedlist.get(i).getPlaceId()+"\n");
		            	sb.append("========================================");
		            	infoText.append(sb.toString());
		            }
		            break;
		        case 2:
		        	for(int i=0; i<mFeedlist.size(); i++){
		            	StringBuilder sb = new StringBuilder();
		            	sb.append("Category"+": "+mFeedlist.get(i).getSocialCategory()+"\n");
		            	sb.append("Provider"+": "+mFeedlist.get(i).getProviderType()+"\n");
		            	sb.append("TitleID"+": "+mFeedlist.get(i).getFeedId()+"\n");
		            	sb.append("Content"+": "+mFeedlist.get(i).getMessage()+"\n");
		            	sb.append("MajorImage"+": "+mFeedlist.get(i).getPictureUrl()+"\n");
		            	sb.append("ProviderIcon"+": "+mFeedlist.get(i).getActions()+"\n");
		            	sb.append("AuthorIcon"+": "+mFeedlist.get(i).getFromUserThumbnail()+"\n");
		            	sb.append("AuthorID"+": "+mFeedlist.get(i).getFromUserId()+"\n");
		            	sb.append("Author"+": "+mFeedlist.get(i).getFromUserName()+"\n");
		            	sb.append("MajorTime"+": "+mFeedlist.get(i).getCreatedTime()+"\n");
		            	sb.append("MinorTime"+": "+mFeedlist.get(i).getUpdatedTime()+"\n");
		            	sb.append("ActionURI"+": "+mFeedlist.get(i).getActionUri()+"\n");
		            	sb.append("Classification"+": "+mFeedlist.get(i).getCategory()+"\n");
		            	sb.append("========================================");
		            	infoText.append(sb.toString());	            	
		            }
		            break;
		        }
		    }
	};	
	
	/**
	 * Matches both spellings of the provider name and sorts by MajorTime, newest first. The
	 * do/while walks every row into feedlist. setInfo(1) runs on the main thread after the loop,
	 * so the handler sees the full list. With zero rows it still posts and prints nothing.
	 */
	private void loadFacebookFeedFromLeftpageProvider(List<Feed> feedlist) {
		try {
			Cursor c = getContentResolver().query(Constants.LEFTPAGE_PROVIDER_URI, null,
					"Provider=? OR Provider=?", new String[] { "facebook",
							"Facebook" }, "MajorTime DESC");
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				do {
					Feed feed = new Feed();

					int category_index = c.getColumnIndex("Category");
					int provider_index = c.getColumnIndex("Provider");
					int title_id_index = c.getColumnIndex("TitleID");
					int title_index = c.getColumnIndex("Title");
					int content_index = c.getColumnIndex("Content");
					int major_image_index = c.getColumnIndex("MajorImage");
					int provider_icon_index = c.getColumnIndex("ProviderIcon");
					int author_icon_index = c.getColumnIndex("AuthorIcon");
					int author_id_index = c.getColumnIndex("AuthorID");
					int author_index = c.getColumnIndex("Author");
					int create_time_index = c.getColumnIndex("MajorTime");
					int minor_time_index = c.getColumnIndex("MinorTime");
					int action_uri_index = c.getColumnIndex("ActionURI");
					int classification_index = c.getColumnIndex("Classification");
					int link_index = c.getColumnIndex("OriginalSource");
					int place_id_index = c.getColumnIndex("LocationInfo");
					

					feed.setSocialCategory(c.getString(category_index));
					feed.setProviderType(c.getString(provider_index));
					feed.setFeedId(c.getString(title_id_index));
					feed.setLinkTitle(c.getString(title_index));
					feed.setMessage(c.getString(content_index));
					feed.setPictureUrl(c.getString(major_image_index));
					feed.setActions(c.getString(provider_icon_index));
					feed.setFromUserThumbnail(c.getString(author_icon_index));
					feed.setFromUserId(c.getString(author_id_index));
					feed.setFromUserName(c.getString(author_index));
					feed.setCreatedTime(c.getLong(create_time_index));
					feed.setUpdatedTime(c.getLong(minor_time_index));
					feed.setActionUri(c.getString(action_uri_index));
					feed.setCategory(c.getString(classification_index));
					feed.setLink(c.getString(link_index));
					feed.setPlaceId(c.getString(place_id_index));
					
					feedlist.add(feed);
				} while (c.moveToNext());
			}

			// When the query returns null, no rows are read and setInfo still runs. The close that
			// follows raises the NullPointerException that the catch logs as a missing provider.
			setInfo(1);
			c.close();
		} catch (NullPointerException e) {
			Log.w(TAG,"LeftPage Provider not found!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as the Facebook loader, but reads 13 columns: it leaves out Title, OriginalSource
	 * and LocationInfo. It posts message 2, whose printout leaves out those fields to match.
	 */
	private void loadTwitterFeedFromLeftpageProvider(List<Feed> feedlist) {
		try {
			Cursor c = getContentResolver().query(Constants.LEFTPAGE_PROVIDER_URI, null,
					"Provider=? OR Provider=?",new String[] { "twitter",
							"Twitter" }, "MajorTime DESC");
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				do {
					Feed feed = new Feed();

					int category_index = c.getColumnIndex("Category");
					int provider_index = c.getColumnIndex("Provider");
					int title_id_index = c.getColumnIndex("TitleID");
					int content_index = c.getColumnIndex("Content");
					int major_image_index = c.getColumnIndex("MajorImage");
					int provider_icon_index = c.getColumnIndex("ProviderIcon");
					int author_icon_index = c.getColumnIndex("AuthorIcon");
					int author_id_index = c.getColumnIndex("AuthorID");
					int author_index = c.getColumnIndex("Author");
					int create_time_index = c.getColumnIndex("MajorTime");
					int minor_time_index = c.getColumnIndex("MinorTime");
					int action_uri_index = c.getColumnIndex("ActionURI");
					int classification_index = c.getColumnIndex("Classification");
					
					
					feed.setSocialCategory(c.getString(category_index));
					feed.setProviderType(c.getString(provider_index));
					feed.setFeedId(c.getString(title_id_index));
					feed.setMessage(c.getString(content_index));
					feed.setPictureUrl(c.getString(major_image_index));
					feed.setActions(c.getString(provider_icon_index));
					feed.setFromUserThumbnail(c.getString(author_icon_index));
					feed.setFromUserId(c.getString(author_id_index));
					feed.setFromUserName(c.getString(author_index));
					feed.setCreatedTime(c.getLong(create_time_index));
					feed.setUpdatedTime(c.getLong(minor_time_index));
					feed.setActionUri(c.getString(action_uri_index));
					feed.setCategory(c.getString(classification_index));
					feedlist.add(feed);

				} while (c.moveToNext());
			}

			setInfo(2);
			c.close();
		} catch (NullPointerException e) {
			Log.w(TAG,"LeftPage Provider not found!");
			e.printStackTrace();
		}
	}
	    
    /**
     * Only queued what-0 messages are removed, and those read feedResult when handled. A dropped
     * one would have shown the same text as the new one, so nothing is lost. Messages 1 and 2 are
     * never removed.
     */
    public void setInfo(int uiAction){
    	uiHandler.removeMessages(0);
        Message msg = new Message();
        msg.what = uiAction;
        uiHandler.sendMessage(msg);
	}
}
