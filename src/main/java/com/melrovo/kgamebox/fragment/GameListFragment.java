/*
 * Drives the game lobby tab: it shows the user card and gold balance, wires the game-mode tiles,
 * and starts quick-match or custom rooms through GameApi. When the server returns a room, it opens
 * LangRenRoomActivity with request code 100. initViews builds the views only when a logged-in user
 * exists, so the other methods null-check the fields it assigns. A join-progress flag in
 * MApplication is set to 1 before each room request and reset to 0 on every failure path.
 * Notifications from NotificationDispatcher, registered in onCreate and removed in onDestroy,
 * refresh the user card, the lock overlays and the gold text.
 */
package com.melrovo.kgamebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.GoldChargeActivity;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.activity.SettingsActivity;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.callback.ResponseCallback;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.library.RoomSearchHelper;
import com.melrovo.kgamebox.model.Balance;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.RoomInfoNetRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.SoftInputHelper;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.BaseDialog;
import com.melrovo.kgamebox.widget.GameRoomDialog;
import com.melrovo.kgamebox.widget.ModeSelectDialog;
import com.melrovo.kgamebox.widget.holder.UserInfoViewHolder;

import java.util.Locale;

public class GameListFragment extends BaseTabFragment implements View.OnClickListener, NotifyListener {

    /**
     * Stays null when initViews finds no logged-in user, which is why onNotify checks it before
     * rebinding.
     */
    private UserInfoViewHolder userInfoCard;
    private TextView goldText;
    // game items
    private GameModeItem easyModeItem;
    private GameModeItem standardModeItem;
    private GameModeItem helpItem;
    private GameModeItem createRoomItem;
    private GameModeItem findRoomItem;
    private GameModeItem lockedItem;
    /**
     * Kept as a field so the quick-start callbacks in joinGame can re-enable the easy tile after
     * the request ends.
     */
    private View easyChooseView;
    /**
     * Created in initViews only for a logged-in user and released in onDestroy if it was created.
     */
    private RoomSearchHelper pendingRequest;

