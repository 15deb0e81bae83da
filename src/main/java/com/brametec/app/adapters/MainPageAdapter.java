/*
 * Splits a flat list into pages of cards for a ViewPager and sizes the cards to fit the screen.
 * The constructor measures the height left after the action bar, the status bar and the bottom
 * pane. It fits a grid of cards, each as tall as it is wide, into that space and stores the result
 * in a Bounds object. Each page fragment then gets that Bounds, its slice of the list and a click
 * listener that turns in-page positions back into whole-list positions.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.brametec.app.R;
import com.brametec.app.fragments.MainPagerFragment;
import com.brametec.app.listeners.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends FragmentAdvanceStatePagerAdapter {

    //region statics
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, so the height then stays 0 and nothing is subtracted for
        // it.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Remembers the last page the ViewPager reported as selected, and reads 0 until the first
     * onPageSelected call.
     */
    public static class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        public final int getCurrentPage() {
            return currentPage;
        }
    }

    /**
     * Holds the result of the grid fitting: the rows and cards per row on one page, the card edge
     * length in pixels, and the gaps around the cards.
     */
    public static class Bounds {
        private int rowsPerPage;
        private int itemsPerRow;
        public int cardSize;
        public int verticalOffset;
        public int horizontalOffset;

        public int getRowsPerPage() {
            return rowsPerPage;
        }

        public int getItemsPerRow() {
            return itemsPerRow;
        }

        Bounds(int rowsPerPage, int itemsPerRow, int cardSize, int verticalOffset, int horizontalOffset) {
            this.rowsPerPage = rowsPerPage;
            this.itemsPerRow = itemsPerRow;
            this.cardSize = cardSize;
            this.verticalOffset = verticalOffset;
            this.horizontalOffset = horizontalOffset;
        }

        @Override
        public String toString() {
            return "BOUNDS ARE: rowsPerPage: " + rowsPerPage + "; itemsPerRow: " + itemsPerRow + "; cardSize: " + cardSize + "; verticalOffset: " + verticalOffset + "; horizontalOffset: " + horizontalOffset;
        }
    }

    //endregion

