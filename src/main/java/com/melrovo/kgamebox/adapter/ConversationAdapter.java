/*
 * Renders conversation rows showing an avatar, contact name, time, an unread badge or dot, and
 * either a saved draft or the last message. Rows read visibleConversations, a copy of the caller's
 * list that is rebuilt on notifyDataSetChanged. Missing guild or user info is fetched in the
 * background. The result is written into the same conversation object, and a redraw is scheduled
 * through refreshHandler. That delayed message ends in handleMessage, which redraws without
 * re-copying. release drops the copy.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.BadgeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter implements MessageHandler {

    private static final String TAG = "ConversationAdapter";

    /**
     * Message code for the delayed redraw; it only needs to be unique within refreshHandler.
     */
    private static final int MSG_REFRESH = 500;
    private static final String DRAFT_PREFIX = "[草稿]";
    /**
     * Caller's list; rows are drawn from the copy in visibleConversations.
     */
    private List<MConversation> conversations;

    private List<MConversation> visibleConversations;
    private Context context;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private Drawable sendingDrawable, failedDrawable;

    protected CallbackHandler refreshHandler;
    private SharedPreferences preferences;

    public ConversationAdapter(BaseActivity activity, List<MConversation> conversations) {
        this.conversations = conversations;
        this.visibleConversations = new ArrayList<>();
        visibleConversations.addAll(this.conversations);
        // Resources and the inflater come from the application context, and the activity is kept
        // separately.
        context = MApplication.mContext;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        // Both status drawables are loaded once and shared by every row.
        this.sendingDrawable = context.getResources().getDrawable(R.mipmap.ic_conversation_progress);
        this.failedDrawable = context.getResources().getDrawable(R.mipmap.ic_information_faliled);
        // Delivers queued messages back to this adapter's handleMessage.
        this.refreshHandler = new CallbackHandler(this);
        // Drafts are read from this store, using keys built by BaseChatActivity.draftKeyFor.
        preferences = BaseChatActivity.draftPreferences();
    }

    @Override
    public void notifyDataSetChanged() {
        visibleConversations.clear();
        visibleConversations.addAll(conversations);
        super.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                // Calls the superclass directly and skips the re-copy. Background loads only
                // change fields of conversation objects, and the copy holds those same object
                // references.
                super.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Debounces redraws by dropping any pending one and restarting the timer. For example, five
     * loads finishing 100 ms apart with a 500 ms delay give one redraw, 500 ms after the last
     * load.
     */
    protected void scheduleRefresh(long delay) {
        if (refreshHandler.hasMessages(MSG_REFRESH))
            refreshHandler.removeMessages(MSG_REFRESH);
        refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
    }

    @Override
    public int getCount() {
        // The copy is null after release, and the count is then 0.
        return visibleConversations == null ? 0 : visibleConversations.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MConversation conversation = visibleConversations.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation, null);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        String imgUrl = null;
        boolean isForbidden = false;
        // Hidden first because a recycled row may still show the guild tag.
        holder.tagIcon.setVisibility(View.GONE);

        // Type 1 loads the user avatar with a gender-based default, using 0 when there is no user
        // info. Type 3 shows the guild tag and either the guild icon or a guild fetch. Other types
        // leave the avatar untouched.
        switch (conversation.getConversationType()) {
            case 1:
                int sex = conversation.getUserBasic() != null ? conversation.getUserBasic().getGender() : 0;
                ImageLoader.getInstance().displayImage(conversation.getHeaderThumbAuto(),
                        holder.avatar, ImageLoaderUtil.getDefaultAvatarOptions(sex));
                break;
            case 3: {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setImageResource(R.mipmap.icon_guild_message);
                GuildBasicInfoRes guildBasicInfo = conversation.getGuildBasic();
                final long guildId = conversation.parseIdLong();
                if (guildBasicInfo != null) {
                    imgUrl = guildBasicInfo.getGuildIcon();
                    ImageLoader.getInstance().displayImage(imgUrl, holder.avatar, ImageLoaderUtil.getWaitOptions());
                } else {
                    loadGuild(guildId, conversation);
                }
                // When this switch is true, unread messages show as a plain dot instead of a
                // count.
                isForbidden = GuildCache.getGuildRelation(guildId).getNotificationSwitch();
            }
            break;
        }

        holder.timeView.setText(conversation.getDisplayLastDate());
        holder.contactView.setText(conversation.getContactAuto());
        int unread = conversation.getUnreadCount();
        // For example, with the switch on and 3 unread, the dot shows and the count hides. With 0
        // unread, BadgeUtils receives 0.
        if (isForbidden && unread > 0) {
            holder.unreadDot.setVisibility(View.VISIBLE);
            holder.unreadCount.setVisibility(View.GONE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
            BadgeUtils.setBadge(unread, holder.unreadCount);
        }
        // The key is derived from the session id; an empty result means no draft.
        String savedDraft = preferences.getString(BaseChatActivity.draftKeyFor(conversation.getSessionId()), "");
        if (!TextUtils.isEmpty(savedDraft)) {
            Spannable spannable = new SpannableString(wrapDraft(savedDraft));
            // Only the prefix is coloured red. For example, the draft "hi" becomes "[草稿]hi", and
            // the span covers characters 0 to 4, which is the prefix length.
            spannable.setSpan(new ForegroundColorSpan(Color.RED),
                    0, DRAFT_PREFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spannable, TextView.BufferType.SPANNABLE);
            // Cleared because a recycled row may still show a sending or failed icon.
            setStatusIcon(holder.contentView, null);
        } else bindLastMessage(holder, conversation);
        // Runs on every bind, whether a draft is shown or not.
        loadUser(conversation);
        return convertView;
    }

    private static String wrapDraft(String draft) {
        // The draft is passed as an argument, so any % signs in it are not read as format codes.
        return String.format(DRAFT_PREFIX + "%s", draft);
    }

    /**
     * On success this saves the guild relation in GuildCache, fills the conversation's guild info
     * and schedules a redraw 500 ms later. Errors are ignored, so the guild stays unfilled.
     */
    private void loadGuild(final long guildId, final MConversation conversation) {
        GameApi.getGuildInfo(guildId, new ResponseCallback<GuildDetailInfoNetRes>() {
            @Override
            public Class<GuildDetailInfoNetRes> getModelClass() {
                return GuildDetailInfoNetRes.class;
            }

            @Override
            protected void onSuccess(GuildDetailInfoNetRes guildDetailInfoNetRes) {
                if (guildDetailInfoNetRes != null && guildDetailInfoNetRes.getGuild() != null) {
                    GuildCache.saveGuildRelation(GuildCache.buildGuildRelation(guildDetailInfoNetRes.getGuild(), null), false);
                    conversation.setGuildBasic(guildDetailInfoNetRes.getGuild().getGuildBasicInfo());
                    scheduleRefresh(500L);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable e) {

            }
        });
    }

    private void loadUser(final MConversation conversation) {
        // Fetches only when user info is missing or incomplete, MMessage.isUserChatMsg accepts the
        // type, and userId is positive.
        if (conversation.getUserBasic() == null || !conversation.getUserBasic().isComplete())
            if (MMessage.isUserChatMsg(conversation.getConversationType())
                    && conversation.getUserId() > 0)
                UserBasicInfoRes.getByHttp(conversation.getUserId(), new DataCallback<UserBasicInfoRes>() {
                    @Override
                    public void onSuccess(UserBasicInfoRes userRes) {
                        conversation.setUserBasic(userRes);
                        // The user is stored on the shared conversation object, and the debounced
                        // redraw picks it up.
                        scheduleRefresh(500L);
                    }

                    @Override
                    public void onError(ErrorResponse response, Throwable t) {
                    }
                });
    }

    private void bindLastMessage(ViewHolder holder, MConversation conversation) {
        holder.contentView.setText(conversation.getLastMessageAuto());
        int convType = conversation.getConversationType();
        // Status icons apply only to user chats whose last message type is not 2. Status 1 shows
        // the sending icon and 3 the failed icon, and return skips the clearing below. Every other
        // case clears the icon.
        if (conversation.getMessageType() != 2
                && MMessage.isUserChatMsg(convType))
            switch (conversation.getLastSendStatus()) {
                case 1:
                    setStatusIcon(holder.contentView, sendingDrawable);
                    return;
                case 3:
                    setStatusIcon(holder.contentView, failedDrawable);
                    return;
            }
        setStatusIcon(holder.contentView, null);
    }

    /**
     * Null clears all four compound drawables; otherwise the icon goes to the left of the text.
     */
    private void setStatusIcon(TextView contentView, Drawable icon) {
        if (icon == null) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else
            contentView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Only the visible copy is dropped; getCount then reports 0.
     */
    public void release() {
        if (visibleConversations != null) {
            visibleConversations.clear();
            visibleConversations = null;
        }
    }

    private class ViewHolder {
        ImageView avatar;
        TextView unreadCount;
        ImageView unreadDot;
        TextView contactView, timeView, contentView;
        ImageView tagIcon;

        void bindViews(View container) {
            avatar = (ImageView) container.findViewById(R.id.item_msg_user_head);
            unreadCount = (TextView) container.findViewById(R.id.item_msg_unread_num);
            unreadDot = (ImageView) container.findViewById(R.id.item_msg_unread_dot);
            contactView = (TextView) container.findViewById(R.id.item_msg_contact);
            timeView = (TextView) container.findViewById(R.id.item_msg_time);
            tagIcon = (ImageView) container.findViewById(R.id.item_msg_tag);
            contentView = (TextView) container.findViewById(R.id.item_msg_content);
            // The typeface is applied once, when the row is first created.
            contentView.setTypeface(MApplication.getInstance().getTypeface());
        }
    }
}
