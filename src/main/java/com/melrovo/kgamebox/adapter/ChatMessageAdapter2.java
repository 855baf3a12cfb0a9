/*
 * Renders rows for single and group chats, mapping each message's type and direction to a view
 * type and layout, then looking up that layout's views into an ItemViewHolder and filling them per
 * message kind. onBindCustom stores the views found in a layout from createItemView, and
 * isCustomBound writes a message's text, image, voice, gift or room-invite data into them. Voice
 * clips share one AudioPlayTask whose listener, VoicePlayer, tracks the playing message id,
 * remaining seconds and the holder currently showing it, posting UI work to the activity thread
 * under the adapter's lock. Taps on voice bubbles are throttled by clickEnabled, cleared on tap
 * and restored when MSG_REENABLE reaches the handler. When a clip finishes, playNextVoice looks
 * further down the list for the next received, unplayed voice message and plays it.
 */
package com.melrovo.kgamebox.adapter;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovo.kgamebox.AppConstants;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.activity.ShowBigImageActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.callback.PlayerListener;
import com.melrovo.kgamebox.callback.ResponseCallback;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.library.AudioPlayTask;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.util.BubbleDrawableHelper;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 单聊和多人聊
 */
public abstract class ChatMessageAdapter2 extends BaseChatAdapter {
    /**
     * View type ids returned by getMessageViewType and getUnknownViewType and used by
     * createItemView and onBindCustom; the two UNKNOWN values come only from getUnknownViewType.
     */
    protected interface MessageViewType {
        int HINT = 0;
        int UNKNOWN_SEND = 1;
        int UNKNOWN_RECEIVE = 2;
        int TEXT_SEND = 3;
        int TEXT_RECEIVE = 4;
        int PIC_SEND = 5;
        int PIC_RECEIVE = 6;
        int AUDIO_SEND = 7;
        int AUDIO_RECEIVE = 8;
        int PRESENT_SEND = 9;
        int PRESENT_RECEIVE = 10;
        int INVITE_SEND = 11;
        int INVITE_RECEIVE = 12;
    }

    /**
     * Holds the views of any chat row type; fields a layout does not contain stay null, so the
     * audio, invite and present helpers may only be used on rows of their own type.
     */
    protected abstract class ItemViewHolder extends ChatViewHolder {

        ImageView headerImage;

        ViewGroup headerLayout;

        // 语音
        ImageView audioIcon;

        View audioPlaceholder;

        ViewGroup audioContainer;

        TextView audioLength;

        /**
         * Taken from the voice icon's drawable in onBindCustom, and stopped on frame 2 so an idle
         * row and a stopped row look the same.
         */
        AnimationDrawable audioAnimation;

        ProgressBar downloadProgress;

        ImageView contentImage;

        ImageView unreadDot;

        View inviteLayout;

        ImageView inviteIcon;

        TextView inviteContent;

        TextView inviteRoomKey;

        TextView presentRecipient;

        protected ItemViewHolder() {
            super();
        }

        @Override
        public void bindListeners() {
            // Header and invite views are absent in some layouts, so listeners are attached only
            // when they were found.
            if (headerImage != null) {
                headerImage.setOnClickListener(this);
            }
            if (inviteLayout != null) {
                inviteLayout.setOnClickListener(this);
            }
            super.bindListeners();
        }

        public void setVoiceLength(int time) {
            // A negative count, such as one left by repeated onRelease calls, shows as 0", e.g. -1
            // gives 0".
            int length = time < 0 ? 0 : time;
            audioLength.setText(String.valueOf(String.format(Locale.getDefault(), "%d\"", length)));
        }

        private void stopVoicePlayback() {
            hideDownloading();
            stopAnimation();
        }

        private void startVoicePlayback() {
            hideDownloading();
            startAnimation();
        }

        private void stopAnimation() {
            // Only a running animation is stopped and put back on frame 2, the same frame set when
            // the row was first bound.
            if (audioAnimation != null && audioAnimation.isRunning()) {
                audioAnimation.stop();
                audioAnimation.selectDrawable(2);
            }
        }

