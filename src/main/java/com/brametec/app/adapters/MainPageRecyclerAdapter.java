/*
 * Fills one page's RecyclerView, where each RecyclerView item is a horizontal row of up to
 * getItemsPerRow() cards from the page's list. Rows become main-menu or quest holders according to
 * the RecyclerType, are spaced with the Bounds vertical offset, and are bound card by card from
 * their slice of the list. The page index and the click listener are handed on to every card.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametec.app.R;
import com.brametec.app.listeners.MyOnClickListener;
import com.brametec.app.singletones.Singleton;

import java.util.List;

public class MainPageRecyclerAdapter extends RecyclerView.Adapter {

    private List<?> itemsList;
    private MainPageAdapter.Bounds bounds;
    Context context;
    private RecyclerType recyclerType;
    private MyOnClickListener clickListener;
    // page index is used to properly send outside num of item clicked
    private int pageIndex;

    public MainPageRecyclerAdapter(Context context, List<?> itemsList, int pageIndex, MainPageAdapter.Bounds bounds, RecyclerType recyclerType, MyOnClickListener clickListener) {
        this.itemsList = itemsList;
        this.bounds = bounds;
        this.context = context;
        this.recyclerType = recyclerType;
        this.clickListener = clickListener;
        this.pageIndex = pageIndex;
    }

    /**
     * Chooses which holder type onCreateViewHolder builds for every row.
     */
    public enum RecyclerType {
        Main,
        Quest
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The padding puts a fifth of the offset above each row and four fifths below it, so
        // consecutive rows are one full offset apart. An offset of 50 gives 10 on top and 40
        // below.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.simple_horizontal_linear_layout, parent, false);
        // setting row paddings relative to the vertical offset of the bounds
        view.setPadding(0, bounds.verticalOffset / 5, 0, bounds.verticalOffset * 4 / 5);
        return recyclerType == RecyclerType.Main ? new MainMenuViewHolder(view, bounds, context) : new QuestViewHolder(view, bounds, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseCardViewHolder menuCardViewHolder = (BaseCardViewHolder) holder;
        menuCardViewHolder.setCardsColor(Singleton.getColor("card_view_color", context));
        // Row 2 at 3 cards per row covers items 6 to 8. With 7 items, slot 0 gets item 6 and slots
        // 1 and 2 are disabled, because the last row may be partial.
        int startPos = position * bounds.getItemsPerRow();
        int endPos = startPos + bounds.getItemsPerRow();
        for (int i = startPos; i < endPos; i++) {
            if (i < itemsList.size()) {
                // If we still have something to fill with data
                menuCardViewHolder.setupCardView(menuCardViewHolder, pageIndex, bounds, clickListener, itemsList.get(i), i - startPos, context);
            } else {
                // no more cards to show so we disable all remaining ones
                menuCardViewHolder.disableCard(i - startPos);
            }
        }
        // setting the top margin, only the first row gets one
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Row 0's margin of four fifths, added to its one-fifth padding, leaves a full offset
        // above the grid. Other rows are set to 0 explicitly because recycled holders may still
        // carry row 0's margin.
        layoutParams.topMargin = position == 0 ? bounds.verticalOffset * 4 / 5 : 0;
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial last row is shown: 7 items at 3 per row give 3 rows.
        return (int) Math.ceil(itemsList.size() / (float) (bounds.getItemsPerRow()));
    }
}
