/*
 * Holds one chat conversation: its session id, type, last-message summary, send status, unread
 * count and timestamps, plus user, guild and message objects attached for display. The display
 * methods choose an avatar, contact name, date label and last-message text from the conversation
 * type and whichever attached info is present; getLastMessageAuto can fill userBasic from the
 * database. The static createId and parseId methods convert between a target id and a session id,
 * adding the "ChatGuild" prefix for type 3 and leaving other types unchanged, so parseId undoes
 * createId for the same type.
 */
package com.melrovo.kgamebox.model;

import android.text.TextUtils;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.util.DateFormatter;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 会话
 */
public class MConversation extends DBModel {
    /**
     * 特殊会话ID，例如系统通知、公会申请
     */
    public static class SpecialConversationIds {
        /**
         * 系统会话ID
         */
        public static final String SYSTEM_ID = "system";
        /**
         * 公会申请会话ID
         */
        public static final String GUILD_APPLY_ID = "guildApply";
    }

    /**
     * createId prepends this prefix for type 3, and parseId strips it by its length of 9
     * characters.
     */
    private static final String CHAT_GUILD_SESSION_HEADER = "ChatGuild";//公会聊天会话ID前缀

    /**
     * For type 3 this holds the prefixed form, such as "ChatGuild42"; for other types it holds the
     * plain target id.
     */
    private String sessionId;
    /**
     * getLastMessageAuto treats this as the id of the last speaker: it compares it with the cached
     * userBasic and uses it for the database lookup.
     */
    private long userId;
    private int conversationType;
    private String messageId;
    private int messageType;
    private String lastContent;
    private int lastSendStatus;
    private int unreadCount;
    private long createStamp;
    private long modifyStamp;

    private UserBasicInfoRes userBasic;//用户信息，用于显示头像、昵称
    private GuildBasicInfoRes guildBasic;//公会信息，用于显示公会标志和名称
    private MMessage message;

    public MConversation() {
    }

    /**
     * Both stamps start at the current time, so getDisplayLastDate shows a time right away.
     */
    public MConversation(String sessionId) {
        this.sessionId = sessionId;
        this.modifyStamp = this.createStamp = System.currentTimeMillis();
    }

    /**
     * 构造一个空会话
     */
    public MConversation(long stamp) {
        // A stamp of zero or less makes getDisplayLastDate return an empty string.
        this.modifyStamp = this.createStamp = stamp;
    }

