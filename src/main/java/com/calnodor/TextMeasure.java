/*
 * Measures string pixel widths by summing per-character widths from a Paint. When no Paint has
 * been shared yet, it lazily creates an anti-aliased default Paint with text size 26. Instances
 * hold a typeface and size; applyToPaint writes these into a Paint, records the resulting line
 * height and makes that Paint the one later measureWidth calls use.
 */
package com.calnodor;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextMeasure {
    public static Paint sharedPaint = null;
    /**
     * Default typeface and size 18; height stays 0 until applyToPaint runs on it.
     */
    private static TextMeasure instance = new TextMeasure(null, 18);
    private Typeface typeface;
    private int size;
    private int height;

    public TextMeasure(Typeface typeface2, int size2) {
        typeface = Typeface.DEFAULT;
        // A null typeface falls back to Typeface.DEFAULT.
        if (typeface2 != null)
            typeface = typeface2;
        size = size2;
    }

    public static int measureWidth(String text) {
        int i;
        int result = 0;
        if (text == null || text.equals(""))
            return result;
        int length = text.length();
        float[] widths = new float[length];
        if (sharedPaint == null) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            p.setTextSize(26);
            sharedPaint = p;
        }
        sharedPaint.getTextWidths(text, 0, length, widths);
        for (i = 0; i < length; i++) {
            // The running total is truncated after each addition, so fractions are lost per
            // character: widths 10.6 and 10.6 give 10, then 20, not 21.
            result = (int) (((float) result) + widths[i]);
        }
        return result;
    }

    public static int measureWidthWithPaint(String text, Paint paint) {
        int result = 0;
        if (text == null || text.equals(""))
            return result;
        int length = text.length();
        float[] widths = new float[length];
        paint.getTextWidths(text, 0, length, widths);
        for (int i = 0; i < length; i++) {
            result = (int) (((float) result) + widths[i]);
        }
        return result;
    }

    public static void applyToPaint(TextMeasure t, Paint paint) {
        paint.setTypeface(t.typeface);
        paint.setTextSize((float) t.size);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The height spans the font's top-to-bottom extents, truncated to an int.
        t.height = (int) (fontMetrics.bottom - fontMetrics.top);
        sharedPaint = paint;
    }

    public final int getSize() {
        return size;
    }

    public final int getHeight() {
        return height;
    }
}
