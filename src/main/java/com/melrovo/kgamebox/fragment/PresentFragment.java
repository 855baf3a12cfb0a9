package com.melrovo.kgamebox.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.melrovo.kgamebox.callback.ScrollListener;

/**
 * A page of the present pager ({@link com.melrovo.kgamebox.adapter.PresentPagerAdapter}): its
 * list's scrolling is passed on to the pager's listener, so the host can follow it (e.g. fold
 * its header), and it knows which present index is selected when it is built.
 */
public abstract class PresentFragment extends Fragment implements ScrollListener {
    /**
     * May be null; scroll events are then dropped.
     */
    protected ScrollListener listener;
    /**
     * It is only stored here, for subclasses to read.
     */
    protected int selectedIndex;

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int currentScrollDirection) {
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, currentScrollDirection);
        }
    }
}
