/*
 * Shows a centered horizontal row of five identical lyric icons, of which only the first
 * prepareCount are visible. The icons are created once in the constructor. setPrepareCount then
 * shows the first count icons and makes the rest INVISIBLE, so the row keeps its full width, and
 * it hides the whole view when the count is zero. In the layout editor all five icons are shown.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.DensityUtils;

public class LyricPrepareView extends LinearLayout {
    private static final int MAX_COUNT = 5;
    private int prepareCount;

    public LyricPrepareView(Context context) {
        this(context, null);
    }

    public LyricPrepareView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricPrepareView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            // The first icon has no left padding; each later one has 9dp, which spaces the icons
            // evenly.
            if (i == 0)
                imageView.setPadding(0, 0, 0, 0);
            else
                imageView.setPadding(DensityUtils.dp2px(getContext(), 9F), 0, 0, 0);
            imageView.setImageResource(R.mipmap.bt_accompany_song_lyric_321);
            addView(imageView);
        }
        // The view starts hidden until a positive count arrives.
        setPrepareCount(0);

        if (isInEditMode()) {
            setPrepareCount(5);
        }
    }

    public void setPrepareCount(int prepareCount) {
        // Negative counts clamp to 0. Counts above five show all icons but are stored as given.
        // For example, setPrepareCount(3) shows icons 0–2 and makes icons 3–4 INVISIBLE.
        if (prepareCount < 0)
            prepareCount = 0;
        this.prepareCount = prepareCount;
        if (this.prepareCount > 0) {
            setVisibility(VISIBLE);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(i < this.prepareCount ? VISIBLE : INVISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public int getPrepareCount() {
        return prepareCount;
    }
}
