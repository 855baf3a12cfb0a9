/*
 * Adapts an ExpandableListView to the pull-refresh container: the list is built in
 * createRefreshableView with this class as its scroll listener, and the two readiness checks tell
 * the base class when the list is at its top or bottom. With scroll loading enabled, a footer row
 * is appended to the list, and a scroll that stops or flings at the bottom calls startRefreshing
 * unless the footer is in NO_MORE_DATA. Listeners passed to setOnScrollListener are called after
 * this class handles each event.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import com.melrovo.kgamebox.widget.refresh.RefreshHeader;

public class PullToRefreshExpandableListView extends PullRefreshLayout implements AbsListView.OnScrollListener {
    private ExpandableListView listView;
    private LoadingLayout footerLayout;
    private AbsListView.OnScrollListener scrollListener;


    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Unlike the other two constructors, this one turns pull-to-load off; the others keep the
        // base class default.
        setPullLoadEnabled(false);
    }
    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    protected ExpandableListView createListView(Context context, AttributeSet attrs) {
        ExpandableListView gridView = new ExpandableListView(context);
        listView = gridView;
        // This class takes the list's scroll listener slot itself; a caller's listener goes
        // through setOnScrollListener below and is forwarded.
        listView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    public void setHasMoreData(boolean hasMoreData){
        // Only false has an effect: it marks both the scroll footer and the base footer
        // NO_MORE_DATA, which makes hasMoreToLoad false and stops automatic loading. Passing true
        // changes nothing; resetState is what puts the footer back to RESET.
        if(!hasMoreData){
            if(footerLayout != null){
                footerLayout.setState(RefreshHeader.RefreshState.NO_MORE_DATA);
            }
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if(footerLoadingLayout != null){
                footerLoadingLayout.setState(RefreshHeader.RefreshState.NO_MORE_DATA);
            }
        }
    }
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }


    @Override
    protected boolean isReadyForPullEnd() {
        return isListAtBottom();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop();
    }

    @Override
    protected void startRefreshing() {
        super.startRefreshing();
        if (footerLayout != null) {
            footerLayout.setState(RefreshHeader.RefreshState.REFRESHING);
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        if (footerLayout != null) {
            footerLayout.setState(RefreshHeader.RefreshState.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is created once and added to the list only while it has no parent, so
            // enabling again doesn't add it twice; the false flag makes it non-selectable.
            // Disabling only hides it and leaves it in the list.
            if (footerLayout == null) {
                footerLayout = new PullToLoadFooter(getContext());
            }
            if (footerLayout.getParent() == null) {
                listView.addFooterView(footerLayout, null, false);
            }
            footerLayout.show(true);
        } else {
            if (footerLayout != null) {
                footerLayout.show(false);
            }
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // With scroll loading on, the footer row inside the list takes the place of the base class
        // footer, so state changes made through this getter reach the row the user sees.
        return isScrollLoadEnabled() ? footerLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到最后，继续加载
        if (isScrollLoadEnabled() && hasMoreToLoad()) {
            switch (scrollState) {
                // Only IDLE and FLING trigger a load; TOUCH_SCROLL is ignored, so loading starts
                // once the finger has lifted and the list is at the bottom.
                case SCROLL_STATE_IDLE:
                case SCROLL_STATE_FLING:
                    // 判断是否滚动到底部
                    if (isReadyForPullEnd()) {
                        startRefreshing();
                    }
                    break;
            }
        }
        // 执行外部监听器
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

    private boolean hasMoreToLoad() {
        return footerLayout == null || footerLayout.getState() != RefreshHeader.RefreshState.NO_MORE_DATA;
    }

    private boolean isListAtTop() {
        Adapter adapter = listView.getAdapter();
        // A missing or empty adapter counts as being at the top, so pull-to-refresh still works on
        // an empty list.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int top = 0;
        if (listView.getChildCount() > 0) {
            View headerChild = listView.getChildAt(0);
            top = headerChild.getTop();
        }
        // True when the first attached child's top is at or below the list's top (top >= 0), or
        // when no child is attached.
        return top >= 0;
    }

    private boolean isListAtBottom() {
        Adapter listAdapter = listView.getAdapter();
        if (null == listAdapter || listAdapter.isEmpty()) {
            return true;
        }
        boolean result = false;
        // count is the last adapter index, and the check passes once the last visible position is
        // within one of it. Example: 10 entries give count 9, so a last visible position of 8 or 9
        // qualifies; the child at index min(last - first, childCount - 1) must then end no lower
        // than the list's bottom.
        int count = listAdapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (lastVisiblePosition >= count - 1) {
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                result = lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return result;
    }
}
