/*
 * Holds one guild join request: the applicant's id and avatar, the request text, and key, which
 * identifies the request and is also what the message-extra base type sees as its message id,
 * since getMsgId and setMsgId read and write the same field as getKey and setKey.
 */
package com.melrovo.kgamebox.model;

/**
 * A request to join the guild, carried by a guild message of type 5000; key is the owning message
 * id.
 */
public class GuildApplyModel extends BaseMsgExtra {
    private String key;
    private long userId;
    private String headerThumb;
    private String content;

    public GuildApplyModel() {
    }

    /**
     * Arguments follow the column order GuildApplyModelDao.readEntity reads, key first.
     */
    public GuildApplyModel(String key, long userId, String headerThumb, String content) {
        this.key = key;
        this.userId = userId;
        this.headerThumb = headerThumb;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getMsgId() {
        return key;
    }

    @Override
    public void setMsgId(String msgId) {
        this.key = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getDBType() {
        return 10;
    }
}
