/*
 * Runs the ranked-match screen: it shows the user's tier, lets the user pick game type 8 or 9,
 * starts matching and reacts to match notifications. initViews shows the cached tier first, then
 * fetches fresh config and tier data, and onResume fetches them again. Starting a match passes
 * MatchStarter's check, then a config check, then a matching request that opens MatchingDialog.
 * Notifications, registered in initData and unregistered in onDestroy, drive the rest: a match
 * result swaps in MatchSuccessDialog, a rematch repeats the request, and room info opens the room
 * screen.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.controller.TierCardController;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.listener.MatchNotifyListener;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.library.MatchStarter;
import com.melrovo.kgamebox.model.ArenaBonusInfoRes;
import com.melrovo.kgamebox.model.ArenaTierRes;
import com.melrovo.kgamebox.model.QualifyRoomInfoResp;
import com.melrovo.kgamebox.model.QualifyingConfig;
import com.melrovo.kgamebox.model.TinyTierConfigRes;
import com.melrovo.kgamebox.model.netresponse.ArenaTierNetRes;
import com.melrovo.kgamebox.model.netresponse.QualifyingConfigNetRes;
import com.melrovo.kgamebox.model.netresponse.TinyTierConfigNetRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.MatchingInfoNotify;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.receiver.NotifyCenter;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;
import com.melrovo.kgamebox.widget.MultiLineRatingBar;
import com.melrovo.kgamebox.widget.dialog.ArenaBonusDialog;
import com.melrovo.kgamebox.widget.dialog.MatchSuccessDialog;
import com.melrovo.kgamebox.widget.dialog.MatchingDialog;
import com.melrovo.kgamebox.widget.wrapper.StarNumWrapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.ToastUtil;

import java.util.List;

/**
 * 排位赛匹配页
 */

public class ArenaMatchActivity extends BaseActivity implements MatchNotifyListener {