    /**
     * Built lazily on the first create-room click and reused afterwards, together with its result
     * listener.
     */
    private GameRoomDialog createRoomDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens here, before any view exists, so onNotify can arrive while the view
        // fields are still null.
        super.onCreate(savedInstanceState);
        //注册
        NotificationDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_games;
    }

    @Override
    protected void initViews() {
        // Without cached user info the activity restarts into login and nothing is bound, leaving
        // goldText, userInfoCard and the tiles null.
        if (MApplication.getUserInfo() == null) {
            activity.restartWithLogin(null, getString(R.string.kickedOut), getString(R.string.kickedToLogin));
        } else {
            ImageButton settingButton = (ImageButton) rootView.findViewById(R.id.btn_tool_bar_setting);
            userInfoCard = new UserInfoViewHolder(rootView);
            userInfoCard.bindUserInfo(MApplication.getUserInfo());
            View goldView = rootView.findViewById(R.id.layout_games_my_gold);
            goldText = (TextView) rootView.findViewById(R.id.tv_games_my_gold);
            //初始化各种模式
            initGameItems();
            //绑定click
            goldView.setOnClickListener(this);
            settingButton.setOnClickListener(this);
            // click user info area
            userInfoCard.getUserInfoArea().setOnClickListener(this);
            // The gold text is filled only when this request succeeds; onResume and
            // BALANCE_CHANGED later read the same cached balance through refreshGold.
            BalanceManager.getInstance().requestBalance(activity, new ResponseCallback<Balance>() {
                @Override
                public void onSuccess(Balance model) {
                    refreshGold();
                }

                @Override
                public void onError(ErrorResponse errorResponse, Throwable e) {

                }
            });
            pendingRequest = new RoomSearchHelper(activity);
        }
    }

    /**
     * Reads the balance BalanceManager last cached rather than requesting it. It writes nothing
     * until a balance exists, the fragment is attached (getString needs an attached context) and
     * goldText has been bound.
     */
    private void refreshGold() {
        Balance balance = BalanceManager.getInstance().getBalance();
        if (balance != null && getActivity() != null && goldText != null) {
            // The raw balance goes through Balance.getBalanceFormat before being placed into the
            // myCoinFormat string.
            goldText.setText(String.format(Locale.getDefault(), getString(R.string.myCoinFormat), Balance.getBalanceFormat(balance.getBalance())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGold();
    }

    /**
     * Every tile layout reuses the same child ids, so each GameModeItem looks up its four children
     * within its own view. The easy, help and find tiles hide their float frame outright. The
     * standard and create-room tiles show the frame, level text and lock icon only while the
     * user's level is below the configured minimum.
     */
    private void initGameItems() {
        // layout components of the game items
        easyChooseView = rootView.findViewById(R.id.item_game_lv_choose_1);
        View standardChooseView = rootView.findViewById(R.id.item_game_lv_choose_2);
        View functionsView = rootView.findViewById(R.id.item_game_functions);
        View lockedView = rootView.findViewById(R.id.item_game_lv_choose_3);
        // instantiate GameModeItem for every item
        easyModeItem = new GameModeItem(easyChooseView);
        standardModeItem = new GameModeItem(standardChooseView);
        helpItem = new GameModeItem(functionsView.findViewById(R.id.item_game_function_help));
        createRoomItem = new GameModeItem(functionsView.findViewById(R.id.item_game_function_create_room));
        findRoomItem = new GameModeItem(functionsView.findViewById(R.id.item_game_function_find_room));
        lockedItem = new GameModeItem(lockedView);
        // view attributes of easy mode
        easyModeItem.icon.setImageResource(R.mipmap.home_easy);
        easyModeItem.frame.setVisibility(View.GONE);
        // view attributes of standard mode
        standardModeItem.icon.setImageResource(R.mipmap.home_standard);
        standardModeItem.frame.setWeightSum(2f);
        // The unlock text is always set, even when the overlay ends up hidden, so it is ready if
        // the level check changes later.
        standardModeItem.levelText.setText(String.format(Locale.getDefault(), getString(R.string.UnlockLvFormat), SystemConfig.getSystemConfig().getMinStandardLevel()));
        // Example: with a minimum standard level of 10, a level-7 user gets VISIBLE, showing the
        // lock overlay, while a level-10 user gets GONE.
        int visibility = isStandardUnlocked() ? View.GONE : View.VISIBLE;
        standardModeItem.frame.setVisibility(visibility);
        standardModeItem.levelText.setVisibility(visibility);
        // Left, top and right padding are kept, and only the bottom is replaced by a dimension
        // resource.
        standardModeItem.levelText.setPadding(standardModeItem.levelText.getPaddingLeft(),
                standardModeItem.levelText.getPaddingTop(),
                standardModeItem.levelText.getPaddingRight(),
                getResources().getDimensionPixelOffset(R.dimen.standardModeBarInsideBottomMargin));
        standardModeItem.lockIcon.setVisibility(visibility);
        // view attributes of all help items
        helpItem.icon.setImageResource(R.mipmap.home_explanation);
        helpItem.frame.setVisibility(View.GONE);
        createRoomItem.icon.setImageResource(R.mipmap.home_create_room);
        createRoomItem.levelText.setText(String.format(Locale.getDefault(), getString(R.string.UnlockLvFormat), SystemConfig.getSystemConfig().getMinLevelForCreateGameRoom()));
        createRoomItem.levelText.setPadding(createRoomItem.levelText.getPaddingLeft(),
                createRoomItem.levelText.getPaddingTop(),
                createRoomItem.levelText.getPaddingRight(),
                getResources().getDimensionPixelOffset(R.dimen.createRoomBarInsideBottomMargin));
        // The same visibility variable is recomputed for the create-room gate, which uses its own
        // configured minimum level.
        visibility = canCreateRoom() ? View.GONE : View.VISIBLE;
        createRoomItem.frame.setVisibility(visibility);
        createRoomItem.levelText.setVisibility(visibility);
        createRoomItem.lockIcon.setVisibility(visibility);
        findRoomItem.icon.setImageResource(R.mipmap.home_search);
        findRoomItem.frame.setVisibility(View.GONE);
        // set view attributes of locked mode
        lockedItem.icon.setImageResource(R.mipmap.home_lock);
        // set listener
        easyModeItem.getView().setOnClickListener(this);
        standardModeItem.getView().setOnClickListener(this);
        standardModeItem.frame.setOnClickListener(this);
        helpItem.getView().setOnClickListener(this);
        createRoomItem.getView().setOnClickListener(this);
        findRoomItem.getView().setOnClickListener(this);
        lockedItem.getView().setOnClickListener(this);
    }

    /**
     * Quick-matches into a room of the given level: 0 from the easy tile, and 1 or 2 from the mode
     * dialog. It does nothing while MApplication reports that a join is not allowed. When a room
     * comes back, it starts the room activity and leaves the progress flag at 1. A null response,
     * a null room or an error resets the flag to 0. Both callbacks dismiss the loading dialog.
     */
    private void joinGame(int level) {
        if (MApplication.isCanJoinGame()) {
            // 设置正在加入房间
            MApplication.setJoinGameProgress(1);
            activity.showCancelableLoading(false, "正在进入...");
            // onClick disables the easy item only when a request is started here, because only
            // these callbacks re-enable it.
            GameApi.quickStartRoom(level, new com.melrovo.kgamebox.net.callback.ResponseCallback<RoomInfoNetRes>(null) {
                @Override
                public Class<RoomInfoNetRes> getModelClass() {
                    return RoomInfoNetRes.class;
                }

                @Override
                protected void onSuccess(RoomInfoNetRes roomInfoNetRes) {
                    if (roomInfoNetRes != null) {
                        RoomInfoRes roomInfo = roomInfoNetRes.getRoom();
                        if (roomInfo != null) {
                            // Started through the host activity, so result code 100 is delivered
                            // to the activity rather than to this fragment.
                            activity.startActivityForResult(LangRenRoomActivity.createIntent(activity, roomInfo),
                                    100);
                        } else {
                            // 设置未加入房间
                            MApplication.setJoinGameProgress(0);
                        }
                    } else {
                        // 设置未加入房间
                        MApplication.setJoinGameProgress(0);
                    }
                    activity.dismissLoading();
                    easyChooseView.setEnabled(true);
                }

                @Override
                protected void onError(ErrorResponse errorResponse, Throwable e) {
                    activity.dismissLoading();
                    // 设置未加入房间
                    MApplication.setJoinGameProgress(0);
                    easyChooseView.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_rooms_fragment);
    }

    /**
     * Dispatches on the clicked view's id; ids without a case fall through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tool_bar_setting:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.layout_games_my_gold:
                startActivity(new Intent(activity, GoldChargeActivity.class));
                break;
            case R.id.item_game_lv_choose_1:
                if (MApplication.isCanJoinGame())
                    easyChooseView.setEnabled(false);
                // Level 0 is the easy-mode quick start; joinGame repeats the join check itself.
                joinGame(0);
                break;
            case R.id.item_game_lv_choose_2:
                showLevelChooser();
                break;
            case R.id.item_game_function_help:
                activity.showProgress();
                break;
            case R.id.item_game_function_create_room:
                // Example: with a minimum create level of 5, a level-4 user gets a toast naming
                // level 5 instead of the dialog.
                if (canCreateRoom())
                    showCreateRoomDialog();
                else
                    ToastUtil.showToast(String.format(getString(R.string.minLvCreateRoom), SystemConfig.getSystemConfig().getMinLevelForCreateGameRoom()));
                break;
            case R.id.item_game_function_find_room:
                pendingRequest.showRoomSearchDialog();
                break;
            case R.id.vg_user_info_area:
                // Reads user info without a null check; the user area only has this listener when
                // initViews found a logged-in user.
                startActivity(PersonHomeActivity.intentForBasicInfo(activity, MApplication.getUserInfo().getUser().getUserBasicInfo()));
                break;
        }
    }

    /**
     * Dialog result 0 joins level 2 and result 1 joins level 1; any other result is ignored.
     */
    private void showLevelChooser() {
        new ModeSelectDialog(activity, new BaseDialog.OnDialogResultListener() {
            @Override
            public void onResult(int i, Bundle bundle) {
                switch (i) {
                    case 0:
                        joinGame(2);
                        break;
                    case 1:
                        joinGame(1);
                        break;
                }
            }
        }).show();
    }

    /**
     * Reads the user's level on every call, so the gate follows level changes without rebuilding
     * the views. It requires non-null user info.
     */
    private boolean canCreateRoom() {
        return MApplication.getUserInfo().getUser().getLevel() >= SystemConfig.getSystemConfig().getMinLevelForCreateGameRoom();
    }

    private boolean isStandardUnlocked() {
        return MApplication.getUserInfo().getUser().getLevel() >= SystemConfig.getSystemConfig().getMinStandardLevel();
    }

    /**
     * The listener runs the whole create flow: check, disable the buttons, show loading, hide the
     * keyboard, dismiss the dialog, then request the room.
     */
    private void showCreateRoomDialog() {
        if (createRoomDialog == null)
            createRoomDialog = new GameRoomDialog(activity, new BaseDialog.OnDialogResultListener() {
                @Override
                public void onResult(int which, Bundle data) {
                    // If the dialog's password check fails or a join is already under way, nothing
                    // happens and the dialog stays open.
                    if (createRoomDialog.validatePassword() && MApplication.isCanJoinGame()) {
                        // 设置正在加入房间
                        MApplication.setJoinGameProgress(1);
                        // 禁用创建房间按钮
                        createRoomDialog.setButtonsEnabled(false);
                        activity.showCancelableLoading(false, "正在进入...");
                        // The keyboard is hidden using the dialog view's window token before the
                        // dialog is dismissed.
                        SoftInputHelper.getInstance().hideSoftInput(createRoomDialog.init().getWindowToken(), 0);
                        // 取消创建房间窗口
                        createRoomDialog.dismiss();
                        // The password is read into a final local so the success callback passes
                        // the same value to the room intent.
                        final String password = createRoomDialog.getPassword();
                        // The leading 1 matches the mode passed to showForMode below.
                        GameApi.createRoom(1, password, createRoomDialog.getLevelKey(),
                                new com.melrovo.kgamebox.net.callback.ResponseCallback<RoomInfoNetRes>(null) {
                            @Override
                            public Class<RoomInfoNetRes> getModelClass() {
                                return RoomInfoNetRes.class;
                            }

                            @Override
                            protected void onSuccess(RoomInfoNetRes roomInfoNetRes) {
                                if (roomInfoNetRes != null) {
                                    RoomInfoRes roomInfo = roomInfoNetRes.getRoom();
                                    if (roomInfo != null) {
                                        activity.startActivityForResult(LangRenRoomActivity.createIntentWithPassword(activity, roomInfo, password),
                                                100);
                                    } else {
                                        // 设置未加入房间
                                        MApplication.setJoinGameProgress(0);
                                    }
                                } else {
                                    // 设置未加入房间
                                    MApplication.setJoinGameProgress(0);
                                }
                                // The loading dialog is dismissed on every success path. The
                                // dialog buttons are re-enabled only in onError.
                                activity.dismissLoading();
                            }

                            @Override
                            protected void onError(ErrorResponse errorResponse, Throwable e) {
                                activity.dismissLoading();
                                // 设置未加入房间
                                MApplication.setJoinGameProgress(0);
                                // Re-enabling here lets the reused dialog accept another attempt
                                // the next time it is shown.
                                createRoomDialog.setButtonsEnabled(true);
                            }
                        });
                    }
                }
            });
        // Every click shows the same dialog instance in mode 1.
        createRoomDialog.showForMode(1);
    }

    @Override
    public void onNotify(BaseNotify notify) {
        switch (notify.getNotifyType()) {
            case USER_INFO_CHANGED:
                if (userInfoCard != null)
                    userInfoCard.bindUserInfo(MApplication.getUserInfo());
                // Only the frames are toggled here; level text and lock icon keep the visibility
                // initGameItems gave them.
                if (createRoomItem != null)
                    createRoomItem.frame.setVisibility(canCreateRoom() ? View.GONE : View.VISIBLE);
                if (standardModeItem != null)
                    standardModeItem.frame.setVisibility(isStandardUnlocked() ? View.GONE : View.VISIBLE);
                break;
            case BALANCE_CHANGED:
                // viewCreated gates the refresh, so a balance change that arrives before the views
                // exist is skipped.
                if (viewCreated)
                    refreshGold();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors the registration in onCreate, so the dispatcher stops calling a
        // destroyed fragment.
        super.onDestroy();
        //不在接收通知
        NotificationDispatcher.getInstance().removeListener(this);
        if (pendingRequest != null) {
            pendingRequest.release();
        }
    }

    // Holds the views of one game item: bottom frame image, float frame,
    // lock icon and level description text.
    private class GameModeItem {
        /**
         * Root view of the tile; click listeners are attached to it through getView.
         */
        private View itemView;
        // bottom frame
        ImageView icon;
        // float frame
        LinearLayout frame;
        // lock icon
        ImageView lockIcon;
        // level description text
        TextView levelText;

        public View getView() {
            return itemView;
        }

        /**
         * Assumes the given view contains all four child ids; a tile layout missing one leaves
         * that field null.
         */
        public GameModeItem(View view) {
            this.itemView = view;
            icon = (ImageView) view.findViewById(R.id.img_lv_choose_bottom_frame);
            frame = (LinearLayout) view.findViewById(R.id.layout_lv_choose_float_frame);
            lockIcon = (ImageView) view.findViewById(R.id.iv_float_frame_lock);
            levelText = (TextView) view.findViewById(R.id.tv_float_frame);
        }
    }

}
