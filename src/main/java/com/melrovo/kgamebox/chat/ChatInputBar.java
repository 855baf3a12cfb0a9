/*
 * Chat input bar that switches between a text field, a hold-to-talk voice area and an emoji pager,
 * and slides itself in and out with guarded animations. Text leaves through ChatInputListener from
 * the send buttons or the keyboard's send action. A long press on the voice area starts a
 * recording once record-audio permission is granted; the touch listener then turns moves and
 * release into VoiceListener calls. That listener either drives a MessageSender or unmutes and
 * mutes a VoiceManager microphone. Image picking first asks for storage permission, then offers a
 * source dialog, then checks the camera or storage permission before telling the listener.
 */
package com.melrovo.kgamebox.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.anim.AnimSpeed;
import com.melrovo.kgamebox.anim.TranslateAnimator;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.chat.adapter.FacePagerAdapter;
import com.melrovo.kgamebox.chat.listener.ChatInputListener;
import com.melrovo.kgamebox.emoji.core.EmojiManager;
import com.melrovo.kgamebox.chat.voice.VoiceListener;
import com.melrovo.kgamebox.emoji.model.Emoji;
import com.melrovo.kgamebox.emoji.model.EmojiType;
import com.melrovo.kgamebox.permission.PermissionCallback;
import com.melrovo.kgamebox.permission.PermissionManager;
import com.melrovo.kgamebox.util.SoftInputHelper;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.voice.VoiceManager;
import com.melrovo.kgamebox.widget.PagerSlidingTabStrip;
import com.melrovo.kgamebox.widget.holder.BaseViewHolder;

/**
 * 聊天输入栏
 */
public class ChatInputBar extends BaseViewHolder implements View.OnClickListener {

    public static class ToolState {
        public static final int STATE_HIDDEN = 0;
        public static final int STATE_SHOWN = 1;
    }

    public static class MessageType {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_VOICE = 2;
    }

    /**
     * Values accepted by switchPanel; any other value matches no case there and changes nothing.
     */
    public static class PanelType {
        public static final int PANEL_VOICE = 1;
        public static final int PANEL_EMOTION = 2;
        public static final int PANEL_NONE = 3;
        public static final int PANEL_KEYBOARD = 4;
        public static final int PANEL_EMOTION_AND_HIDE = 5;
    }

    private FrameLayout modeControl;
    private ImageView voiceBtn;
    private ImageView keyboardBtn;
    private ImageView selectImageBtn;
    private Button sendBtn;
    private ImageButton sendImgBtn;
    private FrameLayout modeShow;

    private ViewGroup keyboardArea;
    private ViewGroup voiceArea;
    private TextView voiceHint;
    private EditText messageEdit;
    private ViewPager facePager;
    private PagerSlidingTabStrip faceTabs;
    private ImageView emotionsBtn;
    private ImageButton faceStoreBtn;
    private Context context;
    private VoiceListener voiceListener;
    private ChatInputListener inputListener;
    private View.OnClickListener clickListener;

    private ViewGroup facePageLayout;
    /**
     * True from a permitted long-press start until release, touch cancel or cancelVoiceRecording;
     * it keeps onFinish and onCancel from firing without a matching onStart or firing twice.
     */
    private boolean voiceRecording;
    /**
     * The two animation flags let a show and a hide that overlap resolve to the call made last,
     * together with pendingState.
     */
    private boolean showAnimating;
    private boolean hideAnimating;
    // 1 = show requested, 2 = hide requested
    private int pendingState;

    /**
     * A value of 1 selects the room drawables and icon-only hints in updateVoiceButton; any other
     * value selects the default drawables and sets the hint text.
     */
    private int layoutMode;
    private BaseActivity hostActivity;
    private FragmentManager fragmentManager;
    private PermissionManager permissionChecker;
    private VoiceManager voiceManager;

    /**
     * Order matters: views must be looked up before initFacePager, which reads facePager and
     * faceTabs and needs the fragment manager taken from the activity first.
     */
    public ChatInputBar(View view, BaseActivity activity) {
        super(view);
        fragmentManager = activity.getSupportFragmentManager();
        hostActivity = activity;
        permissionChecker = new PermissionManager(activity);
        initContext();

        initViews();

        initFacePager();
    }