    private StarNumWrapper starWrapper;
    private MultiLineRatingBar ratingBar;
    private TextView matchTimeView;
    private ImageView userHeaderView;
    private RadioGroup gameModeGroup;
    private View idiotModeView;
    private View guardModeView;
    private MatchSuccessDialog matchSuccessDialog;
    private MatchingDialog matchingDialog;
    private TierCardController tierCardController;
    /**
     * Stays -1 until restoreGameMode reads the stored type; 8 pairs with the idiot-mode view and 9
     * with the guard-mode view.
     */
    private int gameType = -1;
    /**
     * Id of the tiny tier whose card is showing. Starting at -1 lets the first tier with any other
     * id set up the card.
     */
    private int tinyTierId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arena_match);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    protected void initData() {
        NotifyCenter.getInstance().register((MatchNotifyListener) this);
        tierCardController = new TierCardController();
    }

    @Override
    protected void initViews() {
        ratingBar = (MultiLineRatingBar) findViewById(R.id.rating_bar_user);
        matchTimeView = (TextView) findViewById(R.id.tv_match_time_info);
        starWrapper = new StarNumWrapper(findViewById(R.id.layout_star_num));
        gameModeGroup = (RadioGroup) findViewById(R.id.layout_game_mode);
        userHeaderView = (ImageView) findViewById(R.id.iv_match_user_header);

        idiotModeView = findViewById(R.id.game_mode_idiot);
        guardModeView = findViewById(R.id.game_mode_guard);

        findViewById(R.id.iv_match_help).setOnClickListener(this);
        userHeaderView.setOnClickListener(this);
        idiotModeView.setOnClickListener(this);
        guardModeView.setOnClickListener(this);
        findViewById(R.id.btn_start_match).setOnClickListener(this);

        restoreGameMode();
        // The cached tier appears at once, and loadQualifyingData replaces it when the server
        // answers.
        loadCachedTier();
        loadQualifyingData();
    }

    private void restoreGameMode() {

        // Defaults to 8 when nothing is stored. A stored value other than 8 or 9 checks no button,
        // yet gameType keeps that value and sends it with the next match request.
        gameType = AppContextHolder.getUserPreferences().getInt("arenaGameType", 8);
        switch (gameType) {
            case 8:
                gameModeGroup.check(idiotModeView.getId());
                break;
            case 9:
                gameModeGroup.check(guardModeView.getId());
                break;
        }
        // Runs after check so each view's selected state follows the newly checked id.
        refreshModeSelection();
    }

    private void loadQualifyingData() {
        // The config and tier requests run independently. Failures are ignored, so whatever tier
        // and text are already shown stay in place.
        QualifyingConfig.loadConfig(new DataCallback<QualifyingConfigNetRes>() {
            @Override
            public void onSuccess(QualifyingConfigNetRes data) {
                if (data != null && data.getResult() != null) {
                    matchTimeView.setText(data.getResult().getMatchingContent());
                }
            }

            @Override
            public void onFailed(ErrorModel errorModel, Throwable e) {

            }
        });

        // load user tier info
        NetClient.request(ApiUrls.QUALIFYING_TIER_ME, null, new BaseResponse<ArenaTierNetRes>() {
            @Override
            protected void onFailed(ErrorModel errorModel, Throwable e) {

            }

            @Override
            protected void onSuccess(ArenaTierNetRes data) {
                handleResult((ArenaTierNetRes) data);
            }

            protected void handleResult(ArenaTierNetRes res) {
                if (res != null && res.getResult() != null) {
                    showTier(res.getResult());
                    // The fresh tier is cached under "myTierRes" so the next visit can show it
                    // before the server replies.
                    cacheTier(res.getResult());
                }
            }
        });
    }

    private void loadCachedTier() {

        ArenaTierRes res = (ArenaTierRes) ObjectCache.read(AppContextHolder.getUserPreferences(), "myTierRes");
        if (res != null) {
            showTier(res);
        }
    }

    private void cacheTier(ArenaTierRes res) {

        ObjectCache.save(res, AppContextHolder.getUserPreferences(), "myTierRes");
    }

    private void showTier(ArenaTierRes res) {

        // Example: totalStar 5 and star 3 show three of five stars on the rating bar. With
        // totalStar 0 the star count is shown as formatted text instead.
        if (res.getTotalStar() > 0) {
            starWrapper.getRootView().setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setNumStars(res.getTotalStar());
            ratingBar.setRating(res.getStar());
        } else {
            ratingBar.setVisibility(View.GONE);
            starWrapper.getRootView().setVisibility(View.VISIBLE);
            starWrapper.getNumText().setText(String.format(getString(R.string.qualifyStarFormat), res.getStar()));
        }

        // Only a changed tier id restarts the card. Showing the cached tier and then the same tier
        // from the server, say id 12 both times, leaves the card running. tinyTierId is updated
        // last, so the comparison always uses the previously shown id.
        if (res.getTinyTierId() != tinyTierId) {
            tierCardController.stop();
            TinyTierConfigNetRes.showTinyTier(tierCardController, res.getTinyTierId(), userHeaderView);// 设置小段位卡
            loadTinyTierImages(res.getTinyTierId());
            tinyTierId = res.getTinyTierId();
        }
    }

    private void loadTinyTierImages(int tinyTierId) {
        TinyTierConfigRes configRes = TinyTierConfigNetRes.read(tinyTierId);
        // No stored config or an empty URL list leaves the header image unchanged; only the first
        // URL is ever shown.
        if (configRes != null) {
            List<String> urls = configRes.getImgUrls();
            if (urls.size() > 0) {
                ImageLoader.getInstance().display(urls.get(0), userHeaderView);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the controller not having been created yet.
        if (tierCardController != null) {
            tierCardController.resume();
        }
        // Reloading on each resume refreshes the tier and the match-time text whenever the user
        // returns to this screen.
        loadQualifyingData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tierCardController != null) {
            tierCardController.stop();
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_arena_match);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_match_help:
                startActivity(new Intent(this, ArenaHelpActivity.class));
                break;
            case R.id.iv_match_user_header:
                // 显示段位奖励
                ArenaBonusInfoRes res = (ArenaBonusInfoRes) ObjectCache.read(AppContextHolder.getGlobalPreferences(), "qualifyingTierBonus");
                // Bonus data is only read from the global cache; with nothing cached the click
                // does nothing.
                if (res != null) {
                    new ArenaBonusDialog(this, res.getResult()).show();
                }
                break;
            case R.id.game_mode_idiot:
                // The mode is only held in gameType here; it is written to preferences when a
                // match starts.
                gameType = 8;
                gameModeGroup.check(v.getId());
                refreshModeSelection();
                break;
            case R.id.game_mode_guard:
                gameType = 9;
                gameModeGroup.check(v.getId());
                refreshModeSelection();
                break;
            case R.id.btn_start_match:
                // 开始匹配
                MatchStarter.getInstance().checkBeforeStart(this, new MatchStarter.StartCallback() {
                    @Override
                    public void onReady() {
                        startMatch();
                    }
                });
                break;
        }

    }

    private void startMatch() {

        // The loading indicator stays up until the config check fails or reports matching closed,
        // or until requestMatch gets its reply.
        showLoading();
        // 获取配置是否开启
        QualifyingConfig.loadConfig(new DataCallback<QualifyingConfigNetRes>() {
            @Override
            public void onSuccess(QualifyingConfigNetRes data) {
                if (data.getResult() != null && data.getResult().isOpen()) {
                    requestMatch(false);
                } else {
                    if (data.getResult() != null) {
                        ToastUtil.showShort(data.getResult().getMatchingContent());
                    }
                    dismissLoading();
                }
            }

            @Override
            public void onFailed(ErrorModel errorModel, Throwable e) {
                dismissLoading();
            }
        });
        // Saved right away, before the config result arrives, so the chosen mode is remembered
        // even if matching never starts.
        AppContextHolder.putInt(AppContextHolder.getUserPreferences(), "arenaGameType", gameType);
    }

    private void requestMatch(final boolean rematch) {
        // 发起匹配请求
        QualifyingRequests.startMatching(gameType, new BaseResponse<JsonObject>() {
            @Override
            protected void onFailed(ErrorModel errorModel, Throwable e) {
                dismissLoading();
            }

            @Override
            protected void onSuccess(JsonObject data) {
                handleResult((JsonObject) data);
            }

            protected void handleResult(JsonObject res) {
                dismissLoading();
                // The "result" value is read as an int and passed to MatchingDialog with the
                // rematch flag. Without it, the loading indicator is dismissed and no dialog
                // opens.
                JsonElement elem = res.get("result");
                if (elem != null) {
                    matchingDialog = new MatchingDialog(ArenaMatchActivity.this, elem.getAsInt(), rematch);
                    matchingDialog.show();
                }
            }
        });
    }

    private void refreshModeSelection() {

        for (int i = 0; i < gameModeGroup.getChildCount(); i++) {
            View v = gameModeGroup.getChildAt(i);
            if (v != null) {
                // Marks as selected only the child whose id equals the checked id, and clears the
                // rest.
                v.setSelected(gameModeGroup.getCheckedRadioButtonId() == v.getId());
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNotify(BaseNotify notify) {

        switch (notify.getNotifyType()) {
            case MATCH_SUCCESS_INFO:
                MatchingInfoNotify matchingInfoNotify = (MatchingInfoNotify) notify.transform();
                // A notification that transforms to null is ignored.
                if (matchingInfoNotify == null) {
                    return;
                }
                // The matching dialog closes before the success dialog takes its place.
                if (matchingDialog != null) {
                    matchingDialog.dismiss();
                }
                matchSuccessDialog = new MatchSuccessDialog(this, matchingInfoNotify);
                matchSuccessDialog.show();
                break;
            case QUALIFY_REMATCH:
                // 重新匹配
                if (matchSuccessDialog != null) {
                    matchSuccessDialog.dismiss();
                    matchSuccessDialog = null;
                }
                // Passes true so the new MatchingDialog is created as a rematch.
                requestMatch(true);
                break;
            case QUALIFY_READY:
                // Ready updates reach the success dialog only while one is held.
                if (matchSuccessDialog != null) {
                    matchSuccessDialog.onNotify(notify);
                }
                break;
            case QUALIFY_ROOM_INFO:
                // The room screen starts at once, while the success dialog is dismissed 1000 ms
                // later. The runnable reads the field when it runs, so a dialog already cleared by
                // then is skipped.
                getActivityHelper().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (matchSuccessDialog != null) {
                            matchSuccessDialog.dismiss();
                            matchSuccessDialog = null;
                        }
                    }
                }, 1000);
                startActivity(LangRenRoomActivity.createIntent(this, ((QualifyRoomInfoResp) notify.transform()).getRoomInfoRes(), null, 1));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops notifications to this destroyed activity; release is the
        // controller's last call.
        NotifyCenter.getInstance().unregister(this);
        if (tierCardController != null) {
            tierCardController.release();
        }
    }
}
