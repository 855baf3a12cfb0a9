package com.melrovo.kgamebox.chat.voice;

/**
 * Steps of a hold-to-talk recording: started, finger moved out of or back into the button, and
 * released to finish or cancelled.
 */
public interface VoiceListener {

    void onStart();

    void onMoveOut();

    void onMoveIn();

    void onFinish();

    void onCancel();
}
