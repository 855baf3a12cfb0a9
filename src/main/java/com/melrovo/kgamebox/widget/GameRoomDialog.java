/*
 * Builds a small password and level form in code and shows it in one of four modes: showForMode
 * sets the title, hint and visible fields, then shows the dialog. Outside mode 4 the level list is
 * fetched from the server while it is still empty and kept for later shows. Confirm hands the
 * trimmed password to the listener under result code 1 without validating or dismissing, so the
 * caller uses validatePassword, setButtonsEnabled and dismiss as it needs. selectLevel may run
 * before the levels arrive; the wanted level is kept and applied when they load.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.GameRoomLevelConfigRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GameRoomLevelConfigNetRes;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Room password and level dialog. Mode 1 creates a room, 2 and 3 change the settings of a room
 * with or without a password, and 4 only asks for the password of a locked room. Confirm passes
 * the password to the listener under "mString".
 */
public class GameRoomDialog extends BaseDialog {

    public static final String KEY_PASSWORD = "mString";
    /**
     * Both the input filter and validatePassword use this length, and the hint and toast texts
     * include it, so changing it changes all of them together.
     */
    private static final int PASSWORD_LENGTH = 4;

    private final OnDialogResultListener listener;
    private final List<GameRoomLevelConfigRes> levels = new ArrayList<>();
    private ArrayAdapter<GameRoomLevelConfigRes> levelAdapter;
    private LinearLayout root;
    private TextView titleView;
    private EditText passwordEdit;
    private Spinner levelSpinner;
    private Button confirmButton;
    private Button cancelButton;
    private int mode;
    /**
     * Level asked for through selectLevel, kept so it can be applied once the levels load; 0 until
     * set.
     */
    private int wantedLevel;

    public GameRoomDialog(Context context, OnDialogResultListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(true);
        // Built in the constructor so setters and getters can use the views before the first show.
        init();
    }

    /**
     * Builds the content on first call and returns its root view.
     */
    public View init() {
        // Later calls return the same root, so showForMode and setPasswordText can call init
        // without rebuilding the views or losing typed text.
        if (root == null) {
            Context context = getContext();
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            titleView = new TextView(context);
            passwordEdit = new EditText(context);
            passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
            passwordEdit.setHint("输入" + PASSWORD_LENGTH + "位数字密码，不填为公开房间");
            // The adapter wraps the levels list itself, so onSuccess refills that list and then
            // only notifies the adapter.
            levelAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, levels);
            levelSpinner = new Spinner(context);
            levelSpinner.setAdapter(levelAdapter);
            LinearLayout buttons = new LinearLayout(context);
            cancelButton = new Button(context);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(this);
            confirmButton = new Button(context);
            confirmButton.setText("确定");
            confirmButton.setOnClickListener(this);
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(titleView);
            root.addView(passwordEdit);
            root.addView(levelSpinner);
            root.addView(buttons);
            setDialogView(root);
        }
        return root;
    }

    public void showForMode(int mode) {
        this.mode = mode;
        init();
        switch (mode) {
            case 1:
                titleView.setText("创建房间");
                break;
            case 4:
                titleView.setText("请输入房间密码");
                passwordEdit.setHint("输入" + PASSWORD_LENGTH + "位数字密码");
                // Mode 4 empties the field so nothing from an earlier show remains.
                passwordEdit.setText("");
                break;
            default:
                titleView.setText("房间设置");
                // Mode 3 is a room without a password, so the field starts empty; modes 1 and 2
                // keep what setPasswordText put in.
                if (mode == 3) {
                    passwordEdit.setText("");
                }
                break;
        }
        levelSpinner.setVisibility(mode == 4 ? View.GONE : View.VISIBLE);
        // Levels load only when they will be shown and the list is still empty, so a failed load
        // is tried again on the next show.
        if (mode != 4 && levels.isEmpty()) {
            loadLevels();
        }
        // Re-enables buttons a caller may have disabled during an earlier request.
        setButtonsEnabled(true);
        show();
    }

    public void setPasswordText(String password) {
        init();
        passwordEdit.setText(password);
    }

    /**
     * Selects the highest configured level not above level.
     */
    public void selectLevel(int level) {
        wantedLevel = level;
        // Each matching entry overwrites the selection, so the last match in list order wins: with
        // levels 1, 5, 10 and level 7, indexes 0 and 1 match and index 1 is selected. With no
        // match the selection stays as it was.
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getLevel() <= level) {
                levelSpinner.setSelection(i);
            }
        }
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    public String getLevelKey() {
        Object level = levelSpinner.getSelectedItem();
        // Null when nothing is selected, for example before the levels have loaded.
        return level == null ? null : ((GameRoomLevelConfigRes) level).getGameRoomLevelKey();
    }

    /**
     * A password is either empty (an open room) or exactly PASSWORD_LENGTH digits; a locked room
     * needs one.
     */
    public boolean validatePassword() {
        String password = getPassword();
        // Empty passes in every mode but 4; otherwise exactly four characters, all digits, are
        // needed. In mode 1, "" and "0421" pass while "12a4" and "123" fail; in mode 4, "" fails.
        boolean valid = TextUtils.isEmpty(password) ? mode != 4
                : password.length() == PASSWORD_LENGTH && TextUtils.isDigitsOnly(password);
        if (!valid) {
            Toast.makeText(getContext(), "请输入" + PASSWORD_LENGTH + "位数字密码", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    public void setButtonsEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    public boolean isActivityDestroyed() {
        // Only a BaseActivity context can be checked; any other context counts as not destroyed.
        return (mContext instanceof BaseActivity) && ((BaseActivity) mContext).isDestroyed();
    }

    private void loadLevels() {
        ApiClient.subscribeRequest(ApiEndpoint.GAME_ROOM_LEVEL_CONFIG, new RequestParams(),
                new ResponseCallback<GameRoomLevelConfigNetRes>() {
                    @Override
                    public Class<GameRoomLevelConfigNetRes> getModelClass() {
                        return GameRoomLevelConfigNetRes.class;
                    }

                    @Override
                    protected void onSuccess(GameRoomLevelConfigNetRes res) {
                        // A null response or list leaves the current levels as they are, and
                        // onError ignores failures the same way.
                        if (res != null && res.getGameRoomLevelConfigs() != null) {
                            levels.clear();
                            levels.addAll(res.getGameRoomLevelConfigs());
                            levelAdapter.notifyDataSetChanged();
                            // Applies again the level asked for before the list arrived.
                            selectLevel(wantedLevel);
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse err, Throwable throwable) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton && listener != null) {
            Bundle data = new Bundle();
            data.putString(KEY_PASSWORD, getPassword());
            // Only the password is passed, with result code 1; the level is read through
            // getLevelKey, and the dialog stays open.
            listener.onResult(1, data);
        }
    }

    @Override
    protected void onViewCreated(View dialogView) {
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onPause() {
    }
}
