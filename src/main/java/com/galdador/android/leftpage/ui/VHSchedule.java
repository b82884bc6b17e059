/*
 * Binds the schedule tile. setLayout titles the card by the hour of the item's major time and
 * parses its JSON additional info into CalendarData entries. It fills up to two event rows and
 * shows a list button into the calendar only when a third entry exists. The parsed array is kept
 * in a field so onClick can map a clicked row back to its entry's URI, while clicks elsewhere on
 * the card use the item's own action URI. Every launch goes through openEvent, which starts a VIEW
 * intent and writes an open analytics event.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CalendarData;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.Utils;
import com.galdador.android.widget.ForeRelativeLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VHSchedule extends RecyclerView.ViewHolder implements View.OnClickListener {

    static final String TAG = "VHSchedule";

    private ForeRelativeLayout layoutContainer;

    private TextView eventStartTimeView;
    private TextView eventEndTimeView;
    private TextView eventTitleView;
    private TextView eventLocationView;

    private TextView event2StartTimeView;
    private TextView event2EndTimeView;
    private TextView event2TitleView;
    private TextView event2LocationView;

    private RelativeLayout eventView;
    private RelativeLayout event2View;

    /**
     * Replaced on every setLayout call and read by onClick, so a click always refers to the most
     * recently bound entries.
     */
    private CalendarData[] calendarDatas;

    private int mStyle = 1;

    private LPageContentAdapter mAdapter;
    private LPageGreenDaoLoader mLPageDataLoader;
    private Context mContext;
    private CommonData mData;
    private PopupWindow mPopupWindow;
    private LPageLayout mLeftPage;
    private LPageTileTheme mLPageTileTheme;
    private LPageTileTitleLayout layoutTileTitle;
    
    public VHSchedule(Context context, View v, LPageContentAdapter adapter) {
        super(v);
        mContext = context;
        mAdapter = adapter;
        mLPageDataLoader = LPageGreenDaoLoader.getInstance(mContext);
        mLPageTileTheme = adapter.getLPageTileTheme();
        mPopupWindow = adapter.getPopupWindow();
        mLeftPage = adapter.getLeftPage();

        layoutContainer = (ForeRelativeLayout) v.findViewById(R.id.lpage_tile_schedule_layout);
        layoutTileTitle = (LPageTileTitleLayout)v.findViewById(R.id.lpage_schedule_title_layout);

        eventStartTimeView = (TextView) v.findViewById(R.id.event_start_time);
        eventEndTimeView = (TextView) v.findViewById(R.id.event_end_time);
        eventTitleView = (TextView) v.findViewById(R.id.event_title);
        eventLocationView = (TextView) v.findViewById(R.id.event_location);

        event2StartTimeView = (TextView) v.findViewById(R.id.event2_start_time);
        event2EndTimeView = (TextView) v.findViewById(R.id.event2_end_time);
        event2TitleView = (TextView) v.findViewById(R.id.event2_title);
        event2LocationView = (TextView) v.findViewById(R.id.event2_location);

        eventView = (RelativeLayout) v.findViewById(R.id.event);
        event2View = (RelativeLayout) v.findViewById(R.id.event2);

        v.setOnClickListener(this);
        eventView.setOnClickListener(this);
        event2View.setOnClickListener(this);
    }

    public void setLayout(CommonData data) {
        mData = data;

        layoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource());
        layoutTileTitle.showAuthorIcon("res://com.galdador.android.home:drawable/ic_lpage_panel_logo_calendar_circle");
        if(mLPageTileTheme.getStyle() == 0) {
            layoutTileTitle.hideSeparator(false);
        }
        else {
            layoutTileTitle.showSeparator();
        }
        layoutTileTitle.showLogo(mLPageTileTheme.getAcerLogos());
        layoutTileTitle.hideUpdateTime(false);


        // check time range
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the hour is local time.
        cal.setTime(new Date(mData.getMajorTime()));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int scheduleTitleId=0;
        // Hours 0–10 give morning, 11–16 afternoon and 17–23 evening; for example, a major time at
        // 10:59 is morning, 11:00 afternoon and 17:00 evening.
        if (hour < 11) {
            scheduleTitleId=R.string.tile_schedule_title_morning;
        }
        else if (hour >= 11 && hour < 17){
            scheduleTitleId=R.string.tile_schedule_title_afternoon;
        }
        else {
            scheduleTitleId=R.string.tile_schedule_title_evening;
        }
        layoutTileTitle.showAuthorTitle(scheduleTitleId);

        Gson gson = new Gson();
        // Gson returns null for null or empty JSON. On that early return, the event rows and
        // button are hidden.
        calendarDatas = gson.fromJson(mData.getAdditionalInfo(), CalendarData[].class);
        if (calendarDatas == null || calendarDatas.length == 0) {
            Log.d(TAG, "schedule has no item: "+mData.getAdditionalInfo());
            // Only visibility changes here; the row texts keep their earlier values but stay
            // hidden.
            eventView.setVisibility(View.GONE);
            event2View.setVisibility(View.GONE);
            event2View.setEnabled(false);
            layoutTileTitle.hideButton(false);
            return;
        }
        // A recycled holder may have hidden this row during an earlier empty bind, so it is made
        // visible again on every non-empty bind.
        eventView.setVisibility(View.VISIBLE);

        eventStartTimeView.setText(getTimeText(calendarDatas[0].majorTime));
        eventEndTimeView.setText(getTimeText(calendarDatas[0].minorTime));
        eventTitleView.setText(calendarDatas[0].title);
        eventLocationView.setText(calendarDatas[0].location);

        event2View.setVisibility(calendarDatas.length > 1 ? View.VISIBLE : View.GONE);
        // A disabled view does not deliver clicks, so with one entry the hidden second row cannot
        // reach onClick. onClick still checks the length as a second guard.
        event2View.setEnabled(calendarDatas.length > 1 ? true : false);
        if (calendarDatas.length > 1) {
            event2StartTimeView.setText(getTimeText(calendarDatas[1].majorTime));
            event2EndTimeView.setText(getTimeText(calendarDatas[1].minorTime));
            event2TitleView.setText(calendarDatas[1].title);
            event2LocationView.setText(calendarDatas[1].location);
        }
        // With three or more entries only the first two appear in rows, and the button opens the
        // calendar's time view at the current moment as CONTENT_URI/time/<millis>. With two or
        // fewer, the button is hidden.
        if (calendarDatas.length > 2) {
            // cal is reused here because its hour has already been read for the title.
            cal.setTime(new Date());
            long today = cal.getTime().getTime();
            Uri.Builder builder =CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            builder.appendPath(Long.toString(today));
            Intent i = new Intent(Intent.ACTION_VIEW, builder.build());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            layoutTileTitle.showButton(R.string.tile_summary_list_button, i,mData);
        }
        else {
            layoutTileTitle.hideButton(false);
        }
    }

    private String getTimeText(long t) {
        Date time = new Date(t);
        // Uses a 12-hour clock with an AM/PM marker in the configuration locale; for example,
        // 13:05 prints as "01:05 PM" in an English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", mContext.getResources().getConfiguration().locale);
        return formatter.format(time);
    }

    private void openEvent(String uri) {
        Log.d(TAG, "openEvent uri: "+uri);
        // Does nothing when the URI fails Utils.isValid. When startActivity throws, the exception
        // is caught before the analytics write, so the event is still recorded.
        if (Utils.isValid(uri)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uri));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aOpen));
        }
    }

    @Override
    public void onClick(View v){
        // The two row ids map to entries 0 and 1 after a bounds and null check; any other view,
        // here the root card, opens the item's action URI.
        switch (v.getId()){
            case R.id.event:
                if (calendarDatas != null && calendarDatas.length > 0 && calendarDatas[0] != null) {
                    openEvent(calendarDatas[0].uri);
                }
                break;
            case R.id.event2:
                if (calendarDatas != null && calendarDatas.length > 1 && calendarDatas[1] != null) {
                    openEvent(calendarDatas[1].uri);
                }
                break;
            default:
                openEvent(mData.getActionURI());
                break;
        }
    }
}
