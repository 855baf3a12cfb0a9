/*
 * Verification purposes, registration or password reset, each carrying a fixed int code, 0 and 1
 * respectively.
 */
package com.melrovo.kgamebox.enums;

import java.io.Serializable;

public enum AuthType implements Serializable {
    /**
     * 注册
     */
    REGISTER(0),
    /**
     * 重置密码
     */
    RESET_PWD(1);

    private int value;

    AuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
