/*
 * Paints an intraday chart from the session's trend cache: a price panel with a price line and an
 * average line on a four-row grid, a volume panel with bars on a two-row grid, time and value
 * axes, and an optional crosshair with an info box. initLayout and layoutPanels turn the view's
 * layout rectangle into two GridLayouts whose column x positions map data indices to pixels. draw
 * copies the buffer's range fields into this painter's fields and then calls drawSeries,
 * drawVolumeBars and drawCrosshairInfo, which read them. The touch and step methods move the
 * crosshair and ask the view to redraw. The crosshair's active flag, its index and its vertical
 * fraction are static, so every instance shares them.
 */
package com.allerel.userview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.quote.ChartUtils;
import com.app.quote.TradeSession;
import com.app.quote.TrendCache;
import com.app.quote.data.GridLayout;
import com.net.packet.SmoothingBuffer;
import com.net.packet.TimeTable;
import com.calnodor.FloatPoint;
import com.calnodor.FloatRect;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.R;
import com.allerel.market.JMarketView;

public final class TrendChartPainter {
	private JPadTrendView view = null;
	private TradeSession model = null;
    private TrendCache dataSet = null;
    /**
     * Built from view.layoutCache in initLayout; layoutPanels derives every panel rectangle from
     * it.
     */
    private FloatRect plotArea;
    /**
     * Zero-height line at the top of the price panel: its top places the info box and its bottom
     * starts the left frame line.
     */
    private FloatRect priceRect = new FloatRect(0f, 0f, 0f, 0f);
    /**
     * Spans from the right of the label column to the plot bottom with zero height; the time axis
     * sits just above its bottom, and updateCrosshair ignores touches at or below it.
     */
    private FloatRect volumeRect = new FloatRect(0f, 0f, 0f, 0f);
    /**
     * Bounds of the info box from the last drawCrosshairInfo call, null until the box is first
     * drawn; touches inside it keep the selected index, and a touch-up inside it hides the
     * crosshair.
     */
    private FloatRect hitRect;
    private GridLayout priceGrid = new GridLayout();
    private GridLayout volumeGrid = new GridLayout();
    /**
     * Number of data points, copied from dataSet.dataCount in draw; it is the upper bound of the
     * series and bar loops.
     */
    private int pointCount;
    /**
     * First index to scan: buffer.timeD while drawSeries runs, then buffer.timeE for
     * drawVolumeBars.
     */
    private long startIndex;
    /**
     * Cycled through 0, 1 and 2 by moveNext and movePrevious.
     */
    private int chartMode;
    /**
     * maxPrice, minPrice and midPrice are copied in draw from the buffer's y, x and scaleA;
     * midPrice is the centre of the vertical price scale.
     */
    private float maxPrice;
    private float minPrice;
    private float midPrice;
    /**
     * Copied from buffer.timeA; a value equal to it fills the full height of the volume panel.
     */
    private long maxVolume;
    /**
     * Static, so it is shared by every instance: true while the crosshair and info box are shown.
     */
    private static boolean touchActive = false;
    /**
     * Reference price from buffer.alpha, or 0 when the buffer mode does not match; drawPriceAxis
     * compares its edge labels with it.
     */
    private float basePrice;
    /**
     * Static data index under the crosshair; moveNext and movePrevious can push it out of range,
     * and draw clamps it before use.
     */
    private static int selectedIndex = 0;
    /**
     * Static fraction of the price panel height where the crosshair sits, 0 at the top; it lets
     * layoutPanels put crosshairY back after the grid is resized.
     */
    private static float scale = 1f;
    /**
     * Market layer looked up in TimeTable during draw and drawCrosshairInfo, -1 until then; the
     * volume overlay is drawn only for layer 0.
     */
    private byte marketType = -1;
    private TextPainter textPainter = new TextPainter(null, AppConfig.fontHeight);
    /**
     * Pixel y of the horizontal crosshair line, set by touches and restored from scale in
     * layoutPanels.
     */
    private float crosshairY = 0f;
    
    /**
     * tradeSession must be non-null, since its quoteView is read at once. initLayout also needs
     * view.layoutCache.
     */
    public TrendChartPainter(TradeSession tradeSession, JPadTrendView jpadtrendview)
    {
        view = null;
        model = null;
        dataSet = null;
        view = jpadtrendview;
        model = tradeSession;
        dataSet = tradeSession.trendView;
        // initLayout reads view.layoutCache, so it must run after view is assigned.
        initLayout();
    }
    
    /**
     * Largest absolute distance from mid over indices start up to end (exclusive). Returns 0 for an
     * empty range, and throws if end passes the array length.
     */
    private static float maxDeviation(float values[], long start, int end, float mid)
    {
        float max = 0.0F;
    	for(int j1=(int)start; j1<end; j1++)
        {
            float deviation = Math.abs(values[j1] - mid);
            if(deviation > max)
                max = Math.abs(values[j1] - mid);
        }
    	return max;
    }
    
