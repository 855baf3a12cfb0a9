/*
 * Extends the viewpagerindicator library's IconPageIndicator with a listener fired after each data
 * refresh and an optional pop animation on the selected tab. notifyDataSetChanged runs the
 * superclass first and then calls the load-complete listener. When needClickAnim is on,
 * setCurrentItem marks only the chosen tab as selected and scales it from 0.85 to full size over
 * 200 ms.
 */
package com.melrovo.kgamebox.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyIconPageIndicator extends com.viewpagerindicator.IconPageIndicator {
    public MyIconPageIndicator(Context context) {
        super(context);
    }

    public MyIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnLoadCompleteListener loadCompleteListener;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The listener is called after the superclass has finished its refresh, and only if one
        // has been set.
        if (loadCompleteListener != null)
            loadCompleteListener.onLoadComplete();
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    private boolean needClickAnim = false;

    public boolean isNeedClickAnim() {
        return needClickAnim;
    }

    public void setNeedClickAnim(boolean needClickAnim) {
        this.needClickAnim = needClickAnim;
    }

    @Override
    public void setCurrentItem(int i) {
        super.setCurrentItem(i);
        // The animation is off by default; in that case only the superclass behaviour applies.
        if (!needClickAnim)
            return;
        LinearLayout tabLayout = getTabLayout();
        final int childCount = tabLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            final View tab = tabLayout.getChildAt(j);
            // Selection is by index, so an out-of-range i leaves every tab unselected and starts
            // no animation.
            final boolean selected = j == i;
            tab.setSelected(selected);

            if (selected) {
                // The tab jumps to 85% size and grows back over 200 ms, ending at scale 1.
                ValueAnimator animator = ValueAnimator.ofFloat(0.85F, 1F);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        tab.setScaleX(scale);
                        tab.setScaleY(scale);
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        }
    }
}
