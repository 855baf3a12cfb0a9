package com.melrovo.kgamebox.enums;

public enum PlayerState {
    /**
     * 准备完毕
     */
    STATUS_PREPARED,
    /**
     * 播放
     */
    STATUS_PLAYING,
    /**
     * 暂停
     */
    STATUS_PAUSED,
    /**
     * 停止
     */
    STATUS_STOPPED,
    /**
     * 错误
     */
    STATUS_ERROR,
    /**
     * 已完成
     */
    STATUS_COMPLETED,
    /**
     * 已释放资源
     */
    STATUS_RELEASED,
    /**
     * 空闲状态
     */
    STATUS_IDLE,
    /**
     * 初始化完成
     */
    STATUS_INITIALIZED;
}
