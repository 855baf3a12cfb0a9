package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Room seat header: the board header with one more layer that greys out a dead player's seat.
 */
public class SeatHeaderView extends BoardHeaderView {

    /**
     * Translucent black laid over the seat.
     */
    private static final int DEAD_COLOR = 0x99000000;
    private ImageView deadImage;

    public SeatHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deadImage = new ImageView(context);
        deadImage.setBackgroundColor(DEAD_COLOR);
        deadImage.setVisibility(GONE);
        // Added last so it draws over the board header's other layers. It starts hidden; callers
        // show it through getImgDead.
        addView(deadImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImgDead() {
        return deadImage;
    }
}
