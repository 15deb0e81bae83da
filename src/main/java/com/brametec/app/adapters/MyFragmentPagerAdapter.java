/*
 * Pages through a list of items with one MyPagerFragment per page, passing each item's image id,
 * its text and the text-only flag as fragment arguments. Unless text-only panes are shown, items
 * whose imageID is 0 get no page. For that case setItems counts the pages, and the two helpers
 * convert between list indices and page indices. setShowTextOnlyPanes has to be called before
 * setItems, because the page count is computed only there.
 */
package com.brametec.app.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brametec.app.fragments.AboutPagerFragment;
import com.brametec.app.fragments.MyPagerFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<AboutPagerFragment.Item> items;
    boolean showTextOnlyPanes = false;
    int realCount = 0;

    public boolean isShowTextOnlyPanes() {
        return showTextOnlyPanes;
    }

    public void setShowTextOnlyPanes(boolean showTextOnlyPanes) {
        this.showTextOnlyPanes = showTextOnlyPanes;
    }

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(ArrayList<AboutPagerFragment.Item> items) {
        this.items = items;
        if (showTextOnlyPanes) {
            realCount = items.size();
        } else {
            realCount = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).imageID != 0) {
                    realCount++;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps a list index to a page index by counting the image items up to and including it. With
     * imageIDs [5, 0, 7, 9], index 2 gives page 1. An item without an image maps to the page of
     * the nearest image item before it, or to -1 if there is none.
     */
    public int getItemRealPosition(int position) {
        if (!showTextOnlyPanes) {
            int realPosition = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).imageID != 0) {
                    realPosition++;
                }
                if (i == position) {
                    break;
                }
            }
            position = realPosition;
        }
        return position;
    }

    /**
     * Inverse mapping: page 1 in the same example returns index 2. The check follows the
     * increment, so it stops on the image item itself, and a page beyond the last image item
     * returns -1.
     */
    public int getListItemPos(int position, ArrayList<AboutPagerFragment.Item> items) {
        if (!showTextOnlyPanes) {
            int realPosition = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).imageID != 0) {
                    realPosition++;
                }
                if (realPosition == position) {
                    return i;
                }
            }
            return -1;
        }
        return position;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MyPagerFragment();
        Bundle args = new Bundle();
        // The ViewPager position is a page index, so it is converted to a list index before the
        // lookup.
        AboutPagerFragment.Item item = items.get(getListItemPos(position, items));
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
