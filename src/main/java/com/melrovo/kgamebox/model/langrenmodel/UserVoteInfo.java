/*
 * Pairs the voters' seat numbers with the one seat they voted for; the list is kept by reference
 * exactly as passed in.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.BaseModel;

import java.util.List;

public class UserVoteInfo extends BaseModel {

    // 投票人的席位号
    private List<Integer> userSeatNums;

    // 被投票人的席位号
    private int voteToSeatNum;

    /**
     * Leaves userSeatNums null and voteToSeatNum 0 until the setters run.
     */
    public UserVoteInfo() {

    }

    /**
     * Example: new UserVoteInfo(Arrays.asList(2, 5), 7) records that seats 2 and 5 voted for seat
     * 7.
     */
    public UserVoteInfo(List<Integer> userSeatNums, int voteToSeatNum) {
        this.userSeatNums = userSeatNums;
        this.voteToSeatNum = voteToSeatNum;
    }

    public List<Integer> getUserSeatNums() {
        return userSeatNums;
    }

    public void setUserSeatNums(List<Integer> userSeatNums) {
        this.userSeatNums = userSeatNums;
    }

    public int getVoteToSeatNum() {
        return voteToSeatNum;
    }

    public void setVoteToSeatNum(int voteToSeatNum) {
        this.voteToSeatNum = voteToSeatNum;
    }
}
