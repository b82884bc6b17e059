/*
 * View holder for one grid card in the wizard lists, showing a title, an image and a checked or
 * unchecked mark, plus an optional sound radio button or font sample. adeptLayout hides both
 * extras and reads bDefaultItem to pick the mark. Callers therefore call setDefaultItem before it
 * and setSoundStuff or setFontStuff after it. setWallpaperStyle hides the mark for wallpaper
 * cards.
 */
package com.galdador.android.liquidwizard;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdador.android.home.R;

public class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View itemLayout;
    private TextView titleText;
    private TextView mShowFont;
    private ImageView mainImage;

    private ImageView applyImage;
    /**
     * Holders are recycled, so this flag persists from an earlier bind unless setDefaultItem is
     * called on every bind.
     */
    private boolean bDefaultItem;

    private RadioButton playButton;

    public VHItem(View v) {
        super(v);

        itemLayout = v;
        titleText = (TextView) v.findViewById(R.id.title);
        mShowFont = (TextView) v.findViewById(R.id.show_font);
        mainImage = (ImageView) v.findViewById(R.id.screenshot_image);
        applyImage = (ImageView) v.findViewById(R.id.apply);
        playButton = (RadioButton)v.findViewById(R.id.play_sound);
    }
    public View getItemLayout(){
        return itemLayout;
    }

    public ImageView getMainImage(){
        return mainImage;
    }

    /**
     * The radio is checked only when position equals the selected sound_index. The tag stores the
     * position so one shared listener can tell which row was tapped.
     */
    public void setSoundStuff(int position, int sound_index, View.OnClickListener Listener){
        playButton.setVisibility(View.VISIBLE);
        playButton.setChecked(sound_index == position);
        playButton.setTag(position);
        playButton.setOnClickListener(Listener);
    }

    public void setFontStuff(float scaleFactor){
        mShowFont.setVisibility(View.VISIBLE);
        // TextView.setTextSize(float) uses sp, so a factor of 1.15 gives 14 * 1.15 = 16.1 sp.
        mShowFont.setTextSize(14*scaleFactor);
    }

    public void adeptLayout(Drawable iconBG, String title, View.OnClickListener Listener) {
        playButton.setVisibility(View.GONE);
        mShowFont.setVisibility(View.GONE);
        // A null or empty title hides the title view.
        if (title != null && title.length() > 0) titleText.setVisibility(View.VISIBLE);
        else titleText.setVisibility(View.GONE);


        if (iconBG != null) {
            mainImage.setVisibility(View.VISIBLE);
            mainImage.setImageDrawable(iconBG);
        } else {
            mainImage.setVisibility(View.GONE);
        }

        titleText.setText(title);
        titleText.setTextColor(ContextCompat.getColor(mainImage.getContext(), R.color.main_font_color));

        if(bDefaultItem) {
            applyImage.setImageResource(R.drawable.ic_wd_checked);
        }
        else {
            applyImage.setImageResource(R.drawable.ic_wd_unchecked);
        }
        itemLayout.setOnClickListener(Listener);

    }
    @Override
    public void onClick(View view) {
        // Opens the select app through Utilities.startLiquidSelect.
        Utilities.startLiquidSelect(view.getContext());
    }

    public void setDefaultItem (boolean isDefault){
        bDefaultItem = isDefault;
    }

    public void setWallpaperStyle(){
        applyImage.setVisibility(View.GONE);
    }
}
