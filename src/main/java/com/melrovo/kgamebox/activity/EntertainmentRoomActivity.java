/*
 * Runs an entertainment room screen with voice seats whose behaviour branches on roomType.
 * roomType 2 adds a host on seat 0, an audience that applies for seats, and per-user mute
 * countdowns. initData builds the RoomMessageHandler and registers it with NotifyCenter before
 * initViews wires it into the toolbar and popups, so initData has to run first. Server
 * notifications reach onNotify and handleUserChange, and they and the request callbacks change
 * selfMember's member type and call updateToolbarState to redraw the input bar and seat buttons.
 * While RoomSession is marked in-room, a Handler message re-posts itself every 30 seconds to send
 * a heartbeat, until onLeaveRoom clears the flag, removes the message and releases popups, players
 * and Agora listeners.
 */
package com.melrovo.kgamebox.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.AppUtils;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseRoomAdapter;
import com.melrovo.kgamebox.adapter.RoomMemberAdapter;
import com.melrovo.kgamebox.agora.AgoraManager;
import com.melrovo.kgamebox.agora.base.AgoraAudioConfig;
import com.melrovo.kgamebox.agora.base.AgoraVolumeListener;
import com.melrovo.kgamebox.agora.event.listener.AgoraEventListener;
import com.melrovo.kgamebox.helper.RoomMessageHandler;
import com.melrovo.kgamebox.helper.dialog.ConfirmDialog;
import com.melrovo.kgamebox.im.request.HeartbeatRequest;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.input.RoomInputBar;
import com.melrovo.kgamebox.library.BgSoundPlayer;
import com.melrovo.kgamebox.library.FireworksManager;
import com.melrovo.kgamebox.library.FriendInviteHelper;
import com.melrovo.kgamebox.library.GiftAnimationCallback;
import com.melrovo.kgamebox.library.MatchStarter;
import com.melrovo.kgamebox.library.RoomSession;
import com.melrovo.kgamebox.listener.ConfirmCallback;
import com.melrovo.kgamebox.listener.FireworksTouchListener;
import com.melrovo.kgamebox.audio.SoundEffectPlayer;
import com.melrovo.kgamebox.model.AccompanySongInfoRes;
import com.melrovo.kgamebox.model.AudienceModel;
import com.melrovo.kgamebox.model.FireworksModel;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.RecreationRoomNetUserInfo;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.RoomMemberRes;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.model.netresponse.RoomSeatNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.AbnormalQuitNotify;
import com.melrovo.kgamebox.model.notify.AudienceApplyResp;
import com.melrovo.kgamebox.model.notify.AudienceCountChangeResp;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.GameRoomSettingChange;
import com.melrovo.kgamebox.model.notify.GameRoomUserChange;
import com.melrovo.kgamebox.model.notify.RecreationOwnerChangeNotify;
import com.melrovo.kgamebox.model.notify.RecreationRoomSeatInviteNotify;
import com.melrovo.kgamebox.model.notify.RecreationRoomUserMuteNotify;
import com.melrovo.kgamebox.model.notify.RoomBoardTextChange;
import com.melrovo.kgamebox.model.notify.RoomSeatChangeResp;
import com.melrovo.kgamebox.model.notify.RoomSounds;
import com.melrovo.kgamebox.model.notify.TruthOrDare;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.net.callback.EmptyResponseCallback;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.presenter.RoomPresenter;
import com.melrovo.kgamebox.receiver.NotifyCenter;
import com.melrovo.kgamebox.service.UniversalFunctionService;
import com.melrovo.kgamebox.tracker.RoomEntryTracker;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.dialog.werewolf.AbnormalQuitDialog;
import com.melrovo.kgamebox.widget.AccompanyPopup;
import com.melrovo.kgamebox.widget.EffectPopup;
import com.melrovo.kgamebox.widget.EntertTagView;
import com.melrovo.kgamebox.widget.EntertainmentAudienceListDialog;
import com.melrovo.kgamebox.widget.FireworksDialog;
import com.melrovo.kgamebox.widget.GameRoomChatVolume;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.HeadFrameView;
import com.melrovo.kgamebox.widget.MyFrameAnimationView;
import com.melrovo.kgamebox.widget.OptionDialog;
import com.melrovo.kgamebox.widget.PullToLoadListView;
import com.melrovo.kgamebox.widget.RoomSeatManager;
import com.melrovo.kgamebox.widget.RoomSettingDialog;
import com.melrovo.kgamebox.widget.RoundProgressBar;
import com.melrovo.kgamebox.widget.SeatPopup;
import com.melrovo.kgamebox.widget.SoundEffectWidget;
import com.melrovo.kgamebox.widget.ToolBoxPopup;
import com.melrovo.kgamebox.widget.dialog.ExitRoomDialog;
import com.melrovo.kgamebox.widget.dialog.RoomBoardDialog;
import com.melrovo.kgamebox.widget.wrapper.ComboClickWrapper;
import com.melrovo.kgamebox.widget.wrapper.ProgressWrapper;
import com.melrovo.kgamebox.widget.wrapper.ToolbarWrapper;
import com.melrovo.kgamebox.im.manager.IMController;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.TextUtil;
import com.dalvatra.lib.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 娱乐房
 */
