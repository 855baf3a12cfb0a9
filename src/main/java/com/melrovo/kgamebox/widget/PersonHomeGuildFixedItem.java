/*
 * Shows one guild as a clickable row: the constructor inflates the row layout into this
 * LinearLayout and caches its child views, and either setData overload fills the title, level
 * icon, icon image and second text line from a response object. Each overload stores the guild's
 * basic info in currentGuild, which the click listener passes to GuildHomeActivity.newIntent, so
 * setData has to run before a click to open a specific guild.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.GuildHomeActivity;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.image.ImageOptions;
import com.melrovo.kgamebox.library.GuildLevelUtil;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.model.GuildUserGuildRes;

/**
 * 个人主页中固定显示的战队项目，点击进入战队主页
 */

public class PersonHomeGuildFixedItem extends LinearLayout {
    public PersonHomeGuildFixedItem(Context context) {
        super(context);
        // Both constructors end in initView, so every instance has its child views bound; the
        // one-argument form passes null attributes.
        initView(context, null);
    }

    public PersonHomeGuildFixedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private Context context;
    private View rootView;

    private ViewGroup itemArea;//项目区域布局
    private TextView titleView;//项目列表中标题
    private TextView peopleNumView;//项目列表中人数
    private ImageView levelView;//项目列表中等级图标
    private ImageView iconView;//项目的图标布局

    private GuildBasicInfoRes currentGuild;//当前战队的数据


    private void initView(final Context context, AttributeSet attrs) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView is the whole item
        // and the click listener below covers the entire row.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_person_home_guild_info, this, true);

        titleView = (TextView) rootView.findViewById(R.id.tv_item_chat_group_title);
        peopleNumView = (TextView) rootView.findViewById(R.id.tv_item_chat_group_fixed_num);
        levelView = (ImageView) rootView.findViewById(R.id.tv_item_chat_group_fixed_lv);
        iconView = (ImageView) rootView.findViewById(R.id.img_item_chat_group_title);
        itemArea = (ViewGroup) rootView.findViewById(R.id.item_chat_group_area);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentGuild is read at click time, not when the listener is built, so the click
                // opens whichever guild setData stored last; before any setData it is null.
                context.startActivity(GuildHomeActivity.newIntent(context, currentGuild));
            }
        });
    }

    /**
     * These getters hand out the cached child views so callers can restyle them;
     * getCurrentChatGroup returns the guild info stored by the last setData that got past its null
     * check.
     */
    public ViewGroup getVgItem() {
        return itemArea;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public TextView getTvPeopleNum() {
        return peopleNumView;
    }

    public ImageView getImgLevel() {
        return levelView;
    }

    public ImageView getImgIcon() {
        return iconView;
    }

    public GuildBasicInfoRes getCurrentChatGroup() {
        return currentGuild;
    }


    /**
     * 设置需要显示的数据
     */
    public void setData(GuildSummaryRes data) {
        // A null response, or one without basic info, leaves the row and currentGuild unchanged.
        if (data == null || data.getGuildBasicInfo() == null) return;
        currentGuild = data.getGuildBasicInfo();
        titleView.setText(data.getGuildBasicInfo().getGuildName());
        levelView.setImageResource(GuildLevelUtil.getLevelIcon(data.getGuildBasicInfo().getGuildLevel()));
        // The itemGuildFixedNum format string receives the current member count first and the
        // maximum count second.
        peopleNumView.setText(String.format(context.getString(R.string.itemGuildFixedNum), data.getCurrentUserCount(), data.getMaxUserCount()));
        ImageLoader.getInstance().display(data.getGuildBasicInfo().getGuildIcon(), iconView, ImageOptions.create(0));
    }

    /**
     * 设置需要显示的数据
     */
    public void setData(GuildUserGuildRes data) {
        if (data == null || data.getGuildBasicInfo() == null) return;
        currentGuild = data.getGuildBasicInfo();
        titleView.setText(data.getGuildBasicInfo().getGuildName());
        levelView.setImageResource(GuildLevelUtil.getLevelIcon(data.getGuildBasicInfo().getGuildLevel()));
        // This overload puts the user's guild title text in the same view that the other overload
        // uses for member counts.
        peopleNumView.setText(data.getGuildTitle().getTitle());
        ImageLoader.getInstance().display(data.getGuildBasicInfo().getGuildIcon(), iconView, ImageOptions.create(0));
    }

}
