/*
 * Shows the app's version name under the About toolbar. If the package lookup fails, it shows the
 * app name instead.
 */
package com.melrovo.kgamebox.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.R;

public class AboutActivity extends BaseActivity {
    private static final String EULA_URL = "http://app-site.example/eula.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initToolbar is called after setContentView, so the toolbar view already exists when
        // setupActionBar sets its title.
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.titleAbout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        TextView versionText = (TextView) findViewById(R.id.tv_about_version);
        assert versionText != null;
        String defaultText = getString(R.string.app_name);
        PackageManager packageManager = getPackageManager();
        try {
            // The app looks up its own package by getPackageName(), so the lookup normally
            // succeeds. Only versionName is read; the GET_CONFIGURATIONS flag does not affect it.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager
                    .GET_CONFIGURATIONS);
            // For example, a versionName of 2.1 is shown as "Ver 2.1".
            versionText.setText(String.format("Ver %s", packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, the app name string is shown in place of a version.
            versionText.setText(defaultText);
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_about_activity);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
