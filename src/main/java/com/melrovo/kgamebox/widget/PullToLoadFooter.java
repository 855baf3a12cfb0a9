/*
 * Footer for a pull-to-load list that shows a progress bar and a hint text for each refresh state.
 * onStateChanged resets both views and then defers to LoadingLayout, and the show methods set the
 * hint for pulling, release, loading and no more data. Reaching NO_MORE_DATA turns loading more
 * off, and any later different state turns it back on.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.refresh.RefreshHeader;

public class PullToLoadFooter extends LoadingLayout {

    private TextView mHintText;

    private ProgressBar mProgressBar;

    public PullToLoadFooter(Context context) {
        super(context);
        initViews(context);
    }

    public PullToLoadFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        mHintText = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);

        setState(RefreshHeader.RefreshState.RESET);
    }


    @Override
    protected View createLayout(Context context, AttributeSet attrs) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // here.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public int getContentSize() {
        // Uses the content view's laid-out height when the view exists; otherwise it falls back to
        // 30 dp in pixels, e.g. 60 at density 2.0.
        View view = findViewById(R.id.pull_to_load_footer_content);
        if (null != view) {
            return view.getHeight();
        }

        return (int) (getResources().getDisplayMetrics().density * 30);
    }


    @Override
    protected void onStateChanged(RefreshHeader.RefreshState curState, RefreshHeader.RefreshState oldState) {
        if (curState != RefreshHeader.RefreshState.NO_MORE_DATA) {
            setLoadMoreEnabled(true);
        }
        mProgressBar.setVisibility(View.GONE);
        // Hiding both views first means each show method only turns on what its state needs.
        mHintText.setVisibility(View.INVISIBLE);

        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void showLoadingHint() {
        // Changes only the text; visibility stays as onStateChanged or an earlier show method left
        // it.
        mHintText.setText(R.string.pull_to_refresh_header_hint_loading);
    }


    @Override
    protected void showPullHint() {
        mHintText.setVisibility(View.VISIBLE);
        mHintText.setText(R.string.pull_to_load_footer_hint_normal);
    }

    @Override
    protected void showReleaseHint() {
        mHintText.setVisibility(View.VISIBLE);
        mHintText.setText(R.string.pull_to_load_footer_hint_ready);

    }

    @Override
    protected void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintText.setVisibility(View.VISIBLE);

        mHintText.setText(R.string.pull_to_load_footer_hint_loading);
    }

    @Override
    protected void showNoMoreData() {
        setLoadMoreEnabled(false);
        mHintText.setVisibility(View.VISIBLE);

        mHintText.setText(R.string.pull_to_load_no_more_data);
    }

    public TextView getmHintView() {
        return mHintText;
    }
}
