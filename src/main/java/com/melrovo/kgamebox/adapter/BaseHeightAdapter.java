/*
 * Measures a row view's height once, caches it in a field, and hands it to callers through a
 * FloatListener.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.melrovo.kgamebox.callback.FloatListener;

public abstract class BaseHeightAdapter extends BaseAdapter {

    private float height;

    /**
     * The listener fires only once a height is cached; the first call instead waits for a pre-draw
     * and calls notifyDataSetChanged, so rows rebind and call this again.
     */
    protected void measureHeight(final View view, FloatListener floatListener) {
        if (height > 0) {
            floatListener.onFloatChanged(height);
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (height <= 0) {
                    height = (float) view.getHeight();
                    notifyDataSetChanged();
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false skips the current draw pass, which the data refresh replaces.
                return false;
            }
        });
    }
}
