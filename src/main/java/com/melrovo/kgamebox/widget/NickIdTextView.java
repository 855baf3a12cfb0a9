/*
 * Text view that paints its text with a three-stop gradient sweeping across it, or with a plain
 * color when animation is off. updateShader builds the gradient once, from the first measured
 * size, with one of two color sets chosen by type. While animating, onDraw moves the gradient a
 * tenth of the width per frame and schedules the next frame 50 ms later, looping. setAnimating
 * switches modes and redraws.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class NickIdTextView extends TextView {
    public NickIdTextView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private final int[] GRADIENT_COLORS_A = new int[]{
            0xFFE8B74A,
            0xFFFFF7DC,
            0xFFE8B74A};

    private final int[] GRADIENT_COLORS_B = new int[]{
            0xFFAC8841,
            0xFFFFF7CB,
            0xFFAC8841};

    private int type;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int offset = 0;
    private boolean animating = true;
    /**
     * Captured when the view is created, so it holds the paint's starting color until
     * setNormalColor changes it.
     */
    private int normalColor = getPaint().getColor();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && matrix != null) {
            // With a width of 100, the offset grows by 10 per frame up to 200, then the next step
            // gives 210 and wraps to −100. The gradient band, spanning −100..0 at rest, therefore
            // moves from just left of the text to just past its right edge and starts over.
            offset += viewWidth / 10;
            if (offset > 2 * viewWidth) {
                offset = -viewWidth;
            }
            matrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }
    }

    private void updateShader() {
        paint = getPaint();
        if (this.animating) {
            // The gradient is built only while both sizes are still zero, so later size changes
            // keep the first gradient, and a zero measured width leaves matrix null, which stops
            // onDraw from animating.
            if (this.viewWidth == 0 && this.viewHeight == 0) {
                this.viewWidth = getMeasuredWidth();
                this.viewHeight = getMeasuredHeight();
                if (this.viewWidth > 0) {
                    // Spanning −width..0 puts the band just left of the text at offset 0. CLAMP
                    // fills outside the band with its end color, which the first and last stops
                    // share.
                    gradient = new LinearGradient(-viewWidth, 0, 0, 0, getColorArray(),
                            new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                    paint.setShader(gradient);
                    matrix = new Matrix();
                }
            }
        } else {
            paint.setShader(null);
            // A normalColor of 0 is never applied; the paint keeps its current color.
            if (normalColor != 0)
                paint.setColor(normalColor);
        }
    }

    private int[] getColorArray() {
        switch (type) {
            case 0:
                return GRADIENT_COLORS_A;
            case 1:
                return GRADIENT_COLORS_B;
            default:
                // Any type other than 1 uses color set A.
                return GRADIENT_COLORS_A;
        }
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Type only affects a gradient built later, so it must be set before the view is first sized.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        // updateShader runs first, so the redraw uses the new shader or the plain color.
        updateShader();
        //触发重绘
        invalidate();
    }
}
