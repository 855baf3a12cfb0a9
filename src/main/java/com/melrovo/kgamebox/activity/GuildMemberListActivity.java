/*
 * Lists the members of one guild, given by a guildId extra, and lets the current user act on them
 * according to their own guild title. initData registers for notifications, builds the shared
 * member list and adapter, and loads the user's cached relation to the guild. initViews then wires
 * the list and calls loadMembers. Tapping a member the user outranks opens a list dialog. From
 * there the user can view the member's profile, pick a new title from those their own title may
 * grant, or remove the member. Each change is confirmed first and reloads the list after the
 * server reports success. Member-change notifications also trigger a reload.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.GuildMemberListAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.model.GuildMemberRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.GuildTitleRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildMemberListRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GuildMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NotifyListener {

    /**
     * hasPermission handles PERMISSION_LEADER and PERMISSION_OFFICER with identical logic, and
     * PERMISSION_NONE always grants.
     */
    private static final int PERMISSION_NONE = 0;
    private static final int PERMISSION_LEADER = 1;
    private static final int PERMISSION_OFFICER = 2;

    private GuildMemberListAdapter memberAdapter;
    private long guildId;
    /**
     * The current user's relation to this guild, read once in initData. When it is null,
     * hasPermission returns false for every target, so every member is treated as common.
     */
    private GuildRelationInfo selfRelation;
    /**
     * The same list object is held by memberAdapter, so loadMembers refills it in place with clear
     * and addAll instead of replacing it.
     */
    private List<GuildMemberRes> members;
    private EmptyDataViewHolder emptyView;
    /**
     * Filled by getTitleOptions in step with the array it returns, so a dialog index selects the
     * matching GuildTitleRes.
     */
    private List<GuildTitleRes> titleList;

    /**
     * The extra key must match the one initData reads; a missing extra yields guildId 0.
     */
    public static Intent newIntent(Context context, long guildId) {
        Intent intent = new Intent(context, GuildMemberListActivity.class);
        intent.putExtra("guildId", guildId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_member_list);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.guildMemberListTitle);
    }

    @Override
    protected void initData() {
        // Registration is paired with removeListener in onDestroy.
        NotificationDispatcher.getInstance().addListener(this);
        guildId = getIntent().getLongExtra("guildId", 0);
        members = new ArrayList<>();
        memberAdapter = new GuildMemberListAdapter(this, members);
        // Read once here for permission checks, while getTitleOptions reloads the relation from
        // GuildCache on each call.
        selfRelation = GuildCache.loadGuildRelation(guildId);
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_guild_member_list);
        View headerView = View.inflate(this, R.layout.layout_guild_member_header, null);
        emptyView = new EmptyDataViewHolder(findViewById(R.id.list_empty_frame));
        listView.addHeaderView(headerView);
        listView.setAdapter(memberAdapter);
        listView.setEmptyView(emptyView.getItemView());
        listView.setOnItemClickListener(this);
        // This relies on initData having already created members, memberAdapter and guildId,
        // because the callback fills that list for that guild.
        loadMembers();
    }

    private void loadMembers() {
        // guildId goes in the argument array with null params, and the response's user list
        // replaces the current contents.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_MEMBER, null,
                new ResponseCallback<GuildMemberListRes>(this) {
                    @Override
                    public Class<GuildMemberListRes> getModelClass() {
                        return GuildMemberListRes.class;
                    }

                    @Override
                    protected void onSuccess(GuildMemberListRes response) {
                        if (response != null) {
                            members.clear();
                            members.addAll(response.getUser());
                            memberAdapter.notifyDataSetChanged();
                        }
                        // The empty view is set to state 1 on both success and error, so the list
                        // either shows rows or the empty frame.
                        emptyView.setState(1);
                    }

                    @Override
                    protected void onError(ErrorResponse error, Throwable e) {
                        emptyView.setState(1);
                    }
                }, new Object[]{guildId});
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildMemberList);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view added in initViews, so rows are shifted by one; position 3
        // maps to members.get(2).
        if (position != 0) {
            final GuildMemberRes member = members.get(position - 1);
            // Members the user does not outrank skip the dialog and open their profile directly.
            if (isCommonMember(member)) {
                startActivity(PersonHomeActivity.intentForUserId(this, member.getUserId()));
            } else {
                String[] options = getMemberOptions(member);
                if (options.length > 0) {
                    showListDialog(0, null, options, true, new ConfirmDialogListener() {
                        @Override
                        public void onItemSelected(int requestCode, int which) {
                            // The which values follow the guildMemberOptions array order: 0 opens
                            // the profile, 1 adjusts the title, 2 removes the member.
                            switch (which) {
                                case 0:
                                    startActivity(PersonHomeActivity.intentForUserId(GuildMemberListActivity.this, member.getUserId()));
                                    break;
                                case 1: {
                                    String targetTitles[] = getTitleOptions();
                                    // This is -1 when the member's current title is not among the
                                    // titles the user may assign.
                                    int titleIndex = indexOfTitle(member.getTitleName(), targetTitles);
                                    showSingleChoiceDialog(0, "调整成员职位", targetTitles, titleIndex, true, new ConfirmDialogListener() {
                                        @Override
                                        public void onItemSelected(int requestCode, int which) {
                                            // which indexes titleList because getTitleOptions
                                            // built titleList and targetTitles in the same loop
                                            // and order.
                                            final GuildTitleRes title = titleList.get(which);
                                            showTwoButtonDialog(0, null, String.format(Locale.getDefault(),
                                                    getString(R.string.titleChangeConfirm), member.getTitleName(), title.getTitle()), "", "", new ConfirmDialogListener() {
                                                @Override
                                                public void onConfirm(int requestCode) {
                                                    RequestParams params = new RequestParams();
                                                    params.putLong("userId", member.getUserId());
                                                    params.putInt("titleNumber", title.getTitleNumber());
                                                    ApiClient.subscribeRequest(ApiEndpoint.GUILD_TITLE_EDIT, params, 
                                                            new ResponseCallback<UniversalResponse>(GuildMemberListActivity.this) {
                                                                @Override
                                                                public Class<UniversalResponse> getModelClass() {
                                                                    return UniversalResponse.class;
                                                                }

                                                                @Override
                                                                protected void onSuccess(UniversalResponse response) {
                                                                    // The list is reloaded only when the server reports
                                                                    // a true result, and RESULT_OK tells the caller that
                                                                    // membership data changed.
                                                                    if (response != null && response.isResult()) {
                                                                        loadMembers();
                                                                        ToastUtil.showToast("");
                                                                        setResult(RESULT_OK);
                                                                    }
                                                                }

                                                                @Override
                                                                protected void onError(ErrorResponse error, Throwable e) {

                                                                }
                                                            }, new Object[]{guildId});
                                                }
                                            });
                                        }
                                    });
                                    break;
                                }
                                case 2: {
                                    showTwoButtonDialog(0, null, String.format(getString(R.string.guildMemberRemove), member.getUserName()), "", "", new ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm(int requestCode) {
                                            RequestParams params = new RequestParams();
                                            params.putLong("userId", member.getUserId());
                                            ApiClient.subscribeRequest(ApiEndpoint.GUILD_KICK, params, new ResponseCallback<UniversalResponse>(GuildMemberListActivity.this) {
                                                @Override
                                                public Class<UniversalResponse> getModelClass() {
                                                    return UniversalResponse.class;
                                                }

                                                @Override
                                                protected void onSuccess(UniversalResponse response) {
                                                    // Same success rule as the title change: only a true
                                                    // result reloads the list and marks the activity
                                                    // result OK.
                                                    if (response != null && response.isResult()) {
                                                        setResult(RESULT_OK);
                                                        ToastUtil.showToast("");
                                                        loadMembers();
                                                    }
                                                }

                                                @Override
                                                protected void onError(ErrorResponse error, Throwable e) {

                                                }
                                            }, new Object[]{guildId});
                                        }
                                    });

                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Linear search by exact string match. It returns the first matching index, or -1 when titles
     * is null or has no match.
     */
    private int indexOfTitle(String title, String[] titles) {
        if (titles != null) {
            for (int i = 0; i < titles.length; ++i) {
                if (title.equals(titles[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the cached title config and keeps only titles the user's own title may grant. For
     * example, with own title 2 and configured titles 1, 2 and 3, only title 3 survives. Returns
     * null when no config is cached, and then titleList is left unchanged.
     */
    private String[] getTitleOptions() {
        List<GuildTitleRes> titles = (List<GuildTitleRes>) CacheJsonHelper.getObject(PreferencesUtil.getRunConfigPreferences(), "guildTitleConfig");
        if (titles != null) {
            List<String> result = new ArrayList<>();
            titleList = new ArrayList<>();
            int ownTitle = GuildCache.loadGuildRelation(guildId).getTitleNumber();
            for (GuildTitleRes title : titles) {
                if (isTitleAssignable(ownTitle, title.getTitleNumber())) {
                    result.add(title.getTitle());
                    titleList.add(title);
                }
            }
            return result.toArray(new String[result.size()]);
        }
        return null;
    }

    private boolean isCommonMember(GuildMemberRes member) {
        // A member is common unless the user outranks them; both permission checks evaluate the
        // same title rule.
        return !hasPermission(PERMISSION_LEADER, member) && !hasPermission(PERMISSION_OFFICER, member);
    }

    /**
     * Starts from the full options array and, when the user lacks leader permission over the
     * target, removes entries 2 and 1 by value, leaving only entry 0.
     */
    private String[] getMemberOptions(GuildMemberRes member) {
        String[] memberOptions = getResources().getStringArray(R.array.guildMemberOptions);
        List<String> result = new ArrayList<>(Arrays.asList(memberOptions));
        if (!hasPermission(PERMISSION_LEADER, member)) {
            result.remove(memberOptions[2]);
            result.remove(memberOptions[1]);
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Title 1 outranks any target not titled 1. Title 2 outranks targets titled neither 1 nor 2.
     * For example, self 2 against target 3 is true, but self 2 against target 2 is false. Unknown
     * permission codes return false.
     */
    private boolean hasPermission(int permission, GuildMemberRes target) {
        switch (permission) {
            case PERMISSION_NONE: {
                return true;
            }
            case PERMISSION_LEADER:
            case PERMISSION_OFFICER: {
                if (selfRelation != null) {
                    if ((selfRelation.getTitleNumber() == 1 && target.getTitleNumber() != 1) ||
                            selfRelation.getTitleNumber() == 2 && ((target.getTitleNumber() != 1 && target.getTitleNumber() != 2))) {
                        return true;
                    }
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Same ranking rule as hasPermission: title 1 may grant any title except 1, title 2 any except
     * 1 and 2, and any other own title grants none.
     */
    private boolean isTitleAssignable(int ownTitle, int titleNumber) {
        switch (ownTitle) {
            case 1: {
                if (titleNumber == 1) {
                    return false;
                } else {
                    return true;
                }
            }
            case 2: {
                if (titleNumber == 1 || titleNumber == 2) {
                    return false;
                } else {
                    return true;
                }
            }
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onNotify(BaseNotify notification) {
        switch (notification.getNotifyType()) {
            case GUILD_MEMBER_CHANGE:
            case GUILD_MEMBER_TITLE_CHANGE:
                loadMembers();
                break;
        }
    }
}
