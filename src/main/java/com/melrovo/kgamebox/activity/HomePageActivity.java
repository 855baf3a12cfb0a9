package com.melrovo.kgamebox.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.fragment.GameListFragment;

/**
 * The home screen after login: shows the game list ({@link GameListFragment}).
 */
public class HomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a process restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GameListFragment()).commit();
        }
        initToolbar();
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
        return getString(R.string.view_rooms_fragment);
    }

    /** Back leaves the app in the background instead of returning to the login screens. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
