/*
 * Records which avatar frame is in use, as an int id, and its expiry, as a long. Both are 0 until
 * set.
 */
package com.melrovo.kgamebox.model;

/**
 * 当前使用的头像框
 */

public class HeadFrameInUseModel extends BaseModel {
    /**
     * headFrameId
     * expireTime : 过期时间
     */
    private static final long serialVersionUID = 5004866340111514048L;

    private long expireTime;
    private int headFrameId;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getHeadFrameId() {
        return headFrameId;
    }

    public void setHeadFrameId(int headFrameId) {
        this.headFrameId = headFrameId;
    }
}
