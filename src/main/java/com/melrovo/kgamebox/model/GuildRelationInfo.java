/*
 * Stores a guild relation record as a database model: the guild id, a chat session id, a title
 * number and name, a notification switch, user and maximum user counts, and guild basic info
 * attached for display. Whenever the guild id comes in through a constructor or setGuildId, the
 * session id is derived with MConversation.createId for type 3, so guild 7 gets "ChatGuild7".
 */
package com.melrovo.kgamebox.model;

public class GuildRelationInfo extends DBModel {
    /**
     * Fixed at 3 and shared by all instances, so every derived session id takes the same prefixed
     * form that MConversation builds for type 3.
     */
    private static int conversationType = 3;
    private long guildId;//公会id
    private String sessionId;
    private int titleNumber;
    private String title;
    private boolean notificationSwitch;
    private int userCount;
    private int maxUserCount;
    private GuildBasicInfoRes guildBasic;


    public GuildRelationInfo() {
    }

    public GuildRelationInfo(long guildId) {
        this.guildId = guildId;
        setSessionId(MConversation.createId(guildId, conversationType));
    }

    public GuildRelationInfo(long guildId, String sessionId, int titleNumber, String title, boolean notificationSwitch, int userCount, int maxUserCount) {
        this.guildId = guildId;
        // A null sessionId is replaced by the derived one; a non-null value is kept exactly as
        // given, even if it does not match guildId.
        if (sessionId == null) {
            this.sessionId = MConversation.createId(guildId, conversationType);
        } else {
            this.sessionId = sessionId;
        }
        this.titleNumber = titleNumber;
        this.title = title;
        this.notificationSwitch = notificationSwitch;
        this.userCount = userCount;
        this.maxUserCount = maxUserCount;
    }

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long guildId) {
        this.guildId = guildId;
        // Overwrites any session id set earlier, so setSessionId must come after setGuildId if a
        // custom id has to survive.
        setSessionId(MConversation.createId(guildId, conversationType));
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;

    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getNotificationSwitch() {
        return notificationSwitch;
    }

    public void setNotificationSwitch(boolean notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    @Override
    public int getDBType() {
        // Fixed type code for this model; MConversation reports 5, so the two models give
        // different values.
        return 9;
    }

    //----------------------------------------------view----------------------------------------------

    public boolean isNotificationSwitch() {
        // Returns the same field as getNotificationSwitch; the is-prefixed name is the usual
        // bean-style accessor for a boolean.
        return notificationSwitch;
    }
    public GuildBasicInfoRes getGuildBasic() {
        // No constructor sets this, so it stays null until setGuildBasic is called.
        return guildBasic;
    }

    public void setGuildBasic(GuildBasicInfoRes guildBasic) {
        this.guildBasic = guildBasic;
    }


}