    /**
     * Turns a minute count into "HH:MM" after shifting it forward eight hours and wrapping it into
     * one day.
     */
    private static String formatTime(long minutes)
    {   
    	long hour = minutes / 60L;
        long minute = minutes % 60L;
        // Java division truncates toward zero, so a negative remainder means the hour must drop by
        // one; -30 gives hour 0 and minute -30, which is corrected to hour -1.
        if(minute < 0L && minute != 0L){
        	hour = hour - 1L;
        }
        // Adding 24 before the modulo keeps the hour non-negative. For example, 90 gives 09:30 and
        // -30 gives 07:30.
        hour = ((hour + 8L) + 24L) % 24L;
        minute = (minute + 60L) % 60L;      
        return (new StringBuilder(String.valueOf(NumberFormatter.padTwo(hour)))).append(":").append(NumberFormatter.padTwo(minute)).toString();
    }
    
    /**
     * Writes the open time at the left and the close time at the right of a strip at the bottom of
     * volumeRect, one font line plus 0.382 of a line tall, minus 2 pixels.
     */
    private void drawTimeAxis(Canvas canvas, Paint paint, long openMinute, long closeMinute)
    {
        int i1 = AppConfig.fontHeight;
        FloatRect floatrect = new FloatRect(volumeRect);
        floatrect.top = (floatrect.bottom - (float)i1 - (float)(int)((double)i1 * 0.38200000000000001D)) + 2.0F;
        String as[] = {
        	formatTime(openMinute), formatTime(closeMinute)
        };
        paint.setColor(-8355712);
        textPainter.setCanvas(canvas);
        textPainter.drawTextWithClip(as[0], floatrect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint);
        textPainter.drawTextWithClip(as[1], floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_VCENTER, paint);
    }
    
    /**
     * Labels rows from the bottom up, starting two steps below mid and adding step per row. With 4
     * rows, mid 100 and step 1.5 that is 97, 98.5, 100, 101.5, 103. Nothing is drawn when mid is
     * not positive.
     */
    private void drawPriceAxis(Canvas canvas, Paint paint, GridLayout gridlayout, float mid, float step, int decimals)
    {
        FloatRect floatrect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        // Index of the middle row; with rowCount 4 it is 2, the row labelled with mid.
        int j1 = (1 + gridlayout.rowCount) / 2;
        // Rows below the middle use green, the middle row uses a separate colour, and rows above
        // it use red; each colour stays set for the rows that follow.
        paint.setColor(Color.GREEN);
        if (mid > 0.0F) {
        	float value = mid - 2.0F * step;
            for (int k1 = 0; k1 < 1 + gridlayout.rowCount; k1++) {
                if (k1 == j1)
                    paint.setColor(-7);
                else if (k1 == j1 + 1)
                    paint.setColor(Color.RED);
                float f4 = gridlayout.rowYs[k1];
                floatrect.left = 1.0F + plotArea.left;
                floatrect.right = gridlayout.bounds.left - 1.0F;
                int l1 = AppConfig.fontHeight / 2;
                floatrect.bottom = (float) l1 + f4;
                floatrect.top = floatrect.bottom - (float) l1;
                String s = NumberFormatter.formatDecimal(value, decimals);
                textPainter.setCanvas(canvas);
                // The bottom label sits above its grid line so that it stays inside the panel.
                if (k1 == 0) {
                    floatrect.bottom = f4;
                    floatrect.top = (f4 - (float) AppConfig.fontHeight) + 1.0F;
                    textPainter.drawTextWithClip(s, floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_BOTTOM, paint);
                    // When the lowest label is above basePrice, the panels are laid out again,
                    // which rebuilds both grids and resets crosshairY from scale.
                    if (Float.parseFloat(s) > basePrice) layoutPanels();
                } else if (k1 == 4) {
                    floatrect.bottom = ((f4 + (float) AppConfig.fontHeight) - (float) (int) ((double) AppConfig.fontHeight * 0.38200000000000001D)) + 4F;
                    floatrect.top = 2.0F + f4;
                    textPainter.drawTextWithClip(s, floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_TOP, paint);
                    if (Float.parseFloat(s) < basePrice) layoutPanels();
                } else {
                    // The half-font band below the grid line is cut by 5 pixels, so bottom-aligned
                    // text sits close to the line.
                    floatrect.bottom -= 5F;
                    textPainter.drawTextWithClip(s, floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_BOTTOM, paint);
                }
                value += step;
            }

        }
    }

