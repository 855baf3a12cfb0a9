/*
 * Builds the ranking tab: a rotating banner carousel on top and three ranking entrance cards
 * below. initViews reads cached banners from preferences, or, when none are cached, starts a
 * banner request that fills the same list the pager adapter shows. It then inflates the entrance
 * cards; the first two each request a short ranking preview, and the result rows are added into
 * that card's horizontal layout, found by index. Auto-rotation runs through the helper handler: a
 * delayed BANNER_SWITCH_MSG advances the pager and re-posts itself, and each page scroll resets
 * the pending delay.
 */
package com.melrovo.kgamebox.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BannerPagerAdapter;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.activity.RankListActivity;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.model.BannerConfigNetRes;
import com.melrovo.kgamebox.model.BannerRes;
import com.melrovo.kgamebox.model.RankListModel;
import com.melrovo.kgamebox.model.RankListRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends BaseTabFragment {

    /**
     * Handler message code for one banner advance; posted by startBannerAutoScroll and re-posted
     * by handleMessage.
     */
    private static final int BANNER_SWITCH_MSG = 100;


    private static final long BANNER_INTERVAL_MS = 4000;
    private BannerPagerAdapter bannerAdapter;
    private LinearLayout rankEntranceLayout;
    /**
     * Position i holds the avatar row of entrance card i; loadRankPreview looks rows up by this
     * index.
     */
    private List<LinearLayout> rankEntryLayouts;
    private ViewPager bannerPager;
    private ViewGroup bannerFrame;
    private CirclePageIndicator bannerIndicator;
    /**
     * Single list instance shared with bannerAdapter, so the network callback can add into it and
     * then notify the adapter.
     */
    private List<BannerRes> banners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler from the base class that carries BANNER_SWITCH_MSG for banner rotation.
        helper = getHelper();
    }

    /**
     * Inflates three entrance cards: 0 is the level ranking, 1 the popularity ranking, 2 the score
     * ranking. Each card's see-more button opens RankListActivity with its config endpoint.
     */
    private void initRankEntrances() {
        // Clearing both first keeps list index and child position aligned and stops a repeated
        // call from stacking cards.
        rankEntryLayouts.clear();
        rankEntranceLayout.removeAllViews();
        for (int i = 0; i < 3; i++) {
            View view = View.inflate(activity, R.layout.item_rank_list_entrance, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, ToastUtil.dpToPx(activity, 10.0F), 0, 0);
            view.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.horizontal_linear_layout);
            LinearLayout seeMore = (LinearLayout) view.findViewById(R.id.see_more);
            // The row is added before loadRankPreview runs below, so the callback's get(index)
            // always finds an entry.
            rankEntryLayouts.add(linearLayout);
            rankEntranceLayout.addView(view, i);
            // Declared final so the anonymous click listener can capture it; every switch branch,
            // default included, assigns it.
            final ApiEndpoint rankEndpoint;
            switch (i) {
                case 0:
                    view.setBackgroundResource(R.mipmap.rank_lv);
                    rankEndpoint = ApiEndpoint.RANK_LIST_CONFIG;
                    // Asks for a preview with showSize 2, passed on as the request's extra
                    // argument.
                    loadRankPreview(i, ApiEndpoint.RANK_LIST_INFO, 2);
                    break;
                case 1:
                    view.setBackgroundResource(R.mipmap.rank_popularity);
                    rankEndpoint = ApiEndpoint.RANK_LIST_POP_CONFIG;
                    loadRankPreview(i, ApiEndpoint.RANK_LIST_POP_INFO, 2);
                    break;
                case 2:
                    // The score card hides see-more and requests no preview, so its row gets no
                    // entries from this class.
                    seeMore.setVisibility(View.GONE);
                    view.setBackgroundResource(R.mipmap.rank_score);
                    rankEndpoint = ApiEndpoint.RANK_LIST_CONFIG;
                    break;
                default:
                    rankEndpoint = ApiEndpoint.RANK_LIST_CONFIG;
                    break;
            }
            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(RankListActivity.newIntent(activity, rankEndpoint));
                }
            });
        }

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Cache hit under the key "bannerRes" skips the network request entirely; the raw result
        // is cast unchecked to a list.
        banners = (List<BannerRes>) CacheJsonHelper.load(PreferencesUtil.getDefaultInstance().getImPreferences(), "bannerRes");
        if (banners == null) {
            // The empty list is created before the request so the adapter built below wraps this
            // same instance.
            banners = new ArrayList<>();
            GameApi.getBannerConfig(new ResponseCallback<BannerConfigNetRes>() {

                @Override
                public Class<BannerConfigNetRes> getModelClass() {
                    return BannerConfigNetRes.class;
                }

                @Override
                protected void onSuccess(BannerConfigNetRes model) {
                    // A response without banners changes nothing, leaving the frame hidden by the
                    // earlier visibility check.
                    if (model != null && model.getBanners() != null) {
                        banners.addAll(model.getBanners());
                        bannerAdapter.notifyDataSetChanged();
                        BannerConfigNetRes.saveToFile(model);
                        // Re-evaluated now that the list may be non-empty, which shows the frame
                        // and, with two or more banners, the indicator.
                        updateBannerVisibility();
                    }
                }

                // Failures are ignored; with no cached or fetched banners the frame stays gone.
                @Override
                protected void onError(ErrorResponse errorResponse, Throwable error) {

                }
            });
        }
        bannerAdapter = new BannerPagerAdapter(activity, banners);
        bannerFrame = (ViewGroup) rootView.findViewById(R.id.discover_banner_frame);
        bannerPager = (ViewPager) rootView.findViewById(R.id.discover_banner_page);
        bannerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.discover_banner_indicator);
        rankEntranceLayout = (LinearLayout) rootView.findViewById(R.id.rank_entrance_layout);
        // Created before initRankEntrances, which clears and fills it.
        rankEntryLayouts = new ArrayList<>();
        initRankEntrances();
        updateBannerVisibility();
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // Registered on the indicator, which forwards the pager's page events once setViewPager
        // has bound it.
        bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Removing the pending advance and posting a fresh one delays rotation until 4000
                // ms after the latest scroll movement. This is the only caller of
                // startBannerAutoScroll, so rotation begins with the first scroll event.
                stopBannerAutoScroll();
                startBannerAutoScroll();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the whole frame when there are no banners; the indicator shows only with two or more
     * pages, e.g. one banner gives a visible frame without dots. Does nothing while bannerFrame is
     * still unbound.
     */
    private void updateBannerVisibility() {
        if (banners != null && banners.size() > 0) {
            if (bannerFrame != null) {
                bannerFrame.setVisibility(View.VISIBLE);
                if (bannerAdapter.getCount() <= 1) {
                    bannerIndicator.setVisibility(View.GONE);
                } else {
                    bannerIndicator.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (bannerFrame != null) {
                bannerFrame.setVisibility(View.GONE);
            }
        }
    }

    private void stopBannerAutoScroll() {
        // Removes only pending advances; the helper null check lets this run before a handler
        // exists.
        if (helper != null && helper.hasMessages(BANNER_SWITCH_MSG)) {
            helper.removeMessages(BANNER_SWITCH_MSG);
        }
    }

    private void startBannerAutoScroll() {
        // Posts a single delayed advance; together with handleMessage it forms a repeating cycle.
        helper.sendEmptyMessageDelayed(BANNER_SWITCH_MSG, BANNER_INTERVAL_MS);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BANNER_SWITCH_MSG:
                // With more than one banner, advances with wrap-around, e.g. count 3 and current 2
                // gives (2 + 1) % 3 = 0, the first page, then re-posts itself. With one or no
                // banner nothing is re-posted, so the cycle stops.
                int bannerCount = bannerAdapter.getCount();
                if (bannerCount > 1) {
                    int curItem = bannerPager.getCurrentItem();
                    int nextItem = (curItem + 1) % bannerCount;
                    bannerPager.setCurrentItem(nextItem, true);
                    helper.sendEmptyMessageDelayed(BANNER_SWITCH_MSG, BANNER_INTERVAL_MS);
                }
                break;
        }
    }

    /**
     * Requests the first page of a ranking (loadMore false, count 10) and appends one avatar view
     * per returned entry into the row at index. The loop adds every returned entry; showSize only
     * travels to the request as its extra argument.
     */
    private void loadRankPreview(final int index, ApiEndpoint rankEndpoint, int showSize) {
        RequestParams params = new RequestParams();
        params.putBoolean("loadMore", false);
        params.putInt("count", 10);
        ApiClient.subscribeRequest(rankEndpoint, params, new ResponseCallback<RankListModel>(activity) {

            @Override
            public Class<RankListModel> getModelClass() {
                return RankListModel.class;
            }

            @Override
            protected void onSuccess(RankListModel model) {
                if (model != null) {
                    final List<RankListRes> rankList = model.getRankList();
                    if (rankList != null) {
                        for (int i = 0; i < rankList.size(); i++) {
                            final RankListRes res = rankList.get(i);
                            // Row chosen by the card index captured at call time, not by the loop
                            // variable.
                            LinearLayout linearLayout = rankEntryLayouts.get(index);
                            View view = View.inflate(activity, R.layout.rank_list_entrance_header, null);
                            ImageView userHeader = (ImageView) view.findViewById(R.id.user_header);
                            ImageView rankLvIcon =  (ImageView) view.findViewById(R.id.rank_lv_icon);
                            TextView userName = (TextView) view.findViewById(R.id.user_name);
                            userHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // res is final per iteration, so each avatar opens the profile
                                    // of its own entry.
                                    activity.startActivity(PersonHomeActivity.intentForUserId(activity, res.getUserId()));
                                }
                            });
                            userName.setText(res.getNickName());
                            ImageLoader.getInstance().displayImage(res.getHeaderThumb(), userHeader,
                                    ImageLoaderUtil.getAvatarOptionsByGender(0));
                            // Crown follows list position: 0, 1 and 2 get first, second and third
                            // crowns.
                            switch (i) {
                                case 0:
                                    rankLvIcon.setImageResource(R.mipmap.ic_rank_crown_1st);
                                    break;
                                case 1:
                                    rankLvIcon.setImageResource(R.mipmap.ic_rank_crown_2nd);
                                    break;
                                case 2:
                                    rankLvIcon.setImageResource(R.mipmap.ic_rank_crown_3rd);
                                    break;
                                default:
                                    // INVISIBLE, unlike GONE, still reserves the icon's space in
                                    // entries after the third.
                                    rankLvIcon.setVisibility(View.INVISIBLE);
                                    break;
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // 7 dp left margin separates neighbouring avatars in the row.
                            layoutParams.setMargins(ToastUtil.dpToPx(activity, 7.0F), 0, 0, 0);
                            view.setLayoutParams(layoutParams);
                            linearLayout.addView(view);
                        }
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {

            }
        }, new Object[]{showSize});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onMenuItemClick(item);
    }

    @Override
    protected void initToolbar() {
        // Removes the navigation icon and shows a blank title on this tab.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("");
    }

    @Override
    protected String getPageName() {
        // Page name comes from a string resource, so it follows the app's locale.
        return getString(R.string.view_ranking_fragment);
    }
}
