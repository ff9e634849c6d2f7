package com.app.quote;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.app.quote.packet.ChartArea;
import com.app.quote.packet.KlineBar;
import com.calnodor.FloatRect;
import com.net.packet.PhysicsParams;

/**
 * Drawing helpers for the K-line chart areas. Bar i of a window that starts at from sits at
 * area.columnX[i - from]. Rising bars are red outlines, falling bars filled green and unchanged
 * bars white. Values equal to Integer.MAX_VALUE mark empty points and are skipped.
 */
public final class ChartPainter {
    private static final double EMPTY = 0x7fffffff;
    private static final int UP_COLOR = -65536;
    private static final int DOWN_COLOR = -16711936;
    private static final int FLAT_COLOR = -7;

    /**
     * Maps value into the plot: max sits on the top edge and min on the bottom edge. A zero range
     * puts every value on the middle line.
     */
    private static float valueY(FloatRect plot, double value, double max, double min) {
        if (max == min) {
            return plot.top + plot.height() / 2.0F;
        }
        return (float) (plot.bottom - (value - min) * plot.height() / (max - min));
    }

    private static int barColor(KlineBar bar) {
        if (bar.close > bar.open) {
            return UP_COLOR;
        }
        return bar.close < bar.open ? DOWN_COLOR : FLAT_COLOR;
    }