//region parameters
    public boolean sorted;
    /**
     * Cards per page, computed from the possibly reduced cards-per-row count. It sets both the
     * slice size and the page count.
     */
    private int itemsPerPage;
    /**
     * Keeps the constructor's minItemsPerRow as passed; the adjusted count lives in bounds.
     */
    private int itemsPerRow;
    private int rowsPerPage;
    private List<?> list;
    Context context;
    private MainPageRecyclerAdapter.RecyclerType recyclerType;
    private int currentPage;
    Bounds bounds;

    MyOnClickListener clickListener;

    public void setMyOnClickListener(MyOnClickListener listener) {
        clickListener = listener;
    }
    //endregion

    //region constructors
    public MainPageAdapter(FragmentManager fm, Context context, ArrayList<?> list, MainPageRecyclerAdapter.RecyclerType recyclerType, int minNumberOfRows, int minItemsPerRow, int horizontalOffset) {
        super(fm);
        this.recyclerType = recyclerType;
        this.context = context;
        this.list = list;
        this.itemsPerRow = minItemsPerRow;
        DisplayMetrics dispMetr = context.getResources().getDisplayMetrics();
        Resources resources = context.getResources();
        int actionBarHeight = (int) resources.getDimension(R.dimen.my_action_bar_height);
        int bottomPaneHeight = (int) resources.getDimension(R.dimen.bottom_pane_height);
        // Height available to the grid, in pixels.
        int height = dispMetr.heightPixels - actionBarHeight - getStatusBarHeight(context) - bottomPaneHeight;
        int width = dispMetr.widthPixels;
        int verticalOffset;
        int cardWidth;
        // Example: a width of 1080, 3 cards per row and an offset of 30 give (1080 - 4 * 30) / 3 =
        // 320. There is one gap at each edge and one between cards.
        cardWidth = (width - (minItemsPerRow + 1) * horizontalOffset) / minItemsPerRow; // trying assuming minimal numbers
        int minCardWidth = (int) context.getResources().getDimension(R.dimen.max_card_view_size);
        // The limit read here is max_card_view_size. With a limit of 200, the row count becomes
        // (1080 - 30) / (200 + 30) = 4.
        if (cardWidth > minCardWidth) { // card size is limited - if it's bigger, decrease number of cards per row
            cardWidth = minCardWidth;
            minItemsPerRow = (width - horizontalOffset) / (cardWidth + horizontalOffset);
        }
        // Rows are counted by dividing the height by the card width, because card height equals
        // width. The leftover height is then spread over rows + 1 gaps.
        int verticallyFittingCardNumber = (int) Math.floor(height / (float) cardWidth);
        verticalOffset = (height - cardWidth * verticallyFittingCardNumber) / (verticallyFittingCardNumber + 1); // new minimal numbers
        // When the gaps would be narrower than minimal_vertical_offset, one row is dropped, which
        // widens every gap.
        if (verticalOffset < context.getResources().getDimension(R.dimen.minimal_vertical_offset)) { // re-calculate
            verticallyFittingCardNumber--;
            verticalOffset = (height - cardWidth * verticallyFittingCardNumber) / (verticallyFittingCardNumber + 1); // new minimal numbers
        }
        // When fewer rows fit than the caller requires, the row count is forced up and the cards
        // are narrowed by doubling the horizontal gap. The vertical offset recomputed here can
        // come out negative.
        if (verticallyFittingCardNumber < minNumberOfRows) { // not enough rows fit
            verticallyFittingCardNumber = minNumberOfRows;
            horizontalOffset = horizontalOffset * 2;
            cardWidth = (width - (minItemsPerRow + 1) * horizontalOffset) / minItemsPerRow; // calculating card size anew after doubling the offset
            verticalOffset = (height - cardWidth * verticallyFittingCardNumber) / (verticallyFittingCardNumber + 1); // calculating vertical offset given new vertical rows number and cardWidth
        }

        int minVerticalOffset = (int) context.getResources().getDimension(R.dimen.vertical_offset_min_main);
        // limit size of card
        if (verticalOffset < minVerticalOffset) { // vertical offset is too small: enforce the minimum and shrink the cards to fit
            verticalOffset = minVerticalOffset;
            // Solves (rows + 1) * offset + rows * card = height for card: a height of 1400, 4 rows
            // and an offset of 40 give (1400 - 200) / 4 = 300. The next line spreads the leftover
            // width over items + 1 gaps: 3 such cards on a width of 1080 give (1080 - 900) / 4 =
            // 45.
            cardWidth = -((verticallyFittingCardNumber + 1) * verticalOffset - height) / verticallyFittingCardNumber;
            horizontalOffset = -(cardWidth * minItemsPerRow - width) / (minItemsPerRow + 1);
        }

        this.rowsPerPage = verticallyFittingCardNumber;
        itemsPerPage = rowsPerPage * minItemsPerRow;
        bounds = new Bounds(rowsPerPage, minItemsPerRow, cardWidth, verticalOffset, horizontalOffset);
    }
    //endregion

    //region abstract overrides
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
        // rebuild its pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getFragmentItem(int pagePosition) {
        MainPagerFragment pagerFragment = new MainPagerFragment();
        setFragmentData(pagePosition, pagerFragment);
        return pagerFragment;
    }

    /**
     * Gives a fragment the items from page * itemsPerPage up to the smaller of (page + 1) *
     * itemsPerPage and the list size. With 12 per page and 30 items, page 2 gets items 24 to 29.
     * subList returns a view backed by this list.
     */
    private void setFragmentData(final int pagePosition, MainPagerFragment pagerFragment) {
        int cutIndex = (pagePosition + 1) * itemsPerPage;
        if (cutIndex > list.size()) {
            cutIndex = list.size();
        }
        pagerFragment.setBounds(bounds);
        pagerFragment.setPagePosition(pagePosition);
        pagerFragment.setList(list.subList(itemsPerPage * pagePosition, cutIndex));
        pagerFragment.setRecyclerType(recyclerType);
        // Page 2, at 12 cards per page, reports its card 3 as item 27. The listener used is the
        // one stored by setMyOnClickListener at click time.
        pagerFragment.setMyOnClickListener(new MyOnClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // translate the position within the page into a position in the whole list
                clickListener.onItemClick(pagePosition * bounds.itemsPerRow * bounds.rowsPerPage + position, view);
            }
        });
    }

    @Override
    public void updateFragmentItem(int position, Fragment fragment) {
        // Reused fragments are refilled through the same path as new ones, so their slice, bounds
        // and click mapping match the current list.
        setFragmentData(position, (MainPagerFragment) fragment);
    }

    // number of pages, rounded up
    @Override
    public int getCount() {
        // Adding 0.4999 before rounding acts as a ceiling. 30 items at 12 per page give 2.9999,
        // which rounds to 3; 24 items give 2.4999, which rounds to 2; an empty list gives 0.
        return Math.round((float) list.size() / itemsPerPage + 0.4999f);
    }
    //endregion
}
