/*
 * A shorter user profile than UserDetailInfoRes, holding the embedded basic info, the account
 * level and a list of game records. Each is a plain field with a getter and setter and no checks.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class UserSummaryRes extends BaseModel {
    private List<GameRecordRes> gameRecord;
    //用户等级
    private int level;
    private UserBasicInfoRes userBasicInfo;

    public UserBasicInfoRes getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setUserBasicInfo(UserBasicInfoRes userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<GameRecordRes> getGameRecord() {
        return gameRecord;
    }

    public void setGameRecord(List<GameRecordRes> gameRecord) {
        this.gameRecord = gameRecord;
    }
}
