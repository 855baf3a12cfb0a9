/*
 * Shows one user's profile page. The user is taken from the launching intent, and the header and
 * body are filled first from any model the intent carried. The page then fetches the user's
 * detail, recent presents, popularity, guild and friend status from the server and updates the
 * views. Relation state lives in currentRelation and relationType, guarded by a shared lock. It is
 * read from the local database first, then from the server's friend status, which is also saved
 * back to the database. The toolbar menu and the bottom bar are rebuilt from that state. Breaking
 * a friendship or blacklisting deletes the local relation row and posts a friend-change
 * notification; onNotify receives it and reloads the relation. While the user is not banned,
 * scrolling fades the toolbar background.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.RecentPresentAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.callback.SizeChangeListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.library.BlacklistManager;
import com.melrovo.kgamebox.library.ReportDialog;
import com.melrovo.kgamebox.model.DBModel;
import com.melrovo.kgamebox.model.FriendStatusModel;
import com.melrovo.kgamebox.model.GameRecordRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.GuildUserGuildRes;
import com.melrovo.kgamebox.model.PopularityRes;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.UserDetailInfoRes;
import com.melrovo.kgamebox.model.UserRecentPresentRes;
import com.melrovo.kgamebox.model.UserRelation;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildUserGuildNetRes;
import com.melrovo.kgamebox.model.netresponse.PopularityNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.netresponse.UserDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.UserRecentPresentResNet;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.BlacklistUserChanged;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.model.notify.FriendUserChangeNotify;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.AmountFormatter;
import com.melrovo.kgamebox.util.ColorUtil;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.ChatBubbleDialog;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.GiftSelectPopupWindow;
import com.melrovo.kgamebox.widget.PersonHomeGuildFixedItem;
import com.melrovo.kgamebox.widget.PopularityLevelView;
import com.melrovo.kgamebox.widget.PullToZoomScrollView;
import com.melrovo.kgamebox.widget.holder.BottomOperationHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class PersonHomeActivity extends BaseActivity implements DbChangeListener {
    /**
     * Request code passed to startActivityForResult when the edit screen is opened from the menu.
     */
    private static final int REQUEST_EDIT_INFO = 0;
    /**
     * Set once in onCreate. Every request, database query, notification filter and own-profile
     * check in this class is keyed on it.
     */
    private long userId;
    /**
     * Only read when userDetail is null, as a fallback source for the header fields.
     */
    private UserBasicInfoRes userBasic;
    /**
     * Starts from the intent extra when one was passed, and is replaced by the server response in
     * loadUserDetail or by the application's user info in onNotify.
     */
    private UserDetailInfoRes userDetail;
    protected GiftSelectPopupWindow presentDialog;
    /**
     * Full header height in pixels, used as the divisor in the toolbar fade calculation.
     */
    private int headerHeight;
    private PullToZoomScrollView scrollView;
    private ImageView headerImage;
    private ImageView genderIcon;
    private TextView nicknameView;
    private TextView idView;
    private TextView levelView;
    private TextView descriptionView;
    private TextView gameTimeView;
    private TextView victoriesView;
    private TextView defeatsView;
    private TextView victoryPercentView;
    private TextView popularityView;
    private View bodyView;
    private View headerView;
    private View zoomView;
    private View contentView;
    private BottomOperationHolder bottomBar;
    /**
     * Toolbar background alpha, clamped to 0..255 on every size change.
     */
    private int backgroundAlpha = 0;
    /**
     * Relative page path appended to the configured base URL when the level text is tapped.
     */
    private static final String USER_LEVEL_PATH = "app/userLevel.html";

    /**
     * Stays null until the first updateRelation call. Once set, only a forced update replaces it.
     */
    private UserRelation currentRelation;

    private ReportDialog reportDialog;
    private GiftAnimatorView giftAnimatorView;

    /**
     * Relation code that drives the menu. Value 2 is what toUserRelation assigns to friends, and
     * refreshMenu shows the break-relation item only for 2.
     */
    private int relationType = 0;
    /**
     * Static, so one lock is shared by every instance of this page.
     */
    private static final Object RELATION_LOCK = new Object();
    private PopularityLevelView popularityLevelView;
    private View guildLayout;
    private PersonHomeGuildFixedItem guildItem;
    private View receivedPresentLayout;
    private RecentPresentAdapter presentAdapter;
    /**
     * Always filled in place with clear and addAll rather than reassigned, and the adapter built
     * over it is notified after each change.
     */
    private List<UserRecentPresentRes> recentPresents;
    private ImageButton chatBubbleButton;
    private ChatBubbleDialog chatDialog;
    /**
     * Copied from userDetail in refreshUserInfoViews. It drives the ban overlay, the toolbar fade
     * and the hidden menu items.
     */
    private boolean banned;
    private TextView banDescView;
    private View banLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取头部View高度
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.personHomeHeaderHeight);

        // The four layouts are inflated without a parent. The scroll view receives header, zoom
        // and body in initViews, and contentView becomes the window content.
        LayoutInflater inflater = LayoutInflater.from(this);
        //实例化View
        contentView = inflater.inflate(R.layout.activity_person_home, null);
        headerView = inflater.inflate(R.layout.header_view_person_home, null);
        bodyView = inflater.inflate(R.layout.layout_person_home, null);
        zoomView = inflater.inflate(R.layout.zoom_view_person_home, null);

        //设置View
        setContentView(contentView);

        // The user is resolved in this order: full detail, then basic info, then a raw "userid"
        // long. If none was passed, userId is 0.
        userDetail = (UserDetailInfoRes) getIntent().getSerializableExtra("userDetail");
        if (userDetail == null) {
            userBasic = (UserBasicInfoRes) getIntent().getSerializableExtra("userBasic");
            if (userBasic != null) {
                userId = userBasic.getUserId();
            } else {
                userId = getIntent().getLongExtra("userid", 0);
            }
        } else {
            // With a detail extra, the id comes from its nested basic info, so that nested object
            // must be present.
            userId = userDetail.getUserBasicInfo().getUserId();
        }
        // Runs after userId is known, because the menu built during toolbar setup compares userId
        // with the current user.
        initToolbar();

    }

    /**
     * Carrying the full detail lets the page render the header, stats and ban state before the
     * network load returns.
     */
    public static Intent intentForDetail(BaseActivity activity, UserDetailInfoRes userDetail) {
        Intent intent = new Intent(activity, PersonHomeActivity.class);
        intent.putExtra("userDetail", userDetail);
        return intent;
    }

    public static Intent intentForUserId(Context context, long uid) {
        Intent intent = new Intent(context, PersonHomeActivity.class);
        intent.putExtra("userid", uid);
        return intent;
    }

    /**
     * Long.parseLong throws NumberFormatException when the string is not a decimal long, so
     * callers must pass a numeric id.
     */
    public static Intent intentForUserIdString(Context context, String uid) {
        long id = Long.parseLong(uid);
        Intent intent = intentForUserId(context, id);
        return intent;
    }

    /**
     * The basic info fills only the header until the detail request completes.
     */
    public static Intent intentForBasicInfo(Context context, UserBasicInfoRes userBasicInfoRes) {
        Intent intent = new Intent(context, PersonHomeActivity.class);
        intent.putExtra("userBasic", userBasicInfoRes);
        return intent;
    }

    @Override
    protected void setupActionBar() {
        // The toolbar starts transparent. updateBanState later sets its alpha once detail is
        // known.
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        refreshMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the four profile actions and defers any other item to the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_person_home_edit:
                // The edit screen is opened with the same userId. Its menu item only survives
                // refreshMenu on the user's own, unbanned profile.
                startActivityForResult(UserInfoEditActivity.createIntent(this, userId), REQUEST_EDIT_INFO);
                break;
            case R.id.menu_person_home_report:
                showReportDialog();
                break;
            case R.id.menu_person_home_break_relation:
                showBreakFriendDialog();
                break;
            case R.id.menu_person_home_black_list:
                showBlacklistDialog();
                break;
            default:
                result = super.onMenuItemClick(item);
        }
        return result;
    }

    private void showBreakFriendDialog() {
        // Nothing is sent until the user confirms. The which argument is ignored.
        showTwoButtonDialog(0, null, "是否确认解除好友关系？", "确认", "取消", new ConfirmDialogListener() {
            @Override
            public void onConfirm(int which) {
                // Only a non-null response whose result flag is true triggers the cache refresh.
                // Errors do nothing.
                GameApi.breakFriend(userId, new ResponseCallback<UniversalResponse>(PersonHomeActivity.this) {
                    @Override
                    public Class<UniversalResponse> getModelClass() {
                        return UniversalResponse.class;
                    }

                    @Override
                    protected void onSuccess(UniversalResponse universalResponse) {
                        if (universalResponse != null && universalResponse.isResult()) {
                            refreshFriendCache();
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable throwable) {

                    }
                });
            }
        });
    }

    private void showBlacklistDialog() {
        // Same confirm-then-request flow as breaking a friendship, with a toast and an extra
        // blacklist notification on success.
        showTwoButtonDialog(0, null, "移入黑名单后对方将彻底无法向您发送消息，是否确认将其移入黑名单？", "移入黑名单", "取消", new ConfirmDialogListener() {
            @Override
            public void onConfirm(int which) {
                GameApi.addToBlackList(userId, new ResponseCallback<UniversalResponse>(PersonHomeActivity.this) {
                    @Override
                    public Class<UniversalResponse> getModelClass() {
                        return UniversalResponse.class;
                    }

                    @Override
                    protected void onSuccess(UniversalResponse universalResponse) {
                        if (universalResponse != null && universalResponse.isResult()) {
                            ToastUtil.show("移入黑名单成功");
                            // The blacklist notification is posted before the local relation is
                            // cleared on the database thread.
                            sendBlacklistChangedNotify();
                            refreshFriendCache();
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable throwable) {

                    }
                });
            }
        });
    }

    /**
     * Deletes the stored relation for this user, then posts a friend change with cid 101 from the
     * database thread. onNotify matches 101 on userId and forces updateRelation. That finds no row
     * and falls back to relation type 0, which hides the break-relation item.
     */
    private void refreshFriendCache() {
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.initDefaultDbName().deleteUserRelation(userId);
                FriendUserChangeNotify.sendFriendUserChangeNotify(101, userId);
            }
        });
    }

    private void sendBlacklistChangedNotify() {
        // Only the change type 2 is set on the notification; no user id is attached.
        BlacklistUserChanged userChanged = new BlacklistUserChanged();
        userChanged.setChangeType(2);
        NotificationDispatcher.postNotify(userChanged);
    }

    /**
     * The dialog is created on first use and reused, and is re-targeted with the current userId on
     * each show.
     */
    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(this);
        }
        reportDialog.show(userId);
    }

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy; the two calls must stay paired.
        NotificationDispatcher.getInstance().addListener((NotifyListener) this);
        recentPresents = new ArrayList<>();
        // presentAdapter is attached to the grid in initViews, so it has to exist before that
        // runs.
        presentAdapter = new RecentPresentAdapter(this, recentPresents);
        loadRecentPresents();
    }

    /**
     * Fetches the recent presents of userId. A non-empty list replaces the contents and shows the
     * section; null or empty hides it.
     */
    private void loadRecentPresents() {
        ApiClient.subscribeRequest(ApiEndpoint.PRESENT_RECENT, null, new ResponseCallback<UserRecentPresentResNet>(this) {
            @Override
            public Class<UserRecentPresentResNet> getModelClass() {
                return UserRecentPresentResNet.class;
            }

            @Override
            protected void onSuccess(UserRecentPresentResNet recentPresentResNet) {
                // The activity is taken back from the callback, and the result is dropped when
                // that is null.
                PersonHomeActivity activity = (PersonHomeActivity) getActivity();
                if (recentPresentResNet != null && activity != null) {
                    List<UserRecentPresentRes> responseList = recentPresentResNet.getRecentPresents();
                    // Because the old list entries are kept on an empty response, hiding the
                    // section is what stops stale presents from showing.
                    if (responseList != null && responseList.size() > 0) {
                        activity.receivedPresentLayout.setVisibility(View.VISIBLE);
                        activity.recentPresents.clear();
                        activity.recentPresents.addAll(responseList);
                        activity.presentAdapter.notifyDataSetChanged();
                    } else {
                        activity.receivedPresentLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        }, userId);
    }

    @Override
    protected void initViews() {
        //实例化Scroll
        scrollView = (PullToZoomScrollView) findViewById(R.id.pull_to_zoom_scroll_view);
        //设置zoom view
        scrollView.setZoomView(zoomView);
        //设置header view
        scrollView.setHeaderView(headerView);
        //设置content view
        scrollView.setScrollContentView(bodyView);
        // The header height uses the same dimension as headerHeight, so the fade math in
        // updateBanState matches the real header.
        scrollView.setHeaderSize(-1, getResources().getDimensionPixelOffset(R.dimen.personHomeHeaderHeight));


        ImageButton presentButton = (ImageButton) findViewById(R.id.present_btn);
        chatBubbleButton = (ImageButton) findViewById(R.id.chat_bubble_btn);
        // Every clickable view here uses the activity as its listener, so clicks are dispatched by
        // id in onClick.
        presentButton.setOnClickListener(this);
        chatBubbleButton.setOnClickListener(this);

        //初始化View
        headerImage = (ImageView) headerView.findViewById(R.id.iv_person_home_user_header);
        genderIcon = (ImageView) headerView.findViewById(R.id.iv_person_home_gender);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_person_home_user_nickname);
        levelView = (TextView) headerView.findViewById(R.id.tv_person_home_user_level);
        idView = (TextView) headerView.findViewById(R.id.tv_person_home_user_id);
        descriptionView = (TextView) bodyView.findViewById(R.id.tv_person_home_description);
        gameTimeView = (TextView) bodyView.findViewById(R.id.tv_person_home_game_record_game_time);
        victoriesView = (TextView) bodyView.findViewById(R.id.tv_person_home_game_record_victories);
        defeatsView = (TextView) bodyView.findViewById(R.id.tv_person_home_game_record_defeats);
        victoryPercentView = (TextView) bodyView.findViewById(R.id.tv_person_home_game_record_percent);
        popularityView = (TextView) bodyView.findViewById(R.id.tv_person_home_popularity);
        guildLayout = bodyView.findViewById(R.id.layout_guild);
        guildItem = (PersonHomeGuildFixedItem) bodyView.findViewById(R.id.item_guild);
        View popularityItem = bodyView.findViewById(R.id.item_popularity);
        popularityLevelView = (PopularityLevelView) bodyView.findViewById(R.id.popularity_level_view);
        receivedPresentLayout = bodyView.findViewById(R.id.layout_received_present);
        GridView presentListView = (GridView) bodyView.findViewById(R.id.gv_person_home_present_list);
        // This view is looked up on the activity's content rather than on bodyView, unlike the
        // other body views.
        findViewById(R.id.click_view_user_receive_present).setOnClickListener(this);

        View bottomOperationView = contentView.findViewById(R.id.layout_person_home_bottom_operation);
        banLayout = contentView.findViewById(R.id.ban_layout);
        banDescView = (TextView) contentView.findViewById(R.id.ban_desc);
        giftAnimatorView = (GiftAnimatorView) contentView.findViewById(R.id.animator_view);

        // The holder must exist before updateRelation or loadFriendStatus run, since both call
        // bottomBar.updateRelation.
        bottomBar = new BottomOperationHolder(bottomOperationView);

        //设置监听
        headerImage.setOnClickListener(this);
        levelView.setOnClickListener(this);
        bottomBar.getAddFriendButton().setOnClickListener(this);
        bottomBar.getPrivateMsgButton().setOnClickListener(this);
        receivedPresentLayout.setOnClickListener(this);
        popularityItem.setOnClickListener(this);
        presentListView.setAdapter(presentAdapter);

        // Renders whatever the intent supplied, detail or basic info, before any request returns.
        refreshUserInfoViews();

        // Order of loading: server detail, then the cached relation read synchronously from the
        // database, then the server friend status, which may overwrite it, then the guild.
        loadUserDetail();
        updateRelation(false);
        loadFriendStatus();

        loadGuildInfo();
    }

    /**
     * Does nothing until userDetail exists. When banned, the overlay is shown and clickable, the
     * toolbar is opaque white and the scroll listener is removed so the fade stops. Otherwise the
     * overlay is hidden and the toolbar fades with the header size.
     */
    private void updateBanState() {
        if (userDetail != null) {
            if (banned) {
                //被屏蔽状态
                banLayout.setVisibility(View.VISIBLE);
                banLayout.setClickable(true);
                banDescView.setText("该用户由于不文明行为已被封号");
                toolbar.setBackgroundColor(ColorUtil.withAlpha(0xffffffff));
                scrollView.setScrollListener(null);
            } else {
                banLayout.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ColorUtil.withAlpha(0));
                scrollView.setScrollListener(new SizeChangeListener() {
                    @Override
                    public void onSizeChanged(int w, int h) {
                        // Alpha scales with the reported height h. With headerHeight 600: h=600
                        // gives 255, and h=300 gives 255 - 76500/600 = 255 - 127 = 128. h=700
                        // gives 255 - (-42) = 297, which is clamped to 255. h=0 gives 0.
                        backgroundAlpha = 255 - (headerHeight - h) * 255 / headerHeight;
                        if (backgroundAlpha < 0) {
                            backgroundAlpha = 0;
                        }
                        if (backgroundAlpha > 255) {
                            backgroundAlpha = 255;
                        }

                        toolbar.setBackgroundColor(ColorUtil.withAlpha(backgroundAlpha));
                    }
                });
            }
            return;
        }
    }

    /**
     * Reloads the recent presents, then fetches the popularity figures and level.
     */
    public void refreshPopularity() {
        loadRecentPresents();
        GameApi.getPopularity(userId, new ResponseCallback<PopularityNetRes>(this) {
            @Override
            public Class<PopularityNetRes> getModelClass() {
                return PopularityNetRes.class;
            }

            @Override
            protected void onSuccess(PopularityNetRes popularityNetRes) {
                if (popularityNetRes != null) {
                    PopularityRes popularityRes = popularityNetRes.getPopularity();
                    if (popularityRes != null) {
                        double popularity = popularityRes.getPopularity();
                        int popularityLevel = popularityRes.getPopularityLevel();
                        // The new values are written into userDetail as well as onto the views, so
                        // a later refreshUserInfoViews shows the same numbers.
                        userDetail.setPopularity(popularity);
                        userDetail.setPopularityLevel(popularityLevel);
                        popularityView.setText(AmountFormatter.getInstance().format(popularity));
                        popularityLevelView.setPopularityLevel(popularityLevel);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        });
    }

    /**
     * Reads the local relation on the calling thread and treats a missing row as type 0. Without
     * force, it only fills currentRelation when none is set yet. Notifications pass true so a
     * changed row replaces the shown one.
     */
    private void updateRelation(boolean force) {
        UserRelation relation = loadLocalRelation();
        if (relation == null) {
            relation = new UserRelation(userId, 0);
        }
        // currentRelation and relationType are updated together under the lock. The menu and
        // bottom bar are refreshed inside it so both reflect the same relation.
        synchronized (RELATION_LOCK) {
            if (currentRelation == null || force) {
                currentRelation = relation;
                relationType = relation.getRelationType();
                refreshMenu();
                bottomBar.updateRelation(relation.getRelationType(), userId);
            }
        }
    }

    /**
     * Shows the guild section only when the server returns a guild, and hides it on a null result
     * or an error.
     */
    private void loadGuildInfo() {
        GameApi.getUserGuild(userId, new ResponseCallback<GuildUserGuildNetRes>() {
            @Override
            public Class<GuildUserGuildNetRes> getModelClass() {
                return GuildUserGuildNetRes.class;
            }

            @Override
            protected void onSuccess(GuildUserGuildNetRes guildUserGuildNetRes) {
                if (guildUserGuildNetRes != null && guildUserGuildNetRes.getGuild() != null) {
                    GuildUserGuildRes guild = guildUserGuildNetRes.getGuild();
                    if (guild != null) {
                        guildLayout.setVisibility(View.VISIBLE);
                        guildItem.setData(guild);
                    } else {
                        guildLayout.setVisibility(View.GONE);
                    }
                } else {
                    guildLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                guildLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Blocks the caller until the database callable returns. The result is null when no relation
     * row exists for userId.
     */
    private UserRelation loadLocalRelation() {
        return DatabaseManager2.callBlocking(new Callable<UserRelation>() {
            @Override
            public UserRelation call() throws Exception {
                return queryRelation();
            }

            public UserRelation queryRelation() throws Exception {
                UserRelation relation = DatabaseManager2.initDefaultDbName().getUserRelation(userId);
                return relation;
            }
        });
    }

    /**
     * Shows the loading indicator and replaces userDetail with the server copy. dismissLoading
     * runs only on a non-null success.
     */
    private void loadUserDetail() {
        showLoading();
        ApiClient.subscribeRequest(ApiEndpoint.USERS_INFO, null, new ResponseCallback<UserDetailInfoNetRes>(this) {
            @Override
            public Class<UserDetailInfoNetRes> getModelClass() {
                return UserDetailInfoNetRes.class;
            }

            @Override
            protected void onSuccess(UserDetailInfoNetRes infoNetRes) {
                if (infoNetRes != null) {
                    userDetail = infoNetRes.getUser();
                    refreshUserInfoViews();
                    dismissLoading();
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        }, userId);
    }

    /**
     * Prefers the detail model and falls back to basic info for the header only. The ban state is
     * updated first, because it switches the toolbar and scroll listener.
     */
    private void refreshUserInfoViews() {
        if (userDetail != null) {
            banned = userDetail.isBanned();
            updateBanState();
            levelView.setText(String.format(Locale.getDefault(), getString(R.string.lvFormat), userDetail.getLevel()));
            // A null description leaves the previous text in place.
            if (userDetail.getDescription() != null) {
                descriptionView.setText(userDetail.getDescription());
            }
            popularityView.setText(AmountFormatter.getInstance().format(userDetail.getPopularity()));
            popularityLevelView.setPopularityLevel(userDetail.getPopularityLevel());
            List<GameRecordRes> gameRecord = userDetail.getGameRecord();
            // Only the first game record is shown. The total game count is defeats plus victories,
            // e.g. 3 losses and 7 wins show 10 games.
            if (gameRecord != null && !gameRecord.isEmpty()) {
                int gameTime = gameRecord.get(0).getDefeats() + gameRecord.get(0).getVictories();
                victoriesView.setText(String.format(Locale.getDefault(), getString(R.string.victoryFormat), gameRecord.get(0).getVictories()));
                defeatsView.setText(String.format(Locale.getDefault(), getString(R.string.defeatFormat), gameRecord.get(0).getDefeats()));
                victoryPercentView.setText(String.format(Locale.getDefault(), getString(R.string.vicrotyPercentFormat), gameRecord.get(0).getVictoryPercentFormat()));
                gameTimeView.setText(String.format(Locale.getDefault(), getString(R.string.gameTimeFormat), gameTime));
            }
            bindBasicInfo(userDetail.getUserBasicInfo());
        } else if (userBasic != null) {
            bindBasicInfo(userBasic);
        }
        // The chat bubble button is only made visible on the user's own profile; nothing here
        // hides it again.
        if (userId == MApplication.getUid()) {
            chatBubbleButton.setVisibility(View.VISIBLE);
        }
        // The menu depends on banned, userDetail and userId, so it is rebuilt after every refresh.
        refreshMenu();
    }

    private void bindBasicInfo(UserBasicInfoRes basicInfo) {
        // The avatar display options are chosen by gender.
        ImageLoader.getInstance().displayImage(basicInfo.getHeaderThumb(), headerImage, ImageLoaderUtil.getAvatarOptionsByGender(basicInfo.getGender()));
        genderIcon.setImageResource(getGenderIconRes(basicInfo.getGender()));
        nicknameView.setText(basicInfo.getNickName());
        idView.setText(String.format(Locale.getDefault(), getString(R.string.idFormat), basicInfo.getNickId()));
    }

    /**
     * Gender 1 maps to the male icon and 2 to the female icon. Any other value yields 0.
     */
    private int getGenderIconRes(int gender) {
        int result = 0;
        switch (gender) {
            case 1:
                result = R.mipmap.icon_homepage_man;
                break;
            case 2:
                result = R.mipmap.icon_homepage_female;
                break;
        }
        return result;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_person_home_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_bubble_btn:
                showChatDialog();
                break;
            case R.id.present_btn:
                // The present popup needs the detail's basic info, so the tap is ignored until
                // detail has loaded.
                if (userDetail != null) {
                    showPresentPopup(userDetail.getUserBasicInfo());
                }
                break;
            case R.id.btn_person_home_add_friend:
                BlacklistManager.getInstance(this).addFriend(userId);
                break;
            case R.id.btn_person_home_private_msg:
                // Without detail, the chat screen gets a basic info built from the id alone.
                startActivity(ChatUserActivity.createIntent(this,
                        (userDetail != null) ? userDetail.getUserBasicInfo() : new UserBasicInfoRes(userId)
                ));
                break;
            case R.id.iv_person_home_user_header:
                if (userDetail != null) {
                    startActivity(ShowBigImageActivity.createSingleImageIntent(this, userDetail.getHeaderPhoto(), 0, false));
                }
                break;
            case R.id.tv_person_home_user_level:
                // The level page URL is the configured "baseUrl" plus the relative path, so that
                // config value must end with a separator.
                String userLevelUrl = ConfigManager.getInstance().getString("baseUrl") + USER_LEVEL_PATH;
                Intent intent = WebExternalLinkActivity.createIntent(this, userLevelUrl);
                startActivity(intent);
                break;
            case R.id.item_popularity:
                // The popularity page URL is built by the API client instead of read from config.
                String popularityLevelUrl = ApiClient.getInstance().buildUrl("app/popularityLevel.html");
                Intent popularityLevelIntent = WebExternalLinkActivity.createIntent(this, popularityLevelUrl);
                startActivity(popularityLevelIntent);
                break;
            // The section layout and the separate click view both open the full present list for
            // userId.
            case R.id.layout_received_present:
            case R.id.click_view_user_receive_present:
                startActivity(PresentListActivity.createIntent(this, userId));
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    private void showChatDialog() {
        if (chatDialog == null) {
            chatDialog = new ChatBubbleDialog(this);
        }
        chatDialog.show();
    }

    private void showPresentPopup(UserBasicInfoRes userBasicInfo) {
        // The popup is built once with the first user info. Later shows pass the current user info
        // and do nothing while it is already showing.
        if (presentDialog == null) {
            presentDialog = new GiftSelectPopupWindow(this, bodyView, userBasicInfo, 0);
        }
        if (!presentDialog.isShowing()) {
            presentDialog.show(bodyView, userBasicInfo);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Converts the server friend flag to a relation and updates the bottom bar, relationType and
     * menu under the lock. It leaves currentRelation unchanged. The relation is also stored on the
     * database thread, so later local reads return it.
     */
    private void loadFriendStatus() {
        GameApi.getFriendStatus(userId, new ResponseCallback<FriendStatusModel>() {
            @Override
            public Class<FriendStatusModel> getModelClass() {
                return FriendStatusModel.class;
            }

            @Override
            protected void onSuccess(FriendStatusModel friendStatusModel) {
                if (friendStatusModel != null) {
                    final UserRelation relation = toUserRelation(friendStatusModel);
                    synchronized (RELATION_LOCK) {
                        bottomBar.updateRelation(relation.getRelationType(), userId);
                        relationType = relation.getRelationType();
                        refreshMenu();
                    }
                    DatabaseManager2.runOnDbThread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager2.initDefaultDbName().insertUserRelation(relation);
                        }
                    });

                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {

            }
        });
    }

    private UserRelation toUserRelation(FriendStatusModel friendStatusModel) {
        // A friend gets relation type 2; otherwise the relation keeps the type set by the
        // constructor.
        UserRelation relation = new UserRelation(userId);
        if (friendStatusModel.isFriend()) {
            relation.setRelationType(2);
        }
        return relation;
    }

    @Override
    public GiftAnimatorView getGiftAnimatorView() {
        return giftAnimatorView;
    }

    @Override
    public void onNotify(BaseNotify baseNotify) {
        // USER_INFO_CHANGED is applied only on the user's own profile, taking the detail from the
        // application's stored user info.
        switch (baseNotify.getNotifyType()) {
            case USER_INFO_CHANGED:
                if (userId == MApplication.getUid()) {
                    this.userDetail = MApplication.getUserInfo().getUser();
                    refreshUserInfoViews();
                }
                break;
            case FRIEND_USER_CHANGED:
                FriendUserChangeNotify friendUserChangeNotify = (FriendUserChangeNotify) baseNotify.transform();
                if (friendUserChangeNotify != null) {
                    // Both cid 100 and cid 101 force a reload of the stored relation when they
                    // refer to this profile's user. Other cids and other users are ignored.
                    switch (friendUserChangeNotify.getCid()) {
                        case 100:
                            if (friendUserChangeNotify.getUserId() == userId) {
                                updateRelation(true);
                            }
                            break;
                        case 101:
                            if (friendUserChangeNotify.getUserId() == userId) {
                                updateRelation(true);
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onDbModelChanged(DBModelChange modelChange) {
        DBModel model = modelChange.getModel();
        if (model != null) {
            // For database type 9, the model is treated as guild relation info, and a title number
            // of 0 hides the guild section.
            switch (model.getDBType()) {
                case 9:
                    if (((GuildRelationInfo) model).getTitleNumber() == 0) {
                        guildLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData.
        NotificationDispatcher.getInstance().removeListener(this);
    }

    /**
     * Rebuilds the menu from scratch on each call. On the own profile, the more item is removed
     * and the edit item is removed if the detail says banned. On other profiles, the edit item is
     * removed, break-relation stays visible only for relation 2, and banned hides the blacklist
     * and report items. The more item is dropped when its submenu has nothing visible left.
     */
    private void refreshMenu() {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_person_home);
        Menu menu = toolbar.getMenu();
        if (MApplication.getUid() == userId) {
            menu.removeItem(R.id.menu_person_home_more);
            if (userDetail != null) {
                if (userDetail.isBanned()) {
                    menu.removeItem(R.id.menu_person_home_edit);
                }
            }
        } else {
            menu.removeItem(R.id.menu_person_home_edit);
            // After removing the edit item, the first remaining item is taken as the more item, so
            // the menu layout must keep it first and give it a submenu.
            MenuItem moreItem = menu.getItem(0);
            if (relationType != 2) {
                moreItem.getSubMenu().findItem(R.id.menu_person_home_break_relation).setVisible(false);
            }
            if (banned) {
                moreItem.getSubMenu().findItem(R.id.menu_person_home_black_list).setVisible(false);
                moreItem.getSubMenu().findItem(R.id.menu_person_home_report).setVisible(false);
            }
            // Example: a banned user who is not a friend has break, blacklist and report all
            // hidden. If no other submenu item is visible, the more item is removed.
            if (!moreItem.getSubMenu().hasVisibleItems()) {
                menu.removeItem(R.id.menu_person_home_more);
            }
        }
    }
}
