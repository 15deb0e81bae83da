/*
 * Builds one row of a grid. The row's ViewGroup is the holder's item view, and one card per column
 * is inflated into it, with each card's content handled by a CardViewHolder that the subclass
 * creates. The constructor calls the subclass's layout and factory methods, so those run before
 * any subclass field initializers. setupCardView binds one card: it makes the card visible, wires
 * its click to a flat index and passes its item index to setupCard.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametec.app.listeners.MyOnClickListener;

abstract class BaseCardViewHolder extends RecyclerView.ViewHolder {

    private CardViewHolder[] cardViewHolderArray;


    abstract CardViewHolder createCardViewHolder(CardView cardView);

    abstract CardViewHolder[] createCardViewHolderArray(int length);

    abstract int getCardViewId();

    BaseCardViewHolder(final ViewGroup viewGroup, MainPageAdapter.Bounds bounds, Context context) {
        super(viewGroup);

        // One slot for each card in the row.
        cardViewHolderArray = createCardViewHolderArray(bounds.getItemsPerRow());

        for (int b = 0; b < bounds.getItemsPerRow(); b++) {

            // Inflating with attach set to true returns the parent rather than the new view, so
            // the new card is taken as the parent's last child.
            LayoutInflater.from(context).inflate(getCardViewId(), viewGroup, true);
            CardView cardView = (CardView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);

            cardViewHolderArray[b] = createCardViewHolder(cardView);
            setCardParams(cardViewHolderArray[b].cardView, bounds);
        }
    }

    void setCardsColor(int cardBackgroundColor) {
        for (CardViewHolder aCardViewArray : cardViewHolderArray) {
            aCardViewArray.cardView.setCardBackgroundColor(cardBackgroundColor);
        }
    }

    void disableCard(int index) {
        // INVISIBLE rather than GONE keeps the card's space, so the other cards in a partly filled
        // row stay in their columns.
        cardViewHolderArray[index].cardView.setVisibility(View.INVISIBLE);
    }

    private void setCardParams(CardView cardView, MainPageAdapter.Bounds bounds) {
        // The row must be a LinearLayout. Its existing params are changed in place to make a
        // square card of cardSize with a left margin of horizontalOffset.
        LinearLayout.LayoutParams layParams =
                (LinearLayout.LayoutParams) cardView.getLayoutParams();
        layParams.leftMargin = bounds.horizontalOffset;
        layParams.width = bounds.cardSize;
        layParams.height = bounds.cardSize;
    }

    void setupCardView(final RecyclerView.ViewHolder viewHolder, final int position, final MainPageAdapter.Bounds bounds,
                      final MyOnClickListener onClickListener,
                       Object itemDetails, final int cardViewIndex, Context context) {
        final CardViewHolder cardViewHolder =
                cardViewHolderArray[cardViewIndex];
        cardViewHolder.cardView.setVisibility(View.VISIBLE);
        cardViewHolder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int adapterPositionFull = viewHolder.getAdapterPosition();
                // The click index is the row times itemsPerRow plus the column. For example, row 2
                // with 3 cards per row and card 1 gives 7.
                onClickListener.onItemClick(adapterPositionFull * bounds.getItemsPerRow() + cardViewIndex, view);
            }
        });


        // Adds a page offset to the row-and-column index. For example, page 1 with 3 per row, 4
        // rows per page, row 2 and card 1 gives 12 + 6 + 1 = 19.
        int itemIndex = position * bounds.getItemsPerRow() * bounds.getRowsPerPage()
                + viewHolder.getAdapterPosition() * bounds.getItemsPerRow()
                + cardViewIndex;

        cardViewHolder.setupCard(itemIndex, itemDetails, context);
    }
}