    public MConversation(String sessionId, long userId, int conversationType, String messageId, int messageType, String lastContent, int lastSendStatus, int unreadCount, long createStamp, long modifyStamp) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.conversationType = conversationType;
        this.messageId = messageId;
        this.messageType = messageType;
        this.lastContent = lastContent;
        this.lastSendStatus = lastSendStatus;
        this.unreadCount = unreadCount;
        this.createStamp = createStamp;
        this.modifyStamp = modifyStamp;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getConversationType() {
        return this.conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getLastContent() {
        return this.lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int getLastSendStatus() {
        return this.lastSendStatus;
    }

    public void setLastSendStatus(int lastSendStatus) {
        this.lastSendStatus = lastSendStatus;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int readCount) {
        this.unreadCount = readCount;
    }

    public long getCreateStamp() {
        return this.createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public long getModifyStamp() {
        return modifyStamp;
    }

    public void setModifyStamp(long modifyStamp) {
        this.modifyStamp = modifyStamp;
    }

    //---------------------------------------------------------view视图显示真正需要的内容-------------------------------------------

    /**
     * 取最近聊天时间
     */
    public String getDisplayLastDate() {
        if (modifyStamp <= 0) {
            return "";
        }
        // Today's date, as a "yyyy-MM-dd" string, is compared with the formatted day of
        // modifyStamp. A stamp from today at 14:05 shows "14:05"; a stamp from any other day shows
        // month and day, such as "03-09".
        String dateFormat = DateFormatter.formatNow("yyyy-MM-dd");
        Date presentDate = new Date(modifyStamp);
        if (dateFormat.equals(DateFormatter.formatDay(presentDate))) {
            dateFormat = "HH:mm";
            return DateFormatter.format(presentDate, dateFormat);
        } else {
            dateFormat = "MM-dd";
            return DateFormatter.format(presentDate, dateFormat);
        }
    }

    /**
     * 自动取合适的头像
     */
    public String getHeaderThumbAuto() {
        String headerThumb;
        // The cases fall through on purpose. Type 1 with no user info goes on to try the guild
        // icon, and type 3 with no guild info reaches the default. For example, type 1 with
        // userBasic null and guildBasic set returns the guild icon.
        switch (this.conversationType) {
            case 1:
                if (userBasic != null) {
                    headerThumb = userBasic.getHeaderThumb();
                    break;
                }
                // 没有用户信息时继续尝试公会图标
            case 3:
                if (guildBasic != null) {
                    headerThumb = guildBasic.getGuildIcon();
                    break;
                }
            // Covers other types and the fall-through from case 3 when guildBasic is null; the
            // result is an empty string, never null.
            default:
                headerThumb = "";
                break;
        }
        return headerThumb;
    }

    /**
     * 自动取对方信息
     */
    public String getContactAuto() {
        // Unlike getHeaderThumbAuto, each case breaks. A type 1 conversation with no user info
        // therefore returns "" and does not fall back to the guild name.
        switch (this.conversationType) {
            case 1:
                if (userBasic != null)
                    return userBasic.getNickName();
                break;
            case 3:
                if (guildBasic != null)
                    return guildBasic.getGuildName();
                break;
        }
        return "";
    }

    public String getLastMessageAuto() {
        String result = lastContent;
        // Only group-chat conversations with non-empty content and a messageType other than 2 get
        // a speaker prefix; everything else returns lastContent unchanged.
        if (MMessage.isGroupChatMsg(conversationType) && messageType!=2 && !TextUtils.isEmpty(lastContent)) {
            // A last status of MessageStatus.Read is taken to mean the current user received the
            // message, so the speaker is whoever userId names.
            if (lastSendStatus == MessageStatus.Read) {//当前用户是接受者
                // The lookup runs only when nothing is cached or the cached user is someone else.
                // The result is stored in userBasic, so a later call for the same userId skips the
                // database.
                if(userBasic == null || userBasic.getUserId()!= this.userId) {
                    //最后一条消息的发言人
                    userBasic = DatabaseManager2.callBlocking(new Callable<UserBasicInfoRes>() {
                        @Override
                        public UserBasicInfoRes call() throws Exception {
                            return DatabaseManager2.initDefaultDbName().getUserBasicInfo(userId);
                        }
                    });
                }
                // Joins the nickname and content with a full-width colon, so "Ann" and "hi" give
                // "Ann：hi". If the lookup found no user, the literal text "null" takes the
                // nickname's place.
                result = String.format("%s：%s",userBasic == null ? "null" : userBasic.getNickName(),lastContent);
            } else {//发送方一定是当前用户
                // Any other status is treated as sent by the current user, so the logged-in user's
                // own nickname is used, taken from MApplication.getUserInfo().
                result = String.format("%s：%s",MApplication.getUserInfo().getUser().getUserBasicInfo().getNickName(),lastContent);
            }
        }
        return result;
    }

    public UserBasicInfoRes getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasicInfoRes userBasic) {
        this.userBasic = userBasic;
    }

    public GuildBasicInfoRes getGuildBasic() {
        return guildBasic;
    }

    public void setGuildBasic(GuildBasicInfoRes guildBasic) {
        this.guildBasic = guildBasic;
    }

    public MMessage getMessage() {
        return message;
    }

    public void setMessage(MMessage message) {
        this.message = message;
    }

    //------------------------------------------------辅助函数----------------------------------------
    public static class MessageStatus {
        public static final int Failed = -1;//失败
        public static final int Sending = 1;//发送中
        public static final int Sent = 2;//已发送
        public static final int Delivered = 3;//已致达（收到）
        /**
         * getLastMessageAuto compares lastSendStatus with this value to decide whether the current
         * user was the receiver.
         */
        public static final int Read = 4;//已读
    }


    /**
     * 生成会话ID
     *
     * @param fromId           发送方ID
     * @param toId             接收方ID（群聊时为聊天室ID）
     * @param isSend           当前用户是否为发送方
     * @param conversationType 会话类型
     * @return 会话ID
     */
    public static String createId(String fromId, String toId, boolean isSend, int conversationType) {
        // In a single chat the session is keyed by the other party: toId when the current user
        // sent the message, fromId when they received it.
        if (MMessage.isSingleChatMsg(conversationType)) {
            if (!isSend)
                toId = fromId;
        } else if (MMessage.isGroupChatMsg(conversationType)) {
            // Group chats key the session on the room id, passed through the two-argument
            // createId, which adds the prefix for type 3.
            toId = createId(toId, conversationType);
        } else {
            // Types that are neither single nor group chat are keyed by the sender id.
            toId = fromId;
        }
        return toId;
    }


    /**
     * 构建会话sessionId
     *
     * @param guildId          公会id
     * @param conversationType 会话类型
     */
    public static String createId(long guildId, int conversationType) {
        // The guild id is converted to its decimal string and then prefixed, so guild 42 with type
        // 3 gives "ChatGuild42".
        return createId(String.valueOf(guildId), conversationType);
    }

    /**
     * 构建会话sessionId
     *
     * @param targetId         单聊/聊天室id
     * @param conversationType 会话类型
     */
    public static String createId(String targetId, int conversationType) {
        // Only type 3 is changed. Type 1 and every other value return targetId exactly as given,
        // so "42" with type 1 stays "42".
        switch (conversationType) {
            case 3:
                return String.format("%s%s", CHAT_GUILD_SESSION_HEADER, targetId);
            case 1:
            default:
                return targetId;
        }
    }

    public static String parseId(String sessionId, int conversationType) {
        switch (conversationType) {
            case 3:
                // Expects sessionId to start with the prefix. "ChatGuild42" gives "42"; a null id
                // throws NullPointerException, and a string shorter than 9 characters throws
                // StringIndexOutOfBoundsException.
                return sessionId.substring(CHAT_GUILD_SESSION_HEADER.length(), sessionId.length());
            case 1:
            default:
                return sessionId;
        }
    }

    /**
     * 分析ID
     */
    public String parseId() {

        return MConversation.parseId(this.sessionId, this.conversationType);
    }


    public long parseIdLong() {
        // "ChatGuild42" with type 3 gives 42. Any id that is not a plain number after stripping
        // throws NumberFormatException.
        return Long.parseLong(parseId());
    }

    @Override
    public int getDBType() {
        // Fixed type code for this model; GuildRelationInfo reports 9, so the two models give
        // different values.
        return 5;
    }
}
