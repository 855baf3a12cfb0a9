/*
 * Hosts one dialog chosen by the function extra, with its payload in the model extra, and finishes
 * when that dialog is confirmed or dismissed. The static activeInstance tracks the latest live
 * instance: it is set in onCreate, cleared in onDestroy only while it still points here, and read
 * by isAnyDialogShowing. taskId is recorded at creation for other code to read.
 */
package com.melrovo.kgamebox.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.dialog.werewolf.AbnormalQuitDialog;
import com.melrovo.kgamebox.model.notify.AbnormalQuitNotify;
import com.melrovo.kgamebox.model.notify.LevelUpModel;

import java.io.Serializable;

/**
 * A screen without content that shows one dialog opened from the background (see
 * {@link com.melrovo.kgamebox.service.UniversalFunctionService#start}) and closes with it. While
 * its dialog is open, {@link com.melrovo.kgamebox.library.TaskHelper} brings its task back to the
 * front when the app returns to the foreground.
 */
public class TranslucentActivity extends BaseActivity {
    public static final String EXTRA_FUNCTION = "function";
    public static final String EXTRA_MODEL = "model";

    /** The latest instance whose dialog is open, or null. */
    public static TranslucentActivity activeInstance;
    public int taskId;

    public static boolean isAnyDialogShowing() {
        // A finishing instance counts as closed, so this turns false as soon as finish is called,
        // before onDestroy clears the reference.
        return activeInstance != null && !activeInstance.isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        taskId = getTaskId();
        initToolbar();
    }

    @Override
    protected void initData() {
        Serializable model = getIntent().getSerializableExtra(EXTRA_MODEL);
        // The function value decides the cast of the model, so the extra must carry a LevelUpModel
        // for 1 and an AbnormalQuitNotify for 4. A missing function reads as 0 and, like any
        // unknown value, finishes at once.
        switch (getIntent().getIntExtra(EXTRA_FUNCTION, 0)) {
            case 1:
                LevelUpModel levelUp = (LevelUpModel) model;
                // Confirming finishes the screen, whatever index the listener reports.
                showConfirmDialog(1, null, "恭喜你升到了" + levelUp.getLevel() + "级", "确定", new ConfirmDialogListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        finish();
                    }
                });
                break;
            case 4:
                AbnormalQuitNotify quitNotify = (AbnormalQuitNotify) model;
                AbnormalQuitDialog dialog = new AbnormalQuitDialog(this, quitNotify.getRoomKey());
                dialog.setArguments(quitNotify);
                // Finishing on dismiss covers every way the dialog can close, not only its own
                // buttons.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        finish();
                    }
                });
                dialog.show();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed after it.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageName() {
        return "TranslucentActivity";
    }

    @Override
    public void onClick(android.view.View v) {
    }

    @Override
    public void handleMessage(android.os.Message msg) {
    }
}
