package com.app.quote.calc;

import com.app.quote.Account;
import com.app.quote.packet.KlineBar;
import com.net.packet.PhysicsParams;

import java.util.Arrays;

/**
 * Computes the K-line chart's lines from the bars data.shapes[0..count-1] into the row groups of
 * data: weights hold the price moving averages, heights the volume averages, widths the hold line,
 * and each sub-indicator chosen by ColumnConfig.pageWidth (441..460) its own group. Every row is as
 * long as shapes. An entry with too few bars before it, or past count, holds EMPTY, which
 * KlineController's range scans skip.
 */
public final class IndicatorCalculator {
	public static final double EMPTY = 0x7fffffff;
	private static final int OPEN = 0, HIGH = 1, LOW = 2, CLOSE = 3, VOLUME = 4, AMOUNT = 5;

	public PhysicsParams data;
	private int count;
	private int length;

	public IndicatorCalculator(PhysicsParams params) {
		data = params;
		size();
	}

	/**
	 * Takes the bar count again, as KlineController adds bars between calls.
	 */
	private void size() {
		length = data.shapes == null ? 0 : data.shapes.length;
		count = Math.min(data.count, length);
	}

	private static double value(KlineBar bar, int field) {
		switch (field) {
		case OPEN:
			return bar.open;
		case HIGH:
			return bar.high;
		case LOW:
			return bar.low;
		case CLOSE:
			return bar.close;
		case VOLUME:
			return bar.volume;
		default:
			return bar.amount;
		}
	}

	private static void set(double[][] group, double[]... rows) {
		System.arraycopy(rows, 0, group, 0, rows.length);
	}

	private double[] line() {
		double[] v = new double[length];
		Arrays.fill(v, EMPTY);
		return v;
	}

	private double[] series(int field) {
		double[] v = line();
		for (int i = 0; i < count; i++) {
			v[i] = value(data.shapes[i], field);
		}
		return v;
	}

	/**
	 * Average of one bar field over the n bars ending at i.
	 */
	private double mean(int field, int i, int n) {
		if (n <= 0 || i < n - 1) {
			return EMPTY;
		}
		double s = 0;
		for (int k = i - n + 1; k <= i; k++) {
			s += value(data.shapes[k], field);
		}
		return s / n;
	}

	/**
	 * Moving averages of one bar field from index from on, one row per period. A row that is
	 * missing or too short is rebuilt whole.
	 */
	private void average(double[][] group, int rows, int field, int from, int[] periods) {
		size();
		for (int r = 0; r < rows && r < group.length && r < periods.length; r++) {
			if (group[r] == null || group[r].length < length) {
				group[r] = line();
				from = 0;
			}
			for (int i = from; i < group[r].length; i++) {
				group[r][i] = i < count ? mean(field, i, periods[r]) : EMPTY;
			}
		}
	}

	/**
	 * Sum of the n entries ending at each index; EMPTY while one of them is.
	 */
	private double[] sums(double[] x, int n) {
		double[] v = line();
		for (int i = n - 1; i < count; i++) {
			double s = 0;
			int k = i - n + 1;
			while (k <= i && x[k] != EMPTY) {
				s += x[k++];
			}
			if (k > i) {
				v[i] = s;
			}
		}
		return v;
	}

	private double[] ma(double[] x, int n) {
		double[] v = sums(x, n);
		for (int i = 0; i < count; i++) {
			if (v[i] != EMPTY) {
				v[i] /= n;
			}
		}
		return v;
	}

	/**
	 * y = (w * x + (n - w) * y') / n, starting at the first entry of x; EMA(N) is n = N + 1, w = 2.
	 */
	private double[] sma(double[] x, int n, int w) {
		double[] v = line();
		double y = EMPTY;
		for (int i = 0; i < count; i++) {
			if (x[i] != EMPTY) {
				y = y == EMPTY ? x[i] : (w * x[i] + (n - w) * y) / n;
				v[i] = y;
			}
		}
		return v;
	}

