/*
 * ImageView subclass with the three standard view constructors, each passing its arguments
 * unchanged to ImageView, plus fields for a crop rectangle and a bitmap drawable.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropStartImageView extends ImageView {
    /**
     * Origin of the crop rectangle; cropWidth and cropHeight give its extent.
     */
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    private BitmapDrawable drawable;

    public CropStartImageView(Context context) {
        super(context);
    }

    public CropStartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropStartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
