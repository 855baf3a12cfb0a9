/*
 * Generic base adapter that holds a list of BaseModel items together with a context, an inflater,
 * a callback and a DecorationViewHolder field for subclasses. It supplies the count, item lookup
 * and ids, and leaves getView to subclasses.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.melrovo.kgamebox.library.PresentSelectCallback;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.widget.holder.DecorationViewHolder;

import java.util.List;

public abstract class BaseModelAdapter<T extends BaseModel> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;
    protected DecorationViewHolder itemBinder;
    protected PresentSelectCallback helper;

    public BaseModelAdapter(Context context, List<T> items, PresentSelectCallback helper) {
        this.context = context;
        this.items = items;
        this.helper = helper;
        // The inflater is built once from the given context, so subclasses need not fetch it for
        // each row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items move.
        return position;
    }
}
