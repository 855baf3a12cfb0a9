/*
 * Tells receivers whether to show a friends reminder, as a single boolean under FRIENDS_REMIND.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 好友提醒通知
 *
 */
public class FriendsRemindNotify extends BaseNotify {

    /**
     * The field is public and shares its name with the getter.
     */
    public boolean isRemind;

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.FRIENDS_REMIND;
    }
}