    /**
     * Labels grid rows 1 and 2 with one and two steps of l1 divided by volumeGrid.rowCount;
     * nothing is drawn when l1 is 0 or the grid has no rows. With rowCount 2 and l1 1000, the
     * labels are 500 and 1000.
     */
    private void drawVolumeAxis(Canvas canvas, Paint paint, GridLayout gridlayout, long l1)
    {
        long l2 = l1 / (long)volumeGrid.rowCount;
        // A maximum below the row count would give a step of 0, so the step is raised to 1.
        if(l1 < (long)volumeGrid.rowCount)
            l2 = 1L;
        if(gridlayout.rowCount > 0 && l1 > 0L)
        {
            long l3 = 0L + l2;
            for(int i1 = 1; i1 < 3; i1++)
            {
                String s = NumberFormatter.formatVolume(l3, 0, true, dataSet.session.speed);
                int j1 = AppConfig.fontHeight / 2;
                if(l3 >= 0L)
                {
                    FloatRect floatrect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                    floatrect.left = 1.0F + plotArea.left;
                    floatrect.right = gridlayout.bounds.left - 1.0F;
                    floatrect.bottom = gridlayout.rowYs[i1];
                    // top is set below bottom, so the rectangle extends downward from the grid
                    // line; the top row is pushed a further third of a font line down.
                    floatrect.top = floatrect.bottom + (float)j1;
                    if(i1 == 2)
                        floatrect.top = (floatrect.bottom + (float)j1) + (float)(AppConfig.fontHeight / 3);
                    paint.setColor(Color.YELLOW);
                    textPainter.setCanvas(canvas);
                    textPainter.drawTextWithClip(s, floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_BOTTOM, paint);
                }
                l3 += l2;
            }

        }
    }
    
    /**
     * Fills gridlayout's column x positions, split positions and row y positions from its bounds
     * and dataSet.maxCount, and does nothing for a null grid or non-positive rows. maxCount must
     * be at least 2, because the code divides by maxCount - 1 and writes index maxCount - 2.
     */
    private void initGrid(GridLayout gridlayout, int rows)
    {
        if(gridlayout != null && rows > 0) {  	
            gridlayout.rowCount = rows;
            int j2 = dataSet.maxCount; //一屏最多显示多少行数据
            // The arrays only ever grow, so colXs can be longer than maxCount after a larger value
            // was seen earlier.
            if(j2 > gridlayout.colXsCapacity) {
                gridlayout.colXs = new float[j2];
                gridlayout.colXsCapacity = j2;
            }
            // The spacing spreads maxCount points over width + 1. With bounds 0 to 8 and maxCount
            // 5 the step is 2.25, giving 1, 3.25, 5.5, 7.75 and 10. The 10 is clamped to 7, and
            // then index 3 is forced to 7 too, leaving 1, 3.25, 5.5, 7, 7.
            float f2 = (1.0F + gridlayout.bounds.getWidth()) / (float)(dataSet.maxCount - 1);
            gridlayout.colXs[0] = 1.0F + gridlayout.bounds.left;
            for(int k2 = 1; k2 < dataSet.maxCount; k2++)
            {
                gridlayout.colXs[k2] = gridlayout.colXs[k2 - 1] + f2;
                if(gridlayout.colXs[k2] >= gridlayout.bounds.right)
                    gridlayout.colXs[k2] = gridlayout.bounds.right - 1.0F;
            }
            // Before clamping, the last column lands at right + 2, so after this line the last two
            // columns share the x position right - 1.
            gridlayout.colXs[dataSet.maxCount - 2] = gridlayout.bounds.right - 1.0F;
            gridlayout.splitCount = 2;
            int l2 = gridlayout.splitCount + 1;
            if(l2 > gridlayout.splitYsCapacity) {
                gridlayout.splitYs = new float[l2];
                gridlayout.splitYsCapacity = l2;
            }
            gridlayout.splitYs[0] = gridlayout.bounds.left;
            // The middle split is taken from colXs at half the array length, because splitCount is
            // 2.
            int i2 = gridlayout.colXs.length / gridlayout.splitCount;
            for(int j3 = 1; j3 < gridlayout.splitCount; j3++)
                gridlayout.splitYs[j3] = gridlayout.colXs[j3 * i2];

            gridlayout.splitYs[gridlayout.splitCount] = gridlayout.bounds.right;
            // rowStep is truncated to whole pixels, while rowYs below uses the exact float step.
            gridlayout.rowStep = (int)(gridlayout.bounds.getHeight() / (float)gridlayout.rowCount);
            int k3 = 1 + gridlayout.rowCount;
            if(k3 > gridlayout.rowYsCapacity)
            {
                gridlayout.rowYs = new float[k3];
                gridlayout.rowYsCapacity = k3;
            }
            float f3 = gridlayout.bounds.getHeight() / (float)gridlayout.rowCount;
            // Rows run from bottom to top; with bounds 100 to 200 and 4 rows the values are 200,
            // 175, 150, 125, and then top exactly at 100.
            gridlayout.rowYs[0] = gridlayout.bounds.bottom;
            for(int l3 = 1; l3 < gridlayout.rowCount; l3++)
                gridlayout.rowYs[l3] = gridlayout.rowYs[l3 - 1] - f3;

            gridlayout.rowYs[gridlayout.rowCount] = gridlayout.bounds.top;
        }    	
    }
    
