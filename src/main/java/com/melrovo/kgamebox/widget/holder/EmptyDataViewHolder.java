/*
 * Drives a placeholder row that shows either a loading indicator or an empty-list hint. setState
 * chooses which of the two child groups is visible and which string the hint shows. The
 * constructor starts the row in STATE_LOADING.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.R;

public class EmptyDataViewHolder extends BaseViewHolder
        implements View.OnClickListener {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_NO_RESULT = 2;
    public static final int STATE_HIDDEN = 3;

    private TextView hintText;
    private ViewGroup loadingView;
    private ViewGroup emptyLayout;

    public EmptyDataViewHolder(View view) {
        super(view);
        hintText = (TextView) view.findViewById(R.id.empty_data_hint);
        loadingView = (ViewGroup) view.findViewById(R.id.loading_to_wait);
        emptyLayout = (ViewGroup) view.findViewById(R.id.layout_empty);
        // The row starts in the loading state, so a freshly created placeholder shows the loading
        // group until the caller reports an outcome.
        setState(STATE_LOADING);
    }

    public TextView getHintText() {
        return hintText;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * STATE_EMPTY and STATE_NO_RESULT differ only in the hint text. STATE_HIDDEN sets the whole
     * item view to GONE, and no branch sets it back to VISIBLE, so a later call with another state
     * changes only the inner groups. Values outside 0–3 change nothing.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                emptyLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                hintText.setText(R.string.emptyListData);
                break;
            case STATE_NO_RESULT:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                hintText.setText(R.string.nobodySearched);
                break;
            case STATE_HIDDEN:
                itemView.setVisibility(View.GONE);
                break;
        }
    }
}
