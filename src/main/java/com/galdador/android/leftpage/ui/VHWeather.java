/*
 * Binds one weather tile in a RecyclerView list to a CommonData item, showing either a full
 * weather view or a placeholder with a link message. setLayout stores the item and refreshes the
 * tile background when the theme style has changed. It then calls configShowLayout, which picks a
 * view by the item's action URI. For the local-weather URI it parses the additional-info JSON
 * through WUtils and fills the title bar, the weather-change rows and the temperature, rainfall
 * and time curves. Clicking the tile opens the stored action URI and logs an analytics event, so
 * clicks do nothing until setLayout has run.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.cps.weatherprovider.services.WUtils;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.Utils;
import com.galdador.android.weatherlibrary.CurrectConditions;
import com.galdador.android.weatherlibrary.HourlyForecasts;
import com.galdador.android.weatherlibrary.HourlyForecastsData;
import com.galdador.android.widget.CacheImageView;
import com.galdador.android.widget.ForeRelativeLayout;
import com.galdador.android.widget.RainfallCurveView;
import com.galdador.android.widget.TemperatureCurveView;
import com.galdador.android.widget.TimeIntervalView;
import com.android.volley.toolbox.ImageBackView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a reference to every child view, so each rebind only changes content and visibility and
 * never repeats the lookups.
 */
