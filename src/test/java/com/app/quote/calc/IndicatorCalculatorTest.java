package com.app.quote.calc;

import com.app.quote.packet.KlineBar;
import com.net.packet.PhysicsParams;

import org.junit.Test;

import static org.junit.Assert.*;

/** The K-line indicator formulas on small bar sets, each result worked out by hand. */
public class IndicatorCalculatorTest {
    private static final double E = IndicatorCalculator.EMPTY;

    /** Bars of {high, low, close, volume} rows; the open is the close before (the first bar's own close). */
    private static IndicatorCalculator of(double[]... rows) {
        PhysicsParams data = new PhysicsParams();
        data.shapes = new KlineBar[rows.length + 1];
        data.count = rows.length;
        for (int i = 0; i < rows.length; i++) {
            KlineBar bar = data.shapes[i] = new KlineBar();
            bar.open = i == 0 ? rows[0][2] : rows[i - 1][2];
            bar.high = rows[i][0];
            bar.low = rows[i][1];
            bar.close = rows[i][2];
            bar.volume = (long) rows[i][3];
            bar.amount = 100 + i;
        }
        return new IndicatorCalculator(data);
    }

    /** Bars closing at the given prices, with high and low at the close and volume 10. */
    private static IndicatorCalculator closes(double... close) {
        double[][] rows = new double[close.length][];
        for (int i = 0; i < close.length; i++) {
            rows[i] = new double[] {close[i], close[i], close[i], 10};
        }
        return of(rows);
    }

    private static void assertRow(double[] expected, double[] row) {
        assertEquals(expected.length + 1, row.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("entry " + i, expected[i], row[i], 1e-6);
        }
        assertEquals("the slot past the bars", E, row[expected.length], 0);
    }

    @Test
    public void movingAveragesOfCloseAndVolume() {
        IndicatorCalculator c = of(new double[] {10, 10, 10, 4}, new double[] {12, 12, 12, 8},
                new double[] {14, 14, 14, 6}, new double[] {13, 13, 13, 10});
        c.updateAt(0, new int[] {2, 3, 5, 5, 5});
        assertRow(new double[] {E, 11, 13, 13.5}, c.data.weights[0]);
        assertRow(new double[] {E, E, 12, 13}, c.data.weights[1]);
        assertRow(new double[] {E, E, E, E}, c.data.weights[2]);
        c.updateTail(0, new int[] {2, 3});
        assertRow(new double[] {E, 6, 7, 8}, c.data.heights[0]);
        assertRow(new double[] {E, E, 6, 8}, c.data.heights[1]);
        c.calcVolume();
        assertRow(new double[] {100, 101, 102, 103}, c.data.widths[0]);
    }

    @Test
    public void macdRsiAndObv() {
        IndicatorCalculator c = closes(10, 23);
        c.calcMacd();
        // EMA12 = (2 * 23 + 11 * 10) / 13 = 12, EMA26 = (2 * 23 + 25 * 10) / 27 = 296 / 27.
        assertRow(new double[] {0, 28.0 / 27}, c.data.coeffsA[0]);
        assertRow(new double[] {0, 28.0 / 135}, c.data.coeffsA[1]);
        assertRow(new double[] {0, 224.0 / 135}, c.data.coeffsA[2]);
        c = closes(10, 11, 10, 12);
        c.calcRsi();
        // Rises 1, 0, 2 and moves 1, 1, 2 smoothed by sixths: 1, 5/6, 37/36 over 1, 1, 7/6.
        assertRow(new double[] {E, 100, 250.0 / 3, 3700.0 / 42}, c.data.depths[0]);
        c = of(new double[] {10, 10, 10, 5}, new double[] {11, 11, 11, 6}, new double[] {11, 11, 11, 7},
                new double[] {9, 9, 9, 8});
        c.calcObv();
        assertRow(new double[] {0, 6, 6, -2}, c.data.spinY[0]);
    }

    @Test
    public void kdjAndWilliams() {
        IndicatorCalculator c = of(new double[] {10, 8, 9, 1}, new double[] {12, 9, 11, 1}, new double[] {11, 7, 8, 1});
        c.calcKdj();
        // RSV 50, 75 (11 in 8..12), 20 (8 in 7..12); K and D move a third of the way from 50.
        double k1 = 175.0 / 3, d1 = (100 + k1) / 3, k2 = (2 * k1 + 20) / 3, d2 = (2 * d1 + k2) / 3;
        assertRow(new double[] {50, k1, k2}, c.data.coeffsD[0]);
        assertRow(new double[] {50, d1, d2}, c.data.coeffsD[1]);
        assertRow(new double[] {50, 3 * k1 - 2 * d1, 3 * k2 - 2 * d2}, c.data.coeffsD[2]);
        c.calcWr();
        assertRow(new double[] {50, 25, 80}, c.data.baseX[0]);
    }

