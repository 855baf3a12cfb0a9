/*
 * An ImageView subclass that offers the three standard view constructors, so it can be built in
 * code or inflated from XML with or without a default style; size changes are passed straight to
 * ImageView.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BitmapImageView extends ImageView {


    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private BitmapDrawable mDrawable;


    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


    }

    private int mLeftInset;
    private int mTopInset;
    private int mRightInset;
    private int mBottomInset;

}
