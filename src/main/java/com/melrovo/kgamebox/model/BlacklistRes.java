/*
 * Pairs a user's basic info with the time they were blacklisted, and sorts by that user's sort
 * key.
 */
package com.melrovo.kgamebox.model;

public class BlacklistRes extends BaseModel{
    private UserBasicInfoRes userBasicInfoRes;
    private long blackListTime;

    public UserBasicInfoRes getUserBasicInfoRes() {
        return userBasicInfoRes;
    }

    public void setUserBasicInfoRes(UserBasicInfoRes userBasicInfoRes) {
        this.userBasicInfoRes = userBasicInfoRes;
    }

    /**
     * userBasicInfoRes must be set before this is called, since its sort key is read directly.
     */
    @Override
    public Object getSortKey() {
        return userBasicInfoRes.getSortKey();
    }

    public long getBlackListTime() {
        return blackListTime;
    }

    public void setBlackListTime(long blackListTime) {
        this.blackListTime = blackListTime;
    }
}
