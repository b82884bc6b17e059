/*
 * A switch preference whose row also works as a button into a settings page: touches on the title
 * area, the icon or an added gear icon open the stored intent, or call a supplied click listener,
 * while the switch keeps its own toggling. The constructor reads the flag and the target activity
 * class from XML attributes. onBindView decorates each bound row and points its touch listeners at
 * onTouch, which drives the row's pressed state and calls launchIntent on release. mHasSetting
 * controls both the gear icon's visibility and whether touches are handled at all.
 */
package com.galdador.android.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.android.leftpage.Settings;
import com.galdador.android.utils.L;
import com.android.launcher3.R;

/**
 * A switch preference, with a default setting that is shown in Settings. Click
 * any thing but the switch to go into the settings.
 *
 */
public class ConfigurableSwitchPreference extends SwitchPreference implements
        View.OnTouchListener {

    private static final String TAG = "ConfigSwitchPreference";

    private ComponentName mServiceComponent;
    private Intent mSettingIntent;
    private View.OnClickListener mClickListener;
    private boolean mHasSetting;

    private ImageView mMoreSettingView;

    public ConfigurableSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by position in the ConfigSwitchPreference styleable: index 0 is the
        // has-setting flag and index 1 the class name of a settings activity in this app's
        // package.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ConfigSwitchPreference, 0, 0);

        try {
            mHasSetting = a.getBoolean(0, false);
            String settingPage = a.getString(1);
            if (settingPage != null) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), settingPage);

                // The intent is kept only when Settings.checkShortcutAvailable accepts it;
                // otherwise mSettingIntent stays null and launchIntent logs an error instead of
                // launching.
                if (Settings.checkShortcutAvailable(context, intent)) {
                    setSettingIntent(intent);
                } else {
                    L.d(TAG, "intent %s doesn't exist ", settingPage);
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading or checking
            // throws.
            a.recycle();
        }
    }

    public ConfigurableSwitchPreference(Context context) {
        super(context);
    }

    public Intent getSettingIntent() {
        return mSettingIntent;
    }

    public void setSettingIntent(Intent intent) {
        mSettingIntent = intent;
    }

    public void setHasSetting(boolean hasSetting) {
        mHasSetting = hasSetting;
        // Before a row is bound there is no icon yet, so the flag takes effect at the next
        // onBindView.
        updateMoreSettingView();
    }

    public boolean getHasSetting() {
        return mHasSetting;
    }

    private void updateMoreSettingView() {
        if (mMoreSettingView != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title width doesn't change
            // with the flag.
            mMoreSettingView.setVisibility(mHasSetting ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        // set background
        final int[] attrs = new int[] { android.R.attr.selectableItemBackground };
        // The theme's selectable background gives the row the standard touch feedback that onTouch
        // drives through setPressed and the hotspot.
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        ta.recycle();

        TextView titleView = (TextView) view
                .findViewById(android.R.id.title);
        ImageView iconView = (ImageView) view
                .findViewById(android.R.id.icon);
        LinearLayout widgetFrame = (LinearLayout) view
                .findViewById(android.R.id.widget_frame);
        // The row is taken to be the LinearLayout that holds the widget frame; the gear icon is
        // inserted into it.
        LinearLayout preferenceView = (LinearLayout) widgetFrame.getParent();

        preferenceView.setBackground(drawableFromTheme);

        // A row the list hands back for rebinding still holds the icon of its last binding.
        View oldMoreSetting = preferenceView.findViewWithTag(TAG);
        if (oldMoreSetting != null) {
            preferenceView.removeView(oldMoreSetting);
        }
        ImageView moreSetting = new ImageView(getContext());
        moreSetting.setTag(TAG);
        moreSetting.setImageResource(com.galdador.android.home.R.drawable.ic_nav_settings);

        // Color
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { android.R.attr.state_pressed },
                new int[] {} // default
        };

        // Order matches states: checked or pressed use the _p colour and anything else the _n
        // colour, because the first matching state set wins.
        int[] colors = new int[] {
                getContext().getResources().getColor(com.galdador.android.home.R.color.lpage_drawer_list_text_p),
                getContext().getResources().getColor(com.galdador.android.home.R.color.lpage_drawer_list_text_p),
                getContext().getResources().getColor(com.galdador.android.home.R.color.lpage_drawer_list_text_n)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        moreSetting.setImageTintList(myList);
        int index = preferenceView.indexOfChild(widgetFrame);
        // Inserting at the widget frame's index places the icon just left of the switch.
        preferenceView.addView(moreSetting, index);
        mMoreSettingView = moreSetting;
        updateMoreSettingView();
        moreSetting.setOnTouchListener(this);

        View layout = (View)titleView.getParent();
        layout.setOnTouchListener(this);

        // Only the gear, the title's container and the icon route to onTouch; the switch in the
        // widget frame keeps its default toggling.
        iconView.setOnTouchListener(this);
    }

    private void launchIntent(View view) {
        if (mHasSetting) {
            if (getSettingIntent() != null) {
                L.d(TAG, "launching %s", getSettingIntent());
                // A supplied click listener replaces starting the intent, but it is reached only
                // when an intent has also been set.
                if (mClickListener != null) {
                    mClickListener.onClick(view);
                } else {
                    getContext().startActivity(getSettingIntent());
                }
            } else {
                Log.e(TAG, "intent is not set");
            }
        }
    }

    public ComponentName getServiceComponent() {
        return mServiceComponent;
    }

    public void setServiceComponent(ComponentName serviceComponent) {
        mServiceComponent = serviceComponent;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean result = false;
        // With mHasSetting false the method returns false and the touch goes to the views' normal
        // handling.
        if (mHasSetting) {
            // Adding the child's left and top converts the touch point into the parent's
            // coordinates for the ripple hotspot.
            float x = e.getX() + v.getLeft();
            float y = e.getY() + v.getTop();
            // Show the pressed state on the parent row
            View parent = (View) v.getParent();

            parent.drawableHotspotChanged(x, y);

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    parent.setPressed(true);
                    // Returning true for DOWN is what makes the view receive the following UP.
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    launchIntent(v);
                    parent.setPressed(false);
                    result = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the pressed state without launching.
                    parent.setPressed(false);
                    break;
            }
        }
        return result;
    }

}
