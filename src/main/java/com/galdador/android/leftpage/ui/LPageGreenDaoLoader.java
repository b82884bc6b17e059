/*
 * Reads and writes CommonData rows for the left page through one greenDAO CommonDataDao obtained
 * from GreenDaoController. The feed queries build raw WHERE strings from provider and category
 * lists read from Settings. They pass these as a StringCondition alongside a non-null MajorTime
 * test, order by DisplayOrder and cap the result at the caller's limit. Other methods insert,
 * update and delete rows, fetch the AccuWeather row, and find campaigns active right now,
 * recording the result under "campaign_exist" in the launcher shared preferences.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;
import com.android.launcher3.LauncherAppState;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LPageGreenDaoLoader {

	public static String TAG = "LPageGreenDaoLoader";
	public static String HomeTimeZone = "HomeTimeZone";
	public static Uri uriWeatherProvider = Uri.parse("content://com.galdador.android.acerweather/current");

    private Context mContext;
    private CommonDataDao mCommonDataDao;
    /**
     * Lazily created single instance; it keeps the Context handed to the first getInstance call.
     */
    private static LPageGreenDaoLoader sInstance;

    private LPageGreenDaoLoader(Context context) {
        mContext = context;
        mCommonDataDao = GreenDaoController.getCommonDataDaoInstance(context);
    }

	/**
	 * Creates the instance only on the first call; later calls return it and ignore their
	 * argument, so every query uses the first caller's Context.
	 */
	public static LPageGreenDaoLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LPageGreenDaoLoader(context);
		}
		return sInstance;
	}

	/**
	 * Returns up to nMaxNum rows of one category, or null when there is nothing to query. The
	 * cases fall through: Social and News set addOobe, then, like Weather and Calendar, load the
	 * enabled providers from Settings before reaching the shared Promotion block. Promotion
	 * arrives there with an empty provider list and addOobe false, so it breaks and returns null,
	 * as does any other category.
	 */
	public List<CommonData> queryDataWithCategory(CommonData.Category category, int nMaxNum) {


		// Category equality test, ANDed with the provider clause below.
		final  String CategorySelection = CommonDataDao.Properties.Category.name+"='"+category.name()+"'";
		String selection = "";
		List<String> queryProvider = new ArrayList<>();
		List<CommonData> datas=null;

		boolean addOobe = false;



		switch (category) {
			case Social:
			case News:
				addOobe = true;
			case Weather:
			case Calendar:
				queryProvider = Settings.getSettingContentList(mContext, category.name());
			case Promotion:
				{
					//use provide as first query
					StringBuilder buff = new StringBuilder();
					// Joins each provider as Provider='X' with " or " between terms; a
					// NewsRepublic term is bracketed and also excludes ClassificationID '-1005'.
					// For providers [A, NewsRepublic] this yields Provider='A' or
					// (ClassificationID<>'-1005' and Provider='NewsRepublic').
					for (int i = 0; i < queryProvider.size(); i++) {
						if (i == queryProvider.size() - 1)//last one
						{
							if(queryProvider.get(i).equals(CommonData.Provider.NewsRepublic.name())){
								//extend query for Republic without classificationID == -1005
								buff.append("(").append(CommonDataDao.Properties.ClassificationID.name).append("<>'").append("-1005").append("' and ")
										.append(CommonDataDao.Properties.Provider.name).append("='").append(queryProvider.get(i)).append("')");
							}else{
								buff.append(CommonDataDao.Properties.Provider.name).append("='").append(queryProvider.get(i)).append("'");
							}
						} else {
							if(queryProvider.get(i).equals(CommonData.Provider.NewsRepublic.name())){
								//extend query for Republic without classificationID == -1005
								buff.append("(").append(CommonDataDao.Properties.ClassificationID.name).append("<>'").append("-1005").append("' and ")
										.append(CommonDataDao.Properties.Provider.name).append("='").append(queryProvider.get(i)).append("') or ");
							}else{
								buff.append(CommonDataDao.Properties.Provider.name).append("='").append(queryProvider.get(i)).append("' or ");
							}
						}

					}
					String ProviderSelection = buff.toString();
					// Brackets a multi-provider OR list so the following " and " binds to the
					// whole list rather than only its last term.
					if (queryProvider.size() > 1) {
						ProviderSelection = "(" + ProviderSelection + ")";
					}

					if (queryProvider.size() > 0) {
						selection = "(" + ProviderSelection + " and " + CategorySelection + ")";
					}

					// No providers and no tutorial entry means nothing to select, so datas stays
					// null.
					if (queryProvider.size() == 0 && !addOobe) {
						break;
					} else {

						//add OOBE
						if (addOobe) {
							// The OOBETutorial term carries no category test, so those rows appear
							// in Social and News results whatever their own category.
							selection = selection + (queryProvider.size() > 0 ? " or (" : "(") + CommonDataDao.Properties.Provider.name + "='" + CommonData.Provider.OOBETutorial.name() + "')";
						}

						// Brackets the OR chain before appending Deleted='0' so the filter covers
						// every branch. With providers [A] and addOobe the result is
						// ((Provider='A' and Category='News') or (Provider='OOBETutorial')) and
						// Deleted='0'; with no providers it is (Provider='OOBETutorial') and
						// Deleted='0'.
						selection = (queryProvider.size() > 0 ? "(" : "") + selection + (queryProvider.size() > 0 ? ") and " : " and ") + CommonDataDao.Properties.Deleted.name + "='0'";

						QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder()
								.where(new WhereCondition.StringCondition(selection), CommonDataDao.Properties.MajorTime.isNotNull())
								.orderAsc(CommonDataDao.Properties.DisplayOrder)
								.limit(nMaxNum);

						Log.d(TAG, "queryDataWithCategory selection:" + selection);
						datas = qb.list();
						Log.d(TAG, "queryDataWithCategory count:" + datas.size());
						break;
					}
				}
			default:
				{
					break;
				}
		}
		return datas;
	}

	/**
	 * Builds the mixed feed from several alternatives. It takes rows from the enabled Social and
	 * News providers plus the tutorial and ad providers, and rows of the report categories
	 * switched on in Settings. It adds app and offline promotions whose MajorTime–MinorTime
	 * window, compared with the current time as a decimal string, contains now. It also adds
	 * AccuWeather rows with AdditionalInfo set when weather alarms are enabled.
	 */
	public List<CommonData> queryHotContentData(int nMaxNum) {
		List<String> providers = new ArrayList<>();
		List<String> categories = new ArrayList<>();

		providers.addAll(Settings.getSettingContentList(mContext, CommonData.Category.Social.name()));
		providers.addAll(Settings.getSettingContentList(mContext, CommonData.Category.News.name()));

		providers.add(CommonData.Provider.OOBETutorial.name());
		providers.add(CommonData.Provider.Tutorial.name());
		providers.add(CommonData.Provider.FacebookAD.name());

		if (Settings.isReportScheduleEnabled(mContext))
			categories.add(CommonData.Category.Schedule.name());
		if (Settings.isReportNewsSummaryEnabled(mContext))
			categories.add(CommonData.Category.NewSummary.name());
		if (Settings.isReportSystemDiagnosisEnabled(mContext))
			categories.add(CommonData.Category.System.name());

			//use provide as first query
		StringBuilder buff =  new StringBuilder();
		// Same provider OR list as queryDataWithCategory, except that the NewsRepublic term also
		// requires Category News; the other provider terms match any category.
		for(int i=0;i<providers.size();i++){
			if(i==providers.size()-1)//last one
			{
				if(providers.get(i).equals(CommonData.Provider.NewsRepublic.name())){
					//extend query for Republic without classificationID == -1005
					buff.append("(").append(CommonDataDao.Properties.ClassificationID.name).append("<>'").append("-1005").append("' and ").append(CommonDataDao.Properties.Category.name).append("='").append(CommonData.Category.News.name()).append("' and ")
							.append(CommonDataDao.Properties.Provider.name).append("='").append(providers.get(i)).append("')");
				}else{
					buff.append(CommonDataDao.Properties.Provider.name).append("='").append(providers.get(i)).append("'");
				}
			}else{
				if(providers.get(i).equals(CommonData.Provider.NewsRepublic.name())){
					//extend query for Republic without classificationID == -1005
					buff.append("(").append(CommonDataDao.Properties.ClassificationID.name).append("<>'").append("-1005").append("' and ").append(CommonDataDao.Properties.Category.name).append("='").append(CommonData.Category.News.name()).append("' and ")
							.append(CommonDataDao.Properties.Provider.name).append("='").append(providers.get(i)).append("') or ");
				}else{
					buff.append(CommonDataDao.Properties.Provider.name).append("='").append(providers.get(i)).append("' or ");
				}
			}

		}
		String selection = buff.toString();

		//add category
		if(categories.size() >0 ){
			buff =  new StringBuilder();
			// Category terms are joined by " or " and appended as one bracketed alternative, e.g.
			// (Category='Schedule' or Category='System').
			for(int i=0;i<categories.size();i++){
				//add category
				if (i==categories.size()-1){
					buff.append(CommonDataDao.Properties.Category.name).append("='").append(categories.get(i)).append("'");
				}else{
					buff.append(CommonDataDao.Properties.Category.name).append("='").append(categories.get(i)).append("' or ");
				}
			}

			selection +=" or ("+buff.toString()+")";
		}

        //==Add Promotion condition
        final String currentTime = Long.toString(System.currentTimeMillis());

        //add AppPromotion
        selection += " or ("+CommonData.StorageField.Provider.name()+" ='"+ CommonData.Provider.AppPromotion.name()+"' and "+ CommonData.StorageField.MajorTime.name()+" <'"+currentTime+"' and "+CommonData.StorageField.MinorTime.name()+" >'"+currentTime+"')";

        //add offlineappPromotion
		selection += " or ("+CommonData.StorageField.Provider.name()+" ='"+ CommonData.Provider.OfflinePromotion.name()+"' and "+ CommonData.StorageField.MajorTime.name()+" <'"+currentTime+"' and "+CommonData.StorageField.MinorTime.name()+" >'"+currentTime+"')";

		//add weather alarm promotion
		if (Settings.isReportWeatherAlarmEnabled(mContext))
			selection += " or ("+CommonData.StorageField.Provider.name()+" ='"+ CommonData.Provider.AccuWeather.name()+"' AND "+ CommonData.StorageField.AdditionalInfo+" NOT NULL)";
		//==End of Add Promotion condition

		List<CommonData> datas=null;
		if(providers.size() == 0 ){
			Log.d(TAG, "No enable when queryHotContentData ");
		}else{
			// Brackets the whole OR chain, including the promotion and weather alternatives, so
			// Deleted='0' and the MajorTime check apply to every alternative.
			selection = "("+selection+")";
			selection = selection+" and "+CommonDataDao.Properties.Deleted.name+"='0'";//add deleted condition

			Log.d(TAG, "queryHotContentData selection:"+selection);
			QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder()
					.where(new WhereCondition.StringCondition(selection),CommonDataDao.Properties.MajorTime.isNotNull())
					.orderAsc(CommonDataDao.Properties.DisplayOrder)
					.limit(nMaxNum);

			datas = qb.list();
		}

		return datas;

	}

	/**
	 * No filter or ordering; returns the first nMaxNum rows in database order.
	 */
	public List<CommonData> queryAll(int nMaxNum) {
		return mCommonDataDao.queryBuilder().limit(nMaxNum).list();

	}

	public void updateBookmark(CommonData commonData) {
		if(commonData!=null){
			mCommonDataDao.update(commonData);
		}

	}

	/**
	 * Returns the new row id from the DAO, or -1 for null input without touching the database.
	 */
	public long insertCommonData(CommonData commonData) {
		return (commonData==null?-1:mCommonDataDao.insert(commonData));

	}

	/**
	 * Inserts all items in one transaction; a null array is ignored.
	 */
	public void insertCommonDataArray(CommonData... commonDatas) {
		if(commonDatas!=null){
			mCommonDataDao.insertInTx(commonDatas);
		}

	}

	/**
	 * Deletes rows whose TitleID equals the text of the given string resource and whose Author is
	 * the fixed author string. The delete runs directly in the database, so entities already
	 * loaded through the DAO stay attached.
	 */
	public void deleteFirstTimeUseItem(int titleRId) {

		QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder();
		qb.where(CommonDataDao.Properties.TitleID.eq(mContext.getString(titleRId)),CommonDataDao.Properties.Author.eq("Acer"))
				.buildDelete();

		qb.buildDelete().executeDeleteWithoutDetachingEntities();

	}


	public void deleteItemByProvider(CommonData.Provider provider) {

		mCommonDataDao.queryBuilder()
				.where(CommonDataDao.Properties.Provider.eq(provider))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();

	}


	/**
	 * Bookmarked rows are those whose Bookmarked value equals "1".
	 */
	public List<CommonData> queryBookMarkContentData(int nMaxNum) {

		QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder()
				.where(CommonDataDao.Properties.Bookmarked.eq("1"))
				.orderAsc(CommonDataDao.Properties.DisplayOrder)
				.limit(nMaxNum);

		List<CommonData> datas = qb.list();

		Log.d(TAG, "queryBookMarkContentData count:"+datas.size());

		return datas;

	}

	/**
	 * Returns the first AccuWeather row in database order, or null when there is none; currentTime
	 * is only logged.
	 */
	public CommonData queryWeatherData() {
		CommonData cData =null;
		long currentTime = System.currentTimeMillis();
		QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder();


		Log.d(TAG,"queryPersonalWeatherData current time:"+new Date(currentTime).toString());
		WhereCondition where = CommonDataDao.Properties.Provider.eq(CommonData.Provider.AccuWeather.name());
		List<CommonData> datas = qb.where(where).list();

		Log.d(TAG,"queryPersonalWeatherData data count:"+datas.size());

		if(datas.size()>0){
			cData = datas.get(0);
		}

		return cData;
	}

	/**
	 * Same lookup, with the caller's condition ANDed to the AccuWeather test.
	 */
	public CommonData queryWeatherData(@NonNull final WhereCondition selection) {
		CommonData cData =null;
		long currentTime = System.currentTimeMillis();
		QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder();


		Log.d(TAG,"queryPersonalWeatherData current time:"+new Date(currentTime).toString());
		WhereCondition where = CommonDataDao.Properties.Provider.eq(CommonData.Provider.AccuWeather.name());
		List<CommonData> datas = qb.where(where, selection).list();

		Log.d(TAG,"queryPersonalWeatherData data count:"+datas.size());

		if(datas.size()>0){
			cData = datas.get(0);
		}

		return cData;
	}

	/**
	 * A campaign is active when MajorTime < now < MinorTime, and results come in start-time order.
	 * The result also refreshes the campaign_exist flag that checkCampaignExist writes.
	 */
	public List<CommonData> queryCampaignData() {

		List<CommonData> datas =null;
		long currentTime = System.currentTimeMillis();
		QueryBuilder<CommonData> qb = mCommonDataDao.queryBuilder();
		qb.where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.Campaign.name()),CommonDataDao.Properties.MajorTime.lt(currentTime),CommonDataDao.Properties.MinorTime.gt(currentTime))
				.orderAsc(CommonDataDao.Properties.MajorTime);
		datas = qb.list();


		String spKey = LauncherAppState.getSharedPreferencesKey();
		SharedPreferences sharedPreferences =  mContext.getSharedPreferences(spKey, 0);

		if(datas!=null){
			sharedPreferences.edit().putBoolean("campaign_exist", (datas.size()>0?true:false)).apply();
			Log.d(TAG, "queryCampaignData count:"+datas.size());
		}

		return datas;

	}


	public boolean checkCampaignExist() {
		return checkCampaignExist(this.mContext);
	}
	/**
	 * Static so that it can run without an instance. It counts active campaigns with the same
	 * window test as queryCampaignData, stores the boolean under campaign_exist and returns it.
	 */
	public static boolean checkCampaignExist(Context context) {

		long currentTime = System.currentTimeMillis();
		QueryBuilder<CommonData> qb = GreenDaoController.getCommonDataDaoInstance(context).queryBuilder();


		qb.where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.Campaign.name()), CommonDataDao.Properties.MajorTime.lt(currentTime), CommonDataDao.Properties.MinorTime.gt(currentTime));
		boolean campaignExist = qb.buildCount().count() > 0;

		String spKey = LauncherAppState.getSharedPreferencesKey();
		SharedPreferences sharedPreferences = context.getSharedPreferences(spKey, 0);
		sharedPreferences.edit().putBoolean("campaign_exist", campaignExist).apply();

		return campaignExist;
	}



}
