/*
 * Fragment that inflates the rank layout and exposes its ViewPager and tab indicator to other
 * code, which reaches it through a static reference to the most recently constructed instance.
 */
package com.melrovo.kgamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.MyTabPageIndicator;

public class RankListContainerFragment extends Fragment {
    private ViewPager viewPager;
    private MyTabPageIndicator tabIndicator;
    /**
     * Assigned in the constructor, so it points at the last fragment created, including ones the
     * system recreates, until clearInstance sets it to null.
     */
    private static RankListContainerFragment instance;
    public static RankListContainerFragment getInstance() {
        return instance;
    }
    public void clearInstance() {
        instance = null;
    }
    public RankListContainerFragment() {
        instance = this;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_rank_dialog_fragment, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager_rank);
        tabIndicator = (MyTabPageIndicator) root.findViewById(R.id.indicator_rank);
        return root;
    }

    /**
     * Both views stay null until onCreateView has run, so the getters return null before then.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    public MyTabPageIndicator getTabIndicator() {
        return tabIndicator;
    }
}
