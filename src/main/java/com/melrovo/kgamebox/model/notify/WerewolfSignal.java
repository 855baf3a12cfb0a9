package com.melrovo.kgamebox.model.notify;

import com.google.protobuf.ByteString;

/**
 * A werewolf-module push: cid is the signal code and body the undecoded protobuf payload that
 * LangRenController parses.
 */
public class WerewolfSignal extends BaseNotify {
    private int cid;
    /**
     * Kept as raw bytes and never parsed here. Which message it holds follows from cid.
     */
    private ByteString body;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public ByteString getBody() {
        return body;
    }

    public void setBody(ByteString body) {
        this.body = body;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.WEREWOLF_SIGNAL;
    }
}
