package com.galdador.android.cps.promotion;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the promotion RSS feed and keeps its promotion and campaign items in the left page's
 * database. Every refresh ends in exactly one success or fail call.
 */
public class PromotionManager {

    private static final String TAG = "PromotionManager";
    private Context mContext;
    private CommonDataDao mCommonDataDao;
    private Command.CommandStatusCallback mCommandStatusCallback;

    public PromotionManager(Context context, Command.CommandStatusCallback callback) {
        mContext = context;
        mCommonDataDao = GreenDaoController.getCommonDataDaoInstance(context);
        mCommandStatusCallback = callback;
    }

    public void refreshPromotionData() {
        // No promotion server is known: without the setting there is nothing to fetch.
        String url = System.getProperty("promotion.rss.url");
        if (url == null) {
            Log.d(TAG, "no promotion server set");
            mCommandStatusCallback.fail(null, new Bundle());
            return;
        }

        PromotionRefreshRequest request = new PromotionRefreshRequest(url,
                new Response.Listener<List<CommonData>>() {
                    @Override
                    public void onResponse(final List<CommonData> response) {
                        // Database writes run on a pool thread instead of the response thread.
                        WorkRunnablePool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putInt("DataUpdateCount", insertToDataBase(response));
                                    mCommandStatusCallback.success(response, bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mCommandStatusCallback.fail(response, bundle);
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "fail to get promotion data: " + error);
                        Bundle bundle = new Bundle();
                        bundle.putInt("DataUpdateCount", 0);
                        mCommandStatusCallback.fail(null, bundle);
                    }
                });

        Log.d(TAG, "promotion rss url:" + url);
        VolleyManager.getsRequestQueueInstance(mContext).add(request);
    }

    /**
     * Upserts by guid, which is stored in PeriodType, keeping each stored row's id, bookmark and
     * order. Unbookmarked promotions whose guid left the feed are deleted. Returns how many rows
     * are new.
     */
    private int insertToDataBase(List<CommonData> promotions) {
        int dataUpdateCount = 0;
        List<String> guids = new ArrayList<>();

        for (CommonData promotion : promotions) {
            guids.add(promotion.getPeriodType());
            List<CommonData> stored = mCommonDataDao.queryBuilder()
                    .where(CommonDataDao.Properties.Category.eq(CommonData.Category.Promotion.name()),
                            CommonDataDao.Properties.PeriodType.eq(promotion.getPeriodType()))
                    .list();
            if (stored.isEmpty()) {
                promotion.setDataID(null);
                dataUpdateCount++;
            } else {
                promotion.setDataID(stored.get(0).getDataID());
                CommonData.ConvertUpdateData(stored.get(0), promotion);
            }
        }
        mCommonDataDao.insertOrReplaceInTx(promotions);

        List<CommonData> unbookmarked = mCommonDataDao.queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(CommonData.Category.Promotion.name()),
                        CommonDataDao.Properties.Bookmarked.eq("0"))
                .list();
        for (CommonData old : unbookmarked) {
            if (!guids.contains(old.getPeriodType())) {
                mCommonDataDao.delete(old);
            }
        }
        return dataUpdateCount;
    }
}
