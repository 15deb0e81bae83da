/*
 * Supplies BaseCardViewHolder with the quest card layout and QuestCardViewHolder instances, so the
 * shared base logic builds rows of quest cards.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import com.brametec.app.R;

class QuestViewHolder extends BaseCardViewHolder {

    QuestViewHolder(ViewGroup itemLayout, MainPageAdapter.Bounds bounds, Context context) {
        super(itemLayout, bounds, context);
    }

    @Override
    int getCardViewId() {
        return R.layout.quest_card_view;
    }

    @Override
    CardViewHolder[] createCardViewHolderArray(int size) {
        return new QuestCardViewHolder[size];
    }

    @Override
    CardViewHolder createCardViewHolder(CardView view) {
        return new QuestCardViewHolder(view);
    }

}
