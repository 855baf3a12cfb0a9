/*
 * Share targets whose values are distinct bits, so channels can be OR-ed into one mask, e.g. SMS |
 * QQ gives 17.
 */
package com.melrovo.kgamebox.enums;

/**
 * 定义分享的类型
 */
public enum ShareChannel {
    SHARE_SMS(1),
    SHARE_WX_FRENDS(2),
    SHARE_WX_CIRCLE(4),
    SHARE_SINA(8),
    SHARE_QQ(16),
    SHARE_QZONE(32);

    private int value;

    ShareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
