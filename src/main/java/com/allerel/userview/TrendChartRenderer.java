/*
 * Draws an interactive candlestick chart: a main plot with candles and up to five moving-average
 * lines, and a sub plot showing whichever indicator ColumnConfig.pageWidth selects. It also draws
 * a title and value legends, a grid, Y-axis labels and, in crosshair mode, a price box and a
 * detail panel. reset() copies the view's layout rectangle and calls layout(), which splits it
 * into header, main, sub and bottom-strip rectangles and computes column and grid positions;
 * draw() then fetches the current data packet from the KlineController and paints everything from
 * those rectangles. The touch methods and the step and zoom methods change the controller's window
 * (startIndex, endIndex, visibleCount) or the static crosshair selection, then ask the view to
 * redraw. Older bars are requested from the owning TradeSession when zooming out needs more data
 * than is loaded. reset() must run before layout() or draw(), because both read chartRect, which
 * starts out null.
 */
package com.allerel.userview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.quote.Account;
import com.app.quote.ChartPainter;
import com.app.quote.ChartUtils;
import com.app.quote.ColumnConfig;
import com.app.quote.KlineController;
import com.app.quote.TradeSession;
import com.app.quote.calc.IndicatorCalculator;
import com.app.quote.packet.ChartArea;
import com.app.quote.packet.KlineBar;
import com.net.packet.MapInfo;
import com.net.packet.PhysicsParams;
import com.net.packet.TimeTable;
import com.calnodor.AppState;
import com.calnodor.DosDateTime;
import com.calnodor.ExitHelper;
import com.calnodor.FloatPoint;
import com.calnodor.FloatRect;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketView;
import com.allerel.system.KlineDaysPopup;

public final class TrendChartRenderer
{
    /**
     * Static, so one crosshair mode is shared by every renderer instance; onTouch turns it on and
     * a tap inside closeRect turns it off.
     */
    private static boolean touchActive;
    /**
     * Absolute bar index into the data, not a column offset; the column is selectedIndex minus
     * state.startIndex, and draw() clamps it into the visible window before the crosshair panel is
     * painted.
     */
    private static int selectedIndex;
    /**
     * Crosshair height as a fraction of the main plot height (0 at the top, 1 at the bottom). It
     * is kept static so layout() can restore crosshairY after the plot is resized.
     */
    private static float yScale;
    /**
     * Data packet fetched from the controller at the start of each draw(). In the main plot, mass
     * is the value at the bottom grid line and radius the value at the top; in the sub plot, drag
     * is the bottom value and friction the top. The Y labels and the crosshair price are derived
     * from these four fields.
     */
    private PhysicsParams indexData;
    /**
     * Whole drawing area, copied from the view's layout cache in reset(); every other rectangle is
     * derived from it in layout().
     */
    private FloatRect chartRect;
    private JPadTrendView view;
    private TradeSession owner;
    /**
     * Shared controller for the visible window (startIndex, endIndex, visibleCount, dataCount,
     * limit, maxPeriod); it is the owner's klineView, so changes made here are seen by the owner
     * too.
     */
    private KlineController state;
    /**
     * Zero-height rectangle at the top of the area below the header; draw() uses its bottom as the
     * start of the leftmost vertical frame line.
     */
    private FloatRect topRect;
    /**
     * One text line tall at the bottom of chartRect; it holds the start and end date labels and
     * the indicator name. Its bottom edge also limits where taps and moves can place the
     * crosshair.
     */
    private FloatRect volumeRect;
    private ChartArea mainChart;
    private ChartArea subChart;
    /**
     * Pixel distance between adjacent columns; layoutChart recomputes it from the plot width and
     * the visible count and never lets it drop below 1.
     */
    private float candleSpacing;
    /**
     * Half of the candle body width, written by layoutChart together with candleBodyWidth; both
     * are passed to the candle, volume and SAR painters.
     */
    private float candleWidth;
    private float candleBodyWidth;
    private int precision;
    /**
     * Width of the left label column: the measured width of a seven-character sample string plus 4
     * pixels.
     */
    private int labelWidth;
    /**
     * Upper bound on the bar count zoomOut may ask for; minBarCount is the smallest request it
     * will still send.
     */
    private int maxBarCount;
    private int minBarCount;
    /**
     * Set on touch down below the bottom strip plus 5 pixels; while true, onTouchMove ignores the
     * gesture entirely.
     */
    private boolean dragging;
    private boolean dragEnabled;
    /**
     * Set once a move travels more than 10 pixels, so the release that follows is not treated as a
     * tap; onTouch clears it in its last branch.
     */
    private boolean ignoreTouch;
    private TextPainter textPainter;
    /**
     * Bounds of the detail panel from the last crosshair draw; a tap inside it leaves crosshair
     * mode.
     */
    private FloatRect closeRect;
    /**
     * Captured at touch down, so the region where a gesture started decides how onTouch treats its
     * release, wherever the finger ends.
     */
    private boolean inCycleArea;
    private boolean inSwitchArea;
    private long touchDownTime;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private long lastDragTime;
    private int textHeight;
    /**
     * Pixel height of the horizontal crosshair line; drawCrosshairPanel clamps it into the main
     * plot and derives yScale from it.
     */
    private float crosshairY;
    /**
     * When true, the candles, the moving-average lines and the main Y labels are skipped.
     */
    private boolean overlayHidden;
    private static int[] sortOrder;
    /**
     * Indicator codes that tapping the sub plot cycles through. getCycleName uses the position of
     * pageWidth in this array to index the Norm string array, so the two must list their entries
     * in the same order.
     */
    public static int[] cycleTypes;
    /**
     * Colour per moving-average line index, used both for the lines in drawOverlays and for the
     * matching legend texts in draw().
     */
    private int[] maColors;
    /**
     * Matches the 18-pixel gap that layout leaves between each plot's right edge and chartRect's
     * right edge.
     */
    private final int rightMargin = 18;
    
    static {
        TrendChartRenderer.touchActive = false;
        TrendChartRenderer.yScale = 1.0f;
        TrendChartRenderer.sortOrder = new int[] { 20, 11, 10, 1, 4, 2, 5, 6, 3, 7, 8, 9, 12 };
    }
    
    /**
     * Sets drawing defaults, then binds the view, the owning session and its kline controller.
     * chartRect stays null until reset() runs, and textPainter receives its canvas only when
     * drawing.
     */
    public TrendChartRenderer(final TradeSession owner, final JPadTrendView view) {
        this.candleSpacing = 8.0f;
        this.candleWidth = 1.0f;
        this.candleBodyWidth = 1.0f;
        this.maxBarCount = 10001;
        this.minBarCount = 20;
        this.dragging = false;
        this.dragEnabled = true;
        this.ignoreTouch = false;
        this.inCycleArea = false;
        this.inSwitchArea = false;
        this.touchDownTime = 0L;
        this.lastDragTime = 0L;
        this.maColors = new int[] { -7, -256, -65536, -16711936, -6737203 };
        this.textHeight = 0;
        this.crosshairY = 0.0f;
        this.view = null;
        this.owner = null;
        this.state = null;
        this.topRect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
        this.volumeRect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
        this.mainChart = new ChartArea();
        this.subChart = new ChartArea();
        this.textPainter = new TextPainter(null, AppConfig.lineHeight);
        this.view = view;
        this.owner = owner;
        this.state = owner.klineView;
    }
    
    /**
     * Grows a count by the golden ratio using integer math, the inverse of zoomIn's shrink; 61
     * gives 61000 / 618 = 98. The product stays within int range for counts up to 2,147,483.
     */
    private static int fibRatio(final int count) {
        return count * 1000 / 618;
    }
    
    /**
     * Chooses the date format for the bottom strip labels by data kind: the first group shows the
     * formatted date-time with its first three characters dropped, and the second group shows the
     * date only. Any other kind returns an empty string, so no label appears.
     */
    private static String formatIndicatorValue(final DosDateTime dateTime, final int dataType) {
        String text = "";
        switch (dataType) {
            case 35073:
            case 35074:
            case 35075:
            case 35076:
            case 35077:
            case 35078:
            case 35079:
            case 35080:
            case 35081: {
                text = NumberFormatter.formatDate(NumberFormatter.formatDateTime(dateTime.dateValue())).substring(3);
                break;
            }
            case 35082:
            case 35083:
            case 35084:
            case 35092: {
                text = dateTime.formatDate(true);
                break;
            }
        }
        return text;
    }
    
    /**
     * Writes one value label per grid row into the area's label column. Values start at the bottom
     * row and rise by step per row; the main plot starts at mass, and the sub plot starts at drag
     * + step and skips row 0. Bits 0x8 and 0x10 of flags must be set for the second and
     * next-to-last rows to appear; with rowCount 2 both refer to row 1, and the callers pass 25
     * and 26, which set both bits.
     */
    private void drawYAxisLabels(final Canvas canvas, final Paint paint, double step, int decimals, final int flags, final boolean main) {
        final MapInfo info = TimeTable.getInstance().findByKey(this.state.session.key.market);
        // Category 1 prints values with formatPrice; any other category uses formatVolume with
        // this.precision, except for main-plot labels, which always use formatPrice.
        final int category = TradeSession.typeFlag(info.layer);
        ChartArea area;
        if (main) {
            area = this.mainChart;
        }
        else {
            area = this.subChart;
            // Code 440 is the page drawIndicator renders with drawVolume, so its sub-plot labels
            // are whole numbers.
            if (ColumnConfig.pageWidth == 440) {
                decimals = 0;
            }
            if (category == 0 && ColumnConfig.pageWidth == 440) {
                short speed = info.speed;
                // A non-positive speed is treated as 1 so the division cannot fail; with speed
                // 100, a step of 5000 becomes 50.
                if (speed <= 0) {
                    speed = 1;
                }
                // This writes the divided value back into indexData.drag. Anything that
                // reads it afterwards in the same frame sees the scaled value.
                this.indexData.drag /= speed;
                step /= speed;
            }
        }
        // layoutChart allocates gridY, so labels cannot be placed before a layout has run.
        if (area == null || area.gridY == null) {
            return;
        }
        paint.setColor(-8618884);
        double value;
        if (main) {
            value = this.indexData.mass;
        }
        else {
            value = this.indexData.drag + step;
        }
        final FloatRect rect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
        this.textPainter.setCanvas(canvas);
        paint.setColor(-9013642);
        // Visits rowCount + 1 grid lines (bottom, middle, top for rowCount 2), matching the gridY
        // entries layoutChart fills.
        for (int row = 0; row <= area.rowCount; ++row) {
            if (main || row != 0) {
                String label;
                if (decimals > 0) {
                    if (main) {
                        label = NumberFormatter.formatPrice((float)value, decimals);
                    }
                    else if (category == 1) {
                        label = NumberFormatter.formatPrice((float)value, decimals);
                    }
                    else {
                        label = NumberFormatter.formatVolume(value, decimals, true, this.precision);
                    }
                    // Price formatting may prefix positive numbers with '+', which an axis label
                    // drops.
                    if (label.charAt(0) == '+') {
                        label = label.substring(1, label.length());
                    }
                }
                else if (category == 1) {
                    label = NumberFormatter.formatPrice((float)value, decimals);
                }
                else {
                    label = NumberFormatter.formatVolume(value, decimals, true, this.precision);
                }
                // These two specific values produce an empty label while the row still advances.
                if (value == -1.879048193E9 || value == 1.34217727E8) {
                    label = "";
                }
                // The value advances even for rows whose label is filtered out below, so later
                // rows keep their correct values.
                value += step;
                // flag 0x8 keeps the second row's label, flag 0x10 the next-to-last row's
                if ((row != 1 || (flags & 0x8) != 0x0) && (row != area.rowCount - 1 || (flags & 0x10) != 0x0)) {
                    // Placement example with lineHeight 20 and a grid line at y 100: the base box
                    // is 90 to 110. Row 0 is clipped to end on its line, row 2 (the top line)
                    // becomes 102 to 117 with text hanging below the line, and other rows end 5
                    // pixels below their line.
                    final int halfHeight = AppConfig.lineHeight / 2;
                    rect.left = area.labelRect.left + 1.0f;
                    rect.right = area.labelRect.right - 1.0f;
                    rect.bottom = area.gridY[row] + halfHeight;
                    rect.top = rect.bottom - halfHeight;
                    if (row == 0) {
                        rect.bottom = area.gridY[row];
                        this.textPainter.drawTextWithClip(label, rect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_BOTTOM, paint);
                    }
                    else if (row == 2) {
                        rect.bottom = rect.top + AppConfig.lineHeight - (int)(AppConfig.lineHeight * 0.382) + 4.0f;
                        rect.top += 2.0f;
                        this.textPainter.drawTextWithClip(label, rect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_TOP, paint);
                    }
                    else {
                        rect.bottom -= 5.0f;
                        this.textPainter.drawTextWithClip(label, rect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_BOTTOM, paint);
                    }
                }
            }
        }
    }
    
