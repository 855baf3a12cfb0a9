package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.UserBasicInfoRes;

/**
 * A friend was added, removed or updated; cid is the IM sub command that carried it.
 */
public class FriendUserChangeNotify extends BaseNotify {
    private int cid;
    private long userId;
    /**
     * Stays null unless set; a notice posted by sendFriendUserChangeNotify never has it.
     */
    private UserBasicInfoRes userBasic;
    /**
     * A long here, while FriendsListNetRes keeps its version as an int.
     */
    private long version;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserBasicInfoRes getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasicInfoRes userBasic) {
        this.userBasic = userBasic;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.FRIEND_USER_CHANGED;
    }

    /**
     * Posts a change of the given kind for one user, as the IM push would.
     */
    public static void sendFriendUserChangeNotify(int cid, long userId) {
        // Only cid and userId are filled in, so listeners get userBasic as null and version as 0
        // and must look the user up themselves.
        FriendUserChangeNotify notify = new FriendUserChangeNotify();
        notify.setCid(cid);
        notify.setUserId(userId);
        // Posted at once, so a caller can neither add fields first nor keep the instance.
        notify.notifyModel();
    }
}
