/*
 * Routes reliable server pushes into the app. dispatch picks a handler by the packet's module id
 * and then its command id, and decodes the ChatPacket body into the matching protobuf. It converts
 * the result with ModelMapper or ChatMessageParser, then updates the database, posts through
 * NotificationDispatcher or EventBus, or shows a system notification. sendReceipt acknowledges a
 * reliable packet by sending an empty packet that carries the same sequence and session ids.
 * Database writes queued with DatabaseManager2.runOnDbThread may finish after dispatch returns,
 * and module or command ids that match no case are ignored silently.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.im.event.ConnectEvent;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.manager.SocketManager;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.model.Balance;
import com.melrovo.kgamebox.model.GuildApplyModel;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.NotificationModel;
import com.melrovo.kgamebox.model.notify.BalanceChangeNotify;
import com.melrovo.kgamebox.model.notify.FriendRequestNotify;
import com.melrovo.kgamebox.model.notify.FriendUserChangeNotify;
import com.melrovo.kgamebox.model.notify.LogoutNotification;
import com.melrovo.kgamebox.model.notify.OffSiteLogin;
import com.melrovo.kgamebox.model.notify.OfflineGuildMsgNoti;
import com.melrovo.kgamebox.model.notify.QualifyRematchNotify;
import com.melrovo.kgamebox.model.notify.WerewolfSignal;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;
import java.util.Locale;

/**
 * description: 处理{@link Protocol.ImPacket}
 *
 */
public class HeaderDispatcher {

    private static final String TAG = "HeaderParser";

    /**
     * 收到可靠包的回执
     *
     * @param request 请求
     */
    public static void sendReceipt(Protocol.ConfirmRequest request) {
        // Only positive sequence ids are acknowledged; for zero or a negative value no receipt is
        // sent at all.
        long seqId = request.getSeqId();
        if (seqId > 0) {
            String sessionId = request.getSessionId();
            EmptyMessageCodec emptyMessageCodec = new EmptyMessageCodec(100, 101, seqId, sessionId);
            // The receipt body is empty; the codec carries the sequence id and session id, so
            // those values are what link the receipt to the original packet.
            Protocol.ImPacket sendPacket = emptyMessageCodec.encode(emptyMessageCodec.getType(), ByteString.EMPTY);
            SocketManager.getInstance().send(sendPacket, null, null);
        }
    }