    /**
     * Draws crosshair lines at selectedIndex and crosshairY, a price tag at the right edge for
     * crosshairY, and a box in the label column holding the time, price, average, change and
     * change percent for that index, plus two further figures from buffer.times and buffer.values.
     * It returns without drawing when the buffer is null or selectedIndex is outside 0 to
     * dataCount - 1.
     */
    private void drawCrosshairInfo(Canvas canvas, Paint paint) {
    	SmoothingBuffer buffer = dataSet.trendData;
        if (buffer == null || selectedIndex < 0 || selectedIndex >= dataSet.dataCount) {
            return;
        }else {
            FloatRect floatrect = new FloatRect(0F, 0F, 0F, 0F);
        	marketType = TimeTable.getInstance().findByKey(dataSet.tradeRequest.key.market).layer;
        	// A typeFlag of 1 selects integer figures for the last two rows and a different last
        	// label.
        	int k1 = TradeSession.typeFlag(marketType);
            String as[] = new String[7];
            int ai[] = new int[as.length];
            int l2 = as.length;
            String as1[];
            if(k1 == 1)
            {
                as1 = (new String[] {
                    "\u65F6\u95F4", "\u4EF7\u683C", "\u5747\u4EF7", "\u6DA8\u8DCC", "\u6DA8\u5E45", "\u5206\u91CF", "\u6301\u4ED3"
                });
            } else{
                as1 = (new String[] {
                    "\u65F6\u95F4", "\u4EF7\u683C", "\u5747\u4EF7", "\u6DA8\u8DCC", "\u6DA8\u5E45", "\u5206\u91CF", "\u91D1\u989D"
                });
            }
            textPainter.setCanvas(canvas);
            paint.setColor(Color.BLACK);
            
            int i2 = AppConfig.fontHeight - 4;
            float f2 = priceGrid.colXs[selectedIndex];
            floatrect.left = 1.0F;
            floatrect.right = priceGrid.bounds.left - 1.0F;
            floatrect.top = priceRect.top + 1.0F;
            // The box is 13 lines tall: the time takes one line, and each of the other six values
            // takes a label line plus a value line, which is 2 * 7 - 1.
            floatrect.bottom = floatrect.top + (float) (i2 * (l2 * 2 - 1));
            // scaleB is the reference price for the change, the percentage and the colours.
            float f3 = buffer.scaleB;
            byte byte0 = dataSet.tradeRequest.decimals;
            int l1 = selectedIndex;
            TimeTable.getInstance();
            // Minute of day for the index, shifted eight hours and wrapped the same way as in
            // formatTime.
            int i3 = TimeTable.clampToRanges(dataSet.openMinute, l1, dataSet.session);
            int j1 = i3 / 60;
            int j3 = i3 % 60;
            if(j3 < 0 && j3 != 0)
                j1--;
            j1 = (j1 + 8 + 24) % 24;
            j3 = (j3 + 60) % 60;
            as[0] = (new StringBuilder(String.valueOf("")))
            .append(" ")
            .append(NumberFormatter.padTwo(j1))
            .append(":")
            .append(NumberFormatter.padTwo(j3))
            .toString();
            as[1] = NumberFormatter.formatDecimal(buffer.xs[selectedIndex], byte0);
            as[2] = NumberFormatter.formatDecimal(buffer.ys[selectedIndex], byte0);
            as[3] = NumberFormatter.format(buffer.xs[selectedIndex] - f3, byte0);
            // Percent change: a price of 10.5 against a reference of 10 gives 5.00%. When the
            // reference is 0, the result is replaced by a dash below.
            String s = NumberFormatter.format(((buffer.xs[selectedIndex] - f3) * 100F) / f3, 2);
            as[4] = (new StringBuilder(String.valueOf(s))).append("%").toString();
            if(f3 == 0.0F)
                as[4] = "-";
            if(k1 == 1)
                as[5] = String.valueOf(buffer.times[selectedIndex]);
            else
                as[5] = NumberFormatter.formatVolume(buffer.times[selectedIndex], 0, true, dataSet.session.speed);
            if(k1 == 1)
                as[6] = String.valueOf((long)buffer.values[selectedIndex]);
            else
                as[6] = NumberFormatter.formatVolume(buffer.values[selectedIndex], byte0, true, 1);
            // Price, average, change and percent follow colorFor against the reference; the other
            // rows use fixed colours.
            ai[0] = -3872769;
            ai[1] = colorFor(buffer.xs[selectedIndex], f3);
            ai[2] = colorFor(buffer.ys[selectedIndex], f3);
            ai[3] = colorFor(buffer.xs[selectedIndex], f3);
            ai[4] = colorFor(buffer.xs[selectedIndex], f3);
            ai[5] = -256;
            if(k1 == 1)
                ai[6] = -256;
            else
                ai[6] = -16588044;
            paint.setColor(-7);
            canvas.drawLine(f2, priceGrid.bounds.top, f2, priceGrid.bounds.bottom, paint);
            canvas.drawLine(f2, volumeGrid.bounds.top, f2, volumeGrid.bounds.bottom, paint);
            
            // Keeps the horizontal line inside the price panel even when the touch landed in the
            // volume panel.
            if (crosshairY < priceGrid.bounds.top) {
            	crosshairY = priceGrid.bounds.top;
            }
            if (crosshairY > priceGrid.bounds.bottom) {
            	crosshairY = priceGrid.bounds.bottom;
            }
            canvas.drawLine(priceGrid.bounds.left - 1f, crosshairY, priceGrid.bounds.right, crosshairY, paint);
            // The position is stored as a fraction so that it survives the next layoutPanels.
            scale = (crosshairY - priceGrid.bounds.top)/priceGrid.bounds.getHeight();
            float af3[] = buffer.xs;
            float af4[] = buffer.ys;
            // Same symmetric half-range as drawSeries, but the scan starts at buffer.timeD
            // directly.
            float f6 = Math.min(Math.min(maxPrice, minPrice), midPrice);
        	float f4;
            if(maxPrice == minPrice){
            	f4 = Math.max(maxDeviation(af3, buffer.timeD, pointCount, midPrice), maxDeviation(af4, buffer.timeD, pointCount, midPrice));
            }else{
            	f4 = Math.max(maxPrice - midPrice, midPrice - f6);
            }
            if(f4 <= 0.0F){
                f4 = 1.0F;
            }
            float f7 = f4 / (float)(priceGrid.rowCount / 2);
            float f8 = priceGrid.rowCount / 2 * f7;
            float f10 = priceGrid.rowCount * f7;
            String s1 = NumberFormatter.formatDecimal(midPrice + f8 - f10 / priceGrid.bounds.getHeight() * (crosshairY - priceGrid.bounds.top), byte0);
            float f9 = crosshairY;
            // Held on this, as in drawIntradayLabel, while textPainter's height is switched to the
            // smaller font and back.
            synchronized(this)
            {
                int j2 = (int)(paint.getTextSize() * 0.8F);
                textPainter.setCanvas(canvas);
                Paint paint1 = new Paint();
                paint1.setAntiAlias(true);
                paint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                paint1.setTextSize(j2);
                TextMeasure textmeasure = new TextMeasure(paint1.getTypeface(), j2);
                TextMeasure.applyToPaint(textmeasure, paint1);
                textPainter.setHeight(textmeasure.getHeight());
                float f11 = plotArea.getWidth();
                float f12 = 1 + textmeasure.getHeight();
                // The tag is right-aligned to the plot width, 2 pixels in from the edge.
                float f14 = (f11 - (float)TextMeasure.measureWidth(s1)) - 2.0F;
                FloatRect floatrect1 = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                // When the tag would pass the panel bottom, it is moved above the line.
                if(f9 + f12 > priceGrid.bounds.bottom)
                    f9 = f9 - textmeasure.getHeight() - 2F;
                // The background image is decoded and scaled to the text size on each call.
                Bitmap bitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(), R.drawable.rightbox);
                bitmap = Bitmap.createScaledBitmap(bitmap, 2 + TextMeasure.measureWidth(s1), 2 + textmeasure.getHeight(), false);
                canvas.drawBitmap(bitmap, f14, f9, paint);
                floatrect1.set(f14, f9, f11, f9 + f12);
                paint1.setColor(-7);
                textPainter.drawTextWithClip(s1, floatrect1, TextPainter.FLAG_HCENTER | TextPainter.FLAG_VCENTER, paint1);
                textPainter.setHeight(AppConfig.fontHeight);
            }
            // Points TextMeasure's static sharedPaint at the caller's paint again after measuring
            // with paint1.
            TextMeasure.sharedPaint = paint;
            paint.setColor(-7);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            canvas.drawRect(floatrect.left, floatrect.top, floatrect.right, floatrect.bottom, paint);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            paint.setColor(-12501184);
            canvas.drawRect(floatrect.left + 1.0F, floatrect.top + 1.0F, floatrect.right, floatrect.bottom, paint);
            // Recorded so that updateCrosshair and onTouchUp can test touches against the box.
            hitRect = new FloatRect(floatrect.left, floatrect.top, floatrect.left + floatrect.getWidth(), floatrect.top + floatrect.getHeight());
            floatrect.left += 1.0F;
            floatrect.right -= 1.0F;
            floatrect.bottom = floatrect.bottom - 1.0F;
            int k2 = 0;
            // Row 0 gets only a value line; each later row gets a label line and then a value
            // line, which fills the 13 lines sized above.
            while(k2 < l2) 
            {
                if(k2 != 0)
                {
                    floatrect.bottom = floatrect.top + (float)i2;
                    paint.setColor(-7);
                    textPainter.drawText(as1[k2], floatrect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint);
                    floatrect.top = floatrect.top + (float)i2;
                }
                floatrect.bottom = floatrect.top + (float)i2;
                paint.setColor(ai[k2]);
                textPainter.drawTextWithClip(as[k2], floatrect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_VCENTER, paint);
                k2++;
                floatrect.top = floatrect.top + (float)i2;
            }
        }
    }

    
    /**
     * Writes a fixed label at the top left of the plot area in a font 80% of the paint's size,
     * then restores textPainter's height to the app font height.
     */
    private void drawIntradayLabel(Canvas canvas, Paint paint)
    {
        synchronized(this)
        {
            int i1 = (int)(paint.getTextSize() * 0.8F);
            textPainter.setCanvas(canvas);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint1.setTextSize(i1);
            TextMeasure textmeasure = new TextMeasure(paint1.getTypeface(), i1);
            TextMeasure.applyToPaint(textmeasure, paint1);
            textPainter.setHeight(textmeasure.getHeight());
            float f1 = plotArea.getWidth();
            int j1 = 4 + textmeasure.getHeight();
            FloatRect floatrect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
            floatrect.set(0.0F, 0.0F, f1, j1);
            paint1.setColor(-8355712);
            textPainter.drawTextWithClip("\u5206\u65F6", floatrect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint1);
            TextMeasure.sharedPaint = paint;
            textPainter.setHeight(AppConfig.fontHeight);
            return;
        }
    }
    
    /**
     * Chooses one of three colours depending on whether f1 is below, above or equal to the
     * reference f2.
     */
    private static int colorFor(float f1, float f2)
    {
        if(f1 < f2)
            return -16711936;
        return f1 > f2 ? -65536 : -7;
    }
    
    /**
     * Splits plotArea into a header band one font line plus 2 tall, a price panel taking two
     * thirds of the remaining height minus one font line, a volume panel below it, and a bottom
     * strip one font line tall for the time axis. A left label column as wide as the text
     * "2007010" plus 4 is kept out of both grid bounds. With top 0, bottom 300 and font 16, the
     * price bounds run from 19 to about 195.3 and the volume bounds from there to 284.
     */
    private void layoutPanels()
    {
        float f1 = AppConfig.fontHeight + 2;
        float f2 = plotArea.left;
        float f3 = plotArea.right;
        float f4 = f1 + plotArea.top;
        float f5 = plotArea.bottom;
        float f6 = plotArea.getHeight() - f1;
        float f7 = AppConfig.fontHeight;
        float f8 = f4 + 1.0F;
        float f9 = f4 + ((f6 - f7) * 2F) / 3F;
        int i1 = 4 + AppConfig.textWidth("2007010");
        priceRect.set(f2, f4, f3, f4);
        volumeRect.set(1 + i1, f5, f3, f5);
        priceGrid.chartRect.set(f2, f8, f3, f9);
        priceGrid.bounds.set(1 + i1, f8, f3, f9);
        priceGrid.labelRect.set(f2, f8, i1, f9);
        // Four rows for prices and two for volume, matching the row indices hard-coded in
        // drawPriceAxis and drawVolumeAxis.
        initGrid(priceGrid, 4);
        
        // Needs the new priceGrid bounds, so it must follow initGrid.
        crosshairY = priceGrid.bounds.top + scale * priceGrid.bounds.getHeight();

        float f21 = f5 - f7;
        volumeGrid.chartRect.set(f2, f9, f3, f21);
        volumeGrid.bounds.set(1 + i1, f9, f3, f21);
        volumeGrid.labelRect.set(f2, f9, i1, f21);
        initGrid(volumeGrid, 2);
    }

    /**
     * Derives a symmetric half-range around midPrice from the larger of max - mid and mid - min.
     * When max equals min, it uses the largest deviation of both series from startIndex to
     * pointCount instead, and a zero result becomes 1. For example, mid 100, max 103 and min 98
     * give a half-range of 3, a step of 1.5 and an axis from 97 to 103.
     */
    private void drawSeries(Canvas canvas, Paint paint) {
    	SmoothingBuffer buffer = dataSet.trendData;
        if(buffer == null) return;
        float f1 = midPrice;
        byte byte0 = dataSet.tradeRequest.decimals;
        paint.setColor(-8618884);
        float af1[] = buffer.xs;
        float af2[] = buffer.ys;
        float f2 = Math.max(Math.max(maxPrice, minPrice), f1);
        float f3 = Math.min(Math.min(maxPrice, minPrice), f1);
        float f4;
        if(maxPrice == minPrice)
            f4 = Math.max(maxDeviation(af1, startIndex, pointCount, midPrice),
            		maxDeviation(af2, startIndex, pointCount, midPrice));
        else
            f4 = Math.max(maxPrice - f1, f1 - f3);
        if(f4 <= 0.0F)
            f4 = 1.0F;
        float f5 = f4 / (float)(priceGrid.rowCount / 2);
        drawPriceAxis(canvas, paint, priceGrid, midPrice, f5, byte0);
        float f6 = midPrice + (float)(priceGrid.rowCount / 2) * f5;
        float f7 = midPrice - (float)(priceGrid.rowCount / 2) * f5;
        if (pointCount != 0) {
        	// A decimals value of 0 is passed as precision 1.
        	int precision = byte0 != 0 ? byte0 : 1;
            // The float series are widened to double arrays for ChartUtils.
            double ad1[] = new double[af2.length];
            double ad2[] = new double[af1.length];
            for(int l1 = 0; l1 < ad1.length; l1++)
                ad1[l1] = af2[l1];
            for(int i2 = 0; i2 < ad2.length; i2++)
                ad2[i2] = af1[i2];
            // The average series is drawn first and the price series second, both scaled between
            // f6 at the top and f7 at the bottom.
            ChartUtils.drawPriceLine(canvas, paint, priceGrid, -256, ad1, f6, f7, 0, pointCount, 0, precision);
            ChartUtils.drawPriceLine(canvas, paint, priceGrid, -7, ad2, f6, f7, 0, pointCount, 0, precision);
        }
    }
    
    /**
     * Draws the time labels, the value labels when startIndex is 0, and then one vertical bar for
     * each non-zero entry of buffer.times from startIndex up to pointCount, bounded by both array
     * lengths. Exceptions are printed and end the drawing.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint) {
    	try{
    		SmoothingBuffer buffer = dataSet.trendData;
            long al[] = buffer.times;
            float af[] = buffer.xs;
            if(startIndex == 0L){
                drawVolumeAxis(canvas, paint, volumeGrid, maxVolume);
            }
            drawTimeAxis(canvas, paint, dataSet.openMinute, dataSet.closeMinute);
            if(pointCount == 0)
            	return;
            GridLayout gridlayout = volumeGrid;
            long l1 = maxVolume;
            long l2 = startIndex;
            int i1 = pointCount;
            paint.setColor(Color.RED);
            for(int j1 = (int)l2; j1 < i1 && j1 <= al.length - 1 && j1 <= af.length - 1; j1 = (int)((long)j1 + 1L))
            {
                long l3 = 0L;
                long l4 = al[j1] - 0L;
                if(l4 != 0L)
                {
                	paint.setColor(Color.YELLOW);
                    float f2 = gridlayout.bounds.bottom;
                    if(l1 != l3){
                    	long l5 = al[j1];
                        // The bar top scales linearly: bottom 284, height 88, maximum 1000 and
                        // value 500 give 284 - 44 = 240.
                        f2 = gridlayout.bounds.bottom - ((l5 - 0L) * gridlayout.bounds.getHeight()) / (l1 - 0L);
                    }
                    int i2;
                    // The top is clamped between one pixel below the panel top and one pixel above
                    // the bottom, so a zero maximum still draws a short bar.
                    if(f2 <= gridlayout.bounds.top){
                        i2 = (int)(gridlayout.bounds.top + 1.0F);
                    }
                    else{
                        i2 = (int)f2;
                    }
                    if((float)i2 > gridlayout.bounds.bottom - 1.0F)
                        i2 = (int)(gridlayout.bounds.bottom - 1.0F);
                    canvas.drawLine(gridlayout.colXs[j1], gridlayout.bounds.bottom, gridlayout.colXs[j1], i2 - 1, paint);
                }
            }
            if(marketType == 0){
            	ChartUtils.drawVolumeOverlay(canvas, paint, volumeGrid, buffer.values, buffer.valueA, buffer.valueB, pointCount);
            }
    	}catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Rebuilds plotArea from view.layoutCache and lays out both panels, which also restores
     * crosshairY from scale.
     */
    public final void initLayout()
    {
        plotArea = new FloatRect(view.layoutCache);
        layoutPanels();
    }
    
    /**
     * Moves the crosshair to the touch point; a release inside the info box while the crosshair is
     * shown turns it off and redraws.
     */
    public final void onTouchUp(float x, float y)
    {
        updateCrosshair(x, y);
        if(hitRect != null && touchActive && hitRect.contains(new FloatPoint(x, y))) {
            touchActive = false;
            view.requestRedraw();
        }
    }
    
    /**
     * Draws the frame, then either an empty chart when the buffer mode differs from
     * model.subGroup, or the series, bars and crosshair. Every exception is silently dropped.
     */
    public final void draw(Canvas canvas, Paint paint) {
    	// currentStock is filled lazily from currentItemNow; the market layer lookup below depends
    	// on it.
    	if (model.currentStock == null) {
    		model.currentStock = model.currentItemNow();
    	}
        try
        {
            if(dataSet.trendData != null)
            {
                if(textPainter == null)textPainter = new TextPainter(canvas, AppConfig.fontHeight);
                SmoothingBuffer buffer = dataSet.trendData;
                int i1 = dataSet.dataCount;
                if(model.currentStock != null){
                	marketType = TimeTable.getInstance().findByKey(model.currentStock.key.market).layer;
                }
                paint.setColor(Color.BLACK);
                // Clears the chart area to black, down to 8 pixels below volumeRect.
                canvas.drawRect(0.0F, 0.0F, volumeRect.right, 8.0F + volumeRect.bottom, paint);
                paint.setColor(-8618884);
                DashPathEffect dashpatheffect = new DashPathEffect(new float[] {
                    5F, 5F, 5F, 5F
                }, 1.0F);
                float f1 = volumeGrid.bounds.bottom;
                canvas.drawLine(plotArea.left, priceRect.bottom, plotArea.left, f1, paint);
                canvas.drawLine(priceGrid.bounds.left - 1.0F, priceGrid.chartRect.top, priceGrid.bounds.left - 1.0F, f1, paint);
                canvas.drawLine(volumeGrid.bounds.right - 1.0F, priceGrid.chartRect.top, volumeGrid.bounds.right, f1, paint);
                float f3 = priceGrid.chartRect.top;
                canvas.drawLine(0.0F, f3, plotArea.right, f3, paint);
                float f4 = priceGrid.chartRect.getHeight();
                // Dashed lines at a quarter, half and three quarters of the price chart height;
                // the path effect is cleared after each group so that the following lines stay
                // solid.
                paint.setPathEffect(dashpatheffect);
                canvas.drawLine(priceGrid.bounds.left, f3 + f4 / 4.0F, plotArea.right, f3 + f4 / 4.0F, paint);
                canvas.drawLine(priceGrid.bounds.left, f3 + f4 / 2.0F, plotArea.right, f3 + f4 / 2.0F, paint);
                canvas.drawLine(priceGrid.bounds.left, f3 + 3F * f4 / 4F, plotArea.right, f3 + 3F * f4 / 4F, paint);
                paint.setPathEffect(null);
                float f6 = priceGrid.chartRect.bottom;
                canvas.drawLine(0.0F, f6, plotArea.right, f6, paint);
                float f9 = volumeGrid.chartRect.getHeight();
                paint.setPathEffect(dashpatheffect);
                float f10 = volumeGrid.chartRect.top;
                canvas.drawLine(volumeGrid.bounds.left, f10 + f9 / 2.0F, plotArea.right, f10 + f9 / 2.0F, paint);
                paint.setPathEffect(null);
                float f11 = volumeGrid.chartRect.bottom;
                canvas.drawLine(plotArea.left, f11, volumeGrid.bounds.right, f11, paint);
                float f12 = priceGrid.bounds.getWidth() / 2.0F;
                paint.setPathEffect(dashpatheffect);
                canvas.drawLine(priceGrid.bounds.left + f12, f3, priceGrid.bounds.left + f12, f11, paint);
                paint.setPathEffect(null);

                // On a mismatch, the cached trend and average of currentQuote are cleared, and the
                // reference price, including the buffer's scaleB, is reset to 0.
                if(buffer.mode != model.subGroup){
                    drawPriceAxis(canvas, paint, priceGrid, midPrice, 0.0F, 0);
                    drawVolumeAxis(canvas, paint, volumeGrid, 0L);
                    drawTimeAxis(canvas, paint, dataSet.openMinute, dataSet.closeMinute);
                    drawIntradayLabel(canvas, paint);
                    if(model.currentQuote != null){
                    	model.currentQuote.cachedTrend = null;
                    	model.currentQuote.cachedAverage = null;
                    }
                    basePrice = 0.0F;
                    dataSet.trendData.scaleB = basePrice;
                } else {
	                // These fields must be set before drawSeries, which reads them.
	                basePrice = buffer.alpha;
	                startIndex = buffer.timeD;
	                pointCount = i1;
	                midPrice = buffer.scaleA;
	                maxPrice = buffer.y;
	                minPrice = buffer.x;
	                maxVolume = buffer.timeA;
	                drawSeries(canvas, paint);
	                // Bars start from timeE rather than the series' timeD.
	                startIndex = buffer.timeE;
	                drawVolumeBars(canvas, paint);
	                drawIntradayLabel(canvas, paint);
	                // Clamps an index that moveNext or movePrevious pushed out of range, and also
	                // a value equal to dataCount coming from updateCrosshair.
	                if(touchActive && i1 > 0) {
	                    if(selectedIndex < 0){
	                        selectedIndex = 0;
	                    }
	                    if(selectedIndex >= i1){
	                        selectedIndex = i1 - 1;
	                    }
	                    drawCrosshairInfo(canvas, paint);
	                }
                }
            }
        }
        catch(Exception exception) { }
    }
    
    /**
     * Acts only when the buffer matches the current subGroup: it cycles chartMode upward through
     * 0, 1, 2, turns the crosshair on and moves it one point left, since colXs does not decrease
     * with the index.
     */
    public final void moveNext() {
    	if(dataSet.trendData != null && dataSet.trendData.mode == model.subGroup) {
    		chartMode++;
	        if(chartMode > 2){
	        	chartMode = 0;
	        }
	        touchActive = true;
	        selectedIndex--;
	        view.requestRedraw();
       }
    }
    
    /**
     * A press places the crosshair the same way a move does.
     */
    public final void onTouchDown(float x, float y) {
    	updateCrosshair(x, y);
    }
    
    /**
     * Mirror of moveNext: chartMode wraps downward from 0 to 2, and the crosshair moves one point
     * to the right.
     */
    public final void movePrevious()
    {
        if(dataSet.trendData != null && dataSet.trendData.mode == model.subGroup){
        	chartMode--;
	        if(chartMode < 0){
	        	chartMode = 2;
	        }
	        touchActive = true;
	        selectedIndex++;
	        view.requestRedraw();
     }
    }

    /**
     * Picks the index from x when the crosshair is off or the touch is outside the info box, so
     * touches on the box keep the current point.
     */
    public final void updateCrosshair(float x, float y) {
    	if(!touchActive || (hitRect != null && !hitRect.contains(new FloatPoint(x, y)))){
        	selectedIndex = ChartUtils.indexAt(x, priceGrid.colXs);
        }
    	
        // The upper bound admits dataCount itself; draw clamps it to dataCount - 1 before use.
        if(selectedIndex >= 0 && selectedIndex <= dataSet.dataCount) {
        	crosshairY = y;
        	scale = (y - priceGrid.bounds.top)/priceGrid.bounds.getHeight();
        	// A touch at or below the plot bottom stores y and scale but does not activate the
        	// crosshair or redraw.
        	if(y >= volumeRect.bottom){
        		return;
        	}
            touchActive = true;
            view.requestRedraw();
        }
    }
}
