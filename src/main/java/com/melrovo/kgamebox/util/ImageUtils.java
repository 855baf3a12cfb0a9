package com.melrovo.kgamebox.util;

import android.widget.ImageView;

/**
 * Image view helpers.
 */
public class ImageUtils {

    /** Shows the drawable resource r in the view; 0 clears it. */
    public static void setResource(ImageView view, int r) {
        // A null view is ignored.
        if (view != null) {
            view.setImageResource(r);
        }
    }
}