    /**
     * 处理本次可靠包中的消息,分发收到的消息
     *
     * @param request 请求
     * @throws InvalidProtocolBufferException 异常
     */
    public static void dispatch(Protocol.ConfirmRequest request, Protocol.ChatPacket chatPacket) throws InvalidProtocolBufferException {
        // The module id selects the outer case and the command id the inner one; for example,
        // module 800 with command 105 takes the chat path that builds the message with chat type
        // 3. Every parseFrom below can throw InvalidProtocolBufferException, which propagates to
        // the caller of dispatch.
        int cmd = request.getModuleId();
        int subCmd = request.getCmdId();
        switch (cmd) {
            case 900:// social module 社交
                switch (subCmd) {
                    // 增加好友
                    case 100:
                        final FriendUserChangeNotify addFriendNotify = ModelMapper.toFriendUserChangeNotify(Protocol.FriendUserInfoMessage.parseFrom(chatPacket.getBody()));
                        addFriendNotify.setCid(subCmd);
                        // The friend is written to the database before observers are notified, and
                        // runOnDbThread keeps that order, so listeners can read the saved row.
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().saveFriend(addFriendNotify.getUserBasic());
                                NotificationDispatcher.postNotify(addFriendNotify);
                            }
                        });
                        break;
                    // 删除好友
                    case 101:
                        // Deletion carries only a user id, so the relation is removed by that id,
                        // and observers are told only after the removal has run on the database
                        // thread.
                        final FriendUserChangeNotify deleteFriendNotify = ModelMapper.toFriendUserChangeNotify(Protocol.FriendUserIdMessage.parseFrom(chatPacket.getBody()));
                        deleteFriendNotify.setCid(subCmd);
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().deleteUserRelation(deleteFriendNotify.getUserId());
                                NotificationDispatcher.postNotify(deleteFriendNotify);
                            }
                        });
                        break;
                    case 102:
                        // An update reuses insertUserBasicInfo to write the new basic info before
                        // observers are notified, in the same queued order as the add case.
                        final FriendUserChangeNotify updateFriendNotify = ModelMapper.toFriendUserChangeNotify(Protocol.FriendUserUpdateMessage.parseFrom(chatPacket.getBody()));
                        updateFriendNotify.setCid(subCmd);
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().insertUserBasicInfo(updateFriendNotify.getUserBasic());
                                NotificationDispatcher.postNotify(updateFriendNotify);
                            }
                        });
                        break;
                    case 103:
                        // The balance is applied to BalanceManager on the calling thread before
                        // the notification is posted, so listeners that read the manager already
                        // see the new value.
                        BalanceChangeNotify balanceChangeNotify = ModelMapper.toBalanceChangeNotify(Protocol.BalanceMessage.parseFrom(chatPacket.getBody()));
                        Balance balance = new Balance();
                        balance.setBalance(balanceChangeNotify.getBalance());
                        BalanceManager.getInstance().updateBalance(balance);
                        NotificationDispatcher.postNotify(balanceChangeNotify);
                        break;
                }
                break;
            case 910:
                switch (subCmd) {
                    case 100:
                        FriendRequestNotify friendRequestNotify = new FriendRequestNotify();
                        Protocol.FriendRequest friendRequest = Protocol.FriendRequest.parseFrom(chatPacket.getBody());
                        if (friendRequest != null) {
                            friendRequestNotify.setRequestedFrom(friendRequest.getRequestedFrom());
                            NotificationDispatcher.postNotify(friendRequestNotify);
                        }
                        break;
                }
                break;
            case 400:// werewolf module
                switch (subCmd) {
                    case 4000:
                        // Command 4000 is a heartbeat and only posts RCV_HEART_BEAT. Every other
                        // werewolf command is forwarded with its body still undecoded and the
                        // command id as cid, so the receiving code parses it.
                        de.greenrobot.event.EventBus.getDefault().post(ConnectStatus.RCV_HEART_BEAT);
                        break;
                    default:
                        WerewolfSignal signal = new WerewolfSignal();
                        signal.setBody(chatPacket.getBody());
                        signal.setCid(subCmd);
                        NotificationDispatcher.postNotify(signal);
                        break;
                }
                break;
            case 300:// system module
                switch (subCmd) {
                    case 101:// 重复登录(异地登录)
                        OffSiteLogin offSiteLogin = ModelMapper.toOffSiteLogin(Protocol.OffSiteLoginMessage.parseFrom(chatPacket.getBody()));
                        long uidConfig = MApplication.getUid();
                        String deviceId = AppUtils.getDeviceId();
                        // Only a notice for this user that names a different device logs this
                        // client out. For example, uid 7 on device "A" receiving a notice for uid
                        // 7 on device "B" posts KICKED_OFF, while a notice naming device "A" or
                        // another uid is only logged.
                        if (uidConfig == offSiteLogin.getUserId() && !offSiteLogin.getDeviceId().equals(deviceId)) {
                            de.greenrobot.event.EventBus.getDefault().post(ConnectEvent.KICKED_OFF);
                            NotificationDispatcher.postNotify(offSiteLogin);
                        } else {
                            LogUtil.warn(TAG, String.format(Locale.getDefault(), "uid 不匹配或 device id 相同uid-->%d,deviceID-->%s\n当前uid-->%d,当前deviceId-->%s", offSiteLogin.getUserId(), offSiteLogin.getDeviceId(), uidConfig, deviceId));
                        }
                        break;
                    case 102:// 主动下线
                        LogoutNotification logoutNotification = ModelMapper.toLogoutNotification(Protocol.LogoutMessage.parseFrom(chatPacket.getBody()));
                        // Only logout type 1 kicks the client off; other types are decoded and
                        // then dropped.
                        switch (logoutNotification.getLogoutType()) {
                            case 1: {
                                de.greenrobot.event.EventBus.getDefault().post(ConnectEvent.KICKED_OFF);
                                NotificationDispatcher.postNotify(logoutNotification);
                                break;
                            }
                        }
                        break;
                }
                break;
            case 200://game room module
                switch (subCmd) {
                    case 100://玩家变化
                        Protocol.GameRoomUserChangeMessage gameRoomUserChange = Protocol.GameRoomUserChangeMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGameRoomUserChange(gameRoomUserChange));
                        break;
                    case 101://准备状态变化
                        Protocol.GameRoomReadyChangeMessage gameRoomReadyChange = Protocol.GameRoomReadyChangeMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGameRoomReadyChange(gameRoomReadyChange));
                        break;
                    case 102: //台位切换变化
                        Protocol.GameRoomSeatSwitchChangeMessage gameRoomSeatSwitchChange = Protocol.GameRoomSeatSwitchChangeMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGameRoomSeatSwitchChange(gameRoomSeatSwitchChange));
                        break;
                    case 106: //房间主持人/密码变化
                        Protocol.GameRoomSettingChangeMessage gameRoomSettingChange = Protocol.GameRoomSettingChangeMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGameRoomSettingChange(gameRoomSettingChange));
                        break;
                    case 104://发送消息
                        Protocol.ChatMessageProto chatMessageProto = Protocol.ChatMessageProto.parseFrom(chatPacket.getBody());
                        // Room chat messages are converted with ChatMessageCodec and stored
                        // through the model's notifyDB insert, not through DatabaseManager2.
                        MMessage message = ChatMessageCodec.fromProto(chatMessageProto);
                        message.notifyDB(DbOperation.INSERT);
                        break;
                }
                break;
            case 500:
                switch (subCmd) {
                    case 100:
                        // Level and experience changes notify through the model's own notifyModel
                        // instead of NotificationDispatcher.
                        ModelMapper.toLevelUpModel(Protocol.LevelUpMessage.parseFrom(chatPacket.getBody())).notifyModel();
                        break;
                    case 101:
                        ModelMapper.toExperienceChangeNotify(Protocol.ExperienceMessage.parseFrom(chatPacket.getBody())).notifyModel();
                        break;
                }
                break;
            case 600:
                switch (subCmd) {
                    case 100:
                        NotificationDispatcher.postNotify(ModelMapper.toAgoraVoiceConditionChange(Protocol.AgoraVoiceMessage.parseFrom(chatPacket.getBody())));
                        break;
                    case 101:
                        NotificationDispatcher.postNotify(ModelMapper.toAgoraBanRoomNotify(Protocol.AgoraBanMessage.parseFrom(chatPacket.getBody()), true));
                        break;
                    case 102:
                        NotificationDispatcher.postNotify(ModelMapper.toAgoraBanRoomNotify(Protocol.AgoraBanMessage.parseFrom(chatPacket.getBody()), false));
                        break;
                }
                break;
            case 700:
                switch (subCmd) {
                    case 100:
                        NotificationDispatcher.postNotify(ModelMapper.toAbnormalQuitNotify(Protocol.AbnormalQuitMessage.parseFrom(chatPacket.getBody())));
                        break;
                }
                break;
            case 800:
                switch (subCmd) {
                    case 100:
                    case 101:
                        // Commands 100 and 101 both build a chat-type 1 message. The check runs
                        // inline before the save is queued, so a message already in the database
                        // does not raise a second notification. Only a received (direction 1),
                        // unread (read status 0) message notifies.
                        final MMessage message = ChatMessageParser.buildMessage(Protocol.ChatMessage.parseFrom(chatPacket.getBody()), 1);
                        DatabaseManager2.runInline(new Runnable() {
                            @Override
                            public void run() {
                                // 数据库中都不存在 方向是接收 未读 则弹出通知
                                if (DatabaseManager2.getInstance().getMessage(message.getMessageId()) == null && message.getDirection() == 1 && message.getReadStatus() == 0) {
                                    NotificationModel notificationModel = NotificationModel.createModelByMessage(message, null);
                                    NotificationUtil.getInstance().showNotification(MApplication.mContext, notificationModel);
                                }
                            }
                        });
                        // The save is queued after the inline check; saving first could store the
                        // message before the check, so the check would find it and skip the
                        // notification.
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().saveMessage(message, false);
                            }
                        });
                        break;
                    case 104: {//系统消息
                        // System messages always notify, with no duplicate or read check, and the
                        // notification is shown without waiting for the queued save.
                        final MMessage systemMessage = ChatMessageParser.buildSystemMessage(Protocol.SystemMessage.parseFrom(chatPacket.getBody()));
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().saveMessage(systemMessage, false);
                            }
                        });
                        NotificationModel notificationModel = NotificationModel.createModelByMessage(systemMessage, null);
                        NotificationUtil.getInstance().showNotification(MApplication.mContext, notificationModel);
                        break;
                    }
                    case 105: {
                        final MMessage message2 = ChatMessageParser.buildMessage(Protocol.ChatMessage.parseFrom(chatPacket.getBody()), 3);
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().saveMessage(message2, false);
                            }
                        });
                        // Unlike commands 100 and 101, this path checks only direction and read
                        // status, not whether the message is already stored, so a redelivered
                        // unread message notifies again.
                        if (message2.getDirection() == 1 && message2.getReadStatus() == 0) {
                            NotificationModel notificationModel = NotificationModel.createModelByMessage(message2, null);
                            NotificationUtil.getInstance().showNotification(MApplication.mContext, notificationModel);
                        }
                        break;
                    }
                    case 107: {//指令
                        Protocol.CommandProto commandProto = Protocol.CommandProto.parseFrom(chatPacket.getBody());
                        final List<Protocol.ChatItemProto> items = commandProto.getItemsList();
                        final int unread = commandProto.getUnread();
                        // An empty item list returns early, so no messages are removed, no
                        // conversation count changes and no notice is posted.
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        final List<MMessage> messages = ChatListCodec.toMessages(items);
                        final MMessage first = messages.get(0);
                        // 首条消息未读时不计入未读数
                        final int unreadDelta = first.getReadStatus() == 0 ? unread - 1 : unread;
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.getInstance().removeMessages(messages, true, true, true);
                                // Both the conversation update and the posted notice are keyed by
                                // the first item's session id.
                                MConversation conversation = DatabaseManager2.getInstance().getConversation(first.getSessionId());
                                if (conversation != null) {
                                    // The delta is added to the stored count; when no conversation
                                    // exists, the count is left alone but the notice below is
                                    // still posted with the same delta.
                                    conversation.setUnreadCount(conversation.getUnreadCount() + unreadDelta);
                                    DatabaseManager2.getInstance().saveConversation(conversation);
                                }
                                final OfflineGuildMsgNoti noti = new OfflineGuildMsgNoti(first.getSessionId());
                                noti.setDesc(true);
                                noti.setMessages(messages);
                                noti.setUnread(unreadDelta);
                                NotificationDispatcher.postNotify(noti);
                            }
                        });
                        break;
                    }
                }
                break;
            case 1100:// qualifying matches
                switch (subCmd) {
                    case 100:
                        NotificationDispatcher.postNotify(ModelMapper.toMatchingInfoNotify(Protocol.MatchSuccessMessage.parseFrom(chatPacket.getBody())));
                        break;
                    case 101:
                        NotificationDispatcher.postNotify(ModelMapper.toQualifyingReadyNotify(Protocol.QualifyReadyMessage.parseFrom(chatPacket.getBody())));
                        break;
                    case 102:
                        NotificationDispatcher.postNotify(new QualifyRematchNotify());
                        break;
                    case 103:
                        NotificationDispatcher.postNotify(ModelMapper.toQualifyRoomInfoResp(Protocol.QualifyRoomInfoMessage.parseFrom(chatPacket.getBody())));
                        break;
                }
                break;
            case 1000:
                switch (subCmd) {
                    case 100: {
                        // A guild application becomes a local type-5000 message with a freshly
                        // generated id and the sender tag "guildApply"; the model gets the same
                        // id, so the two can be matched.
                        String msgId = ToastUtil.generateMsgId();
                        GuildApplyModel guildApplyModel = new GuildApplyModel();
                        Protocol.GuildApply guildApply = Protocol.GuildApply.parseFrom(chatPacket.getBody());
                        guildApplyModel.setHeaderThumb(guildApply.getHeaderThumb());
                        guildApplyModel.setContent(guildApply.getContent());
                        guildApplyModel.setUserId(guildApply.getUserId());
                        guildApplyModel.setMsgId(msgId);
                        // The applicant's user id is used as the session id, so applications from
                        // one user share a conversation.
                        final MMessage message = MMessage.createReceiveMsg(msgId, 5000, 2, 1, "guildApply", String.valueOf(guildApplyModel.getUserId()), MMessage.getMyId(), guildApplyModel.getContent(), 4);
                        message.setExtraModel(guildApplyModel);
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                //插入消息
                                DatabaseManager2.getInstance().saveMessage(message, guildApplyModel, false);
                            }
                        });
                        // The notification is shown at once and does not wait for the queued save
                        // to finish.
                        NotificationModel notificationModel = NotificationModel.createModelByMessage(message, null);
                        NotificationUtil.getInstance().showNotification(MApplication.mContext, notificationModel);

                    }
                    break;
                    case 101: {
                        Protocol.GuildMemberChangeMessage guildMemberChangeNotify = Protocol.GuildMemberChangeMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGuildMemberChangeNotify(guildMemberChangeNotify));
                    }
                    break;

                    case 102:
                        Protocol.GuildDissolveMessage guildDissolveNotify = Protocol.GuildDissolveMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGuildDissolveNotify(guildDissolveNotify));
                        break;
                    case 103:
                        Protocol.GuildMemberTitleMessage guildMemberTitleChangeNotify = Protocol.GuildMemberTitleMessage.parseFrom(chatPacket.getBody());
                        NotificationDispatcher.postNotify(ModelMapper.toGuildMemberTitleChangeNotify(guildMemberTitleChangeNotify));
                        break;
                }
                break;
        }
    }

}
