/*
 * Base for gift animations: a subclass's animate fills one AnimatorSet per instance, and start
 * plays it. Callers first run setupView or setupViewWith, which reset the view's transform and
 * then build the animation, then call start or run. Cancel, listeners, start delay and
 * interpolator all act on that same set.
 */
package com.melrovo.kgamebox.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.melrovo.kgamebox.widget.AnimatorView;

public abstract class AbstractGiftAnimator{
    protected static final String TAG = "GiftAnimator";
    // Gift edge in px that the off-screen start and end points allow for.
    static final int SIZE = 240;
    protected AnimatorView.FrameConfig params;
    //	 动画时间
    static final long DEFAULT_DURATION = 500L;
    //	动画的时间
    protected long duration = DEFAULT_DURATION;
    /**
     * Created once per instance, so each call to animate adds more children to this same set.
     */
    private AnimatorSet animatorSet = new AnimatorSet();


    AbstractGiftAnimator(AnimatorView.FrameConfig params) {
        this.params = params;
    }

    public AbstractGiftAnimator() {
    }


    /**
     * Subclasses that read params by index, such as CurveAnimator, DiagonalAnimator and
     * FallAnimator, must be set up through this method, because setupView passes an empty array.
     */
    AbstractGiftAnimator setupViewWith(View view, Number... animationParams) {
        resetView(view);
        animate(view, animationParams);
        return this;
    }


    public AbstractGiftAnimator setupView(final View view) {
        resetView(view);
        animate(view);
        return this;
    }


    void run() {
        start();
    }

    protected abstract void animate(View view, Number... params);

    //    对view的状态信息进行重置
    public void resetView(final View view) {
        // Reset values
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        // Only transform properties are reset; margins and gravity that some subclasses change on
        // the layout params stay as they were.
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

//    开始动画
    public void start() {
        animatorSet.start();
    }

    /**
     * Stores the value only. It takes effect only if called before setup, and only for subclasses
     * that pass the duration field to the set, as FallAnimator does.
     */
    public AbstractGiftAnimator setDuration2(long duration) {
        this.duration = duration;
        return this;
    }
    AbstractGiftAnimator  setStartDelay2(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }
    public long getStartDelay(){
        return animatorSet.getStartDelay();
    }

    AbstractGiftAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }


    public void cancel() {
        animatorSet.cancel();
    }


    public boolean isRunning() {
        return animatorSet.isRunning();
    }
    boolean isStarted() {
        return animatorSet.isStarted();
    }


    public void removeListener(Animator.AnimatorListener listener) {
        animatorSet.removeListener(listener);
    }


    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

//    设置动画的插值器
    public AbstractGiftAnimator setInterpolator(Interpolator interpolator) {
        // The set hands this interpolator to every child animator, overriding any interpolator a
        // subclass gave its animators.
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
