/*
 * View holder for main-page list items showing an image, a title and a subtitle taken from the
 * first two lines of one string. Taps anywhere on the item go to the listener passed into
 * adeptLayout. The holder's own onClick does nothing.
 */
package com.galdador.android.liquidwizard;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.android.home.R;

public class VHMainItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View itemLayout;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView mainImage;

    public VHMainItem(View v) {
        super(v);

        itemLayout = v;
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

    /**
     * title must not be null. Only the first two lines are shown. With one line, the subtitle
     * is cleared.
     */
    public void adeptLayout(Drawable iconBG, String title, View.OnClickListener Listener) {

        // An empty title splits to a single empty string, so the title is hidden and the subtitle
        // is cleared.
        final String[] titleString = title.split("\n");

        if( title.length()>0 )
            titleText.setVisibility(View.VISIBLE);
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

            //seperate line
       titleText.setText(titleString[0]);
        if(titleString.length >=2)
            subtitleText.setText(titleString[1]);
        else
            subtitleText.setText("");

        // The color comes from the image view's context, which is the inflated item's context.
        titleText.setTextColor(ContextCompat.getColor(mainImage.getContext(), R.color.main_font_color));

        itemLayout.setOnClickListener(Listener);

    }

    @Override
    public void onClick(View view) {
    }
}
