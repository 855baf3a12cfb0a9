/*
 * Voice-state notification for one room, posted through BaseNotify; listeners receive it as
 * AGORA_CONDITION and recover the typed object with transform. speakingUsers holds user ids and is
 * null until set, and voiceSwitch defaults to false.
 */
package com.melrovo.kgamebox.model.notify;

import java.util.List;

/**
 * Voice state of a room: whether voice is on and which users are speaking.
 */
public class AgoraVoiceConditionChange extends BaseNotify {
    private String roomKey;
    private List<Long> speakingUsers;
    private boolean voiceSwitch;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public List<Long> getSpeakingUsers() {
        return speakingUsers;
    }

    public void setSpeakingUsers(List<Long> speakingUsers) {
        this.speakingUsers = speakingUsers;
    }

    public boolean isVoiceSwitch() {
        return voiceSwitch;
    }

    public void setVoiceSwitch(boolean voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners switch on this value before casting, so returning another kind would send this
        // object to a cast for a different subclass.
        return NotifyType.AGORA_CONDITION;
    }
}
