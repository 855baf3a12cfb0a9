/*
 * Builds a game-mode tile by inflating item_game_choose into this RelativeLayout, then shows
 * whether the mode can be entered. Styled attributes pick the tile image, the selected-state
 * image, the caption and the limited-time animation, and a press handler animates touches.
 * refreshOpening reads the opening schedule for openingTypeId and uses it to drive the
 * limited-time tag, the tile's visibility and the lock caption. updateLevelLock checks the user's
 * level before the schedule and records whether the tile is disabled and why. setIsLeftDesc
 * mirrors the caption and tag for tiles placed on the left or right.
 */
package com.melrovo.kgamebox.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.game.GameRoomTypeChecker;
import com.melrovo.kgamebox.model.netresponse.OpeningTimeModel;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;
import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;

/**
 * @class describe 游戏模式选择按钮
 */
public class GameModeChooseButton extends RelativeLayout {

    /**
     * 模式
     */
    private int mode;
    /**
     * 选中底部的ImageView
     */
    private ImageView imgBottomChoose;
    /**
     * 图片
     */
    private ImageView imgBottomFrame;
    /**
     * 限时标签动画
     */
    private MyFrameAnimationView imgBottomTag;
    /**
     * 描述
     */
    private TextView tvFloatFrame;
    private ImageView imgFloatFrame;
    /**
     * 锁等级 描述
     */
    private RelativeLayout layoutFloatFrame;
    /**
     * Set only through setDisable, which updateLevelLock calls. It does not change isEnabled(), so
     * touch feedback still runs while the tile is disabled.
     */
    private boolean disabled;

    public GameModeChooseButton(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Stores mode and openingTypeId before initView so that the mode check inside it sees this
     * value. The other constructors leave both fields at 0.
     */
    public GameModeChooseButton(Context context, int mode, int openingTypeId) {
        super(context);
        this.mode = mode;
        this.openingTypeId = openingTypeId;
        initView(context, null);
    }

    public GameModeChooseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Created at the end of initView, which every constructor calls, so it is set before any touch
     * arrives.
     */
    private TouchEventHandler touchDispatcher;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press feedback runs only while the view is enabled, but the event always reaches super,
        // so click handling works either way.
        if (isEnabled()) {
            touchDispatcher.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts as styled attribute index 1, which defaults to the right-facing animation, and
     * setIsLeftDesc replaces it. setTagAnimated reads it when the tag animation starts.
     */
    private int animResId;
    private int openingTypeId;

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.item_game_choose, this);
        imgBottomFrame = (ImageView) findViewById(R.id.bottom_frame);
        imgBottomTag = (MyFrameAnimationView) findViewById(R.id.bottom_img_tag);
        layoutFloatFrame = (RelativeLayout) findViewById(R.id.layout_lv_choose_float_frame);
        tvFloatFrame = (TextView) findViewById(R.id.tv_float_frame);
        imgFloatFrame = (ImageView) findViewById(R.id.float_frame);
        imgBottomChoose = (ImageView) findViewById(R.id.bottom_img_choose);
        // Attributes of GameModeButton are read by position: 5 is the caption, 6 the
        // image-or-background flag, 3 the tile drawable, 1 the tag animation and 2 the selected
        // overlay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameModeButton);
        tvFloatFrame.setText(typedArray.getText(5));
        //作为图片或背景设置
        if (typedArray.getBoolean(6, true)) {
            imgBottomFrame.setImageResource(typedArray.getResourceId(3, 0));
        } else {
            imgBottomFrame.setBackgroundResource(typedArray.getResourceId(3, 0));
        }
        animResId = typedArray.getResourceId(1, R.drawable.icon_time_limit_anim_right);
        // mode is 1 only when it is passed to the three-argument constructor. That case also
        // restyles the caption colour and sets the size to 16sp, while both branches set a 5dp
        // bottom margin.
        if (mode==1) {
            //调整layout_marginBottom
            ((LayoutParams)tvFloatFrame.getLayoutParams()).bottomMargin=DensityUtils.dp2px(context,5);
            tvFloatFrame.setTextColor(Color.parseColor("#ECD9B6"));
            tvFloatFrame.setTextSize(16);
        }
        else {
            ((LayoutParams)tvFloatFrame.getLayoutParams()).bottomMargin=DensityUtils.dp2px(context,5);
        }
        int choiceResId = typedArray.getResourceId(2, 0);
        // 0 means no selected-state drawable was given, so the image from the layout is kept.
        if (choiceResId != 0) {
            imgBottomChoose.setImageResource(choiceResId);
        }
        typedArray.recycle();
        touchDispatcher = new PressAnimationHandler(this);
    }

