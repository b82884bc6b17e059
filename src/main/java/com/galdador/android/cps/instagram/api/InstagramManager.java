/*
 * Fetches the signed-in user's Instagram feed and turns it into Feed objects. getFeeds builds a
 * users/self/feed request from the account's access token and the optional count and min_id in the
 * bundle. It runs the request with Apache HttpClient and parses each item through FeedParser,
 * skipping ids already in the list or already stored as a CommonData TitleID. The constructor also
 * records whether the Instagram app is installed; login does nothing and logout clears the stored
 * account.
 */
package com.galdador.android.cps.instagram.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.instagram.InstagramAccountManager;
import com.galdador.android.cps.provider.Feed;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.utils.LOG;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class extended by AbstractServiceManager and wrap Instagram APIs' operation.
 *
 */
public class InstagramManager extends AbstractServiceManager {
	private static final String TAG = "InstagramManager";
	private InstagramAccountManager mInstagramAccount;
	private static final String INSTAGRAM_DOMAIN = "https://api.instagram.com/v1/";
	/**
	 * Set once by the constructor, so later installs or removals are not seen by this instance.
	 */
	private boolean mInstagramInstalled = false;
	
	public InstagramManager(Context context) {
		super(context);
		mInstagramAccount = new InstagramAccountManager(context);
		updateInstagramInstalled();
	}

	@Override
	public void setAuthInfo() {
	}

	
	/**
	 * Login is not handled here, always returns 0.
	 */
	@Override
	public int login() {
		return 0;
	}

	/**
	 * Logout Instagram service by cleaning the stored account.
	 */
	@Override
	public int logout() {
		mInstagramAccount.cleanAccount();
		return 0;
	}

   @Override
   public int getSocialServiceType() {
      return Constants.SOCIAL_SERVICE_TYPE_INSTAGRAM;
   }

   @Override
   public String getSocialContentType() {
      return Constants.SOCIAL_CONTENT_TYPE_INSTAGRAM;
   }
	
   /**
    * [HTTPS]https://api.instagram.com/v1/
    * API
    * users/self/feed	See the authenticated user's feed.
    * users/<user-id>/	get other user's profile
    *
    * Returns -1 on success and 0 on failure.
    */
   
	public int getFeeds(List<Feed> feedList,Bundle parameters){
		LOG.d(TAG, "getFeeds("+feedList+", "+parameters+")\n");
		 HttpClient httpClient = new DefaultHttpClient();

	        StringBuilder buffer = new StringBuilder();
	        // The base URL can be replaced through the instagram.api.url system property.
	        buffer.append(System.getProperty("instagram.api.url", INSTAGRAM_DOMAIN)).append("users/self/feed");
	        //access token
	        buffer.append("?access_token=").append(mInstagramAccount.getAccessToken());
	        
	        //count
	        if(parameters.getString("count")!=null)
	           buffer.append("&count=").append(parameters.getString("count"));
	        if(parameters.getString("min_id")!=null)
	           buffer.append("&min_id=").append(parameters.getString("min_id"));
	        // Example: count 20, min_id X and token T give
	        // users/self/feed?access_token=T&count=20&min_id=X; action 200 sends only count.
	        HttpGet getfeed = new HttpGet(buffer.toString());
	        try {
	            // Blocks the calling thread until the response arrives.
	            HttpResponse response = httpClient.execute(getfeed);
	            HttpEntity resEntity = response.getEntity();
	            String strResult = EntityUtils.toString(resEntity);
	            JSONObject jsonResult = new JSONObject(strResult);
	            
	            JSONArray feeds = new JSONArray();
	            // A response without a data array throws JSONException, and the method returns 0.
	            feeds = jsonResult.getJSONArray("data");
	            
	            Log.d(TAG,"total: "+feeds.length());
	            for(int i=0 ; i<feeds.length() ; i++){
	               JSONObject data = feeds.optJSONObject(i);
	               Log.d(TAG,data.toString());
	               Feed feed = new Feed();
	               feed.setProviderType("Instagram");
	               feed.setSocialCategory("Social");

	              
	               //Image ID
	               feed.setFeedId(data.getString("id"));

	               // An item is skipped when its id is already in feedList or already stored in
	               // CommonData, so repeated fetches add only new feeds.
	               if(checkSameFeedId(feed.getFeedId(),feedList)){
	                  continue;
	               }
	               if(checkFeedInProvider(feed.getFeedId())){
	                  continue;
	               }

	               if(feed.getFeedId() == ""){
	                  continue;
	               }
	               feed.setLink(data.getString("link"));
	               feed.setCreatedTime(data.getLong("created_time"));

	               JSONObject user = data.getJSONObject("user");
	               FeedParser.parseUserJsonObject(feed, user);
	               JSONObject caption;

	               if(data.getString("caption") != "null"){
	                  caption = data.getJSONObject("caption");
	                  FeedParser.parseCaptionJsonObject(feed, caption);
	               }else{
	                  feed.setLinkTitle("");
	               }

	               JSONObject images = data.getJSONObject("images");
	               FeedParser.parseImagesJsonObject(feed, images);

	               //Likes
	               feed.setLikesCount(FeedParser.parseLikesCommentsJsonObject(data.getJSONObject("likes")));

	               //Comments
	               feed.setCommentsCount(FeedParser.parseLikesCommentsJsonObject(data.getJSONObject("comments")));

	               //Action Uri
	               feed.setActionUri(feed.getLink());
	               Log.d(TAG, feed.toString());
	               feedList.add(feed);
	            }
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	            return 0;
	        } catch (IOException e) {
	            e.printStackTrace();
	            return 0;
	        } catch (JSONException e) {
	           e.printStackTrace();
	           return 0;
	        } finally {
	           // Runs on success and on each caught failure, shutting down the client's
	           // connections.
	           httpClient.getConnectionManager().shutdown();
	        }
		return -1;
	}
	
