/*
 * Shows a paged guild ranking list with pull-to-refresh and scroll-to-load. Both gestures reach
 * requestGuilds through PullRefreshHelper, which posts to GUILD_RANKING_LIST asking for 15 guilds.
 * A refresh replaces guildList, while a load-more sends the last item's offset and appends the new
 * page. Because guildList is shared with the adapter, each change is followed by
 * notifyDataSetChanged, and onLoadComplete tells the helper whether another page may exist.
 */
package com.melrovo.kgamebox.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.GuildSummaryAdapter;
import com.melrovo.kgamebox.library.PullRefreshHelper;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildListNetRes;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.PullRefreshLayout;
import com.melrovo.kgamebox.widget.PullToRefreshListView;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuildRankFragment extends BaseTabFragment implements PullRefreshHelper.PullListener {

    private PullRefreshHelper<PullToRefreshListView> pullRefresher;
    /**
     * Handed to the adapter by reference, so it is cleared and appended in place, never
     * reassigned.
     */
    private ArrayList<GuildSummaryRes> guildList;
    private GuildSummaryAdapter guildAdapter;
    private EmptyDataViewHolder emptyView;

    /**
     * A pull refresh reloads the first page; a scroll load appends the next one.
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
        return R.layout.fragment_guild_rank_list;
    }

    // request 15 guilds per page
    private final int pageSize = 15;

    @Override
    protected void initViews() {
        PullToRefreshListView pullToRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
        pullRefresher = new PullRefreshHelper<>(pullToRefreshView);
        pullRefresher.setPullListener(this);
        // enable scroll to load feature
        pullToRefreshView.setScrollLoadEnabled(true);
        // disable pull to load feature
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setPullRefreshEnabled(true);
        // initialize guildList and adapter
        guildList = new ArrayList<>();
        guildAdapter = new GuildSummaryAdapter(activity, guildList);
        ListView listView = pullToRefreshView.getRefreshableView();
        listView.setAdapter(guildAdapter);
        // An empty BitmapDrawable with an 8dp height gives a blank gap between rows instead of a
        // drawn line.
        listView.setDivider(new BitmapDrawable());
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(ToastUtil.dpToPx(activity, 8.0F));
        // The second call overrides the first, so header dividers end up enabled.
        listView.setHeaderDividersEnabled(true);
        // initialize empty view
        emptyView = new EmptyDataViewHolder(rootView.findViewById(R.id.list_empty_frame));
        listView.setEmptyView(emptyView.getItemView());
        // The first page loads immediately, as a refresh.
        requestGuilds(true);
    }

    @Override
    protected void initToolbar() {
    }

    public void refreshGuilds(PullToRefreshListView listView) {
        requestGuilds(true);
    }

    public void loadMoreGuilds(PullToRefreshListView listView) {
        requestGuilds(false);
    }

    /**
     * Example: with 30 guilds loaded, a load-more sends loadMore=true, the offset of guild 30 and
     * count=15. A refresh sends loadMore=false and count=15 with no offset.
     */
    private void requestGuilds(final boolean refresh) {
        RequestParams params = new RequestParams();
        // params in request when refreshing or loading more are different
        if (refresh) {
            params.putBoolean("loadMore", false);
        } else {
            // On an empty list a load-more sends no offset, only loadMore=true and the count.
            if (!guildList.isEmpty())
                // set offset to the offset of the last item in guildList
                params.putLong("offset", guildList.get(guildList.size() - 1).getOffset());
            params.putBoolean("loadMore", true);
        }
        params.putInt("count", pageSize);
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_RANKING_LIST, params, new ResponseCallback<GuildListNetRes>(activity) {

            @Override
            public Class<GuildListNetRes> getModelClass() {
                return GuildListNetRes.class;
            }

            @Override
            protected void onSuccess(GuildListNetRes res) {
                if (res != null) {
                    // update guilds displayed in listview
                    List<GuildSummaryRes> guilds = res.getGuilds();
                    // clear the list if refresh
                    if (refresh)
                        guildList.clear();
                    // Example: a page of 15 guilds sets true, 9 guilds or a null list leaves it
                    // false, which stops scroll loading.
                    boolean canLoadMore = false;
                    if (guilds != null) {
                        // add guild items to guildsList
                        guildList.addAll(guilds);
                        // a full page means there may be more to load
                        if (guilds.size() >= pageSize) {
                            canLoadMore = true;
                        }
                    }
                    guildAdapter.notifyDataSetChanged();
                    pullRefresher.onLoadComplete(canLoadMore);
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
    protected String getPageName() {
        return getString(R.string.view_guild_ranking_fragment);
    }
}