    /**
     * @param enable 是否开放
     */
    public void setFunctionAvailable(boolean enable) {
        // The flag is inverted here: an available function hides the lock overlay and caption, and
        // an unavailable one shows them.
        int visibility = enable ? View.GONE : View.VISIBLE;
        layoutFloatFrame.setVisibility(visibility);
        tvFloatFrame.setVisibility(visibility);
    }

    public ImageView getImgBottomFrame() {
        return imgBottomFrame;
    }

    public ImageView getImgBottomTag() {
        return imgBottomTag;
    }

    /**
     * Uses animResId as it stands at call time, so setIsLeftDesc must run first for the tag to
     * face the matching side.
     */
    public void setTagAnimated(boolean isAnimated) {
        if (isAnimated) {
            imgBottomTag.startFrameAnimation(animResId);
        } else {
            imgBottomTag.stopFrameAnimation();
        }
        imgBottomTag.setVisibility(isAnimated ? VISIBLE : GONE);
    }

    public RelativeLayout getLayoutFloatFrame() {
        return layoutFloatFrame;
    }

    public ImageView getImgFloatFrame() {
        return imgFloatFrame;
    }

    public TextView getTvFloatFrame() {
        return tvFloatFrame;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    private void cancelAnimator() {
        // Ends only a set that is running, and end() jumps its animations to their final values.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    private AnimatorSet animatorSet;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setLockText(CharSequence text) {
        tvFloatFrame.setText(text);
    }

    public void showNotOpen() {
        setLockState("暂未开放", false);
    }

    public void setLockState(String desc, boolean isOpened) {
        setLockText(desc);
        setFunctionAvailable(isOpened);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisable(boolean disable) {
        this.disabled = disable;
    }

    private int diableReason;

    public int getDiableReason() {
        return diableReason;
    }

    /**
     * 刷新
     */
    public boolean refreshOpening() {
        // Example: a limited mode that is currently open and not closed shows the animated tag,
        // stays visible, hides the lock overlay and returns true. A closed model hides the whole
        // tile and returns false.
        OpeningTimeModel openingModel = GameRoomTypeChecker.getOpeningTime(openingTypeId);
        //显示或隐藏限时标签
        setTagAnimated(openingModel.isLimit() && openingModel.isOpening());
        //关闭模块直接隐藏
        setVisibility(openingModel.isCloseModel() ? GONE : VISIBLE);
        //设置开闭文案
        setLockState(openingModel.getContent(), openingModel.isOpening());
        return !openingModel.isCloseModel() && openingModel.isOpening();
    }

    public void updateLevelLock(String lockDesc, int targetLv) {
        // Only users at or above targetLv reach refreshOpening. Example: level 5 with targetLv 10
        // shows lockDesc, disables the tile and sets the reason to -2. Level 12 with a mode that
        // is not open sets the reason to -1.
        boolean isLvAvailable = MApplication.getUserInfo().getUser().getLevel() >= targetLv;
        if (isLvAvailable) {
            boolean isOpeningAvailable = refreshOpening();
            setDisable(!isOpeningAvailable);
            if (!isOpeningAvailable) {
                // -1 marks a mode that is closed or outside its opening time.
                diableReason = -1;
            }
        } else {
            setDisable(true);
            setLockText(lockDesc);
            //显示锁定提示
            setFunctionAvailable(false);
            if (isDisabled()) {
                diableReason = -2;
            }
        }
    }

    public void setIsLeftDesc(boolean left) {
        if (left) {
            tvFloatFrame.setGravity(Gravity.START);
            // The caption is pushed 67dp in from the side it aligns to and 18dp up from the
            // bottom. The right branch mirrors this and also moves the tag to the right edge.
            tvFloatFrame.setPadding(DensityUtils.dp2px(getContext(), 67), 0, 0, DensityUtils.dp2px(getContext(), 18));
            animResId = R.drawable.icon_time_limit_anim_left;
        } else {
            tvFloatFrame.setGravity(Gravity.END);
            tvFloatFrame.setPadding(0, 0, DensityUtils.dp2px(getContext(), 67), DensityUtils.dp2px(getContext(), 18));
            animResId = R.drawable.icon_time_limit_anim_right;
            ((LayoutParams) (imgBottomTag.getLayoutParams())).addRule(ALIGN_PARENT_RIGHT);
        }
    }
}
