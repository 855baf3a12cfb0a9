package com.melrovo.kgamebox.enums;

/**
 * 音频录制的状态
 */
public enum RecorderState {
    /**
     * 准备完毕状态
     */
    STATUS_PREPARED,
    /**
     * 录制状态
     */
    STATUS_RECORDING,
    /**
     * 录制结束
     */
    STATUS_FINISHED,
    /**
     * 出错状态
     */
    STATUS_ERROR,
    /**
     * 已释放资源
     */
    STATUS_RELEASED,
    /**
     * 录制取消
     */
    STATUS_CANCEL;
}
