/*
 * Pairs a target name with an action name to label analytics events. toString puts a fixed package
 * prefix before them to form the event name that AnalyticsWrapper sends to the Analytics manager.
 * AnalyticsWrapper also sends target and action separately, as the Google event category and
 * action.
 */
package com.galdador.android.utils;

import com.galdador.android.leftpage.greendao.CommonData;

/**
 * Every target and action constant starts with a dot, so toString joins them into a dotted name.
 * For example, tDrawer with aClick gives "com.galdador.android.home.Drawer.Click".
 */
public class AnalyticsTag {
	/**
	 * Sent as the Google event category, and appended after the prefix in toString.
	 */
	public String target; 
	public String action;
	
	public static String tWorkspace = ".Workspace";
	public static String tContentWall = ".ContentWall";
	public static String tPersonalFeed = ".PersonalFeed";
	public static String tAppSuggest = ".AppSuggest";
	public static String tWeatherArea = ".WeatherArea";
	public static String tCampaign = ".Campaign";
	public static String tDrawer = ".Drawer";
	public static String tSetting = ".Setting";
	public static String tDetailView = ".DetailView";
	public static String tAppDrawerButton = ".AppDrawerButton";
    public static String tPromotionGoal = ".PromotionGoal";
    public static String tContentSettings = ".ContentSettings";
    public static String tFeatureSettings = ".FeatureSettings";
    public static String tTemeratureSettings = ".TemeratureSettings";
    public static String tDailyReportSetting = ".DailyReportSetting";
    public static String tPromotionArea = ".PromotionArea";
    public static String tCampaignArea = ".CampaignArea";
    public static String tAppList = ".AppList";
	public static String tNewMessageNotify = ".NewMessageNotify";
	public static String tLiquidSettings = ".LiquidSettings";
	public static String tAcerSettings = ".AcerSettings";
    
	public static String aEnable = ".Enable";
	public static String aDisable = ".Disable";
	public static String aOpen = ".Open";
	public static String aClick = ".Click";
	public static String aClose = ".Close";
	public static String aEnter = ".Enter";
	/**
	 * AnalyticsWrapper never sends an event with this action to Google; only the Analytics manager
	 * gets it.
	 */
	public static String aExit = ".Exit";	
	public static String aBookMark = ".Bookmark";
	public static String aUnBookMark = ".UnBookmark";
	public static String aDelete = ".Delete";
	public static String aBackup = ".Backup";
	public static String aScroll = ".Scroll";	
	public static String aShow = ".Show";
	public static String aInvokeData = ".InvokeData";
	
	/**
	 * These category names have no leading dot. cNews and cSocial take the constant names of
	 * CommonData.Category, so they change if those enum constants are renamed.
	 */
	public static String cHot = "Headline";
	public static String cNews = CommonData.Category.News.name();
	public static String cSocial = CommonData.Category.Social.name();
	public static String cBookMark = "BookMark"; 
	public static String cEditContent = "EditContent";
	public static String cSetttings = "Settings";
	
	/**
	 * Neither argument is checked; a null target or action is printed as the text null by
	 * toString.
	 */
	public AnalyticsTag(String target, String action) {
		this.target = target;
		this.action = action;
	}
	
    @Override
    public String toString() {
        // Plain concatenation, so a value without a leading dot runs into the previous part: a
        // target of "X" gives "com.galdador.android.homeX" followed by the action.
        return "com.galdador.android.home" + target + action;
    }	
}
