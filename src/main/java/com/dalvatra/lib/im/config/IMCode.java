package com.dalvatra.lib.im.config;

/**
 * Result codes of the IM library's send and connect calls.
 */
public enum IMCode {
    FAILED,
    SUCCESS,
    UNINITIALIZED,
    CHANNEL_NULL,
    CHANNEL_DISABLE,
    /**
     * A request id already waiting for an answer; SeqNumRepeatException is the thrown form of the
     * same case.
     */
    SEQ_NUM_REPEAT,
    DISCONNECT
}
