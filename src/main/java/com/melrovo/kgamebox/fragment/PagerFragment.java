/*
 * Base for a paged grid picker. initViews runs in the constructor and initData in onCreate;
 * onCreateView inflates layout_decoration_item, connects the pager, adapter, selection listener
 * and circle indicator in setupPager, then hands the view to bindViews. The indicator is shown
 * only when the adapter has more than one page.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.adapter.PagedGridAdapter;
import com.melrovo.kgamebox.callback.ConfigListener;
import com.melrovo.kgamebox.model.BaseModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public abstract class PagerFragment<T extends BaseModel> extends Fragment {
    protected ViewPager pager;
    protected CirclePageIndicator indicator;
    protected ConfigListener listener;
    protected PagedGridAdapter adapter;
    protected View rootView;
    protected BaseActivity activity;
    protected int position;
    protected List<T> items;

    public PagerFragment() {
        // Runs before the fragment is attached, so activity is still null here.
        initViews();
    }

    public abstract void bindViews(View view);

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_decoration_item, container, false);
        // setupPager calls into adapter, so a subclass must have created it by now, and the
        // listener it passes to the adapter is whatever setListener stored before this point.
        setupPager();
        bindViews(rootView);
        return rootView;
    }

    protected void setupPager() {
        pager = (ViewPager) rootView.findViewById(R.id.decoration_select_page);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.decoration_select_indicator);
        pager.setAdapter(adapter);
        adapter.setSelectListener(listener);
        indicator.setViewPager(pager);
        updateIndicator();
    }

    public int getPosition() {
        return position;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        // Only stored; an adapter already set up keeps the listener it was given in setupPager.
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // The existing list object is kept and its contents replaced, so anything holding that
        // list sees the new items; while items is null the argument is not stored.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            refresh();
        }
        updateIndicator();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void updateIndicator() {
        if (indicator != null && adapter != null) {
            // A count of 1, for example, hides the indicator, while 3 shows it.
            if (adapter.getCount() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    public static class ItemType {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
        public static final int FOURTH = 3;
        public static final int FIFTH = 4;
    }
}
