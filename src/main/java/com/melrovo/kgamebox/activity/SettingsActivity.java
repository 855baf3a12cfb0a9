package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.net.api.GameApi;

/**
 * Settings opened from the home screen's tool bar: about, and logging out (back to the splash
 * and login screens).
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int ITEM_ABOUT = 0;
    private static final int ITEM_LOGOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.titleAbout), "退出登录"}));
        list.setOnItemClickListener(this);
        setContentView(list);
        setTitle("设置");
        initToolbar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case ITEM_ABOUT:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case ITEM_LOGOUT:
                showLoading();
                GameApi.logout(this);
                break;
        }
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageName() {
        return "设置";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
