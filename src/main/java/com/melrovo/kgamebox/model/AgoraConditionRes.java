/*
 * Holds a room key, an agora key, a voice on/off flag and a list of Long ids, with plain getters
 * and setters. setSpeakingUsers stores the given list reference and getSpeakingUsers returns that
 * same list, so changes made through either side are seen by both.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class AgoraConditionRes extends BaseModel {
    private String roomKey;
    private String agoraKey;

     private boolean voiceSwitch; // 语音开关(true 打开,false 关闭)
     private List<Long> speakingUsers;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public boolean isVoiceSwitch() {
        return voiceSwitch;
    }

    public void setVoiceSwitch(boolean voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public List<Long> getSpeakingUsers() {
        return speakingUsers;
    }

    public void setSpeakingUsers(List<Long> speakingUsers) {
        this.speakingUsers = speakingUsers;
    }

    public String getAgoraKey() {
        return agoraKey;
    }

    public void setAgoraKey(String agoraKey) {
        this.agoraKey = agoraKey;
    }
}
