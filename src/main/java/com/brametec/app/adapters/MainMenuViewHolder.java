/*
 * A main-menu row holder that plugs MainCardViewHolder and the main_menu_card_view layout into
 * BaseCardViewHolder, whose constructor calls these methods to build one card per column.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import com.brametec.app.R;

class MainMenuViewHolder extends BaseCardViewHolder {

    MainMenuViewHolder(ViewGroup viewGroup, MainPageAdapter.Bounds bounds, Context context) {
        super(viewGroup, bounds, context);
    }

    @Override
    CardViewHolder[] createCardViewHolderArray(int length) {
        return new MainCardViewHolder[length];
    }

    @Override
    CardViewHolder createCardViewHolder(CardView view) {
        return new MainCardViewHolder(view);
    }

    @Override
    int getCardViewId() {
        return R.layout.main_menu_card_view;
    }
}
