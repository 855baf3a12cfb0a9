/*
 * Splits a list of models into ViewPager pages, each a GridView of up to pageSize items whose
 * adapter comes from the subclass. The page size is read from the gift grid column and row
 * resources at construction. Each page's grid adapter is kept by page position. A tap on a cell
 * calls the subclass's onItemSelected with that page's items, then notifies every kept adapter so
 * all pages redraw the selection.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.ConfigListener;
import com.melrovo.kgamebox.library.PresentSelectCallback;
import com.melrovo.kgamebox.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * used to build viewpager pages, each page is a grid view
 */
public abstract class PagedGridAdapter<T extends BaseModel> extends PagerAdapter {
    /**
     * page size of gift grid
     */
    protected static int pageSize;

    /**
     * pageSize and this tag are static, so each construction of any subclass overwrites them for
     * every instance.
     */
    protected static String logTag;

    protected Context context;

    protected List<T> items;

    /**
     * Holds grid adapters keyed by page position. destroyItem leaves entries in place, and a page
     * that is built again replaces its entry.
     */
    protected Map<Integer, BaseModelAdapter> gridAdapters;

    protected PresentSelectCallback selection;

    protected ConfigListener selectListener;

    public PagedGridAdapter(Context context, List<T> items) {
        logTag = this.getClass().getSimpleName();
        Resources resources = context.getResources();
        int horizon = resources.getInteger(R.integer.gift_horizontal_num);
        int vertical = resources.getInteger(R.integer.gift_vertical_num);
        // With 4 columns and 2 rows in the resources, for example, each page holds 8 items.
        pageSize = horizon * vertical;
        this.context = context;
        this.items = items;
        gridAdapters = new HashMap<>();
        selection = new PresentSelectCallback();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 17 items with pageSize 8 give 2 + 1 = 3 pages, 16 items give
        // exactly 2, and an empty list gives 0.
        return items.size() / pageSize + (items.size() % pageSize == 0 ? 0 : 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gift_select_grid, null);
        final GridView gridView = (GridView) view.findViewById(R.id.gift_select_grid);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final List<T> pageItems = getPageItems(position);
        BaseModelAdapter adapter = createGridAdapter(context, pageItems);
        if (gridAdapters.containsKey(position)) {
            gridAdapters.remove(position);
        }
        gridAdapters.put(position, adapter);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityStack.log('d', logTag, "position-->" + position);
                if (position >= pageItems.size() || position < 0) {
                    ActivityStack.log('e', logTag, "click position out of index");
                    return;
                }
                onItemSelected(position, pageItems);
                refreshAllPages();
            }
        });
        return view;
    }

    protected abstract BaseModelAdapter createGridAdapter(Context context, List<T> subItems);

    protected abstract void onItemSelected(int position, List<T> pageItems);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //after the user select an item, refresh all pages to show the selection
    protected void refreshAllPages() {
        for (Map.Entry<Integer, BaseModelAdapter> adapterEntry : gridAdapters.entrySet()) {
            adapterEntry.getValue().notifyDataSetChanged();
        }
    }

    protected List<T> getPageItems(int position) {
        // With pageSize 8 over 17 items, page 2 spans start 16 to end 24, which is clipped to 17
        // and leaves the last item alone. A start past the end yields an empty list.
        int start = position * pageSize;
        int end = start + pageSize;
        int sourceSize = items.size();
        if (0 == sourceSize || sourceSize < start) {
            return new ArrayList<>();
        }
        end = sourceSize < end ? sourceSize : end;
        List<T> pageItems = new ArrayList<>();
        // The sublist is copied so the page keeps its own list rather than a view into items,
        // which later changes to items could invalidate.
        pageItems.addAll(items.subList(start, end));
        return pageItems;
    }

    public ConfigListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(ConfigListener selectListener) {
        this.selectListener = selectListener;
    }
}
