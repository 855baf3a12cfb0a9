/*
 * Floats a gift view up the screen over eight seconds. Its left margin is set once, centred when
 * the item's position is 1 and random otherwise. The base class's set then plays two animators
 * together: one moves translationY from bottom minus size to 0 with quartic easing while scaling
 * the view, and the other jitters translationX by random offsets that shrink as its value climbs
 * from 10 to 120.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class FloatUpAnimator extends AbstractGiftAnimator {

    private static final long DURATION = 8000L;


    FloatUpAnimator(GiftAnimatorView.GiftItem params) {
        super(params);
    }


    private static Random random = new Random();


    @Override
    protected void animate(final View view, final Number... numbers) {
        // Only varargs entries 0, 1 and 4 are read, so callers must pass at least five numbers.
        final int bottom = numbers[0].intValue();
        int width = numbers[1].intValue();
        final int size = numbers[4].intValue();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // Centring example: width 1080 and size 200 give margin 440. The random branch needs width
        // greater than size, or nextInt throws.
        if (((GiftAnimatorView.GiftItem) this.params).position == 1) {
            params.leftMargin = (width - size) / 2;
        } else
            params.leftMargin = random.nextInt(width - size);

        //计算水平位移量的动画控制器
        final ValueAnimator animator = ValueAnimator.ofFloat(10, 120);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //随机水平偏移量，随动画值增大而减小
                int offset = (random.nextInt(size) - size / 2);
                float period = (float) animation.getAnimatedValue();
                // A fresh random offset each frame is divided by the growing value; for example,
                // offset 30 gives 3px at the start and 0.25px at the end.
                float deltaX = offset / period;

                //設置控件应该水平移动的量
                view.setTranslationX(deltaX);
            }
        });

        //动画控制器决定上下运动的控制器
        final ObjectAnimator verticalAnimator = ObjectAnimator.ofFloat(view,
                "translationY", bottom - size, 0);
        //根据垂直位置缩放控件
        verticalAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The ratio falls from 1 at the bottom to 0 at the top, so scale goes from
                        // 2.5 down to 1.5. Bottom must differ from size.
                        float deltaX = (Float) animation.getAnimatedValue()
                                / (bottom - size);
                        float deltaY = deltaX + 1.5F;
                        view.setScaleX(deltaY);
                        view.setScaleY(deltaY);
                    }
                });
        // Quartic easing: at fraction 0.5 the view has covered only 1/16 of the distance, so it
        // starts slowly and speeds up near the top.
        verticalAnimator.setEvaluator(QUARTIC_EVALUATOR);

        // The set's duration is applied to both child animators, so the jitter range and the rise
        // each span the full eight seconds.
        getAnimatorSet().setDuration(DURATION).playTogether(animator, verticalAnimator);
    }

    private static TypeEvaluator<Float> QUARTIC_EVALUATOR = new TypeEvaluator<Float>() {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return quarticInterpolate(fraction, startValue, endValue);
        }

        //y = x^4（四次方）
        public Float quarticInterpolate(float fraction, Float a, Float b) {
            return fraction * fraction * fraction * fraction * (b - a) + a;
        }
    };
}
