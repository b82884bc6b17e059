package com.galdador.android.cps.newssummary;

import android.content.Context;
import android.util.Log;
import android.util.Range;

import com.galdador.android.cps.BaseDailyReportManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.greendao.NewsSummaryData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * News Summary DailyReport: the newest News Republic top stories (ClassificationID -1005, which
 * the news lists leave out) gathered into one card in the morning.
 */
public class NewsSummaryManager extends BaseDailyReportManager {
    private static final String TAG = "NewsSummaryManager";

    public static final Range<Integer> DAILY_REPORT_CHECK = new Range<>(6, 8);
    private static final String TOP_STORIES_CLASSIFICATION_ID = "-1005";
    private static final int MAX_NEWS_SUMMARY_NUM = 5;

    public NewsSummaryManager(Context context) {
        super(context);
    }

    private boolean insertNewsSummary(CommonDataDao commonDataDao, int expireHour) {
        List<CommonData> news = commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.News.name()),
                        CommonDataDao.Properties.Provider.eq(CommonData.Provider.NewsRepublic.name()),
                        CommonDataDao.Properties.ClassificationID.eq(TOP_STORIES_CLASSIFICATION_ID),
                        CommonDataDao.Properties.Deleted.eq("0"))
                .orderDesc(CommonDataDao.Properties.MajorTime)
                .limit(MAX_NEWS_SUMMARY_NUM)
                .list();
        if (news.size() == 0) {
            Log.d(TAG, "no top stories to summarize");
            return false;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", mContext.getResources().getConfiguration().locale);
        NewsSummaryData[] newsSummaryData = new NewsSummaryData[news.size()];
        for (int i = 0; i < news.size(); i++) {
            NewsSummaryData item = new NewsSummaryData();
            item.Title = news.get(i).getTitle();
            item.ActionURI = news.get(i).getActionURI();
            item.Author = news.get(i).getAuthor();
            item.Time = formatter.format(new Date(news.get(i).getMajorTime()));
            newsSummaryData[i] = item;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, expireHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        CommonData data = new CommonData();
        data.setTitle("News Summary");
        data.setCategory(CommonData.Category.NewSummary.name());
        data.setProvider(CommonData.Provider.NewsRepublic.name());
        data.setMajorTime(System.currentTimeMillis());
        data.setMinorTime(calendar.getTimeInMillis());
        data.setActionURI(news.get(0).getActionURI());
        data.setAdditionalInfo(new Gson().toJson(newsSummaryData, NewsSummaryData[].class));

        // One summary card at a time: the new card replaces every older one.
        commonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.NewSummary.name()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        commonDataDao.insert(data);
        return true;
    }

    /**
     * Nothing is marked done while there are no top stories, so a later run in the same slot
     * tries again.
     */
    @Override
    public boolean create(Range<Integer> range, int currentHour) {
        if (isDoneBefore(range.getLower(), Settings.UPDATE_TIME_NEWS_SUMMARY)) {
            return false;
        }

        // The card expires at the hour after the slot, for example 09:00 for 6..8.
        if (!insertNewsSummary(GreenDaoController.getCommonDataDaoInstance(mContext), range.getUpper() + 1)) {
            return false;
        }
        Settings.setDailyReportLastUpdateTime(mContext, Settings.UPDATE_TIME_NEWS_SUMMARY);

        return true;
    }
}
