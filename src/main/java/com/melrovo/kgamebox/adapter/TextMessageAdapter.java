/*
 * Specializes ChatMessageAdapter2 for a feed whose incoming side has no user profile. Every
 * message type maps to the base's unknown view type and its unsupported sender binding, and
 * auto-play is off. Direction 1 rows get a fixed notice icon as their avatar. Text is bound by the
 * base with auto-linking on, except for messages whose fromType is 3. Any AutoLinkTextView content
 * sends URL clicks back to this adapter.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.AutoLinkTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TextMessageAdapter extends ChatMessageAdapter2 {

    public TextMessageAdapter(List<MMessage> messages, BaseChatActivity context, ItemActionListener actionListener) {
        super(messages, context, actionListener);
    }

    @Override
    protected boolean canAutoPlay() {
        return false;
    }

    @Override
    protected int getContentViewType(MMessage message) {
        switch (message.getMessageType()) {
            default:
                return getUnknownViewType(message);
        }


    }

    @Override
    public int getViewTypeCount() {
        // Reports 9 view types for the list's recycling pools; every type the base returns for a
        // row must be below 9.
        return 9;
    }

    @Override
    protected View createContentView(int position) {
        return getItemView(position);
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
                // Direction 0 rows show the viewer's own avatar from the inherited selfInfo, with
                // a placeholder picked by gender.
                ImageLoader.getInstance().displayImage(selfInfo.getHeaderThumb(), viewHolder.headerImage,
                        ImageLoaderUtil.getDefaultAvatarOptions(selfInfo.getGender()));
                break;
            case 1:
                // Direction 1 rows use a fixed resource, so no sender profile is ever loaded.
                viewHolder.headerImage.setImageResource(R.mipmap.message_notice);
                break;
            default:
                break;
        }


    }

    @Override
    protected void bindText(MMessage item, ChatViewHolder holder, int position, View convertView, boolean autoLink) {
        // The autoLink argument passed in is replaced by a value computed from fromType, so
        // messages with fromType 3 never get auto-linking.
        super.bindText(item, holder, position, convertView, item.getFromType() != 3);

        // Set after the base binding so the listener is in place on every rebind of a recycled
        // content view; this adapter itself serves as the URL click listener.
        if (holder.contentView instanceof AutoLinkTextView) {
            ((AutoLinkTextView) holder.contentView).setUrlClickListener(this);
        }
    }

    @Override
    protected void bindAvatar(MMessage item, ChatViewHolder holder, int position, View convertView) {

    }

    @Override
    protected void bindSender(MMessage item, ChatViewHolder holder, int position, View convertView) {
        switch (item.getMessageType()) {

            default:
                bindUnsupported(item, holder, position, convertView);
                break;
        }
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
            // Returns no model, unlike the per-user chat adapter, which returns its userInfo.
            return null;
        }

        @Override
        protected void onItemClick(View view) {

        }
    }
}
