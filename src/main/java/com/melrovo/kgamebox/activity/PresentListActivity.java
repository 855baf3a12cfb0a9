/*
 * Shows the presents of the user whose id is in the intent, loaded from the PRESENT endpoint. The
 * adapter wraps the presents list directly, so the callback refills that list and calls
 * notifyDataSetChanged instead of building a new adapter.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melrovo.kgamebox.adapter.UserPresentAdapter;
import com.melrovo.kgamebox.model.UserPresentRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UserPresentResNet;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The presents a user received, from the person home.
 */
public class PresentListActivity extends BaseActivity {
    /**
     * Shared with the adapter: replace its contents, never the list object, or the adapter would
     * keep showing the old list.
     */
    private final List<UserPresentRes> presents = new ArrayList<>();
    private UserPresentAdapter adapter;

    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, PresentListActivity.class).putExtra("userId", userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new UserPresentAdapter(this, presents);
        list.setAdapter(adapter);
        setContentView(list);
        initToolbar();
    }

    @Override
    protected void initData() {
        // No request params are sent; the user id goes as the endpoint's argument, and is 0 if the
        // intent had none.
        ApiClient.subscribeRequest(ApiEndpoint.PRESENT, null, new ResponseCallback<UserPresentResNet>(this) {
            @Override
            public Class<UserPresentResNet> getModelClass() {
                return UserPresentResNet.class;
            }

            @Override
            protected void onSuccess(UserPresentResNet model) {
                // Clearing before adding makes a repeated load replace rather than append. A null
                // model or list leaves the list empty, and the view is still refreshed.
                presents.clear();
                if (model != null && model.getPresents() != null) {
                    presents.addAll(model.getPresents());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{getIntent().getLongExtra("userId", 0)});
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageName() {
        return "PresentListActivity";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
