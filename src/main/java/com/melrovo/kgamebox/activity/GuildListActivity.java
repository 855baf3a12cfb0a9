/*
 * Shows the guild hub as a tabbed pager with a recommend tab and a rank tab, plus buttons to
 * create or find a guild. Tapping create checks the user's level against the system config and the
 * cached current guild before opening GuildCreateActivity for a result. Find opens a reusable
 * input dialog that validates a numeric ID, queries the server and opens the guild's home page
 * when a guild comes back. The first tab fragment is registered with NotificationDispatcher while
 * the activity lives. Activity results are forwarded to every tab fragment.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.TabPagerAdapter;
import com.melrovo.kgamebox.fragment.BaseTabFragment;
import com.melrovo.kgamebox.fragment.GuildRankFragment;
import com.melrovo.kgamebox.fragment.GuildRecommendFragment;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.model.GuildDetailInfoRes;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.widget.MyTabPageIndicator;
import com.melrovo.kgamebox.widget.EditTextDialog;

import java.util.ArrayList;
import java.util.Locale;

public class GuildListActivity extends BaseActivity {

    /**
     * Tab fragments in pager order. Index 0 must be a GuildRecommendFragment, because initViews
     * and onDestroy cast it for NotificationDispatcher registration. onActivityResult forwards
     * results to every entry.
     */
    private ArrayList<BaseTabFragment> fragments;
    /**
     * Built on the first tap of the find button by showFindGuildDialog, then kept so later taps
     * show the same dialog instance.
     */
    private EditTextDialog guildFindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        String[] titles = getResources().getStringArray(R.array.guildTabTitles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        // Only indexes 0 and 1 of the title array get a fragment, while the whole titles array is
        // still handed to the adapter.
        for (int i = 0; i < titles.length; ++i) {
            if (i == 0) {
                fragments.add(i, new GuildRecommendFragment());
            } else if (i == 1) {
                fragments.add(i, new GuildRankFragment());
            }
        }
        // Registration here is paired with removeListener in onDestroy, so both must keep
        // targeting the same fragment.
        NotificationDispatcher.getInstance().addListener((GuildRecommendFragment)fragments.get(0));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        MyTabPageIndicator indicator = (MyTabPageIndicator) findViewById(R.id.view_pager_indicator);
        indicator.setViewPager(viewPager);
        findViewById(R.id.tv_guild_create).setOnClickListener(this);
        findViewById(R.id.tv_guild_find).setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guild_create: {
                // The level gate is checked first; the already-in-a-guild check runs only for
                // users who meet the minimum level.
                int minLevelCreateGuild = SystemConfig.getSystemConfig().getMinLevelForCreateGuild();
                if (MApplication.getUserInfo().getUser().getLevel() < minLevelCreateGuild) {
                    ToastUtil.showToast(String.format(Locale.getDefault(), "达到%d级才能创建公会", minLevelCreateGuild));
                } else {
                    if (GuildCache.getCurrentGuild() == null) {
                        Intent intent = new Intent(this, GuildCreateActivity.class);
                        // Request code 101; the result arrives in onActivityResult, which passes
                        // it on to each tab fragment.
                        startActivityForResult(intent, 101);
                    } else {
                        ToastUtil.showToast("您已加入过公会");
                    }
                }
                break;
            }
            case R.id.tv_guild_find: {
                showFindGuildDialog();
                break;
            }
        }
    }

    private void showFindGuildDialog() {
        if (guildFindDialog == null) {
            guildFindDialog = new EditTextDialog(this, 3, new EditTextDialog.EditResultListener() {
                @Override
                public void onSubmit(Bundle params) {
                    String numIdString = params.getString("mString");
                    // Both checks must pass before Long.parseLong runs; any other input only shows
                    // the invalid-ID toast and keeps the dialog open.
                    if (ToastUtil.isConvertible(numIdString, long.class) && TextUtils.isDigitsOnly(numIdString)) {
                        long numId = Long.parseLong(numIdString);
                        // No request params are sent; the parsed ID travels in the trailing
                        // argument array.
                        ApiClient.subscribeRequest(ApiEndpoint.GUILD_FIND_BY_NUM, null,
                                new ResponseCallback<GuildDetailInfoNetRes>(GuildListActivity.this) {
                                    @Override
                                    public Class<GuildDetailInfoNetRes> getModelClass() {
                                        return GuildDetailInfoNetRes.class;
                                    }

                                    @Override
                                    protected void onSuccess(GuildDetailInfoNetRes response) {
                                        if (response != null) {
                                            GuildDetailInfoRes guild = response.getGuild();
                                            if (guild != null) {
                                                startActivity(GuildHomeActivity.newIntent(GuildListActivity.this, guild));
                                            } else {
                                                ToastUtil.showToast("该公会不存在");
                                            }
                                        }
                                        // Dismissed after every successful callback, including the
                                        // guild-not-found case, while onError leaves the dialog
                                        // open.
                                        guildFindDialog.dismiss();
                                    }

                                    @Override
                                    protected void onError(ErrorResponse error, Throwable e) {

                                    }
                                }, new Object[]{numId});
                    } else {
                        ToastUtil.showToast("输入的ID不合法");
                    }
                }
            });

        }
        guildFindDialog.show();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the one from GuildCreateActivity, reaches each tab fragment so
        // they can decide whether to react.
        for (BaseTabFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragments stays null if initViews never ran, and in that case the guard skips removal.
        if (fragments != null && !fragments.isEmpty()) {
            NotificationDispatcher.getInstance().removeListener((GuildRecommendFragment)fragments.get(0));
        }
    }
}
