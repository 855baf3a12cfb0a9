/*
 * A RelativeLayout whose height is forced to match its measured width, so items built on it are
 * drawn as squares.
 */
package com.melrovo.kgamebox.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a zero minimum takes the size the parent offers under AT_MOST or
        // EXACTLY, so the width read on the next line is the space the parent gives this item.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Use the measured width for both dimensions so the item stays square
        int itemWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Passing the width spec for both axes ignores the parent's height spec, so a 240px column
        // lays out children in a 240x240 box.
        super.onMeasure(itemWidthSpec, itemWidthSpec);
    }
}
