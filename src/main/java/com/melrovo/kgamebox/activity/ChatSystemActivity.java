/*
 * Shows the system notice conversation as a read-only chat on top of BaseChatActivity. The session
 * id and target are both "system", and the chat type is 2. The input panel is hidden, and remote
 * loading is switched off: hasMoreRemote starts false and loadRemoteMessages does nothing. Every
 * load-more reads a page from the local database, and notification id 11 is active while the
 * screen is resumed.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseChatAdapter;
import com.melrovo.kgamebox.adapter.TextMessageAdapter;
import com.melrovo.kgamebox.chat.ChatInputBar;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.widget.ChatAudioRecord;
import com.melrovo.kgamebox.widget.PullToLoadListView;

import java.util.ArrayList;

public class ChatSystemActivity extends BaseChatActivity {

    public static Intent intentForSystem(Context context) {
        Intent intent = new Intent(context, ChatSystemActivity.class);
        // The "imMode" value 5 is the only extra. The system chat needs no target data.
        intent.putExtra("imMode", 5);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_chat;
    }

    @Override
    protected boolean initExtras() {
        return super.initExtras();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.systemIM);
    }

    @Override
    protected void initData() {
        // The list is created and remote loading is turned off before super.initData runs, so the
        // base setup starts with both already in place.
        messages = new ArrayList<>();
        hasMoreRemote = false;
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The panel built by super.initViews is hidden at once, so the user cannot type into this
        // conversation.
        inputPanel.hidePanel();
        findViewById(R.id.present_btn).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fixed notification id 11 is registered as active and its pending notification is cleared
        // on resume. onStop unregisters it before calling super.
        NotificationUtil.getInstance().addActiveNotification(
                11
        );
        NotificationUtil.getInstance().clearNotification(11);
    }

    @Override
    protected void onStop() {
        NotificationUtil.getInstance().removeActiveNotification(11);
        super.onStop();
    }

    @Override
    protected void loadMoreRemote() {
        // Every pull-to-load reads the next page from the local database on the database thread.
        // The server is never asked.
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
    protected void initMessageList() {
        unreadBubble = (Button) findViewById(R.id.btn_un_read_msg_bubble);
        inputPanel = new ChatInputBar(findViewById(R.id.im_toolbar), this);
        loadListView = (PullToLoadListView) findViewById(R.id.list);
        messageListView = (ListView) loadListView.getRefreshableView();
        audioRecord = (ChatAudioRecord) findViewById(R.id.chat_volume);
    }

    @Override
    protected String getTargetName() {
        return "system";
    }

    @Override
    protected String getSessionId() {
        return "system";
    }

    @Override
    protected int getChatType() {
        return 2;
    }

    @Override
    protected BaseChatAdapter createAdapter() {
        // The adapter shares the list that initData created.
        return new TextMessageAdapter(messages, this, this);
    }

    @Override
    protected MMessage createFileMessage(String filePath) {
        // Like the group chat builders, but these pass 1 where the group chat passes 2, with the
        // fixed system session and target.
        return MMessage.createSenderMsg(null, 1, 1, 1, getSessionId(), MMessage.getMyId(),
                getTargetName(), filePath, getChatType());
    }

    @Override
    protected MMessage createMessage() {
        return MMessage.createSenderMsg(null, 3, 1, 1, getSessionId(), MMessage.getMyId(), getTargetName(),
                getString(R.string.IMVoice), getChatType());
    }

    @Override
    protected MMessage createImageMessage(String filePath) {
        return MMessage.createSenderMsg(null, 4, 1, 1, getSessionId(), MMessage.getMyId(),
                getTargetName(), "[图片]", getChatType());
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewSystemChat);
    }

    @Override
    protected void onSendFailed(MMessage message, Protocol.ErrorPacket errorPacket) {
        super.onSendFailed(message, errorPacket);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemAction(View view, int action, BaseModel item) {
        super.onItemAction(view, action, item);
        switch (action) {
            case 0:
                // Action 0 opens the current user's own profile, taken from MApplication's user
                // info.
                startActivity(PersonHomeActivity.intentForDetail(this, MApplication.getUserInfo().getUser()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNotify(BaseNotify notification) {
        super.onNotify(notification);
    }


}
