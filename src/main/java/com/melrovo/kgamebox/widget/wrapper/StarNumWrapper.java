package com.melrovo.kgamebox.widget.wrapper;

import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.R;

/**
 * The star count shown as "×n" beside one star, used when the stars are too many for a rating bar.
 */
public class StarNumWrapper {
    private final View rootView;
    private final TextView numText;

    public StarNumWrapper(View rootView) {
        this.rootView = rootView;
        // The text view must sit inside rootView under tv_star_num. Callers set the "×n" text
        // through getNumText.
        numText = (TextView) rootView.findViewById(R.id.tv_star_num);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getNumText() {
        return numText;
    }
}
