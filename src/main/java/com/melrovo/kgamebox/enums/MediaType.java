/*
 * Media kinds with int codes; PICTURE, the only one, is 1.
 */
package com.melrovo.kgamebox.enums;

public enum MediaType {
    /**
     * 图片
     */
    PICTURE(1);

    private int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
