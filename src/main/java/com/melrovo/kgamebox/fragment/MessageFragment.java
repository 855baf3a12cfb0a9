/*
 * Fills the messages list from the database: the system and guild-apply conversations become list
 * headers and the rest go through ConversationAdapter. Everything is reread in loadConversations
 * after each database change or offline guild notification. The fragment stays registered from
 * onCreate to onDestroy, which is longer than its views exist, so the callbacks check for the list
 * view first. A click gets its item through the list itself, then picks the screen by session id
 * and after that by conversation type.
 */
package com.melrovo.kgamebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.ChatGroupActivity;
import com.melrovo.kgamebox.activity.ChatSystemActivity;
import com.melrovo.kgamebox.activity.ChatUserActivity;
import com.melrovo.kgamebox.activity.FragmentContainerActivity;
import com.melrovo.kgamebox.activity.GuildApplyActivity;
import com.melrovo.kgamebox.activity.GuildListActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.adapter.ConversationAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.FriendListTab;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.model.notify.FriendRequestNotify;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.IntentExtras;
import com.melrovo.kgamebox.widget.BadgeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The messages tab: the system messages and the guild applications on top, when there are any,
 * then the private and guild chats stored on this device, newest first. The list is read again
 * whenever the database changes or offline guild messages arrive. A tap opens the conversation
 * where its kind is shown; the tool bar opens the friends list and the guild list. A friend request
 * that arrives offers its sender's home.
 */
public class MessageFragment extends BaseTabFragment implements DbChangeListener, AdapterView.OnItemClickListener {

    /**
     * Given to the adapter in initViews, then only cleared and refilled in place, with
     * notifyDataSetChanged after each refill.
     */
    private final List<MConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private ListView listView;
    /**
     * Inflated once and reused as list headers; showSpecialRow removes them and adds them again on
     * each reload.
     */
    private View systemRow;
    private View guildApplyRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, which is why onDbModelChanged and onNotify check
        // listView first; removed again in onDestroy.
        NotificationDispatcher.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initToolbar() {
        toolbar.setTitle(R.string.view_message_fragment);
        toolbar.inflateMenu(R.menu.menu_message);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list_conversation);
        systemRow = View.inflate(activity, R.layout.item_conversation, null);
        guildApplyRow = View.inflate(activity, R.layout.item_conversation, null);
        adapter = new ConversationAdapter(activity, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Must come after listView and adapter are set above, since it fills both the headers and
        // the adapter's list.
        loadConversations();
    }

    private void loadConversations() {
        // The callable can return only one list, so the two special conversations are written into
        // this array and read after callListBlocking returns.
        final MConversation[] special = new MConversation[2];
        List<MConversation> stored = DatabaseManager2.callListBlocking(new Callable<List<MConversation>>() {
            @Override
            public List<MConversation> call() {
                DatabaseManager2 db = DatabaseManager2.getInstance();
                special[0] = db.getConversation(MConversation.SpecialConversationIds.SYSTEM_ID);
                special[1] = db.getConversation(MConversation.SpecialConversationIds.GUILD_APPLY_ID);
                return db.getConversations();
            }
        });
        showSpecialRow(systemRow, special[0], R.string.systemIM);
        showSpecialRow(guildApplyRow, special[1], R.string.guildApplyTitle);
        conversations.clear();
        // A null result leaves the list empty rather than keeping the old rows.
        if (stored != null) {
            conversations.addAll(stored);
        }
        adapter.notifyDataSetChanged();
    }

    /** The row of a conversation the adapter does not show, as a list header carrying it. */
    private void showSpecialRow(View row, MConversation conversation, int titleId) {
        // Removing first stops a reload from adding the same header twice; with no conversation,
        // the row stays removed. The system row is handled before the guild-apply row, so it ends
        // up above it.
        listView.removeHeaderView(row);
        if (conversation == null) {
            return;
        }
        ((TextView) row.findViewById(R.id.item_msg_contact)).setText(titleId);
        ((TextView) row.findViewById(R.id.item_msg_content)).setText(conversation.getLastContent());
        ((TextView) row.findViewById(R.id.item_msg_time)).setText(conversation.getDisplayLastDate());
        BadgeUtils.setBadge(conversation.getUnreadCount(), (TextView) row.findViewById(R.id.item_msg_unread_num));
        // The conversation is the header's data object and the row is selectable, so onItemClick
        // gets it back through getItemAtPosition.
        listView.addHeaderView(row, conversation, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asking the parent rather than the adapter counts positions across the headers, so header
        // rows and adapter rows resolve the same way.
        Object item = parent.getItemAtPosition(position);
        // Anything that is not a conversation, such as null, is ignored.
        if (!(item instanceof MConversation)) {
            return;
        }
        MConversation conversation = (MConversation) item;
        String sessionId = conversation.getSessionId();
        Intent intent;
        // The special session ids are checked first; of the rest, type 3 opens a guild chat and
        // any other type opens a private chat.
        if (MConversation.SpecialConversationIds.SYSTEM_ID.equals(sessionId)) {
            intent = ChatSystemActivity.intentForSystem(activity);
        } else if (MConversation.SpecialConversationIds.GUILD_APPLY_ID.equals(sessionId)) {
            intent = new Intent(activity, GuildApplyActivity.class).putExtra(IntentExtras.juziConversationExtra, conversation);
        } else if (conversation.getConversationType() == 3) {
            GuildBasicInfoRes guild = conversation.getGuildBasic();
            // Without stored guild info, a bare GuildBasicInfoRes is built from the id parsed from
            // the conversation.
            intent = ChatGroupActivity.intentForGuild(activity, guild != null ? guild : new GuildBasicInfoRes(conversation.parseIdLong()));
        } else {
            UserBasicInfoRes user = conversation.getUserBasic();
            // Likewise, without stored user info, a bare UserBasicInfoRes built from the user id
            // is used.
            intent = ChatUserActivity.createIntent(activity, user != null ? user : new UserBasicInfoRes(conversation.getUserId()));
        }
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_message_friends:
                startActivity(FragmentContainerActivity.createIntent(activity, FriendListTab.FRIENDS_LIST, null));
                return true;
            case R.id.menu_message_guilds:
                startActivity(new Intent(activity, GuildListActivity.class));
                return true;
            default:
                // Any other menu item goes to the base class.
                return super.onMenuItemClick(item);
        }
    }

    @Override
    public void onDbModelChanged(DBModelChange change) {
        if (listView != null) {
            loadConversations();
        }
    }

    @Override
    public void onNotify(BaseNotify notify) {
        // The guild offline reload needs the list view and the dialog needs a live activity, so
        // each is skipped when its condition is not met.
        if (notify.getNotifyType() == BaseNotify.NotifyType.GUILD_OFFLINE_MSG && listView != null) {
            loadConversations();
        } else if (notify.getNotifyType() == BaseNotify.NotifyType.FRIEND_REQUEST && activity != null && !activity.isFinishing()) {
            // a friend request: its sender's home, where adding him back makes the two friends
            final long from = ((FriendRequestNotify) notify).getRequestedFrom();
            // Only onConfirm is given an action here.
            activity.showTwoButtonDialog(0, null, getString(R.string.friendRequestFormat, from), "查看", "忽略",
                    new ConfirmDialogListener() {
                        @Override
                        public void onConfirm(int requestCode) {
                            startActivity(PersonHomeActivity.intentForUserId(activity, from));
                        }
                    });
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_message_fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the dispatcher stops calling this fragment once
        // it is destroyed.
        NotificationDispatcher.getInstance().removeListener(this);
    }
}
