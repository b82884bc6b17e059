/*
 * View holder for main-page cards that splits a title on a newline into a title line and a
 * subtitle line. It shows or hides the image depending on whether a drawable is given, always
 * shows the apply area and routes taps on the whole item to the caller's listener. title must not
 * be null, since split and length are called on it.
 */
package com.galdador.android.liquidwizard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.android.home.R;

public class VHMain extends RecyclerView.ViewHolder implements View.OnClickListener {


    private View itemLayout;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout applyArea;
    private ImageView mainImage;

    public VHMain(View v) {
        super(v);

        itemLayout = v;
        applyArea = (LinearLayout)v.findViewById(R.id.cardview);
        titleText = (TextView) v.findViewById(R.id.title);
        subtitleText = (TextView) v.findViewById(R.id.subtitle);
        mainImage = (ImageView) v.findViewById(R.id.screenshot_image);
    }
    public View getItemLayout(){
        return itemLayout;
    }

    public ImageView getMainImage(){
        return mainImage;
    }

    public void adeptLayout(Drawable iconBG, String title, View.OnClickListener Listener,Context context)
    {

        // Only the first two lines are used; for example "Theme\nDefault" shows "Theme" as the
        // title and "Default" as the subtitle, and a third line is dropped.
        final String[] titleString = title.split("\n");

        // Visibility is based on the whole string, so "\nX" keeps the title visible with an empty
        // first line and "X" as the subtitle.
        if(title.length()>0) {
            titleText.setVisibility(View.VISIBLE);
        }
        else
            titleText.setVisibility(View.GONE);



        if( iconBG != null )
        {
            mainImage.setVisibility(View.VISIBLE);
            mainImage.setImageDrawable(iconBG);
        }
        else
        {
            mainImage.setVisibility(View.GONE);
        }

            titleText.setTextColor(ContextCompat.getColor(context, R.color.main_font_color));

        titleText.setText(title);

        applyArea.setVisibility(View.VISIBLE);

        // Item taps go to the caller's listener; this holder's own onClick does nothing.
        itemLayout.setOnClickListener(Listener);

        //seperate line
        titleText.setText(titleString[0]);
        // With a single line, the subtitle is cleared.
        if(titleString.length >=2)
            subtitleText.setText(titleString[1]);
        else
            subtitleText.setText("");
    }

    @Override
    public void onClick(View view) {
    }


}
