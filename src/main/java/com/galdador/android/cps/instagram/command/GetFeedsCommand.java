/*
 * Fetches feeds through InstagramManager, turns each feed into a CommonData row, stores the rows
 * with greenDAO and then reports the outcome to the fetch-result callback. The constructor keeps
 * the manager, the request Bundle and the callback, and execute() drives the whole run. getFeeds
 * fills a fresh list, insertDataToLeftPageProvider writes that list and raises mInsertFailed on
 * any exception, and execute() reads the flag when it builds the result Bundle. Because the flag
 * is instance state shared by the two methods, execute() must clear it before each insert.
 */
package com.galdador.android.cps.instagram.command;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.instagram.api.InstagramManager;
import com.galdador.android.cps.provider.Feed;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GetFeedsCommand implements Command {
    private static final String TAG = "GetFeedsCommand";

    private InstagramManager mInstagramManager;
    private IDataProviderFetchResult mCallback;
    private Bundle mParams;
    private String mCommandId = "";
    /**
     * Set only by insertDataToLeftPageProvider when the write throws; execute() reads it to zero
     * the result code and the update count.
     */
    private boolean mInsertFailed = false;

    public GetFeedsCommand(InstagramManager adapter, Bundle params,
                                  IDataProviderFetchResult callback) {
        mInstagramManager = adapter;
        mParams = params;
        mCallback = callback;
        if(params.getString("COMMAND_ID","")!="") 
            mCommandId = params.getString("COMMAND_ID");
    }

    @Override
    public long getRequestId() throws RemoteException {
        // Every instance reports the same request id, 0.
        return 0;
    }

    @Override
    public boolean isExecutable() {
    	return true;
    }
    
    @Override
    public void execute() throws RemoteException {
        long commandStart = System.currentTimeMillis();
        Bundle commandResult = new Bundle();
        commandResult.putString("COMMAND_ID", mCommandId);
        
        if(!isExecutable()) {
        	commandResult.putInt("RESULT_CODE", 0);
        	mCallback.completeDataFetch(false, getComponentName(), commandResult);
        } else {
	        List<Feed> temp_instagram_feeds = new ArrayList<Feed>();
	        // getFeeds appends into the list passed in and returns a code; that code is reported
	        // unchanged unless the insert fails.
	        int result = mInstagramManager.getFeeds(temp_instagram_feeds, mParams);
			LOG.d(TAG, "complete refreshed, Feeds result["+temp_instagram_feeds.size()+"]:"+temp_instagram_feeds);
	        
			// Cleared here because the field outlives a single run; without this, a failure from
			// an earlier execute() would mark this run failed too.
			mInsertFailed = false;
			// An empty list skips the database entirely, so the run still reports success, with
			// DataUpdateCount 0.
			if(temp_instagram_feeds.size()>0){
				insertDataToLeftPageProvider(temp_instagram_feeds);
			}else{
				LOG.i(TAG,"No feed need to insert Launcher Provider!");
			}
			long cost = System.currentTimeMillis() - commandStart;
			LOG.d(TAG, "Get feeds complete! cost " + cost + " ms");
	
			// Example: 12 feeds and a clean insert give RESULT_CODE = result, DataUpdateCount = 12
			// and success true; if the insert threw, both numbers become 0 and success is false.
			commandResult.putInt("RESULT_CODE", mInsertFailed ? 0 : result);
			commandResult.putInt("DataUpdateCount", mInsertFailed ? 0 : temp_instagram_feeds.size());
			mCallback.completeDataFetch(!mInsertFailed, getComponentName(), commandResult);
        }
        
    }
    
    public void insertDataToLeftPageProvider(List<Feed> instagram_feeds) {
		LOG.i(TAG, "Prepare insert to LeftPage Provider feeds: "+instagram_feeds.size());
		long providerInsertTimeStart = System.currentTimeMillis();
		
		CommonData[] dbCommonDatas = new CommonData[instagram_feeds.size()];
		for(int i=0; i<instagram_feeds.size(); i++){
			CommonData commonData = new CommonData();
			
			// The created time is treated as seconds and scaled to milliseconds, so 1500 becomes
			// 1500000; the long literal keeps the product in long arithmetic.
			long msTime = instagram_feeds.get(i).getCreatedTime()*1000L;
			commonData.setCategory(instagram_feeds.get(i).getSocialCategory());
			commonData.setProvider(instagram_feeds.get(i).getProviderType());
			commonData.setTitleID(instagram_feeds.get(i).getFeedId());
			commonData.setTitle(instagram_feeds.get(i).getLinkTitle());
			commonData.setMajorImage(instagram_feeds.get(i).getPictureUrl());
			commonData.setProviderIcon("res://com.galdador.android.leftpage.instagram:drawable/ic_lpage_panel_logo_instagram");
			commonData.setAuthorIcon(instagram_feeds.get(i).getFromUserThumbnail());
			commonData.setAuthorID(instagram_feeds.get(i).getFromUserId());
			commonData.setAuthor(instagram_feeds.get(i).getFromUserName());
			commonData.setMajorTime(msTime);
			commonData.setActionURI(instagram_feeds.get(i).getActionUri());
			// Every new row starts as neither bookmarked nor deleted.
			commonData.setBookmarked(false);
			commonData.setDeletedB(false);
			
			dbCommonDatas[i] = commonData;
		}

		// Any insert failure is printed and recorded, so execute() reports failure to the
		// callback.
		try {
			CommonDataDao commonDao = GreenDaoController
					.getCommonDataDaoInstance(mInstagramManager.getContext());
			// All rows go to the database in a single insertInTx call, in list order.
			commonDao.insertInTx(dbCommonDatas);
			LOG.i(TAG, "Success! Insert feeds: mInstagramManager");
			long providerInsertTimeEnd = System.currentTimeMillis();
			LOG.d(TAG, "Cost "
					+ (providerInsertTimeEnd - providerInsertTimeStart)
					+ " ms in insert to provider");
		} catch (Exception e) {
			mInsertFailed = true;
			e.printStackTrace();
		}
	}
    
    /**
     * Builds a new ComponentName on each call, always naming the same service, and execute()
     * passes it with each callback.
     */
    private ComponentName getComponentName() {
        return new ComponentName("com.galdador.android.home",
                "com.galdador.android.cps.instagram.InstagramForLeftPageService");
    }
}
