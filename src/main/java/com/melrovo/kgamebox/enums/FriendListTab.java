/*
 * Tabs of the friends screen, each pairing a string tag with a one-based index: friends list 1,
 * blacklist 2.
 */
package com.melrovo.kgamebox.enums;

public enum FriendListTab {
    /**
     * 好友列表
     */
    FRIENDS_LIST("friendsList", 1),
    /**
     * 黑名单
     */
    BLACKLIST("blacklist", 2);

    private String tag;
    private int index;

    FriendListTab(String tag, int index) {
        this.tag = tag;
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }
}
