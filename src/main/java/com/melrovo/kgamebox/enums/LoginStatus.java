/*
 * Login result codes; LOGIN_SUCCESS, the only constant, has int value 0.
 */
package com.melrovo.kgamebox.enums;

public enum LoginStatus {
    /**
     * 登录成功
     */
    LOGIN_SUCCESS(0);


    private int value;

    LoginStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
