/*
 * Binds one news-summary tile in a RecyclerView. setLayout themes the shared title bar and adds a
 * list button that opens a fixed top-stories URI. It then turns the item's JSON additional info
 * into one inflated row per story. The parsed array and a loaded flag persist between binds and
 * are reset when a different CommonData object or a new major time arrives, so rebinding unchanged
 * data does not duplicate rows. Clicks go to onClick, which turns the clicked view's tag into a
 * narrowed intent through parseNewsIntent and records an open event.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.greendao.NewsSummaryData;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.Utils;
import com.galdador.android.widget.ForeRelativeLayout;
import com.google.gson.Gson;

import java.net.URISyntaxException;

/**
 *
 * Summary page states:
 * 1. data exists but did not get down yet;
 * 2. data loaded and inflate lines to UI
 *
 */

public class VHNewsSummary extends RecyclerView.ViewHolder implements View.OnClickListener{

    private ForeRelativeLayout layoutContainer;


    private int mStyle = 1;
    private LPageTileTheme mLPageTileTheme;

    private LPageContentAdapter mAdapter;
    Context mContext;
    private static String NEWSREPUBLIC_TOP_STORIES_URL = "newsrepublic://flow?tagid=-1005"; 

    private LayoutInflater inflater;
    /**
     * Parsed stories from an earlier bind; null before the first parse or after a reset, and
     * reused while the same item is rebound unchanged.
     */
    NewsSummaryData[] NewsDatas;
    /**
     * Set once a row has been added to Content; setLayout clears Content only when this is true
     * and skips building rows while it stays true.
     */
    private boolean isLoadNewsLine = false;

    CommonData mData;
    LinearLayout Content;
    private LPageTileTitleLayout layoutTileTitle;
    
    public VHNewsSummary(View v, Context context, LPageContentAdapter adapter) {
        super(v);
        mContext = context;
        mAdapter = adapter;
        mLPageTileTheme = adapter.getLPageTileTheme();

        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Content = (LinearLayout) v.findViewById(R.id.lpage_summary_content);
        layoutContainer = (ForeRelativeLayout) v.findViewById(R.id.lpage_tile_summary_layout);
        v.setOnClickListener(this);

        layoutTileTitle = (LPageTileTitleLayout)v.findViewById(R.id.lpage_summary_title_layout);

        isLoadNewsLine = false;
        NewsDatas = null;
    }

    public void setLayout(CommonData data) {
        // Stays 0 on the first bind, so any nonzero major time then counts as changed.
        long oldTMajorTime = 0;
        if (mData != null) oldTMajorTime = mData.getMajorTime();
        // Example: the same object rebound with its major time moved from 100 to 200, or a
        // different object with an equal time, clears the rows and the cache; the same object with
        // the same time keeps both.
        if (mData != data || oldTMajorTime != data.getMajorTime()) {
            if (isLoadNewsLine) Content.removeAllViews();
            isLoadNewsLine = false;
            NewsDatas = null;
        }
        mData = data;
        
        layoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource());

        layoutTileTitle.showAuthorIcon("res://com.galdador.android.home:drawable/ic_lpage_settings_news_republic");
        if(mLPageTileTheme.getStyle() == 0) {
            layoutTileTitle.hideSeparator(false);
        }
        else {
            layoutTileTitle.showSeparator();
        }
        layoutTileTitle.showLogo(mLPageTileTheme.getAcerLogos());
        layoutTileTitle.hideUpdateTime(false);

        layoutTileTitle.showAuthorTitle(R.string.tile_summary_title);
        Intent LaunchIntent = new Intent();
        LaunchIntent.setAction(Intent.ACTION_VIEW);
        LaunchIntent.setData(Uri.parse(NEWSREPUBLIC_TOP_STORIES_URL)); 
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        layoutTileTitle.showButton(R.string.tile_summary_list_button, LaunchIntent,mData);

        // News lines are added once per bound item. Later binds of the same item leave the
        // existing lines as they are. A null or empty JSON array adds nothing, so the
        // flag stays false and a later bind tries again.
        if (isLoadNewsLine == false && mData.getAdditionalInfo() != null) {
        	Gson gson = new Gson(); 
        	// The JSON is parsed when nothing is cached yet, or when the major time differs from the
        	// previous one. Otherwise the cached array is reused.
        	if(NewsDatas == null || oldTMajorTime != mData.getMajorTime()) NewsDatas = gson.fromJson(mData.getAdditionalInfo(), NewsSummaryData[].class);
            for (int i=0;NewsDatas != null && i<NewsDatas.length;i++) {
            	View line=inflater.inflate(R.layout.lpage_news_summary_item_line,null);

                TextView lineTitle = (TextView) line.findViewById(R.id.lpage_news_title);            
                lineTitle.setText(NewsDatas[i].Author);

                TextView lineContent =(TextView) line.findViewById(R.id.lpage_news_simple_text);
                lineContent.setText(NewsDatas[i].Title);
            	lineTitle.setTextColor(Color.BLACK);
                
                TextView lineTime = (TextView) line.findViewById(R.id.lpage_news_time);
                lineTime.setText(NewsDatas[i].Time);
                // Only the final row hides its divider; with three stories, index 2 is hidden.
                // INVISIBLE keeps the divider's space so row heights stay equal.
                if(i == NewsDatas.length-1){
                	TextView lineDivider = (TextView) line.findViewById(R.id.lpage_news_sepreator); 
                	lineDivider.setVisibility(View.INVISIBLE);
                }
                // The story's action URI is stored on the row; onClick reads it back from
                // whichever view was clicked.
                line.setTag(NewsDatas[i].ActionURI);
                line.setOnClickListener(this);
                
                isLoadNewsLine = true;
                Content.addView(line);
            }
        }
    }

    public void onClick(View v){ 

        // The launch is gated on the tile's own action URI, while the intent comes from the
        // clicked view's tag. Any exception from parsing or starting is printed, and the analytics
        // write after it is then skipped.
        if (mData != null && Utils.isValid(mData.getActionURI()) ) {
            try {
                mContext.startActivity(parseNewsIntent((String)v.getTag()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                
                AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aOpen));            
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Intent parseNewsIntent(String uri) throws URISyntaxException {
        // Narrows a parsed intent-scheme URI: only BROWSABLE activities can match, the explicit
        // component and selector are dropped so resolution uses action, data and category, and all
        // URI-grant flags are cleared. A malformed string throws URISyntaxException to the caller.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

}
