/*
 * Lists five settings rows in a plain ListView and dispatches taps by row position. The ITEM_
 * constants must match the order of the strings in the adapter array, since onItemClick compares
 * the position against them. Most rows start another screen, while logout and the update check go
 * through GameApi with this activity passed in.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.enums.FriendListTab;
import com.melrovo.kgamebox.library.NativeLibInvoke;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.util.AccountManager;

import java.util.Map;

/**
 * Settings opened from the home screen's tool bar: about, logging out (back to the splash and
 * login screens), changing the password of the saved phone account, the blacklist and the update
 * check.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int ITEM_ABOUT = 0;
    private static final int ITEM_LOGOUT = 1;
    private static final int ITEM_CHANGE_PWD = 2;
    private static final int ITEM_BLACKLIST = 3;
    private static final int ITEM_CHECK_UPDATE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // Row order is about, logout, change password, blacklist, update check, matching
        // ITEM_ABOUT through ITEM_CHECK_UPDATE (0 to 4).
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.titleAbout), "退出登录",
                getString(R.string.titleChangePwd), getString(R.string.titleBlacklist), getString(R.string.appUpgradeCheck)}));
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
                // Shows the loading state and leaves the rest of logging out to GameApi.logout,
                // which receives this activity.
                showLoading();
                GameApi.logout(this);
                break;
            case ITEM_CHANGE_PWD:
                // the phone number of the saved login, which keeps it as the login sent it
                Map<String, Object> login = AccountManager.getLoginParams(this, ContactCountType.PHONE_COUNT);
                // Without a saved phone login, phone stays null and ChangePwdActivity is opened
                // with null; otherwise the stored value is decrypted through NativeLibInvoke
                // before use.
                String phone = login == null ? null : NativeLibInvoke.getInstance().decrypt(String.valueOf(login.get("user_phoneumber")));
                startActivity(ChangePwdActivity.createIntent(this, phone));
                break;
            case ITEM_BLACKLIST:
                startActivity(FragmentContainerActivity.createIntent(this, FriendListTab.BLACKLIST, null));
                break;
            case ITEM_CHECK_UPDATE:
                GameApi.checkUpdate(this, true, true, null);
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
