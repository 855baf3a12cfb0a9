package com.melrovo.kgamebox.library;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for use as a backdrop: the picture is scaled down, blurred with a box blur of
 * the given radius (horizontal, then vertical) and returned at the small size; the view scaling
 * it up adds to the softness.
 */
public class BlurHelper {
    private static final int SCALE = 4;
    private static BlurHelper instance;

    public static synchronized BlurHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BlurHelper();
        }
        return instance;
    }

    /**
     * Returns a new bitmap of about a quarter of each side of source; source itself is not
     * changed.
     */
    public Bitmap blur(Bitmap source, float radius) {
        // Math.max(1) keeps at least one pixel for sources narrower or lower than SCALE. For
        // example, 1080x720 gives 270x180.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        // The mutable ARGB_8888 copy lets setPixels write back, and gives the 8-bit ARGB layout
        // boxBlur unpacks.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is scaled to the small picture and doubled, and is at least 1. For example,
        // radius 10 gives round(10 / 4 * 2) = 5.
        int r = Math.max(1, Math.round(radius / SCALE * 2));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // Rows go into pass, then columns go back into pixels. Each pass reads the buffer the
        // other writes, so no pass reads a neighbour it has already blurred.
        boxBlur(pixels, pass, width, height, r, true);
        boxBlur(pass, pixels, width, height, r, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** Averages each pixel with its r neighbours on each side along rows or columns. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, and count divides by the pixels actually
                // taken, so border pixels do not darken.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[rows ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                out[rows ? line * width + i : i * width + line] =
                        (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }
}
