/*
 * Holds one guild-transfer record pushed over the long connection: a record id, a nickId and
 * nickName, and a transferOn value. All are plain fields with getters and setters and no further
 * logic.
 */
package com.melrovo.kgamebox.model;

/**
 * 转让公会的 长连接
 */

public class GuildTransferNotice extends BaseModel {
    /**
     * recordId  (integer, optional),
     * nickId  (integer, optional),
     * nickName  (字符串, optional, 默认是会长的酷歌号)
     * transferOn  (integer, optional),
     */
    private static final long serialVersionUID = 7456347318098336865L;

    private long recordId;
    private long nickId;
    private String nickName;
    /**
     * transferOn is stored as a long, like recordId and nickId. All three are 0 when never set,
     * and nickName is null.
     */
    private long transferOn;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getNickId() {
        return nickId;
    }

    public void setNickId(long nickId) {
        this.nickId = nickId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTransferOn() {
        return transferOn;
    }

    public void setTransferOn(long transferOn) {
        this.transferOn = transferOn;
    }
}
