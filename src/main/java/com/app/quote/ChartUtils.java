package com.app.quote;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.app.quote.data.GridLayout;
import com.calnodor.FloatRect;

/**
 * Drawing helpers for the intraday chart panels laid out in a GridLayout. Values equal to
 * Integer.MAX_VALUE mark empty points and are skipped.
 */
public final class ChartUtils {
    private static final double EMPTY = 0x7fffffff;
    private static final int AMOUNT_COLOR = -16588044;

    /**
     * Maps value into the panel: max sits on the top edge and min on the bottom edge. A zero
     * range puts every value on the middle line.
     */
    private static float valueY(FloatRect bounds, double value, double max, double min) {
        if (max == min) {
            return bounds.top + bounds.height() / 2.0F;
        }
        return (float) (bounds.bottom - (value - min) * bounds.height() / (max - min));
    }

    /**
     * Joins values[from..to-1] at the panel's point columns. style 0 draws a solid line and any
     * other style a dashed one. Values are rounded to precision decimals before they are placed.
     */
    public static void drawPriceLine(Canvas canvas, Paint paint, GridLayout grid, int color, double[] values,
            float max, float min, int from, int to, int style, int precision) {
        if (values == null || grid.colXs == null) {
            return;
        }
        double scale = Math.pow(10, precision);
        paint.setColor(color);
        if (style != 0) {
            paint.setPathEffect(new DashPathEffect(new float[] { 4F, 4F }, 0F));
        }
        canvas.save();
        canvas.clipRect(grid.bounds.left, grid.bounds.top, grid.bounds.right, grid.bounds.bottom + 1.0F);
        float lastX = 0F;
        float lastY = 0F;
        boolean hasLast = false;
        for (int i = from; i < to && i < values.length && i < grid.colXs.length; i++) {
            if (values[i] == EMPTY) {
                hasLast = false;
                continue;
            }
            double value = Math.round(values[i] * scale) / scale;
            float x = grid.colXs[i];
            float y = valueY(grid.bounds, value, max, min);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
        canvas.restore();
        paint.setPathEffect(null);
    }

    /**
     * Draws the first count values as a line over the volume panel, scaled from min at the bottom
     * to max at the top. Nothing is drawn when max is not above min.
     */
    public static void drawVolumeOverlay(Canvas canvas, Paint paint, GridLayout grid, double[] values, double max,
            double min, int count) {
        if (values == null || grid.colXs == null || max <= min) {
            return;
        }
        int color = paint.getColor();
        paint.setColor(AMOUNT_COLOR);
        float lastX = 0F;
        float lastY = 0F;
        boolean hasLast = false;
        for (int i = 0; i < count && i < values.length && i < grid.colXs.length; i++) {
            if (values[i] == EMPTY) {
                hasLast = false;
                continue;
            }
            float x = grid.colXs[i];
            float y = valueY(grid.bounds, values[i], max, min);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
        paint.setColor(color);
    }

    /**
     * Index of the column x that lies nearest to x; the first one wins a tie. Returns -1 for no
     * columns.
     */
    public static int indexAt(float x, float[] columns) {
        if (columns == null) {
            return -1;
        }
        int index = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < columns.length; i++) {
            float distance = Math.abs(columns[i] - x);
            if (distance < best) {
                best = distance;
                index = i;
            }
        }
        return index;
    }
}
