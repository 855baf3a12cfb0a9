/*
 * Screen density buckets with int codes 0 to 3, plus a lookup from a display scale factor.
 */
package com.melrovo.kgamebox.enums;

public enum ScreenDensity {
    /**
     * scale 1.0
     */
    MDPI(0),
    /**
     * scale 1.5
     */
    HDPI(1),
    /**
     * scale 2.0
     */
    XHDPI(2),
    /**
     * scale 3.0
     */
    XXHDPI(3);

    private int value;

    ScreenDensity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches the scale exactly against 1.0, 1.5, 2.0 and 3.0; any other value, such as 2.625 or
     * 4.0, falls back to XHDPI.
     */
    public static ScreenDensity fromScale(float scale) {
        ScreenDensity density;
        if (scale == 1.0) {
            density = MDPI;
        } else if (scale == 1.5) {
            density = HDPI;
        } else if (scale == 2.0) {
            density = XHDPI;
        } else if (scale == 3.0) {
            density = XXHDPI;
        } else {
            density = XHDPI;
        }
        return density;
    }
}
