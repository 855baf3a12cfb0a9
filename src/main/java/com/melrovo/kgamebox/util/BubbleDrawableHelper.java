package com.melrovo.kgamebox.util;

import android.view.View;

/**
 * Puts a chat bubble behind a message view. The view keeps its own padding, which a nine-patch
 * background would otherwise replace with the bubble's.
 */
public class BubbleDrawableHelper {

    public static void setBubbleBackground(View view, int bubbleResId) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        // setBackgroundResource replaces the padding with the nine-patch's own, so the padding is
        // read before this call and set back after it; in the reverse order the bubble's padding
        // would stay.
        view.setBackgroundResource(bubbleResId);
        view.setPadding(left, top, right, bottom);
    }

    public static void applyBubble(View view, int bubbleResId) {
        setBubbleBackground(view, bubbleResId);
    }

    public static void setBubbleDrawable(View view, int bubbleResId) {
        setBubbleBackground(view, bubbleResId);
    }
}
