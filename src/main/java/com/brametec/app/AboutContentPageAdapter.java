/*
 * Pages through question entries, one fragment per entry, and tracks which page fragments are
 * currently alive. setContent must be called before any page appears; until then getCount reports
 * zero. For a gallery entry, getItem first makes sure the shared pager exists inside the given
 * view group, then builds an AboutPagerFragment from the entry's author index and question number
 * together with the back and next listeners. instantiateItem and destroyItem keep a
 * position-to-fragment map, and onSettingChanged uses it to pass a settings change to every live
 * page that implements OnSettingChange. Each entry also reads and toggles its favourite state
 * through static AboutActivity calls.
 */
package com.brametec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AboutContentPageAdapter extends FragmentStatePagerAdapter{

    /**
     * Null until setContent runs; getCount treats null as zero pages.
     */
    ArrayList<AboutContentBase> contentArrayList;
    FragmentActivity fragmentActivity;
    View.OnClickListener backOnClickListener;
    View.OnClickListener nextOnClickListener;
    ViewGroup viewGroup;
    /**
     * Holds only the pages the pager has currently instantiated: entries are added in
     * instantiateItem and dropped in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    void setContent(ArrayList<? extends AboutContentBase> contentArrayList) {
        // The entries go into a new list, so later changes to the caller's list do not alter the
        // pages without another setContent.
        this.contentArrayList = new ArrayList<>();
        this.contentArrayList.addAll(contentArrayList);
        notifyDataSetChanged();
    }

    public AboutContentPageAdapter(FragmentManager fm,ViewGroup viewGroup,FragmentActivity fragmentActivity, View.OnClickListener backOnClickListener, View.OnClickListener nextOnClickListener) {
        super(fm);
        this.viewGroup=viewGroup;
        this.fragmentActivity=fragmentActivity;
        this.backOnClickListener=backOnClickListener;
        this.nextOnClickListener=nextOnClickListener;

    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        Bundle args=new Bundle();
        // Throws for a position outside the list, for example when no content has been set.
        AboutContentBase activeContent=contentArrayList.get(position);
        if (activeContent instanceof GalleryContent){
            // Runs before the fragment is built so the static pager already exists when the
            // fragment's onCreateView looks for it.
            AboutPagerFragment.createViewPager(fragmentActivity,viewGroup);
            AboutPagerFragment contentFragment = new AboutPagerFragment();
            GalleryContent galleryContent=(GalleryContent)activeContent;
            args.putInt(AboutPagerFragment.AUTHOR_NUM, galleryContent.authorIndex);
            args.putInt(AboutPagerFragment.QUEST_NUM,   galleryContent.questionNumber);
            contentFragment.setArguments(args,backOnClickListener,nextOnClickListener);
            return contentFragment;
        }
        // Any content type other than GalleryContent produces a null page.
        return fragment;
    }
    @Override
    public int getCount() {
        return contentArrayList==null?0:contentArrayList.size();
    }

    public void onSettingChanged() {
        Fragment fragment;
        int key;
        for(int i=0;i<registeredFragments.size();i++) {
            // keyAt returns the page position, so this walks every live page whatever its number.
            key = registeredFragments.keyAt(i);
             fragment = registeredFragments.get(key);
            if (fragment instanceof OnSettingChange)
                ((OnSettingChange)fragment).onSettingsChange();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // super may return a fragment restored from saved state instead of a new one from getItem,
        // so recording it here covers both cases.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry keeps onSettingChanged from reaching a page that is being destroyed.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public static abstract class AboutContentBase {
        /**
         * One static flag shared by every subclass; it becomes true once GalleryContent is
         * initialised.
         */
        static boolean favoriteButtonEnabled =false;
        abstract boolean isFavorite(Context context);
        abstract boolean swapFavoriteState(Context context);
    }
    public static class GalleryContent extends AboutContentBase {
       int authorIndex;

        boolean favorite ;
        int questionNumber;

        static {
            // Runs once, when GalleryContent is first initialised, for example on its first
            // construction.
            favoriteButtonEnabled = true;
        }

        public GalleryContent( int authorIndex,int questionNumber){
            this.authorIndex=authorIndex;
            this.questionNumber=questionNumber;

        }

        @Override
        boolean isFavorite(Context context) {
            // Stores the looked-up state in favorite, and swapFavoriteState branches on that
            // stored value.
            favorite = AboutActivity.isFavorite(context,questionNumber,authorIndex);
            return favorite;
        }

        @Override
        boolean swapFavoriteState(Context context) {
            // Uses the stored value, which starts as false, so a swap before any isFavorite call
            // takes the save branch.
            if(favorite)
                AboutActivity.deleteRidle(context,questionNumber,authorIndex);
            else
                AboutActivity.saveRidle(context,questionNumber,authorIndex);
            favorite = !favorite;
            return favorite;
        }


    }

}
