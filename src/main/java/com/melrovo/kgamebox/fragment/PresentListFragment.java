/*
 * Lists present configurations as a pager page. initViews sets position 4, loads the configs from
 * DatabaseManager2 (using an empty list if none come back) and calls refresh, and initData wraps
 * items in a PresentListAdapter.
 */
package com.melrovo.kgamebox.fragment;

import android.view.View;

import com.melrovo.kgamebox.adapter.PresentListAdapter;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.model.PresentConfig;

import java.util.ArrayList;

public class PresentListFragment extends PagerFragment<PresentConfig> {

    @Override
    public void initViews() {
        this.position = 4;
        DatabaseManager2.runInline(new Runnable() {
            @Override
            public void run() {
                items = DatabaseManager2.initDaos().getPresentConfigs();
                // A null query result becomes an empty list, so refresh works on a list rather
                // than null.
                if (items == null) items = new ArrayList<>();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        this.adapter = new PresentListAdapter(activity, items);
    }

    @Override
    public void bindViews(View fragmentView) {

    }
}
