/*
 * A ViewPager that swaps dragging for discrete page jumps that wrap around. Interception claims
 * gestures once they move 20px sideways. Its own touch handling swallows down and move events, so
 * pages never follow the finger. On release, a swipe of at least the threshold picks the previous
 * or next page, wrapping at either end. Every change goes through setCurrentItem, which notifies
 * the listener first and applies the page half a second later.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrovo.kgamebox.listener.OnChangeItemListener;

/**
 * 左右滑动时循环切换页面的ViewPager
 */


public class TvViewPager extends ViewPager {
    /**
     * Down时的X坐标
     */
    private float downX;
    /**
     * 是否拦截事件
     */
    private boolean isSwiping;
    /**
     * 切换页面的监听
     */
    private OnChangeItemListener changeItemListener;
    /**
     * 滑动事件的临界阈值
     */
    private final float swipeThreshold = 200;

    public TvViewPager(Context context) {
        super(context);
    }

    public TvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeItemListener(OnChangeItemListener changeItemListener) {
        this.changeItemListener = changeItemListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the rest of the gesture away from child views; moves under 20px and
        // plain taps still reach them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isSwiping = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release counts only at 200px in either direction, the same distance
                // onTouchEvent uses to pick a page.
                isSwiping = (event.getX() - downX >= 200) || (downX - event.getX() >= 200);
                break;
            case MotionEvent.ACTION_MOVE:
                isSwiping = Math.abs(event.getX() - downX) >= 20;
                break;
            default:
                break;
        }

        return isSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                int item = getCurrentItem();
                if (event.getX() - downX >= swipeThreshold) {//right
                    // A right swipe goes back: with 3 pages, current 0 becomes 2 and current 1
                    // becomes 0.
                    item = getCurrentItem() <= 0 ? getAdapter().getCount() - 1 : getCurrentItem() - 1;
                } else if (downX - event.getX() >= swipeThreshold) {//left
                    // A left swipe goes forward: with 3 pages, current 2 wraps to 0.
                    item = getCurrentItem() >= getAdapter().getCount() - 1 ? 0 : getCurrentItem() + 1;
                }
                if (item != getCurrentItem()) {
                    setCurrentItem(item, false);
                }
                break;
            default:
                return true;
        }

        // Only ACTION_UP reaches the base pager; down, move and other actions are consumed above.
        return super.onTouchEvent(event);
    }

    /**
     * 激活下一页
     */
    public void scrollToNextItem() {
        // With a single page the target equals the current item, so nothing changes.
        int item = getCurrentItem() >= getAdapter().getCount() - 1 ? 0 : getCurrentItem() + 1;
        if (item != getCurrentItem()) {
            setCurrentItem(item, false);
        }
    }

    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        if (changeItemListener != null) {
            // Fires when the change is requested, before the page actually switches.
            changeItemListener.onChangeItem();
        }
        if (getHandler() != null) {
            // While attached, the real switch waits 500ms; getHandler returns null when detached,
            // and then the switch happens at once.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TvViewPager.super.setCurrentItem(item, smoothScroll);
                }
            }, 500);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
