/*
 * Builds a game-mode selection button from an inflated layout whose bottom frame, overlay image,
 * overlay text and optional Lottie tag all come from styled attributes. Availability is one flag:
 * when it is false, the overlay and its text appear, the tag is hidden and clicks are swallowed;
 * when it is true, the overlay is hidden and the tag is shown again. Click listeners set from
 * outside are stored and only called through an internal listener that checks that flag first.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.databinding.ItemGameLvChooseBinding;

/**
 * 游戏模式选择的按钮,主要是浮动部分的展示
 */

public class GameModeButton extends BaseGameButton {

    private View rootView;
    private ImageView bottomFrame;
    private ImageView floatFrameImage;
    private TextView tvFloatFrame;
    private LottieAnimationView bottomImgTag;
    private boolean hasTag;
    private View.OnClickListener clickListener;
    private ItemGameLvChooseBinding binding;
    /**
     * Starts true, so the button is clickable until setEnabledState turns it off.
     */
    private boolean functionAvailable = true;

    public GameModeButton(Context context) {
        this(context, null);
    }

    public GameModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.item_game_lv_choose, this, true);
        rootView = binding.getRoot();
        bottomFrame = findViewById(R.id.bottom_frame);
        bottomImgTag = findViewById(R.id.bottom_img_tag);
        floatFrameImage = findViewById(R.id.layout_lv_choose_float_frame);
        tvFloatFrame = findViewById(R.id.tv_float_frame);

        // Attribute indices: 4 is the overlay image, 5 the overlay text, 6 the image-or-background
        // choice, 3 the bottom drawable, and 0 whether a tag is shown.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameModeButton);
        floatFrameImage.setImageResource(typedArray.getResourceId(4, 0));
        tvFloatFrame.setText(typedArray.getText(5));
        // 按属性决定作为图片还是背景设置
        if (typedArray.getBoolean(6, true)) {
            bottomFrame.setImageResource(typedArray.getResourceId(3, 0));
        } else {
            bottomFrame.setBackgroundResource(typedArray.getResourceId(3, 0));
        }
        hasTag = typedArray.getBoolean(0, false);
        if (!hasTag) {
            bottomImgTag.m();
            bottomImgTag.setVisibility(GONE);
        }
        typedArray.recycle();
        // The internal gate is registered on the framework, while outside listeners go into
        // clickListener, so every click passes the availability check first.
        setClickListenerInternal(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionAvailable && clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }, true);
    }

    public void setFunctionAvailable(boolean functionAvailable) {
        setEnabledState(functionAvailable, true);
    }

    /**
     * Available hides the overlay and unavailable shows it. With showWhenDisable false, the
     * overlay text keeps its current visibility, and the tag is only touched when hasTag is true.
     */
    public void setEnabledState(boolean available, boolean showWhenDisable) {
        functionAvailable = available;
        int visibility = available ? GONE : VISIBLE;
        floatFrameImage.setVisibility(visibility);
        if (showWhenDisable) {
            tvFloatFrame.setVisibility(visibility);
        }
        if (available && hasTag) {
            bottomImgTag.setVisibility(VISIBLE);
            bottomImgTag.g();
        } else if (!available && hasTag) {
            bottomImgTag.setVisibility(GONE);
            bottomImgTag.m();
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = false;
        // An unavailable button reports the click as handled without calling super, so no listener
        // runs.
        if (!functionAvailable) {
            handled = true;
        } else {
            handled = super.performClick();
        }
        return handled;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        setClickListenerInternal(l, false);
    }

    /**
     * Only isInternal true replaces the framework listener; setOnClickListener always passes
     * false, so outside callers cannot bypass the gate.
     */
    public void setClickListenerInternal(@Nullable OnClickListener l, boolean isInternal) {
        if (isInternal) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    public void setLockText(CharSequence lockText) {
        tvFloatFrame.setText(lockText);
    }

    public void showLocked() {
        // Shows "暂未开放" on the overlay and disables the button in the same way as setDisable.
        setDisable("暂未开放");
    }

    public void setDisable(String lockText) {
        // The text is set before the overlay is shown, so it appears already updated.
        setLockText(lockText);
        setFunctionAvailable(false);
    }

    public void setLargeText() {
        // Uses the default unit of TextView.setTextSize, which is scaled pixels.
        tvFloatFrame.setTextSize(14.f);
    }

}
