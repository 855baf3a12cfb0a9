/*
 * Base for screens with an optional toolbar. onAttach caches the host BaseActivity, a log tag and
 * the argument bundle; onCreate restores that bundle from saved state when it is missing;
 * onCreateView inflates getLayoutId once, wires the toolbar, calls initToolbar then initViews, and
 * hands back the same view on later calls. Page starts and ends go to MobclickAgent under
 * getPageName from onResume and onPause, so getPageName must work whenever the fragment is shown.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melrovo.kgamebox.Logger;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.library.Helper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseToolbarFragment extends Fragment
        implements Toolbar.OnMenuItemClickListener, MessageHandler {

    protected String tag;
    protected BaseActivity activity;
    protected BaseToolbarFragment self;
    protected boolean viewCreated;
    protected Toolbar toolbar;
    protected View rootView;
    protected Bundle data;
    protected Helper helper;

    /**
     * Created on first use and then reused for the rest of the fragment's life.
     */
    protected Helper getHelper() {
        if (helper == null) {
            helper = new Helper(this);
        }
        return helper;
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        // Falls back to the application context so callers still get a context while the fragment
        // is detached.
        return context == null ? MApplication.mContext : context;
    }

    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public void onAttach(Activity activity) {
        tag = getClass().getName();
        // The cast fails with ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        this.self = this;
        viewCreated = false;
        // Arguments are read before onCreate, which only looks at saved state when this is null.
        data = getArguments();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "data" key is the one written by onSaveInstanceState, so a recreated fragment
        // without arguments gets its last bundle back.
        if (data == null && savedInstanceState != null) {
            Logger.log('w', tag, "后台被杀自起");
            data = savedInstanceState.getBundle("data");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is kept in a field and not cleared here, so inflation and initViews run only
        // for the first view of this instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(this);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //toolbar返回按钮
                        activity.onBackPressed();
                    }
                });
                // initToolbar is called only when the layout has a view with id tool_bar, and
                // always before initViews.
                initToolbar();
            }
            initViews();
        } else {
            //视图复用时先从原父布局中移除
            ViewParent parent = rootView.getParent();
            // A view can have only one parent, so the reused view is detached before the container
            // adds it again.
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Without an activity this case falls through to default and the click is reported
                // as unhandled.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.log('w', tag, "onSaveInstanceState");
        //保存数据
        if (data != null) {
            // Stores the bundle set by onAttach or setData so onCreate can restore it after the
            // fragment is recreated.
            outState.putBundle("data", data);
        }
        super.onSaveInstanceState(outState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initToolbar();

    protected abstract String getPageName();
}
