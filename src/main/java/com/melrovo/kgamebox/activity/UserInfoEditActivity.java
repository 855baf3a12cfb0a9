/*
 * Shows a two-row list (nickname, then description) and saves the chosen field on the server.
 * Tapping a row opens EditInfoItemActivity with the current value, using the row position as the
 * request code. When that screen returns OK, its "infoContent" text is sent to USER_ME_SETTING
 * under the key at the same position in KEYS. A successful save replaces the cached user,
 * broadcasts UserInfoChanged and marks this screen's result OK. ITEMS, KEYS and the list labels
 * are matched by index, so all three must keep the same order.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.notify.UserInfoChanged;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

/**
 * Editing the own profile from the person home: the nickname or the description is edited in
 * {@link EditInfoItemActivity} and saved on the server; the result tells the home to reload.
 */
public class UserInfoEditActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int[] ITEMS = {EditInfoItemActivity.NICKNAME_TYPE, EditInfoItemActivity.DESCRIPTION_TYPE};
    private static final String[] KEYS = {"nickName", "description"};

    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, UserInfoEditActivity.class).putExtra("userId", userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.nickname), getString(R.string.userDescription)}));
        list.setOnItemClickListener(this);
        setContentView(list);
        initToolbar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelfUserInfo self = MApplication.getUserInfo();
        // With no cached user the editor opens with an empty string; otherwise row 0 takes the
        // nickname and any other row the description.
        String current = self == null ? "" : position == 0
                ? self.getUser().getUserBasicInfo().getNickName() : self.getUser().getDescription();
        // The row position doubles as the request code, so onActivityResult can pick the server
        // key with it.
        startActivityForResult(EditInfoItemActivity.createIntent(this, ITEMS[position], current), position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check keeps KEYS[requestCode] in bounds, so results for any other request code
        // are ignored.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= KEYS.length) {
            return;
        }
        RequestParams params = new RequestParams();
        // For example, editing row 1 to "hi" sends {"description": "hi"}.
        params.put(KEYS[requestCode], data.getStringExtra("infoContent"));
        showLoading();
        ApiClient.subscribeRequest(ApiEndpoint.USER_ME_SETTING, params, new ResponseCallback<SelfUserInfo>(this) {
            @Override
            public Class<SelfUserInfo> getModelClass() {
                return SelfUserInfo.class;
            }

            @Override
            protected void onSuccess(SelfUserInfo data) {
                SelfUserInfo self = MApplication.getUserInfo();
                // Only the user part of the cached info is replaced, keeping its other fields; a
                // response without a user, or no cached info, leaves the cache untouched.
                if (data != null && data.getUser() != null && self != null) {
                    self.setUser(data.getUser());
                    MApplication.setUserInfo(self);
                    UserInfoChanged changed = new UserInfoChanged();
                    changed.setUserId(MApplication.getUid());
                    changed.notifyModel();
                }
                // RESULT_OK is set on every successful response, even when the cache was not
                // updated, so the caller reloads anyway.
                setResult(Activity.RESULT_OK);
            }

            // A failed save sets no result, so the caller is not told to reload.
            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }

    /**
     * The list is built directly in onCreate, so these base-screen hooks are left empty.
     */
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
        return "UserInfoEditActivity";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
