/*
 * Draws a circular progress ring with text inside: onDraw paints the background ring, an optional
 * filled center, a percentage computed from progress and max, a content label, and then the
 * progress arc, with clockwise arcs ending at the top and other orientations starting at
 * startAngle. Attributes are read from XML in the constructor. setProgress clamps to max and
 * requests a redraw through postInvalidate, so it can be called off the UI thread. Touches go to a
 * press-animation handler unless setClick(false) was called.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;
import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;
import com.dalvatra.lib.util.DeviceUtil;

/**
 * 自定义进度条
 */
public class RoundProgressBar extends View {
    private Context context;
    private TouchEventHandler touchHandler;

    private Paint circlePaint;                // 画圆环的画笔
    private TextPaint textPaint;            // 画字体的画笔

    private int circleColor;                // 圆环颜色
    private int circleProgressColor;        // 圆环进度颜色
    private int textColor;                    // 中间的进度百分比的字符串的颜色
    private float textSize;                    // 中间进度百分比的字符串的字体
    /**
     * Overwritten on each draw: 11 sp in pixels when the percentage is shown, otherwise textSize.
     */
    private float percentTextSize = 11;
    private float roundWidth;                // 圆环的宽度
    private int max;                        // 最大进度
    private int progress;                    // 当前进度
    private Typeface typeface = Typeface.DEFAULT;
    private boolean fakeBoldText = false;

    private boolean showText;                // 是否显示中间的进度
    private int style;                        // 进度的风格，实心或者空心
    private int orientation;                //进度的方向，顺时针或者逆时针
    private int startAngle;                    //起始角
    /**
     * Set to -90 in the constructor and never changed; -90 is the top of the circle in Canvas
     * angles, where clockwise arcs end.
     */
    private int fixedStartAngle;            //固定起始角
    private int centerFillColor;            //圆环中心填充色，默认透明
    private boolean showPercent;            //是否显示胜率符号
    private String content;                    //圆环显示内容

    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    //进度方向的常量值，顺时针或者逆时针
    public static final int DIRECTION_CLOCKWISE = 0;
    public static final int DIRECTION_COUNTER_CLOCKWISE = 1;


