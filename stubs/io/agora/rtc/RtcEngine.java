/*
 * Stand-in for the Agora voice SDK's engine (io.agora.rtc), which no registry serves. The app
 * only asks it for its version; there is no voice engine here.
 */
package io.agora.rtc;

public abstract class RtcEngine {
    public static String getSdkVersion() {
        return "stand-in";
    }
}
