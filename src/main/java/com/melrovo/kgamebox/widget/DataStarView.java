/*
 * Draws a five-axis radar chart: concentric ring paths, axes from the centre, a label at each
 * outer point, and a data polygon that is shadowed, filled with a gradient and outlined, with a
 * dot at each data point. StarPathCalculator builds all the geometry. onMeasure centres the chart,
 * derives the radius and builds the ring, axis, label and data paths, and onDraw only paints them.
 * setData rebuilds the data paths at once. With anim set, it instead starts a RepeatingTimer that
 * feeds scaled copies of the pending data back through setData and ends on the exact pending
 * values. While that animation runs, onMeasure rebuilds the rings, axes and labels but leaves the
 * data paths to the timer.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.library.RepeatingTimer;
import com.melrovo.kgamebox.model.FiveStarData;
import com.melrovo.kgamebox.model.FiveStarDataExtra;
import com.melrovo.kgamebox.util.StarPathCalculator;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 五活性图
 */
public class DataStarView extends View {

    public static final String TAG = "DataStarView";

    private static final int DEFAULT_POINT_RADIUS = 6;
    private static final int DEFAULT_RING_COUNT = 4;
    private static final int DEFAULT_AXIS_WIDTH = 2;
    private static final int DEFAULT_STROKE_WIDTH = 4;
    private static final int DEFAULT_AXIS_COLOR = -7829368;
    private static final int DEFAULT_FILL_COLOR = 0;
    private static final int DEFAULT_POINT_COLOR = -16776961;
    private static final int DEFAULT_TEXT_COLOR = -7829368;
    private static final int DEFAULT_VALUE_COLOR = -16777216;
    private static final int DEFAULT_OUTLINE_COLOR = -16776961;
    private static final int DEFAULT_TRANSLUCENT_COLOR = -2004318072;
    private static final int DEFAULT_TEXT_SIZE = 30;
    private static final int DEFAULT_VALUE_SIZE = 40;


    private int pointRadius;  //数据点的半径
    private int ringCount;     //空心圈的数量
    private int axisWidth;    //轴(线)的宽度  outerBorder
    private int outlineWidth; //数据点连线的宽度

    private int axisColor; //轴(线)的颜色

    private int fillColor;  //最外层圆圈的内部填充
    private int pointColor; //数据点的颜色
    private int outlineColor;  //数据连线的颜色

    private int labelColor; //五角星上的label颜色
    private int valueColor; //中间显示的value颜色

    private int labelSize;
    private int valueSize;

    private Point center;  //中心点位置
    private float ringRadius;  //同心圈半径

    private List<Path> rings;  //同心圆圈 (不包括外框)
    private Path outerRing;   //外框
    private List<Point> axisEnds;   //各条轴的终点
    private List<Point> labelPoints;  //标注labelPoint 位置
    private List<Point> dataPoints;   //数据点
    private Path dataPath;    //数据连线

    private Path shadowPath;  //阴影路径

    private Paint axisPaint;
    private Paint fillPaint;
    private Paint pointPaint;
    private Paint gradientPaint;
    private Paint outlinePaint;  //数据连线的画笔
    private Paint shadowPaint;  //阴影画笔
    private Paint labelPaint;
    private Paint valuePaint;

    private StarPathCalculator calculator;

    private FiveStarData data;

    //数据动画相关
    private boolean animating;
    private RepeatingTimer animator;  //动画生成器
    private FiveStarData pendingData;  //待显示的Data
    /**
     * The animation scale is (animRange - tick * animStep) / animRange, so with 300 and 3 each
     * tick moves the scale by one percent.
     */
    private final int animRange = 300;
    private final int animStep = 3;

    public DataStarView(Context context) {
        this(context, null);
    }

