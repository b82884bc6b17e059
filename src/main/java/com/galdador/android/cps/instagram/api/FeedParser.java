/*
 * Static helpers that copy fields from parts of an Instagram media item onto a Feed, or turn them
 * into counts and display strings. InstagramManager.getFeeds calls the user, caption, image and
 * count helpers for each item, and none of the helpers keeps state.
 */
package com.galdador.android.cps.instagram.api;

import android.util.Log;

import com.galdador.android.cps.provider.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedParser {
   private static final String TAG = "FeedParser";

   /**
    * A non-empty full_name wins; otherwise username is used, and a missing key gives an empty
    * string. Example: full_name "" and username "abc" set the name to "abc".
    */
   public static void parseUserJsonObject(Feed feed, JSONObject user){
      //User Profile
      feed.setFromUserId(user.optString("id", ""));
      Log.d(TAG, "full_name: "+user.optString("full_name", "")+" length: "+user.optString("full_name", "").length());
      if(!user.optString("full_name", "").equals("")){
         feed.setFromUserName(user.optString("full_name", ""));
      }else{
         Log.d(TAG, "username: "+user.optString("username", ""));
         feed.setFromUserName(user.optString("username", ""));
      }
      feed.setFromUserThumbnail(user.optString("profile_picture", ""));
   }

   public static void parseCaptionJsonObject(Feed feed,JSONObject caption){
      // getString throws when text is missing; the exception is logged and the title is left as it
      // was.
      try {
         if (caption.getString("text") != null) {
            //Caption
            feed.setLinkTitle(caption.getString("text"));
         } else {
            feed.setLinkTitle("");
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public static void parseImagesJsonObject(Feed feed, JSONObject images){
      // A JSONException from a missing url key is logged, and the picture URL is left unset.
      try {
         String image_url = "";
         //Images
         if (images.optJSONObject("standard_resolution") != null) {
            image_url = images.getJSONObject("standard_resolution").getString("url");
         } else if (images.optJSONObject("low_resolution") != null) {
            image_url = images.getJSONObject("low_resolution").getString("url");
         } else if (images.optJSONObject("thumbnail") != null) {
            image_url = images.getJSONObject("thumbnail").getString("url");
         } else {
            if(images != null){
               Log.d(TAG + " parseImagesJsonObject", images.toString());
            }
         }
         feed.setPictureUrl(image_url);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public static int parseLikesCommentsJsonObject(JSONObject jsonObject){
      int count = 0;
      // A null object or a missing count gives 0.
      if(jsonObject != null){
         count = jsonObject.optInt("count", 0);
      }
      return count;
   }

   public static String parseLocationJsonObject(Feed feed,JSONObject location){
      String address = "";
      //location
      if(location.toString() != "null"){
         // The whole location JSON text becomes the place id; the returned address is its location
         // field, or an empty string.
         feed.setPlaceId(location.toString());
         if(location.optString("location", "") != ""){
            address = location.optString("location", "");
         }
      }
      return address;
   }

   public static String parseTagsJsonObject(JSONArray jsonArray) throws JSONException{
      StringBuilder content = new StringBuilder("");
      //Tags
      if(jsonArray.length() > 0){
         // Example: ["a","b"] gives "#a #b ", with a trailing space; an empty array gives an empty
         // string.
         for(int i=0 ; i<jsonArray.length() ; i++){
            content.append("#");
            content.append(jsonArray.getString(i));
            content.append(" ");
         }
      }
      return content.toString();
   }

   public static String parseFriendsJsonObject(JSONArray jsonArray) throws JSONException{
      StringBuilder friends = new StringBuilder("");
      JSONObject friend = new JSONObject();
      //friends
      if(jsonArray.length() > 0){
         // Example: users named A and B give "w/ A, B"; an entry without user.full_name throws
         // JSONException to the caller.
         for(int i=0 ; i<jsonArray.length() ; i++){
            if(i==0){
               friends.append("w/ ");
            }else{
               friends.append(", ");
            }
            friend = jsonArray.getJSONObject(i);
            friends.append(friend.getJSONObject("user").getString("full_name"));
         }
      }
      return friends.toString();
   }


}
