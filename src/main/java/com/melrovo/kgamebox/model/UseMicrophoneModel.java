/*
 * Holds a microphone id with an expiry time as a long; neither value is validated, and nothing
 * here compares expireTime with the current time.
 */
package com.melrovo.kgamebox.model;

public class UseMicrophoneModel extends BaseModel {
    private int microphoneId;
    private long expireTime;

    public int getMicrophoneId() {
        return microphoneId;
    }

    public void setMicrophoneId(int microphoneId) {
        this.microphoneId = microphoneId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

}
