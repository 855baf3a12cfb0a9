/*
 * Runs the werewolf game room screen. It loads room info and seats from the game API and joins the
 * room's voice channel once the server reports that voice is on. It then keeps the seat lists, the
 * bottom option bar, the progress/mic panel and the chat list in step with two event streams:
 * room-level pushes arrive in onNotify, and game signals come from LangRenController in onSignal
 * as integer tags. A speaking turn arms a delayed MSG_ROOM_TIMEOUT on the room handler, which
 * endSpeaking or the next turn cancels. Headset and Bluetooth audio routing starts with voice and
 * is torn down in onDestroy, along with the channel and the controller.
 */
package com.melrovo.kgamebox.activity;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.ChatMessageAdapter3;
import com.melrovo.kgamebox.adapter.BaseChatAdapter;
import com.melrovo.kgamebox.anim.AnimSpeed;
import com.melrovo.kgamebox.anim.TranslateAnimator;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.chat.ChatInputBar;
import com.melrovo.kgamebox.chat.voice.VoiceListener;
import com.melrovo.kgamebox.langren.LangRenController;
import com.melrovo.kgamebox.library.AbnormalActionMonitor;
import com.melrovo.kgamebox.library.InviteHelper;
import com.melrovo.kgamebox.library.TimerManager;
import com.melrovo.kgamebox.model.AgoraConditionRes;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GameRoomLevelConfigRes;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.model.langrenmodel.AllotIdentity;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import com.melrovo.kgamebox.model.langrenmodel.DayOrNight;
import com.melrovo.kgamebox.model.langrenmodel.PlayerModelList;
import com.melrovo.kgamebox.model.langrenmodel.PlayerNotification;
import com.melrovo.kgamebox.model.langrenmodel.PlayerWaiting;
import com.melrovo.kgamebox.model.langrenmodel.PromotionToSergeant;
import com.melrovo.kgamebox.model.langrenmodel.SergeantChangeResult;
import com.melrovo.kgamebox.model.netresponse.AgoraConditionNetRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.RoomInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.RoomSeatNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.AbnormalQuitNotify;
import com.melrovo.kgamebox.model.notify.AgoraBanRoomNotify;
import com.melrovo.kgamebox.model.notify.AgoraVoiceConditionChange;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.GameRoomReadyChange;
import com.melrovo.kgamebox.model.notify.GameRoomSeatSwitchChange;
import com.melrovo.kgamebox.model.notify.GameRoomSettingChange;
import com.melrovo.kgamebox.model.notify.GameRoomUserChange;
import com.melrovo.kgamebox.model.notify.SergeantElectNotificationResp;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.net.callback.UniversalResponseCallback;
import com.melrovo.kgamebox.permission.RationalePermissionCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.voice.VoiceManager;
import com.melrovo.kgamebox.voice.audio.route.HeadsetReceiver;
import com.melrovo.kgamebox.voice.audio.route.VoiceStateListener;
import com.melrovo.kgamebox.voice.audio.route.VoiceStateManager;
import com.melrovo.kgamebox.voice.audio.route.bluetooth.BluetoothReceiver;
import com.melrovo.kgamebox.voice.listener.VolumeListener;
import com.melrovo.kgamebox.widget.BaseDialog;
import com.melrovo.kgamebox.widget.GameRoomChatVolume;
import com.melrovo.kgamebox.widget.GameRoomDialog;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.PlayerInfoDialog;
import com.melrovo.kgamebox.widget.PullToLoadListView;
import com.melrovo.kgamebox.widget.RoomSeatManager;
import com.melrovo.kgamebox.widget.SlideGiftView2;
import com.melrovo.kgamebox.widget.holder.GameProgressViewHolder;
import com.melrovo.kgamebox.widget.holder.IdentityViewHolder;
import com.melrovo.kgamebox.widget.holder.PlayOptionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 狼人杀游戏房
 */
public class LangRenRoomActivity extends BaseGameRoomActivity implements VoiceStateListener, LangRenController.OnSignalListener {

    /**
     * What value the room handler receives when a speaking or waiting countdown runs out; the
     * new-turn code removes any pending copy before it sends a new one, and onDestroy removes it
     * too, so at most one countdown is pending at a time.
     */
    private static final int MSG_ROOM_TIMEOUT = 10002;

    /**
     * Owns both member ListViews and the seat data. Seat lookups, host checks, voter lists and the
     * speaking or dead markers all go through it, so it must exist before loadSeats' callback or
     * any notification touches seats.
     */
    private RoomSeatManager seatListManager;
    /**
     * Created in initData and registered with NotificationDispatcher. It raises the game signals
     * handled in onSignal and holds the status flags (playing, die, speaking) that most of this
     * class reads.
     */
    private LangRenController gameController;
    /**
     * Last identity received through signal 100. It is kept so the identity icon can show it
     * again, and it is cleared by resetRoundState.
     */
    private AllotIdentity allotIdentity;
    private ViewGroup roomAreaView;
    private TextView titleView;
    private TextView levelLimitView;
    /**
     * Wraps the footer view added to the left member list, which shows the player's assigned
     * identity.
     */
    private IdentityViewHolder identityPanel;
    private ImageView dayNightImage;
    private ImageButton inviteButton;
    private ImageButton helpButton;
    private ImageButton settingButton;
    private ImageView deadImage;

    private View headerView;
    private View footerView;

    private GameRoomDialog roomSettingsDialog;
    private InviteHelper inviteHelper;
    /**
     * Progress panel for turns, waiting, last words and the delay button. It is given the activity
     * as click listener, so its delay button reaches onClick.
     */
    private GameProgressViewHolder micControl;
    private AlertDialog seatOptionsDialog;
    /**
     * Created lazily once and reused. Speaking-end paths dismiss it if it exists, so a turn that
     * ends closes any open delay prompt.
     */
    private AlertDialog delayDialog;

    private PlayOptionViewHolder bottomBar;
    private TextView gameTypeView;

    /**
     * Also marks that bluetoothReceiver has already been registered, because registration happens
     * only while this is null.
     */
    private IntentFilter headsetFilter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Headset profile proxy handed over by serviceListener. It is closed and cleared in
     * stopAudioRouting.
     */
    private BluetoothProfile bluetoothHeadset;
    private HeadsetReceiver headsetReceiver;
    private BluetoothReceiver bluetoothReceiver;
    /**
     * Monitor taken only around the ready-button handler in onClick.
     */
    private final Object lock = new Object();

