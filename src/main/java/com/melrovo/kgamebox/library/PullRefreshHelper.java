package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.widget.PullRefreshLayout;

/**
 * Drives a pull-to-refresh list for a screen that loads pages: a pull down asks for the first
 * page, a pull up or a scroll to the end for the next one; {@link #isLoadMore()} tells the
 * screen which of the two the answer is for, and {@link #onLoadComplete(boolean)} puts the list
 * back to rest, showing at its end whether more pages exist.
 */
public class PullRefreshHelper<V extends PullRefreshLayout> implements PullRefreshLayout.OnRefreshListener {

    public interface PullListener {
        void onRefresh(PullRefreshLayout view);

        void onLoadMore(PullRefreshLayout view);
    }

    private final V view;
    private PullListener listener;
    private boolean loadMore;

    @SuppressWarnings("unchecked")
    public PullRefreshHelper(V view) {
        this.view = view;
        // The helper registers itself here, so pull events reach whatever PullListener is set
        // later. With no PullListener set, the events only update loadMore.
        view.setOnRefreshListener(this);
    }

    public void setPullListener(PullListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    @Override
    public void onPullDownToRefresh(PullRefreshLayout refreshView) {
        // Set before the listener runs, so isLoadMore() already answers for this request inside
        // onRefresh and when its result arrives.
        loadMore = false;
        if (listener != null) {
            listener.onRefresh(refreshView);
        }
    }

    @Override
    public void onPullUpToRefresh(PullRefreshLayout refreshView) {
        // Set before the listener runs, so the load-more callback and its result both see true.
        loadMore = true;
        if (listener != null) {
            listener.onLoadMore(refreshView);
        }
    }

    public void onLoadComplete(boolean hasMore) {
        // The end call has to match the gesture that started the load: resetState after a
        // load-more, stopRefresh after a pull-down.
        if (loadMore) {
            view.resetState();
        } else {
            view.stopRefresh();
        }
        // Applied after either end call, so the end-of-list state shows once the list is at rest.
        view.setHasMoreData(hasMore);
    }
}
