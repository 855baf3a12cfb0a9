package com.dalvatra.lib.util;

import android.content.Context;
import android.view.View;

public final class DeviceUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Draws the view in software, so its animations keep working over a WebView, which breaks
     * hardware-layer animation on some devices.
     */
    public static void checkCompatWebViewAnim(View view) {
        // Software layers cost memory and drawing time, so use this only on views shown over a
        // WebView.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
