package com.melrovo.kgamebox.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.core.ContextManager;

/**
 * The toolbar colour (colorPrimary) at a given alpha, for toolbars that fade in while scrolling.
 */
public class ColorUtil {

    /** alpha 0 (transparent) to 255 (opaque); only the low 8 bits are used. */
    public static int withAlpha(int alpha) {
        Context context = ContextManager.getInstance().getContext();
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // Only the low byte of alpha is kept, e.g. 256 -> 0 and 300 -> 44. The alpha of
        // colorPrimary itself is replaced.
        return Color.argb(alpha & 0xFF, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getAlphaColor(int alpha) {
        return withAlpha(alpha);
    }
}
