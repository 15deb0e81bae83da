/*
 * Turns a list of content entries into pager pages, giving each GalleryContent entry an
 * AboutPagerFragment whose arguments carry the entry's author index and question number plus the
 * back and next listeners passed to the constructor. The list is installed through setContent, and
 * until then the pager reports zero pages. instantiateItem and destroyItem keep a
 * position-to-fragment map of the live pages, which onSettingChanged walks to notify fragments
 * that implement OnSettingChangeListener. The nested content classes track favorite state by
 * asking AboutActivity to save or delete the entry.
 */
package com.brametec.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brametec.app.activities.AboutActivity;
import com.brametec.app.fragments.AboutPagerFragment;
import com.brametec.app.listeners.OnSettingChangeListener;

import java.util.ArrayList;

/**
 * Обобщенный адаптер для отображения контента в виде пейджера.
 */
public class AboutContentPageAdapter extends FragmentStatePagerAdapter {
    ArrayList<AboutContentBase> contentArrayList;
    /**
     * Pages currently attached, keyed by pager position; filled in instantiateItem and emptied in
     * destroyItem, so it only ever holds live fragments.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public void setContent(ArrayList<? extends AboutContentBase> contentArrayList) {
        // The adapter copies the caller's list, so later changes to that list reach the pager only
        // through another setContent call; notifyDataSetChanged then makes the pager query
        // getCount again.
        this.contentArrayList = new ArrayList<>();
        this.contentArrayList.addAll(contentArrayList);
        notifyDataSetChanged();
    }

    ViewGroup viewGroup;
    View.OnClickListener backOnClickListener, nextOnClickListener;
    FragmentActivity fragmentActivity;

    public AboutContentPageAdapter(FragmentManager fm, ViewGroup viewGroup,
                                   FragmentActivity fragmentActivity,
                                   View.OnClickListener backOnClickListener, View.OnClickListener nextOnClickListener) {
        super(fm);
        this.viewGroup = viewGroup;
        this.fragmentActivity = fragmentActivity;
        this.backOnClickListener = backOnClickListener;
        this.nextOnClickListener = nextOnClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        AboutContentPageAdapter.AboutContentBase aboutContentBase = contentArrayList.get(position);
        // Only GalleryContent entries are turned into a page here.
        if (aboutContentBase instanceof AboutContentPageAdapter.GalleryContent) {
            AboutPagerFragment.createViewPager(fragmentActivity, viewGroup);
            AboutPagerFragment aboutPagerFragment = new AboutPagerFragment();
            AboutContentPageAdapter.GalleryContent galleryContent =
                    (AboutContentPageAdapter.GalleryContent) aboutContentBase;
            bundle.putInt(AboutPagerFragment.AUTHOR_NUM, galleryContent.authorIndex);
            bundle.putInt(AboutPagerFragment.QUEST_NUM, galleryContent.questionNumber);
            // This setArguments overload takes the navigation listeners along with the bundle, so
            // the fragment has its back and next callbacks as soon as it is created.
            aboutPagerFragment.setArguments(bundle, backOnClickListener, nextOnClickListener);
            fragment = aboutPagerFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list, the state before the first setContent call, gives an empty pager.
        return contentArrayList == null ? 0 : contentArrayList.size();
    }

    public void onSettingChanged() {
        // Walks by index and reads the key at each index, because the keys are pager positions
        // that need not be contiguous. Fragments already destroyed are not in the map and are not
        // notified.
        for (int i = 0; i < registeredFragments.size(); i++) {
            int key = registeredFragments.keyAt(i);
            Fragment frag = registeredFragments.get(key);

            if (frag instanceof OnSettingChangeListener) {
                ((OnSettingChangeListener) frag).onSettingsChange();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either restores a saved fragment or builds a new one through getItem;
        // recording the returned instance lets getRegisteredFragment and onSettingChanged reach
        // the page that is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public static abstract class AboutContentBase {
        /**
         * Static, so a single flag is shared by every subclass. It starts false and is set to true
         * by GalleryContent's static initializer.
         */
        public static boolean favoriteButtonEnabled = false;

        public abstract boolean isFavorite(Context context);

        /**
         * @return новое состояние избранного
         */
        public abstract boolean swapFavoriteState(Context context);
    }

    public static class GalleryContent extends AboutContentBase {
        static {
            // Runs once, when GalleryContent is first initialized, for example at its first
            // construction, and turns the shared flag on for all entry types.
            favoriteButtonEnabled = true;
        }

        int authorIndex;
        int questionNumber;
        /**
         * Cached copy of the stored state, refreshed only by isFavorite; swapFavoriteState
         * branches on this cache, so it matches storage only after isFavorite has run.
         */
        boolean favorite;

        public GalleryContent(int authorIndex, int questionNumber) {
            super();
            this.authorIndex = authorIndex;
            this.questionNumber = questionNumber;
        }

        /**
         * Синхронизируется с хранилищем данных каждый раз
         *
         * @param context любой контекст
         * @return если находится в списке
         */
        @Override
        public boolean isFavorite(Context context) {
            favorite = AboutActivity.isFavorite(context, questionNumber,
                    authorIndex);
            return favorite;
        }

        /**
         * @return новое состояние избранного
         */
        @Override
        public boolean swapFavoriteState(Context context) {
            // Acts on the cached value: a favorite entry is deleted from storage and a
            // non-favorite one is saved. For example, a cached true calls deleteRidle and the
            // method returns false.
            if (favorite) {
                AboutActivity.deleteRidle(context, questionNumber,
                        authorIndex);
            } else {
                AboutActivity.saveRidle(context, questionNumber,
                        authorIndex);
            }
            boolean favorite = !this.favorite;
            this.favorite = favorite;
            return favorite;
        }
    }
}
