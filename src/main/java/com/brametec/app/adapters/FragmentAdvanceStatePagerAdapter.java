package com.brametec.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * A state pager adapter whose subclass makes a new page in getFragmentItem and refreshes a page
 * fragment that is kept or restored by the fragment manager in updateFragmentItem.
 */
public abstract class FragmentAdvanceStatePagerAdapter extends FragmentStatePagerAdapter {

    public FragmentAdvanceStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getFragmentItem(int position);

    public abstract void updateFragmentItem(int position, Fragment fragment);

    @Override
    public Fragment getItem(int position) {
        return getFragmentItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        updateFragmentItem(position, fragment);
        return fragment;
    }
}