	private double[] ema(double[] x, int n) {
		return sma(x, n + 1, 2);
	}

	/**
	 * a / b * 100 where both are present and b is not 0.
	 */
	private double[] percent(double[] a, double[] b) {
		double[] v = line();
		for (int i = 0; i < count; i++) {
			if (a[i] != EMPTY && b[i] != EMPTY && b[i] != 0) {
				v[i] = a[i] / b[i] * 100;
			}
		}
		return v;
	}

	/**
	 * Highest (or lowest) entry of the n ending at i, over the bars there are.
	 */
	private static double extreme(double[] x, int i, int n, boolean highest) {
		double e = x[i];
		for (int k = Math.max(0, i - n + 1); k < i; k++) {
			e = highest ? Math.max(e, x[k]) : Math.min(e, x[k]);
		}
		return e;
	}

	/**
	 * The price moving averages, one per Account.maPeriods entry.
	 */
	public final void updateAt(int from, int[] periods) {
		average(data.weights, data.weightCount, CLOSE, from, periods);
	}

	/**
	 * The volume moving averages, with the first tailCount periods.
	 */
	public final void updateTail(int from, int[] periods) {
		average(data.heights, data.tailCount, VOLUME, from, periods);
	}

	/**
	 * VOL: volume averages and the hold line (the bars' amount, which holds the open interest for
	 * futures).
	 */
	public final void calcVolume() {
		updateTail(0, Account.maPeriods);
		data.widths[0] = series(AMOUNT);
	}

	/**
	 * MACD(12,26,9): DIF, DEA and 2 * (DIF - DEA).
	 */
	public final void calcMacd() {
		double[] close = series(CLOSE), fast = ema(close, 12), slow = ema(close, 26), dif = line(), macd = line();
		for (int i = 0; i < count; i++) {
			dif[i] = fast[i] - slow[i];
		}
		double[] dea = ema(dif, 9);
		for (int i = 0; i < count; i++) {
			macd[i] = 2 * (dif[i] - dea[i]);
		}
		set(data.coeffsA, dif, dea, macd);
	}

	/**
	 * KDJ(9,3,3): K and D smooth the 9-bar RSV by thirds from 50; J = 3K - 2D.
	 */
	public final void calcKdj() {
		double[] high = series(HIGH), low = series(LOW), close = series(CLOSE), k = line(), d = line(), j = line();
		double kv = 50, dv = 50;
		for (int i = 0; i < count; i++) {
			double h = extreme(high, i, 9, true), l = extreme(low, i, 9, false);
			double rsv = h == l ? 50 : (close[i] - l) / (h - l) * 100;
			kv = (2 * kv + rsv) / 3;
			dv = (2 * dv + kv) / 3;
			k[i] = kv;
			d[i] = dv;
			j[i] = 3 * kv - 2 * dv;
		}
		set(data.coeffsD, k, d, j);
	}

	/**
	 * DMA(10,50): DIF = MA10 - MA50 and AMA = MA10 of DIF.
	 */
	public final void calcDma() {
		double[] close = series(CLOSE), fast = ma(close, 10), slow = ma(close, 50), dif = line();
		for (int i = 0; i < count; i++) {
			if (slow[i] != EMPTY) {
				dif[i] = fast[i] - slow[i];
			}
		}
		set(data.baseY, dif, ma(dif, 10));
	}

	/**
	 * RSI(6,12): smoothed rises over smoothed moves, in percent.
	 */
	public final void calcRsi() {
		double[] close = series(CLOSE), up = line(), move = line();
		for (int i = 1; i < count; i++) {
			up[i] = Math.max(close[i] - close[i - 1], 0);
			move[i] = Math.abs(close[i] - close[i - 1]);
		}
		set(data.depths, percent(sma(up, 6, 1), sma(move, 6, 1)), percent(sma(up, 12, 1), sma(move, 12, 1)));
	}