	private void convertInformationToContent(Feed result, String friends, String address, String tags){
		// Joins the non-empty parts on new lines, with the address after "@ ". Example: friends
		// "w/ A", address "Park" and tags "#x " give "w/ A", "@ Park" and "#x " on three lines.
		StringBuilder content = new StringBuilder("");
		if(friends!=""){
			content.append(friends);
			content.append("\n");
		}
		if(address!=""){
			content.append("@ ");
			content.append(address);
			content.append("\n");
		}
		if(tags!=""){
			content.append(tags);
		}
		
		if(content.toString() != ""){
			LOG.d(TAG+" content", content.toString());
			result.setMessage(content.toString());
		}
	}


	private String parseToUriString(String link){
	   //URI
	   Uri uri = Uri.parse(link);
	   Intent insta = new Intent(Intent.ACTION_VIEW,uri);
	   if(mInstagramInstalled){
	      insta.setPackage("com.instagram.android");
	   }
	   return insta.toString();
	}
	
	private void updateInstagramInstalled(){
	   mInstagramInstalled = false;
	   try {
	       // getPackageInfo throws when the package is absent, and any exception here counts as
	       // not installed.
	       getContext().getPackageManager().getPackageInfo("com.instagram.android", 0);
	       Log.d(TAG, "Instagram app has installed.");
	       mInstagramInstalled = true;
	   } catch (Exception e) {
	       Log.d(TAG, "Instagram app isn't installed!");
	       mInstagramInstalled = false;
	   }
	}

   // checkSameFeedId
   private boolean checkSameFeedId(String feedId, List<Feed> feedlist) {
      boolean isSame = false;
      // Linear scan, so each item costs one pass over feedList.
      for (int i = 0; i < feedlist.size(); i++) {
         if (feedId.equals(feedlist.get(i).getFeedId())) {
            isSame = true;
            break;
         }
      }
      return isSame;
   }

   // checkFeedInProvider
   private boolean checkFeedInProvider(String feedId) {
      CommonDataDao feedDao = GreenDaoController.getCommonDataDaoInstance(getContext());
      // Counts rows whose TitleID equals the id, the same column the binder reads as the last feed
      // id.
      long count = feedDao.queryBuilder().where(CommonDataDao.Properties.TitleID.eq(feedId)).count();
      return count > 0;
   }
}
