/*
 * A tile header view that shows or hides an author avatar, provider logo, title, separator, update
 * time and an action button, and launches a stored intent when the button is tapped. Child views
 * are looked up in onFinishInflate, so the layout must be inflated from XML with those IDs before
 * any show or hide method runs. Each hide method takes isGone: true removes the view from layout
 * (GONE), while false keeps its space (INVISIBLE). showButton stores the intent and data that
 * onClick later uses.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.widget.AvatarImageView;

public class LPageTileTitleLayout extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private AvatarImageView imgAuthor;
    private ImageView imageLogo;
    private TextView textTitle;
    private TextView textSeparator;
    private TextView textUpdateTime;
    private Button btnTile;
    private BitmapVolleyManager mBitmapVolleyManager;

    private Intent mIntent;
    private CommonData mData;

    /**
     * Only the constructors that take attributes set mContext and the bitmap manager, which
     * showAuthorIcon and onClick rely on.
     */
    public LPageTileTitleLayout(Context context) {
        super(context);
    }

    public LPageTileTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gets the shared bitmap manager once per view rather than on each avatar load.
     */
    public LPageTileTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mBitmapVolleyManager = BitmapVolleyManager.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imgAuthor = (AvatarImageView) findViewById(R.id.lpage_tile_avatar);
        imageLogo = (ImageView) findViewById(R.id.lpage_tile_provider_logo);
        textTitle = (TextView) findViewById(R.id.lpage_tile_title);
        textSeparator = (TextView) findViewById(R.id.lpage_tile_separator);
        textUpdateTime = (TextView) findViewById(R.id.lpage_tile_update_time);
        btnTile = (Button) findViewById(R.id.lpage_tile_btn);
        // The layout itself handles clicks, and it is registered only on btnTile, so onClick fires
        // only for the button.
        btnTile.setOnClickListener(this);
    }

    public void showAuthorIcon(String avatar) {
        imgAuthor.setVisibility(View.VISIBLE);
        imgAuthor.setBorderColor(mContext.getResources().getColor(R.color.lpage_tile_default_primary));
        // The requested size is the view's current width and height, which are 0 until the first
        // layout pass.
        mBitmapVolleyManager.loadBitmapStackKeep(avatar,
            imgAuthor, new BitmapConfiguration(imgAuthor.getWidth(), imgAuthor.getHeight()));
    }

    public void hideAuthorIcon(boolean isGone) {
        if (isGone) {
            imgAuthor.setVisibility(View.GONE);
        } else {
            imgAuthor.setVisibility(View.INVISIBLE);
        }
    }

    public void showSeparator() {
        textSeparator.setVisibility(View.VISIBLE);
    }

    //same as hideAuthorIcon
    public void hideSeparator(boolean isGone) {
        if (isGone) {
            textSeparator.setVisibility(View.GONE);
        } else {
            textSeparator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * -1 is the "no logo" value returned by LPageTileTheme.getLogos. The view stays visible but
     * empty, keeping its space.
     */
    public void showLogo(int resId) {
        imageLogo.setVisibility(View.VISIBLE);
        if (resId != -1) {
            imageLogo.setImageResource(resId);
        } else {
            imageLogo.setImageDrawable(null);
        }
    }

    //same as hideAuthorIcon
    public void hideLogo(boolean isGone) {
        // Clears the drawable before hiding, so the old image does not reappear when the view is
        // shown again.
        imageLogo.setImageDrawable(null);
        if (isGone)
            imageLogo.setVisibility(View.GONE);
        else
            imageLogo.setVisibility(View.INVISIBLE);
    }

    public void showUpdateTime(String update) {
        textUpdateTime.setVisibility(View.VISIBLE);
        textUpdateTime.setText(update);
    }

    //same as hideAuthorIcon
    public void hideUpdateTime(boolean isGone) {
        if (isGone)
            textUpdateTime.setVisibility(View.GONE);
        else
            textUpdateTime.setVisibility(View.INVISIBLE);
    }

    public void showAuthorTitle(String author) {
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(author);
    }

    /**
     * -1 blanks the title and keeps its space instead of loading a string resource.
     */
    public void showAuthorTitle(int resId) {
        if (resId == -1) {
            textTitle.setVisibility(View.INVISIBLE);
            textTitle.setText("");
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(resId);
        }
    }

    //same as hideAuthorIcon
    public void hideAuthorTitle(boolean isGone) {
        if (isGone) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With -1 the button is hidden, but mIntent and mData keep their previous values; they are
     * replaced only when a real label is shown.
     */
    public void showButton(int resId, Intent intent, CommonData data) {
        if (resId == -1) {
            btnTile.setVisibility(View.INVISIBLE);
            btnTile.setText("");
        } else {
            btnTile.setVisibility(View.VISIBLE);
            btnTile.setText(resId);
            mIntent = intent;
            mData = data;
        }
    }

    //same as hideAuthorIcon
    public void hideButton(boolean isGone) {
        if (isGone) {
            btnTile.setVisibility(View.GONE);
        } else {
            btnTile.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any launch failure, such as a null intent or no matching activity, is caught and logged
        // so the click cannot crash the view.
        try {
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The analytics event is written even when the launch failed.
        AnalyticsWrapper.writeEvent(mData,
                new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aOpen));
    }
}
