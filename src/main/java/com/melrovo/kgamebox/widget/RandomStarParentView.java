/*
 * Scatters small star dots over its area and animates them: on the first global layout it records
 * its measured size and calls showStars, which adds STAR_COUNT image views at random positions,
 * each randomly large or small. Each star plays a scale animation after a random delay, and star
 * views come from a weak-reference pool that reuses any view with no parent.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.anim.AnimatorFactory;
import com.melrovo.kgamebox.anim.ViewAnimator;
import com.melrovo.kgamebox.util.DensityUtils;
import com.dalvatra.lib.util.DataUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 随机星点的父View
 */

public class RandomStarParentView extends RelativeLayout {
    private int width;
    private int height;
    /**
     * True until the first global layout pass; it makes the layout listener call showStars once,
     * even though the listener stays registered.
     */
    private boolean pendingLayout;

    private final int STAR_TYPE_SMALL = 0;
    private final int STAR_TYPE_LARGE = 1;
    private final float LARGE_STAR_DP = 2.0f;
    private final float SMALL_STAR_DP = 1.0f;

    private final int STAR_COUNT = 5;

    /**
     * 存放弱引用的ImageView，方便重用
     */
    private List<WeakReference<ImageView>> starPool = new ArrayList<WeakReference<ImageView>>(STAR_COUNT);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public RandomStarParentView(Context context) {
        super(context);
        initView(context, null);
    }

    public RandomStarParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private Context context;

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        pendingLayout = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pendingLayout) {
                    pendingLayout = false;
                    width = getMeasuredWidth();
                    height = getMeasuredHeight();
                    showStars();
                }
            }
        });
    }

    /**
     * 在当前页面中显示小星星
     */
    public void showStars() {
        // Each call adds up to STAR_COUNT more stars and stops early if the pool hands back null.
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView starView = obtainStarView(context);
            if (starView == null) {
                return;
            }
            starView.setImageResource(R.drawable.star_point_normal);
            starView.setScaleType(ImageView.ScaleType.FIT_XY);
            //随机生成大星星或者小星星
            int starType = DataUtil.getRandomNum(2);
            addView(starView, createStarLayoutParams(starType));
            animateStar(starView, starType);
        }
    }

    private void animateStar(View view, int starType) {
        long duration;
        float endScale;
        // Large stars animate for 1000 ms with 1.0 as the first value, small ones for 500 ms with
        // 0.5; each start delay is random with a bound of 1000 ms, so the stars don't all move at
        // once.
        if (starType == STAR_TYPE_LARGE) {
            duration = 1000;
            endScale = 1.0f;
        } else {
            duration = 500;
            endScale = 0.5f;
        }
        ViewAnimator animator = ViewAnimator.with(AnimatorFactory.create(10));

        animator.delay(DataUtil.getRandomNum(1000))
                .duration(duration)
                .values(endScale, 0.0f)
                .playOn(view);
    }

    /**
     * 创建随机存放的信息
     * 宽高1dp或2dp
     */
    private LayoutParams createStarLayoutParams(int starType) {
        int size;
        if (starType == STAR_TYPE_LARGE) {
            size = DensityUtils.dip2px(context, LARGE_STAR_DP);
        } else {
            size = DensityUtils.dip2px(context, SMALL_STAR_DP);
        }
        // An unmeasured view falls back to 200 px per side, so showStars called before layout
        // still gets a positive bound. Example: a 6 px star gets a margin bound of 200 - 6 = 194.
        if (width == 0)
            width = 200;
        if (height == 0)
            height = 200;
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.leftMargin = DataUtil.getRandomNum(width - size);
        layoutParams.topMargin = DataUtil.getRandomNum(height - size);
        return layoutParams;
    }

    /**
     * 从内存池中取出ImageView，方便重用
     */
    private ImageView obtainStarView(Context context) {
        // Reuses the first pooled view that has no parent; on the first cleared reference, or when
        // no view is free, it creates a new view and appends it to the pool.
        for (int i = 0; i < starPool.size(); i++) {
            WeakReference<ImageView> weakReference = starPool.get(i);
            if (weakReference.get() == null) {
                weakReference = new WeakReference<ImageView>(new ImageView(context));
                starPool.add(weakReference);
                return weakReference.get();
            } else {
                if (weakReference.get().getParent() == null) {
                    return weakReference.get();
                }
            }
        }
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(new ImageView(context));
        starPool.add(imageViewWeakReference);
        return imageViewWeakReference.get();
    }

}
