/*
 * Shows the room a followed friend is in as a tappable label. setUserRoomInfo fills in the icon,
 * mode name and status text, then calls setPlaying and setScenario, which together choose the
 * container background, arrow visibility and icon placement. Three scenarios (normal, IM and IM
 * talk) switch between layouts, and a room of type 7 is treated as a voice room throughout. The
 * playing flag set by setPlaying decides the normal-scenario background, so setPlaying has to run
 * before setScenario, as it does in setUserRoomInfo. onClick asks the server to join the room and,
 * on a positive result, hands the room key to a RoomActionHandler, while touches are forwarded to
 * a press-animation handler.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.controller.TierCardController;
import com.melrovo.kgamebox.game.GameRoomTypeChecker;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.library.RoomActionHandler;
import com.melrovo.kgamebox.model.UserRoomInfoRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;
import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;

/**
 * 该类负责关注好友所在房间信息的展示
 */

public class FollowFriendLabel extends LinearLayout {

    /**
     * Scenario values passed to setScenario; the stored scenario starts at 0, which is
     * SCENARIO_NORMAL.
     */
    public static final int SCENARIO_NORMAL = 0;
    public static final int SCENARIO_IM = 1;
    public static final int SCENARIO_IM_TALK = 2;

    private View rootView;
    private ImageView imgRoomType;
    private ImageView imgArrow;
    private ImageView imgRoomTypeMsg;
    private TextView tvGameMode;
    private TextView tvRoomStatus;
    private LinearLayout container;
    private UserRoomInfoRes roomInfo;
    private TouchEventHandler touchHelper;
    private TierCardController animHelper;
    private Context context;
    /**
     * True only when the room status is 1, the type supports playing and the scenario is normal;
     * setScenario reads it for the normal layout.
     */
    private boolean playing;
    private int scenario;
    private LinearLayout gameInfoLayout;
    private ViewGroup rootLayout;
    /**
     * Reference height from resources and the height requested by attribute; their ratio is the
     * scale applied to the root layout.
     */
    private float defaultHeight;
    private float normalHeight;

