/*
 * Binds one quest entry, a OneString, to a quest card. The card shows the entry's name, its
 * 1-based number and three icons: whether the answer was seen, whether the entry is open and
 * whether it is a favorite. extractData looks up the card's views and has to run before setupCard,
 * which reads them. setupCard also recolors both text views with the shared text_color on every
 * bind.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametec.app.OneString;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

import java.util.Locale;

class QuestCardViewHolder extends CardViewHolder {

    private ImageView mainImage;
    private TextView titleTextView;
    private TextView indexerTextView;
    private ImageView favoriteImage;
    private ImageView checkerImage;

    QuestCardViewHolder(CardView cardView) {
        super(cardView);
    }

    @Override
    void extractData(View view) {
        mainImage = (ImageView) view.findViewById(R.id.quest_main_image);
        titleTextView = (TextView) view.findViewById(R.id.quest_title_text_view);
        indexerTextView = (TextView) view.findViewById(R.id.quest_index_text_view);
        favoriteImage = (ImageView) view.findViewById(R.id.quest_favorite_image);
        checkerImage = (ImageView) view.findViewById(R.id.quest_checker_image);
    }

    @Override
    void setupCard(int index, Object object, Context context) {
        OneString oneString = (OneString) object;
        int textColor = Singleton.getColor("text_color", context);
        titleTextView.setText(oneString.getName());
        // The index is zero-based, so index 0 is shown as №1. The default locale formats the
        // digits.
        indexerTextView.setText(String.format(Locale.getDefault(), "№%d", index + 1));
        int lockImageId;
        int favoriteImageId;
        int checkerImageId;
        // Each icon is picked from one flag on its own. All three drawables are set on every bind,
        // so a recycled card never keeps icons from an earlier entry.
        if (oneString.isAnswerWasSeen()) {
            checkerImageId = R.drawable.mark02_32;
        } else {
            checkerImageId = R.drawable.mark_32;
        }
        if (oneString.getIsOpen()) {
            lockImageId = R.drawable.open128;
        } else {
            lockImageId = R.drawable.closed128;
        }
        if (oneString.isFavorite()) {
            favoriteImageId = R.drawable.star_on;
        } else {
            favoriteImageId = R.drawable.star_off;
        }
        mainImage.setImageDrawable(ContextCompat.getDrawable(context, lockImageId));
        favoriteImage.setImageDrawable(ContextCompat.getDrawable(context, favoriteImageId));
        checkerImage.setImageDrawable(ContextCompat.getDrawable(context, checkerImageId));
        titleTextView.setTextColor(textColor);
        indexerTextView.setTextColor(textColor);
    }
}
