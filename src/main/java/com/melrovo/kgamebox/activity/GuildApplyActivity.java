/*
 * Lists pending guild join applications with pull-to-refresh and scroll paging, and lets the user
 * pass, ignore, or open an applicant's profile. initData reads the conversation from the intent
 * and marks it read on the database thread. initViews wires the pull helper and starts the first
 * refresh, which flows into loadApplyList and fills applyUsers, the list the adapter was built
 * with. Row actions reach onItemAction, and server results remove rows through removeApplyUser,
 * which refreshes again once the list is empty. While the screen is resumed, notification 13 is
 * marked active and cleared.
 */
package com.melrovo.kgamebox.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.GuildApplyAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.library.PullRefreshHelper;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildApplyUserRes;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildApplyNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.PullRefreshLayout;
import com.melrovo.kgamebox.widget.PullToRefreshListView;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuildApplyActivity extends BaseActivity implements ItemActionListener {
    private PullToRefreshListView refreshList;
    private ListView listView;
    protected EmptyDataViewHolder emptyView;

    private List<GuildApplyUserRes> applyUsers;
    private GuildApplyAdapter applyAdapter;
    private PullRefreshHelper<PullToRefreshListView> pullLoader;
    /**
     * Used here only to mark its session as read.
     */
    private MConversation conversation;  // 当前所属会话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guild_apply);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.guildApplyTitle);
    }

    @Override
    protected void initData() {
        applyUsers = new ArrayList<>();
        applyAdapter = new GuildApplyAdapter(this, this, applyUsers);

        Bundle bundle = getIntent().getExtras();
        // Expects extras to carry a serialized MConversation under "juziConversation".
        conversation = (MConversation) bundle.getSerializable("juziConversation");
        // Runs the read-marking on the database thread instead of the UI thread. It reads the
        // conversation field after initData has set it.
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.initDefaultDbName().markConversationRead(conversation.getSessionId());
            }
        });
    }

    @Override
    protected void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.guild_apply_list);
        emptyView = new EmptyDataViewHolder(findViewById(R.id.list_empty_frame));
        listView = refreshList.getRefreshableView();
        listView.setEmptyView(emptyView.getItemView());
        // Pull-to-refresh is enabled and pull-to-load is disabled, while scroll loading is
        // enabled. Further pages are requested by scrolling to the bottom, not by pulling up.
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);

        pullLoader = new PullRefreshHelper<>(refreshList);
        pullLoader.setPullListener(new PullRefreshHelper.PullListener() {
            @Override
            public void onLoadMore(PullRefreshLayout refreshView) {
                loadMore((PullToRefreshListView) refreshView);

            }

            @Override
            public void onRefresh(PullRefreshLayout refreshView) {
                refresh((PullToRefreshListView) refreshView);
            }

            public void refresh(PullToRefreshListView listView) {
                loadApplyList(false);
            }

            public void loadMore(PullToRefreshListView listView) {
                loadApplyList(true);
            }
        });
        // Starts a refresh in code so the list is filled on open through the pull listener above.
        refreshList.doPullRefreshing(true, 500);

        listView.setAdapter(applyAdapter);
    }

    /**
     * Pages by cursor. For load-more, the offset is the applyTime of the last loaded row; a
     * refresh or an empty list sends 0. The flag is stored in pullLoader so the callback knows
     * whether to append or replace.
     */
    private void loadApplyList(boolean loadMore) {
        pullLoader.setLoadMore(loadMore);
        RequestParams params = new RequestParams();
        params.putBoolean("loadMore", loadMore);
        long offset = loadMore && !applyUsers.isEmpty() ? applyUsers.get(applyUsers.size() - 1).getApplyTime() : 0;
        params.putLong("offset", offset);
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_APPLY_LIST, params, new ResponseCallback<GuildApplyNetRes>(this) {
            @Override
            public Class<GuildApplyNetRes> getModelClass() {
                return GuildApplyNetRes.class;
            }

            @Override
            protected void onSuccess(GuildApplyNetRes data) {
                boolean hasMore = false;
                if (data != null && data.getList() != null) {
                    // Fifteen or more items counts as a full page. A page of 12, for example, sets
                    // hasMore to false and stops further scroll loading.
                    hasMore = data.getList().size() >= 15;
                    if (pullLoader.isLoadMore()) {
                        applyUsers.addAll(data.getList());
                    } else {
                        applyUsers.clear();
                        applyUsers.addAll(data.getList());
                    }
                }
                pullLoader.onLoadComplete(hasMore);
                emptyView.setState(1);
                applyAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable e) {
                // On error, hasMore is reported as true so paging stays available for a retry. The
                // rows already loaded are kept.
                pullLoader.onLoadComplete(true);
                emptyView.setState(1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks notification 13 active and clears it, which onStop undoes with
        // removeActiveNotification.
        NotificationUtil.getInstance().addActiveNotification(13);
        NotificationUtil.getInstance().clearNotification(13);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationUtil.getInstance().removeActiveNotification(13);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildApplyPage);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onItemAction(View view, int actionId, Bundle bundle) {

    }

    @Override
    public void onItemAction(final View view, int actionId, BaseModel model) {
        // A null model is ignored. Any non-null model must be a GuildApplyUserRes, or the cast
        // throws.
        final GuildApplyUserRes user = (GuildApplyUserRes) model;
        if (user != null) {
            switch (actionId) {
                case 8:
                    // Disables the tapped view until the reply arrives, preventing repeated pass
                    // requests.
                    view.setEnabled(false);
                    GameApi.passGuildApply(user.getGuildId(), user.getUserId(), new ResponseCallback<UniversalResponse>(this) {
                        @Override
                        public Class<UniversalResponse> getModelClass() {
                            return UniversalResponse.class;
                        }

                        @Override
                        protected void onSuccess(UniversalResponse data) {
                            view.setEnabled(true);
                            // isResult only decides whether the toast appears. The row is removed
                            // on every successful reply.
                            if (data.isResult()) {
                                ToastUtil.show("");
                            }
                            removeApplyUser(user);
                        }

                        @Override
                        protected void onError(ErrorResponse errorResponse, Throwable e) {
                            view.setEnabled(true);
                            // Error codes 41008, 41009 and 41010 also remove the row. Any other
                            // error keeps it so it can be tried again.
                            if (errorResponse != null
                                    && (errorResponse.getErrorCode() == 41008
                                    || errorResponse.getErrorCode() == 41009
                                    || errorResponse.getErrorCode() == 41010)) {
                                removeApplyUser(user);
                            }
                        }
                    });
                    break;
                case 7:
                    view.setEnabled(false);
                    // The dialog asks whether to confirm ignoring this guild application.
                    // Cancelling re-enables the view, while confirming sends the ignore request.
                    showTwoButtonDialog(0, "", "是否确认忽略该公会申请？",
                            "", "", new ConfirmDialogListener() {
                                @Override
                                public void onCancel(int requestCode) {
                                    view.setEnabled(true);
                                }

                                @Override
                                public void onConfirm(int requestCode) {
                                    GameApi.ignoreGuildApply(user.getGuildId(), user.getUserId(), new ResponseCallback<UniversalResponse>(GuildApplyActivity.this) {
                                        @Override
                                        public Class<UniversalResponse> getModelClass() {
                                            return UniversalResponse.class;
                                        }

                                        @Override
                                        protected void onSuccess(UniversalResponse data) {
                                            view.setEnabled(true);
                                            if (data.isResult()) {
                                                ToastUtil.show("");
                                            }
                                            removeApplyUser(user);
                                        }

                                        @Override
                                        protected void onError(ErrorResponse errorResponse, Throwable e) {
                                            // On error the view is re-enabled and the row stays in
                                            // the list.
                                            view.setEnabled(true);
                                        }
                                    });
                                }
                            });
                    break;
                // Opens the applicant's profile page without any request or dialog.
                case 12:
                    startActivity(PersonHomeActivity.intentForUserId(this, user.getUserId()));
                    break;
            }

        }
    }

    /**
     * Removes the row by list equality. When the last row goes, the empty view is set to state 0
     * and a refresh runs to pick up any newer applications.
     */
    private synchronized void removeApplyUser(GuildApplyUserRes user) {
        applyUsers.remove(user);
        applyAdapter.notifyDataSetChanged();
        if (applyUsers.isEmpty()) {
            emptyView.setState(0);
            refreshList.doPullRefreshing(true, 500);
        }
    }
}
