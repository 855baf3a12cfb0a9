/*
 * Computes the points and closed paths of a five-axis radar chart around a center point. The
 * private points method places one vertex per axis at radius times a fraction, and polygon joins
 * those vertices into a closed Path. The rings, axis ends, label spots, data outline and shadow
 * outline all reuse these two methods with different fractions or radii.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;

import com.melrovo.kgamebox.model.FiveStarData;

import java.util.ArrayList;
import java.util.List;

/**
 * 五角星(雷达图)路径计算: five axes from the top, clockwise, 72 degrees apart; data values are
 * fractions of the ring radius.
 */
public class StarPathCalculator {

    private static final int AXIS_COUNT = 5;
    private static StarPathCalculator instance;

    /**
     * This is converted to pixels once, from the density of the first context passed to
     * getInstance.
     */
    private final float labelOffset; // label distance outside the outer ring, in px

    private StarPathCalculator(Context context) {
        // 12dp at density 3 is 36px, so the labels sit 36px beyond radius.
        labelOffset = 12 * context.getResources().getDisplayMetrics().density;
    }

    public static StarPathCalculator getInstance(Context context) {
        if (instance == null) {
            instance = new StarPathCalculator(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The space left for the rings; never negative. */
    public float getRadius(int available) {
        // A negative space, for example -20, gives 0, so every vertex collapses onto the center.
        return Math.max(0, available);
    }

    public Path getRingPath(Point center, float radius, float fraction) {
        // The same fraction on all five axes gives a regular pentagon. A fraction of 0.5 at radius
        // 100 puts each vertex 50px from the center.
        return polygon(center, radius, new float[]{fraction, fraction, fraction, fraction, fraction});
    }

    public List<Point> getAxisEnds(Point center, float radius) {
        return points(center, radius, new float[]{1, 1, 1, 1, 1});
    }

    public List<Point> getLabelPoints(Point center, float radius) {
        return points(center, radius + labelOffset, new float[]{1, 1, 1, 1, 1});
    }

    public Path getDataPath(FiveStarData data, Point center, float radius) {
        return polygon(center, radius, values(data));
    }

    public List<Point> getDataPoints(FiveStarData data, Point center, float radius) {
        return points(center, radius, values(data));
    }

    /** The data outline; the view's shadow paint blurs and offsets it. */
    public Path getShadowPath(FiveStarData data, Point center, float radius) {
        return getDataPath(data, center, radius);
    }

    private static float[] values(FiveStarData data) {
        // The array order is the axis order: valueOne is on the top axis, and the rest follow
        // clockwise.
        return new float[]{data.getValueOne(), data.getValueTwo(), data.getValueThree(),
                data.getValueFour(), data.getValueFive()};
    }

    private static List<Point> points(Point center, float radius, float[] fractions) {
        List<Point> list = new ArrayList<>(AXIS_COUNT);
        for (int i = 0; i < AXIS_COUNT; i++) {
            // Screen y grows downward, so -90 degrees points straight up. The next axes are at
            // -18, 54, 126 and 198 degrees.
            double angle = Math.toRadians(-90 + 360.0 * i / AXIS_COUNT);
            float r = radius * fractions[i];
            // Coordinates are rounded to whole pixels. At radius 100 the axis at -18 degrees lands
            // at (+95, -31) from the center.
            list.add(new Point(Math.round(center.x + r * (float) Math.cos(angle)),
                    Math.round(center.y + r * (float) Math.sin(angle))));
        }
        return list;
    }

    private static Path polygon(Point center, float radius, float[] fractions) {
        Path path = new Path();
        List<Point> list = points(center, radius, fractions);
        for (int i = 0; i < list.size(); i++) {
            Point p = list.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        // Closing the path joins the fifth vertex back to the first one, at the top.
        path.close();
        return path;
    }
}
