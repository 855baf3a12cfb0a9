/*
 * Keeps a checked flag on an image and feeds it into the drawable state, so state-list drawables
 * can react to state_checked; with the cover enabled it also darkens the image while checked or
 * pressed. A click toggles the flag through setChecked, which reports only real changes. A view
 * that is not checkable leaves the flag alone and only reports the opposite of its current state
 * to the listener.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView with a checked state that a click toggles. When not checkable, a click only reports
 * the state it asks for and the owner decides whether to set it. With the click cover on, a dim
 * layer marks the checked or pressed image.
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Black at alpha 0x66, about 40 percent opaque.
     */
    private static final int COVER_COLOR = 0x66000000;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageView view, boolean isChecked);
    }

    private boolean checked;
    private boolean checkable = true;
    private boolean enableClickCover;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable from the start, so taps reach performClick without any setup by the owner.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setEnableClickCover(boolean enableClickCover) {
        this.enableClickCover = enableClickCover;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (checkable) {
            toggle();
        } else if (onCheckedChangeListener != null) {
            // The flag stays unchanged here; the listener has to call setChecked to accept the
            // change, and that call reports to the listener again.
            onCheckedChangeListener.onCheckedChanged(this, !checked);
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener never hears a repeated state.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Filled over the whole canvas after the image has been drawn, so the dim layer lies on
        // top of it.
        if (enableClickCover && (checked || isPressed())) {
            canvas.drawColor(COVER_COLOR);
        }
    }
}
