package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.library.TaskHelper;

/**
 * Opened by a tapped push notification: brings the running app back to the front, or starts it
 * from the splash screen when none of its screens is alive.
 */
public class DispatchActivity extends BaseActivity {

    /**
     * NEW_TASK is needed because this is started from a notification, outside any activity's task.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looked at before this screen joins the stack itself.
        boolean running = ActivityStack.getInstance().peek() != null;
        super.onCreate(savedInstanceState);
        if (running) {
            // When no task id is known (-1), nothing is brought forward and the screen just
            // closes.
            int taskId = TaskHelper.getInstance().getTaskId(0);
            if (taskId != -1) {
                TaskHelper.getInstance().moveTaskToFront(taskId);
            }
        } else {
            startActivity(new Intent(this, LoadingActivity.class));
        }
        // The screen finishes on every path; it never stays visible.
        finish();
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
        return "DispatchActivity";
    }

    @Override
    public void onClick(android.view.View v) {
    }

    @Override
    public void handleMessage(android.os.Message msg) {
    }
}
