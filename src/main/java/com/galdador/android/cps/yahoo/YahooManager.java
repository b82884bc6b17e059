/*
 * Fetches the Yahoo News RSS feed with Volley, condenses the items into one news-summary record
 * and stores it through the greenDAO CommonDataDao. Success or failure goes to the
 * CommandStatusCallback given at construction. refreshRssContentData queues the request, and the
 * response is handled on a WorkRunnablePool thread. There, mergeToNewsSummary builds the summary
 * and insertSummaryToDataBase replaces all earlier summaries with it. insertToDataBase and
 * getCommonDataByGuid do guid-keyed upsert and pruning of single Yahoo items, but
 * refreshRssContentData does not call them.
 */
package com.galdador.android.cps.yahoo;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.greendao.NewsSummaryData;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YahooManager {

    /**
     * Default feed address. The rss.yahoo.url system property overrides it on each refresh.
     */
    private static String YAHOO_NEWS_RSS_URL = "https://news.yahoo.com/rss/";
    /**
     * Upper bound on how many items go into the summary card.
     */
    private static final int MAX_NEWS_SUMMARY_NUM = 5;
    private String TAG = "YahooManager";
    private Context mContext;
    private CommonDataDao mCommonDataDao;
    private Command.CommandStatusCallback mCommandStatusCallback;



    public YahooManager(Context context, Command.CommandStatusCallback callback) {
        mContext = context;
        mCommonDataDao = GreenDaoController.getCommonDataDaoInstance(context);
        mCommandStatusCallback = callback;
    }

    /**
     * Each item becomes a NewsSummaryData holding its title, link, author and an HH:mm time in the
     * device locale. The CommonData at the last grouped index is edited in place to become the
     * card, so its link, guid and MajorTime carry over. For example, 12 items give one card
     * holding items 0–4, built from item 4. 3 items give one card holding items 0–2, built from
     * item 2. An empty list or a single item gives an empty output, because the condition needs i
     * > 0.
     */
    private List<CommonData> mergeToNewsSummary(List<CommonData> datas) {

        int i;
        List<CommonData> output = new ArrayList<CommonData>();
        List<NewsSummaryData> tempScope = new ArrayList<NewsSummaryData>();
        
        
        for (i = 0; i < datas.size(); i++) {
        	
            NewsSummaryData news = new NewsSummaryData();
            news.Title = datas.get(i).getTitle();
            news.ActionURI = datas.get(i).getActionURI();
            news.Author = datas.get(i).getAuthor();
            Date d = new Date(datas.get(i).getMajorTime());
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", mContext.getResources().getConfiguration().locale);
            news.Time = formatter.format(d);
            tempScope.add(news);
            
            // i % 5 == 4 first holds at i = 4. The break then ends the loop, so no second group is
            // ever built.
            if (i > 0 && ((i % MAX_NEWS_SUMMARY_NUM) == (MAX_NEWS_SUMMARY_NUM - 1) || i == (datas.size()-1))) {

                NewsSummaryData[] newsSummaryData = tempScope.toArray(new NewsSummaryData[tempScope.size()]);
                Gson gson = new Gson();
                CommonData newsData;
                newsData = datas.get(i);
                newsData.setTitle("News Summary");
                newsData.setCategory(CommonData.Category.NewSummary.name());
                // A NewSummary card is dropped once its MinorTime has passed: it lasts a day.
                newsData.setMinorTime(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
                
                // The grouped entries are stored in AdditionalInfo as a JSON array of
                // NewsSummaryData.
                newsData.setAdditionalInfo(gson.toJson(newsSummaryData, NewsSummaryData[].class));
                output.add(newsData);
                tempScope.clear();
                break;
            }

        }
        return output;
    }

    /**
     * Three outcomes are handled here: a response, a Volley error, or an exception while building
     * or queueing the request. Each ends in one success or fail call on the callback, and the
     * binder relies on that call to clear isRunning.
     */
    public void refreshRssContentData() {
        try {
            String url = System.getProperty("rss.yahoo.url", YAHOO_NEWS_RSS_URL);
            YahooRefreshRequest refreshRequest = new YahooRefreshRequest(
            	url,
                    new Response.Listener<List<CommonData>>() {
                        @Override
                        public void onResponse(List<CommonData> response) {

                            final List<CommonData> data = response;

                            // Merging and database writes run on a pool thread instead of the
                            // thread that delivers the Volley response.
                            WorkRunnablePool.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        List<CommonData> summary = mergeToNewsSummary(data);
                                        insertSummaryToDataBase(summary);
                                        // The count sent with success is always 0 on this path.
                                        int dataUpdateCount = 0;
                                        
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DataUpdateCount", dataUpdateCount);
                                        // success gets the full parsed list, including the item
                                        // that mergeToNewsSummary rewrote as the summary card.
                                        mCommandStatusCallback.success(data, bundle);

                                    } catch (Exception e) {
                                        // Any failure while merging or writing, including a null
                                        // response list, is reported as fail with an empty bundle.
                                        e.printStackTrace();
                                        Bundle bundle = new Bundle();
                                        mCommandStatusCallback.fail(data, bundle);
                                    }

                                }
                            });
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("DataUpdateCount", 0);
                            // A Volley error leaves no parsed data, so fail gets null.
                            mCommandStatusCallback.fail(null, bundle);
                        }
                    }
            );

            Log.d(TAG, "Yahoo rss url:" + url);

            VolleyManager.getsRequestQueueInstance(mContext).add(refreshRequest);

        } catch (Exception e) {
            Log.e(TAG, "fail to get data.");
            mCommandStatusCallback.fail(null, new Bundle());
            e.printStackTrace();
        }

    }

    /**
     * Upserts items keyed by guid, which PeriodType holds, then prunes stale rows. It returns how
     * many fetched guids were not yet stored. Existing rows keep their DataID and are merged
     * through ConvertUpdateData, and new items get a null id so greenDAO assigns one. For example,
     * fetched guids {a,b,c} with only a stored returns 2.
     */
    public int insertToDataBase(List<CommonData> commonDataList) {
        Log.d(TAG, "Yahoo data size:" + commonDataList.size());
        int dataUpdateCount = 0;
        // The copy leaves the caller's list unchanged in size, but the shared elements still have
        // their DataID set.
        List<CommonData> totalDatas = new ArrayList<CommonData>(commonDataList);
        List<String> tempRssGuids = new ArrayList<String>(); // guids of the fetched datas
        List<CommonData> bulkDatas = new ArrayList<CommonData>(); // saving datas for bulk insertion

        for (int i = 0; i < totalDatas.size(); i++) {
            tempRssGuids.add(totalDatas.get(i).getPeriodType()); // guid
        	// One lookup query runs per fetched item.
        	CommonData result = getCommonDataByGuid(totalDatas.get(i).getPeriodType()); // guid

        	if (result == null){
        		totalDatas.get(i).setDataID(null); // set primary key as null, for autoID
        		bulkDatas.add(totalDatas.get(i));
        		dataUpdateCount++;
        	}
        	else{
        		totalDatas.get(i).setDataID(result.getDataID());
        		bulkDatas.add(CommonData.ConvertUpdateData(result,totalDatas.get(i)));
        	}
        }

        //Bulk insert into database
        mCommonDataDao.insertOrReplaceInTx(bulkDatas);
        // sync
        if (totalDatas.size()>0){
            //Query old data and remove those whose guid no longer exists
            List<CommonData> datas = mCommonDataDao.queryBuilder()
            		.where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.Yahoo.name()),
                            CommonDataDao.Properties.Bookmarked.eq("0")).list();
            // Only unbookmarked Yahoo rows are checked. A row whose guid is missing from this
            // fetch is deleted: stored {a,d} with fetched {a,b,c} deletes d.
            for (int i = 0; i<datas.size(); i++){
                if (datas.get(i).getPeriodType() != null){ //guid
                    boolean bExist = false;
                    String guid = datas.get(i).getPeriodType(); // guid
                    if (guid != null) {
                        bExist = tempRssGuids.contains(guid); // guid
                        if (!bExist)
                            mCommonDataDao.delete(datas.get(i));
                    }
                }
            }
        }
        else{
        	// An empty fetch deletes every Yahoo row whose PeriodType is not the string "0",
        	// bookmarked rows included. Rows with a null PeriodType stay, because SQL's <> never
        	// matches NULL.
        	mCommonDataDao.queryBuilder()
        	.where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.Yahoo.name()),
            		CommonDataDao.Properties.PeriodType.notEq("0")) //guid
            		.buildDelete().
                    executeDeleteWithoutDetachingEntities();
        }

        return  dataUpdateCount;
    }

    /**
     * Searches across all providers and categories. It returns the first matching row, or null
     * when there is none.
     */
    public CommonData getCommonDataByGuid(String guid){
        // Query data
        List<CommonData> datas = mCommonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.PeriodType.eq(guid))  //guid
                .list();
        return datas.size() > 0 ? datas.get(0) : null;
    }


    /**
     * Deletes every NewSummary row from any provider before inserting the new list, so only these
     * summaries remain; an empty list leaves none.
     */
    public void insertSummaryToDataBase(List<CommonData> commonDataList) {
        // remove original data
        mCommonDataDao.queryBuilder()
        .where(CommonDataDao.Properties.Category.eq(CommonData.Category.NewSummary.name()))
        .buildDelete().executeDeleteWithoutDetachingEntities();

        // save new data
        mCommonDataDao.insertInTx(commonDataList);
    }
}
