/*
 * Runs the guild group chat screen on top of BaseChatActivity. The guild comes in through the
 * "mSerializable" extra, and initExtras validates it. From that guild the screen derives the
 * session id, the chat type (3) and the target name. History pages come from the local database
 * first and then from the IM server through IMHelper.sendGroupMessage, which pages with a
 * ChatSyncState cursor. Three event paths feed the shared messages list: offline-message
 * notifications are appended to it, remote history is prepended, and guild-relation database
 * changes show or hide the input panel, retitle the toolbar, or close the screen.
 * refreshGuildSummary must run before each reload because it clears the list and resets the paging
 * flags.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseChatAdapter;
import com.melrovo.kgamebox.adapter.GuildChatAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.chat.ChatInputBar;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.codec.ChatListCodec;
import com.melrovo.kgamebox.im.listener.AbstractResponseHandler;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.library.RoomSearchHelper;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.DBModel;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.GuildUserInfo;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.NotificationModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildSummaryNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.model.notify.OfflineGuildMsgNoti;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.util.SoftInputHelper;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.ChatAudioRecord;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.PullToLoadListView;
import com.melrovo.kgamebox.widget.SlideGiftView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChatGroupActivity extends BaseChatActivity {
    /**
     * This is the paging cursor sent with each remote history request. ensureSyncState rebuilds it
     * whenever the guild changes.
     */
    protected ChatSyncState syncState;
    private RoomSearchHelper roomSearchHelper;
    private GuildBasicInfoRes guildInfo;
    /**
     * refreshGuildSummary caches this value. Offline notifications must match it, and new outgoing
     * messages and the mark-as-read step use it.
     */
    private String sessionId;
    /**
     * This is set before the member dialog opens, so the dialog listener acts on the member that
     * was tapped.
     */
    protected UserBasicInfoRes selectedUser;

    public static Intent intentForGuild(Context context, GuildBasicInfoRes guild) {
        Intent intent = new Intent(context, ChatGroupActivity.class);
        intent.putExtra("mSerializable", guild);
        // The "imMode" value 4 is what this screen passes to the base chat activity.
        intent.putExtra("imMode", 4);
        // REORDER_TO_FRONT brings a running instance forward, so a second guild request arrives
        // through onNewIntent instead of starting a new screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before switchGuild, because initExtras reads getIntent(). The id
        // passed in is the guild still on screen, read before initExtras replaces guildInfo.
        setIntent(intent);
        switchGuild(guildInfo.getGuildId());
    }

    private void switchGuild(long newId) {
        // For example, if guild 7 is showing and the intent carries guild 9, then newId is 7 and
        // guildInfo becomes 9, so the screen reloads. Reopening guild 7 reloads nothing.
        if (initExtras()) {
            if (guildInfo.getGuildId() != newId) {
                // Order matters here. refreshGuildSummary clears the list and resets the flags
                // before loadInitialMessages fetches the new guild's history.
                refreshGuildSummary();
                updateGuildRelation(GuildCache.getGuildRelation(guildInfo.getGuildId()));
                loadInitialMessages();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is resumed, its guild notification id is registered as active and any
        // pending notification with that id is cleared. onStop unregisters it before calling
        // super.
        int notificationId = NotificationModel.createGuildNotificationId(guildInfo.getGuildId());
        NotificationUtil.getInstance().addActiveNotification(notificationId);
        NotificationUtil.getInstance().clearNotification(notificationId);
    }

    @Override
    protected void onStop() {
        NotificationUtil.getInstance().removeActiveNotification(
                NotificationModel.createGuildNotificationId(guildInfo.getGuildId())
        );
        super.onStop();
    }

    private void resetAndReload() {
        // Both flags go back to true, so loading starts over from the local database and then the
        // server.
        hasMoreLocal = true;
        hasMoreRemote = true;
        loadInitialMessages();
    }

    @Override
    protected boolean isLocalLoadEnabled() {
        // Returning false keeps incoming offline messages from being passed to postMessages in
        // onNotify.
        return false;
    }

    @Override
    public void onNotify(BaseNotify notification) {
        super.onNotify(notification);
        switch (notification.getNotifyType()) {
            case GUILD_OFFLINE_MSG:
                OfflineGuildMsgNoti offlineNotification = (OfflineGuildMsgNoti) notification.transform();
                ActivityStack.log('d', logTag, "receive offline msg");
                // A notification for another session is dropped after logging a warning.
                if (!offlineNotification.getSessionId().equals(this.sessionId)){
                    ActivityStack.log('w', logTag, "offline msg session mismatch");
                    return;
                }
                // An unread count larger than the delivered batch means some messages are missing,
                // so the whole list is reloaded. For example, unread 30 with 20 messages triggers
                // a reload, while unread 20 with 20 messages appends the batch.
                if (offlineNotification.getUnread() > offlineNotification.getMessages().size()) {
                    ActivityStack.log('w', logTag, "receive too many messages,reload");
                    resetAndReload();
                } else {
                    List<MMessage> mMessages = offlineNotification.getMessages();
                    if (isLocalLoadEnabled()) {
                        postMessages(mMessages, offlineNotification.isDesc());
                    }
                    // A descending batch is reversed before it is appended at the end. Remote
                    // history is inserted at the front, so the list keeps newer messages last.
                    if (offlineNotification.isDesc()) {
                        Collections.reverse(mMessages);
                    }
                    this.messages.addAll(mMessages);
                    // Marking the conversation read runs on the database thread, not the UI
                    // thread.
                    DatabaseManager2.runOnDbThread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager2.initDefaultDbName().markConversationRead(sessionId);
                        }
                    });
                    scheduleMessage(100);
                }
                break;
        }
    }

    @Override
    public void onDbModelChanged(DBModelChange modelChange) {
        super.onDbModelChanged(modelChange);
        DBModel model = modelChange.getModel();
        if (model != null) {
            switch (model.getDBType()) {
                // Database type 9 is handled as a GuildRelationInfo. Only changes for the current
                // guild count. A DELETE closes the screen; any other change refreshes the input
                // panel and the title.
                case 9:
                    GuildRelationInfo relationInfo = (GuildRelationInfo) model;
                    if (relationInfo.getGuildId() == guildInfo.getGuildId()) {
                        if (modelChange.getStatus() == DbOperation.DELETE) {
                            finish();
                        } else {
                            updateGuildRelation(relationInfo);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_chat;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean b;
        switch (menuItem.getItemId()) {
            // This menu item opens the guild home page. Every other item goes to the base class.
            case R.id.menu_item_guild_home_enter:
                startActivity(GuildHomeActivity.newIntent(this, guildInfo));
                b = true;
                break;
            default:
                b = super.onMenuItemClick(menuItem);
        }
        return b;
    }

    @Override
    protected String getTargetName() {
        // The guild id as text is the target name of every outgoing message built below.
        return String.valueOf(guildInfo.getGuildId());
    }

    @Override
    protected String getSessionId() {
        // This depends on guildInfo, so it can only be called after initExtras has succeeded.
        return MConversation.createId(guildInfo.getGuildId(), getChatType());
    }

    @Override
    protected int getChatType() {
        return 3;
    }

    @Override
    protected void onLocalMessagesExhausted() {
        // This prepares the remote cursor once local history runs out. An empty list sets hasMore
        // to false. Otherwise hasMore is true and lastStamp takes the first qualifying message's
        // modify stamp. If every message has status 3 or 1, lastStamp keeps its previous value,
        // which is 0 on a fresh state.
        ensureSyncState();
        syncState.hasMore = true;
        if (messages != null && messages.size() > 0) {
            // take the stamp of the first message whose send status is neither 3 nor 1
            for (MMessage message : messages) {
                switch (message.getSendStatus()) {
                    case 3:
                    case 1:
                        break;
                    default:
                        syncState.lastStamp = message.getModifyStamp();
                        return;
                }
            }
        } else {
            syncState.hasMore = false;
        }
    }

    /**
     * Lazily created, and created again when the current guild differs from the guildId it was
     * created with.
     */
    private void ensureSyncState() {
        // For example, if the state was built for guild 7 and the screen now shows guild 9, the
        // state is rebuilt with lastStamp 0 and hasMore false. pageSize and uid are captured only
        // at that moment.
        if (syncState == null || syncState.guildId != guildInfo.getGuildId()) {
            syncState = new ChatSyncState();
            syncState.guildId = guildInfo.getGuildId();
            syncState.pageSize = pageSize;
            syncState.uid = MApplication.getUid();
            syncState.lastStamp = 0L;
            syncState.hasMore = false;
        }
    }

    @Override
    protected void loadMoreRemote() {
        // Loading tries the local database first, on the database thread. Only when local history
        // is exhausted does it go to the server. With neither source left, it reports zero
        // messages so the pull-to-load state finishes.
        if (hasMoreLocal) {
            DatabaseManager2.run(new Runnable() {
                @Override
                public void run() {
                    loadLocalMessages(true);
                }
            }, true);
        } else if (hasMoreRemote) {
            loadRemoteMessages(true);
        } else {
            onMessagesLoaded(0, false, true);
        }
    }

    @Override
    protected void onMessagesLoaded(int messageCount, boolean fromDb, boolean fromUI) {
        // A full page read from the database outside a UI request is reported as one less than
        // pageSize. For example, with pageSize 20, 20 rows are reported as 19 and 15 rows as 15.
        // Counts from the server or from UI requests pass through unchanged.
        super.onMessagesLoaded(
                fromDb && !fromUI && messageCount >= pageSize ?
                        pageSize - 1 : messageCount,
                fromDb,
                fromUI);
    }

    @Override
    protected void loadRemoteMessages(final boolean fromUI) {
        ActivityStack.log('d', logTag, "load message from net");
        // The cursor must exist before the request, because the response handler writes to it.
        ensureSyncState();
        final ChatListCodec codec = new ChatListCodec();
        ErrorCode code = IMHelper.getInstance().sendGroupMessage(syncState, codec, new
                AbstractResponseHandler<ChatListCodec, Protocol.ChatListProto>(codec) {
                    @Override
                    public void onDataResult(Protocol.ConfirmRequest confirmRequest, Protocol.ChatListProto dataPacket) {
                        List<Protocol.ChatItemProto> chatItemProtoList = dataPacket.getChatItemList();
                        int count = 0;
                        if (chatItemProtoList != null && chatItemProtoList.size() > 0) {
                            count = chatItemProtoList.size();
                            ActivityStack.log('d', TAG, "net message size-->" + count);
                            // The more-history flag stays true only when the user asked for this
                            // page.
                            syncState.hasMore = fromUI;
                            // The timestamp of the response's last item becomes the cursor for the
                            // next request.
                            syncState.lastStamp = chatItemProtoList.get(count - 1).getTimestamp();
                            List<MMessage> mMessageList = ChatListCodec.toMessages(chatItemProtoList, true);
                            // The response is reversed and then inserted at index 0. For example,
                            // items [c, b, a] become [a, b, c] at the front of the list, in front
                            // of the older content. The hook sees the reversed list first.
                            Collections.reverse(mMessageList);
                            onHistoryLoaded(mMessageList);
                            if (messages != null) {
                                messages.addAll(0, mMessageList);
                            }
                        } else {
                            ActivityStack.log('w', TAG, "no more net message");
                        }
                        // The count is reported whether or not any items came back. An error
                        // packet or a failure reports zero, which ends the load.
                        onMessagesLoaded(count, false, fromUI);
                    }

                    @Override
                    public void onResult(Protocol.ConfirmRequest confirmRequest, Protocol.ErrorPacket errorPacket) {
                        onMessagesLoaded(0, false, fromUI);
                    }

                    @Override
                    public void onFailure() {
                        onMessagesLoaded(0, false, fromUI);
                    }
                });
        // The returned code is only logged. A send that cannot be made reports nothing back
        // through onMessagesLoaded here.
        ActivityStack.log('i', logTag, "send msg code-->" + code.name());
    }

    /**
     * This is a hook that receives each non-empty remote page, already reversed, before it is
     * added to messages. It does nothing here.
     */
    protected void onHistoryLoaded(List<MMessage> mMessageList) {
    }

    @Override
    protected BaseChatAdapter createAdapter() {
        // The adapter wraps this same list, so later additions to messages are what the adapter
        // displays.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return new GuildChatAdapter(messages, this, guildInfo.getGuildId(), this);
    }

    @Override
    protected boolean initExtras() {
        boolean result = false;
        // The result is false if the base extras fail, or if the guild is missing or has a
        // non-positive id; the latter case also shows an error toast.
        if (super.initExtras()) {
            guildInfo = (GuildBasicInfoRes) extras.getSerializable("mSerializable");
            if (guildInfo == null || guildInfo.getGuildId() <= 0) {
                ToastUtil.show("公会信息错误");
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void initData() {
        super.initData();
        // The room search helper lives until onDestroy releases it. The first guild summary is
        // requested at startup.
        roomSearchHelper = new RoomSearchHelper(this);
        refreshGuildSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roomSearchHelper != null) {
            roomSearchHelper.release();
        }
    }

    private void refreshGuildSummary() {
        // The session id is recomputed from the current guild. clear() needs messages to already
        // exist. The flags are reset so the next load starts from the local database.
        sessionId = getSessionId();
        messages.clear();
        loading = false;
        hasMoreLocal = true;
        hasMoreRemote = true;
        GameApi.getOwnGuild(new ResponseCallback<GuildSummaryNetRes>(this) {
            @Override
            protected void onSuccess(GuildSummaryNetRes guildSummaryNetRes) {
                if (guildSummaryNetRes != null && guildSummaryNetRes.getGuild() != null) {
                    // The fetched guild is stored as a relation in GuildCache. Errors are ignored,
                    // so the cached relation simply stays as it was.
                    GuildCache.saveGuildRelation(GuildCache.buildGuildRelation(null, guildSummaryNetRes.getGuild()), false);
                }
            }

            @Override
            public Class<GuildSummaryNetRes> getModelClass() {
                return GuildSummaryNetRes.class;
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        });
    }

    private void updateGuildRelation(GuildRelationInfo relationInfo) {
        if (inputPanel != null) {
            // A title number of 0 or less hides the input panel, so that member cannot type. Any
            // positive title shows it. The title is refreshed in either case.
            if (relationInfo.getTitleNumber() <= 0) {
                inputPanel.hidePanelAnimated();
            } else {
                inputPanel.showPanelAnimated();
            }
        }
        updateTitle(relationInfo);
    }

    @Override
    protected void initMessageList() {
        unreadBubble = (Button) findViewById(R.id.btn_un_read_msg_bubble);
        // ChatInputBar wraps the im_toolbar view. updateGuildRelation and mentionUser rely on this
        // panel.
        inputPanel = new ChatInputBar(findViewById(R.id.im_toolbar), this);
        loadListView = (PullToLoadListView) findViewById(R.id.list);
        messageListView = (ListView) loadListView.getRefreshableView();
        audioRecord = (ChatAudioRecord) findViewById(R.id.chat_volume);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The present button is hidden and the welfare button is shown. The gift animator is then
        // linked to the slide gift view.
        findViewById(R.id.present_btn).setVisibility(View.GONE);
        findViewById(R.id.welfare_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.welfare_btn).setOnClickListener(this);
        giftAnimatorView = (GiftAnimatorView) findViewById(R.id.animator_view);
        SlideGiftView2 giftView = (SlideGiftView2) findViewById(R.id.slide_gift_view);
        giftView.setVisibility(View.VISIBLE);
        giftAnimatorView.setSlideGiftView(giftView);
        // The input panel's starting visibility comes from the cached relation, before any
        // database change arrives.
        updateGuildRelation(GuildCache.loadGuildRelation(guildInfo.getGuildId()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.welfare_btn:
                // The welfare button only opens a one-button notice dialog.
                showConfirmDialog(0, null, "即将上线，敬请期待", "确认", null);
                break;
        }
    }

    @Override
    protected MMessage createFileMessage(String filePath) {
        // This is the file message. Each builder passes its own second argument (1 file, 3 voice,
        // 4 image), the value 2 that this group chat uses, this session and the guild target.
        return MMessage.createSenderMsg(null, 1, 1, 2, sessionId, MMessage.getMyId(), getTargetName(),
                filePath, getChatType());
    }

    @Override
    protected MMessage createMessage() {
        return MMessage.createSenderMsg(null, 3, 1, 2, sessionId, MMessage.getMyId(), getTargetName(),
                getString(R.string.IMVoice), getChatType());
    }

    @Override
    protected MMessage createImageMessage(String filePath) {
        return MMessage.createSenderMsg(null, 4, 1, 2, sessionId, MMessage.getMyId(), getTargetName(),
                getString(R.string.IMPic), getChatType());
    }

    @Override
    public void onItemAction(View view, int action, BaseModel item) {
        super.onItemAction(view, action, item);
        // Actions 0 and 1 open the member menu, action 9 joins a room invitation, and action 13
        // inserts a mention of the member's name.
        switch (action) {
            case 0:
            case 1:
                showMemberOperations((GuildUserInfo) item);
                break;
            case 9:
                joinInvitedRoom(this, roomSearchHelper, item);
                break;
            case 13:
                // mention
                if (item != null) {
                    mentionUser(((GuildUserInfo) item).getUserName());
                }
                break;
        }
    }

    /** A tapped room invitation (action 9), of this chat and of the one-to-one chat. */
    static void joinInvitedRoom(BaseActivity activity, RoomSearchHelper roomSearchHelper, BaseModel item) {
        // While a game room is active, the user is asked to leave it first. An invitation with
        // room number 0, or a stale one, shows an expiry toast instead of joining.
        if (BaseRoomActivity.isActive()) {
            activity.showConfirmDialog(0, null, "请先退出当前的游戏房间", "确定", null);
        } else {
            GameRoomInvite gameInvite = (GameRoomInvite) item;
            if (gameInvite.getRoomNum() == 0 || gameInvite.isStaleDated()) {
                ToastUtil.show("邀请已过期");
            } else {
                roomSearchHelper.joinRoomById(gameInvite.getRoomNum());
            }
        }
    }

    protected String[] getUserOperations(GuildUserInfo user) {
        String[] rawOperations = getResources().getStringArray(R.array.guildUserHeaderOperations);
        ArrayList<String> operations = new ArrayList<>(Arrays.asList(rawOperations));
        int selfTitle = GuildCache.getGuildRelation(guildInfo.getGuildId()).getTitleNumber();
        int targetTitle = user.getTitleNumber();
        // For example, a user with title 1 acting on title 3 keeps the fourth option. Title 2
        // acting on title 2, and title 3 acting on anyone, lose it. The first three options keep
        // their indices, which matches the dialog switch below.
        if (selfTitle == 0 || selfTitle >= targetTitle || selfTitle > 2) {
            // the fourth operation is only offered to titles 1-2 acting on a higher title number
            operations.remove(rawOperations[3]);
        }
        return operations.toArray(new String[operations.size()]);
    }

    private void showMemberOperations(GuildUserInfo user) {
        if (user == null) return;
        // Only id, nickname and header thumb are copied from the member into the basic info used
        // by the menu.
        final UserBasicInfoRes basicInfo = new UserBasicInfoRes(user.getUserId());
        basicInfo.setNickName(user.getUserName());
        basicInfo.setHeaderThumb(user.getHeaderThumb());
        selectedUser = basicInfo;
        String[] operations = getUserOperations(user);
        // Indices 0 to 3 match the operations array: profile page, user card, mention and remove.
        // Index 3 exists only when getUserOperations kept it.
        showListDialog(0, null, operations, true, new ConfirmDialogListener() {
            @Override
            public void onItemSelected(int dialogId, int which) {
                switch (which) {
                    case 0:
                        Intent intent = PersonHomeActivity.intentForBasicInfo(ChatGroupActivity.this, selectedUser);
                        startActivity(intent);
                        break;
                    case 1:
                        showUserCard(selectedUser);
                        break;
                    case 2:
                        // at
                        mentionUser(selectedUser.getNickName());
                        break;
                    case 3:
                        confirmRemoveMember(selectedUser);
                        break;
                }
            }
        });
    }

    private void confirmRemoveMember(final UserBasicInfoRes user) {
        // The guild member-remove string is formatted with the nickname. On confirm, a GUILD_KICK
        // request is sent with the member's userId and the guild id as an extra argument. The
        // success toast appears only when the result flag is true; errors are ignored.
        showTwoButtonDialog(0, null, String.format(getString(R.string.guildMemberRemove), user.getNickName()),
                "是", "否", new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(int dialogId) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.putLong("userId", user.getUserId());
                        ApiClient.subscribeRequest(ApiEndpoint.GUILD_KICK, requestParams, new
                                ResponseCallback<UniversalResponse>(ChatGroupActivity.this) {
                                    @Override
                                    protected void onSuccess(UniversalResponse universalResponse) {
                                        if (universalResponse != null && universalResponse.isResult()) {
                                            ToastUtil.show("移除成功");
                                        }
                                    }

                                    @Override
                                    public Class<UniversalResponse> getModelClass() {
                                        return UniversalResponse.class;
                                    }

                                    @Override
                                    protected void onError(ErrorResponse errorResponse, Throwable throwable) {

                                    }
                                }, guildInfo.getGuildId());
                    }
                });

    }

    private void mentionUser(String userName) {
        EditText editText = inputPanel.getMessageEdit();
        // The mention is added only while the edit box is visible, that is, while the input panel
        // is shown. It appends "@name " with a trailing space, focuses the box and opens the soft
        // keyboard.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.append("@" + userName + " ");
            editText.requestFocus();
            SoftInputHelper.getInstance().showSoftInput(0, editText);
        }
    }

    @Override
    protected void setupActionBar() {
        // The first title comes from the cached relation. updateTitle does nothing when that
        // relation is null.
        updateTitle(GuildCache.getGuildRelation(guildInfo.getGuildId()));
        toolbar.inflateMenu(R.menu.menu_guild_enter_home);
    }

    private void updateTitle(GuildRelationInfo relationInfo) {
        if (toolbar != null && guildInfo != null && relationInfo != null) {
            // The relation's guild basic info replaces guildInfo. Later reads of guildInfo, such
            // as the title and menu intents, therefore use the newer data.
            if (relationInfo.getGuildBasic() != null) {
                guildInfo = relationInfo.getGuildBasic();
            }
            // The title is the guild name followed by its user count in full-width brackets. For
            // example, a guild with 12 users shows the name and then 12.
            toolbar.setTitle(String.format(Locale.getDefault(), "%s（%d）", guildInfo.getGuildName(),
                    relationInfo.getUserCount()));
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildChatActivity);
    }

    /**
     * This is the cursor state for remote group history. ensureSyncState fills in uid, guildId and
     * pageSize. lastStamp and hasMore move with each exhausted local page and each remote page.
     */
    public class ChatSyncState {
        public long uid;
        public long guildId;
        public long lastStamp;
        public boolean hasMore;
        public int pageSize;
    }
}
