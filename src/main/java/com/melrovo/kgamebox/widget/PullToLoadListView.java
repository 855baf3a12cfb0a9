/*
 * Wraps a ListView whose topmost row is a loading row. When scroll loading is on, reaching
 * position 0 starts the base class's refresh. The row must sit in RESET and the list must hold
 * real items. The inner list's scroll callbacks drive both that trigger and the bottom report,
 * which fires only when the at-bottom answer changes. startLoading and finishLoading show and hide
 * the same row for loads begun outside a scroll. Finishing resets a REFRESHING row so the next
 * arrival at the top can trigger again.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrovo.kgamebox.widget.refresh.RefreshHeader.RefreshState;

/**
 * Message list that loads earlier items: with scroll loading on, reaching its top shows a loading
 * row above the items and asks the listener for more (onPullUpToRefresh). It also reports each
 * time the list comes to or leaves its bottom.
 */
public class PullToLoadListView extends PullRefreshLayout<ListView> implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener extends OnRefreshListener<ListView> {
        void onBottomStateChanged(boolean isLoad);
    }

    private ListView listView;
    private LoadingLayout loadingLayout;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Boxed so that null means nothing has been reported yet. With a listener set, the first
     * onScroll with rows always reports, and later calls report only a change.
     */
    private Boolean atBottom;

    public PullToLoadListView(Context context) {
        super(context);
    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // The same listener is also registered as the base layout's refresh listener.
        setOnRefreshListener(listener);
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // The row is created and added once, and a second enable adds nothing. Disabling leaves it
        // in the list. As a non-selectable header view it sits above the items, and it starts
        // hidden.
        if (scrollLoadEnabled && loadingLayout == null) {
            loadingLayout = new PullToLoadFooter(getContext());
            listView.addHeaderView(loadingLayout, null, false);
            loadingLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // Until scroll loading has created the row, the base class's footer is returned.
        return loadingLayout != null ? loadingLayout : super.getFooterLoadingLayout();
    }

    /**
     * Shows the loading row without asking the listener, for a load the screen starts itself.
     */
    public void startLoading() {
        if (loadingLayout != null) {
            loadingLayout.show(true);
            loadingLayout.setState(RefreshState.REFRESHING);
        }
    }

    public void finishLoading() {
        if (loadingLayout != null) {
            // Only a REFRESHING row goes back to RESET, the state onScroll needs before it starts
            // another load; any other state is kept.
            if (loadingLayout.getState() == RefreshState.REFRESHING) {
                loadingLayout.setState(RefreshState.RESET);
            }
            loadingLayout.show(false);
        }
    }

    @Override
    protected void startRefreshing() {
        if (loadingLayout != null) {
            // Makes the row visible before the base class starts its refresh.
            loadingLayout.show(true);
        }
        super.startRefreshing();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A zero count skips both the bottom report and the load check.
        if (totalItemCount == 0) {
            return;
        }
        // For example, with first 10 and 10 visible of 20 total, 20 >= 20 gives true.
        boolean bottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (loadMoreListener != null && (atBottom == null || atBottom != bottom)) {
            atBottom = bottom;
            loadMoreListener.onBottomStateChanged(bottom);
        }
        // onScroll fires on every scroll event at the top, so the RESET check keeps a running load
        // from being started again.
        if (firstVisibleItem == 0 && isScrollLoadEnabled() && loadingLayout != null
                && loadingLayout.getState() == RefreshState.RESET && isReadyForPullEnd()) {
            startRefreshing();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // At top means position 0 is visible and its top is not above the list's top edge; a list
        // with no children also counts as at top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    /**
     * With a header added, getAdapter wraps the items and getCount includes the header. Requiring
     * more than the header count therefore means at least one real item exists.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        // Earlier items are loaded at the top, so the "end" to load from is the list's top.
        return isReadyForPullStart() && listView.getAdapter() != null
                && listView.getAdapter().getCount() > listView.getHeaderViewsCount();
    }
}
