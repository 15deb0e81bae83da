/*
 * Turns a list of items into pager pages and hides items without an image unless text-only panes
 * are on. setItems stores the list and works out the page count. getItem maps a pager position
 * back to a list index with getListItemPos, then packs that item's image, text and the text-only
 * flag into the arguments of a new MyPagerFragment. setShowTextOnlyPanes only takes effect for the
 * count on the next setItems call.
 */
package com.brametec.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {


    boolean showTextOnlyPanes = false;
    int realCount = 0;
    ArrayList<AboutPagerFragment.Item> items;

    public boolean isShowTextOnlyPanes() {
        return showTextOnlyPanes;
    }

    public void setShowTextOnlyPanes(boolean showTextOnlyPanes) {
            this.showTextOnlyPanes = showTextOnlyPanes;
    }

    public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    /**
     * The count is recomputed and the pager refreshed here only. For example, image ids [5, 0, 7]
     * with text-only panes off give 2 pages; with them on, 3.
     */
    void setItems(ArrayList<AboutPagerFragment.Item> items) {
        this.items = items;
        if (showTextOnlyPanes)
            realCount = items.size();
        else {
            realCount = 0;
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).imageID!=0)
                    realCount++;
        }
        notifyDataSetChanged();
    }

    /**
     * Maps a list index to its page index by counting image items up to and including currPos. For
     * [0, 5, 7], index 2 gives 1 and index 0 gives -1.
     */
    public int getItemRealPosition(int currPos) {
        if (showTextOnlyPanes)
            return currPos;

        int realIndx = -1;
        for (int i = 0; i < items.size(); i++) {
            // Считаем только пэйджи с картинкой
            if (items.get(i).imageID!=0) realIndx++;
            if (i == currPos) break;
        }
        return realIndx;
    }

    /**
     * Does the reverse of getItemRealPosition: it returns the list index of the currPos-th image
     * item. For [5, 0, 7], page 1 gives index 2, and a page past the last image item gives -1.
     */
    public int getListItemPos(int currPos, ArrayList<AboutPagerFragment.Item> items) {
        if (showTextOnlyPanes)
            return currPos;

        int realIndx = -1;
        for (int i = 0; i < items.size(); i++) {
            // Считаем только пэйджи с картинкой
            if (items.get(i).imageID!=0) realIndx++;
            // Если существующий пэйдж достиг, то нашли
            if (realIndx == currPos) {
                currPos = i;
                return currPos;
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MyPagerFragment();
        Bundle args = new Bundle();
        // The position stays below getCount, so a matching list index is found.
        int listItemPos = getListItemPos(position, items);
        AboutPagerFragment.Item item = items.get(listItemPos);
        args.putInt(MyPagerFragment.IMAGE_ID, item.imageID);
        args.putString(MyPagerFragment.TEXT, item.text);
        args.putBoolean(MyPagerFragment.SCROLLING_TEXT, showTextOnlyPanes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return realCount;
    }
}
