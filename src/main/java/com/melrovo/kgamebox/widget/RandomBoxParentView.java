/*
 * Places treasure boxes at random spots over its area: showTreasureBox takes a reusable box view
 * from a weak-reference pool, sets its key and countdown, adds it with random margins and plays an
 * entry animation that starts the countdown when it ends or is cancelled. When the countdown
 * completes or the box is opened, hideBox plays an exit animation and removes the view, which
 * frees it for reuse. Clicks are throttled to one per 2000 ms and each one reports the box key;
 * stopAllTimers stops the countdown of each box still attached.
 */
package com.melrovo.kgamebox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.anim.AnimatorFactory;
import com.melrovo.kgamebox.anim.ViewAnimator;
import com.melrovo.kgamebox.library.TreasureBoxReporter;
import com.melrovo.kgamebox.model.notify.TreasureBoxNotify;
import com.melrovo.kgamebox.observer.SimpleObserver;
import com.melrovo.kgamebox.util.DensityUtils;
import com.dalvatra.lib.util.DataUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 随机宝箱父View
 * 宝箱出现的位置随机
 */
public class RandomBoxParentView extends RelativeLayout {

    private final List<WeakReference<TreasureBoxView>> boxPool = new ArrayList<WeakReference<TreasureBoxView>>(3);
    private Context context;

    public RandomBoxParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private int screenWidth;

    private int screenHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        // Width follows the latest size, but height keeps the largest value seen, so a later
        // shorter size doesn't narrow the vertical range for new boxes.
        if (screenHeight < h)
            screenHeight = h;
    }

    /**
     * 显示宝箱
     */
    public void showTreasureBox(TreasureBoxNotify treasureBoxNotify) {
        final TreasureBoxView treasureBox = obtainBoxView(context);
        treasureBox.setBoxKey(treasureBoxNotify.getBoxKey());
        treasureBox.setCountDown(treasureBoxNotify.getCountdown());
        // The listener captures this box instance, so a box hides itself whether its countdown
        // runs out or it is opened.
        treasureBox.setOnTimerCompleteListener(new TreasureBoxView.TimerCompleteListener() {
            @Override
            public void onTimerComplete() {
                hideBox(treasureBox);
            }

            @Override
            public void onBoxOpened() {
                hideBox(treasureBox);
            }
        });
        DensityUtils.throttleClick(treasureBox, 2000, new SimpleObserver<Void>() {
            @Override
            public void onResult(Void aVoid) {
                super.onResult(aVoid);
                // The key is read from the view at click time, so a reused view reports the key
                // set by the most recent showTreasureBox.
                String boxKey = treasureBox.getBoxKey();
                TreasureBoxReporter reporter = new TreasureBoxReporter(context);
                reporter.report(boxKey);
            }
        });
        addView(treasureBox, createRandomLayoutParams());
        startBoxAnimation(treasureBox);
    }

    private void startBoxAnimation(final TreasureBoxView box) {
        // reset runs before the entry animation so a reused view starts over; the countdown is
        // started from the animation's end or cancel callback.
        box.reset();
        ViewAnimator animator = ViewAnimator.with(AnimatorFactory.create(7));
        animator.listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                box.startTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                box.startTimer();
            }
        });
        animator.playOn(box);
    }

    /**
     * 消失的时候的动画效果
     */
    private void hideBox(final View view) {
        // Clicks are disabled first so no report fires during the 1000 ms exit; removing the view
        // on both end and cancel ensures it is detached, and a view with no parent is what
        // obtainBoxView treats as free.
        view.setClickable(false);
        ViewAnimator hideAnimator = ViewAnimator.with(AnimatorFactory.create(6));
        hideAnimator.listener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        }).duration(1000L)
                .playOn(view);
    }

    /**
     * 创建随机位置信息
     */
    private RelativeLayout.LayoutParams createRandomLayoutParams() {
        int boxWidth = context.getResources().getDimensionPixelOffset(R.dimen.randomBoxWidth);
        int boxHeight = context.getResources().getDimensionPixelOffset(R.dimen.randomBoxHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
        // Each margin comes from DataUtil.getRandomNum with the free space as its bound, container
        // size minus box size; for a 1080 px wide container and a 200 px box the bound is 880.
        params.leftMargin = DataUtil.getRandomNum(screenWidth - boxWidth);
        params.topMargin = DataUtil.getRandomNum(screenHeight - boxHeight);
        params.bottomMargin = -boxHeight;
        return params;
    }

    /**
     * 从缓存池内取出宝箱，没有空闲的则新建一个
     */
    private TreasureBoxView obtainBoxView(Context context) {
        // Scans the pool in order: at the first cleared reference a new view is created and
        // appended to the pool, while the cleared entry stays, and the first live view with no
        // parent is reused. If no entry qualifies, a new view is appended. Weak references keep
        // the pool from holding detached views alive.
        for (int i = 0; i < boxPool.size(); i++) {
            WeakReference<TreasureBoxView> wrBoxView = boxPool.get(i);
            if (wrBoxView.get() == null) {
                wrBoxView = new WeakReference<TreasureBoxView>(new TreasureBoxView(context));
                boxPool.add(wrBoxView);
                return wrBoxView.get();
            } else {
                if (wrBoxView.get().getParent() == null) {
                    return wrBoxView.get();
                }
            }
        }
        WeakReference<TreasureBoxView> wrBoxView = new WeakReference<TreasureBoxView>(new TreasureBoxView(context));
        boxPool.add(wrBoxView);
        return wrBoxView.get();
    }

    /**
     * 暂停所有倒计时
     */
    public void stopAllTimers() {
        // Boxes already removed by hideBox are no longer children and are not touched here.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TreasureBoxView) {
                ((TreasureBoxView) view).stopTimer();
            }
        }
    }

}
