package com.melrovo.kgamebox.callback;

/**
 * Events from voice recording and playback; onStateChanged carries the VOICE_STATE codes.
 */
public interface PlaybackCallback {

    /**
     * 开始录音
     */
     void onRecordStart();

    /**
     * 开始播放录音
     * @param name 文件名
     * @param duration 时长
     */
     void onPlayStart(String name,long duration);

    /**
     * 监听声音变化
     * @param db 声音大小
     */
     void onVolumeChanged(int db);

    /**
     * 录音结束
     */
     void onRecordStop();

    /**
     * 录音出错，监听器被覆盖
     * @param status 状态
     */
     void onStateChanged(int status);

    /**
     * 播放结束
     */
     void onPlayStop();

     void onCancel();

     void onFinish();

     /**
      * State codes; 1 marks a conflict, 4 a listener being pushed aside, and 5 a listener being
      * restored.
      */
     int VOICE_STATE_0=0;

     int VOICE_STATE_1=1;//冲突

     int VOICE_STATE_2=2;

     int VOICE_STATE_3=3;

     int VOICE_STATE_4=4;//监听器冲突，备份

     int VOICE_STATE_5=5;//恢复监听器

}
