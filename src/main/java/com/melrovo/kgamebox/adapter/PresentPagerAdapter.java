/*
 * Serves a fixed list of PresentFragment pages to a ViewPager. getItem records each fragment in
 * fragmentCache by position and hands it the listener and selectedIndex. This happens only while a
 * listener is set, and FragmentPagerAdapter calls getItem only for fragments it has not yet
 * created. As a result, setListener and setSelectedIndex must be called before pages are built to
 * reach them. Titles repeat when there are fewer titles than pages; for example, page 3 of 5 with
 * 2 titles shows titles[1].
 */
package com.melrovo.kgamebox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.melrovo.kgamebox.callback.ScrollListener;
import com.melrovo.kgamebox.fragment.PresentFragment;

import java.util.ArrayList;

/**
 * 礼物界面适配器
 **/
public class PresentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PresentFragment> fragments;
    private String[] titles;
    private ScrollListener listener;
    private SparseArrayCompat<ScrollListener> fragmentCache;
    private int selectedIndex;

    public PresentPagerAdapter(FragmentManager fm, ArrayList<PresentFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        fragmentCache = new SparseArrayCompat<>();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public SparseArrayCompat<ScrollListener> getFragmentCache() {
        return fragmentCache;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so title or fragment changes
        // show up.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        PresentFragment fragment = fragments.get(position);
        fragmentCache.put(position, fragment);
        if (listener != null && fragment != null) {
            fragment.setListener(listener);
            fragment.setSelectedIndex(selectedIndex);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