    /**
     * One rectangle from y1 to y2 of half width half around x: an outline for rising bars, filled
     * otherwise. Below 1 px of half width only the vertical line is drawn.
     */
    private static void drawBody(Canvas canvas, Paint paint, KlineBar bar, float x, float y1, float y2, float half) {
        float top = Math.min(y1, y2);
        float bottom = Math.max(y1, y2);
        if (half < 1.0F || bottom - top < 1.0F) {
            if (half < 1.0F) {
                canvas.drawLine(x, top, x, bottom, paint);
            } else {
                canvas.drawLine(x - half, top, x + half, top, paint);
            }
            return;
        }
        paint.setStyle(bar.close > bar.open ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawRect(x - half, top, x + half, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private static void drawOhlc(Canvas canvas, Paint paint, ChartArea area, int from, int to, double max,
            double min, float candleWidth, float bodyWidth, PhysicsParams data) {
        if (data.shapes == null || area.columnX == null) {
            return;
        }
        FloatRect plot = area.plotRect;
        for (int i = from; i < to && i < data.count && i - from < area.columnX.length; i++) {
            KlineBar bar = data.shapes[i];
            if (bar == null) {
                continue;
            }
            float x = area.columnX[i - from];
            paint.setColor(barColor(bar));
            canvas.drawLine(x, valueY(plot, bar.high, max, min), x, valueY(plot, bar.low, max, min), paint);
            if (candleWidth >= 1.0F) {
                drawBody(canvas, paint, bar, x, valueY(plot, bar.open, max, min), valueY(plot, bar.close, max, min),
                        bodyWidth);
            }
        }
    }

    /**
     * Candles of bars from..to-1 in the main area, between the bars' highest high and lowest low.
     */
    public static void drawCandles(Canvas canvas, Paint paint, int from, int to, PhysicsParams data, float spacing,
            float candleWidth, float bodyWidth, ChartArea area) {
        drawOhlc(canvas, paint, area, from, to, data.radius, data.mass, candleWidth, bodyWidth, data);
    }

    /**
     * Candles of bars from..to-1 in the given area and range, under the SAR dots.
     */
    public static void drawSarCandles(Canvas canvas, Paint paint, ChartArea area, int from, int to, double max,
            double min, float spacing, float candleWidth, float bodyWidth, PhysicsParams data) {
        canvas.save();
        canvas.clipRect(area.plotRect.left, area.plotRect.top, area.plotRect.right, area.plotRect.bottom + 1.0F);
        drawOhlc(canvas, paint, area, from, to, max, min, candleWidth, bodyWidth, data);
        canvas.restore();
    }

    /**
     * Volume bars of bars from..to-1, from 0 at the bottom of the area up to the sub range's
     * maximum, coloured as the candles.
     */
    public static void drawVolume(Canvas canvas, Paint paint, int from, int to, PhysicsParams data, float spacing,
            float candleWidth, float bodyWidth, ChartArea area) {
        if (data.shapes == null || area.columnX == null) {
            return;
        }
        FloatRect plot = area.plotRect;
        for (int i = from; i < to && i < data.count && i - from < area.columnX.length; i++) {
            KlineBar bar = data.shapes[i];
            if (bar == null) {
                continue;
            }
            float x = area.columnX[i - from];
            float y = valueY(plot, bar.volume, data.friction, 0.0);
            if (y < plot.top) {
                y = plot.top;
            }
            paint.setColor(barColor(bar));
            if (candleWidth >= 1.0F) {
                drawBody(canvas, paint, bar, x, plot.bottom, y, bodyWidth);
            } else {
                canvas.drawLine(x, plot.bottom, x, y, paint);
            }
        }
    }

    /**
     * Joins values[from..to-1]. style 0 draws a solid line and any other style a dashed one. With
     * scale above 1 values are rounded to 1/scale before they are placed.
     */
    public static void drawLine(Canvas canvas, Paint paint, ChartArea area, int color, double[] values, double max,
            double min, int from, int to, int style, int scale) {
        if (values == null || area.columnX == null) {
            return;
        }
        paint.setColor(color);
        if (style != 0) {
            paint.setPathEffect(new DashPathEffect(new float[] { 4F, 4F }, 0F));
        }
        canvas.save();
        canvas.clipRect(area.plotRect.left, area.plotRect.top, area.plotRect.right, area.plotRect.bottom + 1.0F);
        float lastX = 0F;
        float lastY = 0F;
        boolean hasLast = false;
        for (int i = from; i < to && i < values.length && i - from < area.columnX.length; i++) {
            if (values[i] == EMPTY) {
                hasLast = false;
                continue;
            }
            double value = values[i];
            if (scale > 1) {
                value = Math.round(value * scale) / (double) scale;
            }
            float x = area.columnX[i - from];
            float y = valueY(area.plotRect, value, max, min);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
        canvas.restore();
        paint.setPathEffect(null);
    }

    /**
     * A bar from the zero line to each of values[from..to-1], as for the MACD histogram.
     */
    public static void drawBars(Canvas canvas, Paint paint, ChartArea area, int color, double[] values, double max,
            double min, int from, int to) {
        if (values == null || area.columnX == null) {
            return;
        }
        paint.setColor(color);
        canvas.save();
        canvas.clipRect(area.plotRect.left, area.plotRect.top, area.plotRect.right, area.plotRect.bottom + 1.0F);
        float zero = valueY(area.plotRect, 0.0, max, min);
        for (int i = from; i < to && i < values.length && i - from < area.columnX.length; i++) {
            if (values[i] == EMPTY) {
                continue;
            }
            float x = area.columnX[i - from];
            canvas.drawLine(x, zero, x, valueY(area.plotRect, values[i], max, min), paint);
        }
        canvas.restore();
    }

    /**
     * A dot for each of values[from..to-1]; the dot grows with the bar spacing up to 3 px.
     */
    public static void drawSarLine(Canvas canvas, Paint paint, ChartArea area, int color, double[] values, double max,
            double min, int from, int to, float spacing) {
        if (values == null || area.columnX == null) {
            return;
        }
        float radius = Math.max(1.0F, Math.min(spacing / 4.0F, 3.0F));
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.clipRect(area.plotRect.left, area.plotRect.top, area.plotRect.right, area.plotRect.bottom + 1.0F);
        for (int i = from; i < to && i < values.length && i - from < area.columnX.length; i++) {
            if (values[i] == EMPTY) {
                continue;
            }
            canvas.drawCircle(area.columnX[i - from], valueY(area.plotRect, values[i], max, min), radius, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }
}
