/*
 * Lists a user's chat bubbles, each row showing the bubble icon, the days left and a status
 * button. Rows are recycled through a ViewHolder kept in the view tag. Tapping a usable bubble
 * sends a CHAT_BUBBLE_USE request. On success the bubble is recorded in BubbleCache and the owning
 * ChatBubbleDialog reloads its bubbles, which refreshes the statuses shown here.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.library.BubbleCache;
import com.melrovo.kgamebox.model.UserChatBubbleRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.ChatBubbleDialog;

import java.util.List;

public class ChatBubbleAdapter extends BaseAdapter {

    private Context context;
    private List<UserChatBubbleRes> bubbles;
    /**
     * Dialog that owns this list; it is called back after a bubble switch succeeds.
     */
    private ChatBubbleDialog listener;

    public ChatBubbleAdapter(Context context, List<UserChatBubbleRes> bubbles, ChatBubbleDialog listener) {
        this.context = context;
        this.bubbles = bubbles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bubbles.size();
    }

    @Override
    public Object getItem(int position) {
        return bubbles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and stores its views in the tag; a recycled row reads them
        // back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_chat_bubble_selected, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_chat_bubble_content);
            holder.expireView = (TextView) convertView.findViewById(R.id.tv_chat_bubble_expire_date);
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.btn_chat_bubble_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserChatBubbleRes bubble = bubbles.get(position);
        // A null entry skips all binding for the row.
        if (bubble != null) {
            int expireDate = bubble.getExpireDate();
            // Visibility is set in both branches because a recycled row may carry the other state.
            // For example, 0 hides the label and 7 is shown through daysFormat.
            if (expireDate <= 0) {
                holder.expireView.setVisibility(View.GONE);
            } else {
                holder.expireView.setVisibility(View.VISIBLE);
                holder.expireView.setText(String.format(context.getString(R.string.daysFormat), expireDate));
            }
            // The long bubble id is narrowed to int for the icon lookup.
            holder.icon.setImageResource(BubbleCache.getBubbleIcon((int) bubble.getChatBubbleId()));
            // Status 2 picks the in-use icon and 3 the usable icon; 1 and any other value fall
            // back to not-available.
            int iconId = R.mipmap.bubble_not_available;
            switch (bubble.getStatus()) {
                case 2:
                    iconId = R.mipmap.bubble_using;
                    break;
                case 3:
                    iconId = R.mipmap.bubble_use;
                    break;
            }
            holder.actionButton.setImageResource(iconId);
            // The status is read when the tap happens. Status 1 shows a "not yet obtained" toast
            // and 2 an "already in use" toast. Only 3 sends the use request, and other values do
            // nothing.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (bubble.getStatus()) {
                        case 1:
                            ToastUtil.showToast("尚未获得该气泡");
                            break;
                        case 2:
                            ToastUtil.showToast("该气泡已使用");
                            break;
                        case 3:
                            useBubble(bubble);
                            break;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Sends the bubble id as chatBubbleId. Only a non-null response whose isResult is true counts
     * as success.
     */
    private void useBubble(final UserChatBubbleRes bubble) {
        RequestParams params = new RequestParams();
        params.putLong("chatBubbleId", bubble.getChatBubbleId());
        ApiClient.subscribeRequest(ApiEndpoint.CHAT_BUBBLE_USE, params, new ResponseCallback<UniversalResponse>() {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse universalResponse) {
                if (universalResponse != null && universalResponse.isResult()) {
                    ToastUtil.showToast("替换成功");
                    // Marks this bubble as the one in use, then asks the dialog to reload its
                    // list.
                    BubbleCache.setUsingBubble(bubble.getChatBubbleId());
                    listener.loadChatBubbles();
                }
            }

            // Failures show no toast and trigger no reload.
            @Override
            protected void onError(ErrorResponse response, Throwable e) {
            }
        });
    }

    private class ViewHolder {
        ImageView icon;
        TextView expireView;
        ImageButton actionButton;
    }
}
