/*
 * Wraps a ListView with a footer row for next-page loads, and answers pull readiness at each end
 * from child positions. A scroll state change at the end starts the base class's refresh when
 * scroll loading is on, more data remains and no refresh runs. The inner list's scroll callbacks
 * are handled here first, then forwarded to one outside listener set through setOnScrollListener.
 * resetState returns the footer to RESET after a load unless it reports no more data.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.melrovo.kgamebox.widget.refresh.RefreshHeader.RefreshState;

/**
 * ListView that refreshes when pulled down at its top and, with scroll loading on, loads the next
 * page when scrolled to its end, showing a footer row while that page loads.
 */
public class PullToRefreshListView extends PullRefreshLayout<ListView> implements AbsListView.OnScrollListener {
    private ListView listView;
    private LoadingLayout footerLayout;
    /**
     * Gets every scroll callback after this class's own handling; setting a new one replaces the
     * old.
     */
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * Outside listeners are kept here and fed by this class. Setting one on the inner ListView
     * directly would replace this class as its listener and stop end-of-list loading.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is made once and reused, and the parent check stops a second enable from
            // adding it twice. Disabling only hides it.
            if (footerLayout == null) {
                footerLayout = new PullToLoadFooter(getContext());
            }
            if (footerLayout.getParent() == null) {
                listView.addFooterView(footerLayout, null, false);
            }
            footerLayout.show(true);
        } else if (footerLayout != null) {
            footerLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is off, the base class's footer is returned even if this one
        // exists.
        return isScrollLoadEnabled() ? footerLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void resetState() {
        super.resetState();
        // NO_MORE_DATA survives a reset, so hasMoreToLoad keeps blocking further page loads.
        if (footerLayout != null && footerLayout.getState() != RefreshState.NO_MORE_DATA) {
            footerLayout.setState(RefreshState.RESET);
        }
    }

    /**
     * Only scroll state changes are checked, not each onScroll. TOUCH_SCROLL is excluded, so
     * loading starts on a fling or when scrolling stops, not while the finger drags.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the end while scroll loading is on starts loading the next page, once.
        if (isScrollLoadEnabled() && hasMoreToLoad() && !isRefreshing()
                && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullEnd()) {
            startRefreshing();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * With no footer yet, loading is allowed. Otherwise both the footer's state and its own
     * load-more switch must allow it.
     */
    private boolean hasMoreToLoad() {
        return footerLayout == null || (footerLayout.getState() != RefreshState.NO_MORE_DATA
                && footerLayout.isLoadMoreEnabled());
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = listView.getAdapter();
        // A missing or empty adapter counts as ready, so a pull works on an empty list.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The first child's top is compared with the top padding, so a padded list is at top when
        // its first row rests on the padding edge.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = adapter.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        // The last or next-to-last adapter position must be visible. For example, with getCount 21
        // (20 items plus footer), last is 20 and lastVisible 19 still passes, so the footer need
        // not be on screen yet.
        if (lastVisible < last - 1) {
            return false;
        }
        // Turns the adapter position into a child index, clamped to the last child. For example,
        // first visible 12 and last visible 19 gives child 7.
        int childIndex = Math.min(lastVisible - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
        View lastChild = listView.getChildAt(childIndex);
        // Ready only when that child's bottom lies within the list height, so the row is fully
        // shown.
        return lastChild != null && lastChild.getBottom() <= listView.getHeight();
    }
}
