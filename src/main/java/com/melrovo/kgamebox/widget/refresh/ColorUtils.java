/*
 * Provides color arithmetic and a one-shot layout hook for views. alphaColor and blendColors build
 * ARGB ints. blendColors works by converting both colors with rgbToCmyk, mixing the CMYK fractions
 * (each 0–1), and converting back with cmykToRgb. runOnGlobalLayout runs a task once, after the
 * next global layout of a view.
 */
package com.melrovo.kgamebox.widget.refresh;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Utility methods for colors and views.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Returns min when value is below it and max when value is above it; if min is greater than
     * max, the result is always max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    public static int alphaColor(float alpha, int baseColor) {
        // Alpha is scaled to 0–255 and clamped, so 0.5 becomes (int) 127.5 = 127, or 0x7F000000.
        // Values below 0 or above 1 become 0 and 255.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        // The base color's own alpha is dropped; only its RGB bits are kept. Adding to a shifted
        // value of 255, which is negative as an int, still yields the right bit pattern.
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    public static void runOnGlobalLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Before JELLY_BEAN only the deprecated removeGlobalOnLayoutListener exists. The
                // listener removes itself before running the task, so the task runs once even if
                // it causes another layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                runnable.run();
            }
        });
    }

    // Blends the two colors in CMYK space; the result is fully opaque.
    public static int blendColors(int color1, int color2, float ratio) {
        // Worked example: black gives CMYK (1,1,1,1) and white gives (0,0,0,0); at ratio 0.5 the
        // mix is (0.5,0.5,0.5,0.5), which cmykToRgb turns into 0x3F3F3F, so the result is
        // 0xFF3F3F3F.
        float[] color1CMYK = rgbToCmyk(color1);
        float[] color2CMYK = rgbToCmyk(color2);
        final float inverseRatio = 1f - ratio;
        float CMYK[] = new float[4];
        for (int i = 0; i < CMYK.length; i++) {
            // Each channel is a linear mix: ratio 0 gives color1's value and ratio 1 gives
            // color2's, capped at 1.
            CMYK[i] = Math.min(1f, color1CMYK[i] * inverseRatio + color2CMYK[i] * ratio);
        }
        int rgb = cmykToRgb(CMYK);
        return 0xff000000 + (0x00ffffff & rgb);
    }

    public static float[] rgbToCmyk(int rgbColor) {
        final float[] rgb = new float[3];
        int r = (rgbColor & 0x00ff0000) >> 16;
        int g = (rgbColor & 0x0000ff00) >> 8;
        int b = (rgbColor & 0x000000ff);

        rgb[0] = ((float) r) / 255.0f;
        rgb[1] = ((float) g) / 255.0f;
        rgb[2] = ((float) b) / 255.0f;

        float K;
        final float CMYK[] = new float[4];

        // K is one minus the brightest channel. For example, pure red 0xFF0000 gives rgb (1,0,0),
        // K = 0 and CMYK (0,1,1,0).
        K = Math.min(1f - rgb[0], Math.min(1f - rgb[1], 1f - rgb[2]));
        // For black, K is 1 and 1 − K would be a zero divisor, so C, M and Y are set to 1 instead.
        if (K != 1) {
            CMYK[0] = (1f - rgb[0] - K) / (1f - K);
            CMYK[1] = (1f - rgb[1] - K) / (1f - K);
            CMYK[2] = (1f - rgb[2] - K) / (1f - K);
        } else {
            CMYK[0] = 1f;
            CMYK[1] = 1f;
            CMYK[2] = 1f;
        }

        CMYK[3] = K;
        return CMYK;
    }

    public static int cmykToRgb(final float[] CMYK) {

        final float K = CMYK[3];

        // r, g and b here are coverage amounts in 0–1; one minus each gives the channel's
        // brightness below. For K = 0.5 and C = 0.5, r = 0.5 × 0.5 + 0.5 = 0.75.
        float r = CMYK[0] * (1f - K) + K;
        float g = CMYK[1] * (1f - K) + K;
        float b = CMYK[2] * (1f - K) + K;

        r = Math.min(1f, r);
        g = Math.min(1f, g);
        b = Math.min(1f, b);

        final int RGB[] = new int[3];

        // Casting truncates: (1 − 0.75) × 255 = 63.75 becomes 63.
        RGB[0] = (int) ((1f - r) * 255f);
        RGB[1] = (int) ((1f - g) * 255f);
        RGB[2] = (int) ((1f - b) * 255f);

        // The alpha bits of the result are zero; blendColors adds full alpha afterwards.
        return (RGB[0] & 0x000000FF) << 16 | (RGB[1] & 0x000000FF) << 8 | (RGB[2] & 0x000000FF);
    }
}
