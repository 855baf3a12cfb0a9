/*
 * Binds one gift config into a grid cell. A cell view is inflated once with a DecorationViewHolder
 * stored in its tag and reused after that. Each bind resets every view it touches: thumbnail,
 * limited-time badge, price, name, popularity, effect text and selection cover. This ensures a
 * recycled cell never shows values from the gift it held before. Whether a cell is selected comes
 * from the shared helper, and the cover image depends on the gift's type.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.library.PresentSelectCallback;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.holder.DecorationViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物适配器
 **/
public class PresentConfigAdapter extends BaseModelAdapter<PresentConfig> {

    public PresentConfigAdapter(Context context, List<PresentConfig> list, PresentSelectCallback callback) {
        super(context, list, callback);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresentConfig present = items.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_decoration_show, null);
            itemBinder = new DecorationViewHolder(convertView);
            // Price visibility is set only when the cell is created; later binds just replace its
            // text.
            itemBinder.getPrice().setVisibility(View.VISIBLE);
            convertView.setTag(itemBinder);
        } else {
            itemBinder = (DecorationViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(present.getPresentThumb(), itemBinder.getIcon(),
                ImageLoaderUtil.getWaitOptions());
        if (present.isLimitedTime()) {
            itemBinder.getLimitedBadge().setVisibility(View.VISIBLE);
        } else {
            itemBinder.getLimitedBadge().setVisibility(View.GONE);
        }
        itemBinder.getPrice().setText(present.getAmountDisplay());
        itemBinder.getNameView().setText(present.getPresentName());
        itemBinder.getPopularity().setText(present.getPopularityShow());
        if (!TextUtils.isEmpty(present.getEffectDisplay())) {
            itemBinder.getDescribe().setVisibility(View.VISIBLE);
            itemBinder.getDescribe().setText(present.getEffectDisplay());
        } else {
            // INVISIBLE rather than GONE keeps the description's space in the cell.
            itemBinder.getDescribe().setVisibility(View.INVISIBLE);
        }
        // Both branches set cover visibility, because a recycled cell may still show another
        // gift's selection.
        if (helper.isSelected(present)) {
            itemBinder.getCover().setVisibility(View.VISIBLE);
            // Only type 2 uses the reduced cover; every other type gets the normal one.
            switch (present.getPresentType()) {
                case 2:
                    // 降价礼物
                    itemBinder.getCover().setImageResource(R.drawable.gift_select_back_reduce);
                    break;
                default:
                    // 普通礼物
                    itemBinder.getCover().setImageResource(R.drawable.gift_select_back_normal);
                    break;
            }
        } else {
            itemBinder.getCover().setVisibility(View.GONE);
        }
        return convertView;
    }
}
