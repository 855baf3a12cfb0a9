/*
 * Stand-in for the Ping++ SDK's log switch (com.pingplusplus.android), which no registry serves.
 */
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG;
}
