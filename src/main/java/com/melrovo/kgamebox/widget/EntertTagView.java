/*
 * Shows one entertainment tag as an icon with a selection marker, both inflated from a layout.
 * setTagId first searches a config list read from ObjectCache and requests the config over the
 * network only when no cached match is found. In either case, setTagConfig picks the icon URL from
 * useType, and for type 2 also from roomTheme, then loads it with ImageLoader. The icon is chosen
 * only when a config is applied, so setUseType and setRoomTheme must be called before setTagId or
 * setTagConfig to have any effect.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.model.EntertainmentTagConfig;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.util.ObjectCache;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.util.TextUtil;

import java.util.List;

/**
 * 标签控件
 */
public class EntertTagView extends RelativeLayout {

    private ImageView tagIcon;
    private ImageView selectedIcon;
    private int tagId;
    private int useType;  //标签使用类型
    private int roomTheme;  //房间主题色

    public EntertTagView(Context context, int useType, boolean needPadding) {
        this(context, null, useType, needPadding);
    }

    public EntertTagView(Context context, AttributeSet attrs) {
        // Views inflated from XML get use type 0 and no extra padding.
        this(context, attrs, 0, false);
    }

    public EntertTagView(Context context, AttributeSet attrs, int useType, boolean needPadding) {
        super(context, attrs);
        init(context, attrs, useType, needPadding);
    }

    private void init(Context context, AttributeSet attrs, int useType, boolean needPadding) {


        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        View rootView = View.inflate(context, R.layout.entertainment_tag_view, this);
        tagIcon = rootView.findViewById(R.id.img_tag_src);
        selectedIcon = rootView.findViewById(R.id.img_tag_selected);

        if (needPadding) {
            // Adds 5 dp of padding on every side of the inner root_view, not on this view itself.
            View rootView2 = findViewById(R.id.root_view);
            rootView2.setPadding(DensityUtils.dpToPx(5.0F),
                    DensityUtils.dpToPx(5.0F),
                    DensityUtils.dpToPx(5.0F),
                    DensityUtils.dpToPx(5.0F));
        }

        this.useType = useType;
    }


    /**
     * 设置标签的id,并加载对应的标签配置
     */
    public void setTagId(final int tagId) {
        // The id is stored before the lookup so that a late network reply can be checked against
        // it.
        this.tagId = tagId;

        List<EntertainmentTagConfig> configs = (List<EntertainmentTagConfig>) ObjectCache.
                read(AppContextHolder.getContext(), "entertainmentTagConfig");

        if (configs != null) {
            for (EntertainmentTagConfig config : configs) {
                // The first cached config with a matching id wins, and null entries are skipped.
                if (config != null && config.getTagId() == tagId) {
                    setTagConfig(config);
                    return;
                }
            }
        }

        // This is reached when the cache is missing or has no match. A failed request leaves the
        // icon as it is.
        QualifyingRequests.getEntertainmentTag(tagId, new DataCallback<ResultRes<EntertainmentTagConfig>>() {
            @Override
            public void onSuccess(ResultRes<EntertainmentTagConfig> resultRes) {
                // A reply is applied only if this view still holds the tag id it requested, so a
                // view that has since been given another tag is not overwritten.
                if (resultRes.getResult() != null && EntertTagView.this.tagId == tagId) {
                    setTagConfig(resultRes.getResult());
                }
            }

            @Override
            public void onError(ErrorModel errorModel, Throwable error) {

            }
        });
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setRoomTheme(int theme) {
        this.roomTheme = theme;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagConfig(EntertainmentTagConfig config) {
        if (config == null) return;

        // The id is taken from the config, so calling setTagConfig directly also updates what
        // getTagId returns.
        this.tagId = config.getTagId();

        String iconUrl = null;
        //根据使用场景选择图标
        switch (useType) {
            case 0:
                iconUrl = config.getTagIconTwo();
                break;
            case 1:
                iconUrl = config.getTagIconOne();
                break;
            case 2:
                if (roomTheme == 2) {
                    iconUrl = config.getTagIconFour();
                } else {
                    iconUrl = config.getTagIconThree();
                }
                break;
        }

        // With a null or empty URL nothing is loaded, and the view keeps whatever image it already
        // shows.
        if (!TextUtil.isEmpty(iconUrl)) {
            ImageLoader.getInstance().load(iconUrl, tagIcon, R.drawable.entert_tag_default);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // selectedIcon stays null until init has run, hence the check.
        if (selectedIcon != null) {
            selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public void setImageResource(@DrawableRes int resourceId) {
        // This sets the icon directly from a drawable resource and bypasses any tag config.
        if (tagIcon != null) {
            tagIcon.setImageResource(resourceId);
        }
    }
}
