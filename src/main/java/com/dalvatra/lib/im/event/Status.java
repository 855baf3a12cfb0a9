package com.dalvatra.lib.im.event;

/**
 * Connection and login state posted on the bus.
 */
public enum Status {
    CON_SERVER_PROGRESS,
    CON_SERVER_SUCCESS,
    SERVER_DISCONNECT,
    LOGIN_PROGRESS,
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    /**
     * KICKED_OFF is its own state, separate from SERVER_DISCONNECT and LOGIN_FAILED.
     */
    KICKED_OFF
}
