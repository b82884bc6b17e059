/*
 * Shows the detail page of one Social item chosen by the int extra "lp_dataID": title, author,
 * time, abstract, main image and author icon, with a button that opens the item's source link and
 * a toolbar share action. onResume binds the views, image manager and data loader;
 * onAttachedToWindow then queries and fills them, so it relies on onResume having run first.
 * mContentDetailList and mDataPosition hold the loaded list and the index of the item shown, which
 * the share action reads.
 */
package com.galdador.android.leftpage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.widget.CacheImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LPageReaderActivity extends Activity {

    private BitmapVolleyManager mBitmapManager;
    private LPageGreenDaoLoader mLPageDataLoader;  
    
    private Toolbar mToolBar;   
    private List<CommonData> mContentDetailList = null;
    /**
     * Stays -1 when the intent has no lp_dataID extra.
     */
    private int mDataID = -1;
    private int mDataPosition = 0;
    private CacheImageView mMajorImage, mLogo;
    private TextView mTitle, mArtist, mDate, mAbstract;
    private Button mButton;
    private View mLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpage_reader_activity);

    }

    @Override
    protected void onResume() {
        super.onResume();

        mBitmapManager = BitmapVolleyManager.getInstance(getApplicationContext());
    	mLPageDataLoader = LPageGreenDaoLoader.getInstance(this);
    	
        mLayout = findViewById(R.id.lp_content_detail_layout);
        mToolBar = (Toolbar) findViewById(R.id.lp_content_detail_toolbar);
        mMajorImage = (CacheImageView) findViewById(R.id.news_detail_majorimage);    
        mTitle = (TextView)findViewById(R.id.news_detail_title);
        mLogo= (CacheImageView) findViewById(R.id.news_deatil_logo);
        mArtist = (TextView) findViewById(R.id.news_detail_artist);
        mDate = (TextView) findViewById(R.id.news_detail_time);
        mAbstract = (TextView) findViewById(R.id.news_detail_abstract);
        mButton = (Button) findViewById(R.id.news_detail_original);
        mToolBar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // onResume runs on every return to the activity; inflating only when the menu is empty
        // keeps the share item from being added twice.
        if (mToolBar.getMenu().size() == 0) {
            mToolBar.inflateMenu(R.menu.lpage_reader_activity_menu);
        }
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // Share Content
                        if (mContentDetailList == null || mContentDetailList.size() <= mDataPosition) {
                            break;
                        }
                    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            	        shareIntent.setType("text/plain");
            	        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            	        // mContentDetailList was checked above to be loaded and to hold an item
            	        // at mDataPosition.
            	        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContentDetailList.get(mDataPosition).getTitle());
            	        shareIntent.putExtra(Intent.EXTRA_TEXT, mContentDetailList.get(mDataPosition).getOriginalSource());
            	        startActivity(Intent.createChooser(shareIntent, "Share link!"));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });     
    }
   
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Resets and reloads on each attach: up to 10 Social rows, then the row whose DataID
    	// matches the extra.
    	mDataID = getIntent().getIntExtra("lp_dataID",-1);
    	mContentDetailList = null;
    	mDataPosition = 0;
        
    	mContentDetailList = mLPageDataLoader.queryDataWithCategory(CommonData.Category.Social, 10);
    	if(mContentDetailList!=null){
    		if(mContentDetailList.size()>0){
    			// Linear search for the row: for DataIDs [5, 9, 12] and extra 9 the index stops at
    			// 1. A match is shown inside the loop and again below with the same row. When
    			// nothing matches, mDataPosition stays 0 and the first row is shown.
    			int idx = 0;
	    		for (CommonData cData :mContentDetailList){
	    			// The long DataID is compared with the int extra after widening.
	    			if(cData.getDataID().longValue() == mDataID) {
	    				setContentDetail(cData);
	    				mDataPosition = idx;
	    				break;
	    			}
	    			else {
	    				idx += 1;
	    			}    			
	    		}
	    		setContentDetail(mContentDetailList.get(mDataPosition));
    		}    		
    	}      
    }
    
    /**
     * Loads both images at the views' current width and height. It formats MajorTime, a
     * millisecond timestamp, as yyyy-MM-dd HH:mm in the default locale. Each call replaces the
     * button listener, so the button opens the source URL of the row shown last.
     */
    private void setContentDetail(CommonData cData) {
        mBitmapManager.loadBitmapStackKeep(cData.getMajorImage(), mMajorImage,new BitmapConfiguration(mMajorImage.getWidth(), mMajorImage.getHeight()));
        mBitmapManager.loadBitmapStackKeep(cData.getAuthorIcon(), mLogo,new BitmapConfiguration(mLogo.getWidth(), mLogo.getHeight()));
        mTitle.setText(cData.getTitle());
        mArtist.setText(cData.getAuthor());
        Date time = new Date(cData.getMajorTime().longValue());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dateString = formatter.format(time);
        mDate.setText(dateString);
        mAbstract.setText(cData.getAbstract());
        final String url = cData.getOriginalSource();
        mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));						
			}
		});
	}

}
