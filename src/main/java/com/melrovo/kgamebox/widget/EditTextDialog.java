/*
 * Cancelable text-entry dialog whose layout, hint, input type and length limit depend on one of
 * five entry modes passed to the constructor. The positive button puts the current text into a
 * Bundle under the key mString and passes it to the EditResultListener without closing the dialog;
 * the negative button only dismisses. Each show clears the field.
 */
package com.melrovo.kgamebox.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.library.MaxLengthFilter;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * dialog that allows user to enter a text
 */

public class EditTextDialog extends BaseDialog {

    /**
     * Entry modes 0 to 4, each the previous one plus one. mMode selects the layout in the
     * constructor, the window padding in onWindowReady and the field setup in onViewCreated.
     */
    public static final int MODE_FRIEND_REQUEST = 0;
    public static final int MODE_SEARCH_CONTACT = MODE_FRIEND_REQUEST + 1;
    public static final int MODE_SEARCH_ROOM = MODE_SEARCH_CONTACT + 1;
    public static final int MODE_SEARCH_GUILD = MODE_SEARCH_ROOM + 1;
    public static final int MODE_GUILD_REQUEST = MODE_SEARCH_GUILD + 1;
    /**
     * Character cap, applied only in MODE_GUILD_REQUEST through MaxLengthFilter.
     */
    private final int mMaxLength = 40;
    private EditText mEditText;
    private TextView mHintView;
    private EditResultListener mListener;
    private int mMode;

    public EditTextDialog(BaseActivity context, int entryMode, EditResultListener listener) {
        super(context, R.style.CustomAnimationDialog);
        setCancelable(true);
        // mMode must be set before setContentLayout, because that call runs onWindowReady and
        // onViewCreated straight away; assigned later, both would see the default 0, which is
        // MODE_FRIEND_REQUEST.
        mMode = entryMode;
        mListener = listener;
        // Room and contact search use the game-styled layout; guild search and both request modes
        // use the plain one.
        if ((mMode == MODE_SEARCH_ROOM) || (mMode == MODE_SEARCH_CONTACT)) {
            setContentLayout(R.layout.layout_content_edit_game_style);
        } else {
            setContentLayout(R.layout.layout_content_edit);
        }
    }

    protected void onWindowReady(Window window) {
        super.onWindowReady(window);
        if ((mMode == MODE_SEARCH_ROOM) || (mMode == MODE_SEARCH_CONTACT)) {
            // Narrows the full-width window that BaseDialog sets by padding the decor view 25 dp
            // on each side, using the pixel value from ToastUtil.dpToPx.
            int margin = ToastUtil.dpToPx(mContext, 25.0F);
            window.getDecorView().setPadding(margin, 0, margin, 0);
        }
    }

    public void setListener(EditResultListener listener) {
        mListener = listener;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_negative_btn:
                dismiss();
                break;
            case R.id.dialog_positive_btn:
                String inputText = mEditText.getEditableText().toString();
                Bundle result = new Bundle();
                result.putString("mString", inputText);
                // Without a listener the entered text is dropped; the dialog stays open either
                // way, so the listener decides when to dismiss it.
                if (mListener != null) {
                    mListener.onSubmit(result);
                }
                break;
        }
    }

    protected void onPause() {
    }

    public void showHint(String hint) {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(hint);
    }

    protected void onShow() {
        // Clearing the field also fires the TextWatcher in the numeric search modes, so the
        // positive button starts disabled at length 0.
        mEditText.setText("");
    }

    public void hideHint() {
        mHintView.setVisibility(View.GONE);
    }

    public void onViewCreated(View dialogView) {
        mEditText = (EditText) dialogView.findViewById(R.id.content_edit_area);
        mHintView = (TextView) dialogView.findViewById(R.id.hint_text);
        Button negativeButton = (Button) dialogView.findViewById(R.id.dialog_negative_btn);
        Button positiveButton = (Button) dialogView.findViewById(R.id.dialog_positive_btn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // Modes outside 0 to 4 match no case and keep the layout's defaults.
        switch (mMode) {
            case MODE_FRIEND_REQUEST:
                mEditText.setHint(R.string.friendRequestHint);
                break;
            case MODE_SEARCH_CONTACT:
                mEditText.setHint(R.string.searchContactHint);
                // Search modes accept digits only, and the positive button is enabled only while
                // the field is non-empty.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditText.addTextChangedListener(createTextWatcher(positiveButton));
                showHint(mContext.getString(R.string.searchFriend));
                break;
            case MODE_SEARCH_ROOM:
                mEditText.setHint(R.string.searchRoomHint);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditText.addTextChangedListener(createTextWatcher(positiveButton));
                showHint(mContext.getString(R.string.findRoom));
                break;
            case MODE_SEARCH_GUILD:
                mEditText.setHint(R.string.searchGuildHint);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditText.addTextChangedListener(createTextWatcher(positiveButton));
                break;
            case MODE_GUILD_REQUEST:
                mEditText.setFilters(new InputFilter[] {
                        new MaxLengthFilter(mMaxLength)
                });
                mEditText.setHint(R.string.guildRequestHint);
                break;
        }

    }

    private TextWatcher createTextWatcher(final Button positiveButton) {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // E.g. typing 12 gives length 2 and enables the button; deleting both digits gives
                // length 0 and disables it again.
                positiveButton.setEnabled(editable.length() > 0);
            }
        };
        return watcher;
    }

    public void reset() {
    }

    public interface EditResultListener {
        public void onSubmit(Bundle result);
    }
}
