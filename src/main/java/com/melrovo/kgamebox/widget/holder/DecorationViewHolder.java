/*
 * Holds the child views of a decoration item row. All of them are resolved once in the
 * constructor, so every getter is a plain field read. Unlike the lazy lookups in
 * ContactViewHolder, an id missing from the layout here leaves its getter returning null for the
 * holder's whole life.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;

public class DecorationViewHolder extends BaseViewHolder {
    private ImageView icon;
    private TextView price;
    private ImageView limitedBadge;
    private TextView name;
    private TextView popularity;
    private TextView describe;
    private ImageView cover;

    public DecorationViewHolder(View view) {
        super(view);
        // The view passed in is the same object as itemView, so these lookups search only this
        // item's subtree.
        icon = (ImageView) view.findViewById(R.id.decoration_icon);
        price = (TextView) view.findViewById(R.id.decoration_price);
        limitedBadge = (ImageView) view.findViewById(R.id.decoration_is_limited);
        name = (TextView) view.findViewById(R.id.decoration_name);
        popularity = (TextView) view.findViewById(R.id.decoration_popularity);
        describe = (TextView) view.findViewById(R.id.decoration_describe);
        cover = (ImageView) view.findViewById(R.id.decoration_cover);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getPrice() {
        return price;
    }

    public ImageView getLimitedBadge() {
        return limitedBadge;
    }

    public TextView getNameView() {
        return name;
    }

    public TextView getPopularity() {
        return popularity;
    }

    public TextView getDescribe() {
        return describe;
    }

    public ImageView getCover() {
        return cover;
    }
}
