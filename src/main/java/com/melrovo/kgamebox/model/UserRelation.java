/*
 * Stores a relation type for a user id along with a modification stamp, and reports DB type 3 to
 * its DBModel base. The constants give the relation codes: 0 normal, 1 me, 2 friend.
 */
package com.melrovo.kgamebox.model;

public class UserRelation extends DBModel {
    public static final int FRIEND = 2;
    public static final int ME = 1;
    public static final int NORMAL = 0;

    private long userId;
    private int relationType;

    private long modifyStamp; // 联系人修改时间戳

    public UserRelation() {
    }

    /**
     * Leaves relationType at 0, which equals NORMAL, and modifyStamp at 0.
     */
    public UserRelation(long userId) {
        this.userId = userId;
    }

    /**
     * Delegates to the three-argument form with modifyStamp set to 0.
     */
    public UserRelation(long userId, int relationType) {
        this(userId, relationType, 0);
    }

    public UserRelation(long userId, int relationType, long modifyStamp) {
        this.userId = userId;
        this.relationType = relationType;
        this.modifyStamp = modifyStamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public long getModifyStamp() {
        return modifyStamp;
    }

    public void setModifyStamp(long modifyStamp) {
        this.modifyStamp = modifyStamp;
    }

    @Override
    public int getDBType() {
        return 3;
    }
}
