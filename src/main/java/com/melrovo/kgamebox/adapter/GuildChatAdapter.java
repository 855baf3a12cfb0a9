/*
 * Renders guild chat messages through the hooks of ChatMessageAdapter2, adding each sender's
 * nickname, avatar and popularity level. Two caches keyed by user id feed the rows: guildUsers
 * holds GuildUserInfo from GameApi.getGuildUser, and userInfos holds UserBasicInfoRes read from or
 * written to the local database. bindAvatar requests missing guild info. On success that info is
 * cached, refreshUserInfo updates and stores the basic info, and a delayed refresh rebinds the
 * rows so they find the cached data.
 */
package com.melrovo.kgamebox.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildUserInfo;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildUserNetRes;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.PopularityLevelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GuildChatAdapter extends ChatMessageAdapter2 {

    /**
     * Guild member info per user id, filled only by successful loadGuildUser responses and read
     * for popularity levels and long-click models.
     */
    private Map<Long, GuildUserInfo> guildUsers = new HashMap<>();
    /**
     * Nickname and avatar info per user id, filled from the database on first bind or updated from
     * guild responses.
     */
    private Map<Long, UserBasicInfoRes> userInfos = new HashMap<>();
    private long guildId;

    public GuildChatAdapter(List<MMessage> initialMessages, BaseChatActivity chatActivity, long guildId, ItemActionListener actionListener) {
        super(initialMessages, chatActivity, actionListener);
        this.guildId = guildId;
    }

    /**
     * Returns the live map rather than a copy, so callers see later entries and the adapter sees
     * any change they make.
     */
    public Map<Long,GuildUserInfo> initPlayer(){
        return guildUsers;
    }

    @Override
    protected int getContentViewType(MMessage message) {
        int type = message.getMessageType();
        switch (type) {
            default:
                return getUnknownViewType(message);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    protected View createContentView(int type) {
        return getItemView(type);
    }

    @Override
    protected void bindBubble(BaseChatAdapter.ChatViewHolder holder, MMessage message, View item, int type) {
        // For every message type except 2, the user info views are looked up and shown.
        // bindContent and bindAvatar write to nickName and popularityView, which are assigned only
        // here.
        if (message.getMessageType() != 2) {
            ChatViewHolder viewHolder = (ChatViewHolder)holder;
            viewHolder.userInfoGroup = (ViewGroup) item.findViewById(R.id.chat_group_user_info);
            viewHolder.nickName = (TextView) item.findViewById(R.id.chat_user_nick_name);
            viewHolder.popularityView = (PopularityLevelView) item.findViewById(R.id.popularity_level_view);
            viewHolder.userInfoGroup.setVisibility(View.VISIBLE);

            viewHolder.popularityView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindExtra(BaseChatAdapter.ChatViewHolder holder, MMessage message, View item, int type) {
        switch (message.getMessageType()) {
            default:
                break;
        }
    }

    @Override
    protected BaseChatAdapter.ChatViewHolder createViewHolder() {
        return new ChatViewHolder();
    }


    private void loadGuildUser(final long userId) {
        GameApi.getGuildUser(guildId, userId, new ResponseCallback<GuildUserNetRes>() {
            @Override
            public Class<GuildUserNetRes> getModelClass() {
                return GuildUserNetRes.class;
            }

            @Override
            protected void onSuccess(GuildUserNetRes response) {
                if (response != null && response.getUser() != null) {
                    guildUsers.put(userId, response.getUser());
                    refreshUserInfo(response.getUser());
                    // The 500 ms delayed refresh lets rows rebind with the cached level and the
                    // updated name. Errors are dropped and leave the entry missing, so a later
                    // bind asks again.
                    sendRefreshDelayed(500L);
                }
            }

            @Override
            protected void onError(ErrorResponse errorRes, Throwable error) {}
        });
    }

    private void refreshUserInfo(GuildUserInfo basicInfo) {
        UserBasicInfoRes chatInfo = userInfos.get(basicInfo.getUserId());
        if (chatInfo == null) {
            chatInfo = new UserBasicInfoRes();
            userInfos.put(basicInfo.getUserId(), chatInfo);
        }

        // This compares the server values null-safely, so a missing user name or thumbnail is
        // treated as a value. A freshly created entry is always written.
        boolean matchBasicInfo = chatInfo.getNickName() != null && chatInfo.getHeaderThumb() != null &&
                TextUtils.equals(basicInfo.getUserName(), chatInfo.getNickName()) &&
                TextUtils.equals(basicInfo.getHeaderThumb(), chatInfo.getHeaderThumb());
        if (!matchBasicInfo) {
            ActivityStack.log('w', TAG, "user info changed-->" + basicInfo.getUserId());
            // The cached entry is updated in place, so rows that read userInfos pick up the new
            // name and thumbnail on their next bind.
            chatInfo.setHeaderThumb(basicInfo.getHeaderThumb());
            chatInfo.setNickName(basicInfo.getUserName());
            final UserBasicInfoRes finalChatInfo = chatInfo;
            // The database write runs on the database thread, and the cache already holds the new
            // values before that write finishes.
            DatabaseManager2.runOnDbThread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager2.initDefaultDbName().insertUserBasicInfo(finalChatInfo);
                }
            });
        }

    }

    private UserBasicInfoRes loadBasicInfo(final long userId) {
        // The memory cache is checked first, and only on a miss is the database read, blocking the
        // caller until the database thread returns. A null result is not cached, so the next bind
        // for that user reads the database again.
        UserBasicInfoRes userInfo = userInfos.get(userId);
        if (userInfo == null) {
            userInfo = DatabaseManager2.callBlocking(new Callable<UserBasicInfoRes>() {
                @Override
                public UserBasicInfoRes call() throws Exception {
                    return DatabaseManager2.initDefaultDbName().getUserBasicInfo(userId);
                }
            });
            if (userInfo != null) {
                userInfos.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    @Override
    protected void bindContent(MMessage message, final BaseChatAdapter.ChatViewHolder holder, int type, View item) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        UserBasicInfoRes userInfo = loadBasicInfo(message.getUserId());
        // Without basic info the name and avatar are cleared, so a recycled row keeps nothing from
        // its previous sender.
        if (userInfo != null) {
            viewHolder.nickName.setText(userInfo.getNickName());
            ImageLoader.getInstance().displayImage(userInfo.getHeaderThumb(), viewHolder.headerImage, ImageLoaderUtil.getDefaultAvatarOptions(userInfo.getGender()));
        } else {
            viewHolder.nickName.setText("");
            viewHolder.headerImage.setImageDrawable(null);
        }
    }

    @Override
    protected void bindAvatar(MMessage message, BaseChatAdapter.ChatViewHolder holder, int type, View item) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        long userId = message.getUserId();
        GuildUserInfo userInfo = guildUsers.get(userId);
        // While guild info is missing, level 0 is shown and a request is sent. No pending request
        // is recorded, so every bind for that user before the response arrives sends another one.
        if (userInfo == null) {
            loadGuildUser(userId);
            viewHolder.popularityView.setPopularityLevel(0);
        } else {
            viewHolder.popularityView.setPopularityLevel(userInfo.getPopularityLevel());
        }
    }

    @Override
    protected void bindSender(MMessage message, BaseChatAdapter.ChatViewHolder holder, int type, View item) {
        switch (message.getMessageType()) {
            default:
                bindUnsupported(message, holder, type, item);
                break;
        }

    }


    /**
     * Adds the guild-specific views to the base item holder and turns a long press on the avatar
     * into an item action.
     */
    private class ChatViewHolder extends ItemViewHolder implements View.OnLongClickListener {
        ViewGroup userInfoGroup;
        TextView nickName;
        PopularityLevelView popularityView;

        @Override
        protected UserBasicInfoRes getSenderInfo() {
            return null;
        }

        @Override
        protected void setupContent() {
            if (headerImage != null) {
                headerImage.setOnLongClickListener(this);
            }
        }

        @Override
        protected BaseModel getModel() {
            // message.getFrom() is parsed with Long.decode, which accepts decimal, 0x-prefixed hex
            // or leading-zero octal text and throws NumberFormatException otherwise. An id that
            // has not been loaded yet yields null.
            return guildUsers.get(Long.decode(message.getFrom()));
        }

        @Override
        protected void onItemClick(View item) {

        }

        @Override
        public boolean onLongClick(View v) {
            boolean handled = false;
            if (v == headerImage) {
                // Code 13 goes to the action listener with the sender's GuildUserInfo, which stays
                // null until loadGuildUser has stored it.
                actionListener.onItemAction(v, 13, getModel());
                handled = true;
            }
            return handled;
        }
    }
}
