/*
 * Spawns ribbon GIF views into this layout on a repeating Handler loop and animates each one with
 * a randomly picked frame set, removing the view when its animation ends or is cancelled. start()
 * sets the running flag and posts the first tick. Each tick prunes old animators, spawns one to
 * three views and schedules the next tick 400 ms later, until cancel() clears the flag and drops
 * the pending message. The running flag is shared by prepare, the handler and spawnOne. release()
 * also sets the animator list to null, after which spawnOne adds nothing.
 */
package com.melrovo.kgamebox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.anim.builder.AnimatorBuilder;
import com.melrovo.kgamebox.anim.builder.frames.AnimationFrames;
import com.dalvatra.lib.log.ILogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * 庆祝彩带动画
 */
public class CelebrationAnimView extends BaseAnimationView {

    private static final int MSG_SPAWN = 1;
    private static final long SPAWN_DELAY_MS = 400;

    private boolean running = false;

    private List<AnimatorBuilder.ViewAnimator> animators = new ArrayList<>();
    private Random random = new Random();

    public CelebrationAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeFinished();
    }

    public CelebrationAnimView(Context context) {
        this(context, null);
    }

    @Override
    protected boolean prepare() {
        ILogger.getLogger("kgamebox").debug("prepare");
        // Refuses a second preparation while a loop is running; otherwise it marks the view as
        // running.
        if (running) {
            return false;
        }

        running = true;
        return true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The list is null after release(), and only animators that are still running are stopped
        // here.
        if (animators != null) {
            for (AnimatorBuilder.ViewAnimator animator : animators) {
                if (animator.isRunning()) {
                    animator.stop(false);
                }
            }
        }
    }

    @Override
    protected void spawn(int amount) {
        for (int i = 0; i < amount; i++) {
            spawnOne();
        }
    }


    /**
     * Messages are handled on the looper of the thread that constructed the view, so spawning and
     * addView run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SPAWN) {
                // Once cancel() has cleared the flag, a tick that was already queued returns
                // without rescheduling, which ends the loop.
                if (!running) {
                    return;
                }

                // Pruning before each batch keeps the list from growing with ended animators
                // across many ticks.
                removeFinished();

                //每隔400ms生成随机个数的彩带
                int randomAmount = random.nextInt(3) + 1;
                // nextInt(3) yields 0 to 2, so each tick adds 1 to 3 ribbons. For example, 1
                // becomes 2 spawnOne calls.
                spawn(randomAmount);

                // Each tick schedules the next one, so the loop continues only as long as ticks
                // keep arriving while running is true.
                sendEmptyMessageDelayed(MSG_SPAWN, SPAWN_DELAY_MS);
            }
        }
    };

    @Override
    public void start() {
        running = true;
        // The first tick is posted with no delay, and later ticks follow every SPAWN_DELAY_MS.
        handler.sendEmptyMessage(MSG_SPAWN);
    }

    /**
     * Keeps only animators that are both running and repeating. Every other animator is dropped,
     * including a non-repeating one that is still running. A null or empty list returns at once.
     */
    private void removeFinished() {
        if (animators == null || animators.size() <= 0) {
            return;
        }

        // An explicit Iterator is used so that remove() is legal during the loop. Removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<AnimatorBuilder.ViewAnimator> iterator = animators.iterator(); iterator.hasNext(); ) {
            AnimatorBuilder.ViewAnimator animator = iterator.next();
            if (animator.isRunning() && animator.isRepeating()) {
                continue;
            }

            iterator.remove();
        }
    }

    /**
     * 播放彩带动画
     */
    public void startAnimation() {
        playAnimation();
    }


    private void spawnOne() {
        // Both guards matter: running is false after cancel(), and the list is null after
        // release().
        if (!running) {
            return;
        }
        if (animators == null) {
            return;
        }

        final GifImageView imageView = createView(getContext());

        // createView returns null when obtainGifView yields no view, and in that case nothing is
        // added or animated.
        if (imageView == null) return;

        addView(imageView);
        // A random start delay of 0 to 399 ms keeps the ribbons of one batch from appearing in the
        // same frame.
        AnimatorBuilder.ViewAnimator animator = AnimatorBuilder
                .create(AnimationFrames.pickRandom(getContext(), random))
                .setStartDelay(random.nextInt(400))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // The removal is posted rather than run inside the callback, so it happens
                        // on a later pass of the view's message queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(imageView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(imageView);
                            }
                        });
                    }
                })
                .animate(imageView);

        // Tracking the animator lets cancel(), onDetachedFromWindow and removeFinished reach it
        // later.
        animators.add(animator);
    }


    @Override
    public void stop() {
        // Because release() nulls the animator list, a later start() sets running again but
        // spawnOne still adds nothing.
        super.stop();
        release();
    }

    @Override
    protected GifImageView createView(Context context) {

        GifImageView imageView = obtainGifView(context);

        if (imageView == null) return null;

        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.colorRibbonWidth);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.colorRibbonHeight);

        // position anim target to adapt animation frame
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The top margin is minus the width, not the height. For example, a 40 px wide ribbon gets
        // a -40 px margin and starts above the top edge.
        params.topMargin = -width;
        imageView.setLayoutParams(params);

        //初始为透明
        imageView.setAlpha(0f);

        return imageView;
    }

    public void cancel() {
        ILogger.getLogger("kgamebox").debug("cancel anim");
        // The flag is cleared first, so a tick that is already being delivered returns instead of
        // spawning.
        running = false;

        if (animators != null) {
            for (AnimatorBuilder.ViewAnimator animator : animators) {
                animator.stop(false);
            }
        }

        // Dropping the queued tick stops the loop even if running is later set again without a new
        // start().
        handler.removeMessages(MSG_SPAWN);
    }

    public void release() {
        cancel();
        // After this, spawnOne and onDetachedFromWindow skip their work because of the null
        // checks.
        animators = null;
    }

}
