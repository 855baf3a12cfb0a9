/*
 * Holds the module tag that TDCapture passes to ILogger.getLogger when logging.
 */
package com.dalvatra.lib.tdcapture;

public class TDConstant {
    public static final String MODULE = "TD_Capture";
}
