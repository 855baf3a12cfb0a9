/*
 * Describes one treasure box: its key, an int status code, claimed and total counts, and a list of
 * users, all with plain accessors.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class TreasureBoxInfoRes extends BaseModel {
    /**
     * boxKey : 宝箱key
     * status : 0
     * claimedCount : 10比如10
     * totalCount : 10比如10
     * users : [TreasureBoxUserRes]
     */

    private String boxKey;
    private int status;
    /**
     * claimedCount and totalCount are separate ints. Nothing here keeps claimedCount at or below
     * totalCount.
     */
    private int claimedCount;
    private int totalCount;

    public String getBoxKey() {
        return boxKey;
    }

    public void setBoxKey(String boxKey) {
        this.boxKey = boxKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClaimedCount() {
        return claimedCount;
    }

    public void setClaimedCount(int claimedCount) {
        this.claimedCount = claimedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Declared after the accessors above but still an ordinary field. It stays null until set.
     */
    private List<TreasureBoxUserRes> users;

    public List<TreasureBoxUserRes> getUsers() {
        return users;
    }

    public void setUsers(List<TreasureBoxUserRes> users) {
        this.users = users;
    }

}