    /**
     * Computes column x positions and the three grid-line y positions for one plot area, and sets
     * candleSpacing and the candle widths that the painters use. It reads and updates the
     * controller's visibleCount, limit and hasSaved, so the main plot's call decides the spacing
     * that the sub plot's call reuses.
     */
    private void layoutChart(final ChartArea area) {
        if (area == null) {
            return;
        }
        // Both plots use two rows, which is why gridY never needs more than three entries.
        area.rowCount = 2;
        // Normal path: with no visible count yet, spacing defaults to 8 and the count follows from
        // the width (400 px gives 50 columns); otherwise the spacing follows from the count (400
        // px over 80 columns gives 5).
        if (!this.state.hasSaved && !this.state.updating) {
            if (this.state.visibleCount <= 0) {
                this.candleSpacing = 8.0f;
                this.state.visibleCount = (int)area.plotRect.width() / (int)this.candleSpacing;
            }
            else {
                this.candleSpacing = area.plotRect.width() / this.state.visibleCount;
            }
            if (this.candleSpacing < 1.0f) {
                this.candleSpacing = 1.0f;
            }
            area.columnCount = this.state.visibleCount;
        }
        else {
            area.columnCount = this.state.displayCount;
            this.candleSpacing = area.plotRect.width() / area.columnCount;
            if (this.candleSpacing < 1.0f) {
                this.candleSpacing = 1.0f;
            }
            this.state.visibleCount = this.state.displayCount;
        }
        // Returning here also leaves hasSaved unchanged, so the next layout takes the saved path
        // again.
        if (area.columnCount <= 0) {
            return;
        }
        // Wider than one pixel per column: each column gets its own center. The body is 61.8% of
        // the spacing up to 8 px and 80% beyond, and bodies narrower than 3 px collapse to 1;
        // spacing 5 gives 3.09 and a half-width of 1.545, while spacing 4 gives 2.47, so the
        // half-width becomes 0.5.
        if (this.candleSpacing > 1.0f) {
            if (area.columnCount + 1 > area.columnXCapacity) {
                area.columnX = new float[area.columnCount + 1];
                area.columnXCapacity = area.columnCount + 1;
            }
            float bodyWidth;
            if (this.candleSpacing <= 8.0f) {
                bodyWidth = this.candleSpacing * 0.618f;
            }
            else {
                bodyWidth = this.candleSpacing * 0.8f;
            }
            if (bodyWidth < 3.0f) {
                bodyWidth = 1.0f;
            }
            this.candleBodyWidth = bodyWidth / 2.0f;
            this.candleWidth = bodyWidth / 2.0f;
            // The first center sits half a spacing in from the left edge, and the extra last entry
            // holds the plot's right edge.
            area.columnX[0] = area.plotRect.left + this.candleSpacing / 2.0f;
            for (int i = 1; i < area.columnCount; ++i) {
                area.columnX[i] = area.columnX[i - 1] + this.candleSpacing;
            }
            area.columnX[area.columnCount] = area.plotRect.right;
        }
        else {
            if (this.state.limit < area.columnCount) {
                this.state.limit = area.columnCount + 1;
            }
            if (this.state.limit + 1 > area.columnXCapacity) {
                area.columnX = new float[this.state.limit + 1];
                area.columnXCapacity = this.state.limit + 1;
            }
            final float step = (area.plotRect.width() - 2.0f) / (this.state.limit - 1);
            area.columnX[0] = area.plotRect.left + 1.0f;
            for (int j = 1; j < this.state.limit; ++j) {
                area.columnX[j] = area.columnX[j - 1] + step;
                if (area.columnX[j] >= area.plotRect.right) {
                    area.columnX[j] = area.plotRect.right - 1.0f;
                }
            }
        }
        // Truncated to whole pixels; gridY below uses the unrounded row step instead.
        area.rowHeight = (int)(area.plotRect.height() / area.rowCount);
        if (3 > area.gridYCapacity) {
            area.gridY = new float[3];
            area.gridYCapacity = 3;
        }
        // Grid lines run from the bottom up: a plot from 100 to 300 gives 300, 200, 100.
        final float rowStep = area.plotRect.height() / area.rowCount;
        area.gridY[0] = area.plotRect.bottom;
        for (int k = 1; k < area.rowCount; ++k) {
            area.gridY[k] = area.gridY[k - 1] - rowStep;
        }
        area.gridY[area.rowCount] = area.plotRect.top;
        // Clearing the flag makes later layouts size columns from visibleCount again.
        this.state.hasSaved = false;
    }
    
    /**
     * Paints the candles and each enabled moving-average line over the visible window, using
     * radius and mass as the vertical range. Any exception resets the window to all loaded bars,
     * redoes the layout and the range, and schedules another frame, so a bad window corrects
     * itself on the next draw.
     */
    private void drawOverlays(final Canvas canvas, final Paint paint) {
    	try{
    		 final int ma1 = AppState.config.maSettings.avg1Enabled;
    	        final int ma2 = AppState.config.maSettings.avg2Enabled;
    	        final int ma3 = AppState.config.maSettings.avg3Enabled;
    	        final int ma4 = AppState.config.maSettings.avg4Enabled;
    	        final int ma5 = AppState.config.maSettings.avg5Enabled;
    	        final int startIndex = this.state.startIndex;
    	        final int endIndex = this.state.endIndex;
    	        final int endExclusive = endIndex + 1;
    	        if (!this.overlayHidden) {
    	            ChartPainter.drawCandles(canvas, paint, startIndex, endExclusive, this.indexData, this.candleSpacing, this.candleWidth, this.candleBodyWidth, this.mainChart);
    	            // 10 raised to the session's decimals (2 decimals gives 100), passed to the
    	            // line painter with the moving-average data.
    	            int scale = 1;
    	            for (int digit = 0; digit < this.state.session.decimals; ++digit) {
    	                scale *= 10;
    	            }
    	            final float maxValue = (float)this.indexData.radius;
    	            final float minValue = (float)this.indexData.mass;
    	            // Only as many lines as the data reports, each shown when its numbered switch
    	            // in the configuration equals 1.
    	            for (int line = 0; line < this.indexData.weightCount; ++line) {
    	                if ((line == 0 && ma1 == 1) || (line == 1 && ma2 == 1) || (line == 2 && ma3 == 1) || (line == 3 && ma4 == 1) || (line == 4 && ma5 == 1)) {
    	                    ChartPainter.drawLine(canvas, paint, this.mainChart, this.maColors[line], this.indexData.weights[line], maxValue, minValue, startIndex, endExclusive, Account.lineStyles[line], scale);
    	                }
    	            }
    	        }
    	}catch(Exception e){
    		 this.owner.klineView.updateWindow(this.owner.klineView.dataCount, true);
		        this.layout();
		        this.state.recalcRange();
		        this.view.requestRedraw();
		        e.printStackTrace();
    	}
       
    }
    
