/*
 * Shows the arena help layout under a toolbar whose title comes from string resources. The data,
 * view, click and message hooks required by BaseActivity are left empty, so the page offers no
 * interaction beyond the toolbar.
 */
package com.melrovo.kgamebox.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melrovo.kgamebox.R;

/**
 * 排位赛帮助页
 */

public class ArenaHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arena_help);
        initToolbar();

    }

    @Override
    protected void setupActionBar() {

        toolbar.setTitle(R.string.arenaHelpTitle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_arena_help);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
