/*
 * Runs a one-to-one chat on top of BaseChatActivity by supplying the hooks it calls: the peer read
 * from the intent, the layout views, the session id and the outgoing messages. initExtras must
 * succeed before setupActionBar and createAdapter run, since both dereference the peer. Paging
 * back through history goes to loadLocalMessages on DatabaseManager2 rather than to the server.
 * The peer's user id, cast to int, serves as the notification id: it is marked active while the
 * screen is resumed and released in onStop.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseChatAdapter;
import com.melrovo.kgamebox.adapter.ChatMessageAdapter;
import com.melrovo.kgamebox.chat.ChatInputBar;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.library.RoomSearchHelper;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.widget.ChatAudioRecord;
import com.melrovo.kgamebox.widget.PullToLoadListView;

import java.util.ArrayList;

/**
 * The private chat with one user: the history kept on this device, and text, voice and picture
 * messages sent through the IM server.
 */
public class ChatUserActivity extends BaseChatActivity {
    /** Conversation type of a private chat. */
    private static final int SINGLE_CHAT = 1;

    private UserBasicInfoRes user;
    private RoomSearchHelper roomSearchHelper;

    /**
     * The user travels as a Serializable extra, which initExtras reads back under the same "user"
     * key.
     */
    public static Intent createIntent(Context context, UserBasicInfoRes user) {
        return new Intent(context, ChatUserActivity.class).putExtra("user", user).putExtra("imMode", 4);
    }

    @Override
    protected boolean initExtras() {
        if (!super.initExtras()) {
            return false;
        }
        user = (UserBasicInfoRes) extras.getSerializable("user");
        // Without a peer, every later hook (title, session id, adapter) would dereference null, so
        // the screen closes and reports failure to the base class.
        if (user == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_chat;
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(user.getNickName());
    }

    @Override
    protected void initData() {
        // Both fields are set before super.initData runs, so the base setup starts from an empty
        // list with remote paging already off.
        messages = new ArrayList<>();
        // The IM server keeps no history of private chats: only this device's messages page.
        hasMoreRemote = false;
        super.initData();
        roomSearchHelper = new RoomSearchHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // roomSearchHelper is created only in initData, so it can still be null here.
        if (roomSearchHelper != null) {
            roomSearchHelper.release();
        }
    }

    @Override
    public void onItemAction(View view, int action, BaseModel item) {
        super.onItemAction(view, action, item);
        // Action 9 is the one this screen adds on top of the base handling: the item goes to
        // ChatGroupActivity.joinInvitedRoom together with the helper made in initData.
        if (action == 9) {
            ChatGroupActivity.joinInvitedRoom(this, roomSearchHelper, item);
        }
    }

    @Override
    protected void initMessageList() {
        unreadBubble = (Button) findViewById(R.id.btn_un_read_msg_bubble);
        inputPanel = new ChatInputBar(findViewById(R.id.im_toolbar), this);
        loadListView = (PullToLoadListView) findViewById(R.id.list);
        messageListView = loadListView.getRefreshableView();
        audioRecord = (ChatAudioRecord) findViewById(R.id.chat_volume);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A private chat's notification id is the peer's user id (see NotificationModel).
        NotificationUtil.getInstance().addActiveNotification((int) user.getUserId());
        NotificationUtil.getInstance().clearNotification((int) user.getUserId());
    }

    @Override
    protected void onStop() {
        // Pairs with the add in onResume, so the peer's id is marked active only while the chat is
        // in the foreground.
        NotificationUtil.getInstance().removeActiveNotification((int) user.getUserId());
        super.onStop();
    }

    @Override
    protected void loadMoreRemote() {
        // With no server history, a pull for older messages is served by loadLocalMessages(true),
        // handed to DatabaseManager2.run.
        DatabaseManager2.run(new Runnable() {
            @Override
            public void run() {
                loadLocalMessages(true);
            }
        }, true);
    }

    @Override
    protected void loadRemoteMessages(boolean fromUI) {
    }

    @Override
    protected String getTargetName() {
        // The peer's numeric id as text is both the message target and the input to the session
        // id; for example, user id 42 gives target "42".
        return String.valueOf(user.getUserId());
    }

    @Override
    protected String getSessionId() {
        // Built from the peer id and the private chat type, so each peer gets the session id
        // MConversation.createId forms for that pair.
        return MConversation.createId(getTargetName(), SINGLE_CHAT);
    }

    @Override
    protected int getChatType() {
        return SINGLE_CHAT;
    }

    @Override
    protected BaseChatAdapter createAdapter() {
        return new ChatMessageAdapter(messages, user, this, this);
    }

    @Override
    protected MMessage createFileMessage(String filePath) {
        // The three builders differ in the second argument (1 here, 3 in createMessage, 4 for
        // images) and in the content: this one carries the file path, the others a localized
        // placeholder string.
        return MMessage.createSenderMsg(null, 1, 1, SINGLE_CHAT, getSessionId(), MMessage.getMyId(),
                getTargetName(), filePath, getChatType());
    }

    @Override
    protected MMessage createMessage() {
        return MMessage.createSenderMsg(null, 3, 1, SINGLE_CHAT, getSessionId(), MMessage.getMyId(),
                getTargetName(), getString(R.string.IMVoice), getChatType());
    }

    @Override
    protected MMessage createImageMessage(String filePath) {
        return MMessage.createSenderMsg(null, 4, 1, SINGLE_CHAT, getSessionId(), MMessage.getMyId(),
                getTargetName(), getString(R.string.IMPic), getChatType());
    }

    @Override
    protected String getPageName() {
        return "ChatUserActivity";
    }
}
