/*
 * Static entry points that turn launcher events into analytics hits for up to two back ends,
 * chosen by bit flags: the Analytics manager and a Google Analytics Tracker. Every sending path
 * first returns early when isLogEnable reports a monkey test run. Both back ends are created
 * lazily on first use and kept in static fields shared by all methods. The writeGoogle methods
 * send screen views, timings and timed events straight to the tracker. The writeEvent overloads go
 * through sendEventToServer, which builds the event name from the tag.
 */
package com.galdador.android.utils;

import android.app.ActivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.galdador.analytics.Analytics;
import com.galdador.analytics.AnalyticsManager;
import com.galdador.analytics.Event;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.internal.GsonUriSerializer;
import com.galdador.android.workspacegenerator.WorkspaceBackup;
import com.android.launcher3.Features;
import com.android.launcher3.LauncherAppState;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AnalyticsWrapper {
    
    public static long trackLeftPageStayTime = 0;
    public static long trackLeftPageScrollTime = 0;
    public static long trackLeftPageInvokeDataTime = 0;
    
    /**
     * Bit flags for sendEventToServer; DEFAULT_SERVER 0x1111 has both the 0x01 and 0x10 bits set,
     * so it reaches both back ends.
     */
    private static final int SEND_TO_ACER = 0x01;
    private static final int SEND_TO_GOOGLE = 0x10;
    private static final int DEFAULT_SERVER = 0x1111;
    
    private static Analytics manager;
    private static Tracker analyticsTrackers;
    
    /**
     * Verbose logging switch; it is only set here, so the Log.v blocks below don't run.
     */
    private static boolean isLog = false;
    private static String TAG = AnalyticsWrapper.class.getSimpleName();

	/**
	 * A null commonData sends nothing. For Promotion and News categories the Analytics manager
	 * gets the whole object as JSON, built on a WorkRunnablePool thread. Other categories send
	 * only getProvider(). Google always gets getProvider(), sent on the calling thread.
	 */
	public static void writeEvent(final CommonData commonData, final AnalyticsTag tag) {
		if(commonData != null) {
			if(isVaildCategoryToAnalyze(commonData)) {
			    WorkRunnablePool.getInstance().execute(new Runnable() {
                    public void run() {
                        String temp = commonData.getContent();
                        // Content is cleared so the JSON leaves it out, and is put back after the
                        // send.
                        commonData.setContent("");
                        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new GsonUriSerializer()).create();
                        String data = gson.toJson(commonData);
                        AnalyticsWrapper.sendEventToServer(SEND_TO_ACER, data, tag);
                        commonData.setContent(temp);
                    }
                });
			} else {
				sendEventToServer(SEND_TO_ACER, commonData.getProvider(), tag);
			}
			sendEventToServer(SEND_TO_GOOGLE, commonData.getProvider(), tag);
		}
	}

	/**
	 * Builds the same JSON as the worker in writeEvent, but on the caller's thread. A null
	 * argument throws NullPointerException at getContent.
	 */
	public static String CommonData2Json(final CommonData commonData){
		String temp = commonData.getContent();
		commonData.setContent("");
		Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new GsonUriSerializer()).create();
		String data = gson.toJson(commonData);
		commonData.setContent(temp);
		return data;
	}
	
	/**
	 * Returns false without sending during a monkey run. Otherwise it sends the whole backup as
	 * JSON, only to the Analytics manager, and returns true even when that path is skipped because
	 * Features.Nidus is off.
	 */
	public static boolean writeEvent(final WorkspaceBackup workspaceBackup, final AnalyticsTag tag) {
	    boolean isSuccess = false;
	    if(!isLogEnable()) return isSuccess;
	    isSuccess = true;
	    
	    Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new GsonUriSerializer()).create();
        String data = gson.toJson(workspaceBackup);
        sendEventToServer(SEND_TO_ACER, data, tag);
        return isSuccess;
    }

	/**
	 * DEFAULT_SERVER sends to both back ends.
	 */
	public static void writeEvent(final String data, final AnalyticsTag tag) {
		sendEventToServer(data, tag);
	}
    
    private static boolean isLogEnable(){
    	
    	return !ActivityManager.isUserAMonkey();
    }
    
	/**
	 * Compares the category by enum constant name; a null category throws NullPointerException.
	 */
	private static boolean isVaildCategoryToAnalyze(CommonData commonData) {
		return commonData.getCategory().equals(CommonData.Category.Promotion.name()) ||
			   commonData.getCategory().equals(CommonData.Category.News.name());
	}
		
	public static void writeGoogleScreenViewEvent(String screenName) {
		
		if(!isLogEnable()) return;
		
		if(null == analyticsTrackers) {
			// The tracker is fetched once and cached in the static field that every method here
			// shares.
			analyticsTrackers = GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP);
		}
 		
		if(isLog) {
			StringBuilder sb = new StringBuilder();
 			sb.append("ScreenView Builder: ScreenName:").append(screenName);
			Log.v(TAG, sb.toString());
		}

		// The screen name is set on the tracker itself, so later hits from the same tracker carry
		// it too.
		analyticsTrackers.setScreenName(screenName);
		
		// Custom dimension 1 is the device model and 2 the product name; every Google hit sent
		// from this class carries the same pair.
		analyticsTrackers.send(new HitBuilders.ScreenViewBuilder()
				.setCustomDimension(1,  Build.MODEL)
				.setCustomDimension(2,  Build.PRODUCT)
					.build());		
	}
	
	public static void writeGoogleScreenViewTrackerTime(String category, String name, long value) {

		if(!isLogEnable()) return;
		
		if(null == analyticsTrackers) {
			analyticsTrackers = GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP);
		}
		
		if(isLog) {
			StringBuilder sb = new StringBuilder();
 			sb.append("Timer Builder: ");
			sb.append("Category:").append(category).append(" Action:").append(name).append(" Value:").append(value / 1000);
 			Log.v(TAG, sb.toString());
 		}
		
		// Values are milliseconds. Anything at or below zero, or above 7,200,000 ms (two hours),
		// is dropped. The rest is sent in whole seconds, so 95,500 ms becomes 95.
		if(value > 7200000 || value <= 0) return;
		
		analyticsTrackers.send(new HitBuilders.TimingBuilder()
				.setCustomDimension(1,  Build.MODEL)
				.setCustomDimension(2,  Build.PRODUCT)
				.setCustomMetric(1, value / 1000)
				.setValue(value / 1000)
				.setCategory(category)
				.setVariable(name)
					.build());
	}
	
	public static void writeGoogleTimeEvent(String category, String name, String label, long value) {
		if(!isLogEnable()) return;
		
		if(null == analyticsTrackers) {
			analyticsTrackers = GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP);
		}
 		
		if(isLog) {
			StringBuilder sb = new StringBuilder();
 			sb.append("Event Builder: ");
			sb.append("Category:").append(category).append(" Action:").append(name)
				.append(" Label:").append(label).append(" Value:").append(value / 1000);
 			Log.v(TAG, sb.toString());
 		}
		
		// Same two-hour window as the timing method; the seconds value goes both as custom metric
		// 1 and as the event value.
		if(value > 7200000 || value <= 0) return;
		
		analyticsTrackers.send(new HitBuilders.EventBuilder()
				.setCustomDimension(1,  Build.MODEL)
				.setCustomDimension(2,  Build.PRODUCT)
				.setCustomMetric(1, value / 1000)
				.setCategory(category)
				.setAction(name)
				.setLabel(label)
				.setValue(value / 1000)
					.build());
	}

	private static void sendEventToServer(String data, AnalyticsTag tag) {
		sendEventToServer(DEFAULT_SERVER, data, tag);
	}

	private static void sendEventToServer(int flag, String data, AnalyticsTag tag) {
		
		if(!isLogEnable()) return;

		// The manager path needs both the 0x01 bit and Features.Nidus enabled. The manager is
		// created from the launcher's Context on first use.
		if((flag & SEND_TO_ACER) != 0 && Features.Nidus.isEnable()) {
			if(null == manager) {
				manager = AnalyticsManager.getInstance(LauncherAppState.getInstance().getContext());
			}
	       
	        // The event is named by the tag string, for example
	        // com.galdador.android.home.Drawer.Click, and the payload is stored under the key
	        // data.
	        Event event = manager.createEvent(tag.toString());
	        event.set("data", data);
	        manager.setEvent(event);
	        manager.submit();
		}
	    
		if((flag & SEND_TO_GOOGLE) != 0) {

		    if(null == analyticsTrackers) {
				analyticsTrackers = GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP);
			} 
			
			// Actions equal to aEnter are skipped. Other events go with the payload as the label
			// and a value of 0.
			if(!tag.action.equals(AnalyticsTag.aEnter)) {
			    
				if(isLog) {
					StringBuilder sb = new StringBuilder();
		 			sb.append("Event Builder: ");
					sb.append("Category:").append(tag.target).append(" Action:").append(tag.action)
						.append(" Label:").append(data).append(" Value:").append("0");
		 			Log.v(TAG, sb.toString());
		 		}
			    
				analyticsTrackers.send(new HitBuilders.EventBuilder()
				.setCustomDimension(1,  Build.MODEL)
				.setCustomDimension(2,  Build.PRODUCT)
				.setCategory(tag.target)
				.setAction(tag.action)
				.setLabel(data)
				.setValue(0)
					.build());				
			}
			
		}
	}
}
