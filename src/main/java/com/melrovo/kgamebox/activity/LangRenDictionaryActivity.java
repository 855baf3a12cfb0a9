/*
 * Shows a fixed screen with the activity_lang_ren_dictionary layout and the dictionary toolbar
 * title, and reports its page name. It loads no data, sets up no views, and its click and message
 * handlers do nothing.
 */
package com.melrovo.kgamebox.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melrovo.kgamebox.R;

public class LangRenDictionaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_ren_dictionary);
        initToolbar();

    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.langRenDictionaryTitle);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_lang_ren_dictionary);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {

    }
}
