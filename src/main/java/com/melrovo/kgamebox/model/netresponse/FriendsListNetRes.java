/*
 * Read-only holder of a friend list and its version number; with no setters, an instance that was
 * never filled returns a null list and version 0.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import java.util.List;

/**
 * The friend list and its version.
 */
public class FriendsListNetRes extends BaseModel {
    private List<UserBasicInfoRes> friends;
    private int version;

    public List<UserBasicInfoRes> getFriends() {
        return friends;
    }

    public int getVersion() {
        return version;
    }
}
