/*
 * Moves a view from zero translation to an offset given in args along a fixed zigzag of points,
 * one animated segment per pair of consecutive points. getPoints builds the point list once;
 * animate then creates, for each segment, a translationX and a translationY animator that run
 * together, with Y driven by a bounce evaluator. The segments play one after another in the
 * parent's animator set.
 */
package com.melrovo.kgamebox.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 把BouncePath动画分解为若干个片段，每个片段是一个变速运动，Y方向带有Bounce动画效果。
 */
class BouncePathAnimation extends AbstractGiftAnimator {

    private static final long stepDuration = 1500L;

    /**
     * Only a scale for bounceEase: the evaluator multiplies the fraction by it and bounceEase
     * divides it back out, so its value does not change the curve.
     */
    private static final float maxDistance = 4000f;

    private static final int bounceCount = 3;

    private int[] startPosition;

    private int[] endPosition;

    private List<int[]> points;

    /**
     * Y reaches the end value early and dips back before settling: fraction 0.5 gives start +
     * 0.765625 × (end − start), and fraction 1 gives exactly end.
     */
    private static TypeEvaluator BOUNCE_EVALUATOR = new TypeEvaluator() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateValue(fraction, (Float) startValue, (Float) endValue);
        }

        public Float evaluateValue(float fraction, Float startValue, Float endValue) {
            return bounceEase(maxDistance * fraction, startValue, endValue - startValue, maxDistance);
        }
    };

    BouncePathAnimation(GiftAnimatorView.GiftItem item) {
        super(item);
    }

    /**
     * Ease-out bounce over t/d in [0,1] with four parabolic pieces split at 1/2.75, 2/2.75 and
     * 2.5/2.75; b is the start and c the change. Example: t/d = 0.5 falls in the second piece,
     * 7.5625 × (0.5 − 1.5/2.75)² + 0.75 = 0.765625.
     */
    private static Float bounceEase(float t, float b, float c, float d) {
        float f;
        if ((t /= d) < (1 / 2.75f)) {
            f = c * (7.5625f * t * t) + b;
        } else if (t < (2 / 2.75f)) {
            f = c * (7.5625f * (t -= (1.5f / 2.75f)) * t + .75f) + b;
        } else if (t < (2.5 / 2.75)) {
            f = c * (7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f) + b;
        } else {
            f = c * (7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f) + b;

        }
        return f;
    }

    /**
     * count must be at least 2, since dy divides by count − 1. X steps out to (count−1)·dx and
     * back to 0 while Y keeps rising by dy. With count 3 and end (300, 400): dx = 100, dy =
     * 400/2/2 = 100, giving (0,0), (100,100), (200,200), (100,300), (0,400). Integer division
     * drops remainders, so the last point can fall short of the end.
     */
    private void buildPoints(int[] start, int[] end, int count) {
        if (!(start.length == 2 && end.length == 2)) {
            throw new RuntimeException("传入的positions数组长度必须是2！");
        }

        List<int[]> points = new ArrayList<>();

        int dx = (end[0] - start[0]) / count;
        int dy = (end[1] - start[1]) / (count - 1) / 2;
        for (int i = 0; i < count; i++) {
            points.add(new int[]{dx * i, dy * i});
        }
        for (int i = count - 2; i >= 0; i--) {
            points.add(new int[]{dx * i, dy * (2 * (count - 1) - i)});

        }
        this.points = points;
    }

    /**
     * The list is built only on the first call and reused afterwards, so end positions from later
     * animate calls do not change the path.
     */
    private List<int[]> getPoints() {
        if (points == null) {
            buildPoints(startPosition, endPosition, bounceCount);
        }
        return points;
    }

    @Override
    protected void animate(View view, Number... args) {
        // 得到起点终点坐标
        this.endPosition = new int[]{args[0].intValue(), args[1].intValue()};
        this.startPosition = new int[]{0, 0};

        List<Animator> anis = new ArrayList<>();
        List<int[]> points = getPoints();

        // Starts at 1 so each segment runs from point i−1 to point i; five points make four
        // segments of 1500 ms each.
        for (int i = 1; i < points.size(); i++) {
            ObjectAnimator a = ObjectAnimator.ofFloat(view
                    , "translationX", points.get(i - 1)[0], points.get(i)[0]);
            ObjectAnimator b = ObjectAnimator.ofFloat(view
                    , "translationY", points.get(i - 1)[1], points.get(i)[1]);
            a.setDuration(stepDuration);
            b.setDuration(stepDuration);
            b.setEvaluator(BOUNCE_EVALUATOR);

            AnimatorSet aset = new AnimatorSet();
            aset.playTogether(a, b);
            anis.add(aset);
        }
        getAnimatorSet().playSequentially(anis);
    }
}