public class EntertainmentRoomActivity extends BaseRoomActivity<RoomSeatManager, ViewDataBinding, RoomPresenter>
        implements AgoraEventListener, SoundEffectPlayer.ScrollAware,
        RoomMessageHandler.RoomMessageListener, SoundEffectWidget.SoundEffectWidgetListener {
    private static final long idleTimeout = 1000 * 60 * 10;

    private EntertTagView roomTagView;

    //全屏烟花容器
    private ViewGroup fireworksContainer;

    //烟花播放管理
    private FireworksManager fireworksManager;

    /**
     * Created in initData for this room key and registered with NotifyCenter there. initViews
     * hands it to the toolbar wrapper and sets this activity as its listener, the tool box and
     * effect popups receive it, and onDestroy unregisters it.
     */
    private RoomMessageHandler roomMessageHandler;
    /**
     * Obtained in initData. It is used only when a fireworks animation starts, so a null service
     * simply skips the vibration.
     */
    private Vibrator vibrator;

    //房间设置弹窗
    private RoomSettingDialog roomSettingDialog;

    private ToolBoxPopup toolBoxPopup;

    private SeatPopup seatPopup;

    private EffectPopup effectPopup;

    private AccompanyPopup accompanyPopup;

    /**
     * Held weakly, so showFireworksDialog builds a new dialog whenever the old one has been
     * collected.
     */
    private WeakReference<FireworksDialog> fireworksDialogRef;

    private TextView noticeText;
    private TextView audienceCountText;
    private ImageView audienceNotifyIcon;
    private View audienceEnterView;
    //房间公告
    private RoomBoardDialog roomBoardDialog;
    private SoundEffectPlayer soundEffectPlayer;
    private View transparentMask;
    private RelativeLayout soundEffectLayout;
    private SoundEffectWidget soundEffectWidget;
    private View inviteFriendsButton;
    private ImageView headerBackground;
    private ImageView shapeBackground;
    /**
     * Local record of this user's membership. Request callbacks and notifications rewrite its
     * member type: 3 after a successful seat application, 2 after leaving, cancelling or being
     * refused, and 1 when the server seats the user. Its mute countdown and member type together
     * choose the toolbar state.
     */
    private RoomMemberRes selfMember;
    private CountDownTimer muteCountdownTimer;
    /**
     * Remaining mute time in milliseconds. Each timer tick overwrites it, so a restarted timer
     * continues from the latest value instead of the full original countdown.
     */
    private long muteCountdown;

    /**
     * updateHeaderHeight adds this to bottomPadding to get the list header height. showNotice sets
     * it to the notice's measured height, or to 0 when the notice is hidden.
     */
    private int topPadding;
    private int bottomPadding;
    private ImageView lockIcon;
    private ProgressWrapper progressWrapper;
    private ToolbarWrapper toolbarWrapper;
    private ImageButton toolsButton;
    private ImageButton audienceOperationButton;
    private ImageButton imToolsButton;
    private ImageButton fireworksButton;
    private View headerView;
    private LinearLayout roomNumberLayout;
    private TextView roomNumText;
    private TextView roomNumUnitText;
    private ImageView anchorHeaderBackground;
    private ImageView anchorShapeBackground;
    private TextView hostNameText;
    private RelativeLayout roomAreaBack;
    private ExitRoomDialog exitDialog;
    /**
     * Handler message code for the heartbeat. onStart and sendHeartBeat post it, handleMessage
     * reacts to it, and onLeaveRoom removes it.
     */
    private final int heartbeatMessage = 0x4b0;
    /**
     * Pattern for Vibrator.vibrate: wait 100 ms, then vibrate for 500 ms. It is played once
     * because the repeat index passed with it is -1.
     */
    private final long[] vibratePattern = {100L, 500L};
    // 仅在首次布局时调整烟花按钮的位置
    private boolean firstLayout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The task id and in-room flag are set at creation, so the first onStart already sees the
        // session as in-room and schedules the heartbeat.
        super.onCreate(savedInstanceState);
        RoomSession.getInstance().setTaskId(getTaskId());
        RoomSession.getInstance().setInRoom(true);
    }

    @Override
    protected boolean checkRoomReady() {
        return checkRoomState(true);
    }

    @Override
    protected void onStart() {
        // Each start passes the current room info back to MatchStarter, as long as it has been
        // loaded.
        super.onStart();
        if (roomInfo != null) {
            MatchStarter.getInstance().setRoomInfo(roomInfo);
        }
        // The hasMessages check stops a second onStart from starting a parallel chain, which would
        // double the heartbeat rate. The first beat goes out 30 seconds after the screen starts.
        if (RoomSession.getInstance().isInRoom() && !getHandler().hasMessages(heartbeatMessage)) {
            getHandler().sendEmptyMessageDelayed(heartbeatMessage, 1000 * 30);
        }
    }

    // 在房间内时每 30 秒发送一次心跳
    private void sendHeartBeat() {
        // Without room info there is no key to send. Returning here also ends the chain, because
        // nothing is rescheduled on this path.
        if (roomInfo == null) {
            return;
        }
        HeartbeatRequest request = new HeartbeatRequest(getRoomKey());
        IMController.getInstance().sendMessage(request.generateRequest(), null, null);
        ILogger.getLogger("kgamebox").info("sendHeartBeats");

        // The message reschedules itself only while the session is in-room. onLeaveRoom clears
        // that flag and removes the pending message, and that ends the loop.
        if (RoomSession.getInstance().isInRoom()) {
            getHandler().sendEmptyMessageDelayed(heartbeatMessage, 1000 * 30);
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Base handling runs first. Only the heartbeat code is consumed here.
        if (message.what == heartbeatMessage) {
            sendHeartBeat();
        }
    }

    @Override
    protected void onPause() {
        // The abnormal-quit dialog is released before the base pause logic runs.
        if (abnormalQuitDialog != null) {
            abnormalQuitDialog.release();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be brought forward again with a new intent, so its task id is stored
        // again. The message list then takes focus back.
        RoomSession.getInstance().setTaskId(getTaskId());
        if (listView != null) {
            listView.requestFocus();
        }
    }

    @Override
    protected void quitRoom(boolean showToast, boolean isEnterProfileRoom) {
        // When this user owns the room, the progress view is stopped before the quit request goes
        // out.
        if (seatManager != null && seatManager.isSelfOwner()) {
            if (progressWrapper != null) {
                progressWrapper.stop();
            }
        }
        // The toast appears only when showToast is set and the server reports success. The
        // dissolve wording is used when isHost() is still true at the moment the response arrives.
        // Failures are silent and leave the screen as it is.
        QualifyingRequests
                .quitRoom(getRoomKey(), new BaseResponse() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleResponse((UniversalResponse) data);
                    }

                    protected void handleResponse(UniversalResponse response) {
                        if (response != null && response.isResult()) {
                            if (showToast) {
                                if (isHost()) {
                                    ToastUtil.showShort(R.string.dissolveRoom);
                                } else {
                                    ToastUtil.showShort(R.string.quitRoom);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailed(ErrorModel model, Throwable t) {

                    }
                });
    }

    @Override
    protected void loadSeats() {
        // Requests the seats, and for roomType 2 also the audience count. The two requests run
        // independently and their answers can arrive in either order.
        QualifyingRequests
                .getSeats(getRoomKey(), new BaseResponse() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleSeats((RoomSeatNetRes) data);
                    }

                    protected void handleSeats(RoomSeatNetRes res) {
                        List<RoomSeatRes> seats = res.getSeats();
                        // A missing or empty seat list leaves the seat views, toolbar and adapter
                        // untouched.
                        if (seats == null || seats.isEmpty()) {
                            return;
                        }

                        seatManager.setSeats(seats);
                        // Outside roomType 2 isAudienceMode is false, so setSeated receives true
                        // for every other room type.
                        toolbarWrapper.setSeated(!isAudienceMode());
                        updateToolbar();
                        ((RoomMemberAdapter) memberAdapter).setSeats(seatManager.getSeats());
                        ((RoomMemberAdapter) memberAdapter).setAudiences(seatManager.getAudienceList());
                        RoomSeatRes selfSeat = seatManager.getSelfSeat();

                        // roomType 2 stops here. Its toolbar state comes from fetchSelfMember,
                        // which initViews starts for that type.
                        if (roomType == 2) {
                            return;
                        }
                        // Other room types reset the toolbar to state 0. If this user has no
                        // seated member record, the activity quits on the server without a toast
                        // and finishes.
                        updateToolbarState(0);
                        if (selfSeat == null || selfSeat.getRoomMember() == null) {
                            ToastUtil.showShort("");
                            quitRoom(false, false);
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(ErrorModel model, Throwable t) {
                        // On failure the toolbar falls back to state 0 for the host or state 2 for
                        // everyone else.
                        updateToolbarState(isHost() ? 0 : 2);
                    }
                });

        if (2 == getRoomType()) {
            RequestParams2 params = new RequestParams2();
            params.putInt("count", 0);
            NetClient.request(ApiUrls.RECREATION_ROOM_AUDIENCE_INFO, params, new BaseResponse() {
                @Override
                protected void onSuccess(Object data) {
                    handleAudience((ResultRes<AudienceModel>) data);
                }

                protected void handleAudience(ResultRes<AudienceModel> res) {
                    AudienceModel result = res.getResult();
                    if (result != null) {
                        // The shown count is the idle count plus the waiting count. For example,
                        // 12 idle and 3 waiting shows 15, if the timestamp passes the check in
                        // updateAudienceCount.
                        updateAudienceCount(result.getIdleCount() + result.getWaiterCount(), result.getTimestamp());
                    }
                }

                @Override
                protected void onFailed(ErrorModel model, Throwable t) {

                }
            }, getRoomKey());
        }
    }

    @Override
    public void removeUser(long userId) {
        // Asks the server to remove the user from the room. The outcome is shown only as a success
        // toast, and failures are ignored.
        QualifyingRequests
                .kickUser(getRoomKey(), userId, new BaseResponse() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleResponse((UniversalResponse) data);
                    }

                    protected void handleResponse(UniversalResponse response) {
                        if (response != null && response.isResult()) {
                            ToastUtil.showShort("");
                        }
                    }

                    @Override
                    protected void onFailed(ErrorModel model, Throwable t) {

                    }
                });
    }

    @Override
    protected void changeSeat(final boolean open, int seatNum) {
        // Sends 1 to open the seat and 0 to close it. Only a successful close shows a toast, and
        // opening changes the display only through later seat updates.
        QualifyingRequests.changeSeatStatus(getRoomKey(), open ? 1 : 0, seatNum, new BaseResponse() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            public void handleResponse(UniversalResponse result) {
                if (result != null && result.isResult()) {
                    if (!open) {
                        ToastUtil.showShort(getString(R.string.toast_anchor_close_seat_success));
                    }

                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    @Override
    protected void requestSeat(int seatNum) {
        // Users in audience mode in roomType 2 cannot take a seat directly. The audience button
        // sends them through applyForSeat instead. The response is ignored.
        if (!isAudienceMode()) {
            QualifyingRequests.takeSeat(getRoomKey(), seatNum, new EmptyResponseCallback());
        }
    }

    @Override
    public void bindAgora() {
        // Both the own-volume view and the seat manager are registered for Agora callbacks.
        // onLeaveRoom unregisters both, so the two calls have to stay paired.
        if (selfVolume != null) {
            AgoraManager.getInstance().register((AgoraVolumeListener) selfVolume);
        }
        if (seatManager != null) {
            AgoraManager.getInstance().register(seatManager);
        }
    }

    @Override
    protected String buildTitle() {
        // The title comes from roomType, and any value other than 0, 1 or 2 keeps the generic
        // entertainment-room string.
        String title = getString(R.string.entert_room);
        switch (roomType) {
            case 0:
                title = getString(R.string.entert_room_chat);
                break;
            case 1:
                title = getString(R.string.entert_room_song);
                break;
            case 2:
                title = getString(R.string.entert_room_anchor);
                break;
            default:
                break;
        }
        if (roomInfo != null) {
            return String.format("", roomInfo.getRoomNum(), title);
        } else {
            return title;
        }
    }

    @Override
    protected void initContentViews() {
        super.initContentViews();
        // The invite button lives in the content view. It is routed through onClick, which creates
        // the invite helper lazily.
        inviteFriendsButton = contentView.findViewById(R.id.btn_invite_friends);
        inviteFriendsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the room dismisses any floating MatchStarter window.
        MatchStarter.getInstance().dismissFloating();
    }

    @Override
    protected void onLeaveRoom() {
        // Releases everything tied to this room: the toolbar, MatchStarter state, Agora listeners,
        // the message handler, popups, sound players and the mute timer.
        super.onLeaveRoom();
        if (toolbarWrapper != null) {
            toolbarWrapper.release();
        }
        MatchStarter.getInstance().dismissFloating();
        MatchStarter.getInstance().clear();
        if (selfVolume != null) {
            AgoraManager.getInstance().unregister(selfVolume);
        }
        if (seatManager != null) {
            AgoraManager.getInstance().unregister(seatManager);
        }
        if (roomMessageHandler != null) {
            roomMessageHandler.release();
        }
        if (effectPopup != null) {
            effectPopup.release();
        }
        if (friendInviteHelper != null) {
            friendInviteHelper.release();
        }
        if (soundEffectPlayer != null) {
            soundEffectPlayer.release();
        }
        if (soundEffectWidget != null) {
            soundEffectWidget.release();
        }
        if (muteCountdownTimer != null) {
            muteCountdownTimer.cancel();
            muteCountdownTimer = null;
        }
        // The mute state is zeroed, so states 4 and 5 cannot restart a countdown afterwards.
        muteCountdown = 0;
        clearRoomState();
        // Clearing the in-room flag stops sendHeartBeat from rescheduling and stops onStart from
        // starting a new chain. Removing the message cancels the beat that is already queued.
        RoomSession.getInstance().setInRoom(false);
        getHandler().removeMessages(heartbeatMessage);

        DensityUtils.cancelNotification(AppUtils.getAppPackageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler that initData registered with NotifyCenter. This is done at
        // destroy time rather than in onLeaveRoom.
        NotifyCenter.getInstance().unregister(roomMessageHandler);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It hides the keyboard and opens the exit
        // dialog.
        inputBar.hideKeyboard();

        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is built once. The host or non-host variant chosen by isHost() when it is
        // first shown stays fixed for later shows.
        if (exitDialog == null) {
            exitDialog = new ExitRoomDialog(this, isHost() ? 1 : 0, new OptionDialog.OptionListener() {
                @Override
                public void onOptionSelected(int which, Bundle args) {
                    switch (which) {
                        // Option 0 passes the current intent to MatchStarter. If start succeeds,
                        // the task moves to the back after 200 ms and the room keeps running.
                        case 0:
                            MatchStarter.getInstance().setIntent(getIntent());
                            if (MatchStarter.getInstance().start(EntertainmentRoomActivity.this, roomInfo, getIntent())) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveTaskToBack(true);
                                    }
                                }, 200);
                            }
                            break;
                        case 1:
                            // isHost() is evaluated here at click time. A host must confirm
                            // dissolving the room before quitting, while others quit and finish at
                            // once.
                            if (isHost()) {
                                new ConfirmDialog(EntertainmentRoomActivity.this, getString(R.string.dissolveRoomConfirm), new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(int type) {
                                        quitRoom(true, false);
                                        finish();
                                    }
                                }).show();
                            } else {
                                quitRoom(true, false);
                                finish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        exitDialog.show();
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.viewEntertainmentRoom);
    }

    @Override
    protected BaseRoomAdapter createAdapter() {
        return new RoomMemberAdapter(messages, this, this);
    }

    @Override
    protected boolean hasPopupShowing() {
        // True while any of the tool box, effect, seat or accompany popups is open.
        return (toolBoxPopup != null && toolBoxPopup.isShowing())
                || (effectPopup != null && effectPopup.isShowing())
                || (seatPopup != null && seatPopup.isShowing())
                || (accompanyPopup != null && accompanyPopup.isShowing());
    }

    /**
     * Closes whichever of those popups are showing, each through its own dismiss method, so their
     * dismiss listeners still run.
     */
    public void dismissPopups() {
        if (toolBoxPopup != null && toolBoxPopup.isShowing()) {
            toolBoxPopup.dismiss();
        }
        if (effectPopup != null && effectPopup.isShowing()) {
            effectPopup.dismissPopup();
        }
        if (seatPopup != null && seatPopup.isShowing()) {
            seatPopup.dismissPopup();
        }
        if (accompanyPopup != null && accompanyPopup.isShowing()) {
            accompanyPopup.dismissPopup();
        }
    }

    @Override
    protected void initViews() {
        // The list header and the audio mode are set up before the base initViews runs.
        headerView = View.inflate(this,
                R.layout.empty_header, null);
        selfVolume = (GameRoomChatVolume) findViewById(R.id.me_volume);
        AgoraAudioConfig audioConfig = AgoraManager.getInstance().getAudioConfig();
        audioConfig.mode = 1;
        // The base setup is placed after the header and audio mode are ready and before this
        // screen's own views are looked up.
        super.initViews();
        roomNameText = (TextView) findViewById(R.id.tv_room_name);
        comboClickButton = (RoundProgressBar) findViewById(R.id.combo_click_btn);
        comboClickWrapper = new ComboClickWrapper(comboClickButton, findViewById(R.id.view_combo_present));
        toolsButton = (ImageButton) findViewById(R.id.tool_bar_entert_tools);
        audienceOperationButton = (ImageButton) findViewById(R.id.iv_audience_operation);
        imToolsButton = (ImageButton) findViewById(R.id.im_tool_bar_entert_tools);
        maskView = findViewById(R.id.mask);
        transparentMask = findViewById(R.id.mask_transparent);
        fireworksButton = (ImageButton) findViewById(R.id.tool_bar_entert_fireworks);
        fireworksButton.setOnTouchListener(new FireworksTouchListener(fireworksButton));
        noticeText = (TextView) findViewById(R.id.tv_entertain_notice);
        noticeText.setOnClickListener(this);
        audienceCountText = (TextView) findViewById(R.id.tv_audience_count);
        audienceCountText.setTypeface(MApplication.getInstance().getTypeface(getString(R.string.font_univers_condensed)));
        // The tag holds the timestamp of the displayed count. Starting at 0 lets the first update
        // through.
        audienceCountText.setTag(0);
        audienceNotifyIcon = (ImageView) findViewById(R.id.iv_audience_notification);
        audienceEnterView = findViewById(R.id.rl_audience_enter);
        headerBackground = (ImageView) findViewById(R.id.iv_header_bkg);
        roomNumberLayout = (LinearLayout) findViewById(R.id.ll_room_number);
        shapeBackground = (ImageView) findViewById(R.id.iv_shape_bg);
        ImageView hostHeader = (ImageView) findViewById(R.id.host_header);
        HeadFrameView hostHeaderFrame = (HeadFrameView) findViewById(R.id.host_header_frame);
        ImageView hostSpeak = (ImageView) findViewById(R.id.host_speak);
        MyFrameAnimationView hostVolume = (MyFrameAnimationView) findViewById(R.id.host_vol);
        hostNameText = (TextView) findViewById(R.id.host_name);
        roomNumText = (TextView) findViewById(R.id.tv_room_num);
        roomNumUnitText = (TextView) findViewById(R.id.tv_room_num_unit);
        anchorHeaderBackground = (ImageView) findViewById(R.id.iv_anchor_header_bkg);
        anchorShapeBackground = (ImageView) findViewById(R.id.iv_anchor_shape_bg);
        roomAreaBack = (RelativeLayout) findViewById(R.id.room_area_back);
        lockIcon = (ImageView) findViewById(R.id.img_room_has_lock);
        roomTagView = (EntertTagView) findViewById(R.id.img_room_tag);
        roomTagView.setUseType(2);
        roomTagView.setRoomTheme(roomType);

        soundEffectLayout = (RelativeLayout) findViewById(R.id.rl_sound_effect);
        soundEffectWidget = new SoundEffectWidget(this, (ViewGroup) findViewById(R.id.rl_sound_effect));
        soundEffectWidget.setListener(this);
        ListView leftMemberList = (ListView) findViewById(R.id.lang_ren_room_left_member_list);
        ListView rightMemberList = (ListView) findViewById(R.id.lang_ren_room_right_member_list);

        // The seat manager holds the seat list, the host views and both member lists. Most later
        // methods read seats, the own seat and applications from it.
        seatManager = new RoomSeatManager(roomType, this, hostHeader, hostHeaderFrame, hostVolume, hostNameText,
                hostSpeak, leftMemberList, rightMemberList, this);

        fireworksContainer = (ViewGroup) findViewById(R.id.vg_full_screen_firework);
        giftAnimator = ((GiftAnimatorView) findViewById(R.id.animator_view));
        //全屏烟花动画管理
        fireworksManager = new FireworksManager(this);
        // One callback is shared by the gift animator and the fireworks manager, so both hand
        // their animation queue events to the same object.
        GiftAnimationCallback giftCallback = new GiftAnimationCallback(new int[]{1, 2}, giftAnimator, fireworksManager);
        giftAnimator.setAnimationQueueCallback(giftCallback);
        fireworksManager.setCallback(giftCallback);

        progressWrapper = new ProgressWrapper(findViewById(R.id.layout_entertainment_room_progress), getRoomKey(),
                seatManager, this);

        // roomMessageHandler is created in initData. If initData has not run before this point,
        // the wrapper gets null and setListener below throws.
        toolbarWrapper = new ToolbarWrapper(anchorView, this, roomMessageHandler, roomType);
        toolbarWrapper.getProgressView().setOnClickListener(this);
        comboClickButton.setOnClickListener(this);
        toolbarWrapper.getActionView().setOnClickListener(this);

        roomMessageHandler.setListener(this);

        toolsButton.setOnClickListener(this);
        imToolsButton.setOnClickListener(this);
        audienceOperationButton.setOnClickListener(this);
        audienceEnterView.setOnClickListener(this);
        // refreshRoomInfo calls into toolbarWrapper, so it has to stay after the wrapper is built.
        refreshRoomInfo();
        roomNumText.setText(String.valueOf(roomInfo.getRoomNum()));
        synchronized (this) {
            loadSeats();
            // For roomType 2 the host styling is applied and this user's member record is fetched
            // right after the seats are requested.
            if (roomType == 2) {
                applyHostLayout();
                fetchSelfMember();
            }
        }
        // The notice is shown only when the board status is nonzero. An empty text shows the
        // empty-notice string.
        showNotice(roomInfo.getRoomBoardText(), roomInfo.getRoomBoardStatus() != 0);

        if (roomType == 2) {
            audienceEnterView.setVisibility(View.VISIBLE);
            audienceCountText.setText("0");
        }
        // Touching the transparent mask closes the input panel and keyboard. Returning false
        // leaves the touch unconsumed, so views below still receive it.
        transparentMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputBar.setInputState(false, roomType == 2 && isAudienceMode());
                inputBar.hidePanel();
                inputBar.hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Restyles a roomType 2 room. The anchor header and shape images replace the normal ones, the
     * room number uses host colours, and margins of 22 dp top and 10 dp bottom move the room area
     * and number badge.
     */
    private void applyHostLayout() {
        roomNumberLayout.setBackgroundResource(R.mipmap.voice_room_number_host);
        headerBackground.setBackgroundResource(R.mipmap.voice_room_host_bc);
        shapeBackground.setBackgroundResource(R.mipmap.voice_room_host_shape_bc);
        roomNumText.setTextColor(ContextCompat.getColor(this, R.color.entertainment_room_num_host_color));
        roomNumUnitText.setTextColor(ContextCompat.getColor(this, R.color.entertainment_room_num_host_color));
        headerBackground.setVisibility(View.GONE);
        anchorHeaderBackground.setVisibility(View.VISIBLE);
        shapeBackground.setVisibility(View.GONE);
        anchorShapeBackground.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomAreaBack.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(22.0F);
        roomAreaBack.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) roomNumberLayout.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dp2px(10.0F);
        roomNumberLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected BaseRoomActivity.SeatViewInfo createSeatInfo(RoomSeatRes roomSeat) {
        // Builds the display and permission flags for one seat. A seat counts as open unless its
        // status is 1.
        BaseRoomActivity.SeatViewInfo agoraSeatViewInfo = new BaseRoomActivity.SeatViewInfo();
        agoraSeatViewInfo.seat = roomSeat;
        agoraSeatViewInfo.clickable = true;
        agoraSeatViewInfo.canManage = false;
        agoraSeatViewInfo.seatOpen = roomSeat.getStatus() != 1;
        agoraSeatViewInfo.enabled = true;
        agoraSeatViewInfo.isHost = isHost();
        agoraSeatViewInfo.roomInfo = roomInfo;
        RoomSeatRes selfSeat = seatManager.getSelfSeat();
        // selfIsHost needs our own seat to be seat 0 with member type 0.
        agoraSeatViewInfo.selfIsHost = selfSeat != null && selfSeat.getRoomMember() != null &&
                selfSeat.getRoomMember().getMemberType() == 0 && selfSeat.getSeatNum() == 0;
        boolean hasMember = roomSeat.getRoomMember() != null;
        boolean isSelf = hasMember && roomSeat.getRoomMember().getUserId() == MApplication.getUid();
        agoraSeatViewInfo.hasMember = hasMember;
        // This overrides the true set above, so the seat holding the current user does not react
        // to clicks.
        agoraSeatViewInfo.clickable = !isSelf;

        // A non-host looking at an empty seat gets canTakeSeat and returns early, without mode or
        // the mute notice. A host looking at another user's seat may manage, mute and kick.
        if (!agoraSeatViewInfo.selfIsHost) {
            if (!hasMember) {
                agoraSeatViewInfo.canTakeSeat = true;
                return agoraSeatViewInfo;
            }
        } else if (!isSelf) {
            agoraSeatViewInfo.canManage = true;
            agoraSeatViewInfo.canMute = true;
            agoraSeatViewInfo.canKick = true;
        }

        agoraSeatViewInfo.mode = 1;
        // Occupied seats, and any seat seen by the host, carry the latest shared mute notice
        // stored by handleUserMute.
        agoraSeatViewInfo.muteNotify = muteNotify;
        return agoraSeatViewInfo;
    }

    @Override
    protected void initListView() {
        unreadBubble = (Button) findViewById(R.id.btn_un_read_msg_bubble);
        // The input bar is built over the IM toolbar with mode 4, and clicks are routed to this
        // activity's onClick.
        inputBar = new RoomInputBar(findViewById(R.id.im_toolbar), this);
        inputBar.setMode(4);
        pullListView = (PullToLoadListView) findViewById(R.id.list);
        listView = (ListView) pullListView.getRefreshableView();
        inputBar.setClickListener((View.OnClickListener) this);
        // headerView is the list header whose height updateHeaderHeight sets, so messages start
        // below the notice.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        // The player, message list and an empty member record are created before the base data
        // load. onClick and onNotify can then read selfMember before fetchSelfMember replaces it.
        soundEffectPlayer = new SoundEffectPlayer(this);
        messages = new ArrayList<>();
        selfMember = new RoomMemberRes();
        super.initData();

        // Entry is tracked with the join method from the intent, or 0 if the intent has none.
        RoomEntryTracker.trackEnter(MApplication.getUid(), roomInfo.getRoomKey(), 1, getIntent().getIntExtra("joinRoomMethod", 0));
        roomMessageHandler = new RoomMessageHandler(this, getRoomKey());
        // Accompaniment is enabled only for roomType 1 and 2.
        if (roomType == 1 || roomType == 2) {
            roomMessageHandler.enableAccompany();
        }
        NotifyCenter.getInstance().register(roomMessageHandler);
        addSystemMessages();
        vibrator = (Vibrator) MApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        soundEffectPlayer.setListener(this);
    }

    /**
     * Adds up to two local messages: first the configured greeting as type 2, then the room board
     * text as type 5001 with from-type 0. Each is skipped when its text is empty.
     */
    private void addSystemMessages() {
        String protocolGreeting = SystemConfig.getSystemConfig().getRecreationRoomGreeting();

        if (!TextUtils.isEmpty(protocolGreeting)) {
            MMessage protocolMessage = createMessage(protocolGreeting);
            protocolMessage.setMessageType(2);
            messages.add(protocolMessage);
        }

        if (roomInfo != null) {
            String roomBoardText = roomInfo.getRoomBoardText();
            if (!TextUtil.isEmpty(roomBoardText)) {
                MMessage groupNoticeMessage = createMessage(roomBoardText);
                groupNoticeMessage.setMessageType(5001);
                groupNoticeMessage.setFromType(0);
                messages.add(groupNoticeMessage);
            }
        }
    }

    public RoomMessageHandler getRoomMessageHandler() {
        return roomMessageHandler;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and ids not listed here fall through to the empty default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_invite_friends:
                // The invite helper is created on first use and reused afterwards. onLeaveRoom
                // releases it.
                if (friendInviteHelper == null) {
                    friendInviteHelper = new FriendInviteHelper(this, 1);
                }
                friendInviteHelper.invite(getRoomKey(), 1);
                break;
            case R.id.btn_tool_bar_help:
                showHelp();
                break;
            case R.id.btn_tool_bar_setting:
                showRoomSettingDialog();
                break;
            case R.id.combo_click_btn:
                if (comboPresenter != null) {
                    comboPresenter.onComboClick();
                }
                break;
            case R.id.im_tool_bar_entert_tools:
            case R.id.tool_bar_entert_tools:
                // In roomType 2, a user with member type 1 (the type handleUserChange sets when
                // the server seats them) gets a leave-seat confirmation instead of the tool box.
                if (roomType == 2 && selfMember.getMemberType() == 1) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.make_sure_you_want_xiamai), new ConfirmCallback() {
                        @Override
                        public void onConfirm(int type) {
                            leaveSeat();
                        }
                    });
                    confirmDialog.show();
                } else {
                    showToolBox(v, roomType);
                }
                break;
            case R.id.iv_audience_operation:
                // Member type 3 is what applyForSeat stores on success, so this button cancels a
                // pending application. Otherwise it applies for a seat.
                if (selfMember != null && selfMember.getMemberType() == 3) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.make_sure_cacelling_applying_shangmai), new ConfirmCallback() {
                        @Override
                        public void onConfirm(int type) {
                            cancelSeatApply();
                        }
                    });
                    confirmDialog.show();
                } else {
                    applyForSeat();
                }
                break;
            case R.id.tv_entertain_notice:
                showRoomBoardDialog(false);
                break;
            case R.id.rl_audience_enter:
                // Opening the audience list clears the new-application marker and the manager's
                // apply flag. The last argument is true when our own seat is seat 0.
                audienceNotifyIcon.setVisibility(View.GONE);
                seatManager.clearApplyFlag();
                EntertainmentAudienceListDialog audienceDialog = new EntertainmentAudienceListDialog(this, seatManager.getAudienceList(),
                        seatManager.getApplyList(), getRoomKey(), getSelfSeat() != null && getSelfSeat().getSeatNum() == 0);
                audienceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (audienceNotifyIcon != null) {
                            audienceNotifyIcon.setVisibility(View.GONE);
                        }
                    }
                });
                audienceDialog.show();
                break;
            case R.id.tool_bar_entert_fireworks:
                showFireworksDialog();
                break;
            case R.id.tv_accompany_song_progress:
                showEffectPopup();
                break;
            default:
                break;
        }
    }

    public boolean hasRoomBoard() {
        // A board counts as present whenever its status is nonzero, whatever its text.
        return roomInfo.getRoomBoardStatus() != 0;
    }

    /**
     * Shows or hides the notice and keeps the list header height in step. Only a visibility change
     * touches the padding. Showing waits for a pre-draw pass so the text's measured height is
     * known, then removes the listener so it runs once. Hiding sets the top padding to 0. A text
     * change while already visible leaves the padding alone.
     */
    public void showNotice(String text, boolean open) {
        if (TextUtil.isEmpty(text)) {
            text = getString(R.string.noticeEmpty);
        }
        noticeText.setText(text);
        if (open && noticeText.getVisibility() != View.VISIBLE) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setTopPadding(noticeText.getHeight());
                    noticeText.getViewTreeObserver().removeOnPreDrawListener(this);
                    noticeText.setSelected(true);
                    return true;
                }
            });
        } else if (!open && noticeText.getVisibility() != View.GONE) {
            noticeText.setVisibility(View.GONE);
            setTopPadding(0);
        }
    }

    private void showRoomBoardDialog(boolean canEdit) {
        // One dialog is reused. Its editable flag, text and owner flag are refreshed from the
        // current room info each time it opens.
        if (roomBoardDialog == null) {
            roomBoardDialog = new RoomBoardDialog(this, getRoomKey());
        }
        roomBoardDialog.setEditable(canEdit);
        roomBoardDialog.setText(roomInfo.getRoomBoardText());
        roomBoardDialog.setOwner(seatManager.isSelfOwner());
        roomBoardDialog.show();
    }

    private void showFireworksDialog() {
        // If the weakly held dialog has been collected it is rebuilt. A dialog that is already
        // showing is not shown a second time.
        if (fireworksDialogRef == null || fireworksDialogRef.get() == null) {
            fireworksDialogRef = new WeakReference<FireworksDialog>(new FireworksDialog(this, getRoomKey()));
        }
        FireworksDialog fireworksDialog = fireworksDialogRef.get();
        if (fireworksDialog != null && !fireworksDialog.isShowing()) {
            fireworksDialog.show();
        }
    }

    private void showToolBox(View anchor, final int type) {
        // Only the room owner may open the tool box. Everyone else gets a toast and nothing opens.
        if (!seatManager.isSelfOwner()) {
            ToastUtil.showShort(getString(R.string.onlyHostCanUseTools));
            return;
        }
        // The popup and its listener are built once, with the type passed on the first call, so
        // the offset chosen below stays fixed afterwards.
        if (toolBoxPopup == null) {
            toolBoxPopup = new ToolBoxPopup(this, roomMessageHandler, type);
            // 聊天房的工具列表少第一项，点击位置需要偏移一位
            final int offset = type == 0 ? 1 : 0;
            toolBoxPopup.setListener(new ToolBoxPopup.ToolBoxListener() {
                @Override
                public void onClick(int which) {
                    // For example, in a chat room (type 0) the first item arrives as which 0, plus
                    // offset 1, and runs case 1, the notice dialog. In other types the same tap
                    // starts truth or dare.
                    switch (which + offset) {
                        case 0:
                            roomMessageHandler.startTruthOrDare();
                            break;
                        case 1:
                            openNoticeDialog();
                            break;
                        case 2:
                            toggleSoundEffectLayer(false);
                            break;
                        case 3:
                            progressWrapper.showProgress(1, false);
                            break;
                        case 4:
                            progressWrapper.showProgress(2, false);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Dismissing restores the normal tool box icon and releases the shared popup state
            // that showPopupsInternal set.
            toolBoxPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toolsButton.setImageResource(R.drawable.bt_voice_toolbox);
                    dismissPopupsInternal();
                }
            });
        }
        // Showing swaps to the pressed icon and marks a popup as open.
        if (!toolBoxPopup.isShowing()) {
            toolBoxPopup.showAt(getPopupParent(), anchor);
            toolsButton.setImageResource(R.mipmap.bt_voice_toolbox_p);
            showPopupsInternal();
        }
    }

    /**
     * True forces the sound effect layer hidden and clears the popup's flag. False toggles the
     * layer, with toolBoxPopup's effect flag as the record of the current state. The false path
     * dereferences toolBoxPopup, so it is only reachable from the tool box listener.
     */
    private void toggleSoundEffectLayer(boolean layoutShow) {
        if (layoutShow) {
            if (soundEffectLayout != null) {
                soundEffectLayout.setVisibility(View.GONE);
            }
            if (toolBoxPopup != null) {
                toolBoxPopup.setEffectShowing(false);
            }
        } else {
            if (!toolBoxPopup.isEffectShowing()) {
                soundEffectLayout.setVisibility(View.VISIBLE);
                toolBoxPopup.setEffectShowing(true);
            } else {
                soundEffectLayout.setVisibility(View.GONE);
                toolBoxPopup.setEffectShowing(false);
                ToastUtil.showShort("");
            }
        }
    }

    private void openNoticeDialog() {
        // The notice dialog opened from the tool box is editable, unlike the one opened by tapping
        // the notice text.
        showRoomBoardDialog(true);
    }

    private void showEffectPopup() {
        // Built once over anchorView, and reused on every later show.
        if (effectPopup == null) {
            effectPopup = new EffectPopup(this, roomMessageHandler, anchorView);
            effectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupsInternal();
                }
            });
        }
        if (!effectPopup.isShowing()) {
            effectPopup.showPopup();
            showPopupsInternal();
        }
    }

    public void showSeatPopup() {
        // Does nothing until the message handler reports ready. The effect popup reference is
        // handed over only when this popup is first built.
        if (!roomMessageHandler.isReady()) {
            return;
        }
        if (seatPopup == null) {
            seatPopup = new SeatPopup(this, anchorView);
            seatPopup.setEffectPopup(effectPopup);
            seatPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupsInternal();
                }
            });
        }
        if (!seatPopup.isShowing()) {
            seatPopup.showPopup();
            showPopupsInternal();
        }
    }

    public void showAccompanyPopup() {
        // The dismiss listener clears this field, so every call after a dismissal builds a fresh
        // popup. Unlike the other popups, it calls showPopup without checking isShowing.
        if (accompanyPopup == null) {
            accompanyPopup = new AccompanyPopup(this, anchorView);
            accompanyPopup.setSeatPopup(seatPopup);
            accompanyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accompanyPopup = null;
                    dismissPopupsInternal();
                }
            });
        }
        accompanyPopup.showPopup();
        showPopupsInternal();
    }

    @Override
    public void onAgoraEvent(final int event) {
        // Events are bit flags tested with containsFlag, and all handling is moved onto the UI
        // thread before any view is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DensityUtils.containsFlag(event, new int[]{})) {
                    if (seatPopup != null) {
                        seatPopup.refresh();
                    }
                    if (accompanyPopup != null) {
                        accompanyPopup.refresh();
                    }
                }
                if (DensityUtils.containsFlag(event, new int[]{}) && effectPopup != null) {
                    effectPopup.refresh();
                }
                if (DensityUtils.containsFlag(event, new int[]{})) {
                    // The current singer is the song's user id, or -1 when the accompany player
                    // has no song info.
                    AccompanySongInfoRes accompanySongInfoRes = roomMessageHandler.accompanyPlayer.getSongInfo();
                    if (accompanySongInfoRes != null) {
                        seatManager.setSingerId(accompanySongInfoRes.getUserId());
                    } else {
                        seatManager.setSingerId(-1L);
                    }

                }
                // Flags 4, 16, 2 and 1 are forwarded to the toolbar wrapper with the full event
                // value.
                if (DensityUtils.containsFlag(event, 4, 16, 2, 1)) {
                    toolbarWrapper.onAgoraEvent(event);
                }
            }
        });
    }

    public ToolbarWrapper getToolbarWrapper() {
        return toolbarWrapper;
    }

    private void sendSoundEffect(int type) {
        // Posts the room key and sound type to the room tools endpoint. The response is ignored.
        RequestParams2 requestParams = new RequestParams2();
        requestParams.put("roomKey", getRoomKey());
        requestParams.putInt("soundsType", type);

        NetClient.request(ApiUrls.RECREATION_ROOM_TOOLS_SOUNDS, requestParams, new EmptyResponseCallback());
    }

    @Override
    public GifImageView getSeatView(int seatNum) {
        // Returns the gif view only if a seat with that number is in the current seat list, and
        // null otherwise.
        for (RoomSeatRes res : seatManager.getSeats()) {
            if (res != null && res.getSeatNum() == seatNum) {
                return seatManager.getSeatGifView(seatNum);
            }
        }
        return null;
    }

    private void showRoomSettingDialog() {
        // The dialog and its listener are built once. Later shows only refill the fields below.
        if (roomSettingDialog == null) {
            roomSettingDialog = new RoomSettingDialog(this, new OptionDialog.OptionListener() {
                @Override
                public void onOptionSelected(int which, final Bundle args) {
                    // Nothing is sent unless the dialog reports a change. The password comes from
                    // the dialog, and the title and tag come from the result bundle.
                    if (roomSettingDialog.isChanged()) {
                        final String password = roomSettingDialog.getPassword();
                        final String topic = args.getString("roomTitle");
                        final int tagId = args.getInt("tag");

                        QualifyingRequests
                                .updateRoomSetting(getRoomKey(), password, topic, tagId,
                                        new BaseResponse(false) {
                                            @Override
                                            protected void onSuccess(Object data) {
                                                handleResponse((UniversalResponse) data);
                                            }

                                            // The dialog closes on any parsed response. Only
                                            // success updates the cached password, room name and
                                            // tag, and views refresh later through the settings
                                            // notification.
                                            protected void handleResponse(UniversalResponse result) {
                                                roomSettingDialog.dismiss();
                                                if (result != null && result.isResult()) {
                                                    roomPassword = password;
                                                    roomInfo.setRoomName(topic);
                                                    roomInfo.setTagId(tagId);
                                                    ToastUtil.showShort("");
                                                } else {
                                                    ToastUtil.showShort("");
                                                }
                                            }

                                            @Override
                                            protected void onFailed(ErrorModel model, Throwable t) {
                                                if (model != null) {
                                                    // Error code 40056 shows a fixed message, resets the
                                                    // tag selection to 0 and disables confirm, so the
                                                    // user has to pick again. Other errors show the
                                                    // server's message.
                                                    if (model.getErrorCode() == 40056) {
                                                        ToastUtil.showShort("\u623f\u95f4\u4e3b\u9898\u5df2\u66f4\u65b0,\u8bf7\u91cd\u65b0\u9009\u62e9");
                                                        roomSettingDialog.setTagId(0);
                                                        roomSettingDialog.setConfirmEnabled(false);
                                                    } else {
                                                        ToastUtil.showShort(model.getErrorMsg());
                                                    }
                                                }
                                            }
                                        });
                    }
                }
            });
        }
        // Fields are prefilled from the cached state. Theme 2 shows dialog type 11, and other
        // rooms show type 8 or 7 depending on whether a password is set.
        if (roomPassword != null) {
            roomSettingDialog.setPassword(roomPassword);
        }
        roomSettingDialog.setRoomName(roomInfo.getRoomName());
        roomSettingDialog.setTagId(roomInfo.getTagId());
        if (roomInfo.getRoomTheme() == 2) {
            roomSettingDialog.showWithType(11);
        } else {
            if (roomInfo.isHasPassword()) {
                roomSettingDialog.showWithType(8);
            } else {
                roomSettingDialog.showWithType(7);
            }
        }
    }

    public boolean isHost() {
        // The host is whoever sits on seat 0, and only in roomType 2. Every other room type
        // returns false.
        return isHostSeat(MApplication.getUid());
    }

    public boolean isHostSeat(long userId) {
        if (roomType != 2) {
            return false;
        }
        RoomSeatRes seat = seatManager.findSeatByUser(userId);
        return seat != null && seat.getSeatNum() == 0;
    }

    public boolean isSelfSeated() {
        return isSeated(MApplication.getUid());
    }

    /**
     * Outside roomType 2 every user counts as seated. Inside it, a seat number above 0 is needed,
     * so a user on seat 3 is seated while the host on seat 0, or a user with no seat, is not.
     */
    public boolean isSeated(long userId) {
        if (roomType != 2) {
            return true;
        }
        RoomSeatRes seat = seatManager.findSeatByUser(userId);
        return !(seat == null || seat.getSeatNum() <= 0);
    }

    public boolean isAudienceMode() {
        // True only in roomType 2 for a user who is neither on seat 0 nor on a seat above 0.
        return roomType == 2 && !isHost() && !isSelfSeated();
    }

    public boolean isAudience(long uid) {
        return roomType == 2 && !isHostSeat(uid) && !isSeated(uid);
    }


    @Override
    public void onCustomAction(View view, int customAction, Bundle result) {
        super.onCustomAction(view, customAction, result);
        // Action 14 forwards the "mInt" value with our own seat number to handleSeatAction.
        // Without a seat it is ignored.
        if (customAction == 14) {
            if (getSelfSeat() == null) {
                return;
            }
            handleSeatAction(result.getInt("mInt"), getSelfSeat().getSeatNum());
        }
    }

    @Override
    protected RoomSeatRes getSelfSeat() {
        return seatManager.getSelfSeat();
    }

    @Override
    public void onNotify(final BaseNotify notify) {
        super.onNotify(notify);

        // Most cases act only when the notification's room key matches this room. Truth-or-dare,
        // sounds and fireworks notifications are applied without that check.
        switch (notify.getNotifyType()) {
            case ABNORMAL_QUIT:
                AbnormalQuitNotify quitNotify = (AbnormalQuitNotify) notify.transform();
                if (getRoomKey().equals(quitNotify.getRoomKey())) {
                    // If MatchStarter is running, the notice is shown in a dialog here. Otherwise
                    // it is handed to UniversalFunctionService with type 4.
                    if (MatchStarter.getInstance().isRunning()) {
                        AbnormalQuitDialog dialog = new AbnormalQuitDialog(this, quitNotify.getRoomKey());
                        dialog.setNotify(quitNotify);
                        dialog.show();
                    } else {
                        UniversalFunctionService.start(this, 4, quitNotify);
                    }
                }
                break;
            case ROOM_SETTING_CHANGE:
                GameRoomSettingChange change = (GameRoomSettingChange) notify.transform();
                if (change.getRoomKey().equals(getRoomKey())) {
                    boolean hasPassword = change.getSetPassword();
                    roomInfo.setHasPassword(hasPassword);
                    roomInfo.setRoomName(change.getRoomName());
                    roomInfo.setTagId(change.getTagId());
                    roomInfo.setBackgroundUrl(change.getBackgroundUrl());
                    // The local room info is updated first, so refreshRoomInfo redraws the lock,
                    // name, tag and background from the new values.
                    refreshRoomInfo();
                }
                break;
            case ROOM_OWNER_CHANGE:
                RecreationOwnerChangeNotify ownerChangeNotify = (RecreationOwnerChangeNotify) notify.transform();
                if (ownerChangeNotify.getRoomKey().equals(getRoomKey())) {
                    // Only the new owner receives the password. The toolbar and both the old and
                    // new owner seats are then redrawn.
                    if (ownerChangeNotify.getNewOwner().getUserId() == MApplication.getUid()) {
                        roomPassword = ownerChangeNotify.getPassword();
                    }
                    seatManager.onOwnerChange(ownerChangeNotify);
                    updateToolbar();
                    refreshSeat(ownerChangeNotify.getLastOwner().getSeatNum());
                    refreshSeat(ownerChangeNotify.getNewOwner().getSeatNum());
                }
                break;
            case TRUTH_OR_DARE:
                TruthOrDare dare = (TruthOrDare) notify.transform();
                if (progressWrapper == null) {
                    break;
                }
                // Empty content clears the progress view, and any other content is shown as a
                // truth-or-dare prompt.
                if (TextUtils.isEmpty(dare.getContent())) {
                    progressWrapper.reset();
                } else {
                    progressWrapper.showTruthOrDare(dare);
                }
                break;
            case ROOM_SOUNDS:
                RoomSounds roomSounds = (RoomSounds) notify.transform();
                // Sound types 1 to 10 each play a bundled clip with the same flag. Unknown types
                // play nothing.
                switch (roomSounds.getSoundType()) {
                    case 1:
                        BgSoundPlayer.play("BG-around-laugh.mp3", true);
                        break;
                    case 2:
                        BgSoundPlayer.play("BG-around-hiss.mp3", true);
                        break;
                    case 3:
                        BgSoundPlayer.play("BG-around-applause.mp3", true);
                        break;
                    case 4:
                        BgSoundPlayer.play("BG-around-crow.mp3", true);
                        break;
                    case 5:
                        BgSoundPlayer.play("BG-around-accident.mp3", true);
                        break;
                    case 6:
                        BgSoundPlayer.play("BG-around-psychic.mp3", true);
                        break;
                    case 7:
                        BgSoundPlayer.play("BG-around-female-guest.mp3", true);
                        break;
                    case 8:
                        BgSoundPlayer.play("BG-around-male-guest.mp3", true);
                        break;
                    case 9:
                        BgSoundPlayer.play("BG-around-hand-success.mp3", true);
                        break;
                    case 10:
                        BgSoundPlayer.play("BG-around-hand-failure.mp3", true);
                        break;
                    default:
                        break;
                }
                break;

            case FIREWORKS_MESSAGE:
                fireworksManager.addMessage((MMessage) notify.getExtraObj());
                break;
            case BOARD_TEXT_CHANGE:
                RoomBoardTextChange roomBoardTextChange = (RoomBoardTextChange) notify.transform();
                if (getRoomKey().equals(roomBoardTextChange.getRoomKey())) {
                    if (roomInfo != null) {
                        roomInfo.setRoomBoardStatus(roomBoardTextChange.getStatus());
                        roomInfo.setRoomBoardText(roomBoardTextChange.getBoardText());
                    }
                    // The notice text and visibility follow the new board, even when roomInfo is
                    // null.
                    showNotice(roomBoardTextChange.getBoardText(), roomBoardTextChange.getStatus() != 0);
                }
                break;

            case ROOM_SEAT_CHANGE:
                RoomSeatChangeResp roomSeatChangeResp = (RoomSeatChangeResp) notify.transform();
                if (getRoomKey().equals(roomSeatChangeResp.getRoomKey())) {
                    // The seat manager applies the change, and the seat that was left is redrawn.
                    seatManager.onSeatChange(roomSeatChangeResp);
                    refreshSeat(roomSeatChangeResp.getLastSeatNum());
                }
                break;
            case RECREATION_ROOM_USER_MUTE:
                RecreationRoomUserMuteNotify muteNotifyResp = (RecreationRoomUserMuteNotify) notify.transform();
                if (getRoomKey().equals(muteNotifyResp.getRoomKey())) {
                    handleUserMute(muteNotifyResp);
                }
                break;
            case AUDIENCE_NUM_CHANGE:
                AudienceCountChangeResp audienceCountChangeResp = (AudienceCountChangeResp) notify.transform();
                if (getRoomKey().equals(audienceCountChangeResp.getRoomKey())) {
                    // The count arrives as a long and is cast to int before the timestamp check.
                    updateAudienceCount((int) audienceCountChangeResp.getAudienceCount(), audienceCountChangeResp.getTimestamp());
                }
                break;
            case RECREATION_ROOM_SEAT_INVITE:
                RecreationRoomSeatInviteNotify recreationRoomSeatInviteNotify = (RecreationRoomSeatInviteNotify) notify.transform();
                if (getRoomKey().equals(recreationRoomSeatInviteNotify.getRoomKey())) {
                    new ConfirmDialog(this, getString(R.string.anchor_invite_you_do_you_agree), new ConfirmCallback() {
                        @Override
                        public void onConfirm(int type) {
                            acceptSeatInvite();
                        }
                    }).show();
                }
                break;
            case RECREATION_ROOM_SEAT_APPLY:
                AudienceApplyResp audienceApplyResp = (AudienceApplyResp) notify.transform();
                if (getRoomKey().equals(audienceApplyResp.getRoomKey())) {
                    // Type 1 marks a new application. Type 3 addressed to us resets our state
                    // after a refusal. Type 2 hides the marker once no applications remain. The
                    // seat manager sees every type afterwards.
                    if (audienceApplyResp.getType() == 1) {
                        if (audienceNotifyIcon != null) {
                            audienceNotifyIcon.setVisibility(View.VISIBLE);
                            seatManager.addApply(audienceApplyResp.getUserId());
                        }
                    } else if (audienceApplyResp.getType() == 3 && audienceApplyResp.getUserId() == MApplication.getUid()) {
                        ToastUtil.showShort(R.string.toast_refuse_apply_seat);
                        // After a refusal, state 4 keeps the muted look and state 2 the normal
                        // audience look. The member type then drops from 3 to 2.
                        if (selfMember.getMuteCountdown() > 0 && selfMember.getMemberType() == 3) {
                            updateToolbarState(4);
                        } else if (selfMember.getMemberType() == 3) {
                            updateToolbarState(2);
                        }
                        selfMember.setMemberType(2);
                    } else if (audienceApplyResp.getType() == 2 && audienceNotifyIcon != null
                            && seatManager.checkApplyCleared(audienceApplyResp.getUserId())) {
                        audienceNotifyIcon.setVisibility(View.GONE);
                    }
                    seatManager.onApplyChange(audienceApplyResp.getUserId(), audienceApplyResp.getType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores updates that arrive out of order. With a stored tag of 1000, a count stamped 990 is
     * dropped, while one stamped 1000 or later replaces both text and tag.
     */
    public void updateAudienceCount(int count, long timestamp) {
        if (audienceCountText == null) {
            return;
        }
        // 只接受不早于当前显示数据的时间戳
        if (Long.parseLong(String.valueOf(audienceCountText.getTag())) <= timestamp) {
            audienceCountText.setText(String.valueOf(count));
            audienceCountText.setTag(timestamp);
        }
    }

    private void handleUserMute(RecreationRoomUserMuteNotify recreationRoomUserMuteNotify) {
        // The shared muteNotify is read by createSeatInfo for every seat, so it is updated even
        // when another user is the one muted.
        if (muteNotify == null) {
            muteNotify = new RecreationRoomUserMuteNotify();
        }
        muteNotify.setMutedUserId(recreationRoomUserMuteNotify.getMutedUserId());
        muteNotify.setMuteCountdown(recreationRoomUserMuteNotify.getMuteCountdown());
        // A notice for another member leaves our own countdown and toolbar as they are.
        if (recreationRoomUserMuteNotify.getMutedUserId() != MApplication.getUid()) {
            return;
        }

        // From here the notice concerns us. muteNotifySelf is true only for a positive countdown,
        // so a countdown of 0 acts as an unmute.
        muteCountdown = recreationRoomUserMuteNotify.getMuteCountdown();
        selfMember.setMuteCountdown(recreationRoomUserMuteNotify.getMuteCountdown());
        boolean muteNotifySelf = recreationRoomUserMuteNotify.getMutedUserId() == MApplication.getUid() && recreationRoomUserMuteNotify.getMuteCountdown() > 0;
        if (muteNotifySelf && selfMember.getMemberType() == 3) {//申请上麦状态被mute
            updateToolbarState(5);
            ToastUtil.showShort(recreationRoomUserMuteNotify.getBeforeMuteUserType() == 1 ? R.string.toast_anchor_mute_and_cancel_seat : R.string.toast_anchor_mute);
        } else if (!muteNotifySelf && selfMember.getMemberType() == 3) {//申请上麦状态的自己被解Mute
            updateToolbarState(3);
        } else {
            // Without a pending application, the toolbar shows state 4 when muted and state 2
            // after an unmute.
            updateToolbarState(muteNotifySelf ? 4 : 2);
            if (muteNotifySelf) {
                ToastUtil.showShort(recreationRoomUserMuteNotify.getBeforeMuteUserType() == 1 ? R.string.toast_anchor_mute_and_cancel_seat : R.string.toast_anchor_mute);
            }
        }
        // After the countdown (in milliseconds), the mute is cleared and the toolbar returns to
        // the state equal to our member type. A countdown of 0 runs this right away.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selfMember.setMuteCountdown(0);
                muteCountdown = 0;
                updateToolbarState(selfMember.getMemberType());
                cancelMuteCountdown();
            }
        }, recreationRoomUserMuteNotify.getMuteCountdown());
    }

    private void refreshRoomInfo() {
        // Redraws the lock icon, name and tag from roomInfo. Needs toolbarWrapper to exist because
        // of the background step below.
        if (roomInfo.isHasPassword()) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        roomNameText.setText(roomInfo.getRoomName());
        roomTagView.setTagId(roomInfo.getTagId());

        String backgroundUrl = roomInfo.getBackgroundUrl();
        // The loaded URL is kept in headerBackground's tag, so an unchanged background is not
        // reloaded. An empty URL switches the toolbar to its default background.
        if (headerBackground.getTag(R.id.tag_img_url) == null
                || !headerBackground.getTag(R.id.tag_img_url).equals(backgroundUrl)) {
            ImageLoader.getInstance().load(backgroundUrl, headerBackground, com.bumptech.glide.request.RequestOptions.placeholderOf(roomType == 1 ? R.mipmap.voice_room_bc : R.mipmap.voice_room_host_bc));
            ImageLoader.getInstance().load(backgroundUrl, anchorHeaderBackground, com.bumptech.glide.request.RequestOptions.placeholderOf(roomType == 1 ? R.mipmap.voice_room_bc : R.mipmap.voice_room_host_bc));
            if (TextUtil.isEmpty(backgroundUrl)) {
                toolbarWrapper.setDefaultBackground();
            } else {
                toolbarWrapper.setCustomBackground();
            }
            headerBackground.setTag(R.id.tag_img_url, backgroundUrl);
        }
    }

    @Override
    public void onSeatClicked(RoomSeatRes seat) {
        // Stops the progress view, then asks the server to move us to the clicked seat. The result
        // is ignored.
        if (progressWrapper != null) {
            progressWrapper.stop();
        }
        QualifyingRequests.switchSeat(getRoomKey(), seat.getSeatNum(), new EmptyResponseCallback());
    }

    @Override
    protected void updateToolbar() {
        if (isCompact()) {
            return;
        }

        // Each refresh resets the progress view and forces the sound effect layer hidden before
        // setting the owner tools.
        progressWrapper.reset();

        toggleSoundEffectLayer(true);

        if (seatManager.isSelfOwner()) {
            ownerToolsView.setVisibility(View.VISIBLE);
            updateToolsVisibility(true);
        } else {
            ownerToolsView.setVisibility(View.GONE);
            updateToolsVisibility(false);
        }

        // The fireworks margin is set once. It is 64 dp when the tool button shows, and otherwise
        // depends on whether the button overlaps the last seat view.
        if (firstLayout) {
            firstLayout = false;
            if (toolsButton.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) fireworksButton.getLayoutParams());
                params.rightMargin = DensityUtils.dp2px(this, 64.0F);
            } else {
                // 烟花按钮与最后一个麦位重叠时向左让出位置
                final int[] location = new int[2];
                final int[] location1 = new int[2];
                fireworksButton.getLocationOnScreen(location);
                // The last seat view's index is the seat layout's end minus its start.
                int index = seatManager.getSeatLayout().getEnd() - seatManager.getSeatLayout().getStart();
                View view = seatManager.getSeatView(index);
                view.getLocationOnScreen(location1);
                int height = 0;
                // Overlap test, for example: seat view top 800 px with height 120 px against a
                // fireworks top of 900 px gives 800 + 120 − 900 = 20 > 0, so the margin is 54 dp.
                // A result of 0 or less uses −2 dp.
                if (location1[1] + view.getHeight() - location[1] > 0) {
                    height = 1;
                }
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) fireworksButton.getLayoutParams());
                params.rightMargin = DensityUtils.dp2px(this, height != 0 ? 54.0F : -2.0F);
            }
        }
    }

    private void updateToolsVisibility(boolean isCurrnetRoomTheme) {
        // Result: roomType 2 always shows the tool button, roomType 1 shows it only for the owner,
        // and roomType 0 never does. The IM tool button is hidden in every case.
        if (isCurrnetRoomTheme && (roomType == 1 || roomType == 2)) {
            toolsButton.setVisibility(View.VISIBLE);
        } else {
            toolsButton.setVisibility(roomType != 2 ? View.GONE : View.VISIBLE);
        }
        imToolsButton.setVisibility(View.GONE);
    }

    public void setTopPadding(int top) {
        topPadding = top;
        updateHeaderHeight();
    }

    public void setBottomPadding(int bottom) {
        bottomPadding = bottom;
        updateHeaderHeight();
    }

    public void updateHeaderHeight() {
        // The header height is the sum of both paddings, and the width −1 is MATCH_PARENT. A
        // negative sum leaves the header as it was.
        int height = bottomPadding + topPadding;
        if (height >= 0) {
            if (headerView.getLayoutParams() == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, height);
                headerView.setLayoutParams(params);
            } else {
                headerView.getLayoutParams().height = height;
            }
            headerView.requestLayout();
        }
    }

    public static Intent createIntent(Context context, RoomInfoRes roomInfo, int joinRoomMethod) {
        return createIntent(context, roomInfo, null, joinRoomMethod);
    }

    public static Intent createIntent(Context context, RoomInfoRes roomInfo, String password, int joinRoomMethod) {
        // The room type defaults to the room's theme, or 0 when there is no room info.
        int roomTheme = roomInfo != null ? roomInfo.getRoomTheme() : 0;
        return createIntent(context, roomInfo, password, roomTheme, joinRoomMethod);
    }

    public static Intent createIntent(Context context, RoomInfoRes roomInfo, String password, int roomType, int joinRoomMethod) {
        Intent intent = new Intent(context, EntertainmentRoomActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("juziConversation", new MConversation());
        intent.putExtra("imMode", 1);
        // "mInt" carries the room type, and initData reads "joinRoomMethod" for entry tracking. A
        // new empty conversation object is attached each time.
        intent.putExtra("mInt", roomType);
        intent.putExtra("joinRoomMethod", joinRoomMethod);
        return intent;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent started from this screen is tagged with fromEntertainment before launch.
        intent.putExtra("fromEntertainment", true);
        super.startActivity(intent);
    }

    public int getRoomType() {
        return roomType;
    }

    public View getTransparentMask() {
        return transparentMask;
    }

    @Override
    protected int getRoomViewType() {
        return 5;
    }

    @Override
    protected int getHeaderHeight() {
        return -1;
    }

    @Override
    protected boolean isCompact() {
        return false;
    }

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    protected boolean showBack() {
        return false;
    }

    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    protected void onPageShow() {

    }

    @Override
    protected void onPageHide() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_entertainment_room;
    }

    @Override
    protected void onNetworkChanged(boolean connected) {

    }

    public void addFireworks(final FireworksModel fireworksModel, final AnimatorListenerAdapter listener) {
        // Plays one full-screen fireworks animation. If the manager refuses to prepare the view,
        // nothing plays and the caller's listener is never called.
        final LottieAnimationView animView = FireworksManager.createAnimationView(fireworksContainer, fireworksModel.getUrl());
        if (!fireworksManager.prepare(animView, fireworksModel)) {
            return;
        }
        if (animView != null) {
            // End and cancel both hide the view and report onAnimationEnd to the caller, so
            // anything waiting on that call advances either way. Start triggers one vibration.
            animView.a(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animView.setVisibility(View.GONE);
                    listener.onAnimationEnd(animation);
                    animView.clearAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animView.setVisibility(View.GONE);
                    listener.onAnimationEnd(animation);
                    animView.clearAnimation();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (vibrator != null) {
                        vibrator.vibrate(vibratePattern, -1);
                    }
                }
            });
            animView.setVisibility(View.VISIBLE);
            animView.g();
        }
    }

    public void addFireworks(FireworksModel fireworks) {
        // Null is ignored. Otherwise the seat manager receives the fireworks model.
        if (fireworks == null) {
            return;
        }
        seatManager.addFireworks(fireworks);
    }

    @Override
    public void onKeyboardChange(boolean show, int keyboardHeight) {
        // A positive keyboard height is stored app-wide. Closing the keyboard with no panel open
        // resets the input bar the same way a touch on the mask does.
        if (keyboardHeight > 0) {
            MApplication.keyboardHeight = keyboardHeight;
        }
        if (!show && !inputBar.isPanelShowing()) {
            inputBar.setInputState(false, roomType == 2 && isAudienceMode());
            inputBar.hidePanel();
            inputBar.hideKeyboard();
        }

        // In roomType 2 the audience entry hides while the keyboard is showing.
        if (roomType == 2) {
            audienceEnterView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSoundSelected(int which) {
        // The widget's index is mapped to a server sound type before it is sent.
        sendSoundEffect(RoomSounds.getSoundsType(which));
    }

    @Override
    public void kickFromSeat(long uid) {
        // The success toast shows for any response that arrives, without checking its result.
        QualifyingRequests.cancelUserSeat(getRoomKey(), uid, new BaseResponse() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            protected void handleResponse(UniversalResponse response) {
                ToastUtil.showShort(getString(R.string.toast_anchor_cancel_seats_success));
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    @Override
    public void setForbidden(final long userId, boolean forbidden) {
        // A true flag sends unmuteUser and a false flag sends muteUser. On success the seat
        // manager's mute mark for that user changes. The unmute path also resets our own toolbar
        // to 0 for the host or 2 otherwise.
        if (forbidden) {
            QualifyingRequests.unmuteUser(getRoomKey(), userId, new BaseResponse() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((UniversalResponse) data);
                }

                public void handleResponse(UniversalResponse response) {
                    // Unlike the mute branch, this reads the result without a null check.
                    if (response.isResult()) {
                        updateToolbarState(isHost() ? 0 : 2);
                        ToastUtil.showShort(getString(R.string.cancel_forbidding_words_success));
                        if (seatManager != null) {
                            seatManager.setUserMuted(false, userId);
                        }
                    }
                }

                @Override
                protected void onFailed(ErrorModel model, Throwable t) {

                }
            });
        } else {
            QualifyingRequests.muteUser(getRoomKey(), userId, new BaseResponse() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((UniversalResponse) data);
                }

                public void handleResponse(UniversalResponse result) {
                    if (result != null && result.isResult()) {
                        ToastUtil.showShort(getString(R.string.forbid_words_success));
                        if (seatManager != null) {
                            seatManager.setUserMuted(true, userId);
                        }
                    }
                }

                @Override
                protected void onFailed(ErrorModel model, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onUserChange(GameRoomUserChange notify) {
        super.onUserChange(notify);
        // When the user in the change has no remaining applications, the new-application marker is
        // hidden.
        if (audienceNotifyIcon != null && seatManager.checkApplyCleared(notify.getUserId())) {
            audienceNotifyIcon.setVisibility(View.GONE);
        }
    }

    public void applyForSeat() {
        QualifyingRequests.applySeat(getRoomKey(), new BaseResponse() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            public void handleResponse(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    // On success: state 3 when not muted, state 5 when muted, and member type 3,
                    // which later clicks read to offer cancellation.
                    if (selfMember.getMuteCountdown() == 0) {//非mute 状态
                        updateToolbarState(3);
                    } else {
                        updateToolbarState(5);
                    }
                    selfMember.setMemberType(3);
                    ToastUtil.showShort(getString(R.string.apply_success_wait_to_agree));
                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    public void cancelSeatApply() {
        QualifyingRequests.cancelApplySeat(getRoomKey(), new BaseResponse() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            public void handleResponse(UniversalResponse response) {
                if (response != null && response.isResult()) {
                    // On success the application is gone, so the toolbar shows state 4 when still
                    // muted or state 2 otherwise, and the member type returns to 2.
                    if (selfMember.getMuteCountdown() > 0) {
                        updateToolbarState(4);
                    } else {
                        updateToolbarState(2);
                    }
                    selfMember.setMemberType(2);
                    ToastUtil.showShort(getString(R.string.cancel_shangmai_success));
                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    public void acceptSeatInvite() {
        QualifyingRequests.acceptSeatInvite(getRoomKey(), new BaseResponse() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            public void handleResponse(UniversalResponse response) {
                // Success only resets the input bar. Seat and member type are left for later seat
                // notifications.
                if (response != null && response.isResult()) {
                    inputBar.setInputState(false, false);
                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    public void leaveSeat() {
        QualifyingRequests.leaveSeat(getRoomKey(), new BaseResponse() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((UniversalResponse) data);
            }

            protected void handleResponse(UniversalResponse response) {
                // On success the toolbar shows state 2 and the member type becomes 2, so the tool
                // button opens the tool box again.
                if (response != null && response.isResult()) {
                    updateToolbarState(2);
                    selfMember.setMemberType(2);
                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {

            }
        });
    }

    private void fetchSelfMember() {
        // Loads our member record and derives the toolbar state: muted type 2 gives 4, muted type
        // 3 gives 5, and anything else uses the member type itself. roomType 1 uses state 0.
        QualifyingRequests.getUserInfo(getRoomKey(), MApplication.getUid(), new BaseResponse() {
            @Override
            protected void onSuccess(Object data) {
                handleSelfInfo((RecreationRoomNetUserInfo) data);
            }

            protected void handleSelfInfo(RecreationRoomNetUserInfo response) {
                if (response != null && response.getResult() != null) {
                    selfMember = response.getResult();
                    if (roomType == 2) {
                        if (selfMember.getMuteCountdown() > 0 && selfMember.getMemberType() == 2) {
                            updateToolbarState(4);
                        } else if (selfMember.getMuteCountdown() > 0 && selfMember.getMemberType() == 3) {
                            updateToolbarState(5);
                        } else {
                            updateToolbarState(selfMember.getMemberType());
                        }
                        // Both the countdown timer and a delayed reset are started. With a
                        // countdown of 0 the timer has nothing to count and the reset runs
                        // immediately.
                        muteCountdown = response.getResult().getMuteCountdown();
                        startMuteCountdown();
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selfMember.setMuteCountdown(0);
                                muteCountdown = 0;
                                updateToolbarState(selfMember.getMemberType());
                                cancelMuteCountdown();
                            }
                        }, selfMember.getMuteCountdown());
                    } else if (roomType == 1) {
                        updateToolbarState(0);
                    }
                } else {
                    // A response without a result gives state 0 and member type 0.
                    updateToolbarState(0);
                    selfMember = new RoomMemberRes();
                    selfMember.setMemberType(0);
                }
            }

            @Override
            protected void onFailed(ErrorModel model, Throwable t) {
                // A failed request gives state 0 and member type 0 for the host, and state 2 with
                // member type 1 for everyone else.
                updateToolbarState(isHost() ? 0 : 2);
                selfMember = new RoomMemberRes();
                selfMember.setMemberType(!isHost() ? 1 : 0);
            }
        });
    }

    @Override
    public void handleUserChange(GameRoomUserChange notify) {
        // Acts only on changes about ourselves while not host. Change type 4 seats us: state 1,
        // member type 1, and seated on the toolbar. Change type 5 unseats us: state 4 when the
        // idle change type is 3, else 2, with member type 2.
        if (notify.getChangeType() == 4 && !isHost() && MApplication.getUid() == notify.getUserId()) {
            showSeatChangeToast(notify.getIdleSeatChangeType());
            updateToolbarState(1);
            selfMember.setMemberType(1);
            toolbarWrapper.setSeated(true);
        } else if (notify.getChangeType() == 5 && !isHost() && MApplication.getUid() == notify.getUserId()) {
            showSeatChangeToast(notify.getIdleSeatChangeType());
            updateToolbarState(notify.getIdleSeatChangeType() != 3 ? 2 : 4);
            selfMember.setMemberType(2);
            toolbarWrapper.setSeated(false);
            toolbarWrapper.resetSeatState();
        }
    }

    private void showSeatChangeToast(int status) {
        // Types 2 and 4 share a message. Type 3 and unknown values show no toast.
        switch (status) {
            case 1:
                ToastUtil.showShort(R.string.toast_audience_cancel_seats_success);
                break;
            case 2:
                ToastUtil.showShort(R.string.toast_anchor_cancel_seats);
                break;
            case 4:
                ToastUtil.showShort(R.string.toast_anchor_cancel_seats);
                break;
            case 5:
                ToastUtil.showShort(R.string.toast_you_agree_anchor_invite);
                break;
            case 6:
                ToastUtil.showShort(R.string.toast_anchor_have_agreed);
                break;
            default:
                break;
        }
    }

    public void updateToolbarState(int status) {
        // Maps a state from 0 to 5 to input bar flags and button icons, always hiding the panel
        // and keyboard first. Other values change nothing after that.
        inputBar.hidePanel();
        inputBar.hideKeyboard();
        switch (status) {
            // States 0 to 3 clear the mute display. State 1 is the only one that gives both
            // buttons the leave-seat icon, and states 3 and 5 show the cancel icon.
            case 0:
                inputBar.setInputState(false, false);
                inputBar.setMuteState(false, 0L);
                audienceOperationButton.setImageResource(R.mipmap.btn_audience_shangmai_n);
                toolsButton.setImageResource(R.drawable.bt_voice_toolbox);
                break;
            case 1:
                inputBar.setInputState(false, false);
                inputBar.setMuteState(false, 0L);
                audienceOperationButton.setImageResource(R.drawable.bt_audience_xiamai);
                toolsButton.setImageResource(R.drawable.bt_audience_xiamai);
                break;
            case 2:
                inputBar.setInputState(false, true);
                inputBar.setMuteState(false, 0L);
                audienceOperationButton.setImageResource(R.drawable.bt_audience_shangmai);
                toolsButton.setImageResource(R.drawable.bt_voice_toolbox);
                break;
            case 3:
                inputBar.setInputState(false, true);
                inputBar.setMuteState(false, 0L);
                audienceOperationButton.setImageResource(R.drawable.bt_audience_cancel);
                toolsButton.setImageResource(R.drawable.bt_voice_toolbox);
                break;
            case 4:
                inputBar.setInputState(false, true);
                audienceOperationButton.setImageResource(R.drawable.bt_audience_shangmai);
                toolsButton.setImageResource(R.drawable.bt_audience_shangmai);
                // States 4 and 5 keep the mute display, and start the countdown only when no timer
                // is running and time remains.
                if (muteCountdownTimer == null && muteCountdown != 0) {
                    startMuteCountdown();
                }
                break;
            case 5:
                inputBar.setInputState(false, true);
                audienceOperationButton.setImageResource(R.drawable.bt_audience_cancel);
                toolsButton.setImageResource(R.drawable.bt_audience_shangmai);
                if (muteCountdownTimer == null && muteCountdown != 0) {
                    startMuteCountdown();
                }
                break;
            default:
                break;
        }
    }

    private void startMuteCountdown() {
        cancelMuteCountdown();
        // Ticks every 5 seconds from muteCountdown, and the first tick runs on start. For example,
        // 90,000 ms left gives (90,000 + 60,000 − 150) / 1000 / 60 = 149 / 60 = 2 minutes, while
        // exactly 60,000 ms gives 1. Both divisions are integer.
        muteCountdownTimer = new CountDownTimer(muteCountdown, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 剩余禁言时间按分钟向上取整显示
                inputBar.setMuteState(true, Math.round((millisUntilFinished + 60 * 1000 - 150) / 1000 / 60));
                // Saving the remaining time lets a restart resume from this value.
                muteCountdown = millisUntilFinished;
            }

            // onFinish is empty. The delayed runnables in handleUserMute and fetchSelfMember clear
            // the mute and the toolbar.
            @Override
            public void onFinish() {
            }
        };
        muteCountdownTimer.start();
    }

    private void cancelMuteCountdown() {
        // Clearing the field lets states 4 and 5 start a fresh timer later.
        if (muteCountdownTimer != null) {
            muteCountdownTimer.cancel();
            muteCountdownTimer = null;
        }
    }
}
