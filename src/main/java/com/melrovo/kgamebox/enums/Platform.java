/*
 * Target platform restriction with int codes: 0 means no restriction, 1 Android, 2 iOS.
 */
package com.melrovo.kgamebox.enums;

public enum Platform {
    /**
     * 无限制
     */
    ALL(0),
    /**
     * android 平台
     */
    ANDROID(1),
    /**
     * ios 平台
     */
    IOS(2);

    private int value;

    Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
