/*
 * Adds at most one tutorial card to the local CommonData store per daily check, and only when the
 * tutorial package is installed. create checks installation, then isDoneBefore with the range's
 * lower bound, then calls insertTutorial. insertTutorial reads every row of the tutorial app's
 * provider and picks one at random, avoiding the index saved in shared preferences from the
 * previous pick. It copies that row into a CommonData and inserts it through the greenDAO DAO.
 * Only after a successful insert does create record the "tutorial" update time through Settings.
 */
package com.galdador.android.cps.tutorial;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Range;

import com.galdador.android.cps.BaseDailyReportManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.Calendar;
import java.util.Random;

public class TutorialManager extends BaseDailyReportManager {
	private static final String TAG = "TutorialManager";
	/**
	 * The query passes a null projection, so all of the provider's columns are returned.
	 */
	private static final String TUTORIAL_URI = "content://com.galdador.acertutorial.global.Provider";
	private static final String PACKAGE_NAME = "com.galdador.acertutorial";
	private static final String PREF_LAST_INDEX = "tutorial_last_index";

	/**
	 * Inclusive hours 6 to 22. insertTutorial uses the upper bound to set the card's minor time to
	 * 23:00 today.
	 */
	public static final Range<Integer> DAILY_REPORT_CHECK = new Range<>(6, 22);

	public TutorialManager(Context context) {
		super(context);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed. That is the
	 * only failure mapped to false.
	 */
	public static boolean isTutorialInstalled(Context context) {
		boolean result = true;
		PackageManager packageManager = context.getPackageManager();

		try {
			packageManager.getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "tutorial isn't installed");
			result = false;
		}

		return result;
	}

	private int getLastIndex() {
		// The default of -1 can never equal a random index, so the first pick has no restriction.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_LAST_INDEX, -1);
	}

	private boolean insertTutorial() {
		boolean result = false;
		CommonDataDao commonDataDao;
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = Uri.parse(TUTORIAL_URI);
		int count;
		int index;
		int last_index;
		Cursor cursor = resolver.query(uri, null, null, null, null);

		// A null cursor means the provider could not be queried, and an empty cursor has nothing
		// to pick. Both return false before the preference is touched.
		if (cursor == null || cursor.getCount() == 0) {
			Log.d(TAG, "tutorial cursor open fail");
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}

		count = cursor.getCount();

		last_index = getLastIndex();
		index = 0;

		// pick a random tutorial other than the last one shown, unless there is only one
		if (count == 1) {
			index = 0;
		} else {
			// With count ≥ 2, at least one index differs from last_index, so the loop ends.
			// Example: count 2 and last_index 0 repeat until 1 is drawn. If last_index ≥ count,
			// the first draw is accepted.
			while (true) {
				index = (new Random()).nextInt(count);

				if (index != last_index) {
					break;
				}
			}
		}

		Log.d(TAG, "insert tutorial number " + index);
		// The index is saved before the row is read, so it stays saved even if a later column
		// lookup throws.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(PREF_LAST_INDEX, index).apply();

		cursor.moveToPosition(index);

		CommonData commonData = new CommonData();

		// Columns are matched by the exact StorageField enum names. A column the provider lacks
		// makes getColumnIndexOrThrow throw IllegalArgumentException, which propagates out of
		// create.
		String category = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Category.name()));
		String provider = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Provider.name()));
		String keywords = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Keywords.name()));
		String titleID = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.TitleID.name()));
		String title = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Title.name()));
		String content = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Content.name()));
		String majorImage = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.MajorImage.name()));
		String author = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Author.name()));
		String authorIcon = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.AuthorIcon.name()));
		String actionURI = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.ActionURI.name()));
		String classificationID = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.ClassificationID.name()));
		String classification = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Classification.name()));
		String additionalInfo = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.AdditionalInfo.name()));

		commonData.setCategory(category);
		commonData.setProvider(provider);
		commonData.setKeywords(keywords);
		commonData.setTitleID(titleID);
		commonData.setTitle(title);
		commonData.setContent(content);
		commonData.setMajorImage(majorImage);
		commonData.setAuthor(author);
		commonData.setAuthorIcon(authorIcon);
		commonData.setActionURI(actionURI);
		commonData.setClassificationID(classificationID);
		commonData.setClassification(classification);
		commonData.setAdditionalInfo(additionalInfo);

		Calendar calendar = Calendar.getInstance();
		commonData.setMajorTime(calendar.getTimeInMillis()); // long
		// DAILY_REPORT_CHECK's upper bound is 22, so minor time becomes today at 23:00:00.
		// Milliseconds are not cleared and keep the current millisecond.
		calendar.set(Calendar.HOUR_OF_DAY, DAILY_REPORT_CHECK.getUpper() + 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		commonData.setMinorTime(calendar.getTimeInMillis()); // long
		commonData.setDeleted(false);
		commonData.setBookmarked(false);

		cursor.close();

		commonDataDao = GreenDaoController.getCommonDataDaoInstance(mContext);
		commonDataDao.insert(commonData);

		result = true;
		return result;
	}

	@Override
	public boolean create(Range<Integer> checkRange, int hour) {
		boolean result = false;

		if (!isTutorialInstalled(mContext)) {
			return result;
		}

		// The "tutorial" key here matches the key recorded through Settings on success.
		if (isDoneBefore(checkRange.getLower(), "tutorial")) {
			return result;
		}

		result = insertTutorial();
		if (!result) {
			return result;
		}

		Settings.setDailyReportLastUpdateTime(mContext, "tutorial");
		result = true;
		return result;
	}
}
