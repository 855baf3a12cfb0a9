/*
 * Shows the user's own guild as a list header above a server-chosen set of recommended guilds.
 * initViews and pull refresh each fire requestMyGuild and requestRecommendGuilds independently, so
 * either can finish first. The footer button re-requests only the recommended set, which replaces
 * guildList entirely. The header is added at most once, and it is removed when the own-guild
 * request returns nothing or fails, or when a guild relation change reports title number 0.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.GuildSummaryAdapter;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.library.PullRefreshHelper;
import com.melrovo.kgamebox.model.DBModel;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildListNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildSummaryNetRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.PersonHomeGuildFixedItem;
import com.melrovo.kgamebox.widget.PullRefreshLayout;
import com.melrovo.kgamebox.widget.PullToRefreshListView;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuildRecommendFragment extends BaseTabFragment implements DbChangeListener, PullRefreshHelper.PullListener {

    private PullRefreshHelper<PullToRefreshListView> pullRefresher;
    private ArrayList<GuildSummaryRes> guildList;
    private GuildSummaryAdapter guildAdapter;
    private EmptyDataViewHolder emptyView;
    /**
     * Inflated once and attached to or detached from the list as the own-guild result changes.
     */
    private View myGuildHeader;
    private PersonHomeGuildFixedItem myGuildItem;
    /**
     * Kept as a field so the network and database callbacks can add or remove the header.
     */
    private ListView listView;
    private Button changeButton;

    /**
     * A pull refresh fetches the own guild and a new recommended set; load more is disabled, and
     * loadMoreGuilds is empty.
     */
    @Override
    public void onRefresh(PullRefreshLayout view) {
        refreshGuilds((PullToRefreshListView) view);
    }

    @Override
    public void onLoadMore(PullRefreshLayout view) {
        loadMoreGuilds((PullToRefreshListView) view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guild_recommend_list;
    }

    @Override
    protected void initViews() {
        PullToRefreshListView pullToRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
        pullRefresher = new PullRefreshHelper<>(pullToRefreshView);
        pullRefresher.setPullListener(this);
        // disable scroll to load feature
        pullToRefreshView.setScrollLoadEnabled(false);
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setPullRefreshEnabled(true);
        // initialize guildList and adapter
        guildList = new ArrayList<>();
        guildAdapter = new GuildSummaryAdapter(activity, guildList);
        listView = pullToRefreshView.getRefreshableView();
        listView.setDivider(new BitmapDrawable());
        listView.setDividerHeight(ToastUtil.dpToPx(activity, 8.0F));
        listView.setHeaderDividersEnabled(false);
        // initialize empty view
        emptyView = new EmptyDataViewHolder(rootView.findViewById(R.id.list_empty_frame));
        listView.setEmptyView(emptyView.getItemView());
        // add a footer view to switch to another set of recommended guilds
        View footView = View.inflate(activity, R.layout.foot_view_recommend_guild, null);
        listView.addFooterView(footView);
        // initialize my guild header
        myGuildHeader = View.inflate(activity, R.layout.item_my_guild, null);
        myGuildItem = (PersonHomeGuildFixedItem) myGuildHeader.findViewById(R.id.my_guild);
        listView.setAdapter(guildAdapter);
        changeButton = (Button) footView.findViewById(R.id.change_another);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecommendGuilds();
            }
        });
        requestMyGuild();
        requestRecommendGuilds();
    }

    // request my guild and add it to header of listView
    private void requestMyGuild() {
        // On success the guild is saved to GuildCache and shown in the header; otherwise the
        // header is removed. Either way the adapter is notified so the list redraws.
        GameApi.getOwnGuild(new ResponseCallback<GuildSummaryNetRes>() {

            @Override
            public Class<GuildSummaryNetRes> getModelClass() {
                return GuildSummaryNetRes.class;
            }

            @Override
            protected void onSuccess(GuildSummaryNetRes res) {
                if (res != null && res.getGuild() != null) {
                    GuildSummaryRes myGuild = res.getGuild();
                    if (myGuild != null) {
                        // save guild to GuildCache
                        GuildCache.saveGuildSummary(myGuild);
                        // add guild header when the header is not added
                        if (listView.getHeaderViewsCount() < 1)
                            listView.addHeaderView(myGuildHeader);
                        // load guild info to guild header
                        myGuildItem.setData(myGuild);
                    } else {
                        listView.removeHeaderView(myGuildHeader);
                    }
                } else {
                    listView.removeHeaderView(myGuildHeader);
                }
                guildAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable e) {
                // if request my guild fails, remove my guild header
                listView.removeHeaderView(myGuildHeader);
                guildAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_guild_recommend_fragment);
    }

    public void refreshGuilds(PullToRefreshListView listView) {
        requestMyGuild();
        requestRecommendGuilds();
    }

    public void loadMoreGuilds(PullToRefreshListView listView) {
    }

    private void requestRecommendGuilds() {
        // Sent without parameters; each response replaces the whole list, so the footer button
        // swaps in a fresh set rather than paging.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_RECOMMEND_LIST, null, new ResponseCallback<GuildListNetRes>(activity) {

            @Override
            public Class<GuildListNetRes> getModelClass() {
                return GuildListNetRes.class;
            }

            @Override
            protected void onSuccess(GuildListNetRes res) {
                if (res != null) {
                    // update guilds displayed in listview
                    List<GuildSummaryRes> guilds = res.getGuilds();
                    // clear the list
                    guildList.clear();
                    if (guilds != null) {
                        // add guild items to guildsList
                        guildList.addAll(guilds);
                    }
                    guildAdapter.notifyDataSetChanged();
                    // Always passes true, since loading more stays disabled on this list anyway.
                    pullRefresher.onLoadComplete(true);
                }
                // Both callbacks set the empty view to state 1, including when the response is
                // null.
                emptyView.setState(1);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable e) {
                // finish pull refresh layout
                pullRefresher.onLoadComplete(true);
                emptyView.setState(1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh my guild after a successful result of request 101
        if (resultCode == Activity.RESULT_OK && requestCode == 101)
            requestMyGuild();
    }

    /**
     * Notifications are ignored; guild membership changes reach this fragment through
     * onDbModelChanged.
     */
    @Override
    public void onNotify(BaseNotify notify) {

    }

    @Override
    public void onDbModelChanged(DBModelChange change) {
        // A change without a model is ignored.
        DBModel data = change.getModel();
        if (data != null) {
            switch (data.getDBType()) {
                // The cast relies on type 9 models always being GuildRelationInfo; other types are
                // ignored.
                case 9:
                    // guild relation with title number 0: remove my guild header from listview
                    if (((GuildRelationInfo) data).getTitleNumber() == 0) {
                        listView.removeHeaderView(myGuildHeader);
                        guildAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
