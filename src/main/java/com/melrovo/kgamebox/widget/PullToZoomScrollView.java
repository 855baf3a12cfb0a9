/*
 * Builds a vertical LinearLayout inside the scroll view. Its first child is a FrameLayout header
 * holding the zoom view behind the header view, and content views are added below. While scrolled
 * to the top, a downward drag grows the header container past headerHeight and consumes the move.
 * On release, an animator brings the height back to headerHeight. The listener gets a height on
 * both paths: headerHeight minus the scroll offset while scrolling, or the stretched height while
 * dragging or springing back.
 */
package com.melrovo.kgamebox.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melrovo.kgamebox.callback.SizeChangeListener;

/**
 * Scroll view with a header over its content: the zoom view fills the header behind the header
 * view. Pulling down at the top stretches the header (and the zoom view with it) and it springs
 * back on release. The listener gets the header's visible height as it scrolls or stretches.
 */
public class PullToZoomScrollView extends ScrollView {

    // The header grows by half the finger's distance.
    private static final float FRICTION = 2f;

    /**
     * Single child of the scroll view; the header container is its first child and content
     * follows.
     */
    private final LinearLayout root;
    private final FrameLayout headerContainer;
    private int headerHeight;
    /**
     * Y where the current stretch began, or -1 between gestures. It is taken on the first move at
     * scroll top, not on ACTION_DOWN, so a drag that scrolls back to the top stretches from that
     * point.
     */
    private float downY = -1;
    private SizeChangeListener scrollListener;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches root to the scroll view's height when the content is shorter.
        setFillViewport(true);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view first in the frame, so it is drawn behind any header view
        // added.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        root.addView(contentView);
    }

    public void setHeaderSize(int width, int height) {
        // headerHeight is the resting height that every stretch starts from and every spring-back
        // returns to.
        headerHeight = height;
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setScrollListener(SizeChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // The container never drops below its resting height; the listener receives the value as
        // passed.
        params.height = Math.max(headerHeight, height);
        headerContainer.setLayoutParams(params);
        notifyHeight(height);
    }

    private void notifyHeight(int height) {
        if (scrollListener != null) {
            scrollListener.onSizeChanged(getWidth(), height);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports how much of the header is still on screen. For example, headerHeight 600
        // scrolled by 200 gives 400, and past the header the value goes negative.
        notifyHeight(headerHeight - t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    if (downY < 0) {
                        downY = ev.getY();
                    }
                    // Halved by FRICTION: a finger 300 px below downY gives a stretch of 150, so
                    // the header becomes headerHeight + 150.
                    int stretch = (int) ((ev.getY() - downY) / FRICTION);
                    // A non-positive stretch falls through to normal scrolling. Returning true
                    // otherwise keeps ScrollView from also scrolling on this move.
                    if (stretch > 0) {
                        setHeaderVisibleHeight(headerHeight + stretch);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared first so the next gesture takes its own start point.
                downY = -1;
                int current = headerContainer.getLayoutParams().height;
                // Animates from the stretched height back to headerHeight, feeding each frame
                // through setHeaderVisibleHeight; an unstretched header is left alone.
                if (current > headerHeight) {
                    ValueAnimator animator = ValueAnimator.ofInt(current, headerHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                break;
            default:
                break;
        }
        // UP and CANCEL always reach ScrollView too, so it ends its own handling of the gesture.
        return super.onTouchEvent(ev);
    }
}
