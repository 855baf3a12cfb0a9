/*
 * Backs a list view of models with three lists: the caller's source list, a display copy that
 * every notifyDataSetChanged refills from it, and a filtered list produced by a Filter. getCount
 * and getModel read the filtered list while the mode is MODE_FILTERED and the display copy
 * otherwise. getView inflates one contact row layout and hands each model to bindItem. Subclasses
 * supply bindItem and the match rule that filtering applies.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.holder.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends BaseModel> extends BaseAdapter implements Filterable {

    /** 普通模式 */
    public static final int MODE_NORMAL = 0;
    /** 过滤模式 */
    public static final int MODE_FILTERED = 1;

    /**
     * 元数据
     * */
    private List<T> sourceList;
    /**
     * Copy of sourceList shown in normal mode; notifyDataSetChanged refills it from sourceList, so
     * edits made only here last until the next refresh.
     */
    protected List<T> displayList;
    /**
     * Result of the last filter run, set only by publishResults; it stays null until a filter
     * completes.
     */
    private List<T> filteredList;

    /**
     * Every published filter result switches this to MODE_FILTERED; only setFilterMode brings back
     * the full list.
     */
    private int filterMode = MODE_NORMAL;
    private Filter filter;
    private FilterListener filterListener;

    protected Context context = MApplication.mContext;
    protected BaseActivity activity;

    private LayoutInflater inflater;

    /**
     * sourceList is kept by reference, so rows the caller later adds to it appear after
     * notifyDataSetChanged; the inflater comes from the application context, not the activity.
     */
    BaseListAdapter(BaseActivity activity, List<T> sourceList) {
        this.activity = activity;
        this.sourceList = sourceList;
        displayList = new ArrayList<>();
        displayList.addAll(this.sourceList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged() {
        // Refills the display copy before the list view re-reads its count, so additions and
        // removals in the source are shown.
        if (displayList != null && sourceList != null) {
            displayList.clear();
            displayList.addAll(sourceList);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (displayList != null) {
            // In filtered mode the count is 0 until a filter result arrives, even when the display
            // copy holds rows.
            if (filterMode == MODE_FILTERED) {
                if (filteredList != null) {
                    count = filteredList.size();
                }
            }else {
                count = displayList.size();
            }
        }
        return count;
    }

    public T getModel(int position) {
        BaseModel model = null;
        if (displayList != null) {
            if (filterMode == MODE_FILTERED) {
                if (filteredList != null) {
                    // While filteredList is still null this returns null, and getView would pass
                    // that null to bindItem.
                    model = filteredList.get(position);
                }
            }else {
                model= displayList.get(position);
            }
        }
        return (T) model;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not its model, across
        // refreshes and filter changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ContactViewHolder holder;
        // A recycled row reuses the holder stored in its tag instead of inflating again; every row
        // uses the same contact layout, so every recycled view carries a ContactViewHolder.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_item_contact, null);
            holder = new ContactViewHolder(contentView);
            contentView.setTag(holder);
        }else {
            holder = (ContactViewHolder) contentView.getTag();
        }

        bindItem(getModel(position), holder, position);
        return contentView;
    }

    /**
     * 绑定
     * */
    protected abstract void bindItem(T item, ContactViewHolder holder, int position);

    /**
     * 重置模型
     * */
    public void clear() {
        // Only the display copy is emptied; the next notifyDataSetChanged refills it from
        // sourceList, and in filtered mode the shown rows stay as they are.
        if (displayList != null) {
            displayList.clear();
        }
    }


    /**
     * 释放: drops the host's filter listener and the shown rows when the host is destroyed
     * */
    public void release() {
        filterListener = null;
        clear();
    }

    public int getFilterMode() {
        return filterMode;
    }

    /**
     * Setting MODE_NORMAL shows the display copy again; the list redraws only after
     * notifyDataSetChanged.
     */
    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    /**
     * 过滤
     * */
    @Override
    public Filter getFilter() {
        // One Filter is created on first use and reused for every later query.
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * 过滤方法
     * 由子类给出不同的匹配规则
     * */
    protected abstract boolean matchesQuery(T model, CharSequence constraint);

    private class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Any CharSequence is taken (Android's Filter hands on a String, Robolectric's
            // ShadowFilter the Editable); a null constraint fails here. Upper-casing means
            // matchesQuery sees only upper-case queries.
            constraint = constraint.toString().toUpperCase();
            FilterResults filterResults = new FilterResults();
            ArrayList<T> tempList = new ArrayList<>();

            // Matches come from sourceList, not the shown rows, so each query starts from all
            // rows; shortening a query widens the result again.
            for (T originModel : sourceList) {

                if (matchesQuery(originModel, constraint)) {
                    tempList.add(originModel);
                }
            }

            ToastUtil.sortList(tempList);

            // The result is built in a new list on the filter thread; publishResults swaps it in
            // on the UI thread, so a list already shown by getCount/getModel is left untouched.
            filterResults.values = tempList;
            filterResults.count = tempList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredList = (List<T>) results.values;
            // Any published result, even an empty one, switches to filtered mode;
            // notifyDataSetChanged also refills the display copy before the listener is given the
            // match count.
            filterMode = MODE_FILTERED;
            notifyDataSetChanged();
            if (filterListener != null) {
                filterListener.onFilterResult(results.count);
            }
        }
    }

    /**
     *
     * 过滤回调
     * */
    public interface FilterListener {
        /**
         *
         * @param num 过滤出的结果数量
         * */
        void onFilterResult(int num);

    }
}
