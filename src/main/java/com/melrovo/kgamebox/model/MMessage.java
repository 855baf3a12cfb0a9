/*
 * Models one chat message, stored through DBModel, with routing ids, timestamps, status codes,
 * payload paths, raw extra bytes and a separately attached parsed extra model. The static
 * factories fill in a fresh id when none is given and copy the shared fields through setMessage.
 * They then apply outgoing or incoming read, send and direction defaults. Static predicates group
 * conversationType codes into single, group and function chats; getUserId, getGroupId, isSupportDB
 * and NotificationModel rely on these groups. Display helpers turn the stored fields into preview
 * text, a time string and an image URI. readConfirm sends a confirm request keyed by messageId.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;
import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.im.codec.ChatRecallParser;
import com.melrovo.kgamebox.im.listener.AbstractResponseHandler;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.BubbleCache;
import com.melrovo.kgamebox.util.DateFormatter;
import com.melrovo.kgamebox.util.ToastUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * No constructor sets userId or extraModel: getUserId derives userId on first use, and extraModel
 * has to be attached with setExtraModel.
 */
public class MMessage extends DBModel {

    /**
     * 消息id
     */
    private String messageId;

    /**
     * The factories fill this from their groupId argument; shouldPlayGiftAnim matches against it.
     */
    private String sessionId;//会话id

    private String from;//消息来源id 目前为userId
    private String to;//消息发往id，目前为userId

    /**
     * The factories fill this from their pos argument; getContentByType returns it as the preview
     * for text-like types.
     */
    private String content;

    /**
     * Holds a Direction code; the factories set only SEND or RECEIVE.
     */
    private int direction;//消息来向 发送或者接受

    private long modifyStamp;//最后修改时间
    private long createStamp;//创建时间

    /**
     * Holds a Status send code; outgoing factories start at SEND_NONE and incoming ones at
     * RECEIVED.
     */
    private int sendStatus;//发送或接收 状态

    /**
     * Holds Status.UNREAD or Status.READ; outgoing messages start READ and incoming ones start
     * UNREAD.
     */
    private int readStatus;//阅读状态

    private int messageType;//消息类型

    /**
     * Its value sets the chat kind through the static predicates below: 1 single, 3 and -1 group,
     * 2 and 4 function.
     */
    private int conversationType;//会话类型

    private int subType;//消息子类型
    private int groupType;//群消息类型

    private int length;//长度

    private String remotePath;//资产存放路径 有可能存放服务器资产的url

    private String localPath;//资产本地存放路径，当有这个路径时 优先加载这个

    private String unsupported;//不支持内容

    /**
     * Raw bytes that getExtraString and setExtraString treat as UTF-8 text; these bytes are not
     * linked to extraModel.
     */
    private byte[] extra;

    /**
     * Outgoing factories default this to BubbleCache.getDefaultBubbleId(), and incoming ones pass
     * 0.
     */
    private long chatBubbleId;

    private int fromType;

    /**
     * Cached result of getUserId; 0 means not yet derived or not derivable.
     */
    private long userId;

    /**
     * Both stamps come from the clock at construction. All other fields keep Java defaults, so
     * conversationType 0 matches none of the chat predicates.
     */
    public MMessage(String messageId) {
        this(messageId, System.currentTimeMillis(), System.currentTimeMillis());
    }

    public MMessage(String messageId, long createStamp, long modifyStamp) {
        this.messageId = messageId;
        this.createStamp = createStamp;
        this.modifyStamp = modifyStamp;
    }

    /**
     * For callers without a server id, the id comes from ToastUtil.generateId.
     */
    public MMessage() {
        this(ToastUtil.generateId(), System.currentTimeMillis(), System.currentTimeMillis());
    }