        private void startAnimation() {
            if (audioAnimation != null) {
                audioAnimation.start();
            }
        }

        /**
         * The spinner replaces the voice icon while the clip buffers; hideDownloading restores the
         * icon.
         */
        private void showDownloading() {
            downloadProgress.setVisibility(View.VISIBLE);
            audioIcon.setVisibility(View.GONE);
        }

        private void hideDownloading() {
            downloadProgress.setVisibility(View.GONE);
            audioIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing unless the message belongs to a user chat by isUserChatMsg, and
            // only then does the base click handling run.
            if (message == null || !MMessage.isUserChatMsg(message.getConversationType())) {
                return;
            }
            super.onClick(v);
            if (v == headerImage) {
                // 0: 发送方头像，1: 接收方头像
                if (message.getDirection() == 0) {
                    // Action code 0 is sent for a direction-0 message and 1 for any other
                    // direction, so the listener can tell the two header positions apart.
                    actionListener.onItemAction(v, 0, getModel());
                } else {
                    actionListener.onItemAction(v, 1, getModel());
                }
            }
            if (v == inviteLayout) {
                GameRoomInvite extra = ChatMessageAdapter2.this.getMsgExtra(message, GameRoomInvite.class);
                if (extra == null) {
                    return;
                }
                // The invite extra is stamped with the message's creation time before being passed
                // with action code 9; a message without a readable invite extra is ignored.
                extra.setCreateStamp(message.getCreateStamp());
                actionListener.onItemAction(v, 9, extra);
            }
        }

        protected abstract UserBasicInfoRes getSenderInfo();

    }

    /**
     * Listener for the shared AudioPlayTask; holder is guarded by the adapter lock and is
     * reassigned as rows are recycled, so callbacks update whatever row now shows the playing
     * clip.
     */
    protected class VoicePlayer implements PlayerListener {
        ItemViewHolder holder;
        String messageId;
        int totalSeconds;
        int remainingSeconds;
        int position;
        /**
         * Set by playAudio when another clip was still playing, so the cancel caused by replacing
         * it is not taken as a cancel of the new clip.
         */
        boolean pending;
        /**
         * True while the clip counts as playing or buffering; bindAudioMessage and the click
         * handler use it with messageId to find the current clip.
         */
        boolean active;
        boolean downloading;

        public boolean isCurrentMessage(String messageId) {
            // A null messageId, before anything has played, matches no message.
            return this.messageId != null && this.messageId.equals(messageId);
        }

        public void clearHolder() {
            synchronized (lock) {
                holder = null;
            }
        }

        public void setHolder(ItemViewHolder holder) {
            synchronized (lock) {
                this.holder = holder;
            }
        }

        @Override
        public void onStart() {
            pending = false;
            active = true;
            synchronized (lock) {
                // The holder is read when the runnable runs on the UI thread, so a holder attached
                // in the meantime gets the animation; the delayed MSG_REENABLE lifts the tap
                // throttle once playback has begun.
                activityHost.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessageDelayed(MSG_REENABLE, 500);
                        if (holder != null) {
                            holder.startVoicePlayback();
                        }
                    }
                });
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCancel() {
            // A pending cancel belongs to the replaced clip, so only the flag is cleared and the
            // new clip's row is left alone; any other cancel marks playback inactive and resets
            // the row.
            if (pending) {
                pending = false;
            } else {
                active = false;
                synchronized (lock) {
                    activityHost.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {
            active = false;
            synchronized (lock) {
                activityHost.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row is reset before playNextVoice runs, and the position recorded by
                        // playAudio is where the forward search starts.
                        reset();
                        playNextVoice(position);
                    }
                });
            }
        }

        @Override
        public void onRelease() {
            // Each release callback takes one second off the shown count, e.g. 5 becomes 4.
            remainingSeconds--;
            synchronized (lock) {
                if (holder != null) {
                    holder.setVoiceLength(remainingSeconds);
                }
            }
        }

