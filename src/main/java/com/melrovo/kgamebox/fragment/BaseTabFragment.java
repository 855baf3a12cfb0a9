/*
 * Base for tab pages: fragment instances are retained across configuration changes by default, and
 * item selection events are only logged.
 */
package com.melrovo.kgamebox.fragment;

import android.os.Bundle;

import com.melrovo.kgamebox.Logger;

public abstract class BaseTabFragment extends BaseToolbarFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRetain(savedInstanceState, true);
    }

    /**
     * Runs the parent creation itself, so a subclass that wants retain set to false calls this
     * from its onCreate instead of super.onCreate.
     */
    public void onCreateRetain(Bundle savedInstanceState, boolean retain) {
        super.onCreate(savedInstanceState);
        //允许fragment保留实例
        setRetainInstance(retain);
    }

    public void onItemSelected(int id) {
        //选中某个item
        Logger.log('i', tag, "current show item-->" + id);
    }

    public void onItemReselected(int id) {
        //重新选中某个item
        Logger.log('i', tag, "reselect item-->" + id);
    }
}
