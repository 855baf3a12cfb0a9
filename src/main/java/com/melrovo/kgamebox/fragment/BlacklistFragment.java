/*
 * Blacklist screen: it loads pages from the BLACK_LIST endpoint, keys each next page on the last
 * item loaded, and reloads from the first page whenever a BLACKLIST_CHANGED notification arrives.
 * It registers with NotificationDispatcher in onCreate and removes itself in onDestroy, so
 * notifications stop once the fragment is destroyed.
 */
package com.melrovo.kgamebox.fragment;

import android.os.Bundle;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BlacklistAdapter;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.model.BlacklistRes;
import com.melrovo.kgamebox.model.netresponse.BlacklistNetRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;

public class BlacklistFragment extends SearchListFragment<BlacklistRes>
        implements NotifyListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationDispatcher.getInstance()
                .removeListener(this);
    }

    @Override
    protected RequestParams buildRequest(boolean isLoadMore) {
        RequestParams param = new RequestParams();
        param.putBoolean("loadMore", isLoadMore);
        // Paging uses the blacklist time of the last loaded item as the offset; no offset is sent
        // while items is empty.
        if (isLoadMore && !items.isEmpty()) {
            param.putLong("offset", items.get(items.size() - 1)
                    .getBlackListTime());
        }
        return param;
    }

    @Override
    protected void initItems() {
        super.initItems();
        // Search stays off, so updateEmptyState does not reveal the search bar on this screen.
        setSearchAllowed(false);
        this.adapter = new BlacklistAdapter(activity, items);
    }

    @Override
    protected void initToolbar() {
        toolbar.setTitle(R.string.titleBlacklist);
    }

    @Override
    protected void initViews() {
        super.initViews();
        //允许下拉加载
        refreshList.setScrollLoadEnabled(true);
        // The first request is a fresh page, so buildRequest sends no offset.
        loader.setLoadMore(false);
        loadData(false);
    }

    @Override
    protected boolean parseResponse(String response) {
        BlacklistNetRes netBean = BlacklistNetRes.parse(response, BlacklistNetRes.class);
        // hasMore stays true when the reply cannot be parsed or has no list; otherwise an empty
        // page ends paging, e.g. 20 entries gives true and 0 gives false.
        boolean hasMore = true;
        if (netBean != null && netBean.getBlacklist() != null) {
            hasMore = netBean.getBlacklist().size() > 0;
            // A first-page load replaces the list, while a load-more appends to it.
            if (!loader.isLoadMore()) {
                items.clear();
            }
            items.addAll(netBean.getBlacklist());
        }
        // Runs even when parsing failed, redrawing whatever items already hold.
        adapter.notifyDataSetChanged();
        return hasMore;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewBlacklist);
    }

    @Override
    protected void onLoadError(ErrorResponse errorResponse, Throwable trace) {
    }

    @Override
    protected ApiEndpoint getRequestType() {
        return ApiEndpoint.BLACK_LIST;
    }

    @Override
    public void onNotify(BaseNotify notify) {
        switch (notify.getNotifyType()) {
            case BLACKLIST_CHANGED:
                // Resets the load-more flag so the reload clears the list and refills it from the
                // first page.
                loader.setLoadMore(false);
                loadData(false);
                break;
            default:
                break;
        }
    }
}
