/*
 * Single-line text view that scrolls its text as a marquee without end, whether or not it really
 * holds focus. The constructor sets one line, an unlimited repeat count (-1) and marquee
 * ellipsizing. isFocused always reports true, and the focus-change callbacks are emptied, so a
 * loss of focus cannot stop the scrolling.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrovo.kgamebox.audio.SoundEffectPlayer;

public class MarqueeTextView extends AppCompatTextView implements SoundEffectPlayer.ScrollAware {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Empty overrides skip TextView's own handling, so focus and window-focus changes leave the
     * marquee running.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * Scroll updates from SoundEffectPlayer are ignored.
     */
    @Override
    public void onScrollStateChanged(boolean visible, int offset) {

    }
}
