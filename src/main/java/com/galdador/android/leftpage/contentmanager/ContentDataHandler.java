/*
 * Maintains the left page's stored items through greenDAO: clearExpireData deletes expired,
 * unbookmarked rows by category, and calculateOrder rebuilds the display order. calculateOrder
 * runs a fixed sequence. loadCommonDataList queries each category group into the protected lists.
 * mergeAllList joins emergency, report and normal items, then splices promotion, tutorial and
 * ZALORA items in at computed positions. batchUpdateDisplayOrder writes each item's index back to
 * the DisplayOrder column in one transaction.
 */
package com.galdador.android.leftpage.contentmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.L;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class ContentDataHandler {
	private static final String TAG = "ContentDataHandler";
        private static final int FACEBOOK_AD_WINDOW = 11;
	private static final int TUTORIAL_WINDOW = 5;
	private static final int ZALORA_WINDOW = 11;
	/**
	 * Filled by loadCommonDataList and read by mergeAllList; the promotion and tutorial lists are
	 * consumed during merging, so they hold full query results only between a load and its merge.
	 */
	protected List<CommonData> emergencyCommonDataList = new ArrayList<CommonData>();
	protected List<CommonData> reportContentsList = new ArrayList<CommonData>();
	protected List<CommonData> normalContentList = new ArrayList<CommonData>();
	protected List<CommonData> promotionCommonDataList = new ArrayList<CommonData>();
	protected List<CommonData> tutorialCommonDataList = new ArrayList<CommonData>();
	protected List<CommonData> zaloraCommonDataList = new ArrayList<CommonData>();
        protected List<CommonData> facebookAdCommonDataList = new ArrayList<CommonData>();
	private final Context mContext;

	public ContentDataHandler(Context context) {
		mContext = context;
	}

	/**
	 * Runs three passes, each first listing the rows it will delete for a debug dump and then
	 * deleting with the same conditions: the listed categories by MinorTime before now, News and
	 * Social by MajorTime older than their life cycle, and Tutorial-provider tutorials older than
	 * 24 hours. Rows whose Bookmarked value isn't "0" are not touched.
	 */
	static void clearExpireData(Context context) {
		List<CommonData> listDelete;
		CommonData.Category[] listDate = { CommonData.Category.Promotion,
				CommonData.Category.Schedule, CommonData.Category.NewSummary,
				CommonData.Category.WeatherView, CommonData.Category.Ad,
				CommonData.Category.FacebookAD, CommonData.Category.System };
		// Builds an OR clause over the category property: each entry ends in "' or ", and cutting
		// the last three characters drops the final "or ", so Promotion and Ad alone would give
		// "(<name>='Promotion' or <name>='Ad' )", where <name> is the category property's name.
		StringBuilder strConditionCategory = new StringBuilder();
		strConditionCategory.append("(");
		for (CommonData.Category items : listDate) {
			strConditionCategory.append(CommonDataDao.Properties.Category.name)
					.append("='")
					.append(items.name())
					.append("' " + "or ");
		}
		strConditionCategory.delete(strConditionCategory.length() - 3,
				strConditionCategory.length());
		Log.d(TAG, "selection: " + strConditionCategory);
		strConditionCategory.append(")");

		CommonDataDao commonDataDao = GreenDaoController
				.getCommonDataDaoInstance(context);
		WhereCondition condition1 = new WhereCondition.StringCondition(
				strConditionCategory.toString());
		// Time cutoffs are passed to the conditions as decimal strings made with Long.toString.
		long expireTime = System.currentTimeMillis();
		listDelete = commonDataDao
				.queryBuilder()
				.where(condition1)
				.where(CommonDataDao.Properties.MinorTime.lt(Long
						.toString(expireTime)))
				.where(CommonDataDao.Properties.Bookmarked.eq("0")).list();
		CommonData.dump("ContentDataHandler", "data delete", listDelete, true);
		commonDataDao
				.queryBuilder()
				.where(condition1)
				.where(CommonDataDao.Properties.MinorTime.lt(Long
						.toString(expireTime)))
				.where(CommonDataDao.Properties.Bookmarked.eq("0")).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		CommonData.Category[] expireCategories = { CommonData.Category.News,
				CommonData.Category.Social };

		for (CommonData.Category cat : expireCategories) {
			// News and Social keep 48 hours, so the cutoff is the current time minus 172,800,000
			// ms.
			expireTime = getExpireTime(cat);
			if (expireTime != -1) {

				listDelete = commonDataDao
						.queryBuilder()
						.where(CommonDataDao.Properties.Category.eq(cat.name()))
						.where(CommonDataDao.Properties.MajorTime.lt(Long
								.toString(expireTime)))
						.where(CommonDataDao.Properties.Bookmarked.eq("0"))
						.list();
				CommonData.dump("ContentDataHandler", "data delete",
						listDelete, true);

				commonDataDao
						.queryBuilder()
						.where(CommonDataDao.Properties.Category.eq(cat.name()))
						.where(CommonDataDao.Properties.MajorTime.lt(Long
								.toString(expireTime)))
						.where(CommonDataDao.Properties.Bookmarked.eq("0"))
						.buildDelete().executeDeleteWithoutDetachingEntities();
			}
		}

		// Tutorial keeps 24 hours (a cutoff of now minus 86,400,000 ms), and only rows whose
		// provider is also Tutorial are removed.
		expireTime = getExpireTime(CommonData.Category.Tutorial);
		if (expireTime != -1) {
			listDelete = commonDataDao
					.queryBuilder()
					.where(CommonDataDao.Properties.Category
							.eq(CommonData.Category.Tutorial.name()))
					.where(CommonDataDao.Properties.Provider
							.eq(CommonData.Provider.Tutorial.name()))
					.where(CommonDataDao.Properties.MajorTime.lt(Long
							.toString(expireTime)))
					.where(CommonDataDao.Properties.Bookmarked.eq("0")).list();
			CommonData.dump("ContentDataHandler", "data delete", listDelete,
					true);

			commonDataDao
					.queryBuilder()
					.where(CommonDataDao.Properties.Category
							.eq(CommonData.Category.Tutorial.name()))
					.where(CommonDataDao.Properties.Provider
							.eq(CommonData.Provider.Tutorial.name()))
					.where(CommonDataDao.Properties.MajorTime.lt(Long
							.toString(expireTime)))
					.where(CommonDataDao.Properties.Bookmarked.eq("0"))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}

	}

	/**
	 * Hours that each category's items are kept; Weather, and every category without a case, gets
	 * -1.
	 */
	private static int getLifeCycle(CommonData.Category type) {
		int lifeCycle = -1;
		switch (type) {
		case Weather:
			lifeCycle = -1;
			break;
		case News:
			lifeCycle = 48;
			break;
		case Social:
			lifeCycle = 48;
			break;
		case Tutorial:
			lifeCycle = 24;
			break;
		}
		return lifeCycle;
	}

	/**
	 * Turns the life cycle into an absolute cutoff in ms, and a -1 life cycle gives 0 rather than
	 * -1. The 1000L makes the product a long: 48 * 60 * 60 * 1000 = 172,800,000.
	 */
	private static long getExpireTime(CommonData.Category category) {
		long expireTime = System.currentTimeMillis();
		int lifeCycle = getLifeCycle(category);
		if (lifeCycle == -1) {
			expireTime = 0;
		} else {
			expireTime -= lifeCycle * 60 * 60 * 1000L;
		}
		return expireTime;
	}

	/**
	 * The order matters, because the merge reads lists that only loadCommonDataList fills; each
	 * call reloads from the database, so a repeated call starts from fresh lists.
	 */
	public void calculateOrder() {
		CommonDataDao commonDataDao = GreenDaoController
				.getCommonDataDaoInstance(mContext);

		loadCommonDataList(commonDataDao);
		adjustTutorial();
		adjustPromotion();

		mergeAllList();
	}

	private void loadCommonDataList(CommonDataDao commonDataDao) {
		// Emergency items are sorted oldest first and, unlike every other group, are not filtered
		// on Deleted.
		emergencyCommonDataList = commonDataDao
				.queryBuilder()
				.where(CommonDataDao.Properties.Category
						.eq(CommonData.Category.Emergency.name()))
				.orderAsc(CommonDataDao.Properties.MajorTime)
				.list();

		CommonData.Category[] listDate = {
				CommonData.Category.Schedule,
				CommonData.Category.NewSummary,
				CommonData.Category.WeatherView,
				CommonData.Category.Ad,
				CommonData.Category.System
		};
		StringBuilder strConditionCategory = new StringBuilder();
		strConditionCategory.append("(");
		for (CommonData.Category items: listDate) {
			strConditionCategory.append(CommonDataDao.Properties.Category.name)
					.append("='")
					.append(items.name())
					.append("' " + "or ");
		}
		strConditionCategory.delete(strConditionCategory.length() - 3,
				strConditionCategory.length());
		strConditionCategory.append(")");

		// Report items (Schedule, NewSummary, WeatherView, Ad, System) and, below, normal items
		// (News, Social) come newest first and exclude rows marked deleted.
		reportContentsList = commonDataDao
				.queryBuilder()
				.where(new WhereCondition.StringCondition(
						strConditionCategory.toString()))
				.where(CommonDataDao.Properties.Deleted.eq("0"))
				.orderDesc(CommonDataDao.Properties.MajorTime).list();

		listDate = new CommonData.Category[] {
				CommonData.Category.News,
				CommonData.Category.Social
		};
		strConditionCategory = new StringBuilder();
		strConditionCategory.append("(");
		for (CommonData.Category items: listDate) {
			strConditionCategory.append(CommonDataDao.Properties.Category.name)
					.append("='")
					.append(items.name())
					.append("' " + "or ");
		}
		strConditionCategory.delete(strConditionCategory.length() - 3,
				strConditionCategory.length());
		strConditionCategory.append(")");

		normalContentList = commonDataDao
				.queryBuilder()
				.where(new WhereCondition.StringCondition(
						strConditionCategory.toString()))
				.where(CommonDataDao.Properties.Deleted.eq("0"))
				.orderDesc(CommonDataDao.Properties.MajorTime).list();

		promotionCommonDataList = commonDataDao
				.queryBuilder()
				.where(CommonDataDao.Properties.Category
						.eq(CommonData.Category.Promotion.name()))
				.where(CommonDataDao.Properties.Deleted.eq("0"))
				.orderDesc(CommonDataDao.Properties.MajorTime)
				.list();

		tutorialCommonDataList = commonDataDao
				.queryBuilder()
				.where(CommonDataDao.Properties.Category
						.eq(CommonData.Category.Tutorial.name()))
				.where(CommonDataDao.Properties.Deleted.eq("0"))
				.orderDesc(CommonDataDao.Properties.MajorTime)
				.list();

		zaloraCommonDataList = commonDataDao
				.queryBuilder()
				.where(CommonDataDao.Properties.Category
						.eq(CommonData.Category.ZALORA.name()))
				.where(CommonDataDao.Properties.Deleted.eq("0"))
				.orderDesc(CommonDataDao.Properties.MajorTime).list();

                facebookAdCommonDataList = commonDataDao
                                .queryBuilder()
                                .where(CommonDataDao.Properties.Category
                                                .eq(CommonData.Category.FacebookAD.name()))
                                .where(CommonDataDao.Properties.Deleted.eq("0"))
                                .orderDesc(CommonDataDao.Properties.MajorTime).list();

                L.d(TAG, "loadCommonDataList [Content: %d][Report: %d][Emergency: %d][Promotion: %d][Tutorial: %d][RAZOLA: %d][facebook ad: %d]",
				normalContentList.size(),
				reportContentsList.size(),
				emergencyCommonDataList.size(),
				promotionCommonDataList.size(),
				tutorialCommonDataList.size(),
				zaloraCommonDataList.size(),
                                facebookAdCommonDataList.size());
	}

	private void adjustTutorial() {

	}

	private void adjustPromotion() {

	}

	private void mergeAllList() {
		// The base order is emergency, then report, then normal content; promotions, tutorials and
		// one ZALORA item are then inserted into it.
		List<CommonData> resultCommonDataList = new ArrayList<CommonData>();
		int insertIndex;

		resultCommonDataList.addAll(emergencyCommonDataList);		
		resultCommonDataList.addAll(reportContentsList);
		resultCommonDataList.addAll(normalContentList);

		// insert Promotion
		int per[] = {0, 2, 4, 7, -1};
		int templateIndex= 0;
		CommonData content = null;
		int i = 0;
		// Ends when promotions run out or i reaches the list size; with an empty base list nothing
		// is inserted, and promotions still left at that point are not placed.
		while (i < resultCommonDataList.size() && templateIndex < per.length &&promotionCommonDataList.size() != 0) {
			content = promotionCommonDataList.remove(0);
			// A Campaign promotion goes in at the current i without moving i or using a template
			// slot, so consecutive campaigns stack at one spot with the newest in front.
			if (content.getProvider().equals(CommonData.Provider.Campaign.name())) {
				resultCommonDataList.add(i, content);
			} else {
				int p = per[templateIndex];
				if (p != -1) {
					templateIndex++;
				}
				i = i + p;
				if (i > resultCommonDataList.size() - 1) {
					resultCommonDataList.add(content);
				} else {
					resultCommonDataList.add(i, content);
				}
				i++;
			}
		}

		// insert Tutorial
		if (tutorialCommonDataList.size() > 0) {
			// check LeftPage item list total
			insertIndex = ((int) (1000 * Math.random())) % TUTORIAL_WINDOW;
			// (int)(1000 * Math.random()) is 0..999, so the remainder by TUTORIAL_WINDOW is 0..4
			// and the first tutorial lands at index 10..14 (for example, 0.4567 gives 456 % 5 = 1,
			// so index 11). A shorter list clamps it to the end, and the remaining tutorials are
			// appended last.
			insertIndex = 10 + insertIndex;
			if (insertIndex > resultCommonDataList.size()) {
				insertIndex = resultCommonDataList.size();
			}
			resultCommonDataList.add(insertIndex, tutorialCommonDataList.get(0));
			tutorialCommonDataList.remove(0);
			resultCommonDataList.addAll(tutorialCommonDataList);
		}
		// insert ZALORA
		if (zaloraCommonDataList.size() > 0) {
			// The same scheme with ZALORA_WINDOW gives index 0..10 (456 % 11 = 5); only the first
			// ZALORA item is placed, and its list is left unchanged.
			insertIndex = ((int) (1000 * Math.random())) % ZALORA_WINDOW;
			if (insertIndex > resultCommonDataList.size()) {
				insertIndex = resultCommonDataList.size();
			}
			resultCommonDataList.add(insertIndex, zaloraCommonDataList.get(0));
		}
		// DisplayOrder equals the final list position, starting at 0.
		for (i = 0; i < resultCommonDataList.size(); i++) {
			resultCommonDataList.get(i).setDisplayOrder(i);
		}

		batchUpdateDisplayOrder(resultCommonDataList);
	}

	/**
	 * Reuses one compiled UPDATE per row inside a single transaction. If any step throws, the
	 * error is logged and endTransaction runs without setTransactionSuccessful, so all the row
	 * updates roll back together while the display orders already set on the objects stay in
	 * memory.
	 */
	private void batchUpdateDisplayOrder(List<CommonData> resultCommonDataList) {
		Long startTime = System.currentTimeMillis();
		SQLiteDatabase database = GreenDaoController.getDaoSessionInstance(mContext)
			.getDatabase();
		try {
			database.beginTransaction();
			SQLiteStatement upd = database
				.compileStatement("UPDATE LeftPage set DisplayOrder = ? WHERE DataID = ? ");
			for (int i = 0; i < resultCommonDataList.size(); i++) {
				CommonData item = resultCommonDataList.get(i);
				upd.bindLong(1, item.getDisplayOrder());
				upd.bindLong(2, item.getDataID());
				upd.executeUpdateDelete();
			}
			upd.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(TAG, "error=" + e.toString());
		} finally {
			database.endTransaction();
			Log.v(TAG, "result size=" + resultCommonDataList.size()
			    + ", update database time =" + (System.currentTimeMillis() - startTime.longValue()));
		}
	}
}