    /**
     * The view fields are filled only when attrs is non-null; with null attrs, initViews returns
     * early and they all stay null.
     */
    public FollowFriendLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
        touchHelper = new PressAnimationHandler(this);
        animHelper = new TierCardController();
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        this.context = context;
        // With attachToRoot true, inflate returns this label itself, so rootView and this are the
        // same view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_follow_friend_lable, this, true);
        rootLayout = rootView.findViewById(R.id.constraintLayout_root);
        container = rootView.findViewById(R.id.container);
        gameInfoLayout = rootView.findViewById(R.id.ll_game_info);
        imgRoomType = rootView.findViewById(R.id.icon_room_type);
        imgRoomTypeMsg = rootView.findViewById(R.id.icon_room_type_msg);
        imgArrow = rootView.findViewById(R.id.icon_arrow);
        tvGameMode = rootView.findViewById(R.id.tv_game_mode);
        tvRoomStatus = rootView.findViewById(R.id.tv_room_status);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowFriendLabel);
        defaultHeight = getResources().getDimension(R.dimen.FollowFriendLabelDefaultH);
        // Attribute index 0 overrides the height; for example, a 120 px default and a 90 px
        // attribute give a scale of 0.75 in setNewSize.
        normalHeight = typedArray.getDimension(0, defaultHeight);
        setNewSize(normalHeight);
        typedArray.recycle();
    }

    /**
     * A null info hides the whole label and keeps the previous roomInfo.
     */
    public void setUserRoomInfo(UserRoomInfoRes info) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        roomInfo = info;
        int roomStatus = info.getRoomStatus();

        String gameIconUrl = GameRoomTypeChecker.getRoomTypeConfig(info.getRoomType()).getFollowIcon();
        int iconRes = getRoomIcon(info);
        String gameStatus;
        // Voice rooms never show status text; other rooms show "游戏中" for status 1, "准备中" for
        // status 0, and nothing for any other value.
        if (isVoiceRoom()) {
            gameStatus = "";
        } else {
            if (roomStatus == 1) {
                gameStatus = "游戏中";
            } else if (roomStatus == 0) {
                gameStatus = "准备中";
            } else {
                gameStatus = "";
            }
        }

        // Uses the remote follow icon when the room type config gives one, otherwise the local
        // icon from getRoomIcon; both icon views always get the same image.
        if (TextUtils.isEmpty(gameIconUrl)) {
            imgRoomType.setImageResource(iconRes);
            imgRoomTypeMsg.setImageResource(iconRes);
        } else {
            ImageLoader.getInstance().displayIcon(gameIconUrl, imgRoomType);
            ImageLoader.getInstance().displayIcon(gameIconUrl, imgRoomTypeMsg);
        }

        tvGameMode.setText(GameRoomTypeChecker.getRoomTypeName(info.getRoomType()));
        if (TextUtils.isEmpty(gameStatus)) {
            tvRoomStatus.setVisibility(GONE);
        } else {
            tvRoomStatus.setVisibility(VISIBLE);
            tvRoomStatus.setText(gameStatus);
        }

        // Playing is decided first, and the current scenario is then applied again so that
        // backgrounds and margins match the new room.
        setPlaying(roomStatus == 1);
        setScenario(scenario);
    }

    private void setNewSize(float newHeight) {
        // A ratio of 1 leaves the root unchanged; values below 1 shrink it.
        float scale = newHeight / defaultHeight;
        DensityUtils.scaleView(rootLayout, scale);
    }

    /**
     * Reads roomInfo and the current scenario field, so it relies on setUserRoomInfo having stored
     * the room first. When not playing, it leaves the background for setScenario to set.
     */
    public void setPlaying(boolean playing) {
        // The label counts as not playing when the room is idle, when its type lacks playing
        // support, or when the scenario is not normal. The playing
        // background is set only in the else branch.
        if (!playing || !GameRoomTypeChecker.isPlayingSupported(roomInfo.getRoomType()) || scenario != SCENARIO_NORMAL) {
            this.playing = false;
        } else {
            this.playing = true;
            container.setBackgroundResource(R.mipmap.bt_follow_game_playing);
        }
    }

    /**
     * Any value other than the three constants is stored but changes no views.
     */
    public void setScenario(int scenario) {
        this.scenario = scenario;
        switch (scenario) {
            case SCENARIO_NORMAL:
                if (!playing) {
                    // The game background is set first and then replaced for voice rooms, so the
                    // order of these two calls decides which background wins.
                    container.setBackgroundResource(R.mipmap.bt_follow_game);
                    if (isVoiceRoom()) {
                        container.setBackgroundResource(R.mipmap.bt_follow_voice);
                    }
                    imgArrow.setVisibility(VISIBLE);
                } else {
                    imgArrow.setVisibility(INVISIBLE);
                }
                setRoomTypeVisibility(SCENARIO_NORMAL);
                break;
            case SCENARIO_IM:
                applyImLayout();
                setRoomTypeVisibility(SCENARIO_IM);
                break;
            case SCENARIO_IM_TALK:
                if (isVoiceRoom()) {
                    container.setBackgroundResource(R.mipmap.bc_follow_voice_imtalk);
                } else {
                    container.setBackgroundResource(R.mipmap.bc_follow_game_imtalk);
                }
                imgArrow.setVisibility(VISIBLE);
                setRoomTypeVisibility(SCENARIO_IM_TALK);
                break;
        }
    }

    /**
     * Starts an animated background for the room kind, then restores the larger 28 dp icon, its
     * margins and 13 sp text.
     */
    private void applyNormalLayout() {
        if (isVoiceRoom()) {
            animHelper.showAnimation(R.drawable.anim_follow_bc_voice, container);
        } else {
            animHelper.showAnimation(R.drawable.anim_follow_bc_game, container);
        }
        MarginLayoutParams imgParams = (MarginLayoutParams) imgRoomType.getLayoutParams();
        imgParams.setMargins(DensityUtils.dpToPx(context, 2f), DensityUtils.dpToPx(context, 9f),
                DensityUtils.dpToPx(context, 0f), DensityUtils.dpToPx(context, 9f));
        imgParams.width = DensityUtils.dpToPx(context, 28f);
        imgParams.height = DensityUtils.dpToPx(context, 28f);
        // Overrides the 9 dp top margin just set by setMargins, so the icon ends up 10 dp above
        // its normal position.
        imgParams.topMargin = DensityUtils.dpToPx(context, -10f);
        MarginLayoutParams arrowParams = (MarginLayoutParams) imgArrow.getLayoutParams();
        arrowParams.setMargins(0, 0, DensityUtils.dpToPx(context, 2f), 0);
        arrowParams.width = MarginLayoutParams.WRAP_CONTENT;
        arrowParams.height = MarginLayoutParams.WRAP_CONTENT;
        MarginLayoutParams tvTopParams = (MarginLayoutParams) tvGameMode.getLayoutParams();
        tvTopParams.topMargin = DensityUtils.dpToPx(context, 2f);
        imgRoomType.setLayoutParams(imgParams);
        tvGameMode.setTextSize(13f);
        imgArrow.setLayoutParams(arrowParams);
    }

    /**
     * Compact layout: the voice background replaces the game one, the status and arrow are hidden,
     * the icon shrinks to 17 dp, the mode text drops to 11 sp, and the container wraps its
     * content.
     */
    private void applyImLayout() {
        container.setBackgroundResource(R.mipmap.bt_follow_game_im);
        if (isVoiceRoom()) {
            container.setBackgroundResource(R.mipmap.bt_follow_voice_im);
        }
        tvRoomStatus.setVisibility(GONE);
        tvGameMode.setTextSize(11f);
        MarginLayoutParams imgParams = (MarginLayoutParams) imgRoomType.getLayoutParams();
        imgParams.setMargins(DensityUtils.dpToPx(context, 3f), DensityUtils.dpToPx(context, 4f),
                DensityUtils.dpToPx(context, 1f), DensityUtils.dpToPx(context, 4f));
        imgParams.width = DensityUtils.dpToPx(context, 17f);
        imgParams.height = DensityUtils.dpToPx(context, 17f);
        MarginLayoutParams arrowParams = (MarginLayoutParams) imgArrow.getLayoutParams();
        arrowParams.setMargins(0, 0, DensityUtils.dpToPx(context, 8f), 0);
        arrowParams.width = MarginLayoutParams.WRAP_CONTENT;
        arrowParams.height = MarginLayoutParams.WRAP_CONTENT;
        MarginLayoutParams bottomParams = (MarginLayoutParams) tvGameMode.getLayoutParams();
        bottomParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 2f));
        ViewGroup.LayoutParams containParams = container.getLayoutParams();
        containParams.width = MarginLayoutParams.WRAP_CONTENT;
        imgRoomType.setLayoutParams(imgParams);
        imgArrow.setLayoutParams(arrowParams);
        container.setLayoutParams(containParams);
        imgArrow.setVisibility(INVISIBLE);
        tvGameMode.setLayoutParams(bottomParams);
    }

    /**
     * Returns false while no room has been set.
     */
    private boolean isVoiceRoom() {
        return roomInfo != null && roomInfo.getRoomType() == 7;
    }

    public ImageView getImgRoomType() {
        return imgRoomType;
    }

    public ImageView getImgArrow() {
        return imgArrow;
    }

    public TextView getTvGameMode() {
        return tvGameMode;
    }

    public TextView getTvRoomStatus() {
        return tvRoomStatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The press handler sees every touch, and default handling still runs afterwards so normal
        // clicks keep working.
        touchHelper.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * No request is made until a room has been set; a failed request or a false result does
     * nothing.
     */
    public void onClick(RoomActionHandler listener) {
        if (roomInfo == null) {
            return;
        }

        QualifyingRequests.joinRoom(roomInfo.getUserId(), roomInfo.getRoomKey(), new BaseResponse<UniversalResponse>() {
            @Override
            protected void onSuccess(UniversalResponse o) {
                handleResponse((UniversalResponse) o);
            }

            protected void handleResponse(UniversalResponse universalResponse) {
                if (universalResponse.isResult()) {
                    // roomInfo is read when the response arrives, so if setUserRoomInfo ran in the
                    // meantime, the newer room's type and key are used; type 7 selects the
                    // recreation join URL.
                    String keyUrl = roomInfo.getRoomType() == 7
                            ? ApiUrls.RECREATION_ROOM_JOIN_KEY
                            : ApiUrls.ROOM_JOIN;
                    listener.join(roomInfo.getRoomKey(), ""
                            , 8L
                            , keyUrl
                            , false, 4);
                }
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {

            }
        });
    }

    /**
     * Both animation methods delegate to the TierCardController created in the constructor.
     */
    public void startAnimation() {
        if (animHelper != null) {
            animHelper.start();
        }
    }

    public void stopAnimation() {
        if (animHelper != null) {
            animHelper.stop();
        }
    }

    /**
     * Scenario 1 (IM) shows the message icon and hides the main icon with INVISIBLE, which keeps
     * its space, and uses margins of 5 dp top and 8 dp left. Every other scenario shows the main
     * icon, removes the message icon with GONE, and uses 0 dp and 4 dp.
     */
    public void setRoomTypeVisibility(int scenario) {
        MarginLayoutParams containerParams = (MarginLayoutParams) container.getLayoutParams();
        MarginLayoutParams lGameInfoParams = (MarginLayoutParams) gameInfoLayout.getLayoutParams();
        if (scenario == 1) {
            imgRoomType.setVisibility(INVISIBLE);
            imgRoomTypeMsg.setVisibility(VISIBLE);
            containerParams.topMargin = DensityUtils.dpToPx(5f);
            lGameInfoParams.leftMargin = DensityUtils.dpToPx(8f);
        } else {
            imgRoomType.setVisibility(VISIBLE);
            imgRoomTypeMsg.setVisibility(GONE);
            containerParams.topMargin = DensityUtils.dpToPx(0f);
            lGameInfoParams.leftMargin = DensityUtils.dpToPx(4f);
        }
        container.setLayoutParams(containerParams);
        gameInfoLayout.setLayoutParams(lGameInfoParams);
    }

    /**
     * 根据房间类型返回默认图标，房间信息为空时返回0
     */
    private int getRoomIcon(UserRoomInfoRes roomInfo) {
        int res = R.mipmap.ic_follow_simple;
        if (roomInfo != null) {
            switch (roomInfo.getRoomType()) {
                case 1:
                    res = R.mipmap.ic_follow_cupid;
                    break;
                case 2:
                    res = R.mipmap.ic_follow_idiot;
                    break;
                case 4:
                    res = R.mipmap.ic_follow_guard;
                    break;
                case 5:
                    res = R.mipmap.ic_follow_wolfrun;
                    break;
                case 6:
                    res = R.mipmap.ic_follow_zoo;
                    break;
                case 7:
                    res = R.mipmap.ic_follow_voice;
                    break;
                case 11:
                    res = R.mipmap.ic_follow_beautywolf;
                    break;
                // Any type not listed, including 3, falls back to the simple icon.
                default:
                    res = R.mipmap.ic_follow_simple;
                    break;
            }
        } else {
            res = 0;
        }
        return res;
    }

}