    @Test
    public void trendCountsOverTwelveBars() {
        double[] close = new double[18];
        for (int i = 0; i < close.length; i++) {
            close[i] = 10 + i;
        }
        IndicatorCalculator c = closes(close);
        c.calcMtm();
        assertEquals(E, c.data.angles[0][11], 0);
        assertEquals(12, c.data.angles[0][12], 0);
        assertEquals(E, c.data.angles[1][16], 0);
        assertEquals(12, c.data.angles[1][17], 0);
        c.calcRoc();
        assertEquals(120, c.data.offsetsX[0][12], 1e-9);
        assertEquals(100.0 * 12 / 15, c.data.offsetsX[0][17], 1e-9);
        c.calcPsy();
        assertEquals(E, c.data.limitsY[0][11], 0);
        assertEquals(100, c.data.limitsY[0][12], 0);
        c.calcBias();
        // MA6 at bar 5 is 12.5, so bar 5's close 15 lies 20% above it.
        assertEquals(20, c.data.coeffsC[0][5], 1e-9);
    }

    @Test
    public void volumeRatioOverTwentySixBars() {
        // 20 rises, 4 falls and 2 unchanged closes of 10 lots: (200 + 10) / (40 + 10).
        double[] close = new double[27];
        for (int i = 1; i < close.length; i++) {
            close[i] = close[i - 1] + (i <= 20 ? 1 : i <= 24 ? -1 : 0);
        }
        IndicatorCalculator c = closes(close);
        c.calcVr();
        assertEquals(E, c.data.scaleY[0][25], 0);
        assertEquals(420, c.data.scaleY[0][26], 1e-9);
    }

    @Test
    public void dmaCciAndSarOnAStraightRise() {
        // Closes 10, 11, ... with highs and lows one above and below.
        double[][] rows = new double[60][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new double[] {11 + i, 9 + i, 10 + i, 10};
        }
        IndicatorCalculator c = of(rows);
        c.calcDma();
        // MA10 - MA50 of a straight rise is 24.5 - 4.5 = 20, once there are 50 bars; AMA after 10 more.
        assertEquals(E, c.data.baseY[0][48], 0);
        assertEquals(20, c.data.baseY[0][49], 1e-9);
        assertEquals(E, c.data.baseY[1][57], 0);
        assertEquals(20, c.data.baseY[1][58], 1e-9);
        c.calcCci();
        // Typical prices 10..23 around their mean 16.5: mean deviation 49 / 14, so 6.5 / (0.015 * 3.5).
        assertEquals(E, c.data.tailWeights[0][12], 0);
        assertEquals(6.5 / 0.0525, c.data.tailWeights[0][13], 1e-9);
        c.calcSar();
        // Rising from the 10-bar low 9 toward the 10-bar high 20, the factor 0.04 growing by 0.04 at
        // each new high: 9, then 9 + 0.08 * (21 - 9), then that + 0.12 * (22 - that).
        assertEquals(E, c.data.coeffsE[2][9], 0);
        assertEquals(9, c.data.coeffsE[2][10], 1e-9);
        assertEquals(9.96, c.data.coeffsE[2][11], 1e-9);
        assertEquals(9.96 + 0.12 * (22 - 9.96), c.data.coeffsE[2][12], 1e-9);
        assertEquals(c.data.coeffsE[2][12], c.data.coeffsE[0][12], 0);
        assertEquals(E, c.data.coeffsE[1][12], 0);
    }

    @Test
    public void bollingerBandsAreTwoDeviationsWide() {
        double[] close = new double[20];
        for (int i = 0; i < close.length; i++) {
            close[i] = i % 2 == 0 ? 9 : 11;
        }
        IndicatorCalculator c = closes(close);
        c.calcBoll();
        assertEquals(E, c.data.coeffsB[0][18], 0);
        assertEquals(10, c.data.coeffsB[0][19], 1e-9);
        assertEquals(12, c.data.coeffsB[1][19], 1e-9);
        assertEquals(8, c.data.coeffsB[2][19], 1e-9);
    }
}
