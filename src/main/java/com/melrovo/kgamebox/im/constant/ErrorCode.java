/*
 * IM result and state codes, each holding a fixed integer from -1 upward, read with getCode.
 */
package com.melrovo.kgamebox.im.constant;

public enum ErrorCode {

    FAILED(-1),
    SUCCESS(0),
    UNINITIALIZED(1),
    INITIALIZED(2),
    SERVICE_NOT_START(3),
    CHANNEL_NULL(4),
    CHANNEL_DISABLE(5),
    SEQ_NUM_REPEAT(6),
    DISCONNECT(7),  // 连接中断
    NOT_BINDER_TO_SERVER(8);

    private int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
