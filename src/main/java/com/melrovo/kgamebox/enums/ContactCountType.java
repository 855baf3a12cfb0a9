/*
 * Sources of a contact count, each mapped to an int code; UNKNOW_COUNT uses -1 so it cannot
 * collide with the codes 1 to 3.
 */
package com.melrovo.kgamebox.enums;

public enum ContactCountType {
    /**
     * 未知类型
     */
    UNKNOW_COUNT(-1),
    /**
     * 手机本地通讯录人数
     */
    PHONE_COUNT(1),
    /**
     * QQ好友人数
     */
    QQ_COUNT(2),
    /**
     * 微信好友人数
     */
    WX_COUNT(3);

    private int value;

    ContactCountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