    /**
     * Receives the Bluetooth headset profile proxy asked for in startAudioRouting and passes
     * whether a headset device is connected on to startVoiceChannel.
     */
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
            ActivityStack.log('d', getClass().getName(), "onServiceDisconnected " + profile);
            // Drops the proxy so stopAudioRouting passes null to closeProfileProxy after a
            // disconnect.
            bluetoothHeadset = null;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only the HEADSET profile is handled, because that is the only profile
            // startAudioRouting asks for.
            if (profile == BluetoothProfile.HEADSET) {
                ActivityStack.log('d', getClass().getName(), "onServiceConnected " + profile + " " + proxy);
                bluetoothHeadset = proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                boolean isWork = false;
                // isWork is true when at least one headset device is connected. A null or empty
                // list leaves it false, so startVoiceChannel turns the speakerphone back on.
                if (devices != null && devices.size() > 0) {
                    isWork = true;
                }
                startVoiceChannel(isWork);
            }
        }
    };

    public static class SeatFlags {
        public static final int FLAG_A = 0;
        public static final int FLAG_B = 1;
        public static final int FLAG_C = 2;
        public static final int FLAG_D = 3;
        public static final int FLAG_E = 4;
        public static final int FLAG_F = 5;
    }

    /**
     * Snapshot of one seat as the local player sees it, built by buildSeatState and handed to
     * PlayerInfoDialog or to the open/close option list.
     */
    public class SeatState {
        public RoomSeatRes seat;
        /**
         * True when the seat has a room member.
         */
        public boolean occupied;
        /**
         * True for any seat status other than 1.
         */
        public boolean open;
        /**
         * Despite its name, this is true when the local player's own member type is 0, not when
         * this particular seat is the host's.
         */
        public boolean hostSeat;
        /**
         * Set only for a host looking at someone else's seat while no game is being played.
         */
        public boolean canSpeak;
        public boolean notMine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not applied; the player must leave the current room before joining
        // another, and this room stays as it is.
        ToastUtil.show("请退出当前房间，再加入新房间");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any restored state means the process was recreated. The room state kept in memory is
        // then not trusted, so the player quits the room on the server and the screen closes.
        if (savedInstanceState != null) {
            ToastUtil.show("内存数据异常，已被移出房间");
            onSeatReadyChanged(false, false);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_lang_ren_room;
    }

    @Override
    public boolean isGameRunning() {
        // False while the controller does not exist yet, which is before initData.
        return gameController != null && gameController.getStatus().isPlaying();
    }

    @Override
    protected boolean isPlayerDead() {
        return gameController != null && gameController.getStatus().isDead();
    }

    @Override
    protected void initToolbar() {
        // The toolbar comes from the base class. All three buttons route to this activity's
        // onClick.
        helpButton = (ImageButton) toolbar.findViewById(R.id.btn_tool_bar_help);
        inviteButton = (ImageButton) toolbar.findViewById(R.id.btn_tool_bar_invite_friends);
        settingButton = (ImageButton) toolbar.findViewById(R.id.btn_tool_bar_setting);
        helpButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is 2 while this screen is in the foreground; onDestroy resets it to 0.
        MApplication.setJoinGameProgress(2);
        // The screen is kept on again on resume only while a game is in progress, because onStop
        // always clears the flag.
        if (gameController != null && gameController.getStatus().playing) {
            AppUtils.keepScreenOn(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.clearScreenOn(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: leave the voice channel, then stop audio routing, then cancel the
        // pending timeout so handleMessage cannot touch released views, then unregister and
        // release the controller.
        MApplication.setJoinGameProgress(0);
        AppUtils.clearScreenOn(this);
        VoiceManager.getInstance().leaveChannel(true);
        stopAudioRouting();
        getRoomKeyHandler().removeMessages(MSG_ROOM_TIMEOUT);
        NotificationDispatcher.getInstance().removeListener(gameController);
        if (gameController != null) {
            gameController.release();
        }
        if (micControl != null) {
            micControl.reset();
        }
        if (inviteHelper != null) {
            inviteHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Collapses the emoji panel and keyboard before the base class handles back.
        inputPanel.switchPanel(ChatInputBar.PanelType.PANEL_EMOTION_AND_HIDE);
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        // The message list must exist before super.initData, which the base class may use when it
        // builds its chat adapter.
        messages = new ArrayList<>();
        super.initData();
        // roomInfo must already be set here, because the controller is built with the room's game
        // type.
        gameController = new LangRenController(this, getRoomKey(), this, roomInfo.getGameRoomType());
        NotificationDispatcher.getInstance().addListener(gameController);
    }

    @Override
    protected void initView() {
        // Header and footer spacers are inflated before super.initView. initListViews adds both to
        // the message list and reads them in setHeaderFooterHeights, so they must exist by the
        // time it runs.
        headerView = LayoutInflater.from(this).inflate(R.layout.empty_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.empty_header, null);

        super.initView();
        // Leaves any channel still joined from an earlier room before the voice manager is pointed
        // at this room's key and the player's uid.
        if (VoiceManager.getInstance().isInChannel()) {
            VoiceManager.getInstance().leaveChannel(true);
        }

        VoiceManager.getInstance().attach(this);
        VoiceManager.getInstance().setChannelName(getRoomKey());
        VoiceManager.getInstance().getConfig().uid = (int) MApplication.getUid();
        VoiceManager.getInstance().getConfig().channelName = getRoomKey();

        bottomBar = new PlayOptionViewHolder(rootView);
        titleView = (TextView) findViewById(R.id.tool_bar_title);
        levelLimitView = (TextView) findViewById(R.id.room_lvl_limit);
        GameRoomChatVolume volume = (GameRoomChatVolume) findViewById(R.id.me_volume);
        micControl = new GameProgressViewHolder(rootView, this);
        gameTypeView = (TextView) findViewById(R.id.tv_game_room_type);
        giftAnimatorView = (GiftAnimatorView) findViewById(R.id.animator_view);
        SlideGiftView2 slideGiftView = (SlideGiftView2) findViewById(R.id.slide_gift_view);
        giftAnimatorView.setSlideGiftView(slideGiftView);
        dayNightImage = (ImageView) findViewById(R.id.day_or_night_top);
        roomAreaView = (ViewGroup) findViewById(R.id.room_area_back);
        deadImage = (ImageView) findViewById(R.id.room_dead);

        // The identity panel lives in a footer of the left member list, so it scrolls with the
        // seats.
        ListView leftMemberList = (ListView) findViewById(R.id.lang_ren_room_left_member_list);
        View footView = View.inflate(this, R.layout.foot_view_detail_identify, null);
        leftMemberList.addFooterView(footView);
        identityPanel = new IdentityViewHolder(footView);
        seatListManager = new RoomSeatManager(
                this,
                leftMemberList,
                (ListView) findViewById(R.id.lang_ren_room_right_member_list),
                this);
        // Title, game type and lock are filled only when no game is running, and the day/night
        // layers start fully opaque.
        refreshTitle();
        initBackgrounds();
        inputPanel.setVoiceManager(VoiceManager.getInstance());
        inputPanel.initVoice();
        VoiceManager.getInstance().setVoiceListener((VoiceListener) volume);
        VoiceManager.getInstance().setVolumeListener((VolumeListener) volume);
        identityPanel.getIdentityIcon().setOnClickListener(this);
        // Seats load at once, while voice waits for the record-audio permission. A grant calls
        // checkAgoraCondition; a denial, or a case that needs a rationale, shows a dialog whose
        // confirm quits the room and finishes.
        loadSeats();
        inputPanel.getPermissionChecker().request(inputPanel.getPermissionChecker().getRecordAudioRequest(), new RationalePermissionCallback() {
            @Override
            public void onGranted(int authorized) {
                checkAgoraCondition();
            }

            @Override
            public void onDenied(int denied) {
                showConfirmDialog(0, null, getString(R.string.audioNotPermit), "确认", new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(int which) {
                        onSeatReadyChanged(false, false);
                        finish();
                    }
                });
            }

            @Override
            public boolean shouldShowRationale(int prompt) {
                showConfirmDialog(0, null, "请从设置中开启权限再使用", "确认", new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(int which) {
                        onSeatReadyChanged(false, false);
                        finish();
                    }
                });
                // Returning true tells the checker that the rationale dialog was handled here.
                return true;
            }
        });
    }

    /**
     * Leaves the channel with false, while onDestroy and initView pass true.
     */
    public void disableVoiceChannel() {
        VoiceManager.getInstance().leaveChannel(false);
    }

    @Override
    protected BaseChatAdapter createAdapter() {
        return new ChatMessageAdapter3(messages, this, this);
    }

    @Override
    protected void initListViews() {
        unreadBubble = (Button) findViewById(R.id.btn_un_read_msg_bubble);
        inputPanel = new ChatInputBar(findViewById(R.id.im_toolbar), this);
        // Layout mode 1 is handed to the input bar as is.
        inputPanel.setLayoutMode(1);
        loadListView = (PullToLoadListView) findViewById(R.id.list);
        messageListView = loadListView.getRefreshableView();
        messageListView.addHeaderView(headerView);
        messageListView.addFooterView(footerView);
        // Both spacers start at zero height. The header grows through prepareTempImages and the
        // footer through showDeadView.
        setHeaderFooterHeights(0, 0);
    }

    /**
     * Reached from onItemAction with action 12. An empty seat gives the host the open/close option
     * list, and an occupied seat opens the player dialog; a null state (a non-host, or any player
     * during a game, tapping an empty seat) does nothing.
     */
    protected void onSeatClicked2(RoomSeatRes r) {
        SeatState seatState = buildSeatState(r);
        if (seatState != null) {
            if (!seatState.occupied) {
                showSeatOptions(seatState);
            } else {
                showSeatDialog(seatState);
            }
        }
    }

    private void showSeatOptions(final SeatState state) {
        // Dismisses a list dialog that is still showing so that only one seat-option list is on
        // screen.
        if (seatOptionsDialog != null && seatOptionsDialog.isShowing()) {
            seatOptionsDialog.dismiss();
        }
        // A single-item list whose label follows state.open. Choosing it hands the seat to
        // switchSeat in the base class.
        seatOptionsDialog = showListDialog(0, null, new String[]{state.open ? getString(R.string.openSeat) :
                getString(R.string.closeSeat)}, true, new ConfirmDialogListener() {
            @Override
            public void onItemSelected(int positive, int itemPosition) {
                switchSeat(state.seat);
            }
        });
    }

    private void showSeatDialog(SeatState seatState) {
        PlayerInfoDialog dialog = new PlayerInfoDialog(this, this, seatState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Works out the tap rules for one seat. For example, a host (member type 0) who taps an empty
     * seat while not playing gets occupied=false, notMine=true and canSpeak=false; a non-host
     * tapping that same seat gets null.
     */
    private SeatState buildSeatState(RoomSeatRes r) {
        SeatState seatState = new SeatState();
        seatState.seat = r;
        seatState.notMine = true;
        seatState.canSpeak = false;
        seatState.open = r.getStatus() != 1;
        RoomSeatRes myself = seatListManager.getSelfSeat();
        seatState.hostSeat = myself != null && myself.getRoomMember() != null &&
                0 == myself.getRoomMember().getMemberType();
        // Here empty is true when the seat has a member. It is used only to guard the user-id
        // check that follows.
        boolean empty = r.getRoomMember() != null;
        seatState.occupied = r.getRoomMember() != null;
        boolean mine = empty && r.getRoomMember().getUserId() == MApplication.getUid();
        seatState.notMine = !mine;
        boolean playing = gameController.getStatus().isPlaying();
        if (seatState.hostSeat && !playing) {
            if (!mine) {
                seatState.canSpeak = true;
            }
        } else {
            // Anyone who is not the host, or anyone while a game is playing, may open only
            // occupied seats.
            if (!seatState.occupied) {
                //非房主或游戏中，空座位不可点击
                seatState = null;
            }
        }
        return seatState;
    }

    /**
     * getRoomKeyName and getRoomIdKey both return the room key, so file messages use it as both id
     * and name.
     */
    @Override
    protected String getRoomKeyName() {
        return getRoomKey();
    }

    @Override
    protected String getRoomIdKey() {
        return getRoomKeyName();
    }

    @Override
    protected int getSubType() {
        return -1;
    }

    /**
     * Builds an outgoing message with the room key as both target id and name, the given result as
     * content and sub type -1. The numeric flags are passed as they stand.
     */
    @Override
    protected MMessage createFileMessage(String result) {
        return MMessage.createSenderMsg(null, 1, 1,
                2, getRoomIdKey(), MMessage.getMyId(), getRoomKeyName(), result, getSubType());
    }

    @Override
    protected MMessage createVoiceMessage() {
        // Returns null for voice messages; this room builds no voice message through this hook.
        return null;
    }

    @Override
    protected MMessage createImageMessage(String path) {
        return null;
    }

    @Override
    protected void loadRoomInfo() {
        // Replaces roomInfo only when a response arrives; errors keep the old value.
        GameApi.getRoomInfo(getRoomKey(), new ResponseCallback<RoomInfoNetRes>(this) {
            @Override
            public Class<RoomInfoNetRes> getModelClass() {
                return RoomInfoNetRes.class;
            }

            @Override
            protected void onSuccess(RoomInfoNetRes response) {
                if (response != null) {
                    roomInfo = response.getRoom();
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        });
    }

    /**
     * Always calls quitRoom, whatever the flags. exit only adds a toast after success, and
     * notifyServer, only together with exit, also records an abnormal action of kind 0.
     */
    @Override
    protected void onSeatReadyChanged(final boolean exit, final boolean notifyServer) {
        GameApi.quitRoom(getRoomKey(), new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    if (exit) {
                        ToastUtil.show("退出房间");
                        if (notifyServer) {
                            ActivityStack.log('d', tag, "中途退出");
                            AbnormalActionMonitor.getInstance().recordActionAsync(0);
                        }
                    }

                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {

            }
        });
    }

    @Override
    protected void setSeatReady(final boolean ready) {
        // The ready button was disabled by onClick and is enabled again here on success and on
        // error. Its selected state and image change only when the server confirms.
        GameApi.setRoomReady(getRoomKey(), ready ? 1 : 0, new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                bottomBar.getReadyButton().setEnabled(true);
                if (response != null && response.isResult()) {
                    bottomBar.getReadyButton().setSelected(ready);
                    if (ready) {
                        bottomBar.getReadyButton().setImageResource(R.mipmap.button_cancel);
                    } else {
                        bottomBar.getReadyButton().setImageResource(R.mipmap.button_ready);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                bottomBar.getReadyButton().setEnabled(true);
            }
        });
    }

    /**
     * 从服务器主动检查是否满足语音条件
     */
    private void checkAgoraCondition() {
        // Checks with the server whether voice is on for this room. The response is accepted only
        // when its room key matches this room's key; a null response or condition, or a mismatch,
        // shows a toast, quits the room and finishes.
        GameApi.getAgoraCondition(getRoomKey(), new ResponseCallback<AgoraConditionNetRes>(this) {
            @Override
            public Class<AgoraConditionNetRes> getModelClass() {
                return AgoraConditionNetRes.class;
            }

            @Override
            protected void onSuccess(AgoraConditionNetRes response) {
                LangRenRoomActivity activity = (LangRenRoomActivity) getActivity();
                if (response != null && activity != null) {
                    AgoraConditionRes agoraCondition = response.getCondition();
                    if (agoraCondition != null && activity.getRoomKey().equals(agoraCondition.getRoomKey())) {
                        // The channel key is stored before joinChannel so the join can use it.
                        VoiceManager.getInstance().setAgoraKey(agoraCondition.getAgoraKey());

                        if (agoraCondition.isVoiceSwitch()) {
                            // Joins only if not already in a channel, because this check and
                            // AGORA_CONDITION notifications can both reach this point.
                            if (!VoiceManager.getInstance().isInChannel()) {
                                VoiceManager.getInstance().joinChannel(true);
                            }
                            activity.startAudioRouting();
                            // Voice on marks the users the server lists as speaking; voice off
                            // clears all marks.
                            activity.seatListManager.setMarkedUsers(agoraCondition.getSpeakingUsers());
                        } else {
                            activity.seatListManager.setMarkedUsers(new ArrayList<Long>());
                        }
                        return;
                    }
                }
                ToastUtil.show("数据异常，请重新进入");
                if (activity != null) {
                    activity.onSeatReadyChanged(false, false);
                    activity.finish();
                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {

            }
        });
    }

    @Override
    protected void loadSeats() {
        // Only a non-empty seat list is applied. Host-dependent buttons are refreshed after
        // setSeatList because refreshHelpButtons asks the seat manager whether the player is host,
        // and the chat adapter gets the same seat list to label senders.
        GameApi.getRoomSeats(getRoomKey(), new ResponseCallback<RoomSeatNetRes>(this) {
            @Override
            public Class<RoomSeatNetRes> getModelClass() {
                return RoomSeatNetRes.class;
            }

            @Override
            protected void onSuccess(RoomSeatNetRes response) {
                LangRenRoomActivity activity = (LangRenRoomActivity) getActivity();
                if (response != null && activity != null) {
                    List<RoomSeatRes> roomSeatRes = response.getSeats();
                    if (roomSeatRes != null && !roomSeatRes.isEmpty()) {
                        activity.seatListManager.setSeatList(roomSeatRes);
                        activity.refreshHelpButtons();
                        ((ChatMessageAdapter3) activity.messageAdapter).setSeats(activity.seatListManager.getSeats());
                        RoomSeatRes seat = activity.seatListManager.getSelfSeat();
                        // If the player has no seat or no member record in the list, the room
                        // state is inconsistent, so the player quits and the screen closes.
                        if (seat == null || seat.getRoomMember() == null) {
                            ToastUtil.show("数据异常，请重新进入");
                            activity.onSeatReadyChanged(false, false);
                            activity.finish();
                        } else {
                            activity.bottomBar.bindOptions(activity, seat);
                        }
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {
            }
        });

    }

    /**
     * 屏蔽语音
     */
    private void showBubble(final boolean disable) {
        closeInputPanel();
        GameApi.banAllAgora(getRoomKey(), seatListManager.getSelfSeat().getSeatNum(), disable, new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    if (disable) {
                        seatListManager.setMarkedUsers(new ArrayList<Long>());
                        bottomBar.setMicrophoneMuted(true);
                    } else {
                        bottomBar.setMicrophoneMuted(false);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {

            }
        });
    }


    @Override
    protected void endSpeaking() {
        // The delay button and dialog are hidden before the request and again when it returns, so
        // a late response still leaves them hidden.
        micControl.setDelayVisible(false);
        if (delayDialog != null) {
            delayDialog.dismiss();
        }
        // This callback is built without the activity, unlike the other requests here.
        GameApi.endSpeak(getRoomKey(), new ResponseCallback<UniversalResponse>() {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    // On success the timeout is cancelled so it cannot run the same reset later,
                    // and the option bar hides its speaking options. The finish button is enabled
                    // again whether or not the call succeeded.
                    updateSpeakingState(gameController.getStatus().die, gameController.getStatus().speaking);
                    getRoomKeyHandler().removeMessages(MSG_ROOM_TIMEOUT);
                    bottomBar.setOptionsVisible(false, seatListManager.isSelfVoted());
                }
                micControl.setDelayVisible(false);
                if (delayDialog != null) {
                    delayDialog.dismiss();
                }
                bottomBar.getFinishButton().setEnabled(true);
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {
                bottomBar.getFinishButton().setEnabled(true);
            }
        });
    }

    @Override
    public void onUserStatusChanged(long userId) {
        //kick
        GameApi.kickRoomUser(getRoomKey(), userId, new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    ToastUtil.show("踢出成功");
                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {
            }
        });
    }

    @Override
    protected void onSeatStatusChanged(final boolean open, final int seatId) {
        // Maps open to 1 and closed to 0 for the seat switch request; the result is ignored.
        GameApi.switchRoomSeat(getRoomKey(), open ? 1 : 0, seatId, new UniversalResponseCallback());
    }

    @Override
    protected void startGame() {
        // The option area hides only when the server accepts the start. On error the options are
        // bound again, because onClick hid them all before the ban check.
        GameApi.startWerewolfGame(getRoomKey(), new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    bottomBar.getOptionArea().setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(ErrorResponse errorMessage, Throwable e) {
                bottomBar.bindOptions(LangRenRoomActivity.this,
                        seatListManager.getSelfSeat());
            }
        });
    }

    public static Intent createIntentWithPassword(Context context, RoomInfoRes room, String password) {
        // Uses 0 for mInt when a password is given.
        return createIntent(context, room, password, 0);
    }

    public static Intent createIntent(Context context, RoomInfoRes room, String password, int mInt) {
        // The extras are read under these keys by the base activity: password, roomInfo, an empty
        // conversation, IM mode 1 and mInt.
        Intent intent = new Intent(context, LangRenRoomActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("roomInfo", room);
        intent.putExtra("juziConversation", new MConversation());
        intent.putExtra("imMode", 1);
        intent.putExtra("mInt", mInt);
        return intent;
    }

    public static Intent createIntent(Context context, RoomInfoRes room) {
        return createIntentWithPassword(context, room, null);
    }

    @Override
    protected String getGameTitle() {
        String title;
        // Type 0 uses the easy title; every other type, including 1 and 2, uses the standard
        // title.
        switch (roomInfo.getGameRoomType()) {
            case 0:
                title = getString(R.string.viewLangRenGameEasy);
                break;
            default:
                title = getString(R.string.viewLangRenGameStandard);
                break;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start:
                // All options are hidden before the server-time check, so the start button cannot
                // be pressed twice while the check is pending.
                bottomBar.hideAll();
                AbnormalActionMonitor.getInstance().fetchServerTimeAsync(new AbnormalActionMonitor.ServerTimeCallback() {
                    @Override
                    public void onServerTime(long serverTime) {
                        // startGame runs only when checkBanned returns true; when it returns false
                        // the options are bound back for the player's seat.
                        if (!AbnormalActionMonitor.getInstance().checkBanned(LangRenRoomActivity.this, serverTime)) {
                            bottomBar.bindOptions(LangRenRoomActivity.this,
                                    seatListManager.getSelfSeat());
                        } else {
                            startGame();
                        }
                    }
                });
                break;
            case R.id.iv_identity:
                showIdentity();
                break;
            case R.id.btn_tool_bar_setting:
                showRoomSettings();
                break;
            case R.id.btn_game_progress_delay:
                //延迟发言
                showDelayDialog();
                break;
            case R.id.btn_tool_bar_help:
                showHelp();
                break;
            case R.id.btn_tool_bar_invite_friends:
                if (inviteHelper == null) {
                    inviteHelper = new InviteHelper(this);
                }
                inviteHelper.invite(getRoomKey());
                break;
            case R.id.ready:
                // The ready button is disabled at once and is enabled again either here, when
                // checkBanned is false, or by setSeatReady's callbacks.
                synchronized (lock) {
                    bottomBar.getReadyButton().setEnabled(false);
                    AbnormalActionMonitor.getInstance().fetchServerTimeAsync(new AbnormalActionMonitor.ServerTimeCallback() {
                        @Override
                        public void onServerTime(long serverTime) {
                            if (!AbnormalActionMonitor.getInstance().checkBanned(LangRenRoomActivity.this, serverTime)) {
                                bottomBar.getReadyButton().setEnabled(true);
                            } else {
                                boolean ready;
                                // The new ready value is the opposite of the button's selected
                                // state, so an unselected button asks to become ready.
                                if (!bottomBar.getReadyButton().isSelected()) {
                                    ready = true;
                                } else {
                                    ready = false;
                                }
                                setSeatReady(ready);
                            }
                        }
                    });
                }
                break;
            case R.id.abandon_elect:
                abandonElection();
                break;
            case R.id.mute_others:
                // Passes the opposite of the current muted state, so each tap toggles the room
                // voice ban.
                showBubble(!bottomBar.isMicrophoneMuted());
                break;
            case R.id.finish_opt:
                // The speaking flag is cleared locally before the request, and the finish button
                // stays disabled until endSpeaking's callback answers.
                gameController.getStatus().speaking = false;
                bottomBar.getFinishButton().setEnabled(false);
                endSpeaking();
                break;
        }
    }

    /**
     * The dialog is built once. Confirm disables the delay button and sends a speaking-delay
     * request for this room; success adds a delay to TimerManager, and failure or error enables
     * the button again.
     */
    private void showDelayDialog() {
        if (delayDialog == null) {
            delayDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.timeDelayDialogContent)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            micControl.setDelayEnabled(false);
                            ApiClient.subscribeRequest(ApiEndpoint.SPEAKING_DELAY, null, new ResponseCallback<UniversalResponse>(LangRenRoomActivity.this) {

                                @Override
                                public Class<UniversalResponse> getModelClass() {
                                    return UniversalResponse.class;
                                }

                                @Override
                                protected void onSuccess(UniversalResponse response) {
                                    if (response.isResult()) {
                                        TimerManager.getInstance().addDelay();
                                        ToastUtil.show("延时成功");
                                    } else {
                                        micControl.setDelayEnabled(true);
                                        ToastUtil.show("延时失败");
                                    }
                                }

                                @Override
                                protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                                    micControl.setDelayEnabled(true);
                                }
                            }, getRoomKey());
                            // Dismisses the dialog as soon as the request is sent; the request
                            // callbacks do not depend on the dialog.
                            delayDialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();

        }
        delayDialog.show();
    }

    private void abandonElection() {
        // When the server accepts the withdrawal, both option flags are hidden.
        GameApi.abandonSergeant(getRoomKey(), new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    bottomBar.setOptionsVisible(false, false);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        });
    }

    private void showRoomSettings() {
        if (roomSettingsDialog == null) {
            // The dialog and its listener are built once. The listener reads password and level
            // from the dialog each time it fires, and the local password field changes only after
            // the server confirms.
            roomSettingsDialog = new GameRoomDialog(this, new BaseDialog.OnDialogResultListener() {
                @Override
                public void onResult(int positive, Bundle data) {
                    if (roomSettingsDialog.validatePassword()) {
                        final String newPassword = roomSettingsDialog.getPassword();
                        GameApi.updateRoomSetting(getRoomKey(), newPassword, roomSettingsDialog.getLevelKey(),
                                new ResponseCallback<UniversalResponse>(LangRenRoomActivity.this) {
                                    @Override
                                    public Class<UniversalResponse> getModelClass() {
                                        return UniversalResponse.class;
                                    }

                                    @Override
                                    protected void onSuccess(UniversalResponse response) {
                                        // The dialog closes on any response and on error; the
                                        // toast shows only when the server rejects the change.
                                        roomSettingsDialog.dismiss();
                                        if (response != null && response.isResult()) {
                                            password = newPassword;
                                        } else {
                                            ToastUtil.show("修改失败");
                                        }
                                    }

                                    @Override
                                    protected void onError(ErrorResponse errorMessage, Throwable e) {
                                        roomSettingsDialog.dismiss();
                                    }
                                });
                    }
                }
            });
        }
        // Pre-fills the password field only when a password is known locally.
        if (password != null) {
            roomSettingsDialog.setPasswordText(password);
        }
        roomSettingsDialog.selectLevel(roomInfo.getGameRoomLevel());
        boolean hasPassword = roomInfo.isHasPassword();
        if (hasPassword) {
            // Mode 2 is used for a room that has a password and mode 3 for one that does not.
            roomSettingsDialog.showForMode(2);
        } else {
            roomSettingsDialog.showForMode(3);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The same reset as a successful endSpeaking, but local only: the player stops
            // speaking, speaking options hide, and the delay button and dialog close. A player who
            // is dead and whose time ran out gets the dead view through updateSpeakingState.
            case MSG_ROOM_TIMEOUT:
                updateSpeakingState(gameController.getStatus().die, false);
                bottomBar.setOptionsVisible(false, seatListManager.isSelfVoted());
                micControl.setDelayVisible(false);
                if (delayDialog != null) {
                    delayDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemAction(View view, int action, BaseModel data) {
        super.onItemAction(view, action, data);
        switch (action) {
            // Action 12 is a seat tap from the member lists.
            case 12:
                onSeatClicked2((RoomSeatRes) data);
                break;
        }
    }

    @Override
    public void onNotify(BaseNotify notification) {
        super.onNotify(notification);
        switch (notification.getNotifyType()) {
            // A null payload clears all speaking marks. A payload for another room key is ignored;
            // otherwise it is handled like checkAgoraCondition's success without the mismatch
            // exit.
            case AGORA_CONDITION:
                AgoraVoiceConditionChange agoraCondition = notification.transform();
                if (agoraCondition != null) {
                    if (getRoomKey().equals(agoraCondition.getRoomKey())) {
                        if (agoraCondition.isVoiceSwitch()) {
                            if (!VoiceManager.getInstance().isInChannel()) {
                                VoiceManager.getInstance().joinChannel(true);
                            }
                            startAudioRouting();
                            seatListManager.setMarkedUsers(agoraCondition.getSpeakingUsers());
                        } else {
                            seatListManager.setMarkedUsers(new ArrayList<Long>());
                        }
                    }
                } else {
                    seatListManager.setMarkedUsers(new ArrayList<Long>());
                }
                break;
            case AGORA_BAN:
                AgoraBanRoomNotify agoraBanRoomNotification = notification.transform();
                if (agoraBanRoomNotification != null && getRoomKey().equals(agoraBanRoomNotification.getRoomKey())) {
                    // A ban clears the marks and cancels a recording that is in progress; a
                    // release only shows a toast.
                    if (agoraBanRoomNotification.isBan()) {
                        seatListManager.setMarkedUsers(new ArrayList<Long>());
                        inputPanel.cancelVoiceRecording();
                        ToastUtil.showLong(getString(R.string.agoraBanToast));
                    } else {
                        ToastUtil.showLong(getString(R.string.agoraReleaseToast));
                    }
                }
                break;
            case ROOM_SEAT_SWITCH_CHANGE:
                GameRoomSeatSwitchChange seatSwitchChange = notification.transform();
                // Unlike the voice cases, these transformed payloads are not null-checked before
                // their room key is read.
                if (seatSwitchChange.getRoomKey().equals(getRoomKey())) {
                    seatListManager.updateSeatStatus(seatSwitchChange);
                }
                break;
            case ROOM_USER_READY_CHANGE:
                GameRoomReadyChange roomReadyChange = notification.transform();
                if (roomReadyChange.getRoomKey().equals(getRoomKey())) {
                    seatListManager.updateReadyStatus(roomReadyChange);
                }
                break;
            case ROOM_USER_CHANGE:
                GameRoomUserChange roomUserChange = notification.transform();
                if (roomUserChange.getRoomKey().equals(getRoomKey())) {
                    switch (roomUserChange.getChangeType()) {
                        // Change type 0 fills a seat.
                        case 0:
                            seatListManager.occupySeat(roomUserChange);
                            break;
                        case 1:
                            // Change type 1 for the player: the screen finishes with result code
                            // 100 and the server's content under "desc". For anyone else the seat
                            // is emptied and the chat adapter updates that seat.
                            if (roomUserChange.getUserId() == MApplication.getUid()) {
                                setResult(100,
                                        buildResultIntent(roomUserChange.getContent()));
                                finish();
                            } else {
                                RoomSeatRes occupy = seatListManager.vacateSeat(roomUserChange);
                                ((ChatMessageAdapter3) messageAdapter).updateSeat(occupy);
                            }
                            break;
                        case 2:
                            // Change type 2 refreshes password, level and host. Options are bound
                            // again only outside a game, so the host's controls are not restored
                            // mid-game.
                            password = roomUserChange.getPassword();
                            roomInfo.setGameRoomLevel(roomUserChange.getRoomLevel());
                            seatListManager.setHost(roomUserChange);
                            refreshHelpButtons();
                            if (!gameController.getStatus().isPlaying()) {
                                bottomBar.bindOptions(LangRenRoomActivity.this,
                                        seatListManager.getSelfSeat());
                            }
                            break;
                    }
                }
                break;
            case ROOM_SETTING_CHANGE:
                GameRoomSettingChange gameRoomSettingChange = notification.transform();
                if (gameRoomSettingChange.getRoomKey().equals(getRoomKey())) {
                    boolean hasPassword = gameRoomSettingChange.getSetPassword();
                    roomInfo.setHasPassword(hasPassword);
                    roomInfo.setGameRoomLevel(gameRoomSettingChange.getRoomLevel());
                    // refreshRoomLock redraws both the lock icon and the level label from the
                    // updated roomInfo.
                    refreshRoomLock();
                }
                break;
            case ABNORMAL_QUIT:
                AbnormalQuitNotify quitNotification = notification.transform();
                if (getRoomKey().equals(quitNotification.getRoomKey())) {
                    // The controller shows the quit notice only when it concerns this room.
                    gameController.showAbnormalQuit(quitNotification);
                }
                break;
        }
    }

    @Override
    public void onSignal(int tag, BaseLangRenSignal signal) {
        // Each tag is matched to the signal type it carries; casting to the wrong type would
        // throw, so a new tag needs its own case.
        switch (tag) {
            case 100:
                showAllotIdentity((AllotIdentity) signal);
                break;
            case 108:
                // Tag 108 undoes the game view: the screen may sleep again, round markers reset,
                // options are bound for the player's seat, the lobby visuals return, and an
                // abnormal action of kind 1 is recorded.
                AppUtils.clearScreenOn(this);
                seatListManager.resetRoundState();
                bottomBar.bindOptions(LangRenRoomActivity.this,
                        seatListManager.getSelfSeat());
                resetForNewRound();
                AbnormalActionMonitor.getInstance().recordActionAsync(1);
                break;
            case 206:
                // Voter ids are taken only while the seat manager has not marked the game as
                // started. The abandon button shows only if the player is among the voters.
                if (!seatListManager.isGameStarted()) {
                    SergeantElectNotificationResp response = (SergeantElectNotificationResp) signal;
                    seatListManager.setVoterIds(response.getUserIds());
                    bottomBar.setAbandonVisible(seatListManager.isSelfVoted());
                }
                break;
            case 207:
                // Tag 207 marks the game started, so later 206 signals are ignored, and clears the
                // voters and the abandon button.
                seatListManager.setGameStarted(true);
                seatListManager.clearVoters();
                bottomBar.setAbandonVisible(false);
                break;
            case 208:
                bottomBar.setAbandonVisible(false);
                break;
            case 200:
                DayOrNight dayOrNight = (DayOrNight) signal;
                micControl.updateState(gameController.getStatus());
                micControl.showTurns(gameController.getDayText());
                // Type 0 fades in layer 1 of both backgrounds and enables voice only for a living
                // player. Any other type fades it out, disables voice and clears the speaker
                // highlight with -1.
                fadeBackgroundByNight(dayOrNight.getType(), true);
                if (dayOrNight.getType() == 0) {
                    if (!gameController.getStatus().die) {
                        inputPanel.enableVoiceInput();
                    } else {
                        inputPanel.disableVoiceInput();
                    }
                } else {
                    inputPanel.disableVoiceInput();
                    seatListManager.setHighlightUserId(-1L);
                    seatListManager.refreshAdapters();
                }
                break;
            case 201:
                PlayerWaiting waiting = (PlayerWaiting) signal;
                micControl.showWaiting(waiting);
                // Only waiting type 1 arms the timeout. For example, a countdown of 30 seconds
                // posts MSG_ROOM_TIMEOUT after 30000 ms, replacing any earlier one.
                if (waiting.getType() == 1) {
                    getRoomKeyHandler().removeMessages(MSG_ROOM_TIMEOUT);
                    getRoomKeyHandler().sendEmptyMessageDelayed(MSG_ROOM_TIMEOUT, signal.getCountDown() * 1000);
                }
                break;
            case 202:
                PlayerNotification playerWerewolf = (PlayerNotification) signal;
                seatListManager.markWerewolves(playerWerewolf.getUserIds());
                break;
            case 203:
                PlayerNotification dead = (PlayerNotification) signal;
                // Death markers are skipped outside a game, so a late signal cannot put the dead
                // overlay on the lobby.
                if (!gameController.getStatus().playing) {
                    ActivityStack.log('w', logTag, "not playing game,don't show die view");
                    break;
                }
                // A dead player who is speaking keeps voice for last words; otherwise the dead
                // view appears, and either way the delay button hides.
                if (gameController.getStatus().die) {
                    updateSpeakingState(true, gameController.getStatus().speaking);
                    micControl.setDelayVisible(false);
                }
                seatListManager.markDeadUsers(dead.getUserIds());
                break;
            case 204:
                PlayerNotification speak = (PlayerNotification) signal;
                // Seconds are turned to milliseconds, so a countdown of 60 arms the timeout 60000
                // ms out.
                long duration = speak.getCountDown() * 1000;
                VoiceManager.getInstance().refreshSpeaker();
                // The speaking flag is the controller's status for the player, not a field of this
                // signal.
                if (gameController.getStatus().speaking) {
                    updateSpeakingState(gameController.getStatus().die, true);
                    bottomBar.setOptionsVisible(true, seatListManager.isSelfVoted());
                    getRoomKeyHandler().removeMessages(MSG_ROOM_TIMEOUT);
                    getRoomKeyHandler().sendEmptyMessageDelayed(MSG_ROOM_TIMEOUT, duration);
                    // Dead players speaking last words get no delay button.
                    micControl.setDelayVisible(!gameController.getStatus().die);
                } else {
                    bottomBar.setOptionsVisible(false, seatListManager.isSelfVoted());
                    micControl.setDelayVisible(false);
                }
                // Voice marks are cleared and only this signal's user is highlighted, so exactly
                // one speaker shows per turn.
                seatListManager.setMarkedUsers(new ArrayList<Long>());
                seatListManager.setHighlightUserId(speak.getUserId());
                seatListManager.refreshAdapters();
                break;
            case 112:
                PlayerModelList players = (PlayerModelList) signal;
                seatListManager.setWerewolfPlayers(players.getPlayers());
                break;
            case 205:
                // Tag 205 turns the lobby into the game view: the screen stays on, options hide,
                // seat statuses reset, and the toolbar and background layer 2 change through
                // resetGameView.
                AppUtils.keepScreenOn(this);
                bottomBar.hideAll();
                seatListManager.resetStatuses();
                micControl.updateState(gameController.getStatus());
                resetGameView();
                break;
            case 115:
                PromotionToSergeant promotionToSergeant = (PromotionToSergeant) signal;
                // Tags 115 and 117 both move the current-user marker to the new sergeant's user
                // id.
                seatListManager.setCurrentUserId(promotionToSergeant.getSergeant().getUserId());
                break;
            case 117:
                SergeantChangeResult sergeantChangeResult = (SergeantChangeResult) signal;
                seatListManager.setCurrentUserId(sergeantChangeResult.getSergeant().getUserId());
                break;
        }
    }

    private Intent buildResultIntent(String content) {
        Intent i = new Intent();
        i.putExtra("desc", content);
        return i;
    }

    /**
     * Keeps the identity for showIdentity and shows it in the footer panel.
     */
    private void showAllotIdentity(AllotIdentity identity) {
        allotIdentity = identity;
        identityPanel.show();
        identityPanel.setIdentity(allotIdentity);
    }

    private void showIdentity() {
        if (allotIdentity != null) {
            try {
                // A countdown of 0 is set first so that showing the identity again does not start
                // a new countdown. The setter may throw IllegalAccessException, which is only
                // printed.
                allotIdentity.setCountDown(0);
                gameController.showAllotIdentity(allotIdentity);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layer 2 of both layered drawables follows the game state: resetGameView fades it out and
     * resetForNewRound fades it back in, over one second each.
     */
    private void fadeBackgrounds(boolean appear) {
        LayerDrawable ldRoomArea = (LayerDrawable) roomAreaView.getBackground();
        LayerDrawable ldDayNight = (LayerDrawable) dayNightImage.getDrawable();
        setDrawablesAlpha(appear, true, ldDayNight.getDrawable(2));
        setDrawablesAlpha(appear, true, ldRoomArea.getDrawable(2));
    }

    /**
     * Runs after a game ends (signal 108) to put the lobby back: round state is cleared,
     * background layer 2 returns, the title is rebuilt, the identity panel hides, and invite and
     * host-dependent buttons come back.
     */
    public void resetForNewRound() {
        resetRoundState();
        fadeBackgrounds(true);
        refreshTitle();
        hideIdentityPanel();
        showInviteButton();
        refreshHelpButtons();
    }

    private void resetGameView() {
        hideGameViews();
        showHelpButton();
        fadeBackgrounds(false);
    }

    private void resetRoundState() {
        allotIdentity = null;
        // Voice input is enabled again and the dead overlay removed, so a dead player can talk in
        // the lobby.
        micControl.hide();
        inputPanel.enableVoiceInput();
        hideDeadView();
    }

    /**
     * Sets only the header spacer; -1 leaves the footer as it is.
     */
    public void prepareTempImages(int height) {
        setHeaderFooterHeights(height, -1);
    }

    /**
     * A negative value leaves that spacer unchanged. For example (-1, 120) sets only the footer to
     * 120 px. The first call on a view creates AbsListView params, and later calls change the
     * height in place.
     */
    private void setHeaderFooterHeights(int header, int footer) {
        if (header >= 0) {
            if (headerView.getLayoutParams() == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, header);
                headerView.setLayoutParams(params);
            } else {
                headerView.getLayoutParams().height = header;
            }
            headerView.requestLayout();
        }
        if (footer >= 0) {
            if (footerView.getLayoutParams() == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer);
                footerView.setLayoutParams(params);
            } else {
                footerView.getLayoutParams().height = footer;
            }
            footerView.requestLayout();
        }
    }

    public void collapseHeader() {
        setHeaderFooterHeights(0, -1);
    }

    private void hideGameViews() {
        // Game start hides settings, invite, level label and the lock icon; the help button is
        // shown by showHelpButton.
        settingButton.setVisibility(View.GONE);
        inviteButton.setVisibility(View.GONE);
        levelLimitView.setVisibility(View.GONE);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showHelpButton() {
        helpButton.setVisibility(View.VISIBLE);
    }

    private void showInviteButton() {
        inviteButton.setVisibility(View.VISIBLE);
        // Also fades layer 1 back in, as for day type 0, so the lobby returns to the day look.
        fadeBackgroundByNight(0, true);
    }

    private void hideIdentityPanel() {
        identityPanel.hide();
    }

    private void refreshTitle() {
        // Skipped during a game, so a host change or round reset mid-game does not overwrite the
        // in-game title.
        if (!isGameRunning()) {
            titleView.setText(getTitleText());
            refreshGameType();
            refreshRoomLock();
        }
    }

    private void refreshGameType() {
        int typeText;
        // Types 0, 1 and 2 each have a label. Any other type returns early and leaves the previous
        // text.
        switch (roomInfo.getGameRoomType()) {
            case 0:
                typeText = R.string.gameTypeSimple;
                break;
            case 1:
                typeText = R.string.gameTypeCupid;
                break;
            case 2:
                typeText = R.string.gameTypeIdiot;
                break;
            default:
                return;
        }
        gameTypeView.setText(typeText);
    }

    private void refreshRoomLock() {
        // The lock icon follows roomInfo's password flag, and the level label shows only for a
        // level above 0.
        if (roomInfo.isHasPassword()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_nevigation_lock, 0, 0, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (roomInfo.getGameRoomLevel() > 0) {
            levelLimitView.setVisibility(View.VISIBLE);
            levelLimitView.setText(GameRoomLevelConfigRes.getDisplayText(roomInfo.getGameRoomLevel()));
        } else {
            levelLimitView.setVisibility(View.GONE);
        }
    }

    /**
     * @param died 自己是否已死亡
     * @param turn 是否轮到自己发言
     */
    private void updateSpeakingState(boolean died, boolean turn) {
        // died=true, turn=true gives last words with voice on; died=true, turn=false gives the
        // dead view with voice off; died=false, turn=true turns voice on; died=false, turn=false
        // changes nothing.
        if (died) {
            if (turn) {
                ActivityStack.log('d', logTag, "speaking last words");
                hideDeadView();
                inputPanel.enableVoiceInput();
                micControl.showLastWords();
            } else {
                inputPanel.disableVoiceInput();
                showDeadView();
                ActivityStack.log('d', logTag, "died!");
            }
        } else if (turn) {
            inputPanel.enableVoiceInput();
            ActivityStack.log('d', logTag, "speaking!");
        }
    }

    private void showDeadView() {
        // Runs once per death. The chat footer grows to the overlay's height so the last messages
        // can scroll above it, then the overlay slides in from its own height to 0 over 500 ms.
        if (deadImage.getVisibility() != View.VISIBLE) {
            deadImage.setVisibility(View.VISIBLE);
            setHeaderFooterHeights(-1, deadImage.getHeight());
            TranslateAnimator.create(AnimSpeed.of(2)).values(deadImage.getHeight(), 0).duration(500l).start(deadImage);
        }
    }

    private void hideDeadView() {
        deadImage.setVisibility(View.GONE);
        setHeaderFooterHeights(-1, 0);
    }

    /**
     * Layer 1 of both drawables follows day or night: type 0 fades it in, any other type fades it
     * out.
     */
    private void fadeBackgroundByNight(int type, boolean animate) {
        LayerDrawable ldRoomArea = (LayerDrawable) roomAreaView.getBackground();
        LayerDrawable ldDayNight = (LayerDrawable) dayNightImage.getDrawable();
        setDrawablesAlpha(type == 0, animate,
                ldDayNight.getDrawable(1), ldRoomArea.getDrawable(1));
    }

    /**
     * Sets all four changing layers to full alpha without animation, the lobby's starting look.
     */
    private void initBackgrounds() {
        LayerDrawable ldRoomArea = (LayerDrawable) roomAreaView.getBackground();
        LayerDrawable ldDayNight = (LayerDrawable) dayNightImage.getDrawable();
        setDrawablesAlpha(true, false, ldDayNight.getDrawable(1), ldDayNight.getDrawable(2),
                ldRoomArea.getDrawable(1), ldRoomArea.getDrawable(2));
    }

    /**
     * appear moves alpha to 255 and otherwise to 0. Without animation it is set at once; with
     * animation it runs from the opposite end over 1000 ms, e.g. appear=true goes 0→255 even if
     * the layer was already opaque. An empty drawable list does nothing.
     */
    private void setDrawablesAlpha(boolean appear, boolean animate, final Drawable... drawables) {
        if (drawables != null && (drawables.length != 0)) {
            int previous = appear ? 0 : 255;
            int current = appear ? 255 : 0;
            if (!animate) {
                for (Drawable drawable : drawables) {
                    drawable.setAlpha(current);
                }
            } else {
                ValueAnimator alpha = ValueAnimator.ofInt(previous, current);
                alpha.setDuration(1000);
                alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int alpha = (int) valueAnimator.getAnimatedValue();
                        for (Drawable drawable : drawables) {
                            drawable.setAlpha(alpha);
                        }
                    }
                });
                alpha.start();
            }
        }
    }

    private void refreshHelpButtons() {
        // Only outside a game: a host sees settings instead of help, and other players see help
        // instead of settings.
        if (!isGameRunning()) {
            if (seatListManager.isSelfHost()) {
                helpButton.setVisibility(View.GONE);
                settingButton.setVisibility(View.VISIBLE);
            } else {
                helpButton.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.GONE);
            }
        }
    }

    public LangRenController getGameController() {
        return gameController;
    }

    /**
     * Called whenever voice is switched on and may run many times; the null checks register each
     * receiver and ask for the headset proxy only once per setup.
     */
    private void startAudioRouting() {
        // audio routing
        VoiceStateManager.getInstance().register(this);

        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            registerReceiver(headsetReceiver, new IntentFilter(
                    Intent.ACTION_HEADSET_PLUG));
        }

        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothReceiver();
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // The headset proxy is asked for only if a headset is already connected; a later
        // connection reaches the app through bluetoothReceiver.
        if (bluetoothAdapter != null) {
            if (BluetoothProfile.STATE_CONNECTED == bluetoothAdapter
                    .getProfileConnectionState(BluetoothProfile.HEADSET)) {
                bluetoothAdapter.getProfileProxy(getBaseContext(),
                        serviceListener, BluetoothProfile.HEADSET);
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            }
        }

        if (headsetFilter == null) {
            headsetFilter = new IntentFilter(
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            headsetFilter
                    .addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            headsetFilter
                    .addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
            registerReceiver(bluetoothReceiver, headsetFilter);
        }

        // Volume keys then control the voice-call stream while in the room.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void stopAudioRouting() {
        // Closes the proxy and drops the adapter. Each receiver is unregistered only if it was
        // created, so calling this before voice ever started is harmless.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,
                    bluetoothHeadset);
            bluetoothHeadset = null;
            bluetoothAdapter = null;
        }

        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }

        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        VoiceStateManager.getInstance().unregister(this);
    }

    /**
     * Stores whether a Bluetooth headset is in use, then after 500 ms on a worker thread turns the
     * speakerphone off for a headset and on without one, unless the activity is finishing by then.
     */
    private void startVoiceChannel(final boolean isWork) {
        VoiceManager.getInstance().setBluetoothConnected(isWork);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isFinishing()) {
                    VoiceManager.getInstance().setSpeakerphoneOn(!isWork);
                }
            }
        }).start();
    }

    @Override
    public void onVoiceStateChanged(boolean isEnable, Object... arg) {
        if (arg != null && arg.length > 0 && ((Integer) arg[0]) == 2) {

        }

        // Every state change is passed on as the headset state, whatever the extra arguments hold.
        startVoiceChannel(isEnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