    public DataStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.style.dataStarViewDefault);
    }

    /**
     * Both shorter constructors end up here, and all paint setup happens in initAttributes.
     */
    public DataStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DataStarView);

        // The numeric indices are positions in the R.styleable.DataStarView array, so they must
        // follow that array's attribute order. Each default applies when the attribute is not set.
        pointRadius = a.getDimensionPixelOffset(6,
                DEFAULT_POINT_RADIUS);
        ringCount = a.getDimensionPixelOffset(8,
                DEFAULT_RING_COUNT);
        axisWidth = a.getDimensionPixelOffset(3,
                DEFAULT_AXIS_WIDTH);
        outlineWidth = a.getDimensionPixelOffset(10,
                DEFAULT_STROKE_WIDTH);

        axisColor = a.getColor(4,
                DEFAULT_AXIS_COLOR);
        fillColor = a.getColor(2,
                DEFAULT_FILL_COLOR);
        pointColor = a.getColor(5,
                DEFAULT_POINT_COLOR);
        outlineColor = a.getColor(9,
                DEFAULT_OUTLINE_COLOR);
        labelColor = a.getColor(7,
                DEFAULT_TEXT_COLOR);
        valueColor = a.getColor(11,
                DEFAULT_VALUE_COLOR);

        labelSize = a.getDimensionPixelSize(0,
                DEFAULT_TEXT_SIZE);
        valueSize = a.getDimensionPixelSize(1,
                DEFAULT_VALUE_SIZE);

        // The TypedArray is recycled only after every value has been read into a field.
        a.recycle();

        // The calculator is shared through getInstance and does all path and point geometry for
        // this view.
        calculator = StarPathCalculator.getInstance(getContext());
        center = new Point();
        rings = new ArrayList<>();

        //轴画笔
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(axisWidth);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);

        //填充色画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        //点画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(pointColor);

        //渐变色画笔
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);
        // This gradient over y 0 to 500 only serves until the first data draw, because onDraw
        // replaces the shader each frame with one that spans the data points.
        gradientPaint.setShader(new LinearGradient(0, 0, 0, 500, Color.parseColor("#b2004cff"),
                Color.parseColor("#b254cfff"), Shader.TileMode.MIRROR));

        //线画笔
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);

        //阴影画笔
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(outlineWidth);
        // Black shadow with blur radius 15, offset 7.5 px right and down. Under hardware
        // acceleration, shadow layers on non-text drawing are only supported in newer Android
        // versions, which is why the view switches to a software layer at the end of this method.
        shadowPaint.setShadowLayer(15, 7.5f, 7.5f, 0xFF000000);  //在线底下有一个由越来越模糊的线(设体验2线,底下的就成了4线了)
        shadowPaint.setColor(0xFF000000);

        //文字画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(labelColor);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueSize);
        valuePaint.setColor(valueColor);

        //使用软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //view的实际宽高, 默认为父布局给的建议值
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The measured size is simply the parent's suggested size, and all geometry below derives
        // from it.
        setMeasuredDimension(w, h);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int ww = width / 2;
        int wh = height / 2;
        center.set(ww, wh);  //设置中心点 = view的中心

        //根据宽高计算同心圆半径(留边空画五角星的文字)
        int lrBorder = getContext().getResources().
                getDimensionPixelOffset(R.dimen.dataStarViewTextBorderLR);
        int tbBorder = getContext().getResources().
                getDimensionPixelOffset(R.dimen.dataStarViewTextBorderTB);

        // Example: a 600 x 400 view with borders of 40 and 30 gives rw 260 and rh 170, so 170 is
        // passed to getRadius.
        int rw = w / 2 - lrBorder;
        int rh = h / 2 - tbBorder;

        ringRadius = calculator.getRadius(rw >= rh ? rh : rw); //取较小值 防止同心圆画出view外

        //计算同心圈的路径
        rings.clear();
        // With ringCount 4 the interval is 0.25, giving inner rings at 0, 0.25, 0.5 and 0.75,
        // while the 1.0 ring is built separately as outerRing. With ringCount 0 the loop never
        // runs, so the infinite interval is never used.
        float interval = 1.0f / ringCount;  //同心圈(除外圈)之间的间隔百分比
        for (int i = 0; i < ringCount; i++) {
            Path ring = calculator.getRingPath(center, ringRadius, i * interval);
            rings.add(ring);
        }

        outerRing = calculator.getRingPath(center, ringRadius, 1.0f);
        axisEnds = calculator.getAxisEnds(center, ringRadius);
        labelPoints = calculator.getLabelPoints(center, ringRadius);

        // The rings, axes and labels are always rebuilt for the new size. The data paths are
        // skipped while animating because the timer's setData calls replace them on every tick.
        if (animating) {
            return;
        }

        //如果数据为null,设置默认的0值,为了不为null
        if (data == null) {
            // Zero values with labels from arr_ability guarantee that onDraw can call
            // data.getLabel and that animateData finds data already set.
            data = new FiveStarData(0, 0, 0, 0, 0,
                    getContext().getResources().getStringArray(R.array.arr_ability));
        }

        //如果没有正在显示动画,才允许重新设置 data数据
        dataPath = calculator.getDataPath(data, center, ringRadius);
        dataPoints = calculator.getDataPoints(data, center, ringRadius);

        shadowPath = calculator.getShadowPath(data, center, ringRadius);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill is painted before the stroke so the outer outline stays visible on top.
        canvas.drawPath(outerRing, fillPaint); //外圈的内部填充
        canvas.drawPath(outerRing, axisPaint); //外圈

        for (Path ring : rings) {
            canvas.drawPath(ring, axisPaint); //同心圈
        }

        //绘制轴(连线)
        for (Point axisEnd : axisEnds) {
            //center到圆上点的连线就是轴(中心点到各个轴的终点)
            canvas.drawLine(center.x, center.y, axisEnd.x, axisEnd.y, axisPaint);
        }

        //外圈的label
        int size = labelPoints.size();
        for (int i = 0; i < size; i++) {
            Point point = labelPoints.get(i);
            String label = data.getLabel(i);
            float tw = labelPaint.measureText(label);
            float th = labelPaint.getTextSize();
            float dt = 0;
            // Only the first label gets an extra 15 px downward shift.
            if (i == 0) {
                dt = 15; //调整第一个向下
            }
            // The text is centred horizontally by half its measured width and moved down by half
            // the text size, so the label sits roughly centred on its point.
            canvas.drawText(label, point.x - tw / 2, point.y + th / 2 + dt, labelPaint);
        }

        if (dataPath != null && dataPoints != null) {
            //绘制数值图形
            int max = 0, min = 500;
            for (Point point : dataPoints) {
                if (point.y > max) {
                    max = point.y;
                }
                if (point.y < min) {
                    min = point.y;
                }
            }
            gradientPaint.setShader(new LinearGradient(0, min, 0, max, Color.parseColor("#b2004cff"),
                    Color.parseColor("#b254cfff"), Shader.TileMode.MIRROR));

            // The shadow is painted first, so the gradient fill covers it and only the offset part
            // shows around the polygon.
            canvas.drawPath(shadowPath, shadowPaint);//画阴影图形

            canvas.drawPath(dataPath, gradientPaint); //画内部填充(渐变色)
            canvas.drawPath(dataPath, outlinePaint); //画数值外边框
        }

        //绘制轴上的数值点
        if (dataPoints != null)
            try {
                for (Point p : dataPoints) {
                    canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
    }


    public void setFiveStarDataExtra(FiveStarDataExtra dataExtra) {
        // A null extra is ignored, and otherwise its data and anim flag go straight to setData.
        if (dataExtra == null) return;

        setData(dataExtra.getFiveStarData(), dataExtra.isAnim());
    }

    /**
     * 设置显示数据，比例值
     *
     * @param data
     */
    public void setData(FiveStarData data, boolean anim) {
        // A null argument leaves the current chart unchanged.
        if (data == null) return;

        if (anim) {
            animateData(data);
        } else {
            // Stores the FiveStarData.copyOf result and rebuilds the data path, points and shadow
            // from the current centre and radius.
            this.data = FiveStarData.copyOf(data);
            dataPath = calculator.getDataPath(this.data, center, ringRadius);
            dataPoints = calculator.getDataPoints(this.data, center, ringRadius);

            shadowPath = calculator.getShadowPath(this.data, center, ringRadius);

            // postInvalidate can be called from any thread, and setData is also reached from the
            // timer callbacks.
            postInvalidate();
        }

    }

    /**
     * 设置需要显示数据 带动画
     *
     * @param data
     */
    private void animateData(final FiveStarData data) {
        // Animation needs data already set, which onMeasure ensures; before the first measure the
        // data is stored and drawn without animation once measured.
        if (this.data == null) {
            this.data = FiveStarData.copyOf(data);
            return;
        }

        // The timer reads pendingData on every tick, so a newer call replaces the target of any
        // running animation.
        pendingData = FiveStarData.copyOf(data);

        // The previous timer is stopped so that only one animation calls setData at a time.
        if (animator != null) {
            animator.cancel();
            animator.purge();
            animator = null;
        }

        animator = new RepeatingTimer(100, animStep, new RepeatingTimer.TimerListener() {
                    @Override
                    public void onTick(int currentSecond) {
                        // Tick 0 is skipped, and so is any tick that finds no pending data.
                        if (currentSecond == 0 || pendingData == null) {
                            return;
                        }

                        // Example: tick 10 gives (300 - 30) / 300 = 0.9, so each value is drawn at
                        // 90 % of its target. Tick 50 gives 0.5.
                        float v = (animRange - currentSecond * animStep) * 1.0f / animRange;

                        FiveStarData c = new FiveStarData(pendingData.getValueOne() * v, pendingData.getValueTwo() * v,
                                pendingData.getValueThree() * v, pendingData.getValueFour() * v,
                                pendingData.getValueFive() * v, pendingData.getLabels());

                        setData(c, false);  //调用自己，但不再anim
                    }

                    @Override
                    public void onFinish() {
                        // The final call uses the unscaled pending values, so the chart ends on
                        // the exact data whatever the last tick showed.
                        setData(pendingData, false);
                        if (animator != null) {
                            animator.cancel();
                            animator.purge();
                        }
                        animating = false;
                    }
                }
        );

        animator.setStartDelay(500);
        animator.start();
        // The flag is set after start(), and from then on onMeasure leaves the data paths alone
        // until onFinish clears it.
        animating = true;
    }
}
