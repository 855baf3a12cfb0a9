package com.melrovo.kgamebox.enums;

/**
 * 文件类型枚举
 */
public enum FileType {
    /**
     * pcm 格式语音
     */
    FILE_PCM(".pcm"),
    /**
     * opus 格式音频
     */
    FILE_OPUS(".opus"),
    /**
     * mp3 格式音频
     */
    FILE_MP3(""),
    /**
     * jpeg 格式图片
     */
    FILE_JPEG(".jpg"),
    /**
     * png 格式图片
     */
    FILE_PNG(".png"),
    /**
     * gif 图片
     */
    FILE_GIF(".gif");

    private String type;

    FileType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