	/**
	 * ASI: the running sum of the swing index, and its MA6.
	 */
	public final void calcAsi() {
		double[] open = series(OPEN), high = series(HIGH), low = series(LOW), close = series(CLOSE), asi = line();
		double total = 0;
		for (int i = 1; i < count; i++) {
			double lc = close[i - 1];
			double a = Math.abs(high[i] - lc), b = Math.abs(low[i] - lc);
			double c = Math.abs(high[i] - low[i - 1]), d = Math.abs(lc - open[i - 1]);
			double r = a > b && a > c ? a + b / 2 + d / 4 : b > c && b > a ? b + a / 2 + d / 4 : c + d / 4;
			double x = close[i] - lc + (close[i] - open[i]) / 2 + lc - open[i - 1];
			total += r == 0 ? 0 : 16 * x / r * Math.max(a, b);
			asi[i] = total;
		}
		set(data.offsetsY, asi, ma(asi, 6));
	}

	/**
	 * BIAS(6,12,24): the close's distance from its MA, in percent of the MA.
	 */
	public final void calcBias() {
		double[] close = series(CLOSE);
		set(data.coeffsC, percent(deviation(close, 6), ma(close, 6)), percent(deviation(close, 12), ma(close, 12)),
				percent(deviation(close, 24), ma(close, 24)));
	}

	private double[] deviation(double[] close, int n) {
		double[] m = ma(close, n);
		for (int i = 0; i < count; i++) {
			if (m[i] != EMPTY) {
				m[i] = close[i] - m[i];
			}
		}
		return m;
	}

	/**
	 * BOLL(20): the MA20 and the bands 2 standard deviations above and below it.
	 */
	public final void calcBoll() {
		double[] close = series(CLOSE), mid = ma(close, 20), upper = line(), lower = line();
		for (int i = 19; i < count; i++) {
			double s = 0;
			for (int k = i - 19; k <= i; k++) {
				s += (close[k] - mid[i]) * (close[k] - mid[i]);
			}
			double width = 2 * Math.sqrt(s / 20);
			upper[i] = mid[i] + width;
			lower[i] = mid[i] - width;
		}
		set(data.coeffsB, mid, upper, lower);
	}

	/**
	 * BRAR(26): BR from the highs and lows against the previous close, AR against the open.
	 */
	public final void calcBrar() {
		double[] open = series(OPEN), high = series(HIGH), low = series(LOW), close = series(CLOSE);
		double[] hc = line(), cl = line(), ho = line(), ol = line();
		for (int i = 0; i < count; i++) {
			ho[i] = high[i] - open[i];
			ol[i] = open[i] - low[i];
			if (i > 0) {
				hc[i] = Math.max(0, high[i] - close[i - 1]);
				cl[i] = Math.max(0, close[i - 1] - low[i]);
			}
		}
		set(data.spinX, percent(sums(hc, 26), sums(cl, 26)), percent(sums(ho, 26), sums(ol, 26)));
	}

	/**
	 * CCI(14): the typical price's distance from its MA over 0.015 times the mean deviation.
	 */
	public final void calcCci() {
		double[] high = series(HIGH), low = series(LOW), close = series(CLOSE), typical = line(), cci = line();
		for (int i = 0; i < count; i++) {
			typical[i] = (high[i] + low[i] + close[i]) / 3;
		}
		double[] m = ma(typical, 14);
		for (int i = 13; i < count; i++) {
			double dev = 0;
			for (int k = i - 13; k <= i; k++) {
				dev += Math.abs(typical[k] - m[i]);
			}
			cci[i] = dev == 0 ? 0 : (typical[i] - m[i]) / (0.015 * dev / 14);
		}
		set(data.tailWeights, cci);
	}

