/*
 * Picks the animator class for a gift from its effectType and returns a new instance built from
 * that gift. Several codes share a class: 5 and 9 both give ZigzagFlyAnimation, 6 and 10 give
 * ZigZagFlipAnimator, and 11, 21 and 22 give SwingFadeAnimation. The layout mode is passed on only
 * to FlashAnimator and RandomScatterAnimation; no other constructor here receives it.
 */
package com.melrovo.kgamebox.animation;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.widget.GiftAnimatorView;

/**
 * Title: AnimatorFactory
 * <p/>
 * Description: 负责动画的构建
 */

public class AnimatorFactory {
    private static final String TAG = AnimatorFactory.class.getSimpleName();

    //    @param mode 礼物对应的布置模式
      public static AbstractGiftAnimator create(GiftAnimatorView.GiftItem gift, int mode) {
        // Stays null for any code without a case, so callers of create must handle a null result.
        AbstractGiftAnimator animation = null;
        switch (gift.effectType) {
            case 1:
                animation = new FloatUpAnimator(gift);
                break;
            case 2:
                animation = new DiagonalAnimator(gift);
                break;
            case 3:
                animation = new SlideScaleAnimation(gift);
                break;
            case 4:
                animation = new FlipAnimator(gift);
                break;
            case 5:
                animation = new ZigzagFlyAnimation(gift);
                break;
            case 6:
                animation = new ZigZagFlipAnimator(gift);
                break;
            case 7:
                animation = new DiagonalSlideAnimation(gift);
                break;
            case 8:
                animation = new BigFlipAnimator(gift);
                break;
            case 9:
                animation = new ZigzagFlyAnimation(gift);
                break;
            case 10:
                animation = new ZigZagFlipAnimator(gift);
                break;
            case 11:
            case 21:
            case 22:
                animation = new SwingFadeAnimation(gift);
                break;
            case 12:
                // FlashAnimator centres the gift when mode is 0 and places it at a random margin
                // otherwise.
                animation = new FlashAnimator(gift, mode);
                break;
            case 13:
                animation = new OrbitAnimation(gift);
                break;
            case 14:
                animation = new RandomScatterAnimation(gift, mode);
                break;
            case 15:
                animation = new RandomFlyAnimator(gift);
                break;
            case 16:
                animation = new SpinAnimator(gift);
                break;
            case 17: {
                animation = new CurveAnimator(gift);
                break;
            }
            case 18:
                animation = new ScaleFlyAnimation(gift);
                break;
            case 19:
                animation = new FallAnimator(gift);
                break;
            case 20:
                animation = new BouncePathAnimation(gift);
                break;
            // An unknown effectType, for example 0 or 23, only logs an error and then returns
            // null.
            default:
                ActivityStack.log('e', TAG, "error! 没有获得到对应的animator!");
                break;
        }
        return animation;
    }
}