    /**
     * Restores every stored column, for example when rebuilding a row. The parameter order differs
     * from field order: fromType follows to, and extra comes just before chatBubbleId.
     */
    public MMessage(
            String messageId,
            String sessionId,
            String from,
            String to,
            int fromType,
            long createStamp,
            long modifyStamp,
            String content,
            int direction,
            int sendStatus,
            int readStatus,
            int messageType,
            int conversationType,
            int subType,
            int groupType,
            int length,
            String remotePath,
            String localPath,
            String unsupported,
            byte[] extra,
            long chatBubbleId) {
        this.messageId = messageId;
        this.sessionId = sessionId;
        this.from = from;
        this.to = to;
        this.fromType = fromType;
        this.createStamp = createStamp;
        this.modifyStamp = modifyStamp;
        this.content = content;
        this.direction = direction;
        this.sendStatus = sendStatus;
        this.readStatus = readStatus;
        this.messageType = messageType;
        this.conversationType = conversationType;
        this.subType = subType;
        this.groupType = groupType;
        this.length = length;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.unsupported = unsupported;
        this.extra = extra;
        this.chatBubbleId = chatBubbleId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getCreateStamp() {
        return createStamp;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUnsupported() {
        return unsupported;
    }

    public void setUnsupported(String unsupported) {
        this.unsupported = unsupported;
    }

    public byte[] getExtra() {
        return extra;
    }

    /**
     * Returns an empty string rather than null when no bytes are stored.
     */
    public String getExtraString() {
        if (extra != null) {
            return new String(this.extra, 0, this.extra.length, Charset.forName("UTF-8"));
        } else {
            return "";
        }
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    /**
     * The argument must be non-null, because getBytes is called on it directly.
     */
    public void setExtraString(String extra) {
        this.extra = extra.getBytes(Charset.forName("UTF-8"));
    }

    public long getChatBubbleId() {
        return chatBubbleId;
    }

    public void setChatBubbleId(long chatBubbleId) {
        this.chatBubbleId = chatBubbleId;
    }

    /**
     * Resolves the other party's numeric id and caches it, so later calls return the cached value.
     * Example: a single-chat SEND message with to "1024" parses and stores 1024. A non-numeric id
     * leaves 0, and the parse is tried again on the next call. Function-chat messages always yield
     * 0.
     */
    public long getUserId() {
        if (userId > 0) {
            return userId;
        }
        else if (isSingleChatMsg(conversationType)) {
            // Only SEND takes the peer from to; RECEIVE and WAIT_FOR_SEND both take it from from.
            String temp = getDirection() == Direction.SEND ? to : from;
            if (ToastUtil.isNumeric(temp)) {
                userId = Long.parseLong(temp);
            }
        }
        else if (isGroupChatMsg(conversationType) && ToastUtil.isNumeric(from)) {
            // In group chats the user is always the sender, whatever the direction.
            userId = Long.parseLong(from);
        }
        return userId;
    }

    /**
     * Group messages keep the group id in to, which must be a decimal long or Long.parseLong
     * throws NumberFormatException. Non-group messages get -1.
     */
    public long getGroupId() {
        if (!isGroupChatMsg(conversationType)) {
            return -1L;
        }
        else {
            return Long.parseLong(to);
        }
    }

    /**
     * Turns epoch milliseconds into a date-time string with the fixed pattern, using
     * DateFormatter.
     */
    public static String getShowTime(long time) {
        Date date = new Date(time);
        return DateFormatter.format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Uses modifyStamp rather than createStamp, so the displayed time follows the last change.
     */
    public String getShowTime() {
        return getShowTime(modifyStamp);
    }

    @Override
    public int getDBType() {
        // A fixed per-model code; PresentModel reports 7.
        return 4;
    }

    /**
     * Independent of the extra bytes: setting either one leaves the other unchanged.
     */
    private BaseMsgExtra extraModel;

    public BaseMsgExtra getExtraModel() {
        return extraModel;
    }

    public void setExtraModel(BaseMsgExtra extraModel) {
        this.extraModel = extraModel;
    }

    public static String getMyId() {
        // The current user's uid from MApplication, as a string, for comparison with from and to.
        return String.valueOf(MApplication.getUid());
    }

    /**
     * 判断消息是否为群消息
     */
    public static boolean isGroupChatMsg(int conversationType) {
        // Both -1 and 3 count as group here, though isSupportDB still leaves -1 out.
        return conversationType == -1
                || conversationType == 3;
    }

    /**
     * 根据群类型判断是否为用户行会消息
     */
    public static boolean isGroupMsgByGroupType(int groupType) {
        // Tests groupType, not conversationType; only GroupType.USER (2) qualifies.
        return groupType == GroupType.USER;
    }

    /**
     * 判断是否为单聊消息
     */
    public static boolean isSingleChatMsg(int conversationType) {
        return conversationType == 1;
    }

    public static boolean isUserChatMsg(int conversationType) {
        // True for codes 1, 3 and -1.
        return isSingleChatMsg(conversationType) || isGroupChatMsg(conversationType);
    }

    public static boolean isFunctionMsg(int conversationType) {
        return conversationType == 2 || conversationType == 4;
    }

    public static boolean isSupportDB(int conversationType) {
        // Worked through: 1, 2, 3 and 4 give true; -1 gives false even though it is a group code;
        // 0 or 5 give false.
        return conversationType != -1 && (isUserChatMsg(conversationType) || isFunctionMsg(conversationType));
    }

    public static MMessage createSenderMsg(
            String msgId,
            int msgType,
            int fromType,
            int groupType,
            String groupId,
            String from,
            String to,
            String pos,
            int conversationType) {
        // This overload takes fromType before groupType and conversationType last, then reorders
        // them for the full overload. Callers must follow this order, since the ints do not share
        // the other overloads' positions.
        return createSenderMsg(msgId, msgType, conversationType, groupType, fromType, groupId, from, to, pos, BubbleCache.getDefaultBubbleId());
    }

    public static MMessage createSenderMsg(
            String msgId,
            int msgType,
            int conversationType,
            int groupType,
            String groupId,
            String from,
            String to,
            String pos) {
        // fromType is fixed at 1, matching FromType.USER.
        return createSenderMsg(msgId, msgType, conversationType, groupType, 1, groupId, from, to, pos, BubbleCache.getDefaultBubbleId());
    }

    public static MMessage createSenderMsg(
            String msgId,
            int msgType,
            int conversationType,
            int groupType,
            int fromType,
            String groupId,
            String from,
            String to,
            String pos,
            long chatBubbleId) {
        String msgId1 = msgId;
        // A null or empty id gets a generated one, so every created message has an id.
        if (ToastUtil.isEmpty(msgId1)) {
            msgId1 = ToastUtil.generateId();
        }
        MMessage message = new MMessage(msgId1);
        // The shared fields are set first and the send defaults after, while from and to are
        // written last and are not touched by either helper.
        setMessage(message, msgId1, msgType, fromType, groupType, groupId, pos, conversationType, chatBubbleId);
        setSendMessage(message);
        message.setFrom(from);
        message.setTo(to);
        return message;
    }

    public static MMessage createReceiveMsg(
            String msgId,
            int msgType,
            int fromType,
            int groupType,
            String groupId,
            String from,
            String to,
            String pos,
            int conversationType) {
        // Incoming messages get bubble id 0, unlike outgoing ones, which get the cached default.
        return createReceiveMsg(msgId, msgType, conversationType, groupType, fromType, groupId, from, to, pos, 0L);
    }

    public static MMessage createReceiveMsg(
            String msgId,
            int msgType,
            int conversationType,
            int groupType,
            String groupId,
            String from,
            String to,
            String pos
    ) {
        // fromType is fixed at 1, matching FromType.USER, as in the matching sender overload.
        return createReceiveMsg(msgId, msgType, conversationType, groupType, 1, groupId, from, to, pos, 0L);
    }

    public static MMessage createReceiveMsg(
            String msgId,
            int msgType,
            int conversationType,
            int groupType,
            int fromType,
            String groupId,
            String from,
            String to,
            String pos,
            long chatBubbleId) {
        String msgId1 = msgId;
        if (ToastUtil.isEmpty(msgId1)) {
            msgId1 = ToastUtil.generateId();
        }
        MMessage message = new MMessage(msgId1);
        // Same order as the sender path, but with incoming defaults.
        setMessage(message, msgId1, msgType, fromType, groupType, groupId, pos, conversationType, chatBubbleId);
        setReceiveMessage(message);
        message.setFrom(from);
        message.setTo(to);
        return message;
    }

    /**
     * Maps the factory arguments onto fields: groupId becomes sessionId and pos becomes content.
     * Direction and statuses are left to the caller.
     */
    private static void setMessage(
            MMessage message,
            String msgId,
            int msgType,
            int fromType,
            int groupType,
            String groupId,
            String pos,
            int conversationType,
            long chatBubbleId) {
        message.setMessageId(msgId);
        message.setSessionId(groupId);
        message.setContent(pos);
        message.setMessageType(msgType);
        message.setFromType(fromType);
        message.setGroupType(groupType);
        message.setConversationType(conversationType);
        message.setChatBubbleId(chatBubbleId);
    }

    private static void setSendMessage(MMessage message) {
        // An outgoing message counts as already read by its author, and its send status starts at
        // SEND_NONE rather than SENDING.
        message.setReadStatus(Status.READ);
        message.setSendStatus(Status.SEND_NONE);
        message.setDirection(Direction.SEND);
    }

    private static void setReceiveMessage(MMessage message) {
        // An incoming message starts unread, with the terminal RECEIVED send status.
        message.setReadStatus(Status.UNREAD);
        message.setSendStatus(Status.RECEIVED);
        message.setDirection(Direction.RECEIVE);
    }

    /**
     * 根据消息类型来获取内容
     *
     * @return
     */
    public String getContentByType() {

        // Needs MApplication.mContext to be set, because VOICE, PICTURE and the fallback read
        // localized strings from it.
        Context mContext = MApplication.mContext;

        // TEXT, SYSTEM and CUSTOM return content as stored, even when null. VOICE and PICTURE
        // return fixed labels. Any other type, such as GIFT or CARTOON, falls back from content to
        // unsupported to a generic unknown-message string.
        switch (this.messageType) {

            case MessageType.TEXT:
            case MessageType.SYSTEM:
                return content;
            case MessageType.VOICE:
                return mContext.getString(R.string.IMVoice);
            case MessageType.PICTURE:
                return mContext.getString(R.string.IMPic);
            case MessageType.CUSTOM:
                return content;
            default:
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
                else if (!TextUtils.isEmpty(unsupported)) {
                    return unsupported;
                }
                else {
                    return mContext.getString(R.string.chatUnknowMsg);
                }
        }
    }

    /**
     * 服务器协议转换到本地DB
     *
     * @param gameType
     * @return
     */
    public static int translateGameMsgType2Type(int gameType) {
        // Example: server code 2 maps to MessageType.GIFT (5), and any code outside 0 to 2 maps to
        // INVALID (-1).
        switch (gameType) {
            case 0:
                return MessageType.TEXT;
            case 1:
                return MessageType.SYSTEM;
            case 2:
                return MessageType.GIFT;
            default:
                return MessageType.INVALID;
        }
    }

    /**
     * 本地DB类型转换到服务器协议
     *
     * @param msgType
     * @return
     */
    public static int translateMsgType2GameMsgType(int msgType) {
        // The inverse of translateGameMsgType2Type for TEXT, SYSTEM and GIFT. For example, 5 goes
        // back to 2, while VOICE (3) or PICTURE (4) give -1.
        switch (msgType) {
            case MessageType.TEXT:
                return 0;
            case MessageType.SYSTEM:
                return 1;
            case MessageType.GIFT:
                return 2;
            default:
                return -1;
        }
    }

    public void readConfirm() {

        ChatRecallParser parser = new ChatRecallParser();
        // Sends messageId through IMHelper, with ChatRecallParser parsing the reply. All three
        // handler callbacks are empty, so success, error packets and failures are not acted on
        // here.
        String name = IMHelper.getInstance().sendByStringAndRequest(messageId, parser, new AbstractResponseHandler<ChatRecallParser, Protocol.ConfirmResponse>(parser) {

            @Override
            public void onFailure() {

            }

            @Override
            public void onResult(Protocol.ConfirmRequest request, Protocol.ErrorPacket responsePacket) {

            }

            @Override
            public void onDataResult(Protocol.ConfirmRequest request, Protocol.ConfirmResponse response) {

            }
        }).name();
        // Logs only the name() of the value the send call returned.
        ActivityStack.log('i', "MMessage", "send msg confirm ErrorCode-->" + name);
    }

    public String getShowUri() {

        // Only outgoing messages may use the local file. RECEIVE and any other direction,
        // including WAIT_FOR_SEND, always return remotePath, which may be null.
        switch (direction) {
            case Direction.SEND:
                if (isLoacPicExist()) {
                    return ImageDownloader.Scheme.FILE.wrap(localPath);
                }
                return remotePath;
            case Direction.RECEIVE:
                return remotePath;
            default:
                return remotePath;
        }
    }

    /**
     * False when localPath is null or empty, when it names a directory, or when checking it
     * throws.
     */
    public boolean isLoacPicExist() {
        boolean isExist = false;
        try {
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                isExist = file.exists() && file.isFile();
            }
        }
        catch (Exception e) {
            // The exception is printed, and the file is reported as missing.
            e.printStackTrace();
        }

        return isExist;
    }

    /**
     * 根据消息的session id是否等于目标session id以及messageType是否对应礼物消息来触发礼物动画播放
     * <pre>
     *      1.sessionId为目标sessionId(私聊或者群聊中的sessionId)
     *      2.extraModel不为null
     *      3.messageType为5(礼物消息)
     *      4.direction为1(接收)
     * </pre>
     *
     * @param targetSessionId 目标sessionId(私聊或者群聊中的sessionId)
     * @return 是否进行礼物动画播放
     */
    public boolean shouldPlayGiftAnim(String targetSessionId) {
        // A null targetSessionId never matches, because sessionId.equals(null) is false.
        return sessionId != null && sessionId.equals(targetSessionId) && getExtraModel() != null && getMessageType() == MessageType.GIFT && getDirection() == Direction.RECEIVE;

    }

    /**
     * Getters read any direction other than SEND as incoming: getUserId does, and getShowUri falls
     * to its default branch.
     */
    public static class Direction {
        public static final int SEND = 0;
        public static final int RECEIVE = 1;

        public static final int WAIT_FOR_SEND = 2;
    }

    /**
     * Only USER is tested in this file, by isGroupMsgByGroupType.
     */
    public static class GroupType {

        public static final int GROUP = 1;
        public static final int NONE = 0;
        public static final int USER = 2;
        public static final int CARTOON = 3;

    }

    /**
     * 消息来源
     */
    public static class FromType {

        /**
         * USER (1) is the fromType that the shorter factory overloads pass in.
         */
        public static final int USER = 1;
        public static final int SYSTEM = 2;
    }

    /**
     * The read and send codes overlap: 0 is both UNREAD and UNPLAYED, and 1 is READ, PLAYED and
     * SENDING. A value is therefore read by which field holds it.
     */
    public static class Status {

        public static final int UNREAD = 0;

        public static final int READ = 1;

        public static final int UNPLAYED = 0;

        public static final int PLAYED = 1;

        public static final int SENDING = 1;

        public static final int SEND_NONE = 2;

        public static final int SEND_FAILED = 3;

        public static final int RECEIVED = 4;
    }

    public static class Flag {
        public static final int FLAG = 1;
    }

    /**
     * GIFT (5) is the only type with a server code besides TEXT and SYSTEM. CUSTOM sits at 5000,
     * apart from the small codes, and INVALID (-1) is returned for unmapped server codes.
     */
    public static class MessageType {

        public static final int INVALID = -1;

        public static final int TEXT = 1;
        public static final int SYSTEM = 2;
        public static final int VOICE = 3;

        /**
         * 图片
         */
        public static final int PICTURE = 4;

        /**
         * 礼物消息
         */
        public static final int GIFT = 5;
        public static final int CARTOON = 6;

        public static final int CUSTOM = 5000;
    }
}
