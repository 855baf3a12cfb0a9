/*
 * Shows one guild's home page: header with icon, blurred background, name, level, id, intro,
 * welfare and creation time, plus a preview grid of members. The guild arrives as an id, a basic
 * info object or a full detail, and onCreate reduces all three to guildId and, where possible, an
 * initial guildDetail that is drawn at once. initViews then asks the server for the detail and the
 * member preview, and each reply redraws its part. The cached GuildRelationInfo decides whether
 * the edit menu and the chat room entry show or the join bar does. Notifications, database changes
 * and results from the member list and settings screens trigger reloads or close the page.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.GuildMemberGridAdapter;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.callback.SizeChangeListener;
import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.library.BlacklistManager;
import com.melrovo.kgamebox.library.BlurHelper;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.library.GuildLevelUtil;
import com.melrovo.kgamebox.model.DBModel;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildDetailInfoRes;
import com.melrovo.kgamebox.model.GuildMemberRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildMemberListRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.ColorUtil;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.DateFormatter;
import com.melrovo.kgamebox.widget.GridViewWithClick;
import com.melrovo.kgamebox.widget.PullToZoomScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuildHomeActivity extends BaseActivity implements DbChangeListener {

    /**
     * Number of members asked for in the preview grid.
     */
    private static final int MEMBER_PREVIEW_COUNT = 5;

    /**
     * Request codes; onActivityResult reloads members or guild detail only when the started screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_MEMBER_LIST = 0;

    private static final int REQUEST_EDIT_GUILD = 1;

    /**
     * Appended to the configured baseUrl and formatted with guildId; e.g. guildId 42 ends in
     * guild.html?guildId=42.
     */
    private static final String GUILD_URL_FORMAT = "app/guild.html?guildId=%d";

    /**
     * Stays 0 when the intent carried none of the three extras.
     */
    private long guildId;

    /**
     * May come from the intent and is replaced by the server copy in loadGuildDetail; null until
     * one of those provides it.
     */
    private GuildDetailInfoRes guildDetail;

    private View contentView;

    private View headerView;

    /**
     * Scroll distance over which the toolbar fades from clear to opaque.
     */
    private int headerHeight;

    private View joinLayout, chatRoomLayout;

    private View zoomView;

    private ImageView backgroundView, iconView, levelView;

    private TextView nameView;

    private TextView idView, welfareView, introView, memberCountView, createTimeView;

    private GuildMemberGridAdapter memberAdapter;

    /**
     * Backing list for memberAdapter, cleared and refilled by loadMembers.
     */
    private List<GuildMemberRes> members;

    /**
     * Relation record cached for guildId; null or a zero title number hides the edit menu and
     * shows the join bar.
     */
    private GuildRelationInfo relationInfo;

    /**
     * Opens the page by id only; name, icon and detail appear once loadGuildDetail returns.
     */
    public static Intent newIntent(Context context, long guildId) {
        Intent intent = new Intent(context, GuildHomeActivity.class);
        intent.putExtra("guildId", guildId);
        return intent;
    }

    public static Intent newIntent(Context context, GuildDetailInfoRes guildDetail) {
        Intent intent = new Intent(context, GuildHomeActivity.class);
        intent.putExtra("guildDetailInfo", guildDetail);
        return intent;
    }

    /**
     * onCreate wraps this basic info into a new GuildDetailInfoRes so the header can be drawn
     * before the server replies.
     */
    public static Intent newIntent(Context context,GuildBasicInfoRes basicInfoRes){
        Intent intent = new Intent(context, GuildHomeActivity.class);
        intent.putExtra("guildBasicInfo",basicInfoRes);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The four layouts are inflated without a parent here and handed to the
        // PullToZoomScrollView in initViews.
        contentView = inflater.inflate(R.layout.layout_guild_home, null);
        View view = inflater.inflate(R.layout.activity_guild_home, null);
        headerView = inflater.inflate(R.layout.header_view_guild_home, null);
        zoomView = inflater.inflate(R.layout.zoom_view_guild_home, null);

        setContentView(view);

        headerHeight = getResources().getDimensionPixelOffset(R.dimen.guildHomeHeaderHeight);

        // guildId is taken from the detail extra first, then from basic info, then from the raw id
        // extra.
        guildDetail = (GuildDetailInfoRes) getIntent().getSerializableExtra("guildDetailInfo");
        if (guildDetail == null) {
            GuildBasicInfoRes basicInfoRes = (GuildBasicInfoRes) getIntent().getSerializableExtra("guildBasicInfo");
            if (basicInfoRes != null){
                guildDetail = new GuildDetailInfoRes();
                guildDetail.setGuildBasicInfo(basicInfoRes);
                guildId = basicInfoRes.getGuildId();
            }else {
                guildId = getIntent().getLongExtra("guildId", 0);
            }
        } else {
            guildId = guildDetail.getGuildBasicInfo().getGuildId();
        }

        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        // Starts clear; the scroll listener set in initViews raises its opacity.
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 初始化菜单
     * 有无编辑权限取决于有无称号
     */
    private void refreshMenu() {
        // Cleared first so repeated calls after relation changes don't add the menu items twice.
        toolbar.getMenu().clear();
        if (hasTitle()){
            toolbar.inflateMenu(R.menu.menu_guild_home);
        }
    }

    private boolean hasTitle() {
        return relationInfo != null && relationInfo.getTitleNumber() != 0;
    }

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy; memberAdapter and relationInfo built here are
        // used by initViews, so this must run before it.
        NotificationDispatcher.getInstance().addListener((NotifyListener) this);
        members = new ArrayList<>();
        memberAdapter = new GuildMemberGridAdapter(this, members);
        relationInfo = GuildCache.loadGuildRelation(guildId);
        refreshMenu();
    }

    @Override
    protected void onDestroy() {
        NotificationDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        PullToZoomScrollView pullToZoomScrollView = (PullToZoomScrollView) findViewById(R.id.pull_to_zoom_scroll_view);
        pullToZoomScrollView.setZoomView(zoomView);
        pullToZoomScrollView.setHeaderView(headerView);
        pullToZoomScrollView.setScrollContentView(contentView);
        pullToZoomScrollView.setHeaderSize(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.guildHomeHeaderHeight));

        backgroundView = (ImageView) findViewById(R.id.iv_guild_home_bkg);
        iconView = (ImageView) findViewById(R.id.iv_guild_icon);
        nameView = (TextView) findViewById(R.id.tv_guild_name);
        levelView = (ImageView) findViewById(R.id.iv_guild_lv);
        introView = (TextView) findViewById(R.id.tv_guild_introduce);
        View memberView = findViewById(R.id.layout_guild_home_member);
        GridViewWithClick memberGridView = (GridViewWithClick) findViewById(R.id.gv_guild_home_member);
        idView = (TextView) findViewById(R.id.tv_guild_home_id);
        welfareView = (TextView) findViewById(R.id.tv_guild_home_welfare);
        memberCountView = (TextView) findViewById(R.id.tv_guild_home_member_count);
        createTimeView = (TextView) findViewById(R.id.tv_guild_home_create_time);
        joinLayout = findViewById(R.id.layout_guild_join);
        chatRoomLayout = findViewById(R.id.layout_guild_chat_room);

        memberGridView.setAdapter(memberAdapter);

        // The grid items, the grid's empty area and the whole member section all open the full
        // member list with the same request code.
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(GuildMemberListActivity.newIntent(GuildHomeActivity.this, guildId), REQUEST_MEMBER_LIST);
            }
        });

        memberGridView.setOnTouchBlankPositionListener(new GridViewWithClick.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition() {
                startActivityForResult(GuildMemberListActivity.newIntent(GuildHomeActivity.this, guildId), REQUEST_MEMBER_LIST);
                return true;
            }
        });

        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(GuildMemberListActivity.newIntent(GuildHomeActivity.this, guildId), REQUEST_MEMBER_LIST);
            }
        });

        levelView.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        chatRoomLayout.setOnClickListener(this);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ColorUtil.getAlphaColor(0));
            pullToZoomScrollView.setScrollListener(new SizeChangeListener() {

                private int alpha;

                @Override
                public void onSizeChanged(int x, int y) {
                    // Maps scroll offset y to 0..255 over headerHeight: with headerHeight 600, y 0
                    // gives 0, y 300 gives 255 - 76500/600 = 128, and y 900 gives 382, clamped
                    // below to 255.
                    alpha = 255 - (headerHeight - y) * 255 / headerHeight;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    // The title shows only past alpha 200, about four fifths of the header; the
                    // check runs before the upper clamp, which does not change its outcome.
                    if (alpha > 200) {
                        if (guildDetail != null) {
                            toolbar.setTitle(guildDetail.getGuildBasicInfo().getGuildName());
                        } else {
                            toolbar.setTitle("");
                        }
                    } else {
                        toolbar.setTitle("");
                    }
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    toolbar.setBackgroundColor(ColorUtil.getAlphaColor(alpha));
                }
            });
        }

        // Detail from the intent is drawn at once; loadGuildDetail then redraws it from the server
        // copy.
        if(guildDetail != null){
            bindGuildInfo();
        }
        loadGuildDetail();
        loadMembers();
        updateJoinVisibility();
    }

    private void updateJoinVisibility() {
        // Same test as hasTitle, inverted: without a title the join bar shows, with one the chat
        // room entry does.
        if (relationInfo == null || relationInfo.getTitleNumber() == 0){
            joinLayout.setVisibility(View.VISIBLE);
            chatRoomLayout.setVisibility(View.GONE);
        }else {
            joinLayout.setVisibility(View.GONE);
            chatRoomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadMembers() {
        RequestParams params = new RequestParams();
        // guildId is passed in the trailing argument array of subscribeRequest, not as a
        // parameter.
        params.putInt("count", MEMBER_PREVIEW_COUNT);
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_MEMBER, params, new ResponseCallback<GuildMemberListRes>(this) {
            @Override
            public Class<GuildMemberListRes> getModelClass() {
                return GuildMemberListRes.class;
            }

            @Override
            protected void onSuccess(GuildMemberListRes guildMemberListRes) {
                if (guildMemberListRes != null) {
                    memberCountView.setVisibility(View.VISIBLE);
                    memberCountView.setText(String.format(getString(R.string.guildMembersCount), guildMemberListRes.getCurrentUserCount(), guildMemberListRes.getMaxUserCount()));
                    // The list is cleared and refilled rather than reassigned, then the adapter is
                    // notified; the count text shows current and maximum members.
                    members.clear();
                    members.addAll(guildMemberListRes.getUser());
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(ErrorResponse response, Throwable throwable) {

            }
        }, new Object[]{guildId});
    }

    private void loadGuildDetail() {
        GameApi.getGuildInfo(guildId, new ResponseCallback<GuildDetailInfoNetRes>(this) {
            @Override
            public Class<GuildDetailInfoNetRes> getModelClass() {
                return GuildDetailInfoNetRes.class;
            }

            @Override
            protected void onSuccess(GuildDetailInfoNetRes guildDetailInfoNetRes) {
                if (guildDetailInfoNetRes != null) {
                    // Replaces any detail from the intent, so the toolbar title and chat room
                    // entry use the server copy from now on.
                    guildDetail = guildDetailInfoNetRes.getGuild();
                    bindGuildInfo();
                }
            }

            // Failures in both loaders are ignored; whatever was drawn before stays.
            @Override
            protected void onError(ErrorResponse response, Throwable throwable) {

            }
        });
    }

    private void bindGuildInfo() {
        if (guildDetail != null) {
            String icon = guildDetail.getGuildBasicInfo().getGuildIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, iconView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // Background is a blurred copy of the loaded icon with radius 10f; any
                            // failure is printed and the background left as it was.
                            backgroundView.setImageBitmap(BlurHelper.getInstance(GuildHomeActivity.this).blur(loadedImage, 10f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            nameView.setText(guildDetail.getGuildBasicInfo().getGuildName());
            levelView.setImageResource(GuildLevelUtil.getLevelIcon(guildDetail.getGuildBasicInfo().getGuildLevel()));
            idView.setText(String.valueOf(guildDetail.getGuildBasicInfo().getGuildNum()));
            // A null description or welfare and a zero creation time leave those views as the
            // layout set them.
            if (guildDetail.getDescription() != null) {
                introView.setText(guildDetail.getDescription());
            }
            if (guildDetail.getCreatedOn() != 0) {
                createTimeView.setText(DateFormatter.format(new Date(guildDetail.getCreatedOn())));
            }
            if (guildDetail.getWelfare() != null) {
                welfareView.setText(guildDetail.getWelfare());
            }
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildHomeActivity);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_guild_home_edit:
                // Only reachable when refreshMenu inflated the menu, that is when the relation has
                // a title.
                startActivityForResult(GuildSettingsActivity.newIntent(this, guildId), REQUEST_EDIT_GUILD);
                break;
            default:
                return super.onMenuItemClick(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_guild_join:
                // The join request is made through BlacklistManager with guildId alone.
                BlacklistManager.getInstance(this).applyJoin(guildId);
                break;
            case R.id.layout_guild_chat_room:
                // Opened by the guild's id alone, its info is known only once the detail has arrived.
                if (guildDetail != null) {
                    startActivity(ChatGroupActivity.intentForGuild(this, guildDetail.getGuildBasicInfo()));
                }
                break;
            case R.id.iv_guild_lv:
                // Opens the guild web page built from baseUrl and GUILD_URL_FORMAT.
                startActivity(WebExternalLinkActivity.createIntent(this, String.format(ConfigManager.getInstance().getString("baseUrl") + GUILD_URL_FORMAT, guildId)));
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNotify(BaseNotify notify) {
        // Member and title changes both reload the preview grid; a dissolve closes the page.
        switch (notify.getNotifyType()) {
            case GUILD_MEMBER_CHANGE:
                loadMembers();
                break;
            case GUILD_DISSOLVE:
                finish();
                break;
            case GUILD_MEMBER_TITLE_CHANGE:
                loadMembers();
                break;
        }
    }

    @Override
    public void onDbModelChanged(DBModelChange dbModelChange) {
        DBModel model = dbModelChange.getModel();
        if (model != null) {
            switch (model.getDBType()) {
                // guild relation records
                case 9:
                    // Only records for this guild matter; a delete closes the page, and any other
                    // change reloads the relation, the menu and the join bar.
                    if (((GuildRelationInfo) model).getGuildId() == guildId) {
                        if (dbModelChange.getStatus() == DbOperation.DELETE) {
                            finish();
                        } else {
                            relationInfo = GuildCache.loadGuildRelation(guildId);
                            refreshMenu();
                            updateJoinVisibility();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The member screen may have changed the roster and the settings screen the
                // guild's info, so each reloads only its own part.
                case REQUEST_MEMBER_LIST:
                    loadMembers();
                    break;
                case REQUEST_EDIT_GUILD:
                    loadGuildDetail();
                    break;
            }
        }
    }
}