	/**
	 * CR(26,10,20,40,62): CR against the previous bar's middle price, and its MAs moved
	 * n / 2.5 + 1 bars to the right.
	 */
	public final void calcCr() {
		double[] high = series(HIGH), low = series(LOW), up = line(), down = line();
		for (int i = 1; i < count; i++) {
			double mid = (high[i - 1] + low[i - 1]) / 2;
			up[i] = Math.max(0, high[i] - mid);
			down[i] = Math.max(0, mid - low[i]);
		}
		double[] cr = percent(sums(up, 26), sums(down, 26));
		set(data.extraB, cr, shifted(ma(cr, 10), 10), shifted(ma(cr, 20), 20), shifted(ma(cr, 40), 40), shifted(ma(cr, 62), 62));
	}

	private double[] shifted(double[] x, int n) {
		int by = (int) (n / 2.5 + 1);
		double[] v = line();
		for (int i = by; i < count; i++) {
			v[i] = x[i - by];
		}
		return v;
	}

	/**
	 * DMI(14,6): +DI, -DI, ADX (MA6 of DX) and ADXR.
	 */
	public final void calcDmi() {
		double[] high = series(HIGH), low = series(LOW), close = series(CLOSE), tr = line(), plus = line(), minus = line();
		for (int i = 1; i < count; i++) {
			tr[i] = Math.max(Math.max(high[i] - low[i], Math.abs(high[i] - close[i - 1])), Math.abs(low[i] - close[i - 1]));
			double hd = high[i] - high[i - 1], ld = low[i - 1] - low[i];
			plus[i] = hd > 0 && hd > ld ? hd : 0;
			minus[i] = ld > 0 && ld > hd ? ld : 0;
		}
		double[] range = sums(tr, 14), pdi = percent(sums(plus, 14), range), mdi = percent(sums(minus, 14), range);
		double[] dx = line(), adxr = line();
		for (int i = 0; i < count; i++) {
			if (pdi[i] != EMPTY && pdi[i] + mdi[i] != 0) {
				dx[i] = Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]) * 100;
			}
		}
		double[] adx = ma(dx, 6);
		for (int i = 6; i < count; i++) {
			if (adx[i] != EMPTY && adx[i - 6] != EMPTY) {
				adxr[i] = (adx[i] + adx[i - 6]) / 2;
			}
		}
		set(data.extraA, pdi, mdi, adx, adxr);
	}

	/**
	 * EMV(14,9): MA14 of the middle-price move scaled by relative volume and range, and its MA9.
	 */
	public final void calcEmv() {
		double[] high = series(HIGH), low = series(LOW), volume = series(VOLUME), range = line(), raw = line();
		for (int i = 0; i < count; i++) {
			range[i] = high[i] - low[i];
		}
		double[] volumeMa = ma(volume, 14), rangeMa = ma(range, 14);
		for (int i = 1; i < count; i++) {
			if (volumeMa[i] != EMPTY && volume[i] != 0 && rangeMa[i] != 0 && high[i] + low[i] != 0) {
				double mid = 100 * (high[i] + low[i] - (high[i - 1] + low[i - 1])) / (high[i] + low[i]);
				raw[i] = mid * (volumeMa[i] / volume[i]) * range[i] / rangeMa[i];
			}
		}
		double[] emv = ma(raw, 14);
		set(data.limitsX, emv, ma(emv, 9));
	}

	/**
	 * MTM(12,6): the close less the close 12 bars earlier, and its MA6.
	 */
	public final void calcMtm() {
		double[] close = series(CLOSE), mtm = line();
		for (int i = 12; i < count; i++) {
			mtm[i] = close[i] - close[i - 12];
		}
		set(data.angles, mtm, ma(mtm, 6));
	}

	/**
	 * OBV(30): the running volume, added on rising closes and taken away on falling ones, and its
	 * MA30.
	 */
	public final void calcObv() {
		double[] close = series(CLOSE), volume = series(VOLUME), obv = line();
		double total = 0;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				total += close[i] > close[i - 1] ? volume[i] : close[i] < close[i - 1] ? -volume[i] : 0;
			}
			obv[i] = total;
		}
		set(data.spinY, obv, ma(obv, 30));
	}

	/**
	 * PSY(12,6): the percentage of rising closes in 12 bars, and its MA6.
	 */
	public final void calcPsy() {
		double[] close = series(CLOSE), rise = line();
		for (int i = 1; i < count; i++) {
			rise[i] = close[i] > close[i - 1] ? 100 : 0;
		}
		double[] psy = ma(rise, 12);
		set(data.limitsY, psy, ma(psy, 6));
	}

	/**
	 * ROC(12,6): the change against the close 12 bars earlier, in percent, and its MA6.
	 */
	public final void calcRoc() {
		double[] close = series(CLOSE), change = line(), before = line();
		for (int i = 12; i < count; i++) {
			change[i] = close[i] - close[i - 12];
			before[i] = close[i - 12];
		}
		double[] roc = percent(change, before);
		set(data.offsetsX, roc, ma(roc, 6));
	}

	/**
	 * SAR(10,4,20): seeded from the first 10 bars, the factor grows by 0.04 up to 0.2. Row 0 holds
	 * the points of rising stretches, row 1 those of falling ones, and row 2 every point.
	 */
	public final void calcSar() {
		double[] high = series(HIGH), low = series(LOW), close = series(CLOSE), rising = line(), falling = line(), sar = line();
		if (count > 10) {
			boolean up = close[9] >= close[0];
			double ep = up ? extreme(high, 9, 10, true) : extreme(low, 9, 10, false);
			double point = up ? extreme(low, 9, 10, false) : extreme(high, 9, 10, true);
			double factor = 0.04;
			for (int i = 10; i < count; i++) {
				sar[i] = point;
				(up ? rising : falling)[i] = point;
				if (up ? low[i] < point : high[i] > point) {
					up = !up;
					point = ep;
					ep = up ? high[i] : low[i];
					factor = 0.04;
				} else {
					if (up ? high[i] > ep : low[i] < ep) {
						ep = up ? high[i] : low[i];
						factor = Math.min(factor + 0.04, 0.2);
					}
					point += factor * (ep - point);
					point = up ? Math.min(point, Math.min(low[i], low[i - 1])) : Math.max(point, Math.max(high[i], high[i - 1]));
				}
			}
		}
		set(data.coeffsE, rising, falling, sar);
	}

	/**
	 * TRIX(12,9): the change of the triple EMA12, in percent, and its MA9.
	 */
	public final void calcTrix() {
		double[] triple = ema(ema(ema(series(CLOSE), 12), 12), 12), change = line(), before = line();
		for (int i = 1; i < count; i++) {
			change[i] = triple[i] - triple[i - 1];
			before[i] = triple[i - 1];
		}
		double[] trix = percent(change, before);
		set(data.scaleX, trix, ma(trix, 9));
	}

	/**
	 * VR(26,6): volume on rising closes over volume on falling ones, unchanged closes counting half
	 * to each, and its MA6.
	 */
	public final void calcVr() {
		double[] close = series(CLOSE), volume = series(VOLUME), rise = line(), fall = line();
		for (int i = 1; i < count; i++) {
			double half = close[i] == close[i - 1] ? volume[i] / 2 : 0;
			rise[i] = (close[i] > close[i - 1] ? volume[i] : 0) + half;
			fall[i] = (close[i] < close[i - 1] ? volume[i] : 0) + half;
		}
		double[] vr = percent(sums(rise, 26), sums(fall, 26));
		set(data.scaleY, vr, ma(vr, 6));
	}

	/**
	 * WR(10,6): where the close lies below the 10-bar (and 6-bar) high, in percent of the range.
	 */
	public final void calcWr() {
		double[] high = series(HIGH), low = series(LOW), close = series(CLOSE);
		set(data.baseX, williams(high, low, close, 10), williams(high, low, close, 6));
	}

	private double[] williams(double[] high, double[] low, double[] close, int n) {
		double[] v = line();
		for (int i = 0; i < count; i++) {
			double h = extreme(high, i, n, true), l = extreme(low, i, n, false);
			v[i] = h == l ? 0 : (h - close[i]) / (h - l) * 100;
		}
		return v;
	}
}