    /**
     * true as click able
     * false as not.
     */
    private boolean touchEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            // The press handler gets the event first; super.onTouchEvent runs in both cases, so
            // normal click handling doesn't depend on touchEnabled.
            touchHandler.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setClick(boolean click) {
        this.touchEnabled = click;
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        touchHandler = new PressAnimationHandler(this);
        circlePaint = new Paint();
        textPaint = new TextPaint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, 0xFFFF0000);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        showText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        orientation = mTypedArray.getInt(R.styleable.RoundProgressBar_orientationStyle, 0);
        startAngle = mTypedArray.getInt(R.styleable.RoundProgressBar_startAngle, -90);
        fixedStartAngle = -90;
        centerFillColor = mTypedArray.getColor(R.styleable.RoundProgressBar_centerFillColor, Color.TRANSPARENT);
        showPercent = mTypedArray.getBoolean(R.styleable.RoundProgressBar_showPercent, true);
        content = mTypedArray.getString(R.styleable.RoundProgressBar_contentText);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing assumes a square view: the center x is also used as the center y, and the
        // radius keeps half the stroke inside the bounds, e.g. width 200 and roundWidth 10 give
        // center 100 and radius 95.
        int center = getWidth() / 2; //获取圆心的x坐标
        int radius = (int) (center - roundWidth / 2); // 圆环的半径

        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        circlePaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(center, center, radius, circlePaint); // 画圆圈
        //除非指定的中心填充色，否者中心将是透明的
        if (centerFillColor != Color.TRANSPARENT) {
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(centerFillColor);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(roundWidth);
            // The fill stops at the ring's inner edge, radius - roundWidth / 2, so it doesn't
            // cover the ring.
            canvas.drawCircle(center, center, radius - roundWidth / 2, circlePaint); // 画圆圈
        }

        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true); // 消除锯齿
        textPaint.setTypeface(typeface);

        // Float math keeps small ratios from truncating to 0 before scaling: progress 2 of max 7
        // gives 28. A negative progress gives a negative percent, which is shown as -/-.
        int percent = (int) (progress * 100.0F / max);  //中间的进度百分比，按浮点运算，不然都为0
        String percentString = percent + "%";  //胜率符号
        if (percent < 0) {
            percentString = "-/-";
        }
        float textWidth = textPaint.measureText(percentString);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (showText && style == STYLE_STROKE && showPercent) {  //空心并且显示文字的模式下显示胜率
            // The percentage is centered on x and its baseline sits 10 px above the center, moved
            // down 8 dp when fakeBoldText is set.
            canvas.drawText(percentString, center - textWidth / 2, center - 10 + (fakeBoldText ? DeviceUtil.dip2px(context, 8) : 0), textPaint); // 画出进度百分比
        }
        //画胜场字
        textPaint.setStrokeWidth(0);
        textPaint.setColor(Color.parseColor("#939393"));
        percentTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11, context.getResources()
                        .getDisplayMetrics());
        textPaint.setTypeface(Typeface.DEFAULT);
        if (content == null) {
            // A null label is replaced by the win-rate text and stored in the field, so it stays
            // for later draws.
            content = "胜率";
        }
        float contentX, contentY;
        // With the percentage shown, the label is 11 sp grey text whose top sits an eighth of its
        // size above center; without it, the label uses textSize and textColor and its top moves
        // up by 4/3 of that size.
        if (showPercent) {
            contentY = center - percentTextSize / (float) 8;
        } else {
            percentTextSize = textSize;
            contentY = center - percentTextSize * 4 / (float) 3;
            textPaint.setColor(textColor);
        }
        textPaint.setTextSize(percentTextSize);
        float contentWidth = textPaint.measureText(content);
        contentX = center - contentWidth / 2;

        // The layout width is the measured text width, so the label normally fits on one line and
        // its horizontal centering comes from contentX.
        StaticLayout bottomLayout = new StaticLayout(content, textPaint,
                (int) contentWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        canvas.save();
        canvas.translate(contentX, contentY + (fakeBoldText ? DeviceUtil.dip2px(context, 8) : 0));
        bottomLayout.draw(canvas);
        canvas.restore();
        // For a percent of zero or less, or a max of zero or less, nothing more is drawn; only the
        // background ring, optional fill and text remain.
        if (percent <= 0 || max <= 0) {
            return;
        }

        circlePaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        circlePaint.setColor(circleProgressColor);  // 设置进度的颜色

        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);  // 用于定义的圆弧的形状和大小的界限

        // progress * 360 / max is integer division before the float conversion, e.g. 25 of 100
        // gives 90 and 1 of 7 gives 51.
        float progressSweepAngle = progress * 360 / max;
        // Canvas angles start at the right and grow clockwise, so in the clockwise orientation the
        // arc is placed to end at fixedStartAngle, the top: a sweep of 90 starts at -180, the left
        // side, and fills the upper-left quarter.
        switch (style) {
            case STYLE_STROKE: {
                circlePaint.setStyle(Paint.Style.STROKE);
                //处理顺时针和逆时针圆弧的绘制
                if (orientation == DIRECTION_CLOCKWISE) {
                    //从fixedStartAngle-progressSweepAngle开始绘制
                    canvas.drawArc(oval, fixedStartAngle - progressSweepAngle, progressSweepAngle, false, circlePaint);
                } else {
                    canvas.drawArc(oval, startAngle, progressSweepAngle, false, circlePaint);
                }
                break;
            }
            case STYLE_FILL: {
                // The fill style draws a wedge through the center (useCenter true) rather than a
                // ring segment.
                circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    //处理顺时针和逆时针
                    if (orientation == DIRECTION_CLOCKWISE) {
                        //从fixedStartAngle-progressSweepAngle开始绘制
                        canvas.drawArc(oval, fixedStartAngle - progressSweepAngle, progressSweepAngle, true, circlePaint);
                    } else {
                        canvas.drawArc(oval, startAngle, progressSweepAngle, true, circlePaint);  // 根据进度画圆弧
                    }
                }
                break;
            }
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Only negative values are rejected; a max of 0 is accepted, and onDraw then draws no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped to max, so at the time of the call the stored progress
        // doesn't exceed it; values below 0 are stored as given and show as -/-.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }


    /**
     * The long is narrowed with a plain cast, so values outside the int range wrap before
     * clamping.
     */
    public synchronized void setProgress(long proportion) {
        setProgress((int) proportion);
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * This and the other style setters only store the value; it shows on the next redraw, such as
     * one requested by setProgress.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setOrientationStyle(int orientationStyle) {
        this.orientation = orientationStyle;
    }

    public void setContent(String message) {
        this.content = message;
    }

    /**
     * Applies to the percentage text only; the label is always drawn with Typeface.DEFAULT.
     */
    public void setTypeface(Typeface betweenMedTypeface) {
        this.typeface = betweenMedTypeface;
    }

    /**
     * When set, both the percentage and the label are shifted down by 8 dp.
     */
    public void setFakeBoldText(boolean fakeBoldText) {
        this.fakeBoldText = fakeBoldText;
    }

}
