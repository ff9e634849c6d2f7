/*
 * Tests the contract detail charts (trend, ticks, K-lines, indicators, custom periods, moving
 * averages and F10) under Robolectric on a landscape pad screen. setUp uses reflection to cancel
 * Clock's static timer, fixes Clock.now at 07:30 UTC today and logs in. tearDown puts back a
 * one-second timer and refreshes the clock. Each test opens the detail through openDetail and
 * waits on the market data's fields for answers to arrive. It then renders a view into Drawn, a
 * Canvas that records drawn texts and bitmap rectangles, and asserts on what was drawn.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.app.quote.ColumnConfig;
import com.app.quote.KlineController;
import com.app.quote.QuoteTable;
import com.app.quote.TrendCache;
import com.app.quote.calc.IndicatorCalculator;
import com.app.quote.packet.KlineBar;
import com.calnodor.AppState;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.net.packet.Clock;
import com.net.packet.PhysicsParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import stubs.ChartHandlers;
import stubs.QuoteServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail chart jobs, each from JQuoteMain, logged in to the stand-in, on cu2506 (the
 * first main contract): the trend, the ticks and price mode, the K-line by period, zoom and scroll,
 * the sub-indicators, the custom periods, the moving averages of the system setup, and F10. A pad
 * screen, and the app's clock at 15:30 (Beijing) of the stand-in's latest trading day, so every
 * minute of the day is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ChartsTest {

    /** Records the texts a view draws, with their places, and where it draws bitmaps. */
    static final class Drawn extends Canvas {
        /**
         * Texts and places are parallel lists: the text at index i was drawn at places[i].
         */
        final List<String> texts = new ArrayList<String>();
        final List<float[]> places = new ArrayList<float[]>();
        final List<float[]> bitmaps = new ArrayList<float[]>();

        /**
         * Draws the view once, right away, into a bitmap of the view's size, so the view must
         * already be laid out with a nonzero width and height or createBitmap throws.
         */
        Drawn(View v) {
            super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Stripped so padded labels compare equal to plain strings; only this drawText
            // overload is recorded.
            texts.add(text.strip());
            places.add(new float[] {x, y});
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Left, top, width and height; indicatorMenu finds its button by the width and height
            // alone.
            bitmaps.add(new float[] {left, top, bitmap.getWidth(), bitmap.getHeight()});
        }

        float[] at(String text) {
            // Gives the first match in drawing order; the failure message lists every drawn text.
            int i = texts.indexOf(text);
            assertTrue(text + " drawn in " + texts, i >= 0);
            return places.get(i);
        }

        /** The text drawn after label (the value next to a caption). */
        String after(String label) {
            // The label must have been drawn: if it is absent, indexOf gives -1 and this returns
            // the first text drawn.
            return texts.get(texts.indexOf(label) + 1);
        }

        String startingWith(String prefix) {
            // The first match in drawing order wins; the result is null when no text has the
            // prefix.
            for (String text : texts) {
                if (text.startsWith(prefix)) {
                    return text;
                }
            }
            return null;
        }
    }

    private JMarketView market;
    private JMarketTaxi taxi;

    /** The timer that sets the app's clock every second. */
    private static Field clockTimer() throws ReflectiveOperationException {
        // Clock's static field, so callers get and set it with a null instance.
        Field timer = Clock.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer;
    }

    @Before
    public void setUp() throws Exception {
        // The app's clock (a host thing) stops at 07:30 UTC of today.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        DosDateTime now = new DosDateTime();
        now.year = today.getYear();
        now.month = today.getMonthValue();
        now.day = today.getDayOfMonth();
        now.hour = 7;
        now.minute = 30;
        ((Timer) clockTimer().get(null)).cancel();
        // Timer.cancel does not stop a tick already running, so the short pause lets such a tick
        // finish before the fixed time is set.
        Thread.sleep(20);
        Clock.now = now.dateValue();
        market = AppDriver.loginToMarket();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the app first, then schedules a fresh Clock task (made through its private no-arg
        // constructor) on a daemon timer every second. Clock.update refreshes the time at once
        // rather than after the first tick.
        AppDriver.close();
        Constructor<Clock> tick = Clock.class.getDeclaredConstructor();
        tick.setAccessible(true);
        Timer timer = new Timer(true);
        timer.schedule(tick.newInstance(), 1000L, 1000L);
        clockTimer().set(null, timer);
        Clock.update();
    }

    private void tapRow(int row) {
        QuoteTable t = taxi.marketData.quoteTable;
        // Taps 20 px in at the row's vertical middle; with a row height of 40, row 1 is tapped at
        // y = 60.
        AppDriver.tap(taxi.myTaxisView, 20, t.rowHeight * row + t.rowHeight / 2f);
    }

    /** Opens the main contracts and the detail of the first row, cu2506, and waits for its trend. */
    private void openDetail() {
        taxi = AppDriver.openTaxi(market, 1);
        AppDriver.waitFor(() -> taxi.marketData.quoteTable.quoteItems != null, AppDriver.TIMEOUT);
        tapRow(1);
        // The first tap may only select the row and leave the list in TAXI mode, so a second tap
        // opens the detail.
        if (taxi.marketController.getPageType() == ViewMode.TAXI) {
            tapRow(1);
        }
        // 225 is the number of traded minutes that minutes() lists, so the trend holds the full
        // day.
        assertTrue(AppDriver.waitFor(() -> trend().dataCount == 225, AppDriver.TIMEOUT));
        // The detail asks for the trend more than once; each answer builds it anew.
        AppDriver.settle();
    }

    private TrendCache trend() {
        return taxi.marketData.trendView;
    }

    private KlineController kline() {
        return taxi.marketData.klineView;
    }

    private PhysicsParams bars() {
        return kline().getData();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(ListView list, int position) {
        // Builds the item view from the adapter and passes the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits for the bars of the K-line of period code (35073...) to arrive. */
    private void waitBars(int code) {
        // Waits until all four hold: bars exist, their kind is the code, the K-line has data and
        // the market data's subGroup has switched to the code.
        assertTrue("bars of " + code, AppDriver.waitFor(() -> bars() != null && bars().kind == code
                && kline().dataCount > 0 && taxi.marketData.subGroup == code, AppDriver.TIMEOUT));
        AppDriver.settle();
    }

    /** Shows the K-line of period code from its radio button, as a frame draws it. */
    private void showKline(int radio, int code) {
        taxi.findViewById(radio).performClick();
        waitBars(code);
        // The drawing is discarded; a frame is drawn only so the K-line has been through its draw
        // pass before the test inspects it.
        new Drawn(taxi.trendView);
    }

    /** The moving average of the last n closes, as the title shows it. */
    private String ma(int n) {
        double sum = 0;
        // Needs at least n bars. The mean is cast to float and formatted with no decimals, which
        // is the form the title shows.
        for (int i = bars().count - n; i < bars().count; i++) {
            sum += bars().shapes[i].close;
        }
        return NumberFormatter.formatPrice((float) (sum / n), 0);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        View v = taxi.trendView;
        AppDriver.touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // The condition never holds, so each waitFor here simply waits its full time: 150 ms
        // between press and move, and 650 ms after release.
        AppDriver.waitFor(() -> false, 150);
        AppDriver.touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        AppDriver.touch(v, MotionEvent.ACTION_UP, x1, y1);
        AppDriver.waitFor(() -> false, 650);
    }

    /** The time in the crosshair's info box (Beijing time) as minutes from midnight UTC. */
    private static int crosshairMinute(Drawn d) {
        String[] f = d.texts.get(d.texts.indexOf("价格") - 1).split(":");
        // Adding 16 and taking the result mod 24 subtracts 8 hours. For example, "09:00" gives (9
        // + 16) % 24 = 1, so 60, the first entry of minutes().
        return (Integer.parseInt(f[0]) + 16) % 24 * 60 + Integer.parseInt(f[1]);
    }

    @Test
    public void trendDrawsPriceAverageVolumeAxesAndCrosshair() {
        openDetail();
        TrendCache t = trend();
        // The day ends at the list's quote: last 75200, average 75790, volume 7802, open interest 267042.
        assertEquals(75200, t.trendData.xs[224], 0);
        assertEquals(75790, t.trendData.ys[224], 1);
        long volume = 0;
        for (int i = 0; i < 225; i++) {
            // The times array holds each minute's volume, so its sum is the day's volume.
            volume += t.trendData.times[i];
        }
        assertEquals(7802, volume);
        assertEquals(267042, t.trendData.values[224], 0);
        Drawn d = new Drawn(taxi.trendView);
        // Five price labels around the previous settlement 77180, as far as the farthest of the day's
        // high 77820 and low 74930; the time axis from the open to the close (Beijing time).
        int i = d.texts.indexOf("77180");
        // The labels step by 1125 around 77180. The low 74930 lies 2250 below it, farther than the
        // high's 640 above, so the scale spans ±2250.
        assertEquals(Arrays.asList("74930", "76055", "77180", "78305", "79430"), d.texts.subList(i - 2, i + 3));
        assertTrue(d.texts.containsAll(Arrays.asList("09:00", "15:00", "分时", String.valueOf(t.trendData.timeA / 2))));
        // No crosshair has been shown yet, so its price caption is absent.
        assertFalse(d.texts.contains("价格"));

        // The quote panel beside it: last, average, open, high, low, open interest and its change.
        Drawn panel = new Drawn(taxi.detailView);
        // In the quote panel a value is drawn before its caption, so the last price precedes 均价.
        assertEquals("75200", panel.texts.get(panel.texts.indexOf("均价") - 1));
        assertEquals(Arrays.asList("75790", "77410", "77820", "74930", "1242"), Arrays.asList(panel.after("均价"),
                panel.after("开盘"), panel.after("最高"), panel.after("最低"), panel.after("仓差")));
        assertEquals("267042", panel.texts.get(panel.texts.indexOf("仓差") - 1));

        AppDriver.tap(taxi.trendView, 200, 100);
        d = new Drawn(taxi.trendView);
        int minute = crosshairMinute(d);
        int index = Arrays.asList(minutes()).indexOf(minute);
        // A tap at x = 200 must land on a traded minute past the first one; that index then picks
        // the expected values from the trend data.
        assertTrue(minute + " is a traded minute", index > 0);
        assertEquals(NumberFormatter.formatDecimal(t.trendData.xs[index], 0), d.after("价格"));
        assertEquals(NumberFormatter.formatDecimal(t.trendData.ys[index], 0), d.after("均价"));
        assertEquals(String.valueOf(t.trendData.times[index]), d.after("分量"));
        assertEquals(String.valueOf((long) t.trendData.values[index]), d.after("持仓"));
        AppDriver.tap(taxi.trendView, 500, 100);
        // A tap farther right moves the crosshair to a later minute.
        assertTrue(crosshairMinute(new Drawn(taxi.trendView)) > minute);
    }

    /** The traded minutes of the stand-in's day, minutes from midnight UTC. */
    private static Integer[] minutes() {
        List<Integer> m = new ArrayList<Integer>();
        // Half-open ranges in UTC: 01:00–02:15, 02:30–03:30 and 05:30–07:00 (09:00–10:15,
        // 10:30–11:30 and 13:30–15:00 Beijing), which gives 75 + 60 + 90 = 225 minutes.
        for (int[] s : new int[][] {{60, 135}, {150, 210}, {330, 420}}) {
            for (int k = s[0]; k < s[1]; k++) {
                m.add(k);
            }
        }
        return m.toArray(new Integer[0]);
    }

    @Test
    public void ticksInThePriceViewAndDoubleTapSwitchesPriceMode() {
        openDetail();
        AppDriver.waitFor(() -> taxi.marketData.tickView.loaded, AppDriver.TIMEOUT);
        Drawn d = new Drawn(taxi.priceView);
        // Newest first: the close's tick at 14:59 at the last price.
        assertEquals(Arrays.asList("时间", "14:59", "14:58"), Arrays.asList(d.texts.get(d.texts.indexOf("时间")),
                d.after("时间"), d.texts.get(d.texts.indexOf("时间") + 2)));
        assertEquals("75200", d.after("性质"));

        // A pushed trade of 4 lots at 75250 must appear in the tick list with its volume shown as
        // +4.
        ChartHandlers.trade(taxi.marketData.currentStock.key.market, "cu2506", 75250, 4);
        assertTrue(AppDriver.waitFor(() -> new Drawn(taxi.priceView).texts.contains("75250"), AppDriver.TIMEOUT));
        assertTrue(new Drawn(taxi.priceView).texts.contains("+4"));

        View price = taxi.priceView;
        // A double tap on the price view switches to PRICE mode and hides the detail panel; a
        // second double tap after a 400 ms pause goes back to TREND.
        for (int tap = 0; tap < 2; tap++) {
            AppDriver.touch(price, MotionEvent.ACTION_DOWN, 50, 50);
            AppDriver.touch(price, MotionEvent.ACTION_UP, 50, 50);
        }
        assertEquals(ViewMode.PRICE, taxi.marketController.getPageType());
        assertEquals(View.GONE, taxi.detailView.getVisibility());
        AppDriver.waitFor(() -> false, 400);
        for (int tap = 0; tap < 2; tap++) {
            AppDriver.touch(price, MotionEvent.ACTION_DOWN, 50, 50);
            AppDriver.touch(price, MotionEvent.ACTION_UP, 50, 50);
        }
        assertEquals(ViewMode.TREND, taxi.marketController.getPageType());
        assertEquals(View.VISIBLE, taxi.detailView.getVisibility());
    }

    @Test
    public void klineByPeriodShowsItsTitleAndMovingAverages() {
        openDetail();
        // Rows of periods, titles and minutes line up by index; a minutes value of 0 (day, week,
        // month) skips the bar-boundary check.
        int[][] periods = {{R.id.topklineday, 35082}, {R.id.topklineweek, 35083}, {R.id.topklinemonth, 35092},
                {R.id.topkline1, 35073}, {R.id.topkline3, 35076}, {R.id.topkline5, 35074},
                {R.id.topkline15, 35077}, {R.id.topkline30, 35078}, {R.id.topkline60, 35075}};
        String[] titles = {"日线", "周线", "月线", "1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
        int[] minutes = {0, 0, 0, 1, 3, 5, 15, 30, 60};
        for (int p = 0; p < periods.length; p++) {
            showKline(periods[p][0], periods[p][1]);
            Drawn d = new Drawn(taxi.trendView);
            assertEquals(titles[p], d.texts.get(0));
            assertEquals(titles[p], "MA5:" + ma(5), d.startingWith("MA5:"));
            KlineBar last = bars().shapes[bars().count - 1];
            assertEquals(titles[p], 75200, last.close, 0);
            DosDateTime time = new DosDateTime();
            time.setFromDosTime(last.time);
            if (minutes[p] > 0) {
                // The day's last bar starts a whole number of bars after the open (09:00 Beijing).
                int traded = Arrays.asList(minutes()).indexOf(time.hour * 60 + time.minute);
                assertEquals(titles[p], 0, traded % minutes[p]);
                assertTrue(titles[p], traded + minutes[p] >= 225);
            }
        }
        // The day's bar holds the whole day, and a trade pushed now joins it.
        showKline(R.id.topklineday, 35082);
        // The same bar object is kept and updated in place, so the wait below reads the live bar.
        KlineBar day = bars().shapes[bars().count - 1];
        assertEquals(Arrays.asList(77410.0, 77820.0, 74930.0, 7802L),
                Arrays.asList(day.open, day.high, day.low, day.volume));
        ChartHandlers.trade(taxi.marketData.currentStock.key.market, "cu2506", 75300, 5);
        assertTrue(AppDriver.waitFor(() -> day.close == 75300, AppDriver.TIMEOUT));
        // The 5 lots pushed join the day's volume: 7802 + 5 = 7807.
        assertEquals(7807, day.volume);
    }

    @Test
    public void zoomOutPastTheLoadedBarsFetchesOlderOnesAndDragsScroll() {
        openDetail();
        showKline(R.id.topklineday, 35082);
        int loaded = kline().dataCount;
        int first = bars().shapes[0].time;
        int visible = kline().visibleCount;
        // A drag up, from y 150 to 100, zooms in and lowers visibleCount.
        drag(300, 150, 300, 100);
        assertTrue(kline().visibleCount < visible);
        // Counts the server's requests of kind 150 so a later increase shows more bars were asked
        // for.
        int asked = QuoteServer.received(150);
        // Up to three drags down zoom out, each allowing 2 s for older bars; the loop stops as
        // soon as the bar count grows.
        for (int i = 0; i < 3 && kline().dataCount == loaded; i++) {
            drag(300, 100, 300, 150);
            AppDriver.waitFor(() -> kline().dataCount > loaded, 2000);
        }
        assertTrue(QuoteServer.received(150) > asked);
        assertTrue(kline().dataCount > loaded);
        // The older bars come before the first one, which is kept once.
        assertTrue(Integer.compareUnsigned(bars().shapes[0].time, first) < 0);
        // Fewer bars than there are, then a drag right shows older bars and one left newer ones.
        drag(300, 150, 300, 100);
        int start = kline().startIndex;
        drag(200, 100, 400, 100);
        assertTrue(kline().startIndex < start);
        int back = kline().startIndex;
        drag(400, 100, 200, 100);
        assertTrue(kline().startIndex > back);
    }

    /** Taps the indicator button the K-line draws and returns the menu's list. */
    private ListView indicatorMenu() {
        // The drawable is decoded only for its size; the drawn bitmap with the same width and
        // height is taken as the button and tapped at its centre.
        Bitmap button = BitmapFactory.decodeResource(taxi.getResources(), R.drawable.indexselect);
        for (float[] b : new Drawn(taxi.trendView).bitmaps) {
            if (b[2] == button.getWidth() && b[3] == button.getHeight()) {
                AppDriver.tap(taxi.trendView, b[0] + b[2] / 2, b[1] + b[3] / 2);
                assertTrue(popup().isShowing());
                return (ListView) popup().getContentView().findViewById(R.id.klinenorm);
            }
        }
        throw new AssertionError("no indicator button drawn");
    }

    @Test
    public void everySubIndicatorFromTheMenuAndATapInTheSubAreaCyclesThem() {
        openDetail();
        showKline(R.id.topklineday, 35082);
        String[] names = taxi.getResources().getStringArray(R.array.Norm);
        // The menu and the rows array below both follow this 21-entry order.
        assertEquals(21, names.length);
        for (int n = 0; n < names.length; n++) {
            ListView menu = indicatorMenu();
            assertEquals(names.length, menu.getCount());
            click(menu, n);
            assertFalse(popup().isShowing());
            // Choosing entry n sets pageWidth to 440 + n: 440 for the first and 460 for the last.
            assertEquals(440 + n, ColumnConfig.pageWidth);
            Drawn d = new Drawn(taxi.trendView);
            assertTrue(names[n] + " in " + d.texts, d.texts.contains(names[n]));
            double[][] rows = {bars().heights[0], bars().coeffsA[0], bars().coeffsD[0], bars().baseY[0],
                    bars().depths[0], bars().offsetsY[0], bars().coeffsC[0], bars().coeffsB[0], bars().spinX[0],
                    bars().tailWeights[0], bars().extraB[0], bars().extraA[0], bars().limitsX[0], bars().angles[0],
                    bars().spinY[0], bars().limitsY[0], bars().offsetsX[0], bars().coeffsE[2], bars().scaleX[0],
                    bars().scaleY[0], bars().baseX[0]};
            // The indicator's value on the last bar must be computed, that is, not
            // IndicatorCalculator.EMPTY.
            assertNotEquals(names[n], IndicatorCalculator.EMPTY, rows[n][bars().count - 1], 0);
        }
        // WR is the last; a tap in the sub area (under its legend) goes round to VOL, then MACD.
        Drawn d = new Drawn(taxi.trendView);
        float[] legend = d.at(d.startingWith("(10,6)WR1:"));
        for (String next : new String[] {"VOL", "MACD"}) {
            // Each tap lands mid-width, 30 px below the legend's baseline inside the sub area, and
            // moves to the next indicator, wrapping from WR back to the start.
            AppDriver.tap(taxi.trendView, taxi.trendView.getWidth() / 2f, legend[1] + 30);
            assertTrue(new Drawn(taxi.trendView).texts.contains(next));
        }
        // After MACD, pageWidth is 441, which is 440 + 1, so MACD is the menu's second entry.
        assertEquals(441, ColumnConfig.pageWidth);
    }

    private ListView periodMenu() {
        taxi.findViewById(R.id.topklineset).performClick();
        assertTrue(popup().isShowing());
        return (ListView) popup().getContentView().findViewById(R.id.pop_setklinedays);
    }

    private AlertDialog countDialog(int position) {
        // Positions 2 and 3 of the period menu open a count dialog; this returns the latest dialog
        // shown.
        click(periodMenu(), position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void customPeriodsFromTheSettingsPopupAreKept() {
        openDetail();
        click(periodMenu(), 0);
        // Position 0 gives the 120-minute K-line.
        waitBars(35079);
        assertEquals("120分钟", new Drawn(taxi.trendView).texts.get(0));
        DosDateTime time = new DosDateTime();
        time.setFromDosTime(bars().shapes[bars().count - 1].time);
        // The day's second 120-minute bar starts at 11:15 (Beijing), 120 traded minutes after 09:00.
        assertEquals(3 * 60 + 15, time.hour * 60 + time.minute);
        click(periodMenu(), 1);
        waitBars(35080);
        assertEquals("240分钟", new Drawn(taxi.trendView).texts.get(0));

        AlertDialog dialog = countDialog(2);
        ((EditText) dialog.findViewById(R.id.tvsettingnum)).setText("10");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitBars(35081);
        assertEquals("10分钟", new Drawn(taxi.trendView).texts.get(0));
        // The last 10-minute bar starts at traded minute 220, the largest multiple of 10 below
        // 225. That is 220 − 135 = 85 minutes into the third range: 330 + 85 = 415, which is 06:55
        // UTC.
        assertEquals(10, taxi.marketData.getPageLimit());
        time.setFromDosTime(bars().shapes[bars().count - 1].time);
        assertEquals(6 * 60 + 55, time.hour * 60 + time.minute);

        dialog = countDialog(2);
        // Reopening the dialog shows the count kept from before; Cancel leaves it unchanged.
        assertEquals("10", ((EditText) dialog.findViewById(R.id.tvsettingnum)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog = countDialog(3);
        ((EditText) dialog.findViewById(R.id.tvsettingnum)).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitBars(35084);
        assertEquals("3日线", new Drawn(taxi.trendView).texts.get(0));
        KlineBar last = bars().shapes[bars().count - 1];
        assertEquals(75200, last.close, 0);
        // Reloading the config from storage shows the 3-day choice was saved, not just applied.
        AppState.config.klineConfig.load();
        assertEquals(3, AppState.config.klineConfig.days);
        assertEquals(12, AppState.config.klineConfig.cycleType);
    }

    @Test
    public void movingAveragesFollowTheSystemSetup() {
        market.findViewById(R.id.btn_messagecenter).performClick();
        View setup = popup().getContentView();
        ((EditText) setup.findViewById(R.id.setup_avg1)).setText("7");
        ((CheckBox) setup.findViewById(R.id.checkbox2)).setChecked(false);
        ((CheckBox) setup.findViewById(R.id.checkbox4)).setChecked(true);
        ((EditText) setup.findViewById(R.id.setup_avg4)).setText("30");
        // The setup is saved before the detail opens, so the K-line reads the new averages.
        setup.findViewById(R.id.setupsave).performClick();
        openDetail();
        showKline(R.id.topklineday, 35082);
        Drawn d = new Drawn(taxi.trendView);
        // The title, before the volume's own averages.
        List<String> title = d.texts.subList(0, d.texts.indexOf("VOL"));
        assertEquals(Arrays.asList("日线", "MA7:" + ma(7), "MA20:" + ma(20), "MA30:" + ma(30)), title.subList(0, 4));
        for (String text : title) {
            assertFalse(text, text.startsWith("MA10:") || text.startsWith("MA5:") || text.startsWith("MA60:"));
        }
    }

    private TextView f10(int id) {
        // Each call opens the F10 popup anew; the text view is found first and then the wait runs
        // until the progress bar is gone, without asserting that it finished.
        taxi.f10Button.performClick();
        assertTrue(popup().isShowing());
        TextView text = (TextView) popup().getContentView().findViewById(id);
        AppDriver.waitFor(() -> popup().getContentView().findViewById(R.id.pbf10).getVisibility() == View.GONE,
                AppDriver.TIMEOUT);
        return text;
    }

    @Test
    public void f10ShowsTheContractsTextOrThatThereIsNone() {
        openDetail();
        TextView content = f10(R.id.tvf10content);
        assertEquals("F10 - cu2506",
                ((TextView) popup().getContentView().findViewById(R.id.tvf10title)).getText().toString().trim());
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("沪铜2506 合约简介\n交易品种：阴极铜"));
        popup().dismiss();
        // The next contract has no F10 text, so the loading view shows the no-data message
        // instead.
        taxi.findViewById(R.id.next).performClick();
        assertEquals("抱歉，暂无资料", f10(R.id.tvf10loading).getText().toString());
    }
}
