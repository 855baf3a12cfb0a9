/*
 * Wraps a list of UserVoteInfo entries, each pairing voter seats with their chosen seat; the list
 * is kept by reference and is null until set.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.BaseModel;

import java.util.List;

public class VoteInfo extends BaseModel {

    private List<UserVoteInfo> voteModels;

    public List<UserVoteInfo> getVoteModels() {
        return voteModels;
    }

    public void setVoteModels(List<UserVoteInfo> voteModels) {
        this.voteModels = voteModels;
    }

}