public class VHWeather extends RecyclerView.ViewHolder implements View
        .OnClickListener {
    private static final String TAG = "VHWeather";

    private TextView mTmepurature;
    private TextView mHumidityText;
    private TextView mUVText;
    private CacheImageView mWeatherIcon;
    private CacheImageView mHumidityIcon;
    private CacheImageView mUVIcon;
    private LinearLayout mTextLayout;
    private RelativeLayout mWeatherTitile;
    private LinearLayout mCurveLayout;
    private TimeIntervalView mTimeIntervalView;
    private RainfallCurveView mRainfallCurveView;
    private TemperatureCurveView mTemperatureCurveView;

    private RelativeLayout mEmptyLayout;
    private TextView mEmptyText;

    private Context mContext;

    private LPageTileTheme mLPageTileTheme;
    /**
     * Style last applied to the container background. It starts at 1, so a theme whose style is 1
     * keeps the layout's own background until the style changes.
     */
    private int mStyle = 1;
    private ForeRelativeLayout mLayoutContainer;

    private BitmapVolleyManager mBitmapVolleyManager;

    /**
     * Item passed to the last setLayout call. It is null until then, which makes onClick do
     * nothing.
     */
    private CommonData mData;

    /**
     * Looks up both the full and the placeholder views once and takes the bitmap loader singleton
     * and the adapter's tile theme. It also makes the whole item clickable, with this holder as
     * the listener.
     */
    public VHWeather(View itemView, Context context, LPageContentAdapter adapter) {
        super(itemView);
        mContext = context;
        mBitmapVolleyManager = BitmapVolleyManager.getInstance(context);
        mLPageTileTheme = adapter.getLPageTileTheme();
        mLayoutContainer = (ForeRelativeLayout) itemView.findViewById(R.id.lpage_tile_weather_layout);
        initNormalLayout(itemView);
        initEmptyLayout(itemView);
        itemView.setOnClickListener(this);
        Log.v("vhweather_trace", "new  VHWeather....");
    }

    private void initNormalLayout(View itemView) {
        mWeatherTitile = (RelativeLayout) itemView.findViewById(R.id.lpage_weather_title_layout);
        mTextLayout = (LinearLayout) itemView.findViewById(R.id.lpage_weather_text_layout);
        mCurveLayout = (LinearLayout) itemView.findViewById(R.id.lpage_weather_curve);
        mWeatherIcon = (CacheImageView) itemView.findViewById(R.id.lpage_weather_icon);
        mHumidityIcon = (CacheImageView) itemView.findViewById(R.id.lpage_ic_weather_humidity);
        mUVIcon = (CacheImageView) itemView.findViewById(R.id.lpage_ic_weather_uv);

        mTmepurature = (TextView) itemView.findViewById(R.id.lpage_weather_tempurature);
        mHumidityText = (TextView) itemView.findViewById(R.id.lpage_relatehumidity_text);
        mUVText = (TextView) itemView.findViewById(R.id.lpage_uv_textview);

        mTemperatureCurveView = (TemperatureCurveView) itemView.findViewById(R.id
                .lpage_temperature_curve_view);
        mRainfallCurveView = (RainfallCurveView) itemView.findViewById(R.id.lpage_rainfall_curve_view);
        mTimeIntervalView = (TimeIntervalView) itemView.findViewById(R.id
                .lpage_timeinterval_curve_view);

    }

    private void initEmptyLayout(View itemView) {
        mEmptyLayout = (RelativeLayout) itemView.findViewById(R.id.lpage_weather_empty_view);
        mEmptyText = (TextView) itemView.findViewById(R.id.lpage_weather_empty_text);
    }

    /**
     * Only an exact match with the local-weather URI shows the full layout. Any other URI hides
     * the title, text and curve sections and shows the placeholder, whose message depends on
     * whether the URI is the launcher's market page. actionURI must be non-null, because equals is
     * called on it.
     */
    private void configShowLayout(String actionURI, String additionInfo) {
        if (actionURI.equals("acerweather://com.galdador.leftpage.weather.local")) {
            mWeatherTitile.setVisibility(View.VISIBLE);
            mTextLayout.setVisibility(View.VISIBLE);
            mCurveLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);

            com.galdador.android.cps.weatherprovider.dto.AcerWeatherData weatherData = WUtils
                    .getAcerWeatherData(additionInfo);
            // When the JSON yields no weather data, the sections are made visible but are not
            // refilled, so they keep whatever content an earlier bind left in them.
            if (weatherData != null) {
                setWeatherNotification(weatherData);
                showTitlebar(weatherData);
                showWeatherCurve(weatherData);
            }
        } else {
            mWeatherTitile.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.GONE);
            mCurveLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);

            if (actionURI.equals("market://details?id=com.galdador.android.home")) {
                mEmptyText.setText(mContext.getText(R.string.weather_link_google_play_acerhome));
            } else {
                mEmptyText.setText(mContext.getText(R.string.weather_link_google_play_weather));
            }
        }
    }

    /**
     * Entry point for binding an item. It changes views, so it has to run on the UI thread like
     * any Android view update.
     */
    public void setLayout(CommonData data) {
        Log.v("vhweather_trace", "setLayout ....");
        mData = data;

        // Comparing against mStyle skips reloading the background when the theme has not changed
        // since this holder was last bound.
        if (mLPageTileTheme.getStyle() != mStyle) {
            mLayoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource());
            mStyle = mLPageTileTheme.getStyle();
        }

        String actionURI = mData.getActionURI();
        String additionInfo = mData.getAdditionalInfo();

        Log.v(TAG, "actionURI = " + actionURI + ", json AdditionalInfo = " + additionInfo);
        configShowLayout(actionURI, additionInfo);
    }

    /**
     * Clears and rebuilds the rows on every bind. A row is added only when an hour's weather group
     * differs from the last group shown, starting from the current conditions' group. Example:
     * current group 2 and hourly groups 2, 2, 3, 3, 2 give a row at the third hour (group 3) and
     * one at the fifth (back to 2).
     */
    private void setWeatherNotification(com.galdador.android.cps.weatherprovider.dto
                                                        .AcerWeatherData weatherData) {
        HourlyForecasts hourlyForecasts = weatherData.hourlyForecasts;
        mTextLayout.removeAllViews();
        int currentIndex = WUtils.getGroupId(weatherData.currectConditions.WeatherIcon);
        for (HourlyForecastsData data : hourlyForecasts.HourlyForecastLists) {
            int groupId = WUtils.getGroupId(data.WeatherIcon);
            // Groups of 0 or below are skipped and leave currentIndex unchanged, so they never
            // break a run.
            if (groupId > 0 && groupId != currentIndex) {
                String title = WUtils.getGroupString(mContext, groupId);
                // EpochDateTime is in seconds, and multiplying by 1000L gives the milliseconds
                // Date expects: 1500000000 becomes 1500000000000.
                Long startTime = data.EpochDateTime * 1000L;
                String dateString = getDateString(startTime);
                WeatherStateTextView w = new WeatherStateTextView(mContext, dateString, title);
                mTextLayout.addView(w);
                currentIndex = groupId;
            }
        }
    }

    /**
     * Floors before casting, so negative values round down: 21.7 gives "21°" and -0.5 gives "-1°".
     */
    private String buildTempuratureWithDegress(double tempurature) {
        return String.valueOf((int) Math.floor(tempurature)) + "°";
    }

    /**
     * Starts icon loads for the condition, humidity and UV images and fills the humidity, UV and
     * temperature text. info.mIsMetric chooses between the metric and the imperial temperature
     * value.
     */
    private void showTitlebar(com.galdador.android.cps.weatherprovider.dto
                                          .AcerWeatherData weatherData) {
        CurrectConditions c
                = weatherData.currectConditions;
        com.galdador.android.cps.weatherprovider.dto.AcerWeatherData.OtherInfo info
                = weatherData.info;
        loadDrawable(WUtils.getWeatherStatusIconURI(c.WeatherIcon), mWeatherIcon);
        loadDrawable(WUtils.getIconURI("ic_weather_humidity"),
                mHumidityIcon);
        loadDrawable(WUtils.getIconURI("ic_weather_uv"), mUVIcon);

        // Humidity is rounded to the nearest whole percent, so 64.5 becomes "65%".
        mHumidityText.setText(String.valueOf(Math.round(c.RelativeHumidity)) + "%");
        mUVText.setText(c.UVIndexText);
        if (info.mIsMetric) {
            mTmepurature.setText(buildTempuratureWithDegress(c.Temperature
                    .MetricValue));
        } else {
            mTmepurature.setText(buildTempuratureWithDegress(c.Temperature
                    .ImperialValue));
        }
    }

    /**
     * Casts to ImageView only to read the current size for the bitmap configuration. Both sizes
     * are 0 before the view is first laid out, and any argument that is not also an ImageView
     * makes the cast throw ClassCastException.
     */
    private void loadDrawable(String uri, ImageBackView img) {
        ImageView iv = (ImageView) img;
        mBitmapVolleyManager.loadBitmapStackKeep(uri, img,
                new BitmapConfiguration(iv.getWidth(), iv.getHeight()));
    }

    /**
     * Returns an empty string when Utils.isValid rejects the time. Otherwise it returns a 24-hour
     * time in the default time zone, formatted with the configuration locale, so a quarter past
     * two in the afternoon gives "14:15".
     */
    private String getDateString(long timeMillis) {
        String s;
        if (Utils.isValid(timeMillis)) {
            Date time = new Date(timeMillis);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", mContext.getResources()
                    .getConfiguration().locale);
            s = formatter.format(time);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Reads the first hourly entry for the start time, so the list must hold at least one entry.
     * Every entry except the last feeds the curves: 12 entries give 11 temperature and rainfall
     * points from indices 0 to 10, and a single entry gives two empty lists.
     */
    private void showWeatherCurve(com.galdador.android.cps.weatherprovider.dto
                                              .AcerWeatherData weatherData) {
        HourlyForecasts hf = weatherData.hourlyForecasts;
        Long startTime = hf.HourlyForecastLists.get(0).EpochDateTime * 1000L;
        com.galdador.android.cps.weatherprovider.dto.AcerWeatherData.OtherInfo info
                = weatherData.info;
        ArrayList<Integer> tempuraturelist = new ArrayList<Integer>();
        ArrayList<Integer> rainlist = new ArrayList<Integer>();
        int showSize = hf.HourlyForecastLists.size() - 1;
        for (int i = 0; i < showSize; i++) {
            // The int cast truncates toward zero, so 21.7 gives 21 and -0.5 gives 0, while the
            // title bar floors its value.
            int tempurature = (int) hf.HourlyForecastLists
                    .get(i).Temperature.Value;
            int rain = hf.HourlyForecastLists.get(i).PrecipitationProbability;
            tempuraturelist.add(tempurature);
            rainlist.add(rain);
        }

        mTemperatureCurveView.drawCurve(tempuraturelist, info.mIsMetric);
        mRainfallCurveView.drawCurve(rainlist);
        // The time axis starts at the first entry's time and uses the city's timezone id from the
        // parsed info.
        mTimeIntervalView.setStartTimeAndCityTimezone(info.mTimezoneID, startTime);
    }

    @Override
    public void onClick(View view) {
        if (mData != null && Utils.isValid(mData.getActionURI())) {
            try {
                WUtils.linkByURI(mContext, mData.getActionURI());
                AnalyticsWrapper.writeEvent(mData,
                        new AnalyticsTag(AnalyticsTag.tPersonalFeed, AnalyticsTag.aOpen));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One horizontal row: the time text, then the weather-group text. Both use 14sp text and 3dp
     * top and bottom margins, and the second starts 10dp after the first. The constructors chain
     * down to the four-argument LinearLayout constructor, which exists only from API level 21.
     */
    class WeatherStateTextView extends LinearLayout {
        public WeatherStateTextView(Context context, String time, String notification) {
            this(context, null, time, notification);
        }

        public WeatherStateTextView(Context context, @Nullable AttributeSet attrs, String time,
                                    String notification) {
            this(context, attrs, 0, time, notification);
        }

        public WeatherStateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                    String time, String notification) {
            this(context, attrs, defStyleAttr, 0, time, notification);
        }

        public WeatherStateTextView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes, String time, String notification) {
            super(context, attrs, defStyleAttr, defStyleRes);

            this.setOrientation(LinearLayout.HORIZONTAL);

            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(p);

            int timeColor = context.getResources().getColor(R.color.lpage_weather_daily_report);
            int textColor = context.getResources().getColor(R.color.lpage_weather_daily_report);

            Resources r = context.getResources();
            // applyDimension converts dp to pixels for this screen, so 3dp at density 2.0 gives 6
            // pixels. The int cast drops any fraction.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r
                    .getDisplayMetrics());
            int marginStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r
                    .getDisplayMetrics());

            LayoutParams pTime = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pTime.setMargins(0, margin, 0, margin);
            LayoutParams pText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pText.setMargins(marginStart, margin, 0, margin);

            this.addView(configText(context, timeColor, 14, time, pTime));
            this.addView(configText(context, textColor, 14, notification, pText));
        }

        /**
         * Builds one TextView with the given layout params, color and text. setTextSize treats the
         * number as scaled pixels, so the user's font scale applies.
         */
        private TextView configText(Context context,
                                    int color, int textSizeSp, String text, LinearLayout.LayoutParams p) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(p);
            tv.setTextColor(color);
            tv.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
            tv.setTextSize(textSizeSp);

            tv.setText(text);
            return tv;
        }
    }
}
