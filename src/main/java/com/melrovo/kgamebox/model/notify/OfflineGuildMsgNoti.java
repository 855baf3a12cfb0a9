package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.MMessage;
import java.util.List;

/**
 * Guild messages that arrived while the user was offline, for one guild conversation; desc
 * is true when the newest message comes first, and unread counts the new unread messages.
 */
public class OfflineGuildMsgNoti extends BaseNotify {
    private String sessionId;
    private List<MMessage> messages;
    /**
     * New unread messages, not the number of entries in messages.
     */
    private int unread;
    /**
     * True means index 0 holds the newest message; check it before merging into a conversation.
     */
    private boolean desc;

    public String getSessionId() {
        return sessionId;
    }

    public List<MMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<MMessage> messages) {
        this.messages = messages;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * sessionId has no setter, so the notice stays tied to the conversation it was made for.
     */
    public OfflineGuildMsgNoti(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.GUILD_OFFLINE_MSG;
    }
}
