package com.galdador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;

/**
 * A checkbox preference with a settings button next to the title.
 *
 */
public class HeadlineCheckboxPreference extends TwoStatePreference
        implements View.OnClickListener {

    /**
     * Uses its own layout, so the view returned by the parent is discarded.
     */
    private static final String TAG = "HeadlinePreference";

    private Intent mSettingIntent;
    private CheckBox mCheckBox;

    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Pushes a change of the checkbox into the preference's own checked value, if
            // the preference's change listener accepts it; otherwise the checkbox is restored.
            if (b != isChecked() && callChangeListener(b)) {
                setChecked(b);
            } else if (b != isChecked()) {
                compoundButton.setChecked(isChecked());
            }
        }
    };

    public HeadlineCheckboxPreference(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadlineCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineCheckboxPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The layout must contain R.id.check, android.R.id.title and R.id.settings_btn, or the
        // calls below throw.
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.lpage_settings_subitem_layout,
                parent,
                false);
        mCheckBox = (CheckBox) view.findViewById(R.id.check);
        final CheckBox checkBox = mCheckBox;
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        // Set click on title
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title goes through the checkbox, so every toggle follows a single
                // path.
                checkBox.performClick();
            }
        });
        // Add listener for check/uncheck
        mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        ImageView settingsButton = (ImageView) view.findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(this);
        return view;
    }

    /**
     * Only support intent started activities.
     */
    public Intent getSettingIntent() {
        return mSettingIntent;
    }

    public void setSettingIntent(Intent intent) {
        mSettingIntent = intent;
    }

    /**
     * Only the settings button uses this. It launches the intent using the button's own context.
     */
    @Override
    public void onClick(View v) {
        if (getSettingIntent() != null) {
            L.d(TAG, "launching %s", getSettingIntent());
            v.getContext().startActivity(getSettingIntent());
        } else {
            Log.e(TAG, "intent is not set");
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The view may have been created for another instance, so the checkbox is looked up and
        // its listener attached here. This copies the stored checked state onto the checkbox.
        mCheckBox = (CheckBox) view.findViewById(R.id.check);
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(isChecked());
        mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
    }
}
