package com.dalvatra.lib.im.event;

/**
 * Commands posted on the bus to the connection managers.
 */
public enum Operation {
    /**
     * Posted on the bus to the connection managers rather than called on them directly.
     */
    LOGIN,
    DISCONNECT_SERVER
}
