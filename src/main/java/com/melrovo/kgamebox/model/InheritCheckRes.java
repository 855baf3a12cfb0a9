/*
 * Holds the reply of an inherit check: a string code and an int countDown. They are plain
 * accessors; countDown is 0 and code is null until set.
 */
package com.melrovo.kgamebox.model;

public class InheritCheckRes extends BaseModel {
    private String code;

    private int countDown;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
