/*
 * Outcome states of an operation: success, failure, in progress, offline.
 */
package com.melrovo.kgamebox.enums;

public enum ResultState {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILURE,
    /**
     * 进行中
     */
    PROGRESS,
    /**
     * 离线
     */
    OFFLINE;
}
