package com.melrovo.kgamebox.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A member of a room as the server lists it: memberType says where the member is (0 seated
 * player, 2 idle audience, 3 waiting for a seat), muteCountdown the seconds of a mute left.
 */
public class RoomMemberRes extends BaseModel implements MultiItemEntity {
    private long userId;
    private String nickName;
    private String headerThumb;
    private int level;
    private int popularityLevel;
    private boolean vip;
    /**
     * The setter takes any int; only 0, 2 and 3 have a meaning given here.
     */
    private int memberType;
    private int status;
    private int langrenType;
    private boolean dead;
    /**
     * A count of seconds, not a point in time; it keeps the value last set and does not count down
     * by itself.
     */
    private long muteCountdown;
    /**
     * audienceJoinTime and vip have getters only; their values come with the response and this
     * class never changes them.
     */
    private long audienceJoinTime;
    /**
     * Set by the audience list: true while the member waits for a seat.
     */
    private boolean wait;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPopularityLevel() {
        return popularityLevel;
    }

    public void setPopularityLevel(int popularityLevel) {
        this.popularityLevel = popularityLevel;
    }

    public boolean isVip() {
        return vip;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLangrenType() {
        return langrenType;
    }

    public void setLangrenType(int langrenType) {
        this.langrenType = langrenType;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public long getMuteCountdown() {
        return muteCountdown;
    }

    public void setMuteCountdown(long muteCountdown) {
        this.muteCountdown = muteCountdown;
    }

    public long getAudienceJoinTime() {
        return audienceJoinTime;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    /**
     * Members use view type 1 of the audience list.
     */
    @Override
    public int getItemType() {
        // MultiItemEntity adapters choose the layout by this number; any other kind of row in the
        // same list needs a value other than 1.
        return 1;
    }
}
