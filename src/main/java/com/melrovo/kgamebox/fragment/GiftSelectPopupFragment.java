/*
 * Popup page holding a ViewPager from popupwindow_decoration_gift_fragment; the most recently
 * constructed instance is kept in a static field so other code can reach its pager through
 * getInstance.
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

public class GiftSelectPopupFragment extends Fragment {
    private ViewPager viewPager;
    private static GiftSelectPopupFragment instance;

    public static GiftSelectPopupFragment getInstance(){
        return instance;
    }

    public void clearInstance(){
        instance = null;
    }

    public GiftSelectPopupFragment(){
        // Each construction replaces the stored instance; clearInstance sets it back to null.
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popupwindow_decoration_gift_fragment, container, false);
        viewPager = (ViewPager)view.findViewById(R.id.gift_select_page);
        return view;
    }

    public ViewPager getViewPager() {
        // Null until onCreateView has run.
        return viewPager;
    }
}
