package com.melrovo.kgamebox.model.notify;

import com.google.d.r;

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
     * Held as the raw type r, so the body is not turned into a typed object here.
     */
    private r body;//业务体

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public r getBody() {
        return body;
    }

    public void setBody(r body) {
        this.body = body;
    }

    @Override
    public NotifyType getNotifyType() {
        // Each notify class maps to exactly one NotifyType.
        return NotifyType.ACC_SIGNAL;
    }
}
