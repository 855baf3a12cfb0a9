/*
 * Turns an integer count into badge text and visibility: counts of zero or below hide the
 * TextView, 1 to 99 show the number itself, and anything above 99 shows 99+.
 */
package com.melrovo.kgamebox.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Utility class for BadgeText
 */

public class BadgeUtils {

    public static void setBadge(int count, TextView badge) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(formatCount(count));
        }
    }

    public static String formatCount(int count) {
        if (count > 99) {
            return "99+";
        }
        return (count > 0 ? String.valueOf(count) : "");
    }
}
