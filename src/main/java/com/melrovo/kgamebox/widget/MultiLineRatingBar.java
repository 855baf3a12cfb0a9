/*
 * Draws a star rating from a LayerDrawable. Its background layer is drawn once per available star,
 * and its progress layer once per rated star on top. Up to seven stars sit in one row. With eight
 * to ten stars, a smaller star drawable is used, the first five stars fill the top row, and the
 * remainder are centered on a second row; onMeasure then reserves two star heights. Star count,
 * rating and drawable come from XML at construction, and setNumStars caps the count at ten and
 * chooses the drawable.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.melrovo.kgamebox.R;

/**
 * 自定义的RatingBar
 * 新增了多行显示效果
 */
public class MultiLineRatingBar extends View {
    private static final int DEFAULT_STARS = 3;              // 默认星级
    private static final int MAX_STARS = 10;                 // 最多星级
    private static final int STARS_PER_ROW = 5;              // 每行最多显示的星数
    private static final int SMALL_STAR_THRESHOLD = 7;        // 超过这个星数使用小图标

    private int numStars = DEFAULT_STARS;
    /**
     * Count of filled stars. It is drawn as given and is not clamped against numStars.
     */
    private int rating = 0;
    private LayerDrawable ratingDrawable;
    private Paint paint;

    public MultiLineRatingBar(Context context) {
        this(context, null);
    }

    public MultiLineRatingBar(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        loadAttributes(attrs);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiLineRatingBar);
            // Attributes are read by position in the styleable array: 2 is the drawable, 0 the
            // star count, 1 the rating.
            Drawable d = typedArray.getDrawable(2);
            if (d == null) {
                ratingDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.arena_star);
            } else {
                ratingDrawable = (LayerDrawable) d;
            }
            numStars = typedArray.getInteger(0, DEFAULT_STARS);
            rating = typedArray.getInteger(1, 0);
            typedArray.recycle();
        }
        // This call always installs one of the two built-in star drawables, so it replaces any
        // drawable read from XML; without attrs it yields three stars.
        setNumStars(numStars);
        setRating(rating);
    }


    public void setRating(int rating) {
        this.rating = rating;
        // postInvalidate lets the rating be set from a thread other than the UI thread.
        postInvalidate();
    }

    public void setNumStars(int numStars) {
        if (numStars > MAX_STARS) {
            numStars = MAX_STARS;
        }
        this.numStars = numStars;
        // 如果星数超多了预定的星数则启用小图标
        if (numStars > SMALL_STAR_THRESHOLD) {
            setRatingDrawable((LayerDrawable) getResources().getDrawable(R.drawable.arena_star_small));
        } else {
            setRatingDrawable((LayerDrawable) getResources().getDrawable(R.drawable.arena_star));
        }
        // A new star count changes the measured width and possibly the number of rows, so a layout
        // pass is requested.
        requestLayout();
    }


    public void setRatingDrawable(LayerDrawable ratingDrawable) {
        this.ratingDrawable = ratingDrawable;
        postInvalidate();
    }

    public LayerDrawable getRatingDrawable() {
        return ratingDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no drawable, only the base View drawing happens.
        if (ratingDrawable == null) return;
        // The drawable must carry layers with the ids background and progress; a missing layer
        // throws during drawing.
        Drawable bg = ratingDrawable.findDrawableByLayerId(android.R.id.background);
        if (bg == null) {
            throw new Resources.NotFoundException("unable to find drawable res with id: android.id.background");
        } else {
            drawStars(bg, canvas, numStars);
            Drawable fg = ratingDrawable.findDrawableByLayerId(android.R.id.progress);
            if (fg == null) {
                throw new Resources.NotFoundException("unable to find drawable res with id: android.id.progress");
            } else {
                // Progress stars are painted over the first rating background stars, so filled
                // stars cover empty ones in place.
                drawStars(fg, canvas, rating);
            }
        }
    }

    /**
     * Places stars left to right at the drawable's intrinsic size. For 8 stars 20px wide: stars2 =
     * 3 and xOffset = (5 − 3) × 20 / 2 = 20. Stars 0–4 go at x 0–80 on row 0, and stars 5–7
     * restart at column 0 and shift by 20 to x 20, 40, 60 on row 1, which centers three stars
     * under five.
     */
    private void drawStars(Drawable drawable, Canvas canvas, float stars) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int stars2 = 0;
        boolean multiRows = false;
        float xOffset = 0;

        // 超过预定的星数
        // 要分两行,把多余的星星移到下一行
        if (numStars > SMALL_STAR_THRESHOLD) {
            stars2 = numStars - STARS_PER_ROW;
            multiRows = true;
            xOffset = (STARS_PER_ROW - stars2) * w / 2;
        }
        for (int i = 0; i < stars; i++) {
            // 多行模式下,第二行的星从行首重新排列,并居中偏移
            float x = (multiRows ? i % STARS_PER_ROW : i) * w;
            if (multiRows && i >= STARS_PER_ROW) {
                x += xOffset;
            }

            // 多行模式下,超过STARS_PER_ROW的星画在第二行
            float y = ((multiRows && i >= STARS_PER_ROW) ? 1 : 0) * h;
            // The drawable is converted to a bitmap again for every star on every draw.
            canvas.drawBitmap(ImageUtils.drawable2Bitmap(drawable), x, y, paint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mRatingDrawable = getRatingDrawable();
        if (null == mRatingDrawable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        boolean multiRows = false;
        if (numStars > SMALL_STAR_THRESHOLD) {
            multiRows = true;
        }
        // Height is two star heights in two-row mode, otherwise one, plus vertical padding. Width
        // in one row is numStars star widths plus horizontal padding; in two rows it is five star
        // widths. For example, 4 stars 20px wide with 2px padding on each side gives a width of
        // 84.
        int requiredHeight = multiRows ? mRatingDrawable.getIntrinsicHeight() * 2 : mRatingDrawable.getIntrinsicHeight();
        requiredHeight += getPaddingTop() + getPaddingBottom();
        int width = multiRows ? STARS_PER_ROW * mRatingDrawable.getIntrinsicWidth() : numStars * mRatingDrawable.getIntrinsicWidth()
                + getPaddingLeft() + getPaddingRight();

        // resolveSizeAndState keeps the desired size unless the parent's measure spec forces or
        // limits it.
        int w = resolveSizeAndState(width, widthMeasureSpec, 0);
        int h = resolveSizeAndState(requiredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }
}
