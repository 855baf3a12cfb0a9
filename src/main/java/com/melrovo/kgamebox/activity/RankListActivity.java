/*
 * Shows rank lists as pager tabs, one per config the server returns, and fetches each tab's
 * ranking when its page is built. The choice between the popularity and the level endpoints is
 * made once in onCreate from the endpoint in the intent. initData and loadRanking both read that
 * choice. The pager adapter reads the shared configs list directly, so the config response appends
 * to it and tells both the pager adapter and the tab indicator to refresh.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.RankListAdapter;
import com.melrovo.kgamebox.fragment.RankListContainerFragment;
import com.melrovo.kgamebox.listener.NetResponseListener;
import com.melrovo.kgamebox.model.RankListConfigRes;
import com.melrovo.kgamebox.model.RankListModel;
import com.melrovo.kgamebox.model.RankListRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.RankListConfigNetRes;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank lists of one kind (levels, or popularity): one tab per list the server configures,
 * each showing its ranking.
 */
public class RankListActivity extends BaseActivity {
    private static final String EXTRA_ENDPOINT = "rankEndpoint";

    /**
     * Backs the pager: the page count, the titles and the config handed to each page all come from
     * here, indexed by page position.
     */
    private final List<RankListConfigRes> configs = new ArrayList<>();
    private RankListContainerFragment container;
    private boolean popularity;

    /** configEndpoint: RANK_LIST_CONFIG or RANK_LIST_POP_CONFIG. */
    public static Intent newIntent(Context context, ApiEndpoint configEndpoint) {
        return new Intent(context, RankListActivity.class).putExtra(EXTRA_ENDPOINT, configEndpoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any endpoint other than RANK_LIST_POP_CONFIG, including a missing extra, selects the
        // level lists.
        popularity = getIntent().getSerializableExtra(EXTRA_ENDPOINT) == ApiEndpoint.RANK_LIST_POP_CONFIG;
        // the container comes with the layout, so its view exists when initViews runs
        setContentView(R.layout.activity_rank_list);
        container = (RankListContainerFragment) getSupportFragmentManager().findFragmentById(R.id.rank_list_container);
        initToolbar();
    }

    @Override
    protected void initData() {
        NetResponseListener<RankListConfigNetRes> listener = new NetResponseListener<RankListConfigNetRes>() {
            @Override
            public void onResponse(RankListConfigNetRes data) {
                // configs is only ever appended to, so a second response would add its tabs after
                // the first ones.
                if (data.getConfigs() != null) {
                    configs.addAll(data.getConfigs());
                }
                // Both refreshes are needed: the pager adapter recounts configs, and the tab
                // indicator rebuilds its titles from the pager.
                container.getViewPager().getAdapter().notifyDataSetChanged();
                container.getTabIndicator().notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Throwable error) {
            }
        };
        if (popularity) {
            GameApi.getRankListPopConfig(listener);
        } else {
            GameApi.getRankListConfig(listener);
        }
    }

    @Override
    protected void initViews() {
        container.getViewPager().setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return configs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return configs.get(position).getRankName();
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                ListView list = new ListView(RankListActivity.this);
                // Each page starts as an empty ListView and gets its adapter when the request
                // returns; a page the pager destroys and rebuilds fetches its ranking again.
                loadRanking(configs.get(position), list);
                parent.addView(list);
                return list;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                // The page object is the ListView itself, which isViewFromObject relies on by
                // comparing identity.
                parent.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Bound after the adapter is set, as the indicator takes its tabs and titles from the
        // pager's adapter.
        container.getTabIndicator().setViewPager(container.getViewPager());
    }

    private void loadRanking(final RankListConfigRes config, final ListView list) {
        // The info endpoint follows the same popularity flag as the config endpoint, and the
        // config's rank type goes as the request argument.
        ApiEndpoint endpoint = popularity ? ApiEndpoint.RANK_LIST_POP_INFO : ApiEndpoint.RANK_LIST_INFO;
        ApiClient.subscribeRequest(endpoint, null, new ResponseCallback<RankListModel>(this) {
            @Override
            public Class<RankListModel> getModelClass() {
                return RankListModel.class;
            }

            @Override
            protected void onSuccess(RankListModel model) {
                ArrayList<RankListRes> ranking = new ArrayList<>();
                if (model != null && model.getRankList() != null) {
                    ranking.addAll(model.getRankList());
                }
                // Each response builds a fresh adapter; an empty ranking still gets one, so the
                // list shows no rows rather than older ones.
                list.setAdapter(new RankListAdapter(RankListActivity.this, ranking, config));
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{config.getRankType()});
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected String getPageName() {
        return "RankListActivity";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
