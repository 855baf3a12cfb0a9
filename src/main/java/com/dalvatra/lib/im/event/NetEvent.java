package com.dalvatra.lib.im.event;

/**
 * Network state posted on the bus.
 */
public enum NetEvent {
    /**
     * No network at all; the other two values name the connected transport.
     */
    NET_DISCONNECT,
    NET_MOBILE,
    NET_WIFI
}
