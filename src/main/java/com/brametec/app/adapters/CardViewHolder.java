/*
 * Wraps one CardView. The constructor calls the subclass's extractData on it at once, before
 * subclass field initializers run, and setupCard later fills the card for each item.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Обозначает отображение определённого элемента
 *
 */
abstract class CardViewHolder {
    CardView cardView;

    CardViewHolder(CardView cardView) {
        this.cardView = cardView;
        extractData(cardView);
    }

    abstract void extractData(View view);

    abstract void setupCard(int index, Object itemDetails, Context context);
}
