/*
 * Friend list sort orders with int codes: 0 by first letter, 1 by creation time, 2 by last login.
 */
package com.melrovo.kgamebox.enums;

public enum SortType {
    /**
     * 按首字母A-Z来排序
     */
    SORT_BY_LETTER(0),
    /**
     * 按照创建好友的时间来排序
     */
    SORT_BY_CREATE(1),
    /**
     * 按照最后登录好友的时间来排序
     */
    SORT_BY_LAST_LOGIN(2);

    private int value;

    SortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
