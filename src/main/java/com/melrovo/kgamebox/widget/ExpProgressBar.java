/*
 * Draws an experience bar from a data-bound layout: a track image with a fill image over it, each
 * image taken from XML attributes or defaults. setPercent sizes the fill as a fraction of the
 * track's layout width. Views are inflated only when attributes are given, so the binding stays
 * null for the context-only constructor.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.databinding.ViewExpProgressBarBinding;
import com.melrovo.kgamebox.util.ImageUtils;

/**
 * 经验进度条
 */

public class ExpProgressBar extends FrameLayout {
    private ViewExpProgressBarBinding binding;

    public ExpProgressBar(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public ExpProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_exp_progress_bar, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpProgressBar);
        // Attribute 0 picks the track image and attribute 1 the fill image, with the mipmaps as
        // defaults.
        int bgResId = array.getResourceId(0, R.mipmap.bc_lv_bar);
        int progressResId = array.getResourceId(1, R.mipmap.rate_lv_bar);
        setProgressBackground(bgResId);
        setProgressDrawable(progressResId);
        array.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fill width is the track's layout width times the fraction, truncated: a 300px track at 0.42
     * gives 126px. The track needs an explicit layout width, because the match and wrap constants
     * are negative.
     */
    public void setPercent(double pecent) {
        ViewGroup.LayoutParams newLayoutParams = binding.progressFill.getLayoutParams();
        newLayoutParams.width = (int) (binding.progressTrack.getLayoutParams().width * pecent);
        binding.progressFill.setLayoutParams(newLayoutParams);
        postInvalidate();
    }

    public void setProgressBackground(int r) {
        ImageUtils.setResource(binding.progressTrack,r);
    }

    private void setProgressDrawable(int r) {
        ImageUtils.setResource(binding.progressFill,r);
    }
}
