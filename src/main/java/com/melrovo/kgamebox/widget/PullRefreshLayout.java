/*
 * Stacks a header, a subclass's refreshable view and a footer in a vertical LinearLayout, and
 * scrolls the layout itself to reveal the header or footer. Negative padding hides both at rest.
 * onInterceptTouchEvent uses the subclass's isReadyForPullStart and isReadyForPullEnd to decide
 * when a vertical drag belongs to this layout, and onTouchEvent scrolls and sets the header or
 * footer state. Releasing past the full height of either starts a refresh or a load and calls the
 * listener; the owner ends them with stopRefresh, resetState or setHasMoreData. While either is
 * REFRESHING, new drags are not taken.
 */
package com.melrovo.kgamebox.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovo.kgamebox.widget.refresh.PullRefreshView;
import com.melrovo.kgamebox.widget.refresh.RefreshHeader.RefreshState;

/**
 * Vertical layout of header, refreshable view and footer. The header and footer sit outside the
 * visible area; pulling down at the top of the content shows the header and, past its height,
 * releasing starts a refresh; pulling up at the end does the same with the footer to load more.
 */
public abstract class PullRefreshLayout<T extends View> extends LinearLayout implements PullRefreshView<T> {

    /**
     * Pulling down or calling refresh() calls onPullDownToRefresh; pulling up to load more calls
     * onPullUpToRefresh.
     */
    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullRefreshLayout<V> refreshView);

        void onPullUpToRefresh(PullRefreshLayout<V> refreshView);
    }

    // A pull moves the header by half the finger's distance.
    private static final float FRICTION = 2.0f;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    /**
     * Pull to load more is off by default and must be enabled before upward drags are taken.
     */
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * The smallest finger move, in pixels, that counts as a drag.
     */
    private int touchSlop;
    /**
     * Y of the last handled event; each move scrolls by the distance from it and then moves it
     * along.
     */
    private float lastMotionY;
    /**
     * Set by onInterceptTouchEvent once a drag is taken, read by onTouchEvent, and cleared on
     * release.
     */
    private boolean dragging;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // These factory methods run inside this constructor, before the subclass's constructor
        // body, so they must not rely on subclass fields.
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Moving from NONE to RESET gives the header and footer their resting hints.
        headerLayout.setState(RefreshState.RESET);
        footerLayout.setState(RefreshState.RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new SimpleLoadingLayout(context, true);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new SimpleLoadingLayout(context, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Negative padding keeps header and footer just outside the layout's own bounds.
        final int top = -headerLayout.getMeasuredHeight();
        final int bottom = -footerLayout.getMeasuredHeight();
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            // Posted so the padding change, which asks for a new layout, runs after this size pass
            // rather than inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    setPadding(0, top, 0, bottom);
                }
            });
        }
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    public boolean isRefreshing() {
        LoadingLayout footer = getFooterLoadingLayout();
        // True while the header is refreshing or the footer is loading.
        return headerLayout.getState() == RefreshState.REFRESHING
                || footerLayout.getState() == RefreshState.REFRESHING
                || (footer != null && footer.getState() == RefreshState.REFRESHING);
    }

    /**
     * Shows the header as refreshing and asks the listener for fresh data.
     */
    @Override
    public void refresh() {
        // Ignored while a refresh or load is already running, so the listener is not asked twice.
        if (isRefreshing()) {
            return;
        }
        headerLayout.setState(RefreshState.REFRESHING);
        // A negative scroll of the header's height brings the whole header into view.
        scrollTo(0, -headerLayout.getHeight());
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Starts a refresh after delayMillis, sliding the header in when smooth.
     */
    public void doPullRefreshing(final boolean smooth, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slide is skipped when a refresh is already running; refresh() then returns
                // without effect.
                if (smooth && !isRefreshing()) {
                    ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), -headerLayout.getHeight());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollTo(0, (Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                refresh();
            }
        }, delayMillis);
    }

    @Override
    public void stopRefresh() {
        headerLayout.setState(RefreshState.RESET);
        // Only a header in view (negative scroll) is scrolled back, so a footer that is loading
        // stays visible.
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    /**
     * Starts loading the next page: the footer shows loading and the listener is asked for more.
     */
    protected void startRefreshing() {
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            // REFRESHING here makes isRefreshing true, which keeps new drags from being taken
            // until resetState.
            footer.setState(RefreshState.REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Ends loading the next page and returns the footer to rest.
     */
    public void resetState() {
        footerLayout.setState(RefreshState.RESET);
        // Only a footer in view (positive scroll) is scrolled back.
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
    }

    /**
     * With no more data the footer says so and loading at the end stops; with more it rests again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            // NO_MORE_DATA stops onTouchEvent from pulling the footer; passing true returns it to
            // RESET.
            footer.setState(hasMoreData ? RefreshState.RESET : RefreshState.NO_MORE_DATA);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the children get every touch when both pulls are off or a refresh
        // or load is running.
        if ((!pullRefreshEnabled && !pullLoadEnabled) || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided from the down point.
                lastMotionY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastMotionY;
                // Under the slop nothing is decided, e.g. with a 16 px slop a 10 px move leaves
                // the child scrolling; a positive dy is the finger moving down.
                if (Math.abs(dy) > touchSlop) {
                    dragging = (dy > 0 && pullRefreshEnabled && isReadyForPullStart())
                            || (dy < 0 && pullLoadEnabled && isReadyForPullEnd());
                    if (dragging) {
                        // Restarting from here keeps the scroll from jumping by the slop distance.
                        lastMotionY = ev.getY();
                    }
                }
                break;
            default:
                // Up, cancel and other actions end any drag.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                // Returns the current drag flag, so a down is claimed only while a drag is under
                // way.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // The scroll moves by half the finger's move, against its direction: from scroll
                // 0, a 60 px pull down gives y = -30.
                int y = getScrollY() - (int) ((ev.getY() - lastMotionY) / FRICTION);
                lastMotionY = ev.getY();
                // A negative y shows the header; with a 120 px header, y past -120 (a pull of over
                // 240 px) means release to refresh.
                if (y < 0 && pullRefreshEnabled) {
                    scrollTo(0, y);
                    headerLayout.onPull(-y);
                    headerLayout.setState(-y > headerLayout.getHeight()
                            ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH);
                } else if (y > 0 && pullLoadEnabled && footerLayout.getState() != RefreshState.NO_MORE_DATA) {
                    scrollTo(0, y);
                    footerLayout.onPull(y);
                    footerLayout.setState(y > footerLayout.getHeight()
                            ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH);
                } else {
                    // Pulling back past the start, or pulling in a direction that is off, snaps
                    // the layout back to rest.
                    scrollTo(0, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A header pulled past its height starts the refresh, and the header stays in view
                // until stopRefresh.
                if (headerLayout.getState() == RefreshState.RELEASE_TO_REFRESH) {
                    refresh();
                } else if (footerLayout.getState() == RefreshState.RELEASE_TO_REFRESH) {
                    // The footer is held fully in view while the next page loads, until
                    // resetState.
                    scrollTo(0, footerLayout.getHeight());
                    startRefreshing();
                } else {
                    // A pull released short of the full height returns its layout to the resting
                    // hint.
                    if (headerLayout.getState() == RefreshState.PULL_TO_REFRESH) {
                        headerLayout.setState(RefreshState.RESET);
                    }
                    if (footerLayout.getState() == RefreshState.PULL_TO_REFRESH) {
                        footerLayout.setState(RefreshState.RESET);
                    }
                    scrollTo(0, 0);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Header or footer made in code: a spinner and a hint.
     */
    static class SimpleLoadingLayout extends LoadingLayout {
        /**
         * True picks the header's pull-down texts, false the footer's load-more texts.
         */
        private final boolean header;
        private ProgressBar progressBar;
        private TextView hintText;

        SimpleLoadingLayout(Context context, boolean header) {
            super(context);
            // Assigned after LoadingLayout's constructor has already run createLayout; the texts
            // are first needed at the RESET that PullRefreshLayout sets afterwards.
            this.header = header;
        }

        @Override
        protected View createLayout(Context context, AttributeSet attrs) {
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            hintText = new TextView(context);
            root.addView(progressBar);
            root.addView(hintText);
            return root;
        }

        @Override
        public int getContentSize() {
            // The current laid-out height, which is 0 before layout.
            return getHeight();
        }

        @Override
        protected void onStateChanged(RefreshState curState, RefreshState oldState) {
            // The spinner is hidden on every change, so only REFRESHING, through showLoading,
            // leaves it visible.
            progressBar.setVisibility(View.GONE);
            super.onStateChanged(curState, oldState);
        }

        @Override
        protected void onReset() {
            // The resting text is the pull hint.
            showPullHint();
        }

        @Override
        protected void showPullHint() {
            hintText.setText(header ? "下拉刷新" : "上拉加载更多");
        }

        @Override
        protected void showReleaseHint() {
            hintText.setText(header ? "松开刷新" : "松开加载更多");
        }

        @Override
        protected void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            hintText.setText("正在加载...");
        }

        @Override
        protected void showNoMoreData() {
            hintText.setText("没有更多数据了");
        }
    }
}
