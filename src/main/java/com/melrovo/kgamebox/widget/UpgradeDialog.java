/*
 * Shows an available app update with its version name, size and change log, and a button that
 * starts the download. showUpdate binds a result, limits the scrolling area to 250 dp and shows
 * the dialog. The positive button sends a download action carrying the URL through
 * UniversalFunctionService2, unless the static UniversalDownloadService.isDownloading flag is
 * already set. A forced update hides the ignore option and the decline button; otherwise a checked
 * ignore box saves the version code to preferences when dismiss runs.
 */
package com.melrovo.kgamebox.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.UpdateCheckResultRes;
import com.melrovo.kgamebox.service.UniversalDownloadService;
import com.melrovo.kgamebox.service.UniversalFunctionService2;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * 程序升级Dialog
 */

public class UpgradeDialog extends AlertDialog {
    private Context context;
    private ScrollView scrollView;
    private TextView versionNameView;
    private TextView sizeView;
    private TextView updateLogView;
    private CheckBox ignoreCheckBox;
    private ViewGroup ignoreLayout;


    /**
     * Filled by bindUpdateInfo and read later by the download button handler and by dismiss.
     */
    private int versionCode;
    private boolean forceUpdate;
    private String downloadUrl;

    public UpgradeDialog(Context context) {
        super(context);
        // Every constructor goes through initDialog, so the views and the positive button exist
        // before showUpdate or dismiss use them.
        initDialog(context);
    }

    protected UpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    protected UpgradeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog(context);
    }

    private void initDialog(Context context) {
        this.context = context;
        setTitle(context.getString(R.string.appUpgradeTitle));
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.appUpgradePositiveBtn), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The flag is static, so every dialog instance shares it. It is set here before
                // the action is sent, so a second press shows the notice instead of sending
                // another download.
                if (UniversalDownloadService.isDownloading) {
                    ToastUtil.showToast("正在下载");
                } else {
                    UniversalDownloadService.isDownloading = true;
                    // With a forced update the press also closes the dialog.
                    if (forceUpdate) {
                        dismiss();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", downloadUrl);
                    // The URL travels in the bundle under the key "url".
                    UniversalFunctionService2.sendAction(context, "com.melrovo.kgamebox.UNIVERSAL_DOWNLOAD", bundle);
                    ToastUtil.showToast("下载开始");
                }
            }
        });


        View view = View.inflate(context, R.layout.dialog_app_upgrade, null);
        versionNameView = (TextView) view.findViewById(R.id.new_version_name);
        sizeView = (TextView) view.findViewById(R.id.new_version_space);
        updateLogView = (TextView) view.findViewById(R.id.new_version_content);
        // Lets the update log scroll inside its own TextView.
        updateLogView.setMovementMethod(new ScrollingMovementMethod());
        ignoreCheckBox = (CheckBox) view.findViewById(R.id.new_version_chx);
        ignoreLayout = (ViewGroup) view.findViewById(R.id.new_version_ignore);
        scrollView = (ScrollView) view.findViewById(R.id.app_upgrade_scroll_view);

        ignoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the ignore row toggles the box as if the box itself had been
                // tapped.
                ignoreCheckBox.performClick();
            }
        });

        setView(view);
        // Back and taps outside do not close the dialog.
        setCancelable(false);
    }


    @Override
    public void dismiss() {
        // Only a checked box writes, and the value saved is the versionCode from the last
        // bindUpdateInfo.
        if (ignoreCheckBox.isChecked()) {
            PreferencesUtil.putInt(PreferencesUtil.getDefaultInstance().getImPreferences(),
                    "versionCodeIgnore", versionCode);
        }
        super.dismiss();
    }

    public void showUpdate(UpdateCheckResultRes updateCheckResultRes) {
        bindUpdateInfo(updateCheckResultRes);
        // Measures at most the screen width with unlimited height to find the content's natural
        // height. Example: content measuring 400 dp is fixed at 250 dp and scrolls, while content
        // of 180 dp keeps its own height.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (scrollView.getMeasuredHeight() > ToastUtil.dp2px(context, 250.0F)) {
            scrollView.getLayoutParams().height = ToastUtil.dp2px(context, 250.0F);
            scrollView.requestLayout();
        }
        show();
    }


    private void bindUpdateInfo(UpdateCheckResultRes result) {
        // The fields are stored first so the buttons and dismiss act on this result.
        forceUpdate = result.isForceUpdate();
        versionCode = result.getVersionCode();
        downloadUrl = result.getPath();

        updateLogView.setText("更新内容\n" + result.getUpdateLog());
        sizeView.setText("新版本大小：" + result.getSize());
        versionNameView.setText("最新版本：" + result.getVersionName());

        // The ignore row is hidden for a hand upgrade or a forced update and shown in every other
        // case.
        if (result.isHandUpgrade() || forceUpdate)
            ignoreLayout.setVisibility(View.GONE);
        else
            ignoreLayout.setVisibility(View.VISIBLE);


        if (forceUpdate) {
            // With a null label the platform shows no negative button, so a forced update cannot
            // be declined; together with setCancelable(false), the download button is the only
            // button left.
            setButton(AlertDialog.BUTTON_NEGATIVE, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 关闭按钮无效
                }
            });
        } else {
            // Otherwise a labelled decline button is shown; its handler does no work of its own.
            setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.appUpgradeNegative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
        }
    }
}
