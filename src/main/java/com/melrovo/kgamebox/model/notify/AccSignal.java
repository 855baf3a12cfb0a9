package com.melrovo.kgamebox.model.notify;

import com.google.protobuf.ByteString;

/**
 * 收到accServer发过来的消息
 *
 */
public class AccSignal extends BaseNotify {

    /**
     * Serialization version id; changing it makes previously serialized instances of this notify
     * unreadable.
     */
    private static final long serialVersionUID = 5724363951767285542L;

    private int cid;

    /**
     * Held as the raw ByteString, so the body is not turned into a typed object here.
     */
    private ByteString body;//业务体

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
        // Each notify class maps to exactly one NotifyType.
        return NotifyType.ACC_SIGNAL;
    }
}
