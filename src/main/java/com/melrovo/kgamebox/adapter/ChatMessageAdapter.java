/*
 * Specializes the chat list adapter ChatMessageAdapter2 for a conversation with one other user. It
 * keeps that user's profile and maps every message to the base's unknown view type. bindContent
 * fills only the avatar: the inherited selfInfo avatar for direction 0 and the stored userInfo
 * avatar for direction 1. Replacing the profile through setUserInfo redraws the list so the
 * avatars pick it up. Auto-play is off, and sender binding always falls through to the base's
 * unsupported-message binding.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;

import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatMessageAdapter  extends ChatMessageAdapter2 {
    /**
     * May be null until setUserInfo supplies it; bindContent and the holder's getModel read it at
     * bind time, not at construction.
     */
    private UserBasicInfoRes userInfo;

    public ChatMessageAdapter(List<MMessage> messages,
                              UserBasicInfoRes userInfo,
                              BaseChatActivity context,
                              ItemActionListener actionListener) {
        super(messages, context, actionListener);
        this.userInfo = userInfo;
        initPlayer();
    }

    @Override
    public void clearExtraCache() {
        super.clearExtraCache();
    }

    private void initPlayer() {
        if (userInfo == null) {
            return;
        }

    }

    public void setUserInfo(UserBasicInfoRes userInfo) {
        this.userInfo = userInfo;
        initPlayer();
        // Without this redraw, rows already on screen would keep the avatar drawn from the old
        // profile.
        notifyDataSetChanged();
    }

    @Override
    protected boolean canAutoPlay() {
        return false;
    }

    @Override
    protected int getContentViewType(MMessage message) {
        return getUnknownViewType(message);
    }

    @Override
    public int getViewTypeCount() {
        // The list sizes its view-recycling pools from this count, so every type returned for a
        // row must lie in 0..12.
        return 13;
    }

    @Override
    protected View createContentView(int position) {
        return getItemView(position);
    }

    private class ViewHolder extends ItemViewHolder {

        @Override
        protected void setupContent() {

        }

        @Override
        protected UserBasicInfoRes getSenderInfo() {
            return null;
        }

        @Override
        protected BaseModel getModel() {
            // Unlike getSenderInfo, this hands the held counterpart profile to the base, and it
            // can be null.
            return userInfo;
        }

        @Override
        protected void onItemClick(View view) {

        }

    }

    @Override
    protected void bindBubble(ChatViewHolder holder, MMessage item, View convertView, int position) {

    }

    @Override
    protected void bindExtra(ChatViewHolder holder, MMessage item, View convertView, int position) {

    }

    @Override
    protected ChatViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindContent(MMessage item, ChatViewHolder holder, int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) holder;
        switch (item.getDirection()) {
            case 0:
                // Direction 0 rows draw selfInfo, inherited from the superclass, with a
                // placeholder avatar chosen by its gender.
                ImageLoader.getInstance().displayImage(selfInfo.getHeaderThumb(), viewHolder.headerImage,
                        ImageLoaderUtil.getDefaultAvatarOptions(selfInfo.getGender()));
                break;
            case 1:
                if (userInfo != null) {
                    ImageLoader.getInstance().displayImage(userInfo.getHeaderThumb(), viewHolder.headerImage,
                            ImageLoaderUtil.getDefaultAvatarOptions(userInfo.getGender()));
                } else {
                    // Clearing the drawable stops a recycled row from keeping an avatar left by an
                    // earlier position when no profile is known yet.
                    viewHolder.headerImage.setImageDrawable(null);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void bindAvatar(MMessage item, ChatViewHolder holder, int position, View convertView) {
        return;
    }

    @Override
    protected void bindSender(MMessage item, ChatViewHolder holder, int position, View convertView) {
        final int messageType = item.getMessageType();

        // No type has its own case, so every message type is bound by bindUnsupported.
        switch (messageType) {
            default:
                bindUnsupported(item, holder, position, convertView);
                break;
        }
    }



}
