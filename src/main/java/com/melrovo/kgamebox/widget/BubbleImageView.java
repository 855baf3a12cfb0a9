/*
 * Draws its image inside a rounded rectangle with a triangular arrow, on the left for SHAPE_BUBBLE
 * and on the right for any other shape value. Each image setter converts the drawable to a Bitmap
 * and rebuilds a BitmapShader. A matrix scales and centres that bitmap to cover the whole view,
 * and onDraw fills the outline path with the shader paint. onDraw replaces ImageView's own
 * drawing, so nothing appears until a bitmap has produced a paint.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.melrovo.kgamebox.R;

public class BubbleImageView extends ImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * SHAPE_BUBBLE selects buildLeftPath; any other value, including SHAPE_ARROW, selects
     * buildRightPath.
     */
    private static final int SHAPE_BUBBLE = 0;
    private static final int SHAPE_ARROW = 1;

    private BitmapShader shader;
    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect bounds;

    /**
     * Field initialisers run after the super constructor, so getContext() is already available to
     * dipToPx here.
     */
    private int cornerRadius = dipToPx(10);
    /**
     * The y coordinate, from the view's top, of the arrow base's upper point. Padding is not added
     * to it.
     */
    private int arrowPosition = dipToPx(40);
    // 箭头的宽度
    private int arrowWidth = dipToPx(20);
    // 箭头根部在箭头位置之下的高度
    private int arrowLowerOffset = dipToPx(20);
    // 箭头尖端相对箭头位置向上的偏移
    private int arrowTipOffset = 0;
    // 形状类型
    private int shapeType = SHAPE_BUBBLE;


    public BubbleImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }


    /**
     * Reads styleable indexes 0 to 5 as arrow position, arrow width, lower offset, tip offset,
     * corner radius and shape.
     */
    private void readAttributes(AttributeSet attributeSet) {
        {
            if (null != attributeSet) {
                TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable
                        .BubbleImageView);
                cornerRadius = (int) ta.getDimension(4, cornerRadius);
                arrowLowerOffset = (int) ta.getDimension(2,
                        arrowLowerOffset);
                arrowTipOffset = (int) ta.getDimension(3,
                        arrowTipOffset);
                arrowPosition = (int) ta.getDimension(0,
                        arrowPosition);
                // With no attribute, arrowWidth takes cornerRadius, which was already read above,
                // instead of its 20 dp initial value.
                arrowWidth = (int) ta.getDimension(1, cornerRadius);
                shapeType = ta.getInt(5, shapeType);
                ta.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint is null until updateShader has succeeded at least once.
        if (getDrawable() == null || paint == null) {
            return;
        }
        // The outline area is the view's local bounds inset by padding.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() -
                getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());
        Path path = new Path();
        if (shapeType == SHAPE_BUBBLE) {
            buildLeftPath(rect, path);
        } else {
            buildRightPath(rect, path);
        }
        canvas.drawPath(path, paint);
    }


    /**
     * Traces the outline from the top-left corner clockwise. The body stops arrowWidth short of
     * the right edge, and the arrow tip touches the right edge.
     */
    public void buildRightPath(RectF rect, Path path) {
        path.moveTo(cornerRadius, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, rect.top,
                (rect.right - arrowWidth),
                (rect.top + cornerRadius * 2)),
                270, 90);

        // Arrow base runs from arrowPosition down to arrowPosition + arrowLowerOffset, and the tip
        // sits at arrowPosition - arrowTipOffset. With the defaults (40 dp, 20 dp, 0) the base
        // spans 40 to 60 dp and the tip is level with the top, so the upper edge is horizontal.
        path.lineTo(rect.right - arrowWidth, arrowPosition);
        // line to point
        path.lineTo(rect.right, arrowPosition - arrowTipOffset);
        path.lineTo(rect.right - arrowWidth, arrowPosition + arrowLowerOffset);
        path.lineTo(rect.right - arrowWidth, rect.height() - cornerRadius);

        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, (rect.bottom -
                        cornerRadius * 2),
                (rect.right - arrowWidth),
                rect.bottom),
                0, 90);
        path.lineTo(rect.left, rect.bottom);

        path.arcTo(new RectF(rect.left, (rect.bottom - cornerRadius * 2), rect.left + cornerRadius
                        * 2,
                rect.bottom),
                90, 90);
        path.lineTo(rect.left, rect.top);

        path.arcTo(new RectF(rect.left, rect.top, (rect.left + cornerRadius * 2),
                (rect.top + cornerRadius * 2)), 180, 90);


        path.close();
    }

    /**
     * Mirror of buildRightPath: the body is shifted right by arrowWidth and the arrow tip touches
     * the left edge.
     */
    public void buildLeftPath(RectF rect, Path path) {
        path.moveTo(cornerRadius + arrowWidth, rect.top);
        path.lineTo(rect.width(), rect.top);

        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top,
                rect.right,
                rect.top + cornerRadius * 2),
                270, 90);
        path.lineTo(rect.right, rect.top);

        path.arcTo(new RectF(rect.right - cornerRadius * 2, (rect.bottom -
                        cornerRadius * 2),
                rect.right,
                rect.bottom),
                0, 90);
        path.lineTo(rect.left + arrowWidth, rect.bottom);

        path.arcTo(new RectF(rect.left + arrowWidth, (rect.bottom - cornerRadius * 2), rect.left + cornerRadius
                        * 2 + arrowWidth,
                rect.bottom),
                90, 90);
        // The left side is traced upward, so the lower base point comes before the tip and the
        // upper base point.
        path.lineTo(rect.left + arrowWidth, arrowPosition + arrowLowerOffset);
        // line to point
        path.lineTo(rect.left, arrowPosition - arrowTipOffset);
        path.lineTo(rect.left + arrowWidth, arrowPosition);

        path.lineTo(rect.left + arrowWidth, rect.top);

        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, (rect.left + cornerRadius * 2)
                        + arrowWidth,
                (rect.top + cornerRadius * 2)), 180, 90);
        path.close();
    }

    /**
     * A bitmap set before layout gets a zero scale, because the bounds are 0×0. Rebuilding here
     * applies the real size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any Drawable type is accepted; it is turned into a bitmap for the shader.
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable's own bitmap is reused. A ColorDrawable is painted into 1×1 pixels, which
     * the CLAMP shader spreads over the whole area. Other drawables are rendered at their
     * intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap drawn;
                    if (drawable instanceof ColorDrawable) {
                        drawn = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        drawn = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(drawn);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = drawn;
                } catch (OutOfMemoryError e) {
                    // 内存不足时返回null
                } catch (IllegalArgumentException e) {
                    // No usable intrinsic size, so null is returned
                }
            }
        }
        return bitmap;
    }

    private void updateShader() {
        // If conversion gave null, the earlier paint and shader remain, so the earlier image keeps
        // being drawn while a drawable is set.
        if (bitmap == null) {
            return;
        }
        // CLAMP repeats the edge pixels wherever the mapped bitmap does not reach.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        updateMatrix();
        invalidate();
    }

    /**
     * Centre-crop: scale so the bitmap covers both axes of the full view (not the padded area),
     * then centre the overflow. For example, a 200×100 bitmap in a 100×100 view gives 200·100 >
     * 100·100, so scale = 1 and dx = -50, cutting 50 px from each side.
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix = new Matrix();
        matrix.set(null);
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());

        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // The int cast truncates toward zero, so dx = -50 becomes (int)(-49.5) = -49.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    /**
     * The result is truncated to a whole pixel.
     */
    private int dipToPx(int dip) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
        return px;
    }
}
