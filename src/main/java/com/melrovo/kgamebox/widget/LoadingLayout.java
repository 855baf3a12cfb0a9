/*
 * Base for pull-to-refresh header and footer views: a subclass supplies the content view, and
 * setState turns each real state change into one hook call. Subclasses override those hooks to
 * show hints or a spinner, while PullRefreshLayout drives the state from its touch handling and
 * refresh calls.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.refresh.RefreshHeader;

/**
 * Header or footer of a pull-to-refresh view: holds the layout from createLayout and its refresh
 * state, and turns each state change into one of the show hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements RefreshHeader {

    private View content;
    /**
     * Starts at NONE, so the first setState(RESET) counts as a change and runs onReset.
     */
    private RefreshState state = RefreshState.NONE;
    private boolean loadMoreEnabled = true;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called while this constructor runs, before a subclass's own constructor body, so
        // subclass fields assigned there are not yet set.
        content = createLayout(context, attrs);
        if (content != null) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLayout(Context context, AttributeSet attrs);

    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * Shows or hides the content; a hidden layout takes no height.
     */
    public void show(boolean show) {
        // Without content there is nothing to hide.
        if (content != null) {
            content.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void onPull(float scrollYPos) {
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public void setState(RefreshState state) {
        // Setting the same state again does nothing, so repeated move events that keep
        // PULL_TO_REFRESH call showPullHint only once.
        if (this.state != state) {
            RefreshState old = this.state;
            this.state = state;
            onStateChanged(state, old);
        }
    }

    protected void onStateChanged(RefreshState curState, RefreshState oldState) {
        // NONE, and any state without a case, calls no hook.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                showPullHint();
                break;
            case RELEASE_TO_REFRESH:
                showReleaseHint();
                break;
            case REFRESHING:
                showLoading();
                break;
            case LOADING:
                showLoadingHint();
                break;
            case NO_MORE_DATA:
                showNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void showPullHint() {
    }

    protected void showReleaseHint() {
    }

    protected void showLoading() {
    }

    protected void showLoadingHint() {
    }

    protected void showNoMoreData() {
    }
}