    /**
     * 隐藏选择图片按钮.
     */
    public void hideSelectImage() {
        selectImageBtn.setVisibility(View.GONE);
    }

    public PermissionManager getPermissionChecker() {
        return permissionChecker;
    }

    /**
     * Hides at once, without animation and without touching pendingState, so a running slide
     * animation can still change visibility when it ends.
     */
    public void hidePanel() {
        itemView.setVisibility(View.GONE);
    }

    /**
     * Slides the bar down and hides it. pendingState is set to 2 before anything else so that
     * callbacks of an earlier show animation will not make the bar visible again.
     */
    public void hidePanelAnimated() {
        pendingState = 2;
        if (itemView.getVisibility() == View.VISIBLE) {
            // Any running recording is cancelled and the keyboard closed before the bar goes, so
            // the voice listener is not left in a started state.
            cancelVoiceRecording();
            hideKeyboard();
            // If a show animation is still running, the bar is hidden at once; when that animation
            // ends it sees pendingState 2 and leaves the bar hidden.
            if (showAnimating) {
                hideAnimating = false;
                itemView.setVisibility(View.GONE);
            } else {
                hideAnimating = true;
                showAnimating = false;

                // Slides from offset 0 to the bar's own height. Both end and cancel hide the bar
                // only if no show was requested in the meantime, so a show during the slide wins.
                TranslateAnimator.create(AnimSpeed.of(2))
                        .values(0, itemView.getHeight())
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hideAnimating = false;
                                if (pendingState == 2) {
                                    itemView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                hideAnimating = false;
                                if (pendingState == 2) {
                                    itemView.setVisibility(View.GONE);
                                }
                            }
                        }).start(itemView);
            }

        }
    }

    /**
     * Slides the bar up into view. pendingState 1 tells any running hide animation not to hide the
     * bar when it finishes.
     */
    public void showPanelAnimated() {
        pendingState = 1;
        // Also runs while a hide is animating, for example after hidePanelAnimated: hideAnimating
        // is true, so a new show starts and the hide callback later sees pendingState 1 and leaves
        // the bar visible.
        if (itemView.getVisibility() != View.VISIBLE || hideAnimating) {
            showAnimating = true;
            itemView.setVisibility(View.VISIBLE);

            // Moves from an offset equal to the bar's current height back to 0; visibility is
            // already set before start so the slide is drawn.
            TranslateAnimator.create(AnimSpeed.of(2))
                    .values(itemView.getHeight(), 0)
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showAnimating = false;
                            if (pendingState == 1) {
                                itemView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            showAnimating = false;
                            if (pendingState == 1) {
                                itemView.setVisibility(View.VISIBLE);
                            }
                        }
                    }).start(itemView);
        }

    }

    public void setInputListener(ChatInputListener t) {
        this.inputListener = t;
    }

    public void setClickListener(View.OnClickListener s1) {
        this.clickListener = s1;
    }

    /**
     * Touch handlers are installed only while no listener is set yet; later calls just swap the
     * field, and the handlers read the field at event time, so they use the newest listener.
     */
    public void setVoiceListener(VoiceListener u) {
        if (voiceListener == null) {
            initVoiceTouch();
        }
        this.voiceListener = u;
    }

    /** Hold-to-talk drives sender: press records, release sends, release outside cancels. */
    public void setMessageSender(final com.melrovo.kgamebox.library.MessageSender<?> sender) {
        // Move out and move in are ignored here; whether a release sends or cancels is decided by
        // the touch listener from where the finger is lifted.
        setVoiceListener(new VoiceListener() {
            public void onStart() { sender.startRecording(); }
            public void onMoveOut() { }
            public void onMoveIn() { }
            public void onFinish() { sender.stopRecording(); }
            public void onCancel() { sender.cancelRecording(); }
        });
    }

    public void setVoiceManager(VoiceManager voiceManager) {
        this.voiceManager = voiceManager;
    }

    /**
     * Room voice (push to talk): holding the voice area opens the microphone in the room's voice
     * channel and releasing or cancelling closes it. The manager's own listener (the volume view)
     * hears the same steps.
     */
    public void initVoice() {
        // Each step also forwards to the manager's listener, looked up on every call, so a
        // listener set on the manager later is still reached, and a missing one is skipped.
        setVoiceListener(new VoiceListener() {
            public void onStart() { talk(true); if (roomListener() != null) roomListener().onStart(); }
            public void onMoveOut() { if (roomListener() != null) roomListener().onMoveOut(); }
            public void onMoveIn() { if (roomListener() != null) roomListener().onMoveIn(); }
            public void onFinish() { talk(false); if (roomListener() != null) roomListener().onFinish(); }
            public void onCancel() { talk(false); if (roomListener() != null) roomListener().onCancel(); }
        });
    }

    /**
     * Opening the microphone means unmuting it; with no manager set the call does nothing.
     */
    private void talk(boolean on) {
        if (voiceManager != null) {
            voiceManager.setMicrophoneMuted(!on);
        }
    }

    private VoiceListener roomListener() {
        return voiceManager != null ? voiceManager.getVoiceListener() : null;
    }

    /** The player may hold to talk (own turn by day, last words, outside a game). */
    public void enableVoiceInput() {
        voiceArea.setEnabled(true);
    }

    /** Night, death or a turn's end: a running talk stops and the voice area takes no touch. */
    public void disableVoiceInput() {
        // Cancelling first delivers onCancel, which under initVoice mutes the microphone, before
        // the disabled area stops taking new touches.
        cancelVoiceRecording();
        voiceArea.setEnabled(false);
    }

    private void initContext() {
        context = itemView.getContext();
    }

    /**
     * Each view comes from the bar's layout; the two send buttons may be missing from a layout, so
     * every use of them is null-checked.
     */
    private void initViews() {
        modeControl = (FrameLayout) itemView.findViewById(R.id.im_bar_mode_control);
        voiceBtn = (ImageView) itemView.findViewById(R.id.im_btn_mode_voice);
        keyboardBtn = (ImageView) itemView.findViewById(R.id.im_btn_mode_keyboard);
        selectImageBtn = (ImageView) itemView.findViewById(R.id.im_btn_select_image);
        sendBtn = (Button) itemView.findViewById(R.id.im_tool_bar_send);
        sendImgBtn = (ImageButton) itemView.findViewById(R.id.im_tool_bar_send_img);
        modeShow = (FrameLayout) itemView.findViewById(R.id.im_bar_mode_show);

        keyboardArea = (ViewGroup) itemView.findViewById(R.id.im_keyboard_area);
        voiceArea = (ViewGroup) itemView.findViewById(R.id.im_voice_area);
        voiceHint = (TextView) itemView.findViewById(R.id.im_voice_hint);
        messageEdit = (EditText) itemView.findViewById(R.id.im_message_edit);
        messageEdit.setTypeface(MApplication.getInstance().getTypeface());
        emotionsBtn = (ImageView) itemView.findViewById(R.id.im_btn_emotions);
        facePager = (ViewPager) itemView.findViewById(R.id.im_face_page);
        facePageLayout = (ViewGroup) itemView.findViewById(R.id.layout_im_face_page);
        faceTabs = (PagerSlidingTabStrip) itemView.findViewById(R.id.im_face_tabs);
        faceStoreBtn = (ImageButton) itemView.findViewById(R.id.im_face_go_store);

        keyboardBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        selectImageBtn.setOnClickListener(this);
        emotionsBtn.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        if (sendBtn != null) {
            sendBtn.setOnClickListener(this);
        }
        if (sendImgBtn != null) {
            sendImgBtn.setOnClickListener(this);
        }

        // The keyboard's send action passes the whole field text on; the field is not cleared
        // here. It returns true only when a listener exists, otherwise the default editor handling
        // goes on.
        messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = messageEdit.getText().toString();
                    if (inputListener != null) {
                        inputListener.onSendText(text);

                        return true;
                    }
                }
                return false;
            }
        });
        // Gaining focus reports the same panel action as tapping the field, so the host hears it
        // however the field was entered.
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && inputListener != null) {
                    inputListener.onPanelAction(new EmojiType(3));
                }
            }
        });
    }

    /**
     * Does nothing when no recording runs. The button look is reset before the listener is told,
     * and the flag is cleared last.
     */
    public void cancelVoiceRecording() {
        if (voiceRecording) {
            updateVoiceButton(false);
            if (voiceListener != null) {
                voiceListener.onCancel();
            }
            voiceRecording = false;
        }
    }

    private void initVoiceTouch() {
        // Recording starts only in the permission callback, which may come after a system dialog
        // rather than at once.
        voiceArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                permissionChecker.request(permissionChecker.getRecordAudioRequest(),
                        new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode) {
                                // The tag is true while the finger is down and false after release
                                // or cancel. If the finger was lifted while permission was asked,
                                // no recording starts; in a room the voice channel is turned off
                                // and a hint toast is shown.
                                Object tag = voiceArea.getTag();
                                if (tag != null && (boolean) tag) {
                                    voiceRecording = true;
                                    voiceListener.onStart();
                                    updateVoiceButton(true);
                                } else {
                                    if (hostActivity instanceof LangRenRoomActivity) {
                                        ((LangRenRoomActivity) hostActivity).disableVoiceChannel();
                                    }
                                    ToastUtil.show(context.getString(R.string.audioFirstPermit));
                                }
                            }

                            @Override
                            public void onDenied(int requestCode) {
                                ToastUtil.show(context.getString(R.string.audioNotPermit));
                            }
                        });
                return false;
            }
        });
        // outside, inside and touchArea belong to this one listener and live across gestures;
        // touchArea is replaced at each press.
        voiceArea.setOnTouchListener(new View.OnTouchListener() {
            boolean outside = false;
            boolean inside = false;
            RectF touchArea;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voiceArea.setTag(true);
                        ActivityStack.log('w', className, "touch event down");
                        // The area's rectangle is taken at press time and later compared with raw
                        // screen coordinates from move and up events.
                        touchArea = ToastUtil.getViewRect(voiceArea);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        voiceArea.setTag(true);
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (touchArea != null) {
                            // Each border crossing fires once: a first move outside gives
                            // onMoveOut and sets outside, further moves outside give nothing, and
                            // a move back inside gives onMoveIn and flips both flags.
                            if (!outside && !touchArea.contains(x, y)) {
                                voiceListener.onMoveOut();
                                outside = true;
                                inside = false;
                            } else if (!inside && touchArea.contains(x, y)) {
                                voiceListener.onMoveIn();
                                outside = false;
                                inside = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ActivityStack.log('w', className, "touch event up");
                        voiceArea.setTag(false);
                        // Only a running recording is ended: release inside the rectangle finishes
                        // and sends, release outside cancels. With no rectangle neither call
                        // happens, but the flag and the button look are still reset.
                        if (voiceRecording) {
                            x = event.getRawX();
                            y = event.getRawY();
                            if (touchArea != null) {
                                if (!touchArea.contains(x, y)) {
                                    voiceListener.onCancel();
                                } else {
                                    voiceListener.onFinish();
                                }
                            }
                            voiceRecording = false;
                            updateVoiceButton(false);
                        }
                        break;
                    // A system-cancelled gesture always ends a recording as cancelled, whatever
                    // the finger position.
                    case MotionEvent.ACTION_CANCEL:
                        voiceArea.setTag(false);
                        ActivityStack.log('w', className, "touch event canceled");
                        if (voiceRecording) {
                            updateVoiceButton(false);
                            voiceListener.onCancel();
                            voiceRecording = false;
                        }
                        break;
                }
                // Returning false leaves the event to the view, so its own long-press detection
                // still runs and can start the recording.
                return false;
            }
        });
    }

    /**
     * Pages come from an adapter built on the host activity's fragment manager, and the tab strip
     * follows the pager.
     */
    private void initFacePager() {
        FacePagerAdapter adapter = new FacePagerAdapter(fragmentManager);
        facePager.setAdapter(adapter);
        faceTabs.setViewPager(facePager);
    }


    /**
     * After the bar's own handling, the extra click listener is told of every click, including ids
     * not handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_btn_mode_voice:
                switchPanel(PanelType.PANEL_VOICE);
                break;
            case R.id.im_btn_mode_keyboard:
                switchPanel(PanelType.PANEL_KEYBOARD);
                break;

            case R.id.im_btn_select_image:
                hideKeyboard();
                chooseImageSource();
                break;
            case R.id.im_tool_bar_send_img:
            case R.id.im_tool_bar_send:
                if (inputListener != null) {
                    inputListener.onSendText(messageEdit.getText().toString());
                }
                break;
            // Tapping the field closes the emoji panel so it and the soft keyboard do not both
            // show.
            case R.id.im_message_edit:
                if (facePageLayout.getVisibility() == View.VISIBLE) {
                    switchPanel(PanelType.PANEL_NONE);
                }
                if (inputListener != null) {
                    inputListener.onPanelAction(new EmojiType(3));
                }
                break;
            // Toggles the emoji panel. When it opens, focus goes to the field so emoji appended by
            // appendMessage land in the text being typed.
            case R.id.im_btn_emotions:
                if (facePageLayout.getVisibility() == View.VISIBLE) {
                    switchPanel(PanelType.PANEL_NONE);
                } else {
                    switchPanel(PanelType.PANEL_EMOTION);
                    messageEdit.requestFocus();
                    if (inputListener != null) {
                        inputListener.onPanelAction(new EmojiType(3));
                    }
                }
                break;
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Three steps: storage permission, then the source dialog, then a second permission for the
     * picked source. The listener hears of it only after the last grant; each denial shows its own
     * toast.
     */
    private void chooseImageSource() {
        permissionChecker.request(permissionChecker.getStorageRequest(),
                new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        // The items come from the imageGetSource array; item 0 takes the camera
                        // path and item 1 the storage path, and any other index does nothing.
                        hostActivity.showListDialog(0, "",
                                hostActivity.getResources().getStringArray(R.array.imageGetSource),
                                true, new ConfirmDialogListener() {
                            @Override
                            public void onItemSelected(int dialogId, int which) {
                                switch (which) {
                                    // Camera choice: the listener gets EmojiType(0) once camera
                                    // permission is granted.
                                    case 0:
                                        permissionChecker.request(permissionChecker.getCameraRequest(),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onGranted(int requestCode) {
                                                        if (inputListener != null) {
                                                            inputListener.onPanelAction(
                                                                    new EmojiType(0));
                                                        }
                                                    }

                                                    @Override
                                                    public void onDenied(int requestCode) {
                                                        ToastUtil.show(hostActivity.getString(R.string.cameraNotPermit));
                                                    }
                                                });
                                        break;
                                    // Album choice: storage is checked again and the listener gets
                                    // EmojiType(1) on grant.
                                    case 1:
                                        permissionChecker.request(permissionChecker.getStorageRequest(),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onGranted(int requestCode) {
                                                        if (inputListener != null) {
                                                            inputListener.onPanelAction(
                                                                    new EmojiType(1));
                                                        }
                                                    }

                                                    @Override
                                                    public void onDenied(int requestCode) {
                                                        ToastUtil.show(hostActivity.getString(R.string.albumNotPermit));
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        ToastUtil.show(hostActivity.getString(R.string.headerCustomNotPermit));
                    }
                });
    }

    /**
     * Sets the voice area's look for the recording state. For example, with layoutMode 1 and
     * recording true, the room click drawable and the selected words icon are used and the hint
     * text is left as it was; in other modes the hint text changes to the send prompt and its icon
     * is cleared.
     */
    public void updateVoiceButton(boolean recording) {
        Drawable d;
        if (recording) {
            d = context.getResources().getDrawable(getVoiceDrawableRes(true));
            if (layoutMode == 1) {
                voiceHint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.im_words_selected, 0, 0, 0);
            } else {
                voiceHint.setText(context.getString(R.string.imFunVoiceSend));
                voiceHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // Not recording: the selector drawable comes back, and the icon is words in room mode
            // or voice otherwise, with the hint text reset outside room mode.
            d = context.getResources().getDrawable(getVoiceDrawableRes(false));
            int id;
            if (layoutMode == 1) {
                id = R.mipmap.im_words;
            } else {
                voiceHint.setText(context.getString(R.string.imFunVoice));
                id = R.mipmap.im_voice;
            }
            voiceHint.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        }
        voiceArea.setBackgroundDrawable(d);
    }

    /**
     * Picks one of four backgrounds from two inputs: pressed state and whether layoutMode is 1.
     */
    private int getVoiceDrawableRes(boolean clicked) {
        if (clicked) {
            return layoutMode == 1 ? R.drawable.room_im_fun_voice_btn_click : R.drawable.im_fun_voice_btn_click;
        }
        return layoutMode == 1 ? R.drawable.room_im_fun_voice_btn_selector : R.drawable.im_fun_voice_btn_selector;
    }

    /**
     * Same as switchPanelWithFocus with focus true, so the keyboard panel also focuses the field
     * and opens the soft keyboard.
     */
    public void switchPanel(int panelType) {
        switchPanelWithFocus(panelType, true);
    }

    /**
     * Only the keyboard case uses focus. PANEL_EMOTION_AND_HIDE closes both the soft keyboard and
     * the emoji panel but leaves the keyboard or voice area as it was.
     */
    public void switchPanelWithFocus(int panelType, boolean focus) {
        switch (panelType) {
            case PanelType.PANEL_KEYBOARD:
                showKeyboardPanel(focus);
                break;
            case PanelType.PANEL_VOICE:
                showVoicePanel();
                break;
            case PanelType.PANEL_EMOTION:
                showFacePanel();
                break;
            case PanelType.PANEL_NONE:
                hideFacePanel();
                break;
            case PanelType.PANEL_EMOTION_AND_HIDE:
                hideKeyboard();
                hideFacePanel();
                break;
        }
    }

    /**
     * Clears the bar to a blank state before one mode is shown. A running recording is cancelled
     * because its area is about to be hidden; the image and emoji buttons are left alone.
     */
    private void hideAllPanels() {
        keyboardArea.setVisibility(View.GONE);
        voiceArea.setVisibility(View.GONE);
        cancelVoiceRecording();

        keyboardBtn.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.GONE);

        facePageLayout.setVisibility(View.GONE);

        if (sendBtn != null) {
            sendBtn.setVisibility(View.GONE);
        }
        if (sendImgBtn != null) {
            sendImgBtn.setVisibility(View.GONE);
        }
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public EditText getMessageEdit() {
        return messageEdit;
    }

    /**
     * With isDelete true the emoji argument is not read; otherwise its code text is appended at
     * the end of the field, not at the cursor.
     */
    public void appendMessage(Emoji emoji, boolean isDelete) {
        if (isDelete) {
            EmojiManager.deleteEmoji(messageEdit);
        } else {
            messageEdit.append(emoji.getCodeAsString());
        }
    }

    /**
     * Text mode shows the send buttons and the voice button as the way to switch over. The field
     * is focused and the keyboard opened only when needInput is true.
     */
    private void showKeyboardPanel(boolean needInput) {
        hideAllPanels();
        keyboardArea.setVisibility(View.VISIBLE);
        if (sendBtn != null) {
            sendBtn.setVisibility(View.VISIBLE);
        }
        if (sendImgBtn != null) {
            sendImgBtn.setVisibility(View.VISIBLE);
        }
        voiceBtn.setVisibility(View.VISIBLE);

        if (needInput) {
            messageEdit.requestFocus();
            showKeyboard();
        }
    }

    /**
     * Voice mode shows the keyboard button as the way back and closes the soft keyboard so it does
     * not cover the voice area.
     */
    private void showVoicePanel() {
        hideAllPanels();
        hideKeyboard();
        voiceArea.setVisibility(View.VISIBLE);

        keyboardBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Added over the current mode without hideAllPanels, so the keyboard or voice area stays
     * visible under the pager; only the soft keyboard is closed.
     */
    private void showFacePanel() {
        hideKeyboard();
        facePageLayout.setVisibility(View.VISIBLE);
    }

    private void hideFacePanel() {
        facePageLayout.setVisibility(View.GONE);
    }


    /**
     * Uses the field's window token, so it affects the soft keyboard of the window that holds the
     * bar.
     */
    public void hideKeyboard() {
        SoftInputHelper.getInstance().hideSoftInput(messageEdit.getWindowToken(), 0);
    }

    public void showKeyboard() {
        SoftInputHelper.getInstance().toggleSoftInput(2, 2);
    }
}
