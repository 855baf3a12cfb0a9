package com.dalvatra.lib.api.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Dialog 容器接口。包括View的通用方法以及Dialog扩展方法
 *
 */
public interface IDialogView extends PageView {

    /**
     * Be used with dialog showing on Activity.
     */
    Dialog getBindDialog();

    /**
     * Generally be used with a full screen dialog
     */
    DialogFragment getFragmentDialog();

    /**
     * Initial Dialog
     */
    void initDialog(Window window);

    /**
     * get content view resource id
     */
    int getViewRes();

    /**
     * Initial data
     *
     * @param args as same to DialogFragment
     */
    void initView(Bundle args);
}
