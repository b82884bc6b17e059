/*
 * Shows a stored HTML page in a WebView, taken from the newest CommonData row for one fixed
 * provider, and closes the screen at once when no such page exists; the action bar's up arrow also
 * closes it.
 */
package com.galdador.android.leftpage.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.List;

public class RssListWebActivity extends Activity {
	public static final String ACTION_RSS_LIST_WEB = "com.galdador.android.ACTION_RSS_LIST_WEB";
	
	private WebView myBrowser;

	protected static final int REFRESH_DATA = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_list_web);
		
		ActionBar actionBar = getActionBar();
        if (actionBar != null) {
        	actionBar.setTitle(R.string.za_login_activity);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
		myBrowser = (WebView) findViewById(R.id.mybrowser);

		// A null result means no matching row or a rejected query, and an empty string is treated
		// the same way, so a blank page is never loaded.
		String html_string = loadHtmlCode();
		
		if(html_string != null && !html_string.isEmpty()) {
			myBrowser.loadDataWithBaseURL(null, html_string, "text/html", "utf-8", null);
		}
		else {
			finish();
		}
	}
	
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	boolean handled = false;
    	// Only the up arrow is handled here; any other item goes to the superclass, and its result
    	// is returned.
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		finish();
    		handled = true;
            break;
        default:
        	handled = super.onOptionsItemSelected(item);
        	break;
        }
        return handled;
    }



	private String loadHtmlCode()
	{
		try{
			CommonDataDao commonData = GreenDaoController.getCommonDataDaoInstance(getApplicationContext());
			// Sorting MajorTime in descending order puts the newest row first, so with rows timed
			// 5 and 9, index 0 is the row at 9.
			List<CommonData> data_list =  commonData.queryBuilder().where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.ZALORA.name())).orderDesc(CommonDataDao.Properties.MajorTime).list();
			if(data_list.size() > 0){
				return data_list.get(0).getAdditionalInfo();
			}
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
