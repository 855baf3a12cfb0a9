/*
 * Full-screen dialog that shows the user's chat bubbles in a grid. The list is first seeded from
 * BubbleCache when the view is created, and it is then refreshed through GameApi.getChatBubbles
 * both at creation and on every show. Each successful response rebuilds the list from BubbleCache,
 * records the bubble with status 2 as the selected one, and notifies the adapter, which is also
 * given this dialog.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.WebExternalLinkActivity;
import com.melrovo.kgamebox.adapter.ChatBubbleAdapter;
import com.melrovo.kgamebox.listener.NetResponseListener;
import com.melrovo.kgamebox.library.BubbleCache;
import com.melrovo.kgamebox.model.UserChatBubbleRes;
import com.melrovo.kgamebox.model.netresponse.ChatBubbleNetRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.api.GameApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for selecting a chat bubble.
 */

public class ChatBubbleDialog extends BaseDialog {
    private List<UserChatBubbleRes> mBubbles;
    private ChatBubbleAdapter mAdapter;

    private TextView mDescView;
    private ImageView mCloseButton;
    private GridView mGridView;

    public ChatBubbleDialog(Context context) {
        // Only this constructor sets the layout; with the themed constructor, the caller must
        // supply a view through setContentLayout or setDialogView before showing.
        super(context, R.style.FullScreenDialog);
        setContentLayout(R.layout.dialog_chat_bubble_select);
    }

    public ChatBubbleDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onViewCreated(View dialogView) {
        mCloseButton = (ImageView) dialogView.findViewById(R.id.iv_help_close);
        mDescView = (TextView) dialogView.findViewById(R.id.tv_chat_bubble_desc);
        mGridView = (GridView) dialogView.findViewById(R.id.grid_view);

        mBubbles = new ArrayList<>();
        // Seeding from the cache lets the grid show entries before the request returns; a null
        // cache leaves the list empty.
        if (null != BubbleCache.getUserBubbles()) {
            mBubbles.addAll(BubbleCache.getUserBubbles());
        }
        loadChatBubbles();
        // The adapter shares mBubbles, so later clear and addAll calls on that list, followed by
        // notifyDataSetChanged, update the grid.
        mAdapter = new ChatBubbleAdapter(mContext, mBubbles, this);

        mGridView.setAdapter(mAdapter);
        mCloseButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        mDescView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                ApiClient.getInstance();
                // Opens the bubble description page, whose address ApiClient.buildUrl builds from
                // the relative path, then closes this dialog.
                mContext.startActivity(WebExternalLinkActivity.createIntent(mContext,
                        ApiClient.buildUrl("app/chatBubble.html")));
                dismiss();
            }
        });
    }

    public void onClick(View view) {
    }

    protected void onPause() {
    }

    protected void onShow() {
        loadChatBubbles();
    }

    public void loadChatBubbles() {
        GameApi.getChatBubbles(new NetResponseListener<ChatBubbleNetRes>() {
            public void onResponse(ChatBubbleNetRes chatBubbleNetRes) {
                // The response object is not read; the list is rebuilt from BubbleCache. If the
                // cache is null, the list stays cleared and the adapter is not notified.
                mBubbles.clear();

                List<UserChatBubbleRes> result = BubbleCache.getUserBubbles();
                if (result != null) {
                    UserChatBubbleRes selected = null;
                    int length = result.size();
                    for (int i = 0; i < length; i++) {
                        selected = result.get(i);
                        // status 2 marks the bubble currently in use
                        if (selected.getStatus() == 2) {

                            BubbleCache.setSelectedBubble(selected.getChatBubbleId());
                            // Only the first bubble with status 2 is recorded.
                            break;
                        }
                    }
                    mBubbles.addAll(result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the current list stays as it was.
            public void onFailure(ErrorResponse errorResponse, Throwable throwable) {
            }
        });
    }
}
