/*
 * Stand-in for the Agora voice SDK's engine (io.agora.rtc), which no registry serves. There is no
 * voice engine here: it accepts every call and reports a join at once.
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** 0 on success, as the SDK answers; a join reports back through onJoinChannelSuccess. */
    public int joinChannel(String key, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        // Reports the join at once, on the caller's thread; the SDK reports later, on its own
        // thread.
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }
}