        @Override
        public void onAmplitude(double percent) {
            // The remaining time is the unplayed share of the total, truncated, e.g. total 10 and
            // percent 0.35 give 10 - 3.5 = 6.5, shown as 6.
            remainingSeconds = (int) (totalSeconds - totalSeconds * percent);
            synchronized (lock) {
                if (holder != null) {
                    holder.setVoiceLength(remainingSeconds);
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
            // States are handled only while a holder is attached, so with no visible row the flags
            // are not changed here.
            if (holder != null) {
                switch (state) {
                    case 6: // 缓冲开始
                        active = true;
                        downloading = true;
                        holder.showDownloading();
                        break;
                    case 7: // 缓冲结束
                        downloading = false;
                        active = true;
                        holder.hideDownloading();
                        break;
                    default:
                        // Any state other than buffering start or end ends playback: the spinner
                        // hides and, on the UI thread, clicks are re-enabled after 500 ms and the
                        // row is reset.
                        active = false;
                        holder.hideDownloading();
                        synchronized (lock) {
                            activityHost.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessageDelayed(MSG_REENABLE, 500);
                                    reset();
                                }
                            });
                        }
                        break;
                }
            }

        }

        public void reset() {
            // Puts the countdown back to the clip's full length and returns the attached row to
            // its idle look.
            remainingSeconds = totalSeconds;
            synchronized (lock) {
                if (holder != null) {
                    holder.setVoiceLength(totalSeconds);
                    holder.stopVoicePlayback();
                }
            }
        }
    }

    /**
     * Handler message code that turns tap handling back on after a voice tap.
     */
    private static final int MSG_REENABLE = 1001;
    /**
     * Stays null if the user info lookup in the constructor throws.
     */
    protected UserBasicInfoRes selfInfo;

    protected AudioPlayTask audioPlayer;

    protected VoicePlayer voicePlayer;

    /**
     * Cleared on each accepted voice tap and set again by MSG_REENABLE, so taps within the
     * throttle window are ignored.
     */
    private boolean clickEnabled;

    private int giftColor;

    private String presentNameFormat;

    public ChatMessageAdapter2(List<MMessage> messages, BaseChatActivity activity, ItemActionListener listener) {
        super(messages, activity, listener);

        try {
            // Any exception from the lookup is swallowed, leaving selfInfo null.
            selfInfo = MApplication.getUserInfo().getUser().getUserBasicInfo();
        } catch (Exception ignored) {
        }

        clickEnabled = true;
        Resources resources = activity.getResources();
        giftColor = resources.getColor(R.color.giftEffectColor);
        presentNameFormat = resources.getString(R.string.presentToUserNameFormat);
    }

    /**
     * Both objects are created lazily, once; the player's listener is set only when the player is
     * made, so voicePlayer must already exist at that point, which the order here ensures.
     */
    private void initPlayer() {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayTask(true, AppConstants.DEFAULT_FILE_TYPE);
            audioPlayer.setListener(voicePlayer);
        }
    }

    @Override
    public void clearExtraCache() {
        super.clearExtraCache();
        // Releases the player only if a voice message was ever bound.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    protected int getMessageViewType(MMessage message) {
        // Direction 1 selects the receive variant and any other direction the send variant, e.g.
        // type 3 with direction 1 gives AUDIO_RECEIVE (8); unlisted message types give -1.
        int type;
        int messageType = message.getMessageType();
        switch (messageType) {
            case 2: // 提示
                type = MessageViewType.HINT;
                break;
            case 1: // 文本
                type = message.getDirection() == 1 ? MessageViewType.TEXT_RECEIVE
                    : MessageViewType.TEXT_SEND;
                break;
            case 4: // 图片
                type = message.getDirection() == 1 ? MessageViewType.PIC_RECEIVE
                    : MessageViewType.PIC_SEND;
                break;
            case 3: // 语音
                type = message.getDirection() == 1 ? MessageViewType.AUDIO_RECEIVE
                    : MessageViewType.AUDIO_SEND;
                break;
            case 5: // 礼物
                type = message.getDirection() == 1 ? MessageViewType.PRESENT_RECEIVE
                    : MessageViewType.PRESENT_SEND;
                break;
            case 6: // 房间邀请
                type = message.getDirection() == 1 ? MessageViewType.INVITE_RECEIVE
                    : MessageViewType.INVITE_SEND;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    @Override
    protected View createItemView(int type) {
        // A type with no case, including -1, leaves v null; each layout is inflated with no
        // parent.
        View v = null;
        switch (type) {
            default:
                break;
            case MessageViewType.HINT: // 提示文本
                v = inflater.inflate(R.layout.layout_chat_hint, null);
                break;
            case MessageViewType.TEXT_SEND:
                v = inflater.inflate(R.layout.chat_text_item_send, null);
                break;
            case MessageViewType.TEXT_RECEIVE:
                v = inflater.inflate(R.layout.chat_text_item_receive, null);
                break;

            case MessageViewType.UNKNOWN_SEND:
                v = inflater.inflate(R.layout.chat_unknow_item_send, null);
                break;
            case MessageViewType.UNKNOWN_RECEIVE:
                v = inflater.inflate(R.layout.chat_unknow_item_receive, null);
                break;

            case MessageViewType.PIC_SEND:
                v = inflater.inflate(R.layout.chat_pic_item_send, null);
                break;
            case MessageViewType.PIC_RECEIVE:
                v = inflater.inflate(R.layout.chat_pic_item_receive, null);
                break;
            case MessageViewType.PRESENT_SEND:
                v = inflater.inflate(R.layout.chat_present_item_send, null);
                break;
            case MessageViewType.PRESENT_RECEIVE:
                v = inflater.inflate(R.layout.chat_present_item_receive, null);
                break;
            case MessageViewType.AUDIO_SEND:
                v = inflater.inflate(R.layout.chat_audio_item_send, null);
                break;
            case MessageViewType.AUDIO_RECEIVE:
                v = inflater.inflate(R.layout.chat_audio_item_receive, null);
                break;
            case MessageViewType.INVITE_SEND:
                v = inflater.inflate(R.layout.chat_room_invite_send, null);
                break;
            case MessageViewType.INVITE_RECEIVE:
                v = inflater.inflate(R.layout.chat_room_invite_receive, null);
                break;
        }

        return v;
    }

    @Override
    protected boolean onBindCustom(ChatViewHolder holder, MMessage message, View view, int itemViewType) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // Header views are looked up for every type and may be null where the layout has none.
        h.headerImage = (ImageView) view.findViewById(R.id.text_image_header);
        h.headerLayout = (ViewGroup) view.findViewById(R.id.layout_header);
        switch (itemViewType) {
            default:
                // Types with no case return false, leaving the row to other binding.
                return false;

            case MessageViewType.HINT:
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                h.contentView = (TextView) view.findViewById(R.id.text_hint);
                break;

            case MessageViewType.TEXT_SEND:
                h.contentView = (TextView) view.findViewById(R.id.chat_to_text_content);
                h.contentView.setTypeface(MApplication.getInstance().getTypeface());
                // Send rows call bindViews on the base holder and set no timeView here, while
                // receive rows look up their own time view.
                h.bindViews(view);
                break;
            case MessageViewType.TEXT_RECEIVE:
                h.contentView = (TextView) view.findViewById(R.id.chat_from_text_content);
                h.contentView.setTypeface(MApplication.getInstance().getTypeface());
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;

            case MessageViewType.UNKNOWN_SEND:
                h.contentView = (TextView) view.findViewById(R.id.chat_item_text_content);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;
            case MessageViewType.UNKNOWN_RECEIVE:
                h.contentView = (TextView) view.findViewById(R.id.chat_from_unknow_content);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;

            case MessageViewType.PIC_SEND:
                h.contentImage = (ImageView) view.findViewById(R.id.chat_image_content);
                h.bindViews(view);
                break;
            case MessageViewType.PIC_RECEIVE:
                h.contentImage = (ImageView) view.findViewById(R.id.chat_image_content);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;

            case MessageViewType.PRESENT_SEND:
                // No break: the send case also runs the receive case's lookups, since both present
                // layouts share these ids.
                h.bindViews(view);
            case MessageViewType.PRESENT_RECEIVE:
                h.iconView = (ImageView) view.findViewById(R.id.chat_present_icon);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                h.statusText = (TextView) view.findViewById(R.id.chat_present_name);
                h.extraText = (TextView) view.findViewById(R.id.chat_present_add);
                h.titleText = (TextView) view.findViewById(R.id.chat_present_effect);
                h.presentRecipient = (TextView) view.findViewById(R.id.chat_present_to_username);
                break;

            case MessageViewType.AUDIO_SEND:
                h.audioIcon = (ImageView) view.findViewById(R.id.chat_to_audio_img);
                h.downloadProgress = (ProgressBar) view.findViewById(R.id.chat_down_load_img);
                // The voice icon's drawable must be an AnimationDrawable for this cast; it is
                // stopped on frame 2 so a new row starts idle.
                h.audioAnimation = (AnimationDrawable) h.audioIcon.getDrawable();
                h.audioAnimation.stop();
                h.audioAnimation.selectDrawable(2);
                h.audioPlaceholder = view.findViewById(R.id.chat_voice_place);
                h.audioContainer = (ViewGroup) view.findViewById(R.id.chat_content_area);
                h.audioLength = (TextView) view.findViewById(R.id.chat_to_audio_length);
                h.bindViews(view);
                break;
            case MessageViewType.AUDIO_RECEIVE:
                h.audioIcon = (ImageView) view.findViewById(R.id.chat_from_audio_img);
                h.downloadProgress = (ProgressBar) view.findViewById(R.id.chat_down_load_img);
                h.audioAnimation = (AnimationDrawable) h.audioIcon.getDrawable();
                h.audioAnimation.stop();
                h.audioAnimation.selectDrawable(2);
                h.audioPlaceholder = view.findViewById(R.id.chat_voice_place);
                h.audioContainer = (ViewGroup) view.findViewById(R.id.chat_content_area);
                // Only receive rows have an unread dot, which showUnreadDot sets from the played
                // flag.
                h.unreadDot = (ImageView) view.findViewById(R.id.chat_audio_unread);
                h.audioLength = (TextView) view.findViewById(R.id.chat_from_audio_length);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;

            case MessageViewType.INVITE_SEND:
                h.inviteLayout = view.findViewById(R.id.layout_game_room_invite);
                h.inviteIcon = (ImageView) view.findViewById(R.id.chat_invite_icon);
                h.inviteContent = (TextView) view.findViewById(R.id.chat_invite_content);
                h.inviteRoomKey = (TextView) view.findViewById(R.id.chat_invite_content_room_key);
                h.bindViews(view);
                break;
            case MessageViewType.INVITE_RECEIVE:
                h.inviteLayout = view.findViewById(R.id.layout_game_room_invite);
                h.inviteIcon = (ImageView) view.findViewById(R.id.chat_invite_icon);
                h.inviteContent = (TextView) view.findViewById(R.id.chat_invite_content);
                h.inviteRoomKey = (TextView) view.findViewById(R.id.chat_invite_content_room_key);
                h.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;
        }

        return true;
    }

    @Override
    protected boolean isCustomBound(MMessage message, ChatViewHolder holder, int position, View view) {
        ItemViewHolder h = (ItemViewHolder) holder;
        int type = message.getMessageType();
        // Dispatch uses the raw message type, not the view type, so send and receive rows of one
        // kind share a binder; unlisted types return false.
        switch (type) {
            default:
                return false;

            case 2: // 提示
                bindTextMessage(message, h, position, view);
                break;
            case 1: // 文本
                bindText(message, h, position, view, false);
                break;
            case 4: // 图片
                bindImageMessage(message, h, position, view);
                break;
            case 3: // 语音
                bindAudioMessage(message, h, position, view);
                break;
            case 5: // 礼物
                bindPresentMessage(message, h, position, view);
                break;
            case 6: // 房间邀请
                bindCommon(message, h, position, view);
                break;
        }

        return true;
    }

    private void bindCommon(MMessage message, ChatViewHolder holder, int position, View view) {
        ItemViewHolder h = (ItemViewHolder) holder;
        GameRoomInvite extra = getMsgExtra(message, GameRoomInvite.class);
        // The room icon is set even when the extra is missing.
        h.inviteIcon.setImageResource(R.mipmap.im_simple_room);
        if (extra != null) {
            // Direction 0 shows the sender's wording and 1 the receiver's; any other direction
            // leaves the content text unchanged.
            switch (message.getDirection()) {
                case 0:
                    h.inviteContent.setText(extra.getSendContent());
                    break;
                case 1:
                    h.inviteContent.setText(extra.getReceiveContent());
                    break;
            }
            h.inviteRoomKey.setText(extra.getRoomName());
        } else { // 消息信息缺失
            // A message without a readable invite extra is passed to resendMessage.
            resendMessage(message);
        }
    }

    protected int getUnknownViewType(MMessage message) {
        // Direction 1 maps to UNKNOWN_RECEIVE and any other direction to UNKNOWN_SEND.
        return message.getDirection() == 1 ?
            MessageViewType.UNKNOWN_RECEIVE : MessageViewType.UNKNOWN_SEND;
    }

    protected View getItemView(int type) {
        // Any type other than UNKNOWN_SEND inflates the receive layout.
        return type == MessageViewType.UNKNOWN_SEND ?
            inflater.inflate(R.layout.chat_unknow_item_send, null)
            : inflater.inflate(R.layout.chat_unknow_item_receive, null);
    }

    private void bindPresentMessage(MMessage message, ChatViewHolder holder, int position, View view) {
        PresentModel extra = getMsgExtra(message, PresentModel.class);
        // A message whose gift extra cannot be read is left unbound.
        if (extra != null) {
            boolean isSend = message.getDirection() == 0;
            if (MMessage.isGroupChatMsg(message.getConversationType())) { // 只在群聊时显示
                UserBasicInfoRes receiver = UserBasicInfoRes.get(extra.getToUserId());
                if (receiver == null || !receiver.isComplete()) {
                    // A missing or incomplete cached receiver is fetched over HTTP; on success a
                    // refresh after 500 ms rebinds the row so the name appears, and errors are
                    // ignored.
                    UserBasicInfoRes.getByHttp(extra.getToUserId(),
                        new com.melrovo.kgamebox.callback.DataCallback<UserBasicInfoRes>() {
                            @Override
                            public void onSuccess(UserBasicInfoRes response) {
                                sendRefreshDelayed(500L);
                            }

                            @Override
                            public void onError(ErrorResponse response, Throwable e) {

                            }
                        });
                }
                if (receiver != null) {
                    // Only the format text is coloured, e.g. a format of length 4 colours span
                    // 0..4 and the appended nickname keeps the default colour; a null or empty
                    // nickname appends "".
                    SpannableStringBuilder span = new SpannableStringBuilder(presentNameFormat);
                    int fLen = span.length();
                    String nickName = receiver.getNickName();
                    nickName = TextUtils.isEmpty(nickName) ? "" : nickName;
                    span.append(nickName);
                    span.setSpan(new ForegroundColorSpan(giftColor), 0, fLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((ItemViewHolder) holder).presentRecipient.setText(span);
                    ((ItemViewHolder) holder).presentRecipient.setVisibility(View.VISIBLE);
                }
            } else {
                ((ItemViewHolder) holder).presentRecipient.setVisibility(View.GONE);
            }
            // The present views are filled for both directions; only send rows also get the send
            // status.
            bindPresent(extra,
                isSend,
                holder.iconView,
                holder.statusText,
                holder.extraText,
                holder.titleText);

            // 如果是发送，则显示发送状态
            if (isSend) {
                bindSendStatus(message, holder, position);
            }
        }
    }

    private void bindAudioMessage(MMessage message, final ItemViewHolder holder, final int position, View view) {
        // A voice message with neither a remote nor a local path is passed to resendMessage and
        // not bound.
        if (TextUtils.isEmpty(message.getRemotePath()) && TextUtils.isEmpty(message.getLocalPath())) {
            resendMessage(message);
            return;
        }
        final int length = message.getLength();
        boolean isSend = message.getDirection() == 0;

        if (isSend) {
            bindSendStatus(message, holder, position);
            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) holder.audioPlaceholder.getLayoutParams();
            LinearLayout.LayoutParams cLayoutParams = (LinearLayout.LayoutParams) holder.audioContainer.getLayoutParams();
            // Bubble width grows with duration: the weights split 60 units, e.g. a 15 s clip gives
            // the placeholder 45 and the bubble 15.
            pLayoutParams.weight = 60 - length;
            cLayoutParams.weight = length;
            holder.audioPlaceholder.setLayoutParams(pLayoutParams);
            holder.audioContainer.setLayoutParams(cLayoutParams);
        } else {
            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) holder.audioPlaceholder.getLayoutParams();
            // On receive rows only the placeholder weight changes, set to the clip length.
            pLayoutParams.weight = length;
            holder.audioPlaceholder.setLayoutParams(pLayoutParams);
        }
        if (isSend) {
            BubbleDrawableHelper.setBubbleDrawable(holder.audioContainer, getSendBubbleId(message.getChatBubbleId()));
            holder.audioLength.setTextColor(getSendColor2(message.getChatBubbleId()));
        } else {
            BubbleDrawableHelper.setBubbleDrawable(holder.audioContainer, getReceiveBubbleId(message.getChatBubbleId()));
            holder.audioLength.setTextColor(getReceiveColor2(message.getChatBubbleId()));
        }

        initPlayer();

        // A recycled row showing the playing clip takes over the player's holder and shows its
        // remaining time, spinner or animation; any other row shows the full length, idle.
        if (voicePlayer.isCurrentMessage(message.getMessageId()) && voicePlayer.active) {
            voicePlayer.setHolder(holder);
            holder.setVoiceLength(voicePlayer.remainingSeconds);
            if (voicePlayer.downloading) {
                holder.showDownloading();
            } else {
                holder.startVoicePlayback();
            }
        } else {
            holder.setVoiceLength(length);
            holder.stopVoicePlayback();
            // If this recycled row was the player's holder for a different message, it is detached
            // so the player's callbacks stop writing into it.
            if (holder == voicePlayer.holder) {
                voicePlayer.clearHolder();
            }
        }

        showUnreadDot(message, holder);

        holder.audioContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickEnabled()) {
                    setClickEnabled(false);
                    // The throttle clears after 500 ms; playAudio removes this message for remote
                    // clips, so clicks then wait for the player to start or change state.
                    handler.sendEmptyMessageDelayed(MSG_REENABLE, 500);

                    if (voicePlayer.active) {
                        // 点击的是当前正在播放的音频
                        if (voicePlayer.isCurrentMessage(message.getMessageId())) {
                            // Tapping the playing clip pauses it and returns, leaving the throttle
                            // in place until MSG_REENABLE arrives.
                            audioPlayer.pause();
                            return;
                        } else { // 当前音频需要重置
                            // Another clip is active, so its row is reset before the tapped clip
                            // starts.
                            voicePlayer.reset();
                        }
                    }
                    // 播放当前点击的音频
                    playAudio(message, position);
                    voicePlayer.setHolder(holder);
                    // Called again because playAudio may have just changed the played flag, which
                    // hides the dot.
                    showUnreadDot(message, holder);
                }
            }
        });
    }

    /**
     * 播放某段音频
     *
     * @param position 在列表中的位置
     */
    private void playAudio(final MMessage message, int position) {
        if (shouldAutoPlay(message)) {
            // A received clip not yet played is marked "1" in memory, and the change is written on
            // the database thread so the unread dot stays hidden.
            message.setExtraString(String.valueOf(1));
            DatabaseManager2.runOnDbThread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager2.initDefaultDbName().updateMessageOnly(message, true);
                }
            });
        }
        // 设置辅助信息
        voicePlayer.active = true;
        voicePlayer.messageId = message.getMessageId();
        voicePlayer.totalSeconds = message.getLength();
        voicePlayer.remainingSeconds = message.getLength();
        voicePlayer.position = position;
        // If a clip is still playing, the cancel it reports next is marked pending and ignored.
        voicePlayer.pending = audioPlayer.isPlaying();

        String local = message.getLocalPath();
        if (!TextUtils.isEmpty(local) && ToastUtil.fileExists(new File(local))) {
            audioPlayer.playFromSource(local, AppConstants.DEFAULT_FILE_TYPE);
        } else { // 本地文件不存在则播放远程音频
            // Removing the pending re-enable keeps taps blocked during a remote start until
            // onStart or onStateChanged posts MSG_REENABLE again.
            handler.removeMessages(MSG_REENABLE);
            audioPlayer.playIfNotThrottled(message.getRemotePath());
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Any playing clip is paused whenever the view becomes ready.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * 是否自动播放
     */
    private boolean shouldAutoPlay(MMessage message) {
        boolean shouldAutoPlay = true;
        String alreadyPlayed = message.getExtraString();
        // True only for a received message whose played flag is present and parses to 0, e.g. "0"
        // gives true, "1" gives false and any sent message gives false.
        if (message.getDirection() == 1
            && !TextUtils.isEmpty(alreadyPlayed)) {
            shouldAutoPlay = Integer.parseInt(alreadyPlayed) == 0;
        } else {
            shouldAutoPlay = false;
        }
        return shouldAutoPlay;
    }

    private void showUnreadDot(MMessage message, ItemViewHolder holder) {
        String alreadyPlayed = message.getExtraString();
        // Sent messages and messages with no played flag leave the dot's visibility unchanged.
        if (message.getDirection() == 1
            && !TextUtils.isEmpty(alreadyPlayed)) {
            if (Integer.parseInt(alreadyPlayed) == 0) {
                holder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.GONE);
            }
        }
    }

    private void bindImageMessage(final MMessage message, ItemViewHolder holder, int position, View view) {
        // Send status is shown only for direction-0 images.
        if (message.getDirection() == 0) {
            bindSendStatus(message, holder, position);
        }
        final String showUri = message.getShowUri();
        ImageLoader.getInstance().displayImage(showUri, holder.contentImage, ImageLoaderUtil.getWaitOptions());
        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.add(showUri);
                // Tapping opens the large-image viewer with a one-item list holding this image,
                // starting at index 0.
                activityHost.startActivity(ShowBigImageActivity.createImageListIntent(activityHost, imageList, 0, true));
            }
        });
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Only MSG_REENABLE is handled here; every message goes to the base handler first.
            case MSG_REENABLE:
                setClickEnabled(true);
                break;
        }
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    private void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * 自动播放下一条音频
     *
     * @param currentPosition
     */
    private void playNextVoice(int currentPosition) {
        // Stops when auto play is off or no message follows, e.g. position 9 in a 10-item list.
        if (!canAutoPlay() || displayMessages.size() <= currentPosition + 1) return;
        int start = currentPosition + 1;
        for (int i = start; i < displayMessages.size(); i++) {
            MMessage nextMessage = displayMessages.get(i);
            // Only voice messages (type 3) that pass shouldAutoPlay are picked; the first such
            // message after the current one is played, and the scan ends there.
            if (nextMessage.getMessageType() == 3) {
                if (shouldAutoPlay(nextMessage)) {
                    playAudio(nextMessage, i);
                    // The refresh rebinds rows, and bindAudioMessage then attaches the new clip's
                    // row to the player because the clip is current and active.
                    super.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Hook for subclasses to turn off auto-playing the next clip; here it is always on.
     */
    protected boolean canAutoPlay() {
        return true;
    }
}
