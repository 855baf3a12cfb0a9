/*
 * Base screen for a chat session that loads stored messages, shows them in a list, sends new ones
 * and reacts to database changes for the same session. Database work runs off the UI thread, and
 * results come back as message codes that handleMessage turns into list refreshes, scroll moves or
 * gift animations. Sending goes through sendMessage, which saves the message as status 1, then
 * uploads or delivers it through IMHelper, and the callbacks set status 2 or 3. The shared
 * messages list (oldest first), the atBottom flag and the loading and hasMore flags tie these
 * paths together. initExtras must succeed and initData must run before initViews, which uses the
 * adapter and sender it creates; subclasses supply the adapter, views, message factories and
 * remote paging.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.AppConstants;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseChatAdapter;
import com.melrovo.kgamebox.audio.AudioRecorderImpl;
import com.melrovo.kgamebox.callback.BaseVoiceRecorder;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.callback2.ErrorMessageListener;
import com.melrovo.kgamebox.chat.ChatInputBar;
import com.melrovo.kgamebox.emoji.model.Emoji;
import com.melrovo.kgamebox.emoji.model.EmojiType;
import com.melrovo.kgamebox.chat.listener.ChatInputListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.fragment.ChatState;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.MessageSender;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.BaseMsgExtra;
import com.melrovo.kgamebox.model.DBModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.photopicker.PhotoPicker;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.ImageUtil;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.QiniuUploader;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.ChatAudioRecord;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.GiftSelectPopupWindow;
import com.melrovo.kgamebox.widget.PullRefreshLayout;
import com.melrovo.kgamebox.widget.PullToLoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseChatActivity extends BaseActivity implements ItemActionListener, DbChangeListener,ChatInputListener {
    /**
     * Total time of the animated scroll in scrollToBottom; the worker re-aims it every 100 ms,
     * giving remaining durations of 300, 200 and 100 ms.
     */
    private static final int SCROLL_DURATION_MS = 400;
    /**
     * 检查重复消息时只比较最近的条数
     */
    private static final int RECENT_LIMIT = 10;

    /**
     * Codes handled by handleMessage: MSG_REFRESH_LATEST forces a scroll or bubble, while
     * MSG_UPDATE_LIST and MSG_REFRESH_HISTORY refresh without forcing.
     */
    protected static final int MSG_REFRESH_LATEST = 100;
    protected static final int MSG_UPDATE_LIST = 102;
    protected static final int MSG_REFRESH_HISTORY = 101;
    protected static final int MSG_SCROLL_TO_SELECTION = 103;
    protected static final int MSG_LOAD_FINISHED = 104;
    protected static final int MSG_APPEND_MESSAGES = 105;


    /**
     * Request codes checked in onActivityResult; picked photos come back under 233 or 666 instead.
     */
    public static final int REQUEST_CAMERA = 18;
    public static final int REQUEST_PICK_FILE = 19;

    protected View rootView;

    protected Button unreadBubble;

    protected BaseChatAdapter messageAdapter;

    protected ListView messageListView;

    protected PullToLoadListView loadListView;


    protected ChatInputBar inputPanel;

    /**
     * Kept oldest first: older pages are reversed and inserted at index 0, and new messages from
     * database inserts are appended at the end.
     */
    protected List<MMessage> messages;

    protected int chatMode;

    protected Bundle extras;

    /**
     * When true, refreshMessages scrolls to the newest row; when false it only shows the unread
     * bubble.
     */
    protected boolean atBottom = true;

    /**
     * Cleared when neither local nor remote paging returned a full page; the load-more callback
     * does nothing while it is false.
     */
    protected boolean hasMoreData;

    protected boolean hasMoreLocal;

    protected boolean hasMoreRemote;

    /**
     * Rows requested per page; a page of exactly this size means more may exist.
     */
    protected int pageSize = 15;

    /**
     * Set when a load starts and cleared only by MSG_LOAD_FINISHED, so overlapping page loads are
     * refused.
     */
    protected boolean loading;

    protected MessageSender<MMessage> messageSender;

    protected ChatAudioRecord audioRecord;

    protected GiftSelectPopupWindow userCardWindow;

    protected GiftAnimatorView giftAnimatorView;

    /**
     * Both set by restoreDraft; saveDraft writes through them, so restoreDraft must run before any
     * text change is saved.
     */
    protected SharedPreferences draftPrefs;

    protected String draftKey;

    @Override
    public void handleMessage(Message msg) {
        // For MSG_SCROLL_TO_SELECTION, arg1 is the number of older rows just prepended; selecting
        // that index keeps the row that was on top in place, e.g. 15 loaded rows select index 15,
        // the former first row.
        switch (msg.what) {
            case MSG_SCROLL_TO_SELECTION:
                if (messageAdapter != null) {
                    messageAdapter.refresh(true);
                }
                int count = msg.arg1;
                if (count > 0) {
                    messageListView.setSelection(count);
                }
                break;
            case MSG_UPDATE_LIST:
                refreshMessages(false);
                break;
            case MSG_REFRESH_LATEST:
                refreshMessages(true);
                break;
            case MSG_REFRESH_HISTORY:
                refreshMessages(false);
                break;
            case MSG_LOAD_FINISHED:
                loading = false;
                loadListView.finishLoading();
                loadListView.setHasMoreData(hasMoreData);
                break;
            case MSG_APPEND_MESSAGES:
                // obj is the gift list built by filterMessages, which may be null.
                if (msg.obj != null) {
                    List<MMessage> messages = (List<MMessage>) msg.obj;
                    if (!messages.isEmpty()) {
                        for (MMessage message : messages) {
                            if (message.shouldPlayGiftAnim(getSessionId())) {
                                GiftSelectPopupWindow.playGiftAnimation(this, message);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Debounces refreshes: a pending message with the same code is dropped and one is sent after
     * 100 ms, so a burst of database changes causes one refresh.
     */
    protected void scheduleMessage(int what) {
        if (getActivityHelper().hasMessages(what)) {
            ActivityStack.log('w', logTag, "移除旧的消息");
            getActivityHelper().removeMessages(what);
        }
        activityHelper.sendEmptyMessageDelayed(what, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, getLayoutId(), null);
        setContentView(rootView);
        // If the intent has no extras the activity is finishing, so the toolbar and the notify
        // listener are skipped.
        if (initExtras()) {
            initToolbar();
            NotificationDispatcher.getInstance().addListener((NotifyListener) this);
        }
    }

    @Override
    public GiftAnimatorView getGiftAnimatorView() {
        return giftAnimatorView;
    }

    protected boolean initExtras() {
        // Also fills the activityHelper field that the other methods post through, so this must
        // run first.
        activityHelper = getActivityHelper();
        extras = getIntent().getExtras();
        if (extras == null) {
            ToastUtil.show("参数错误");
            finish();
            return false;
        } else {
            // Without an "imMode" extra the mode is 4; it is later passed to the input bar to pick
            // its first panel.
            chatMode = extras.getInt("imMode", 4);
            return true;
        }
    }

    @Override
    protected void initData() {
        messageAdapter = createAdapter();
        loading = false;
        hasMoreData = true;
        // For chat types 2 and -1 no sender is created and messageSender stays null.
        if (getChatType() != 2 && getChatType() != -1) {
            messageSender = new MessageSender<>(this, AppConstants.DEFAULT_FILE_TYPE, new MessageSender.Callback() {
                @Override
                public Object onAudioRecorded(String str, long soundTime) {
                    return buildAudioMessage(str, soundTime);
                }

                @Override
                public void onUploaded(Object message, String path) {
                    ((MMessage) message).setRemotePath(path);
                    deliverMessage((MMessage) message);
                }

                @Override
                public void onUploadFailed(Object obj, int i) {
                    ((MMessage) obj).setExtraString(String.valueOf(i));
                    ((MMessage) obj).setSendStatus(3);
                    updateMessage((MMessage) obj);
                }

                @Override
                public boolean onLocalFileReady(Object message, String path) {
                    ((MMessage) message).setLocalPath(path);
                    ((MMessage) message).setExtraString(String.valueOf(2));
                    return true;
                }

                @Override
                public FileType resolveFileType(Object message, String path) {
                    ((MMessage) message).setLocalPath(path);
                    ((MMessage) message).setExtraString(String.valueOf(2));
                    return AppConstants.DEFAULT_FILE_TYPE;
                }

                // Builds the message for a finished recording; length is whole seconds, e.g. 2500
                // ms gives 2. The save is queued on the database thread while the message is
                // returned at once.
                private MMessage buildAudioMessage(String path, long soundTime) {
                    final MMessage message = createMessage();
                    message.setSendStatus(1);
                    message.setLocalPath(path);
                    message.setExtraString(String.valueOf(2));
                    message.setLength((int) (soundTime / 1000));
                    DatabaseManager2.runOnDbThread(new Runnable() {

                        @Override
                        public void run() {
                            DatabaseManager2.getInstance().saveMessage(message, false);
                        }
                    });
                    return message;
                }
            });
        }
    }

    @Override
    protected void initViews() {
        initMessageList();
        // Only scroll-triggered loading is used; pull gestures are off, so onPullDownToRefresh
        // stays empty.
        loadListView.setScrollLoadEnabled(true);
        loadListView.setPullLoadEnabled(false);
        loadListView.setPullRefreshEnabled(false);
        loadListView.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onBottomStateChanged(boolean isLoad) {
                setAtBottom(isLoad);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshLayout<ListView> refreshView) {
                // Ignored while a load runs or when paging found no more data; loading is cleared
                // by MSG_LOAD_FINISHED.
                if (loading || !hasMoreData) {
                    return;
                }
                loading = true;
                loadMoreRemote();
            }

            @Override
            public void onPullDownToRefresh(PullRefreshLayout<ListView> refreshView) {
            }
        });
        messageListView.setAdapter(messageAdapter);
        unreadBubble.setOnClickListener(this);
        loadInitialMessages();
        if (getChatType() != 2) {
            // A touch on the list moves the input bar to panel 5; returning false leaves scrolling
            // to the list.
            messageListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        inputPanel.switchPanel(5);
                    }
                    return false;
                }
            });
            inputPanel.switchPanelWithFocus(chatMode, false);
            inputPanel.setInputListener(this);
            if (getChatType() != -1) {
                inputPanel.setMessageSender(messageSender);
            }
            if (audioRecord != null) {
                messageSender.setAudioRecord(audioRecord);
            }
            // The draft is restored before the watcher is added, so restoring it does not trigger
            // saveDraft.
            restoreDraft();
            inputPanel.getMessageEdit().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Saves on every change, including the empty text set by sendMessage, which
                    // clears the stored draft.
                    saveDraft(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_un_read_msg_bubble:
                // Tapping the bubble hides it, marks the view as at the bottom and scrolls down
                // with animation.
                unreadBubble.setVisibility(View.GONE);
                atBottom = true;
                refreshMessages(true);
                break;
            default:
                break;
        }
    }

    protected void loadInitialMessages() {
        // Shows the loading state and reads the first local page through DatabaseManager2.run;
        // MSG_LOAD_FINISHED later ends the loading state.
        loadListView.startLoading();
        loading = true;
        DatabaseManager2.run(new Runnable() {

            @Override
            public void run() {
                loadLocalMessages(false);
            }
        }, true);
    }

    protected boolean isLocalLoadEnabled() {
        return true;
    }

    /**
     * hasChanged false loads the first page; true loads the page before the oldest row held, using
     * that row's modify stamp as the anchor (0 when the list is empty).
     */
    protected void loadLocalMessages(boolean hasChanged) {
        ActivityStack.log('d', logTag, "load message from local");
        long stamp = 0;
        if (hasChanged && messages.size() > 0) {
            stamp = messages.get(0).getModifyStamp();
        }
        List<MMessage> localList = DatabaseManager2.getInstance().queryMessages(getSessionId(), pageSize, stamp);
        // Only on the first load are unread gifts queued for animation, the list emptied and the
        // conversation marked read.
        if (!hasChanged) {
            if (isLocalLoadEnabled()) {
                postMessages(localList, true);
            }
            messages.clear();
            //进入的时候刷新未读状态
            DatabaseManager2.getInstance().markConversationRead(getSessionId());
        }
        int size = 0;
        if (localList != null && localList.size() > 0) {
            // The query result is reversed to oldest-first before being placed ahead of existing
            // rows.
            Collections.reverse(localList);
            size = localList.size();
            // E.g. pageSize 15: 15 rows sets true, 7 rows sets false; onMessagesLoaded recomputes
            // the flag from both sources.
            hasMoreData = size == pageSize;
            messages.addAll(0, localList);
        }
        ActivityStack.log('i', logTag, "local message size-->" + size);
        onMessagesLoaded(size, true, hasChanged);
    }

    /**
     * Keeps only unread gifts and posts them after 100 ms as MSG_APPEND_MESSAGES for animation.
     */
    protected void postMessages(List<MMessage> list, boolean isZip) {
        List<MMessage> messages = filterMessages(list, isZip);
        Message msg = activityHelper.obtainMessage();
        msg.obj = messages;
        msg.what = MSG_APPEND_MESSAGES;
        activityHelper.sendMessageDelayed(msg, 100);
    }

    /**
     * Hook called from onMessagesLoaded whenever the last local page was short; empty here.
     */
    protected void onLocalMessagesExhausted() {

    }

    protected void onMessagesLoaded(final int size, final boolean isLocal, final boolean hasChanged) {
        // A later page keeps the scroll position (MSG_SCROLL_TO_SELECTION); the first page
        // refreshes without forcing.
        final int what = hasChanged ? MSG_SCROLL_TO_SELECTION : MSG_REFRESH_HISTORY;
        if (isLocal) {
            hasMoreLocal = size >= pageSize;
        } else {
            hasMoreRemote = size >= pageSize;
        }
        hasMoreData = hasMoreLocal || hasMoreRemote;
        if (!hasMoreLocal) {
            onLocalMessagesExhausted();
        }
        // An empty local page turns into a remote load on the UI thread only when the last remote
        // page was full; this branch sends no MSG_LOAD_FINISHED, so loading stays set.
        if (size == 0 && isLocal && hasMoreRemote) {
            ActivityStack.log('w', logTag, "translate to load net msg");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRemoteMessages(hasChanged);
                }
            });
        } else {
            // E.g. first load with 0 local rows and hasMoreRemote false: MSG_REFRESH_HISTORY with
            // arg1 0 is sent, then MSG_LOAD_FINISHED with hasMoreData false.
            Message msg = activityHelper.obtainMessage();
            msg.what = what;
            msg.arg1 = size;
            activityHelper.sendMessage(msg);
            activityHelper.sendEmptyMessage(MSG_LOAD_FINISHED);
        }
    }

    /**
     * Returns null for a null input, else only type 5 messages with read status 0, loading a
     * missing PresentModel from the database.
     */
    private List<MMessage> filterMessages(List<MMessage> list, boolean isZip) {
        List<MMessage> messages = null;
        if (list != null) {
            messages = new ArrayList<>();
            for (MMessage message : list) {
                if (message.getMessageType() == 5) {
                    if (message.getReadStatus() == 0) {
                        if (message.getExtraModel() == null) {
                            message.setExtraModel(DatabaseManager2.getInstance().getPresentModel(
                                    message.getMessageId()));
                        }
                        messages.add(message);
                    }
                }
            }
            if (isZip) {
                //插入到一条消息中的礼物是反过来的（简单处理）
                Collections.reverse(messages);
            }
        }
        return messages;
    }

    protected void setAtBottom(boolean atBottom) {
        // Always-scroll transcript mode keeps new rows in view; disabling it stops new rows from
        // moving a user who scrolled up.
        if (atBottom) {
            unreadBubble.setVisibility(View.GONE);
            this.atBottom = true;
            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            this.atBottom = false;
            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    /**
     * Hook; returning false makes sendMessage do nothing, leaving the input text in place.
     */
    protected boolean canSendMessage(MMessage message) {
        return true;
    }

    protected void sendText(String text) {
        if (isValidText(text)) {
            // Blank text, such as only spaces, is stopped earlier by isValidText with a toast.
            MMessage message = createFileMessage(text);
            sendMessage(message);
        }
    }

    protected boolean isValidText(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show("消息不能为空");
            return false;
        }
        return true;
    }

    /**
     * Sets the status in memory and posts the given refresh code; persisting is left to the
     * caller.
     */
    protected void updateSendStatus(int status, MMessage message, int msg) {
        message.setSendStatus(status);
        activityHelper.sendEmptyMessage(msg);
    }

    protected void saveMessage(final MMessage message) {
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.getInstance().saveMessage(message, false);
            }
        });
    }

    protected void updateMessage(final MMessage message) {
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.getInstance().updateMessage(message, false);
            }
        });
    }

    protected void onSendSuccess(MMessage message) {
        // Status 2 marks success and status 3 failure; both are refreshed in the list and written
        // back on the database thread.
        updateSendStatus(2, message, MSG_UPDATE_LIST);
        updateMessage(message);
    }

    /**
     * error is null when the failure came from an image upload.
     */
    protected void onSendFailed(MMessage message, Protocol.ErrorPacket error) {
        updateSendStatus(3, message, MSG_UPDATE_LIST);
        updateMessage(message);
    }

    private void sendMessage(MMessage message) {
        if (canSendMessage(message)) {
            // Clearing the input and setting atBottom before the MSG_REFRESH_LATEST post makes the
            // refresh scroll to the new message.
            inputPanel.getMessageEdit().setText("");
            atBottom = true;
            updateSendStatus(1, message, MSG_REFRESH_LATEST);
            // The message is saved with status 1 before any upload or delivery.
            saveMessage(message);
            switch (message.getMessageType()) {
                case 3:
                    // Type 3 is uploaded as a file unless it already has a remote path, as on a
                    // resend after a finished upload.
                    if (TextUtils.isEmpty(message.getRemotePath())) {
                        messageSender.sendFile(message, new File(message.getLocalPath()));
                    } else {
                        deliverMessage(message);
                    }
                    break;
                case 4:
                    // Type 4 images follow the same rule, uploaded through uploadImages.
                    if (TextUtils.isEmpty(message.getRemotePath())) {
                        sendImageMessage(message);
                    } else {
                        deliverMessage(message);
                    }
                    break;
                case 5:
                    // Gifts need their PresentModel attached before delivery.
                    if (message.getExtraModel() == null) {
                        message.setExtraModel((PresentModel) BaseMsgExtra.getByMsgId(message.getMessageId(), PresentModel.class));
                    }
                    deliverMessage(message);
                    break;
                default:
                    deliverMessage(message);
                    break;
            }

        }
    }

    protected void deliverMessage(final MMessage message) {
        // Both callbacks act on the message that was sent, not the response object.
        IMHelper.getInstance().sendMessageWithCc(message, new IMHelper.SendCallback<MMessage>() {
            @Override
            public void onSuccess(MMessage response) {
                onSendSuccess(message);
            }

            @Override
            public void onError(MMessage response, Protocol.ErrorPacket error) {
                onSendFailed(message, error);
            }

        });
    }

    private void resendMessage(MMessage message) {
        // Only a message still in the list is resent; it is removed and stamped with the current
        // time first.
        if (message != null && messages.contains(message)) {
            messages.remove(message);
            message.setModifyStamp(System.currentTimeMillis());
            sendMessage(message);
        } else {
            ToastUtil.show("消息重发出错，请重试");
        }
    }

    /**
     * Each picked path gets its own message with status 1 and, when the size is known, an extra
     * string like 1080*1920; these go straight to upload and skip sendMessage, so canSendMessage
     * is not checked.
     */
    protected void sendImages(ArrayList<String> tempImagePaths) {
        ArrayList<MMessage> list = new ArrayList<>();
        MMessage message;
        for (int i = 0; i < tempImagePaths.size(); i++) {
            message = createImageMessage(tempImagePaths.get(i));
            message.setLocalPath(tempImagePaths.get(i));
            message.setSendStatus(1);
            int[] show = ImageUtil.getImageSize(Uri.fromFile(new File(tempImagePaths.get(i))), this);
            if (show != null) {
                message.setExtraString(show[0] + "*" + show[1]);
            }
            final MMessage finalMessage = message;
            DatabaseManager2.runOnDbThread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager2.getInstance().saveMessage(finalMessage, false);
                }
            });
            list.add(message);
        }
        uploadImages(list);
    }

    private void sendImageMessage(MMessage message) {
        ArrayList<MMessage> list = new ArrayList<>();
        list.add(message);
        uploadImages(list);
    }

    /**
     * Starts one upload per message, limited by ImageUtil.MAX_SIZE; finalI ties each callback to
     * its message, and success sets the remote path and delivers it.
     */
    private void uploadImages(final ArrayList<MMessage> list) {
        String[] paths = new String[list.size()];
        int i;
        for (i = 0; i < paths.length; i++) {
            paths[i] = list.get(i).getLocalPath();
        }
        for (i = 0; i < paths.length; i++) {
            final int finalI = i;
            QiniuUploader.getInstance().uploadWithLimit(this, paths[i], ImageUtil.MAX_SIZE, new ErrorMessageListener() {
                @Override
                public void onMessage(String response) {
                    ActivityStack.log('d', logTag, "图片上传成功:" + response);
                    list.get(finalI).setRemotePath(response);
                    deliverMessage(list.get(finalI));
                }
                @Override
                public void onError(Exception e) {
                    onSendFailed(list.get(finalI), null);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cast requires messages to be an ArrayList.
        outState.putSerializable("messages", (ArrayList<MMessage>) messages);
        if (messageListView != null) {
            // Without a list view, the last saved selection is written again.
            savedSelection = messageListView.getFirstVisiblePosition();
        }
        outState.putInt("selection", savedSelection);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    protected void restoreState(Bundle state) {
        // Replaces the list with the saved one and hands it to the adapter if that already exists.
        messages = (List<MMessage>) state.getSerializable("messages");
        savedSelection = state.getInt("selection");
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
        }
    }

    @Override
    public void onItemAction(View itemView, int actionId, final BaseModel model) {
        switch (actionId) {
            // Action 6 asks for confirmation, then resends the message.
            case 6:
                final MMessage message = (MMessage) model;
                showTwoButtonDialog(0, null, "是否重新发送此消息？", "是", "否", new ConfirmDialogListener() {

                    @Override
                    public void onConfirm(int which) {
                        resendMessage(message);
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemAction(View itemView, int actionId, Bundle adapterInfo) {


    }

    /**
     * forceToBottom marks a new message: at the bottom it gives a smooth scroll, otherwise it
     * shows the bubble.
     */
    protected void refreshMessages(boolean forceToBottom) {
        if (atBottom) {
            scrollToBottom(forceToBottom);
        } else {
            showBubble(forceToBottom);
        }
    }

    private void scrollToBottom(boolean smooth) {
        if (messageAdapter == null || messageListView == null)
            return;
        messageAdapter.notifyDataSetChanged();
        // The view's row count is used as the scroll target, and the adapter's last index to judge
        // whether everything fits.
        int count = messageListView.getCount();
        int total = messageAdapter.getCount() - 1;
        int last = messageListView.getLastVisiblePosition();
        int first = messageListView.getFirstVisiblePosition();
        // True when the first row is visible and the last adapter row is reached, i.e. all rows
        // fit on screen.
        boolean onBottom = first == 0 && last >= total;
        // A jump is used when no animation was asked for or no scroll is needed.
        if (!smooth || onBottom) {
            messageListView.setSelection(count - 1);
            setAtBottom(true);
        } else {
            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            // The timed steps run on a worker thread with image loading paused; each step posts
            // its scroll to the UI thread.
            new Thread() {
                public void run() {
                    ImageLoader.getInstance().pause();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageListView.smoothScrollToPositionFromTop(count, 0, SCROLL_DURATION_MS);
                        }
                    });
                    // Runs for curr 100, 200 and 300, re-issuing the scroll with 300, 200 and 100
                    // ms left.
                    for (long curr = 100; curr < SCROLL_DURATION_MS; curr = curr + 100) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final long finalCurr = curr;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageListView.smoothScrollToPositionFromTop(count,0,(int)(SCROLL_DURATION_MS - finalCurr));
                            }
                        });
                    }
                    ImageLoader.getInstance().resume();
                    // If the animation stopped short of the end, a final jump reaches the last
                    // row.
                    if (messageListView.getLastVisiblePosition() < count - 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageListView.setSelection(count - 1);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    private void showBubble(boolean forceToBottom) {
        // The bubble is only shown for new messages; the list is redrawn either way.
        if (forceToBottom && unreadBubble.getVisibility() != View.VISIBLE) {
            unreadBubble.setVisibility(View.VISIBLE);
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclass hooks: adapter, list views, message factories, remote paging, layout and session
     * identity.
     */
    protected abstract BaseChatAdapter createAdapter();

    protected abstract void initMessageList();

    protected abstract MMessage createMessage();

    protected abstract MMessage createFileMessage(String path);

    protected abstract MMessage createImageMessage(String path);

    protected abstract void loadRemoteMessages(boolean hasChanged);

    protected abstract void loadMoreRemote();

    protected abstract int getLayoutId();

    protected abstract String getTargetName();

    protected abstract String getSessionId();

    protected abstract int getChatType();

    @Override
    public void onSendText(String text) {
        sendText(text);
    }

    protected int savedSelection;

    @Override
    public void onPanelAction(EmojiType type) {
        // 1 opens the picker (up to 9 photos, 3 columns, no GIFs); 0 opens the camera; 2 shows the
        // gift window; 3 jumps to the bottom without animation.
        switch (type.getId()) {
            case 1:
                PhotoPicker.getInstance().setPreviewEnabled(false).setPhotoCount(9).setGridColumnCount(3).setDoneText(
                        getString(R.string.send)).setShowGif(false).start(BaseChatActivity.this);
                break;
            case 0:
                if (!ToastUtil.isSdCardAvailable()) {
                    Toast.makeText(getApplicationContext(), R.string.sd_not_find, Toast.LENGTH_SHORT).show();
                    break;
                }
                // One temp file is made for the camera to write into; onActivityResult sends its
                // path under REQUEST_CAMERA.
                prepareTempImages(1);
                Intent intent = ImageUtil.getCameraIntent(tempImageFiles.get(0));
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
                break;
            case 2:
                showUserCard(null);
                break;
            case 3:
                scrollToBottom(false);
                break;
            default:
                break;
        }
    }

    public void showUserCard(UserBasicInfoRes basicInfo) {
        // The window is built once, so the chat type is read only then: -1 gives type 2, 3 gives
        // type 3, others 0.
        if (userCardWindow == null) {
            int showType = 0;
            switch (getChatType()) {
                case -1:
                    showType = 2;
                    break;
                case 3:
                    showType = 3;
                    break;
                default:
                    break;
            }
            userCardWindow = new GiftSelectPopupWindow(this, rootView, getSessionId(), getTargetName(), showType);
        }
        if (!userCardWindow.isShowing()) {
            // The keyboard is hidden before the window opens.
            inputPanel.hideKeyboard();
            userCardWindow.show(rootView, basicInfo);
        }
    }

    protected ArrayList<String> tempImagePaths;
    protected ArrayList<File> tempImageFiles;

    /**
     * Replaces both lists with new ones of the given size; the file and path at each index match.
     */
    private void prepareTempImages(int size) {
        tempImageFiles = new ArrayList<>();
        tempImagePaths = new ArrayList<>();
        File outputImage;
        for (int i = 0; i < size; i++) {
            outputImage = StorageUtil.getInstance(this).createExternalFile("images/", ImageUtil.generateFileName());
            String path = outputImage.getAbsolutePath();
            tempImageFiles.add(outputImage);
            tempImagePaths.add(path);
        }
    }

    @Override
    public void onEmojiInsert(Emoji emoji) {
        // The flag tells the input bar to add (true) or remove (false) the emoji.
        inputPanel.appendMessage(emoji, true);
    }

    @Override
    public void onEmojiDelete(Emoji emoji) {
        inputPanel.appendMessage(emoji, false);
    }


    @Override
    public void onNotify(BaseNotify notification) {

    }

    @Override
    public void onDbModelChanged(DBModelChange change) {
        DBModel model = change.getModel();
        if (model == null) {
            return;
        }
        switch (model.getDBType()) {
            case 4:
                final MMessage message = (MMessage) model;
                if (!getSessionId().equals(message.getSessionId())) {
                    break;
                }
                if (message.shouldPlayGiftAnim(getSessionId())) {
                    GiftSelectPopupWindow.playGiftAnimation(this, message);
                }
                switch (change.getStatus()) {
                    case INSERT:
                        // Duplicates are only checked among the last RECENT_LIMIT rows.
                        if (!containsMessage(message.getMessageId())) {
                            messages.add(message);
                        }
                        // Unread messages of a conversation type the database supports are marked
                        // read at once, since the user is viewing them.
                        if (MMessage.isSupportDB(message.getConversationType())
                                && message.getReadStatus() == 0) {
                            message.setReadStatus(1);
                            DatabaseManager2.runOnDbThread(new Runnable() {
                                @Override
                                public void run() {
                                    DatabaseManager2.getInstance().markConversationRead(message.getSessionId());
                                }
                            });
                        }
                        // Falls through, so an insert schedules both MSG_REFRESH_LATEST and
                        // MSG_UPDATE_LIST, each debounced.
                        scheduleMessage(MSG_REFRESH_LATEST);
                        // 插入后同样刷新列表
                    case UPDATE:
                        scheduleMessage(MSG_UPDATE_LIST);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Scans backwards from the last row over at most RECENT_LIMIT rows; e.g. 25 rows check indices
     * 24 down to 15, and an empty list returns false.
     */
    private boolean containsMessage(String messageId) {
        int size = messages.size();
        int count = RECENT_LIMIT > size ? size : RECENT_LIMIT;
        size--;
        while (count > 0) {
            if (messages.get(size).getMessageId().equals(messageId)) {
                return true;
            }
            count--;
            size--;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        inputPanel.hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running when the screen pauses is cancelled.
        BaseVoiceRecorder recorder = AudioRecorderImpl.getExistingInstance();
        if (recorder != null) {
            if (recorder.isRecording()) {
                recorder.cancel();
            }
        }
        if (messageAdapter != null) {
            messageAdapter.onViewReady();
        }
        if (inputPanel != null) {
            inputPanel.hideKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageAdapter != null) {
            messageAdapter.clearExtraCache();
        }
        if (messageSender != null) {
            messageSender.release();
        }
        // Removes the listener added in onCreate, even when initExtras failed and it was never
        // added.
        NotificationDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the input bar's permission checker, which handles its own requests.
        inputPanel.getPermissionChecker().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; the camera temp file is left as is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    sendImages(tempImagePaths);
                    break;
                case 233:
                case 666:
                    ArrayList<String> list = null;
                    if(data != null)
                         list=data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (list != null) {
                        // One new temp file per picked photo, so index i in the selection matches
                        // tempImageFiles at i.
                        prepareTempImages(list.size());
                        if (list.isEmpty()) {
                            if (tempImageFiles != null && !tempImageFiles.isEmpty()) {
                                ToastUtil.deleteFiles(tempImageFiles);
                            }
                            ToastUtil.show("选择的图片不存在");
                            return;
                        }
                        for (int index = 0; index < list.size(); ++index) {
                            File source = new File(list.get(index));
                            File target = tempImageFiles.get(index);
                            // A failed copy deletes its target and drops its path, so only copied
                            // images are sent, while tempImageFiles keeps its indices.
                            try { com.melrovo.kgamebox.util.IoUtils2.copyFile(source, target); } catch (java.io.IOException e) { e.printStackTrace(); ToastUtil.deleteFile(target); tempImagePaths.remove(target.getAbsolutePath()); }
                        }
                        sendImages(tempImagePaths);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The draft for this session is loaded with the cursor at its end.
     */
    protected void restoreDraft() {
        draftPrefs = draftPreferences();
        draftKey = draftKeyFor(getSessionId());
        String draft = draftPrefs.getString(draftKey, "");
        inputPanel.getMessageEdit().setText(draft);
        inputPanel.getMessageEdit().setSelection(draft.length());
    }

    /**
     * The key is the session id itself; static so other code can read the same drafts.
     */
    public static String draftKeyFor(String sessionId) {
        return sessionId;
    }

    public static SharedPreferences draftPreferences() {
        return PreferencesUtil.getNamedPreferences("msg_draft");
    }

    /**
     * Saving also sets the shared ChatState.dirty flag.
     */
    protected void saveDraft(String content) {
        PreferencesUtil.putString(draftPrefs, draftKey, content);
        ChatState.dirty = true;
    }
}
