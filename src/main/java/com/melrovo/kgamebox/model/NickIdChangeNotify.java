/*
 * A notification that a user's nickId changed. It carries the user id, the new nickId and a flag
 * saying whether the new number is a pretty one, and it reports its kind to the notify framework
 * through getNotifyType.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.BaseNotify.NotifyType;

public class NickIdChangeNotify extends BaseNotify {

    /**
     * nickIdPretty (boolean, optional): flag指示是否新酷歌号是否美号 ,
     * userId (integer): 用户ID ,
     * nickId (integer): 新酷歌号
     */
    private boolean nickIdPretty;
    private long userId;
    private long nickId;

    public boolean isNickIdPretty() {
        return nickIdPretty;
    }

    public void setNickIdPretty(boolean nickIdPretty) {
        this.nickIdPretty = nickIdPretty;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getNickId() {
        return nickId;
    }

    public void setNickId(long nickId) {
        this.nickId = nickId;
    }

    /**
     * Returns NICK_ID_CHANGE whatever the field values are.
     */
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.NICK_ID_CHANGE;
    }
}
