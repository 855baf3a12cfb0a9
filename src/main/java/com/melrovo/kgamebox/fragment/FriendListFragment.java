/*
 * Friend list screen. initViews first fills the list from friends stored in the local database and
 * then requests the FRIENDS endpoint; a parsed reply replaces the whole list, is sorted through
 * cacheItemsAsync, stores the reply's version in run preferences and saves the friends to the
 * database on the database thread. A static lock keeps the local fill and the network replace from
 * interleaving, and local rows are used only while the list is still empty. Friend and blacklist
 * notifications trigger a reload, and the toolbar title follows the adapter's item count.
 */
package com.melrovo.kgamebox.fragment;

import android.os.Bundle;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.UserListAdapter;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.FriendsListNetRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.BlacklistUserChanged;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends SearchListFragment<UserBasicInfoRes>
        implements NotifyListener {

    /**
     * Static, so one lock is shared by every instance of this fragment.
     */
    private static final Object lock = new Object();

    @Override
    protected void initToolbar() {
        toolbar.setTitle(R.string.titleFriendsList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadLocalFriends();
        loader.setLoadMore(false);
        loadData(false);
    }

    @Override
    protected void initItems() {
        super.initItems();
        this.adapter = new UserListAdapter(activity, items,
                new UserListAdapter.OnCountChangedListener() {
                    @Override
                    public void onCountChanged(int size) {
                        // getString needs an attached fragment, so counts reported after detaching
                        // leave the title alone; a count of 12, for example, is put into the
                        // titleFriendsListFormat pattern.
                        if (getActivity() != null) {
                            toolbar.setTitle(String.format(
                                    getString(R.string.titleFriendsListFormat), size));
                        }
                    }
                });
    }

    private void loadLocalFriends() {
        DatabaseManager2.runInline(new Runnable() {
            @Override
            public void run() {
                fillFromLocal();
            }
        });
    }

    private void fillFromLocal() {
        DatabaseManager2 pm = DatabaseManager2.initDefaultDbName();
        List<UserBasicInfoRes> entities = pm.getUserBasicInfosByRelationType(2);
        // A null result from the database is treated as no local friends.
        List<UserBasicInfoRes> localData = entities == null ?
                new ArrayList<UserBasicInfoRes>() : entities;
        //asynchronous thread for load data.
        synchronized (lock) {
            // Local rows are added only when items is still empty, so a network reply with friends
            // that arrived first is not overwritten.
            if (items != null && items.size() == 0) {
                //over the net data load
                items.addAll(localData);
                cacheItemsAsync();
            }
        }
    }

    @Override
    protected RequestParams buildRequest(boolean isLoadMore) {
        RequestParams param = new RequestParams();
        param.putInt("version", 0);
        return param;
    }

    @Override
    protected ApiEndpoint getRequestType() {
        return ApiEndpoint.FRIENDS;
    }

    @Override
    public boolean parseResponse(String reply) {
        // Never set to true, so the loader is always told no further page exists; the reply is
        // taken as the full list, since items is cleared rather than appended to.
        boolean hasMore = false;
        FriendsListNetRes netBean = FriendsListNetRes.parse(reply, FriendsListNetRes.class);
        if (netBean != null && netBean.getFriends() != null) {
            final List<UserBasicInfoRes> userList = netBean.getFriends();
            synchronized (lock) {
                items.clear();
                items.addAll(userList);
                cacheItemsAsync();
            }
            // When the adapter is in filter mode 1, the current search text is run again so the
            // filtered view is rebuilt from the new items.
            if (adapter.getFilterMode() == 1) {
                adapter.getFilter().filter(searchInput.getText().toString());
            }
            int friendListVersion = netBean.getVersion();
            PreferencesUtil.putInt(PreferencesUtil.getRunConfigPreferences(),
                    "friendListVersion", friendListVersion);
            // The save is posted through runOnDbThread with the reply's own list rather than
            // items, which the later sort reorders.
            DatabaseManager2.runOnDbThread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager2 pm = DatabaseManager2.initDefaultDbName();
                    pm.saveFriends(userList);
                }
            });
        }
        return hasMore;
    }

    @Override
    public void onLoadError(ErrorResponse errorResponse, Throwable trace) {

    }

    @Override
    public void onDestroy() {
        // The adapter is released and the listener removed before the parent teardown runs.
        adapter.release();
        NotificationDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        // Uses the application context, so the page name is available even while the fragment is
        // detached.
        return MApplication.mContext.getString(R.string.viewContactList);
    }

    @Override
    public void onNotify(BaseNotify notify) {
        switch (notify.getNotifyType()) {
            case FRIEND_USER_CHANGED:
                loader.setLoadMore(false);
                loadData(false);
                break;
            case BLACKLIST_CHANGED:
                BlacklistUserChanged change = (BlacklistUserChanged) notify.transform();
                // Only a blacklist change of type 2 reloads the list; other change types leave it
                // as is.
                if (change.getChangeType() == 2) {
                    loader.setLoadMore(false);
                    loadData(false);
                }
                break;
            default:
                break;
        }
    }
}
