/*
 * Base for the game's step dialogs: it loads a shared frame with a title, a confirm button, a
 * cancel button and a content area, then inflates the subclass layout returned by init into that
 * area. Both buttons route to onClick, which by default just dismisses, and the countdown's end
 * also dismisses through onFinish2. Subclasses override setArguments, onClick and the timer hooks.
 * applyWindowLayout and restoreButtons bracket a pending request by disabling and then re-enabling
 * both buttons.
 */
package com.melrovo.kgamebox.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.BaseDialog;

public abstract class StepDialog extends BaseDialog implements Displayable {
    protected String     roomId;
    protected ViewGroup  contentArea;
    protected Button     confirmButton;
    protected Button     cancelButton;
    protected TextView   titleText;
    protected View       contentView;

    public StepDialog(Context context, String roomId) {
        this(context, roomId, R.style.CustomAnimationDialog);
    }

    public StepDialog(Context context, String roomId, int theme) {
        super(context, theme);
        this.roomId = roomId;
        setContentLayout(R.layout.dialog_langren_skill_base);
    }

    @Override
    protected void onViewCreated(View view) {
        confirmButton = (Button) view.findViewById(R.id.step_confirm);
        cancelButton  = (Button) view.findViewById(R.id.step_cancel);
        contentArea   = (ViewGroup) view.findViewById(R.id.step_content_area);
        titleText     = (TextView) view.findViewById(R.id.step_title_txt);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The subclass layout is inserted at index 0, ahead of any children the content area
        // already holds.
        contentView  = View.inflate(mContext, init(), null);
        contentArea.addView(contentView, 0);
    }

    public void setArguments(Object... arguments) {

    }

    protected void applyWindowLayout() {
        confirmButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    /**
     * Re-enables both buttons; with byeBye true, as after a successful request, the dialog also
     * closes, while false leaves it open for another try.
     */
    protected void restoreButtons(boolean byeBye) {
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
        if (byeBye)
            dismiss();
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        dismiss();
    }

    protected abstract int init();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_confirm:
            case R.id.step_cancel:
                dismiss();
                break;
        }
    }

}
