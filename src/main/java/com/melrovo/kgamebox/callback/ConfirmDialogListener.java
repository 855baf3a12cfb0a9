package com.melrovo.kgamebox.callback;

/**
 * ValueChangeCallback for the base screen's dialogs under the names the screens override: the
 * positive button reports onConfirm, the negative one onCancel, and a list or single-choice tap
 * onItemSelected with the tapped index.
 */
public abstract class ConfirmDialogListener implements ValueChangeCallback {

    public void onConfirm(int requestCode) {
    }

    public void onCancel(int requestCode) {
    }

    public void onItemSelected(int requestCode, int which) {
    }

    /**
     * The dialog reports through ValueChangeCallback: onIndexChanged carries the positive button,
     * onPageSelected the negative one.
     */
    @Override
    public void onIndexChanged(int index) {
        onConfirm(index);
    }

    /**
     * start is the request code and end the tapped index.
     */
    @Override
    public void onRangeChanged(int start, int end) {
        onItemSelected(start, end);
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onPageSelected(int index) {
        onCancel(index);
    }
}