    /**
     * Draws the bottom strip (first and last visible dates plus the indicator name), then the
     * sub-plot Y labels, then the series of the indicator selected by pageWidth. Each case
     * computes its series through IndicatorCalculator only if its first array is still null, and
     * then draws it against the friction (top) and drag (bottom) range.
     */
    private void drawIndicator(final Canvas canvas, final Paint paint) {
        final int[] colors = { -7, -256, -65281, -16711936, -16776961 };
        if (this.indexData.count > 0) {
            final int startIndex = this.state.startIndex;
            final int endIndex = this.state.endIndex;
            // The window may extend past the data; with 100 bars and endIndex 120, the end label
            // uses bar 99.
            int lastIndex = endIndex;
            if (endIndex >= this.indexData.count) {
                lastIndex = this.indexData.count - 1;
            }
            // Labels are drawn only when both ends index real, non-null bars.
            if (startIndex >= 0 && startIndex < this.indexData.count && lastIndex >= 0 && lastIndex < this.indexData.count && this.indexData.shapes != null && this.indexData.shapes[lastIndex] != null && this.indexData.shapes[startIndex] != null) {
                final FloatRect rect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
                rect.left = this.subChart.plotRect.left + 1.0f;
                rect.right = this.subChart.plotRect.right - 1.0f;
                rect.bottom = this.volumeRect.bottom;
                // The label box is about 1.38 text heights tall and ends at the bottom of the
                // strip; with textHeight 20 its top is 25 pixels above the strip bottom.
                rect.top = rect.bottom - this.textHeight - (int)(this.textHeight * 0.382) + 2.0f;
                final DosDateTime dateTime = new DosDateTime();
                dateTime.setFromDosTime(this.indexData.shapes[startIndex].time);
                final String startLabel = formatIndicatorValue(dateTime, this.indexData.kind);
                dateTime.setFromDosTime(this.indexData.shapes[lastIndex].time);
                final String endLabel = formatIndicatorValue(dateTime, this.indexData.kind);
                paint.setColor(-9013642);
                this.textPainter.setCanvas(canvas);
                this.textPainter.drawTextWithClip(startLabel, rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint);
                this.textPainter.drawTextWithClip(endLabel, rect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_VCENTER, paint);
                paint.setAntiAlias(true);
                // The name is drawn from the chart's left edge, under the label column, while the
                // dates stay inside the plot bounds.
                rect.left = 1.0f;
                this.textPainter.drawTextWithClip(getCycleName(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint);
            }
        }
        // Code 470 gets no sub-plot labels; every other code passes a per-row step of (friction -
        // drag) / rowCount.
        if (ColumnConfig.pageWidth != 470) {
            this.drawYAxisLabels(canvas, paint, (this.indexData.friction - this.indexData.drag) / this.subChart.rowCount, this.state.session.decimals, 26, false);
        }
        final int firstIndex = this.state.startIndex;
        final int endExclusive = this.state.endIndex + 1;
        paint.setColor(-8618884);
        if (this.indexData == null) {
            this.indexData = this.state.getData();
        }
        // The calculator fills arrays on the data packet itself, so a series computed once is
        // reused while the packet stays the same.
        final IndicatorCalculator calculator = new IndicatorCalculator(this.indexData);
        final int category = TradeSession.typeFlag(TimeTable.getInstance().findByKey(this.state.session.key.market).layer);
        switch (ColumnConfig.pageWidth) {
        	case 446:{
        		if (this.indexData.coeffsC[0] == null) {
                    calculator.calcBias();
                }
                for (int i = 0; i < 3; ++i) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[i], this.indexData.coeffsC[i], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
        	}
        	case 443: {
                if (this.indexData.baseY[0] == null) {
                    calculator.calcDma();
                }
                for (int j = 0; j < 2; ++j) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[j], this.indexData.baseY[j], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
        	case 444: {
                if (this.indexData.depths[0] == null) {
                    calculator.calcRsi();
                }
                for (int k = 0; k < 2; ++k) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[k], this.indexData.depths[k], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 445: {
                if (this.indexData.offsetsY[0] == null) {
                    calculator.calcAsi();
                }
                for (int l = 0; l < 2; ++l) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[l], this.indexData.offsetsY[l], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            
            case 447: {
                if (this.indexData.coeffsB[0] == null) {
                    calculator.calcBoll();
                }
                for (int line = 0; line < 3; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.coeffsB[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 448: {
                if (this.indexData.spinX[0] == null) {
                    calculator.calcBrar();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.spinX[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 449: {
                if (this.indexData.tailWeights[0] == null) {
                    calculator.calcCci();
                }
                ChartPainter.drawLine(canvas, paint, this.subChart, colors[0], this.indexData.tailWeights[0], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                break;
            }
            case 450: {
                if (this.indexData.extraB[0] == null) {
                    calculator.calcCr();
                }
                for (int line = 0; line < 5; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.extraB[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 451: {
                if (this.indexData.extraA[0] == null) {
                    calculator.calcDmi();
                }
                for (int line = 0; line < 4; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.extraA[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 452: {
                if (this.indexData.limitsX[0] == null) {
                    calculator.calcEmv();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.limitsX[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 453: {
                if (this.indexData.angles[0] == null) {
                    calculator.calcMtm();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.angles[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 454: {
                if (this.indexData.spinY[0] == null) {
                    calculator.calcObv();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.spinY[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 455: {
                if (this.indexData.limitsY[0] == null) {
                    calculator.calcPsy();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.limitsY[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 456: {
                if (this.indexData.offsetsX[0] == null) {
                    calculator.calcRoc();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.offsetsX[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 457: {
                if (this.indexData.coeffsE[0] == null) {
                    calculator.calcSar();
                }
                final int[] sarColors = { -65536, -16711936 };
                final double max = Math.max(this.indexData.friction, this.indexData.radius);
                final double min = Math.min(this.indexData.drag, this.indexData.mass);
                ChartPainter.drawSarCandles(canvas, paint, this.subChart, firstIndex, endExclusive, max, min, this.candleSpacing, this.candleWidth, this.candleBodyWidth, this.indexData);
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawSarLine(canvas, paint, this.subChart, sarColors[line], this.indexData.coeffsE[line], max, min, firstIndex, endExclusive, this.candleSpacing);
                }
                break;
            }
            case 458: {
                if (this.indexData.scaleX[0] == null) {
                    calculator.calcTrix();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.scaleX[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 459: {
                if (this.indexData.scaleY[0] == null) {
                    calculator.calcVr();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.scaleY[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 460: {
                if (this.indexData.baseX[0] == null) {
                    calculator.calcWr();
                }
                for (int line = 0; line < 2; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.baseX[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            case 441: {
                if (this.indexData.coeffsA[0] == null) {
                    calculator.calcMacd();
                }
                // The first two MACD series are lines and the third is drawn as bars.
                for (int line = 0; line < 3; ++line) {
                    if (line <= 1) {
                        ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.coeffsA[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                    }
                    else {
                        ChartPainter.drawBars(canvas, paint, this.subChart, colors[2], this.indexData.coeffsA[2], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive);
                    }
                }
                break;
            }
            case 442: {
                if (this.indexData.coeffsD[0] == null) {
                    calculator.calcKdj();
                }
                for (int line = 0; line < 3; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.coeffsD[line], this.indexData.friction, this.indexData.drag, firstIndex, endExclusive, 0, 1);
                }
                break;
            }
            // The volume view draws bars with zero as the floor, then one line per tail series.
            // Category 1 computes and adds a further series from widths[0].
            case 440: {
                if (this.indexData.widths[0] == null && category == 1) {
                    calculator.calcVolume();
                }
                ChartPainter.drawVolume(canvas, paint, firstIndex, endExclusive, this.indexData, this.candleSpacing, this.candleWidth, this.candleBodyWidth, this.subChart);
                for (int line = 0; line < this.indexData.tailCount; ++line) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, colors[line], this.indexData.heights[line], this.indexData.friction, 0.0, firstIndex, endExclusive, Account.lineStyles[line], 1);
                }
                if (category == 1) {
                    ChartPainter.drawLine(canvas, paint, this.subChart, -65281, this.indexData.widths[0], this.indexData.friction, 0.0, firstIndex, endExclusive, Account.lineStyles[0], 1);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Draws the crosshair through the selected bar and, if that bar exists, a price box at the
     * right edge and a detail panel over the left label column. The horizontal position comes from
     * the shared column array, and the vertical position from crosshairY clamped into the main
     * plot. The panel's bounds are stored in closeRect so onTouch can dismiss it.
     */
    private void drawCrosshairPanel(final Canvas canvas, final Paint paint) {
        if (this.indexData == null) {
            return;
        }
        // The selection must lie in the current window, because the column lookup below subtracts
        // startIndex.
        if (TrendChartRenderer.selectedIndex < this.state.startIndex || TrendChartRenderer.selectedIndex > this.state.endIndex) {
            return;
        }
        this.textPainter.setCanvas(canvas);
        final MapInfo info = TimeTable.getInstance().findByKey(this.state.session.key.market);
        final int category = TradeSession.typeFlag(info.layer);
        String[] labels;
        // Category 1 and other categories differ only in the last caption.
        if (category == 1) {
            labels = new String[] { "\u65f6\u95f4", "\u6536\u76d8", "\u6da8\u8dcc", "\u5f00\u76d8", "\u6700\u4f4e", "\u6700\u9ad8", "\u6210\u4ea4", "\u6301\u4ed3" };
        }
        else {
            labels = new String[] { "\u65f6\u95f4", "\u6536\u76d8", "\u6da8\u8dcc", "\u5f00\u76d8", "\u6700\u4f4e", "\u6700\u9ad8", "\u6210\u4ea4", "\u91d1\u989d" };
        }
        final KlineBar[] bars = this.indexData.shapes;
        final FloatRect rect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
        // Nine value rows: date and time take one line each, and each of the seven price rows
        // takes a caption line plus a value line, so the panel is 2 + 7 * 2 = 16 lines tall,
        // matching its height below.
        final int rowCount = 9;
        final String[] values = new String[11];
        final int[] colors = new int[11];
        paint.setColor(Color.BLACK);
        final int rowHeight = AppConfig.lineHeight - 4;
        // The line moves one pixel left once candles are wider than 3 pixels.
        float lineX = this.mainChart.columnX[TrendChartRenderer.selectedIndex - this.state.startIndex];
        if (this.candleSpacing > 3.0f) {
            --lineX;
        }
        paint.setColor(-7);
        canvas.drawLine(lineX, this.mainChart.plotRect.top, lineX, this.mainChart.plotRect.bottom, paint);
        canvas.drawLine(lineX, this.subChart.plotRect.top, lineX, this.subChart.plotRect.bottom, paint);
        if (this.crosshairY < this.mainChart.plotRect.top) {
            this.crosshairY = this.mainChart.plotRect.top;
        }
        if (this.crosshairY > this.mainChart.plotRect.bottom) {
            this.crosshairY = this.mainChart.plotRect.bottom;
        }
        // Saved so layout() can put the crosshair at the same relative height after a resize; a
        // plot from 100 with height 200 and crosshairY 150 gives 0.25.
        TrendChartRenderer.yScale = (this.crosshairY - this.mainChart.plotRect.top) / this.mainChart.plotRect.height();
        canvas.drawLine(this.mainChart.plotRect.left - 1.0f, this.crosshairY, 18.0f + this.mainChart.plotRect.right, this.crosshairY, paint);
        // Windows can end up to maxPeriod bars past the data, so the crosshair lines can be drawn
        // over empty columns without a panel.
        if (TrendChartRenderer.selectedIndex >= this.indexData.count) {
            return;
        }
        rect.left = 1.0f;
        rect.right = this.mainChart.plotRect.left - 1.0f;
        rect.top = this.topRect.top + 1.0f;
        rect.bottom = rect.top + rowHeight * 16;
        if (bars[TrendChartRenderer.selectedIndex] == null) {
            return;
        }
        final int time = bars[TrendChartRenderer.selectedIndex].time;
        final DosDateTime dateTime = new DosDateTime();
        final DosDateTime barTime = new DosDateTime();
        barTime.setFromDosTime(time);
        // Intraday kinds show a date line and a time line; the four day-level kinds show a
        // four-digit year and then the formatted date.
        if (this.indexData.kind != 35082 && this.indexData.kind != 35083 && this.indexData.kind != 35092 && this.indexData.kind != 35084) {
            final String dateText = NumberFormatter.formatDateTime(barTime.dateValue());
            values[0] = NumberFormatter.datePart(dateText);
            values[1] = NumberFormatter.timePart(dateText);
        }
        else {
            dateTime.year = barTime.year;
            dateTime.month = barTime.month;
            dateTime.day = barTime.day;
            values[0] = "" + DosDateTime.padNumber(dateTime.year, 4);
            values[1] = dateTime.formatDate(false);
        }
        final byte decimals = this.state.session.decimals;
        values[2] = NumberFormatter.formatPrice((float)bars[TrendChartRenderer.selectedIndex].close, decimals);
        // Change is measured against the previous bar's close, or against the bar's own open for
        // the first bar; a close of 10.5 after 10.2 shows 0.3.
        if (TrendChartRenderer.selectedIndex > 0) {
            values[3] = NumberFormatter.formatPrice((float)(bars[TrendChartRenderer.selectedIndex].close - bars[TrendChartRenderer.selectedIndex - 1].close), decimals);
        }
        else {
            values[3] = NumberFormatter.formatPrice((float)(bars[TrendChartRenderer.selectedIndex].close - bars[TrendChartRenderer.selectedIndex].open), decimals);
        }
        values[4] = NumberFormatter.formatPrice((float)bars[TrendChartRenderer.selectedIndex].open, decimals);
        values[5] = NumberFormatter.formatPrice((float)bars[TrendChartRenderer.selectedIndex].low, decimals);
        values[6] = NumberFormatter.formatPrice((float)bars[TrendChartRenderer.selectedIndex].high, decimals);
        // Category 1 shows volume and amount as raw numbers; other categories format them, scaling
        // volume by the market's speed.
        if (category == 1) {
            values[7] = String.valueOf(bars[TrendChartRenderer.selectedIndex].volume);
        }
        else {
            values[7] = NumberFormatter.formatVolume(bars[TrendChartRenderer.selectedIndex].volume, 0, true, info.speed);
        }
        if (category == 1) {
            values[8] = String.valueOf(bars[TrendChartRenderer.selectedIndex].amount);
        }
        else {
            values[8] = NumberFormatter.formatVolume(bars[TrendChartRenderer.selectedIndex].amount, decimals, true, 1);
        }
        colors[0] = -3872769;
        colors[1] = -3872769;
        float previousClose;
        // Close, open, low and high are coloured by comparison with the same reference used for
        // the change row.
        if (TrendChartRenderer.selectedIndex > 0) {
            previousClose = (float)bars[TrendChartRenderer.selectedIndex - 1].close;
        }
        else {
            previousClose = (float)bars[TrendChartRenderer.selectedIndex].open;
        }
        colors[2] = compareColor((float)bars[TrendChartRenderer.selectedIndex].close, previousClose);
        colors[3] = colors[2];
        colors[4] = compareColor((float)bars[TrendChartRenderer.selectedIndex].open, previousClose);
        colors[5] = compareColor((float)bars[TrendChartRenderer.selectedIndex].low, previousClose);
        colors[6] = compareColor((float)bars[TrendChartRenderer.selectedIndex].high, previousClose);
        colors[7] = -256;
        if (category == 1) {
            colors[8] = -256;
        }
        else {
            colors[8] = -16588044;
        }
        colors[9] = -256;
        colors[10] = -256;
        final double maxValue = this.indexData.radius;
        final String priceText = NumberFormatter.formatPrice((float)(maxValue - (maxValue - this.indexData.mass) / this.mainChart.plotRect.height() * (this.crosshairY - this.mainChart.plotRect.top)), decimals);
        float labelY = this.crosshairY;
        try {
            synchronized (this) {
                // Smaller text at 80% of the shared paint's size is used for the box;
                // textPainter's height is restored to the line height afterwards because draw()
                // reuses the same painter.
                final int textSize = (int)(paint.getTextSize() * 0.8f);
                this.textPainter.setCanvas(canvas);
                final Paint labelPaint = new Paint();
                labelPaint.setAntiAlias(true);
                labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                labelPaint.setTextSize((float)textSize);
                final TextMeasure measure = new TextMeasure(labelPaint.getTypeface(), textSize);
                TextMeasure.applyToPaint(measure, labelPaint);
                this.textPainter.setHeight(measure.getHeight());
                final float chartWidth = this.chartRect.width();
                final float boxHeight = measure.getHeight() + 1;
                final float boxLeft = chartWidth - TextMeasure.measureWidth(priceText) - 2.0f;
                final FloatRect box = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
                // A box that would cross the plot bottom is moved above the crosshair line.
                if (labelY + boxHeight > this.mainChart.plotRect.bottom) {
                    labelY = labelY - measure.getHeight() - 2.0f;
                }
                // The box background is decoded from resources and scaled to the price text width
                // plus 2 pixels on every draw, then placed flush with the chart's right edge.
                canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(JMarketView.instance.getResources(), R.drawable.rightbox), TextMeasure.measureWidth(priceText) + 2, measure.getHeight() + 2, false), boxLeft, labelY, paint);
                box.set(boxLeft, labelY, chartWidth, labelY + boxHeight);
                labelPaint.setColor(-7);
                this.textPainter.drawTextWithClip(priceText, box, TextPainter.FLAG_HCENTER | TextPainter.FLAG_VCENTER, labelPaint);
                this.textPainter.setHeight(AppConfig.lineHeight);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Resets the measuring paint to the shared paint before the panel text is drawn.
        TextMeasure.sharedPaint = paint;
        paint.setColor(-7);
        paint.setStyle(Paint.Style.STROKE);
        // A one-pixel outline in one colour, then the fill inset by one pixel.
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-12501184);
        canvas.drawRect(1.0f + rect.left, 1.0f + rect.top, rect.right, rect.bottom, paint);
        // Captured before the loop moves rect.top, so it covers the whole panel.
        this.closeRect = new FloatRect(rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height());
        int row = 0;
        while (row < rowCount) {
            // Row r from 2 on draws caption labels[r - 1] on its own line above values[r], so the
            // captions line up with values 2 to 8 and labels[0] is not drawn; rows 0 and 1 are the
            // date and time.
            if (row > 1) {
                rect.bottom = rect.top + rowHeight;
                paint.setColor(-7);
                this.textPainter.drawText(labels[row - 1], rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, paint);
                rect.top += rowHeight;
            }
            rect.bottom = rect.top + rowHeight;
            paint.setColor(colors[row]);
            this.textPainter.drawTextWithClip(values[row], rect, TextPainter.FLAG_RIGHT | TextPainter.FLAG_VCENTER, paint);
            ++row;
            rect.top += rowHeight;
        }
    }
    
    /**
     * Strict bounds, so a touch exactly on the plot edge is outside.
     */
    private boolean isInSubArea(final float x, final float y) {
        return x > this.subChart.plotRect.left && x < this.subChart.plotRect.right && y > this.subChart.plotRect.top && y < this.subChart.plotRect.bottom;
    }
    
    /**
     * buttonRect is set in draw() when the switch button is painted, so the test uses the position
     * from the last such frame.
     */
    private boolean isInSwitchArea(final float x, final float y) {
        return x > this.mainChart.buttonRect.left && x < this.mainChart.buttonRect.right && y > this.mainChart.buttonRect.top && y < this.mainChart.buttonRect.bottom;
    }
    
    /**
     * Returns one colour for equal values, another for values below the reference and a third for
     * values above it.
     */
    private static int compareColor(final float value, final float reference) {
        return (value == reference) ? -7 : ((value < reference) ? -16711936 : -65536);
    }
    
    /**
     * Looks up the display name for pageWidth; a code not found in cycleTypes falls back to the
     * first name.
     */
    private static String getCycleName() {
        final String[] stringArray = JMarketView.instance.getResources().getStringArray(R.array.Norm);
        final int pageWidth = ColumnConfig.pageWidth;
        final int[] types = TrendChartRenderer.cycleTypes;
        int position = 0;
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == pageWidth) {
                position = i;
                break;
            }
        }
        return stringArray[position];
    }
    
    /**
     * Shrinks the visible count to 61.8% (100 becomes 61) and stops once the result would fall
     * below 10 (16 gives 9). A window that does not end on the last bar keeps its start; one that
     * does stays anchored to the newest bars. Layout, range and, for the volume page, the volume
     * series are then recomputed before a redraw.
     */
    private void zoomIn() {
        this.state.updating = false;
        final int startIndex = this.state.startIndex;
        final int endIndex = this.state.endIndex;
        // shrink the visible range by the golden ratio
        final int visibleCount = this.state.visibleCount * 618 / 1000;
        if (visibleCount < 10) {
            return;
        }
        this.state.visibleCount = visibleCount;
        if (endIndex != this.state.dataCount - 1) {
            this.state.startIndex = startIndex;
            this.state.endIndex = this.state.startIndex + visibleCount - 1;
        }
        else {
            this.state.startIndex = this.state.dataCount - visibleCount;
            if (this.state.startIndex < 0) {
                this.state.startIndex = 0;
            }
            this.state.endIndex = this.state.startIndex + visibleCount - 1;
            if (this.state.endIndex >= this.state.dataCount) {
                this.state.endIndex = this.state.dataCount - 1;
            }
            // Right-anchored windows can run maxPeriod bars past the data: with 200 bars, 61
            // visible and maxPeriod 5, start 139 and end 199 become 144 and 204.
            if (this.state.endIndex >= this.state.maxPeriod + visibleCount) {
                this.state.endIndex = this.state.dataCount + this.state.maxPeriod - 1;
                this.state.startIndex = this.state.endIndex - (visibleCount - 1);
                if (this.state.startIndex < 0) {
                    this.state.startIndex = 0;
                }
            }
        }
        this.layout();
        this.state.recalcRange();
        if (ColumnConfig.pageWidth == 440) {
            new IndicatorCalculator(this.indexData).calcVolume();
        }
        this.view.requestRedraw();
    }
    
    /**
     * Grows the visible count by the golden ratio. Below state.limit columns, it returns if
     * everything loaded is already displayed, repositions the window, and requests the missing
     * older bars starting before the first loaded bar's time. At or above the limit, it forces
     * one-pixel spacing and either repositions within loaded data or requests more, within
     * maxBarCount and minBarCount.
     */
    private void zoomOut() {
        this.state.updating = false;
        final int startIndex = this.state.startIndex;
        final int endIndex = this.state.endIndex;
        final int visibleCount = this.state.visibleCount;
        if (visibleCount < this.state.limit) {
            if (this.state.dataCount == this.state.displayCount) {
                return;
            }
            // 61 visible bars become 98.
            final int newCount = fibRatio(visibleCount);
            this.state.visibleCount = newCount;
            if (endIndex != this.state.dataCount - 1) {
                this.state.startIndex = startIndex;
                this.state.endIndex = this.state.startIndex + newCount - 1;
                // When growth runs past the last loaded bar, the window is re-anchored to end
                // maxPeriod bars beyond it.
                if (this.state.endIndex > this.state.dataCount - 1) {
                    this.state.endIndex = this.state.dataCount + this.state.maxPeriod - 1;
                    this.state.startIndex = this.state.endIndex - (newCount - 1);
                    if (this.state.startIndex < 0) {
                        this.state.startIndex = 0;
                    }
                }
            }
            else {
                this.state.startIndex = this.state.dataCount - newCount;
                if (this.state.startIndex < 0) {
                    this.state.startIndex = 0;
                }
                this.state.endIndex = this.state.startIndex + newCount - 1;
                if (this.state.endIndex >= this.state.dataCount) {
                    this.state.endIndex = this.state.dataCount - 1;
                }
                if (this.state.endIndex >= this.state.maxPeriod + newCount) {
                    this.state.endIndex = this.state.dataCount + this.state.maxPeriod - 1;
                    this.state.startIndex = this.state.endIndex - (newCount - 1);
                    if (this.state.startIndex < 0) {
                        this.state.startIndex = 0;
                    }
                }
            }
            this.layout();
            // Code 86 is sent before the request and code 87 if the owner reports that the request
            // failed.
            if (this.state.dataCount < this.state.visibleCount) {
                // request the missing older bars
                ToastHelper.sendCode(86);
                // Period types 7 and 8 pass fixed values 120 and 240. Types 9 and 12 pass
                // owner.getPageLimit(), with first argument 1 and 0 respectively. Every other type
                // goes through requestDayKline with the data's own kind.
                if (ColumnConfig.pageRows == 7) {
                    if (!this.owner.requestMinuteKline(1, 120, 2, this.indexData.shapes[0].time, this.state.visibleCount - this.state.dataCount, 0)) {
                        ToastHelper.sendCode(87);
                    }
                }
                else if (ColumnConfig.pageRows == 8) {
                    if (!this.owner.requestMinuteKline(1, 240, 2, this.indexData.shapes[0].time, this.state.visibleCount - this.state.dataCount, 0)) {
                        ToastHelper.sendCode(87);
                    }
                }
                else if (ColumnConfig.pageRows == 9) {
                    if (!this.owner.requestMinuteKline(1, this.owner.getPageLimit(), 2, this.indexData.shapes[0].time, this.state.visibleCount - this.state.dataCount, 0)) {
                        ToastHelper.sendCode(87);
                    }
                }
                else if (ColumnConfig.pageRows == 12) {
                    if (!this.owner.requestMinuteKline(0, this.owner.getPageLimit(), 2, this.indexData.shapes[0].time, this.state.visibleCount - this.state.dataCount, 0)) {
                        ToastHelper.sendCode(87);
                    }
                }
                else if (!this.owner.requestDayKline(this.indexData.kind, 2, this.indexData.shapes[0].time, this.state.visibleCount - this.state.dataCount, 0)) {
                    ToastHelper.sendCode(87);
                }
            }
        }
        else {
            // Returns while the visible count already exceeds the loaded bars by more than two, so
            // a pending load is not requested again.
            if (this.state.visibleCount > this.state.dataCount + 2) {
                return;
            }
            this.candleSpacing = 1.0f;
            final int newCount = fibRatio(this.state.visibleCount);
            this.state.visibleCount = newCount;
            // Enough bars are loaded: the window is repositioned as in the lower branch, or
            // resized through updateWindow when it ends on the last bar. This path redraws and
            // returns on its own.
            if (this.state.dataCount >= newCount) {
                if (endIndex != this.state.dataCount - 1) {
                    this.state.startIndex = startIndex;
                    this.state.endIndex = this.state.startIndex + newCount - 1;
                    if (this.state.endIndex > this.state.dataCount - 1) {
                        this.state.endIndex = this.state.dataCount + this.state.maxPeriod - 1;
                        this.state.startIndex = this.state.endIndex - (newCount - 1);
                        if (this.state.startIndex < 0) {
                            this.state.startIndex = 0;
                        }
                    }
                }
                else {
                    this.state.updateWindow(newCount, false);
                }
                this.layout();
                this.state.recalcRange();
                if (ColumnConfig.pageWidth == 440) {
                    new IndicatorCalculator(this.indexData).calcVolume();
                }
                this.view.requestRedraw();
                return;
            }
            final int missing = newCount - this.state.dataCount;
            int requestCount;
            // Past maxBarCount the difference is negative (10500 gives 10001 - 10500 = -499),
            // which is below minBarCount, so nothing is requested.
            if (newCount > this.maxBarCount) {
                requestCount = this.maxBarCount - newCount;
                if (requestCount < this.minBarCount) {
                    return;
                }
            }
            else {
                requestCount = missing;
            }
            // No request is sent while ExitHelper reports busy.
            if (ExitHelper.isBusy()) {
                return;
            }
            this.layout();
            ToastHelper.sendCode(86);
            if (ColumnConfig.pageRows == 7) {
                if (!this.owner.requestMinuteKline(1, 120, 2, this.indexData.shapes[0].time, requestCount, 0)) {
                    ToastHelper.sendCode(87);
                }
            }
            else if (ColumnConfig.pageRows == 8) {
                if (!this.owner.requestMinuteKline(1, 240, 2, this.indexData.shapes[0].time, requestCount, 0)) {
                    ToastHelper.sendCode(87);
                }
            }
            else if (ColumnConfig.pageRows == 9) {
                if (!this.owner.requestMinuteKline(1, this.owner.getPageLimit(), 2, this.indexData.shapes[0].time, requestCount, 0)) {
                    ToastHelper.sendCode(87);
                }
            }
            else if (ColumnConfig.pageRows == 12) {
                if (!this.owner.requestMinuteKline(0, this.owner.getPageLimit(), 2, this.indexData.shapes[0].time, requestCount, 0)) {
                    ToastHelper.sendCode(87);
                }
            }
            else if (!this.owner.requestDayKline(this.indexData.kind, 2, this.indexData.shapes[0].time, requestCount, 0)) {
                ToastHelper.sendCode(87);
            }
        }
        // Reached after the lower branch and after the upper branch's requests; the branch that
        // can use loaded bars has already returned.
        this.state.recalcRange();
        this.view.requestRedraw();
    }
    
    /**
     * Takes the view's current layout rectangle and rebuilds the layout. Outside an update,
     * zeroing visibleCount makes layoutChart fall back to 8-pixel spacing and derive the count
     * from the width.
     */
    public final void reset() {
        this.chartRect = new FloatRect(this.view.layoutCache);
        if (!this.state.updating) {
            this.state.visibleCount = 0;
        }
        this.layout();
    }
    
    /**
     * Handles the end of a tap according to where it started. The sub plot advances the indicator
     * cycle, wrapping to the first entry (with 21 codes, cursor 20 goes to 0). The switch area
     * forwards the button rectangle to the view's model. Elsewhere a tap above the bottom strip
     * enters crosshair mode at that column. A gesture that moved clears ignoreTouch instead.
     */
    public final void onTouch(final float x, final float y) {
        if (this.inCycleArea && !this.ignoreTouch) {
            if (x > this.subChart.plotRect.left && x < this.subChart.plotRect.right && y > this.subChart.plotRect.top && y < this.subChart.plotRect.bottom) {
                ++this.state.cursor;
                if (this.state.cursor >= TrendChartRenderer.cycleTypes.length) {
                    this.state.cursor = 0;
                }
                // The global page code is changed here, so every reader of ColumnConfig.pageWidth
                // sees the new indicator.
                ColumnConfig.pageWidth = TrendChartRenderer.cycleTypes[this.state.cursor];
                this.state.switchPeriod(ColumnConfig.pageWidth);
                this.view.requestRedraw();
            }
        }
        else if (this.inSwitchArea && !this.ignoreTouch) {
            final FloatRect buttonRect = this.mainChart.buttonRect;
            this.view.trendModel.onRegion(buttonRect);
        }
        else {
            if (!this.ignoreTouch) {
                if (y < this.volumeRect.bottom) {
                    TrendChartRenderer.touchActive = true;
                    // The column under the finger plus startIndex gives the absolute bar, matching
                    // selectedIndex's meaning.
                    TrendChartRenderer.selectedIndex = ChartUtils.indexAt(x, this.mainChart.columnX) + this.state.startIndex;
                    this.crosshairY = y;
                    if (TrendChartRenderer.selectedIndex >= 0 && TrendChartRenderer.selectedIndex <= this.indexData.count && y >= this.volumeRect.bottom) {
                        return;
                    }
                    this.view.requestRedraw();
                }
            }
            else {
                this.ignoreTouch = false;
            }
            // Runs after the branch above, so a tap on the panel area turns crosshair mode off
            // even though the same tap had just turned it on.
            if (this.closeRect != null && TrendChartRenderer.touchActive && this.closeRect.contains(new FloatPoint(x, y))) {
                TrendChartRenderer.touchActive = false;
                this.view.requestRedraw();
            }
        }
    }
    
    /**
     * Paints one frame in a fixed order: black background, title and moving-average legend, grid,
     * main Y labels, then, if the data group matches, overlays, indicator, sub legend, switch
     * button and crosshair. The data packet is fetched fresh from the controller each time. An
     * exception anywhere ends the frame early with its stack trace printed.
     */
    public final void draw(final Canvas canvas, final Paint sharedPaint) {
    	
    	try {
    		  this.indexData = null;
    	      this.indexData = this.state.getData();
	    	    sharedPaint.setColor(Color.BLACK);
	            // Clears from the origin to 8 pixels below the bottom strip.
	            canvas.drawRect(0.0f, 0.0f, this.volumeRect.right, 8.0f + this.volumeRect.bottom, sharedPaint);
	            try {
	                synchronized (this) {
	                    final int textSize = (int)(sharedPaint.getTextSize() * 0.8f);
	                    this.textPainter.setCanvas(canvas);
	                    final Paint titlePaint = new Paint();
	                    titlePaint.setAntiAlias(true);
	                    titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	                    titlePaint.setTextSize((float)textSize);
	                    final TextMeasure measure = new TextMeasure(titlePaint.getTypeface(), textSize);
	                    TextMeasure.applyToPaint(measure, titlePaint);
	                    this.textPainter.setHeight(measure.getHeight());
	                    final float chartWidth = this.chartRect.width();
	                    final float lineHeight = measure.getHeight() + 2.0f;
	                    final StringBuffer sb = new StringBuffer();
	                    final FloatRect rect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
	                    // The title starts with the day label and is replaced by the pageRows code's
	                    // own text. Types 9 and 12 prefix the value of
	                    // KlineDaysPopup.selectedLabel.
	                    sb.append("\u65e5\u7ebf");
	                    switch (ColumnConfig.pageRows) {
	                        case 10: {
	                            sb.delete(0, sb.length());
	                            sb.append("\u65e5\u7ebf");
	                            break;
	                        }
	                        case 11: {
	                            sb.delete(0, sb.length());
	                            sb.append("\u5468\u7ebf");
	                            break;
	                        }
	                        case 20: {
	                            sb.delete(0, sb.length());
	                            sb.append("\u6708\u7ebf");
	                            break;
	                        }
	                        case 9: {
	                            sb.delete(0, sb.length());
	                            sb.append(String.valueOf(KlineDaysPopup.selectedLabel));
	                            sb.append("\u5206\u949f");
	                            break;
	                        }
	                        case 1: {
	                            sb.delete(0, sb.length());
	                            sb.append("1\u5206\u949f");
	                            break;
	                        }
	                        case 4: {
	                            sb.delete(0, sb.length());
	                            sb.append("3\u5206\u949f");
	                            break;
	                        }
	                        case 2: {
	                            sb.delete(0, sb.length());
	                            sb.append("5\u5206\u949f");
	                            break;
	                        }
	                        case 5: {
	                            sb.delete(0, sb.length());
	                            sb.append("15\u5206\u949f");
	                            break;
	                        }
	                        case 6: {
	                            sb.delete(0, sb.length());
	                            sb.append("30\u5206\u949f");
	                            break;
	                        }
	                        case 3: {
	                            sb.delete(0, sb.length());
	                            sb.append("60\u5206\u949f");
	                            break;
	                        }
	                        case 7: {
	                            sb.delete(0, sb.length());
	                            sb.append("120\u5206\u949f");
	                            break;
	                        }
	                        case 8: {
	                            sb.delete(0, sb.length());
	                            sb.append("240\u5206\u949f");
	                            break;
	                        }
	                        case 12: {
	                            sb.delete(0, sb.length());
	                            sb.append(String.valueOf(KlineDaysPopup.selectedLabel));
	                            sb.append("\u65e5\u7ebf");
	                            break;
	                        }
	                    }
	                    rect.set(0.0f, 0.0f, chartWidth, lineHeight);
	                    titlePaint.setColor(-8355712);
	                    this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    // Width of a short sample string, used as the gap between legend items.
	                    final float spacing = AppConfig.textWidth("a.");
	                    float left = 0.0f + AppConfig.textWidth(sb.toString()) + spacing;
	                    float ma1 = 0.0f;
	                    float ma2 = 0.0f;
	                    float ma3 = 0.0f;
	                    float ma4 = 0.0f;
	                    float ma5 = 0.0f;
	                    final byte decimals = this.state.session.decimals;
	                    int index;
	                    // The legend follows the crosshair bar clamped to the loaded bars, or
	                    // otherwise shows the newest bar.
	                    if (TrendChartRenderer.touchActive) {
	                        index = TrendChartRenderer.selectedIndex;
	                        if (index < 0) {
	                            index = 0;
	                        }
	                        if (index > this.indexData.count - 1) {
	                            index = this.indexData.count - 1;
	                        }
	                    }
	                    else {
	                        index = this.indexData.count - 1;
	                    }
	                    if (this.indexData.weights[0] != null) {
	                        ma1 = (float)this.indexData.weights[0][index];
	                    }
	                    if (this.indexData.weights[1] != null) {
	                        ma2 = (float)this.indexData.weights[1][index];
	                    }
	                    if (this.indexData.weights[2] != null) {
	                        ma3 = (float)this.indexData.weights[2][index];
	                    }
	                    if (this.indexData.weights[3] != null) {
	                        ma4 = (float)this.indexData.weights[3][index];
	                    }
	                    if (this.indexData.weights[4] != null) {
	                        ma5 = (float)this.indexData.weights[4][index];
	                    }
	                    // Integer.MAX_VALUE marks a missing average and is replaced by zero before
	                    // formatting.
	                    if (ma1 == 2.147483647E9) {
	                        ma1 = 0.0f;
	                    }
	                    if (ma2 == 2.147483647E9) {
	                        ma2 = 0.0f;
	                    }
	                    if (ma3 == 2.147483647E9) {
	                        ma3 = 0.0f;
	                    }
	                    if (ma4 == 2.147483647E9) {
	                        ma4 = 0.0f;
	                    }
	                    if (ma5 == 2.147483647E9) {
	                        ma5 = 0.0f;
	                    }
	                    String text1 = NumberFormatter.formatPrice(ma1, decimals);
	                    String text2 = NumberFormatter.formatPrice(ma2, decimals);
	                    String text3 = NumberFormatter.formatPrice(ma3, decimals);
	                    String text4 = NumberFormatter.formatPrice(ma4, decimals);
	                    String text5 = NumberFormatter.formatPrice(ma5, decimals);
	                    // A float cast to int saturates at Integer.MAX_VALUE, so any average at or
	                    // above that value prints as "-".
	                    if ((int)ma1 == 2.147483647E9) {
	                        text1 = "-";
	                    }
	                    if ((int)ma2 == 2.147483647E9) {
	                        text2 = "-";
	                    }
	                    if ((int)ma3 == 2.147483647E9) {
	                        text3 = "-";
	                    }
	                    if ((int)ma4 == 2.147483647E9) {
	                        text4 = "-";
	                    }
	                    if ((int)ma5 == 2.147483647E9) {
	                        text5 = "-";
	                    }
	                    // Each enabled item starts after the width of whatever text sb held last
	                    // plus the spacing, so positions depend on which earlier items were drawn.
	                    titlePaint.setColor(this.maColors[0]);
	                    if (AppState.config.maSettings.avg1Enabled == 1) {
	                        sb.delete(0, sb.length());
	                        sb.append("MA");
	                        sb.append(String.valueOf(Account.maPeriods[0]));
	                        sb.append(":");
	                        sb.append(text1);
	                        rect.set(left, 0.0f, chartWidth, lineHeight);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    }
	                    if (AppState.config.maSettings.avg2Enabled == 1) {
	                        left = left + AppConfig.textWidth(sb.toString()) + spacing;
	                        sb.delete(0, sb.length());
	                        sb.append("MA");
	                        sb.append(String.valueOf(Account.maPeriods[1]));
	                        sb.append(":");
	                        sb.append(text2);
	                        rect.set(left, 0.0f, chartWidth, lineHeight);
	                        titlePaint.setColor(this.maColors[1]);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    }
	                    if (AppState.config.maSettings.avg3Enabled == 1) {
	                        left = left + AppConfig.textWidth(sb.toString()) + spacing;
	                        sb.delete(0, sb.length());
	                        sb.append("MA");
	                        sb.append(String.valueOf(Account.maPeriods[2]));
	                        sb.append(":");
	                        sb.append(text3);
	                        rect.set(left, 0.0f, chartWidth, lineHeight);
	                        titlePaint.setColor(this.maColors[2]);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    }
	                    if (AppState.config.maSettings.avg4Enabled == 1) {
	                        left = left + AppConfig.textWidth(sb.toString()) + spacing;
	                        sb.delete(0, sb.length());
	                        sb.append("MA");
	                        sb.append(String.valueOf(Account.maPeriods[3]));
	                        sb.append(":");
	                        sb.append(text4);
	                        rect.set(left, 0.0f, chartWidth, lineHeight);
	                        titlePaint.setColor(this.maColors[3]);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    }
	                    if (AppState.config.maSettings.avg5Enabled == 1) {
	                        left = left + AppConfig.textWidth(sb.toString()) + spacing;
	                        sb.delete(0, sb.length());
	                        sb.append("MA");
	                        sb.append(String.valueOf(Account.maPeriods[4]));
	                        sb.append(":");
	                        sb.append(text5);
	                        rect.set(left, 0.0f, chartWidth, lineHeight);
	                        titlePaint.setColor(this.maColors[4]);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, titlePaint);
	                    }
	                    this.textPainter.setHeight(AppConfig.lineHeight);
	                }
	            }
	            catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            // Restores the measuring paint, which the nested text blocks replace.
	            TextMeasure.sharedPaint = sharedPaint;
	        sharedPaint.setColor(-8618884);
	        // Dash pattern of 5 pixels on and 5 off, used for the middle lines of both plots.
	        final DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5.0f, 5.0f, 5.0f, 5.0f }, 1.0f);
	        // Vertical frame lines at the left edge, at the label column's right boundary and at
	        // the right edge (plot right plus the 18-pixel gap).
	        canvas.drawLine(this.chartRect.left, this.topRect.bottom, this.chartRect.left, this.subChart.plotRect.bottom, sharedPaint);
	        canvas.drawLine(this.mainChart.plotRect.left - 1.0f, this.mainChart.frameRect.top, this.mainChart.plotRect.left - 1.0f, this.subChart.plotRect.bottom, sharedPaint);
	        canvas.drawLine(18.0f + (this.subChart.plotRect.right - 1.0f), this.mainChart.frameRect.top, 18.0f + this.subChart.plotRect.right, this.subChart.plotRect.bottom, sharedPaint);
	        canvas.drawLine(0.0f, this.mainChart.frameRect.top, this.chartRect.right, this.mainChart.frameRect.top, sharedPaint);
	        final float mainHeight = this.mainChart.frameRect.height();
	        sharedPaint.setPathEffect(dashPathEffect);
	        canvas.drawLine(this.mainChart.plotRect.left, this.mainChart.frameRect.top + mainHeight / 2.0f, this.chartRect.right, this.mainChart.frameRect.top + mainHeight / 2.0f, sharedPaint);
	        sharedPaint.setPathEffect(null);
	        canvas.drawLine(0.0f, this.mainChart.frameRect.bottom, this.chartRect.right, this.mainChart.frameRect.bottom, sharedPaint);
	        final float subHeight = this.subChart.frameRect.height();
	        final float lineHeight = AppConfig.lineHeight;
	        // The sub plot's header line is one line height below its frame top, where the legend
	        // row ends.
	        canvas.drawLine(this.subChart.plotRect.left, this.subChart.frameRect.top + lineHeight, this.chartRect.right, this.subChart.frameRect.top + lineHeight, sharedPaint);
	        sharedPaint.setPathEffect(dashPathEffect);
	        // The sub plot begins one line height below its frame top, so its middle is half a
	        // line height below the frame's middle.
	        canvas.drawLine(this.subChart.plotRect.left, lineHeight / 2.0f + (this.subChart.frameRect.top + subHeight / 2.0f), this.chartRect.right, lineHeight / 2.0f + (this.subChart.frameRect.top + subHeight / 2.0f), sharedPaint);
	        sharedPaint.setPathEffect(null);
	        canvas.drawLine(this.chartRect.left, this.subChart.frameRect.bottom, 18.0f + this.subChart.plotRect.right, this.subChart.frameRect.bottom, sharedPaint);
	        // A missing minimum is written back into the data as zero before the label step is
	        // computed.
	        if (this.indexData.mass == 2.147483647E9) {
	            this.indexData.mass = 0.0;
	        }
	        // With radius 12, mass 10 and two rows, the step is 1, so the labels read 10, 11 and
	        // 12 from the bottom.
	        final double step = (this.indexData.radius - this.indexData.mass) / this.mainChart.rowCount;
	        // Main labels also require accel to be zero and the overlays to be visible.
	        if (this.indexData.accel == 0.0 && !this.overlayHidden && this.state != null && this.state.session != null) {
	            this.drawYAxisLabels(canvas, sharedPaint, step, this.state.session.decimals, 25, true);
	        }
	        // Overlays, the indicator, the legend and the crosshair are drawn only when the upper
	        // byte of the current data's kind matches the owner's subGroup. For example, 35073 (0x8901)
	        // and 35092 (0x8914) both have upper byte 0x89. On a mismatch the frame shows only the
	        // title, the grid and the main Y labels.
	        if ((this.indexData.kind & 0xFF00) == (this.owner.subGroup & 0xFF00)) {
	            this.drawOverlays(canvas, sharedPaint);
	            this.drawIndicator(canvas, sharedPaint);
	            // Palette shared with drawIndicator; color2 and color3 below index into it.
	            int[] colors = {-7, -256, -65281, -16711936, -16776961};
	            try {
	                synchronized (this) {
	                    final int textSize = (int)(sharedPaint.getTextSize() * 0.8f);
	                    final float rowHeight = AppConfig.lineHeight;
	                    this.textPainter.setCanvas(canvas);
	                    final Paint valuePaint = new Paint();
	                    valuePaint.setAntiAlias(true);
	                    valuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	                    valuePaint.setTextSize((float)textSize);
	                    final TextMeasure measure = new TextMeasure(valuePaint.getTypeface(), textSize);
	                    TextMeasure.applyToPaint(measure, valuePaint);
	                    this.textPainter.setHeight(measure.getHeight());
	                    final StringBuffer sb = new StringBuffer();
	                    final FloatRect rect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
	                    final int spacing = AppConfig.textWidth("a");
	                    final float left = 0.0f + AppConfig.textWidth(sb.toString());
	                    final MapInfo info = TimeTable.getInstance().findByKey(this.state.session.key.market);
	                    byte decimals = this.state.session.decimals;
	                    // Fewer than four decimals are shown with two (0 and 3 both become 2,
	                    // while 5 stays 5).
	                    if (decimals < 4) {
	                        decimals = 2;
	                    }
	                    final short speed = info.speed;
	                    int index;
	                    if (TrendChartRenderer.touchActive) {
	                        index = TrendChartRenderer.selectedIndex;
	                        if (index < 0) {
	                            index = 0;
	                        }
	                        if (index > this.indexData.count - 1) {
	                            index = this.indexData.count - 1;
	                        }
	                    }
	                    else {
	                        index = this.indexData.count - 1;
	                    }
	                    // NaN marks a value the selected indicator lacks; its text stays empty.
	                    float value1 = Float.NaN;
	                    float value2 = Float.NaN;
	                    float value3 = Float.NaN;
	                    String holdText = "";
	                    boolean withUnit;
	                    String label1;
	                    String label2;
	                    String label3;
	                    int color2;
	                    int color3;
	                    switch (ColumnConfig.pageWidth) {
	                        case 457: {
	                            value1 = (float)this.indexData.coeffsE[2][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            value2 = Float.NaN;
	                            label1 = "(10,4,20)SAR";
	                            label2 = "";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        // Volume legend: bar volume and two averages as whole numbers with
	                        // units. Category 1 adds a HOLD item, shown as "0" when the value
	                        // formats as NaN or empty.
	                        case 440: {
	                            if (this.indexData.shapes != null) {
	                                value1 = (float)this.indexData.shapes[index].volume;
	                            }
	                            if (this.indexData.heights[0] != null) {
	                                value2 = (float)this.indexData.heights[0][index];
	                            }
	                            if (this.indexData.heights[1] != null) {
	                                value3 = (float)this.indexData.heights[1][index];
	                            }
	                            if (TradeSession.typeFlag(info.layer) == 1) {
	                                String holdValue = "";
	                                if (this.indexData.widths != null) {
	                                    holdValue = NumberFormatter.formatVolume(this.indexData.widths[0][index], 2, false, speed);
	                                }
	                                holdText = "HOLD:" + (holdValue.equals("NaN") || holdValue.equals("") ? "0" : holdValue);
	                            }
	                            label2 = "MA" + String.valueOf(Account.maPeriods[0]) + ":";
	                            label3 = "MA" + String.valueOf(Account.maPeriods[1]) + ":";
	                            withUnit = true;
	                            decimals = 0;
	                            label1 = "V:";
	                            color2 = 0;
	                            color3 = 1;
	                            break;
	                        }
	                        case 441: {
	                            value1 = (float)this.indexData.coeffsA[0][index];
	                            value2 = (float)this.indexData.coeffsA[1][index];
	                            value3 = (float)this.indexData.coeffsA[2][index];
	                            withUnit = false;
	                            label1 = "(12,26,9)DIF:";
	                            label2 = "DEA:";
	                            label3 = "MACD:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 442: {
	                            value1 = (float)this.indexData.coeffsD[0][index];
	                            value2 = (float)this.indexData.coeffsD[1][index];
	                            value3 = (float)this.indexData.coeffsD[2][index];
	                            withUnit = false;
	                            label1 = "(9,3,3)K:";
	                            label2 = "D:";
	                            label3 = "J:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 443: {
	                            value1 = (float)this.indexData.baseY[0][index];
	                            value2 = (float)this.indexData.baseY[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(10,50)DIF:";
	                            label2 = "AMA:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 444: {
	                            value1 = (float)this.indexData.depths[0][index];
	                            value2 = (float)this.indexData.depths[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(6,12)RSI1:";
	                            label2 = "RSI2:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 445: {
	                            value1 = (float)this.indexData.offsetsY[0][index];
	                            value2 = (float)this.indexData.offsetsY[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "ASI:";
	                            label2 = "MA6:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 446: {
	                            value1 = (float)this.indexData.coeffsC[0][index];
	                            value2 = (float)this.indexData.coeffsC[1][index];
	                            value3 = (float)this.indexData.coeffsC[2][index];
	                            withUnit = false;
	                            label1 = "(6,12,24)B1:";
	                            label2 = "B2:";
	                            label3 = "B3:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 447: {
	                            value1 = (float)this.indexData.coeffsB[0][index];
	                            value2 = (float)this.indexData.coeffsB[1][index];
	                            value3 = (float)this.indexData.coeffsB[2][index];
	                            withUnit = false;
	                            label1 = "(20)B1:";
	                            label2 = "B2:";
	                            label3 = "B3:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 448: {
	                            value1 = (float)this.indexData.spinX[0][index];
	                            value2 = (float)this.indexData.spinX[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(26)BR:";
	                            label2 = "AR:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 449: {
	                            value1 = (float)this.indexData.tailWeights[0][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            value2 = Float.NaN;
	                            label1 = "(14)CCI:";
	                            label2 = "";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 450: {
	                            value1 = (float)this.indexData.extraB[0][index];
	                            value2 = (float)this.indexData.extraB[1][index];
	                            value3 = (float)this.indexData.extraB[2][index];
	                            withUnit = false;
	                            label1 = "(26,10,20,40,62)CR:";
	                            label2 = "M1:";
	                            label3 = "M2:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 451: {
	                            value1 = (float)this.indexData.extraA[0][index];
	                            value2 = (float)this.indexData.extraA[1][index];
	                            value3 = (float)this.indexData.extraA[2][index];
	                            withUnit = false;
	                            label1 = "(14,6)+DI:";
	                            label2 = "-DI:";
	                            label3 = "ADX:";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 452: {
	                            value1 = (float)this.indexData.limitsX[0][index];
	                            value2 = (float)this.indexData.limitsX[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(14,9)EMV:";
	                            label2 = "MAEMV:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 453: {
	                            value1 = (float)this.indexData.angles[0][index];
	                            value2 = (float)this.indexData.angles[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(12,6)MTM:";
	                            label2 = "MAMTM:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 454: {
	                            value1 = (float)this.indexData.spinY[0][index];
	                            value2 = (float)this.indexData.spinY[1][index];
	                            withUnit = true;
	                            value3 = Float.NaN;
	                            label1 = "(30)OBV:";
	                            label2 = "MAOBV:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 455: {
	                            value1 = (float)this.indexData.limitsY[0][index];
	                            value2 = (float)this.indexData.limitsY[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(12,6)PSY:";
	                            label2 = "MAPSY:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 456: {
	                            value1 = (float)this.indexData.offsetsX[0][index];
	                            value2 = (float)this.indexData.offsetsX[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(12,6)ROC:";
	                            label2 = "MAROC:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 458: {
	                            value1 = (float)this.indexData.scaleX[0][index];
	                            value2 = (float)this.indexData.scaleX[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(12,9)TRIX:";
	                            label2 = "MATRIX:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 459: {
	                            value1 = (float)this.indexData.scaleY[0][index];
	                            value2 = (float)this.indexData.scaleY[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(26,6)VR:";
	                            label2 = "MAVR:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        case 460: {
	                            value1 = (float)this.indexData.baseX[0][index];
	                            value2 = (float)this.indexData.baseX[1][index];
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            label1 = "(10,6)WR1:";
	                            label2 = "WR2:";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                        default: {
	                            value1 = Float.NaN;
	                            withUnit = false;
	                            value3 = Float.NaN;
	                            value2 = Float.NaN;
	                            label1 = "";
	                            label2 = "";
	                            label3 = "";
	                            color2 = 1;
	                            color3 = 2;
	                            break;
	                        }
	                    }
	                    String text1 = "";
	                    String text2 = "";
	                    String text3 = "";
	                    if (!Float.isNaN(value1)) {
	                        text1 = NumberFormatter.formatVolume(value1, decimals, withUnit, speed);
	                    }
	                    if (!Float.isNaN(value2)) {
	                        text2 = NumberFormatter.formatVolume(value2, decimals, withUnit, speed);
	                    }
	                    if (!Float.isNaN(value3)) {
	                        text3 = NumberFormatter.formatVolume(value3, decimals, withUnit, speed);
	                    }
	                    // For layer 3 on the OBV page, missing markers are matched by direct
	                    // comparison instead of through the int cast, so a value that only
	                    // saturates the cast keeps its number.
	                    if (info.layer == 3 && ColumnConfig.pageWidth == 454 && index > 0) {
	                        if (value1 == 2.147483647E9) {
	                            text1 = "-";
	                        }
	                        if (value2 == 2.147483647E9) {
	                            text2 = "-";
	                        }
	                        if (value3 == 2.147483647E9) {
	                            text3 = "-";
	                        }
	                    }
	                    else {
	                        if ((int)value1 == 2.147483647E9) {
	                            text1 = "-";
	                        }
	                        if ((int)value2 == 2.147483647E9) {
	                            text2 = "-";
	                        }
	                        if ((int)value3 == 2.147483647E9) {
	                            text3 = "-";
	                        }
	                    }
	                    // Up to three items are laid out left to right from the plot's left edge,
	                    // each after the previous text width plus the width of "a"; left is the
	                    // width of the empty buffer.
	                    sb.delete(0, sb.length());
	                    sb.append(label1);
	                    sb.append(text1);
	                    rect.set(this.subChart.plotRect.left + left, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                    valuePaint.setColor(colors[0]);
	                    this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                    final float secondLeft = AppConfig.textWidth(sb.toString()) + left + spacing;
	                    sb.delete(0, sb.length());
	                    sb.append(label2);
	                    sb.append(text2);
	                    rect.set(this.subChart.plotRect.left + secondLeft, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                    valuePaint.setColor(colors[color2]);
	                    this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                    float thirdLeft = AppConfig.textWidth(sb.toString()) + secondLeft + spacing;
	                    sb.delete(0, sb.length());
	                    sb.append(label3);
	                    sb.append(text3);
	                    rect.set(this.subChart.plotRect.left + thirdLeft, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                    valuePaint.setColor(colors[color3]);
	                    this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                    if (TradeSession.typeFlag(info.layer) == 1) {
	                        thirdLeft = thirdLeft + AppConfig.textWidth(sb.toString()) + spacing;
	                        sb.delete(0, sb.length());
	                        sb.append(holdText);
	                        rect.set(this.subChart.plotRect.left + thirdLeft, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                        valuePaint.setColor(colors[2]);
	                        this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                    }
	                    // CR and DMI carry more series than the three generic slots, so their
	                    // extra values are appended after the others, with "-" for the missing
	                    // marker.
	                    switch (ColumnConfig.pageWidth) {
	                        case 450: {
	                            final float m3Left = spacing + (thirdLeft + AppConfig.textWidth(sb.toString()));
	                            sb.delete(0, sb.length());
	                            final double m3 = this.indexData.extraB[3][index];
	                            sb.append("M3:" + (m3 != 2.147483647E9 ? NumberFormatter.formatVolume((float)m3, decimals, withUnit, speed) : "-"));
	                            rect.set(this.subChart.plotRect.left + m3Left, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                            valuePaint.setColor(colors[3]);
	                            this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                            final float m4Left = spacing + (AppConfig.textWidth(sb.toString()) + m3Left);
	                            sb.delete(0, sb.length());
	                            final double m4 = this.indexData.extraB[4][index];
	                            sb.append("M4:" + (m4 != 2.147483647E9 ? NumberFormatter.formatVolume((float)m4, decimals, withUnit, speed) : "-"));
	                            rect.set(this.subChart.plotRect.left + m4Left, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                            valuePaint.setColor(colors[4]);
	                            this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                            break;
	                        }
	                        case 451: {
	                            final float adxrLeft = spacing + (thirdLeft + AppConfig.textWidth(sb.toString()));
	                            sb.delete(0, sb.length());
	                            final double adxr = this.indexData.extraA[3][index];
	                            sb.append("ADXR:" + (adxr != 2.147483647E9 ? NumberFormatter.formatVolume((float)adxr, decimals, withUnit, speed) : "-"));
	                            rect.set(this.subChart.plotRect.left + adxrLeft, this.subChart.frameRect.top, this.chartRect.right, this.subChart.frameRect.top + rowHeight);
	                            valuePaint.setColor(colors[3]);
	                            this.textPainter.drawTextWithClip(sb.toString(), rect, TextPainter.FLAG_LEFT | TextPainter.FLAG_VCENTER, valuePaint);
	                            break;
	                        }
	                    }
	                    this.textPainter.setHeight(AppConfig.lineHeight);
	                }
	            }
	            catch (Exception ex2) {
	                // Logs the selected index and the indicator name to help trace which state
	                // failed.
	                System.out.println(TrendChartRenderer.selectedIndex + "-----\u5e8f\u53f7\u3002" + getCycleName());
	                ex2.printStackTrace();
	            }
	            TextMeasure.sharedPaint = sharedPaint;
	            // The switch button is decoded on every frame and drawn right-aligned just below
	            // the main frame. Its hit rectangle runs down to one line height below the sub
	            // frame top, which covers the legend row.
	            Bitmap bitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(), R.drawable.indexselect);
	            float buttonLeft = this.chartRect.right - (float) bitmap.getWidth();
	            float buttonHeight = (float) AppConfig.lineHeight;
	            canvas.drawBitmap(bitmap, buttonLeft, this.mainChart.frameRect.bottom + 1.0f, sharedPaint);
	            this.mainChart.buttonRect.set(buttonLeft, this.mainChart.frameRect.bottom, this.chartRect.right, buttonHeight + this.subChart.frameRect.top);
	            // Clamped into the window so the crosshair panel's column lookup stays in range
	            // after scrolling or zooming.
	            if (TrendChartRenderer.touchActive && this.indexData.count > 0) {
	                if (TrendChartRenderer.selectedIndex < this.state.startIndex) {
	                    TrendChartRenderer.selectedIndex = this.state.startIndex;
	                }
	                if (TrendChartRenderer.selectedIndex > this.state.endIndex) {
	                    TrendChartRenderer.selectedIndex = this.state.endIndex;
	                }
	                try {
	                    this.drawCrosshairPanel(canvas, sharedPaint);
	                }
	                catch (Exception ex3) {
	                    ex3.printStackTrace();
	                }
	            }
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
      
    }
    
    /**
     * Splits chartRect from top to bottom into a header line plus 2 pixels, the main plot, the sub
     * plot and a one-line bottom strip. The main frame takes two thirds of the height left after
     * two text lines. Example with a 300 px chart and lineHeight 20: the header ends at 22, the
     * main frame runs from 23 to about 180.7, the sub frame from about 183.7 to 279, and the strip
     * from 280 to 300.
     */
    public final void layout() {
        final int headerHeight = AppConfig.lineHeight + 2;
        final float left = this.chartRect.left;
        final float right = this.chartRect.right;
        final float top = this.chartRect.top + headerHeight;
        final float bottom = this.chartRect.bottom;
        final float height = this.chartRect.height() - headerHeight;
        this.labelWidth = AppConfig.textWidth("2007010") + 4;
        final int labelWidth = this.labelWidth;
        this.textHeight = AppConfig.lineHeight;
        this.topRect.set(left, top, right, top);
        this.volumeRect.set(left, bottom - this.textHeight, right, bottom);
        final float mainTop = top + 1.0f;
        final float mainBottom = (height - this.textHeight * 2) * 2.0f / 3.0f + top;
        this.mainChart.frameRect.set(left, mainTop, right, mainBottom);
        this.mainChart.plotRect.set(labelWidth + 1, mainTop, right - 18.0f, mainBottom);
        this.mainChart.labelRect.set(left, mainTop, labelWidth, mainBottom);
        // Half the main plot width is the column budget layoutChart uses once candles are down to
        // one pixel, so it must be set before that call.
        this.state.limit = (int)(this.mainChart.plotRect.width() / 2.0f);
        this.layoutChart(this.mainChart);
        // yScale 0.25 on a plot from 100 with height 200 puts the crosshair at 150.
        this.crosshairY = TrendChartRenderer.yScale * this.mainChart.plotRect.height() + this.mainChart.plotRect.top;
        final float subTop = mainBottom + 3.0f;
        final float subBottom = bottom - this.textHeight - 1.0f;
        this.subChart.frameRect.set(left, subTop, right, subBottom);
        // The sub plot area starts one text line below its frame top, leaving room for the value
        // legend.
        this.subChart.plotRect.set(labelWidth + 1, this.textHeight + subTop, right - 18.0f, subBottom);
        this.subChart.labelRect.set(left, subTop, labelWidth, subBottom);
        this.layoutChart(this.subChart);
        // Both plots share one column array, so crosshair and indicator columns line up; later
        // layouts write the sub plot's positions into this shared array, which holds the same
        // values because both plots span the same horizontal range.
        this.subChart.columnX = this.mainChart.columnX;
    }
    
    /**
     * Records where and when a gesture starts. A start below the bottom strip (plus 5 pixels) sets
     * dragging, which makes onTouchMove ignore the whole gesture.
     */
    public final void onTouchDown(final float downX, final float downY) {
        this.downX = downX;
        this.downY = downY;
        this.inSwitchArea = this.isInSwitchArea(downX, downY);
        this.inCycleArea = this.isInSubArea(downX, downY);
        this.touchDownTime = System.currentTimeMillis();
        this.dragging = false;
        if (this.dragEnabled && downY > this.volumeRect.bottom + 5.0f) {
            this.dragging = true;
        }
    }
    
    /**
     * Moves the crosshair selection one bar left. At the first visible bar it scrolls the window
     * one bar toward older data and selects the new first bar, and it does nothing once the window
     * starts at bar 0.
     */
    public final void stepBack() {
        try {
            if (TrendChartRenderer.selectedIndex - 1 >= this.state.startIndex) {
                ExitHelper.onUserAction();
                --TrendChartRenderer.selectedIndex;
                this.view.requestRedraw();
            }
            else if (this.state.startIndex > 0) {
                ExitHelper.onUserAction();
                --this.state.startIndex;
                --this.state.endIndex;
                TrendChartRenderer.selectedIndex = this.state.startIndex;
                this.state.recalcRange();
                this.view.requestRedraw();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Turns finger movement into scrolling, zooming or crosshair tracking. Moves within 100 ms of
     * touch down are ignored. Once the finger has travelled more than 10 pixels, the release is
     * marked as not a tap, and, outside crosshair mode, the start point is reset each step so dx
     * and dy measure only the latest movement.
     */
    public final void onTouchMove(final float x, final float y) {
        final long elapsed = System.currentTimeMillis() - this.touchDownTime;
        if (this.dragging || elapsed <= 100L) {
            return;
        }
        this.moveX = x;
        this.moveY = y;
        final float totalDx = this.moveX - this.downX;
        if (Math.abs(this.moveY - this.downY) > 10.0f || Math.abs(totalDx) > 10.0f) {
            this.ignoreTouch = true;
            if (!TrendChartRenderer.touchActive) {
                this.state.updating = false;
                final float dx = this.moveX - this.downX;
                final float dy = this.moveY - this.downY;
                this.downX = this.moveX;
                this.downY = this.moveY;
                // mostly horizontal moves scroll, vertical moves zoom
                if (3.0f * Math.abs(dx) / 2.0f > Math.abs(dy) && !TrendChartRenderer.touchActive) {
                    // Dragging left more than 30 pixels shows newer bars; -40 pixels at 8-pixel
                    // spacing shifts the window by 5.
                    if (dx < -30.0f) {
                        if (this.state.endIndex < this.indexData.count + this.state.maxPeriod - 1) {
                            ExitHelper.onUserAction();
                            final int dataCount = this.state.dataCount;
                            if (this.state.endIndex < dataCount - 1) {
                                final int shift = (int)Math.abs(dx / this.candleSpacing);
                                this.state.startIndex += shift;
                                this.state.endIndex += shift;
                                // The window is pulled back so it ends on the last loaded bar;
                                // ending 3 bars past it moves both ends back by 3, and the start
                                // is kept at or above 0.
                                if (this.state.endIndex >= dataCount - 1) {
                                    final int overflow = Math.abs(this.state.endIndex - dataCount + 1);
                                    this.state.startIndex -= overflow;
                                    this.state.endIndex -= overflow;
                                    if (this.state.startIndex < 0) {
                                        this.state.startIndex = 0;
                                    }
                                }
                                TrendChartRenderer.selectedIndex = this.state.endIndex;
                                this.state.recalcRange();
                                if (ColumnConfig.pageWidth == 440) {
                                    new IndicatorCalculator(this.indexData).calcVolume();
                                }
                                this.view.requestRedraw();
                            }
                        }
                    }
                    else if (dx > 30.0f && this.state.startIndex > 0) {
                        ExitHelper.onUserAction();
                        final int shift = (int)Math.abs(dx / this.candleSpacing);
                        if (this.state.startIndex > 0) {
                            this.state.startIndex -= shift;
                            this.state.endIndex -= shift;
                            if (this.state.startIndex < 0) {
                                final int underflow = Math.abs(this.state.startIndex);
                                this.state.startIndex += underflow;
                                this.state.endIndex += underflow;
                            }
                            TrendChartRenderer.selectedIndex = this.state.startIndex;
                            this.state.recalcRange();
                            this.view.requestRedraw();
                        }
                    }
                }
                else {
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Zoom steps are throttled to one per 600 ms; dragging down more than 20
                    // pixels zooms out and dragging up zooms in. The timestamp also advances when
                    // the move was too small to zoom.
                    if (currentTimeMillis - this.lastDragTime >= 600L) {
                        if (dy > 20.0f) {
                            this.zoomOut();
                        }
                        else if (dy < -20.0f) {
                            this.zoomIn();
                        }
                        this.lastDragTime = currentTimeMillis;
                    }
                }
            }
        }
        // In crosshair mode the selection follows the finger except over the switch button and the
        // sub plot.
        if (TrendChartRenderer.touchActive && !this.isInSwitchArea(x, y) && !this.isInSubArea(x, y)) {
            TrendChartRenderer.selectedIndex = ChartUtils.indexAt(x, this.mainChart.columnX) + this.state.startIndex;
            this.crosshairY = y;
            if (TrendChartRenderer.selectedIndex >= 0 && TrendChartRenderer.selectedIndex <= this.indexData.count && !(y >= this.volumeRect.bottom)) {
                this.view.requestRedraw();
            }
        }
    }
    
    /**
     * Moves the crosshair selection one bar right. At the window end outside crosshair mode it
     * jumps back to the second visible bar. In crosshair mode it scrolls the window one bar while
     * the end stays within maxPeriod bars past the data.
     */
    public final void stepForward() {
        try {
            if (TrendChartRenderer.selectedIndex + 1 <= this.state.endIndex) {
                ExitHelper.onUserAction();
                ++TrendChartRenderer.selectedIndex;
                this.view.requestRedraw();
            }
            else if (TrendChartRenderer.selectedIndex + 1 > this.state.endIndex && !TrendChartRenderer.touchActive) {
                ExitHelper.onUserAction();
                TrendChartRenderer.selectedIndex = this.state.startIndex + 1;
                this.view.requestRedraw();
            }
            else if (this.state.endIndex < this.indexData.count + this.state.maxPeriod - 1) {
                ExitHelper.onUserAction();
                this.state.startIndex++;
                this.state.endIndex++;
                TrendChartRenderer.selectedIndex = this.state.endIndex;
                this.state.recalcRange();
                this.view.requestRedraw();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Records a user action and then zooms by the same steps a vertical drag uses.
     */
    public final void onZoomIn() {
        ExitHelper.onUserAction();
        this.zoomIn();
    }
    
    /**
     * Records a user action and then zooms out, which can also request older bars from the owner.
     */
    public final void onZoomOut() {
        ExitHelper.onUserAction();
        this.zoomOut();
    }
    
}
