/*
 * Shows one page of a main pager as a vertical list, built from a data list, page position,
 * bounds, list type and click listener that are set through setters and handed to a
 * MainPageRecyclerAdapter when the view is created.
 */
package com.brametec.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametec.app.R;
import com.brametec.app.adapters.MainPageAdapter;
import com.brametec.app.adapters.MainPageRecyclerAdapter;
import com.brametec.app.listeners.MyOnClickListener;
import com.brametec.app.listeners.OnSettingChangeListener;

import java.util.List;

public class MainPagerFragment extends Fragment implements OnSettingChangeListener {
    RecyclerView recyclerView;
    int pagePosition;
    List<?> list;
    MainPageAdapter.Bounds bounds;
    MainPageRecyclerAdapter.RecyclerType recyclerType;
    private MyOnClickListener clickListener;

    /**
     * These values are kept only in fields, not in the arguments bundle, so every setter must run
     * before onCreateView; a later call does not reach an adapter already built.
     */
    public void setMyOnClickListener(MyOnClickListener listener) {
        clickListener = listener;
    }

    public void setRecyclerType(MainPageRecyclerAdapter.RecyclerType recyclerType) {
        this.recyclerType = recyclerType;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    public void setBounds(MainPageAdapter.Bounds bounds) {
        this.bounds = bounds;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    @Override
    public void onSettingsChange() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout root is itself the RecyclerView, so it is returned directly as the
        // page view.
        recyclerView = (RecyclerView) inflater
                .inflate(R.layout.recycler_view, container, false);
        recyclerView.setAdapter(new MainPageRecyclerAdapter(getContext(), list,
                pagePosition, bounds, recyclerType, clickListener));
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
