/*
 * Splits page handling in two: getItem hands creation to getFragmentItem, and instantiateItem
 * passes every page, new or kept, to updateFragmentItem. restoreState drops saved pages instead of
 * reviving them.
 */
package com.brametec.app.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * A state pager adapter whose subclass makes a new page in getFragmentItem and refreshes a page
 * fragment that is kept by the fragment manager in updateFragmentItem.
 */
public abstract class FragmentAdvanceStatePagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentAdvanceStatePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public abstract Fragment getFragmentItem(int position);

    public abstract void updateFragmentItem(int position, Fragment fragment);

    @Override
    public Fragment getItem(int position) {
        return getFragmentItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already kept for this position or makes one through getItem,
        // so updateFragmentItem runs in both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        updateFragmentItem(position, fragment);
        return fragment;
    }

    /**
     * The pages that the system recreates after a rotation or a process restart made their views
     * before they had their data, which only the subclass gives. They are removed, and the pager
     * makes them anew through getFragmentItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Nothing saved means nothing to remove.
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader is set before getFragment reads fragment state out of the bundle.
        bundle.setClassLoader(loader);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String key : bundle.keySet()) {
            // Only keys beginning with f name saved page fragments; the rest of the bundle is
            // skipped.
            Fragment fragment = key.startsWith("f") ? fragmentManager.getFragment(bundle, key) : null;
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // super.restoreState is never called, and the removal is committed at once, so the pager
        // finds no old pages when it asks for them.
        transaction.commitNowAllowingStateLoss();
    }
}
