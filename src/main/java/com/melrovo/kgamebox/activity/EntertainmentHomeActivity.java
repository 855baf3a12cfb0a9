/*
 * Shows the recreation-room lobby: a ListView of room summaries below two header rows, one holding
 * a looping banner pager and one a "change" bar that reloads the list. initViews builds the list
 * and its headers, shows any banners cached by ObjectCache straight away, replaces them from the
 * network, and loads theme-1 summaries 200 ms later. Creating and randomly joining a room first
 * pass MatchStarter's check. Creating, random joining and joining by code each open
 * EntertainmentRoomActivity with their own numeric code (2, 1 and 7). The spin animations on the
 * two refresh icons restart each time they end until a summary callback sets summaryLoaded. Banner
 * auto-scroll runs only while the activity is resumed and the list is idle.
 */
package com.melrovo.kgamebox.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.RecreationBannerAdapter;
import com.melrovo.kgamebox.adapter.RecreationRoomSummaryAdapter;
import com.melrovo.kgamebox.anim.AnimHolders;
import com.melrovo.kgamebox.anim.AnimatorBuilder;
import com.melrovo.kgamebox.library.MatchStarter;
import com.melrovo.kgamebox.library.RoomJoinHelper;
import com.melrovo.kgamebox.model.RecreationRoomBannerNetRes;
import com.melrovo.kgamebox.model.RecreationRoomBannerRes;
import com.melrovo.kgamebox.model.RecreationRoomSummaryRes;
import com.melrovo.kgamebox.model.netresponse.RecreationRoomSummaryNetRes;
import com.melrovo.kgamebox.model.netresponse.RoomInfoNetRes;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.util.ObjectCache;
import com.melrovo.kgamebox.widget.OptionDialog;
import com.melrovo.kgamebox.widget.RoomSettingDialog;
import com.melrovo.kgamebox.widget.viewpage.BannerPageTransformer;
import com.melrovo.kgamebox.widget.viewpage.DefaultBannerTransformer;
import com.melrovo.kgamebox.widget.viewpage.LoopViewPager;
import com.melrovo.kgamebox.widget.wrapper.RoomThemeDialog;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.DeviceUtil;
import com.dalvatra.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EntertainmentHomeActivity extends BaseActivity {

    private ListView roomListView;
    /**
     * The adapter is built over this same list, and loadRoomSummaries clears and refills it in
     * place before notifying the adapter.
     */
    private List<RecreationRoomSummaryRes> roomSummaries;
    private RecreationRoomSummaryAdapter roomSummaryAdapter;
    private View bannerHeader;
    private LoopViewPager bannerPager;
    private RoomSettingDialog createRoomDialog;
    private RecreationBannerAdapter bannerAdapter;
    private LinearLayout bannerIndicator;
    private LinearLayout changeLayout;
    private LinearLayout changeDataLayout;
    private LinearLayout changeButtonLayout;
    private ImageView refreshImage;
    private View changeDataHeader;
    private List<RecreationRoomBannerRes> bannerList;
    /**
     * When the cache has a list, bannerList becomes this same object, so the network refill in
     * loadBanners changes it in place too.
     */
    private List<RecreationRoomBannerRes> cachedBannerList;
    private AnimatorBuilder.AnimatorHandle refreshAnimator;
    private ImageView refreshIcon;
    private AnimatorBuilder.AnimatorHandle headerRefreshAnimator;
    private ViewGroup bannerContainer;
    /**
     * Set once the banner response arrives. Until then updateBannerVisibility never hides the
     * banner container for an empty list, and initListView has already hidden it.
     */
    private boolean bannerLoaded;
    private RoomJoinHelper roomJoiner;
    /**
     * Set true by both summary callbacks; the refresh animation listeners stop restarting once
     * they see it.
     */
    private boolean summaryLoaded;
    /**
     * Used as the theme in every room-summary load on this screen.
     */
    private final int defaultTheme = 1;
    private final int defaultCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment_home);
        if (savedInstanceState != null) {
            ILogger.getLogger("kgamebox").warn("restore fragment!");
        }
        initToolbar();
    }

    @Override
    protected void initData() {
        roomJoiner = new RoomJoinHelper(this);
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initViews() {
        changeLayout = (LinearLayout) findViewById(R.id.layout_change);
        changeButtonLayout = (LinearLayout) findViewById(R.id.ll_change);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh_home);
        changeButtonLayout.setOnClickListener(this);
        // Must come first, because it assigns bannerPager, bannerContainer and bannerIndicator,
        // which the three calls below use.
        initListView();
        // Locks the same monitor that updateIndicator uses. loadBanners must come before
        // setupBannerPager, because it creates the bannerList and bannerAdapter that the pager
        // setup reads.
        synchronized (this) {
            loadBanners();
            setupBannerPager();
            updateBannerVisibility();
        }
    }

    private void addIndicatorDots(int count) {
        // Every call discards and rebuilds all the dots, so the count always matches the latest
        // banner count.
        bannerIndicator.removeAllViews();
        // Each dot is 12 dp square; the 2-unit side margins are raw pixels, not converted from dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtil.dip2px(this, 12), DeviceUtil.dip2px(this, 12));
        lp.rightMargin = 2;
        lp.leftMargin = 2;

        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(lp);
            view.setImageResource(R.mipmap.ic_banner_n);
            bannerIndicator.addView(view);
        }
    }

    /**
     * A count of 0 draws nothing, and a count of 1 hides the indicator. Otherwise the dots are
     * rebuilt and only the one at position is marked selected; for example, count 3 and position 1
     * gives unselected, selected, unselected.
     */
    private void updateIndicator(int count, int position) {
        if (bannerIndicator == null || count == 0) {
            return;
        }
        synchronized (this) {
            if (count == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
                addIndicatorDots(count);
                for (int i = 0; i < count; i++) {
                    if (position == i) {
                        ImageView img = (ImageView) bannerIndicator.getChildAt(i);
                        if (img != null) {
                            img.setImageResource(R.mipmap.ic_banner_s);
                        }
                    } else {
                        ImageView img = (ImageView) bannerIndicator.getChildAt(i);
                        if (img != null) {
                            img.setImageResource(R.mipmap.ic_banner_n);
                        }
                    }
                }
            }
        }
    }

    private void setupBannerPager() {
        final BannerPageTransformer transformer = new DefaultBannerTransformer();
        // Keeps two pages on each side of the current one alive, so the neighbouring banners stay
        // drawn as they peek in.
        bannerPager.setOffscreenPageLimit(2);
        // A page margin of -5 dp makes neighbouring pages overlap slightly instead of leaving a
        // gap.
        bannerPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, getResources().getDisplayMetrics()));
        bannerPager.setPageTransformer(true, transformer);
        updateIndicator(bannerList.size(), 0);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The transformer is told the new page so it can style the current page apart from
                // its neighbours; then the dots follow.
                transformer.setCurrentItem(position);
                updateIndicator(bannerList.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerPager.setAdapter(bannerAdapter);
    }

    private void loadBanners() {
        // Unchecked cast of whatever is cached under this key; a null result starts with an empty
        // list.
        cachedBannerList = (List<RecreationRoomBannerRes>) ObjectCache.readObject(AppContextHolder.getContext(), "recreationRoomBannerRes");
        if (cachedBannerList == null) {
            bannerList = new ArrayList<RecreationRoomBannerRes>();
        } else {
            bannerList = cachedBannerList;
        }
        bannerAdapter = new RecreationBannerAdapter(EntertainmentHomeActivity.this, bannerList);
        QualifyingRequests.requestRecreationBanners(new BaseResponse() {
            @Override
            protected void onSuccess(Object response) {
                onBannersLoaded((RecreationRoomBannerNetRes) response);
            }

            protected void onBannersLoaded(RecreationRoomBannerNetRes bannerNetRes) {
                bannerLoaded = true;
                // A null response or a null banner list hides the header for good, since
                // bannerLoaded is now true.
                if (bannerNetRes == null || bannerNetRes.getBanners() == null) {
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    // The list is cleared and refilled in place, and the adapter is set again so
                    // the pager rebuilds its pages from the new items.
                    bannerList.clear();
                    bannerList.addAll(bannerNetRes.getBanners());
                    if (bannerPager != null) {
                        bannerPager.setAdapter(bannerAdapter);
                    }
                    updateBannerVisibility();
                    // The indicator is reset to the first dot to match the pager after its adapter
                    // is set again.
                    updateIndicator(bannerList.size(), 0);
                }
            }

            // On failure any cached banners stay on screen; the container stays as it was.
            @Override
            protected void onFailed(ErrorModel error, Throwable throwable) {

            }
        });
    }

    private void updateBannerVisibility() {
        if (bannerList != null && bannerList.size() > 0) {
            if (bannerPager != null) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (bannerPager != null && bannerLoaded) {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.entertainmentHomeView);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_entertainment_create:
                // The room dialog opens only after MatchStarter's pre-start check calls onReady.
                MatchStarter.getInstance().checkBeforeStart(this, new MatchStarter.StartCallback() {
                    @Override
                    public void onReady() {
                        showCreateRoomDialog();
                    }
                });
                break;
            case R.id.btn_entertainment_random_in:
                MatchStarter.getInstance().checkBeforeStart(this, new MatchStarter.StartCallback() {
                    @Override
                    public void onReady() {
                        randomJoinRoom();
                    }
                });
                break;
            case R.id.btn_entertainment_search:
                // Searching goes through RoomJoinHelper with the recreation search URL and the
                // value 5.
                roomJoiner.search(ApiUrls.RECREATION_ROOM_SEARCH, 5);
                break;
            case R.id.ll_change:
                // The floating change bar reloads theme-1 summaries and spins its own refresh icon
                // until the load finishes.
                loadRoomSummaries(defaultTheme);
                startRefreshAnimation();
                break;
            default:
                break;
        }
    }

    private void showCreateRoomDialog() {
        RoomThemeDialog dialog = new RoomThemeDialog(this);
        dialog.show();
    }

    /**
     * The name and password are checked before the request is built. On success the room screen
     * opens with the password, the theme and code 2.
     */
    public void createRoom(final int roomTheme) {
        // Theme 2 may be created only by a user whose basic info marks them as an anchor; anyone
        // else gets a toast and no dialog.
        if (roomTheme == 2 && !MApplication.getUserInfo().getUser().getUserBasicInfo().isAnchor()) {
            ToastUtil.showShort(getString(R.string.cant_create_anchor_room));
            return;
        }

        createRoomDialog = new RoomSettingDialog(this, new OptionDialog.OptionListener() {
            @Override
            public void onOption(int which, Bundle bundle) {
                String roomName = bundle.getString("roomTitle");
                final String password = createRoomDialog.getPassword();
                final int tagId = bundle.getInt("tag");
                RequestParams2 params = new RequestParams2();
                // The name is checked in order: empty, then longer than 12 characters, then
                // containing a newline. Each failure shows a toast and returns, leaving the dialog
                // open so the user can edit.
                if (DensityUtils.isEmpty(roomName)) {
                    ToastUtil.showShort("房间名不能为空");
                    return;
                } else if (roomName.length() > 12) {
                    ToastUtil.showShort("房间名不能超过12个字符");
                    return;
                } else if (roomName.contains("\n")) {
                    ToastUtil.showShort("房间名不能带有换行");
                    return;
                }
                // The dialog's own input check runs after the name checks; if it fails, the method
                // returns without a request.
                if (!createRoomDialog.checkInput()) {
                    return;
                }
                params.put("roomName", roomName);
                params.put("password", password);
                params.putInt("roomTheme", roomTheme);
                params.putInt("tagId", tagId);


                showLoading();
                NetClient.request(ApiUrls.RECREATION_ROOM_CREATE, params, new BaseResponse(false) {
                    @Override
                    protected void onSuccess(Object response) {
                        onRoomInfo((RoomInfoNetRes) response);
                    }

                    protected void onRoomInfo(RoomInfoNetRes infoRes) {
                        // The room screen opens before the loading indicator and dialog are
                        // dismissed. It receives the password entered here, the chosen theme and
                        // code 2.
                        startActivity(EntertainmentRoomActivity.createIntent(EntertainmentHomeActivity.this, infoRes.getRoom(), password, roomTheme, 2));
                        dismissLoading();
                        createRoomDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(ErrorModel error, Throwable throwable) {
                        dismissLoading();
                        if (error != null) {
                            // Error 40056 resets the tag selection to index 0 and reloads the
                            // tags, keeping the dialog open for a new choice; other errors only
                            // show the server message.
                            if (error.getErrorCode() == 40056) {
                                ToastUtil.showShort("房间主题已更新,请重新选择");
                                createRoomDialog.selectTag(0);
                                createRoomDialog.refreshTags(false);
                            } else {
                                ToastUtil.showShort(error.getErrorMsg());

                            }
                        }
                    }
                });
            }
        });
        // The value passed to showDialog is 10 for theme 2 and 5 for any other theme.
        int jumpCount = roomTheme == 2 ? 10 : 5;
        createRoomDialog.showDialog(jumpCount);
    }

    private void randomJoinRoom() {
        showLoadingMessage("正在进入..");
        // Random join sends no parameters; on success the room screen opens with join code 1.
        NetClient.request(ApiUrls.RECREATION_ROOM_RANDOM_JOIN, null, new BaseResponse() {
            @Override
            protected void onSuccess(Object response) {
                onRoomInfo((RoomInfoNetRes) response);
            }

            protected void onRoomInfo(RoomInfoNetRes infoRes) {
                startActivity(EntertainmentRoomActivity.createJoinIntent(EntertainmentHomeActivity.this, infoRes.getRoom(), 1));
                dismissLoading();
            }

            @Override
            protected void onFailed(ErrorModel error, Throwable throwable) {
                dismissLoading();
            }
        });
    }

    public void joinRoomByCode(final String code, String password) {
        showLoading();
        QualifyingRequests.joinRecreationRoom(code, password, new BaseResponse(null, false) {

            @Override
            protected void onSuccess(Object response) {
                onRoomInfo((RoomInfoNetRes) response);
            }

            protected void onRoomInfo(RoomInfoNetRes infoRes) {
                startActivity(EntertainmentRoomActivity.createJoinIntent(EntertainmentHomeActivity.this, infoRes.getRoom(), 7));
                dismissLoading();
            }

            @Override
            protected void onFailed(ErrorModel error, Throwable throwable) {
                dismissLoading();
                // Join progress is reset on any failure before the error is looked at.
                MApplication.setJoinGameProgress(0);
                if (error == null) {
                    return;
                }
                // Error 40008 hands the same code to RoomJoinHelper's password join, using the
                // key-join URL and code 7; any other error shows its message.
                if (error.getErrorCode() == 40008) {
                    roomJoiner.joinWithPassword(code, ApiUrls.RECREATION_ROOM_JOIN_KEY, 7);
                } else {
                    ToastUtil.showShort(error.getErrorMsg());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerPager != null) {
            // Auto-scroll stops while the screen is hidden, and onResume starts it again.
            bannerPager.stopAutoScroll();
        }
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshAnimator != null) {
            // Looping is turned off before cancelling so the animator does not start itself again
            // as it ends.
            refreshAnimator.setLoop(false);
            refreshAnimator.cancel();
        }
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
        }
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
            // With bannerPager set to null, the scroll listener and onPause/onResume checks do
            // nothing after destroy.
            bannerPager = null;
        }
    }

    private void startRefreshAnimation() {
        // The animator is built once and reused, so repeated taps restart the same 500 ms spin on
        // refreshIcon.
        if (refreshAnimator == null) {
            // 数据加载完成前一直重复播放
            refreshAnimator = AnimatorBuilder.of(AnimHolders.create(8)).setDuration(500L).setValues(new Number[]{0})
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restarts the spin on each end while the summaries have not yet
                            // loaded.
                            if (animation.isRunning() && !summaryLoaded) {
                                animation.start();
                            }
                        }
                    })
                    .into(refreshIcon);
        }
        refreshAnimator.start();
    }

    /**
     * Same spin as startRefreshAnimation, but bound to the refresh icon inside the list header, so
     * it needs its own handle.
     */
    private void startHeaderRefreshAnimation() {
        if(headerRefreshAnimator == null) {
            headerRefreshAnimator = AnimatorBuilder.of(AnimHolders.create(8)).setDuration(500L).setValues(new Number[]{0})
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.isRunning() && !summaryLoaded) {
                                animation.start();
                            }
                        }
                    })
                    .into(refreshImage);
        }
        headerRefreshAnimator.start();
    }

    protected void initListView() {
        roomSummaries = new ArrayList<>();
        roomSummaryAdapter = new RecreationRoomSummaryAdapter(EntertainmentHomeActivity.this, roomSummaries);
        roomListView = (ListView) findViewById(R.id.lv_entertainment_home);
        // The banner header is added first, then the change-data header, so list position 0 is the
        // banner and 1 is the change bar; loadRoomSummaries relies on this order.
        bannerHeader = View.inflate(this, R.layout.header_entertainment_banner, null);
        bannerPager = (LoopViewPager) bannerHeader.findViewById(R.id.view_pager_banner);
        bannerContainer = (ViewGroup) bannerHeader.findViewById(R.id.rl_header);
        // Hidden until banners are shown; updateBannerVisibility and the banner callback control
        // it after this.
        bannerContainer.setVisibility(View.GONE);
        bannerIndicator = (LinearLayout) bannerHeader.findViewById(R.id.ll_banner_indicator);
        roomListView.addHeaderView(bannerHeader);

        changeDataHeader = View.inflate(this, R.layout.header_entertainment_change_data, null);
        changeDataLayout = (LinearLayout) changeDataHeader.findViewById(R.id.ll_change);
        refreshImage = (ImageView) changeDataHeader.findViewById(R.id.iv_refresh);

        // The change-data header gets a fixed 60 dp height as a list row.
        changeDataHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 60)));
        changeDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoomSummaries(defaultTheme);
                startHeaderRefreshAnimation();
            }
        });
        roomListView.addHeaderView(changeDataHeader);

        roomListView.setAdapter(roomSummaryAdapter);
        // The first summary load is posted 200 ms after setup instead of running at once.
        roomListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRoomSummaries(defaultTheme);
            }
        }, 200);
        roomListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Null only after onDestroy, when auto-scroll must no longer be touched.
                if (bannerPager == null) {
                    return;
                }
                // Banners auto-scroll only while the list is idle, so they do not move while the
                // user drags or flings.
                if (scrollState == SCROLL_STATE_IDLE) {
                    bannerPager.startAutoScroll();
                } else {
                    bannerPager.stopAutoScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first row has scrolled off the top, the floating change bar replaces
                // the one in the list header.
                if (firstVisibleItem >= 1) {
                    changeLayout.setVisibility(View.VISIBLE);
                } else {
                    changeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取房间列表，刷新
     */
    public void loadRoomSummaries(int roomTheme) {
        // If the floating bar is showing, the list scrolls back first: to position 1, the in-list
        // change bar, when the banner is visible, otherwise to position 0.
        if (changeLayout.getVisibility() == View.VISIBLE) {
            if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
                roomListView.setSelection(1);
            } else {
                roomListView.setSelection(0);
            }
        }
        RequestParams2 params = new RequestParams2();
        params.putInt("roomTheme", roomTheme);
        NetClient.request(ApiUrls.RECREATION_ROOM_SUMMARY, params, new BaseResponse() {
            @Override
            protected void onSuccess(Object response) {
                onRoomSummaries((RecreationRoomSummaryNetRes) response);
            }

            protected void onRoomSummaries(RecreationRoomSummaryNetRes summaryRes) {
                // A null response leaves the current list unchanged; otherwise the list is
                // replaced in place and the adapter is notified.
                if (summaryRes != null) {
                    roomSummaries.clear();
                    roomSummaries.addAll(summaryRes.getSummary());
                    roomSummaryAdapter.notifyDataSetChanged();
                }
                // Set on both success and failure so that both refresh spins stop looping.
                summaryLoaded = true;
            }

            @Override
            protected void onFailed(ErrorModel error, Throwable throwable) {
                summaryLoaded = true;
            }
        });
    }
}
