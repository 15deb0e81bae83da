/*
 * Binds one card to an ItemDetails. Its title and bottom text are set in the theme's "text_color"
 * from Singleton, and its image is picked from a fixed drawable table by the item's image number.
 * The card's views are looked up once, in extractData, which runs from the base constructor.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametec.app.ItemDetails;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

class MainCardViewHolder extends CardViewHolder {
    /**
     * Indexed by ItemDetails.getImageNumber, so only numbers 0 to 9 are valid; any other value
     * throws when the card is bound.
     */
    private static Integer[] imgid = {
            R.drawable.img_1, R.drawable.img_2,
            R.drawable.img_3, R.drawable.img_4,
            R.drawable.img_5, R.drawable.img_6,
            R.drawable.img_7, R.drawable.img_8,
            R.drawable.img_9,
            R.drawable.star1,
    };

    private TextView indexTextView;
    private TextView titleTextView;
    private ImageView mainImage;

    MainCardViewHolder(CardView cardView) {
        super(cardView);
    }

    @Override
    void extractData(View v) {
        mainImage = (ImageView) v.findViewById(R.id.card_main_image);
        titleTextView = (TextView) v.findViewById(R.id.card_main_title_text_view);
        indexTextView = (TextView) v.findViewById(R.id.card_main_index_text_view);
    }

    @Override
    void setupCard(int index, Object itemDetails, Context context) {
        // itemDetails must be an ItemDetails; any other type throws ClassCastException here.
        ItemDetails item = (ItemDetails) itemDetails;

        int color = Singleton.getColor("text_color", context);

        titleTextView.setText(item.getName());
        indexTextView.setText(item.getBottomText());
        titleTextView.setTextColor(color);
        indexTextView.setTextColor(color);

        mainImage.setImageDrawable(ContextCompat.getDrawable(context, imgid[item.getImageNumber()]));
    }
}
