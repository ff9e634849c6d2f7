/*
 * Keeps the candlestick bars of one instrument and the indicator arrays computed from them in one
 * PhysicsParams, along with an inclusive visible window startIndex..endIndex. Bars arrive three
 * ways: onKLinePacket parses a server batch and merges it before or after the stored bars,
 * loadCachedData restores a snapshot that saveCache wrote, and appendKLine folds live quote
 * updates into the last bar or opens a new one. After each change, prepareBars or recalcRange
 * repair nonpositive fields and collect high, low, volume and amount extremes. Then switchPeriod
 * recomputes the indicator selected by ColumnConfig.pageWidth, and refreshRange copies that
 * indicator's bounds into friction, drag, rangeHigh and rangeLow. session must be set by reset,
 * loadCachedData or saveCache before packets or updates arrive, since every path compares keys
 * against it.
 */
package com.app.quote;

import android.util.Log;

import com.app.cache.QuoteCache;
import com.app.cache.KlineCache;
import com.app.schedule.util.CalendarUtils;
import com.app.quote.calc.IndicatorCalculator;
import com.net.packet.CharacterState;
import com.net.packet.Clock;
import com.net.packet.Header;
import com.net.packet.KeyBlock;
import com.app.quote.packet.KlineBar;
import com.app.quote.packet.KlineHeader;
import com.net.packet.MapInfo;
import com.app.quote.packet.MultiKlineHeader;
import com.net.packet.PacketState;
import com.net.packet.PhysicsParams;
import com.net.packet.QueryRequest;
import com.net.packet.QuoteUpdate;
import com.net.packet.StatsRecord;
import com.net.packet.TimeTable;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

import java.io.DataInputStream;
import java.util.Vector;

public final class KlineController {

	/**
	 * Bars live in shapes. The parallel arrays weights and heights are resized and shifted with
	 * them on every merge, and switchPeriod and refreshRange read the other indicator arrays.
	 */
	private PhysicsParams data;
	private boolean loaded;
	/**
	 * Upper bound on stored bars used by appendKLine. It starts at 10, and each packet read sets
	 * it to dataCount.
	 */
	private int capacity;
	/**
	 * Set to dataCount by readKLineData. updateWindow pins the window to the newest bars only
	 * while dataCount exceeds it.
	 */
	public int limit;
	public int cursor;
	/**
	 * Largest value in Account.maPeriods, found by reset. updateWindow offsets the window by it.
	 */
	public int maxPeriod;
	/**
	 * Visible window bounds, both inclusive. startIndex 0 with endIndex -1 is the empty window.
	 */
	public int startIndex;
	public int endIndex;
	/**
	 * Bar total known to the packet readers. appendKLine works on a local copy and advances
	 * data.count instead.
	 */
	public int dataCount;
	/**
	 * Window width used by updateWindow. loadCachedData sets it to endIndex - startIndex + 1.
	 */
	public int visibleCount;
	/**
	 * When false, appendKLine zeroes decay and sampleCount after updating the extremes.
	 */
	private boolean keepMarks;
	/**
	 * Mirror data.friction and data.drag after each range pass. saveCache stores them and
	 * loadCachedData restores them.
	 */
	private double rangeHigh;
	private double rangeLow;
	/**
	 * Window recorded by recalcRange while hasSaved is false, and restored by it once hasSaved is
	 * set.
	 */
	private int savedStart;
	private int savedEnd;
	/**
	 * Width of the window that recalcRange last scanned.
	 */
	public int displayCount;
	/**
	 * While true, updateWindow leaves the window alone. loadCachedData clears it on a cache miss.
	 */
	public boolean updating;
	/**
	 * Request whose key every packet and update is matched against. It stays null until reset,
	 * loadCachedData or saveCache sets it.
	 */
	public QueryRequest session;
	/**
	 * Receives currentQuote and subGroup and issues the follow-up requests.
	 */
	private TradeSession owner;
	public boolean hasSaved;
	// Cleared by JPadTaxisView.selectIndex when the list switches away from the chart.
	public boolean visible = true;

	/**
	 * Starts with capacity 10, an empty window, a fresh quote and fresh params. session stays
	 * null, so reset, loadCachedData or saveCache has to run before any packet is handled.
	 */
	public KlineController(TradeSession tradesession) {
		loaded = false;
		limit = 0;
		cursor = 0;
		maxPeriod = 0;
		startIndex = 0;
		endIndex = -1;
		hasSaved = false;
		rangeHigh = 0.0D;
		rangeLow = 0.0D;
		updating = false;
		owner = tradesession;
		capacity = 10;
		keepMarks = false;
		startIndex = 0;
		endIndex = -1;
		owner.currentQuote = new CharacterState();
		data = new PhysicsParams();
		cursor = 0;
	}

	/**
	 * Takes a {high, low} pair as returned by findPriceRange and writes it to friction and drag
	 * and their two mirrors, so later readers see the chosen indicator's bounds.
	 */
	private void setPriceRange(double ad[]) {
		data.friction = ad[0];
		data.drag = ad[1];
		rangeHigh = data.friction;
		rangeLow = data.drag;
	}

	/**
	 * Writes count records into bars from index offset on. Existing bars are reused, and settle copies
	 * close.
	 */
	private static void copyBars(KlineBar bars[], StatsRecord[] records, int count, int offset) {
		for (int l = 0; l < count; l++) {
			if (bars[l + offset] == null) {
				bars[l + offset] = new KlineBar();
			}
			bars[l + offset].time = records[l].id;
			bars[l + offset].open = records[l].valueA;
			bars[l + offset].high = records[l].valueB;
			bars[l + offset].low = records[l].valueC;
			bars[l + offset].close = records[l].valueD;
			bars[l + offset].settle = records[l].valueD;
			bars[l + offset].volume = records[l].timeA;
			bars[l + offset].amount = records[l].timeB;
		}

	}

	/**
	 * Copies i1 bars from akbline, starting at index l, into a new shapes array as long as
	 * akbline, so any slots past i1 stay null. Always returns true.
	 */
	private boolean prepareBars(KlineBar akbline[], int l, int i1) {
		data.shapes = null;
		data.shapes = new KlineBar[akbline.length];
		for (int j1 = 0; j1 < i1; j1++) {
			data.shapes[j1] = null;
			data.shapes[j1] = new KlineBar();
			data.shapes[j1].copyFrom(akbline[j1 + l]);
		}

		// Maxima start at 0 and minima at 0x7fffffff, so the first bar replaces each of them.
		data.radius = 0.0D;
		data.mass = 0x7fffffff;
		data.friction = 0.0D;
		data.drag = 0x7fffffff;
		data.count = i1;
		rangeHigh = data.friction;
		rangeLow = data.drag;
		data.gravity = 0.0D;
		data.restitution = 0x7fffffff;
		// A nonpositive open takes the previous close, or 0 on the first bar. Then high falls back
		// to open, low to high and close to open, and negative volume becomes 0. Example: a
		// previous close of 12.5 and a bar of all zeros leave 12.5 as open, high, low and close.
		for (int k1 = 0; k1 < i1; k1++) {
			if (akbline[k1].open <= 0.0D) {
				if (k1 == 0) {
					akbline[k1].open = 0.0D;
				} else {
					akbline[k1].open = akbline[k1 - 1].close;
				}
			}
			if (akbline[k1].high <= 0.0D) {
				akbline[k1].high = akbline[k1].open;
			}
			if (akbline[k1].low <= 0.0D) {
				akbline[k1].low = akbline[k1].high;
			}
			if (akbline[k1].close <= 0.0D) {
				akbline[k1].close = akbline[k1].open;
			}
			if (akbline[k1].volume < 0.0D) {
				akbline[k1].volume = 0;
			}
			// radius and mass track the highest high and lowest low, friction and drag the volume
			// range, and gravity and restitution the amount range.
			data.radius = Math.max(akbline[k1].high, data.radius);
			data.mass = Math.min(akbline[k1].low, data.mass);
			data.friction = Math.max(akbline[k1].volume, data.friction);
			data.drag = Math.min(akbline[k1].volume, data.drag);
			rangeHigh = data.friction;
			rangeLow = data.drag;
			data.gravity = Math.max(akbline[k1].amount, data.gravity);
			data.restitution = Math.min(akbline[k1].amount, data.restitution);
		}

		// Both calculator passes run over the new bars from index 0 with the periods in
		// Account.maPeriods, and sampleCount and decay then restart at 0.
		IndicatorCalculator indicatorcalculator = new IndicatorCalculator(data);
		indicatorcalculator.updateAt(0, Account.maPeriods);
		indicatorcalculator.updateTail(0, Account.maPeriods);
		data.sampleCount = 0;
		data.decay = 0.0D;
		return true;
	}

	/**
	 * Scans the first count rows of dArray across columns startIndex..endIndex and returns {max,
	 * min}. The starting pair is a large negative high and a 0x7fffffff low, so any real value
	 * replaces them. That pair comes back unchanged when the array, its first row or the window is
	 * missing or out of bounds.
	 */
	private double[] findPriceRange(double[][] dArray, int count) {
		double[] result = { -1879048193, 0x7fffffff };

		if (dArray == null || dArray[0] == null) {
			return result;
		}

		int rowLen = dArray.length;
		int colStart = startIndex;
		int colEnd = endIndex + 1;

		if (colStart >= colEnd || colStart < 0 || colEnd > dArray[0].length) {
			return result;
		}

		for (int i = 0; i < count && i <= rowLen; i++) {
			for (int j = colStart; j < colEnd; j++) {

				// Cells holding 0x7fffffff are left out of both bounds.
				if (dArray[i][j] != 0x7fffffff) {

					if (result[0] < dArray[i][j]) {
						result[0] = dArray[i][j];
					}

					if (result[1] > dArray[i][j]) {
						result[1] = dArray[i][j];
					}
				}
			}

		}

		return result;
	}

	// Accepts either a known period code or a period index (1-12, 20);
	// unknown codes fall back to index 10.
	static int toPeriodCode(int i) {
		if (i >= 100) {
			switch (i) {
			case 35073:
			case 35074:
			case 35075:
			case 35076:
			case 35077:
			case 35078:
			case 35079:
			case 35080:
			case 35081:
			case 35082:
			case 35083:
			case 35084:
			case 35092:
				return i;

			default:
				i = 10;
				break;
			}
		}

		// Index n in 1..12 maps to 0x8900 + n, which is 35073..35084. These are the same codes the
		// first switch accepts and loadCachedData builds with 0x8900 | i, and 20 maps to 35092.
		// Any other value below 100 returns -1. Example: 7 gives 0x8907, which is 35079.
		int code = -1;
		switch (i) {
		case 1:
			code = 0x8901;
			break;

		case 2:
			code = 0x8902;
			break;

		case 3:
			code = 0x8903;
			break;

		case 4:
			code = 0x8904;
			break;

		case 5:
			code = 0x8905;
			break;

		case 6:
			code = 0x8906;
			break;

		case 7:
			code = 0x8907;
			break;

		case 8:
			code = 0x8908;
			break;

		case 9:
			code = 0x8909;
			break;

		case 10:
			code = 0x890a;
			break;

		case 11:
			code = 0x890b;
			break;

		case 12:
			code = 0x890c;
			break;

		case 20:
			code = 35092;
			break;

		default:
			break;
		}

		return code;
	}

	/**
	 * Reads one single-period batch and merges it with the stored bars. Returns true for an empty
	 * or merged batch. Returns false when the batch key differs from session.key, and then the
	 * records are not read.
	 */
	private boolean readKLineData(DataInputStream datainputstream, Header header) {
		KlineHeader klineheader = new KlineHeader();
		klineheader.read(datainputstream);
		// Whatever remains of rawLength after 15 and the header size is counted in units of 28.
		// Example: rawLength 325 and headerSize 30 give (325 - 15 - 30) / 28 = 10 records, and any
		// remainder is dropped.
		int recordCount = (header.rawLength - 15 - klineheader.headerSize()) / 28;
		if (recordCount <= 0) {
			return true;
		}

		if (!klineheader.keyBlock.matches(session.key))
			return false;
		// packageId selects the merge: 1 appends after the stored bars, and any other value
		// prepends before them.
		int mergeMode = header.command.packageId;

		int oldCount = dataCount;
		StatsRecord[] records = new StatsRecord[recordCount];
		for (int i1 = 0; i1 < recordCount; i1++) {
			records[i1] = new StatsRecord();
			records[i1].readStats(datainputstream);
		}

		data.kind = toPeriodCode(klineheader.periodCode);
		owner.subGroup = data.kind;
		Log.e("cccccccc", (new StringBuilder(String.valueOf(dataCount)))
				.append("-------").toString());
		if (dataCount > 0) {
			// A batch merged into existing bars shares one bar with them, hence recordCount - 1. Example:
			// 100 stored bars plus 5 records give 104.
			dataCount = dataCount + recordCount - 1;
		} else {
			dataCount += recordCount;
		}

		limit = dataCount;
		// A fresh full-length bar array is the target for a first load. The merge branches below
		// replace it with one holding the shifted old bars.
		KlineBar bars[] = new KlineBar[dataCount];
		int l1 = 0;
		for (; l1 < dataCount; l1++) {
			bars[l1] = new KlineBar();
		}

		// capacity follows dataCount, so appendKLine keeps the whole merged history before it
		// starts dropping bars.
		capacity = dataCount;
		int writeOffset = 0;
		// No indicator arrays yet means a first load: seven zeroed arrays of dataCount entries are
		// allocated and the records are written from index 0.
		if (data.weights[0] == null) {
			int i2 = dataCount;
			data.weights[0] = new double[i2];
			data.weights[1] = new double[i2];
			data.weights[2] = new double[i2];
			data.weights[3] = new double[i2];
			data.weights[4] = new double[i2];
			data.heights[0] = new double[i2];
			data.heights[1] = new double[i2];
		} else if (oldCount > 0) {
			if (mergeMode != 1) {
				int j2 = data.shapes.length;
				double d[] = data.weights[0];
				double d5[] = data.weights[1];
				double d10[] = data.weights[2];
				double d15[] = data.weights[3];
				double d20[] = data.weights[4];
				double d25[] = data.heights[0];
				double d27[] = data.heights[1];
				int k2 = recordCount - 1;
				KlineBar merged[] = new KlineBar[dataCount];
				// Old bars shift up by recordCount - 1 and the records are written at 0..recordCount-1, so the last
				// record overwrites the old first bar. Example: 100 old bars and 5 records leave
				// the old bars at 4..103 and the new ones at 0..4.
				System.arraycopy(data.shapes, 0, merged, k2, j2);
				bars = merged;
				data.weights[0] = null;
				data.weights[0] = new double[dataCount];
				System.arraycopy(d, 0, data.weights[0], k2, j2);
				data.weights[1] = null;
				data.weights[1] = new double[dataCount];
				System.arraycopy(d5, 0, data.weights[1], k2, j2);
				data.weights[2] = null;
				data.weights[2] = new double[dataCount];
				System.arraycopy(d10, 0, data.weights[2], k2, j2);
				data.weights[3] = null;
				data.weights[3] = new double[dataCount];
				System.arraycopy(d15, 0, data.weights[3], k2, j2);
				data.weights[4] = null;
				data.weights[4] = new double[dataCount];
				System.arraycopy(d20, 0, data.weights[4], k2, j2);
				data.heights[0] = null;
				data.heights[0] = new double[dataCount];
				System.arraycopy(d25, 0, data.heights[0], k2, j2);
				data.heights[1] = null;
				data.heights[1] = new double[dataCount];
				System.arraycopy(d27, 0, data.heights[1], k2, j2);
			} else {
				// Append: old bars 0..k2-2 keep their places and the records start at k2-1, so the
				// first record replaces the old last bar. Example: 100 old bars and 5 records
				// leave the old bars at 0..98 and the new ones at 99..103.
				int k2 = data.shapes.length;
				double d1[] = data.weights[0];
				double d6[] = data.weights[1];
				double d11[] = data.weights[2];
				double d16[] = data.weights[3];
				double d21[] = data.weights[4];
				double d26[] = data.heights[0];
				double d28[] = data.heights[1];
				KlineBar merged[] = new KlineBar[dataCount];
				System.arraycopy(data.shapes, 0, merged, 0, k2 - 1);
				bars = merged;
				data.weights[0] = null;
				data.weights[0] = new double[dataCount];
				System.arraycopy(d1, 0, data.weights[0], 0, k2 - 1);
				data.weights[1] = null;
				data.weights[1] = new double[dataCount];
				System.arraycopy(d6, 0, data.weights[1], 0, k2 - 1);
				data.weights[2] = null;
				data.weights[2] = new double[dataCount];
				System.arraycopy(d11, 0, data.weights[2], 0, k2 - 1);
				data.weights[3] = null;
				data.weights[3] = new double[dataCount];
				System.arraycopy(d16, 0, data.weights[3], 0, k2 - 1);
				data.weights[4] = null;
				data.weights[4] = new double[dataCount];
				System.arraycopy(d21, 0, data.weights[4], 0, k2 - 1);
				data.heights[0] = null;
				data.heights[0] = new double[dataCount];
				System.arraycopy(d26, 0, data.heights[0], 0, k2 - 1);
				data.heights[1] = null;
				data.heights[1] = new double[dataCount];
				System.arraycopy(d28, 0, data.heights[1], 0, k2 - 1);
				writeOffset = k2 - 1;
			}
		}
		// The records go into positions writeOffset..writeOffset+recordCount-1, so bars must hold at least recordCount + writeOffset entries.
		copyBars(bars, records, recordCount, writeOffset);

		// turnRate and speed take the newest bar's close and volume, and accel restarts at 0.
		if (dataCount > 0) {
			data.turnRate = bars[bars.length - 1].close;
			data.speed = bars[bars.length - 1].volume;
			data.accel = 0.0D;
		}
		int firstBar = 0;
		int windowSize = dataCount;
		if (windowSize > capacity) {
			firstBar = windowSize - capacity;
			windowSize = capacity;
		}
		// prepareBars rebuilds shapes from the merged array, recomputes the extremes over all bars
		// and runs the calculator passes.
		prepareBars(bars, firstBar, dataCount);

		rangeHigh = data.friction;
		// Any mode other than 1 resets the window with the limit check active. Mode 1 with more
		// than one record resets it ignoring limit, and a single appended record leaves the window
		// unchanged.
		if (mergeMode != 1) {
			updateWindow(windowSize, false);
		} else if (recordCount > 1) {
			updateWindow(dataCount, true);
		}
		// switchPeriod recomputes the selected indicator for the new bars. For 440 it calls
		// recalcRange itself, so the extra call is made only for the other indicators.
		switchPeriod(ColumnConfig.pageWidth);
		if (ColumnConfig.pageWidth != 440) {
			recalcRange();
		}
		ToastHelper.sendCode(87);
		return true;
	}

	/**
	 * Performs the same merge as readKLineData for multi-day or multi-minute batches. The header
	 * size is fixed at 19, and the period is taken from the header's kind and minutes.
	 */
	private boolean readMultiDayKLineData(DataInputStream datainputstream,
			Header header) {
		MultiKlineHeader multiklineheader = new MultiKlineHeader();
		multiklineheader.read(datainputstream);
		int recordCount = (header.rawLength - 15 - 19) / 28;
		if (recordCount <= 0) {
			return true;
		}

		if (!multiklineheader.keyBlock.matches(session.key)) {
			return false;
		}
		int mergeMode = header.command.packageId;
		Log.e("XXX", "iAddLastKLineData???" + mergeMode);
		int oldCount = dataCount;
		StatsRecord[] records = new StatsRecord[recordCount];
		for (int i1 = 0; i1 < recordCount; i1++) {
			records[i1] = new StatsRecord();
			records[i1].readStats(datainputstream);
		}

		// kind 1 chooses by minutes: 120 gives index 7, 240 gives 8 and anything else 9. Any other
		// kind gives 12. Example: kind 1 with minutes 240 yields toPeriodCode(8) = 0x8908.
		int periodIndex;
		if (multiklineheader.kind == 1) {
			if (multiklineheader.minutes == 120) {
				periodIndex = 7;
			} else if (multiklineheader.minutes == 240) {
				periodIndex = 8;
			} else {
				periodIndex = 9;
			}
		} else {
			periodIndex = 12;
		}
		data.kind = toPeriodCode(periodIndex);
		owner.subGroup = data.kind;
		Log.e("XXX", "iDataNum--BB???" + dataCount);
		Log.e("XXX", "klineNumber--??" + recordCount);

		// Mode 2 drops the stored bars. With dataCount and oldCount at 0 and weights[0] null, the
		// first-load branch below allocates fresh arrays and the records start at index 0.
		if (mergeMode == 2) {
			dataCount = 0;
			oldCount = 0;
			data.weights[0] = null;
		}
		// limit is not updated here, so updateWindow compares the new dataCount with the limit
		// left by the last readKLineData call.
		if (dataCount > 0) {
			dataCount = dataCount + recordCount - 1;
		} else {
			dataCount += recordCount;
		}
		Log.e("XXX", "iDataNum???" + dataCount);
		KlineBar bars[] = new KlineBar[dataCount];
		int l1 = 0;
		for (; l1 < dataCount; l1++) {
			bars[l1] = new KlineBar();
		}
		capacity = dataCount;
		int writeOffset = 0;
		if (data.weights[0] == null) {
			int i2 = dataCount;
			data.weights[0] = new double[i2];
			data.weights[1] = new double[i2];
			data.weights[2] = new double[i2];
			data.weights[3] = new double[i2];
			data.weights[4] = new double[i2];
			data.heights[0] = new double[i2];
			data.heights[1] = new double[i2];
		} else if (oldCount > 0) {
			// Mode 2 never reaches this branch. Modes other than 1 shift the old bars up by
			// recordCount - 1, while mode 1 keeps them and writes the records from the old last
			// bar on, as in readKLineData.
			if (mergeMode != 1) {
				int j2 = data.shapes.length;
				double d[] = data.weights[0];
				double d5[] = data.weights[1];
				double d10[] = data.weights[2];
				double d15[] = data.weights[3];
				double d20[] = data.weights[4];
				double d25[] = data.heights[0];
				double d27[] = data.heights[1];
				int k2 = recordCount - 1;
				KlineBar merged[] = new KlineBar[dataCount];
				System.arraycopy(data.shapes, 0, merged, k2, j2);
				bars = merged;
				data.weights[0] = null;
				data.weights[0] = new double[dataCount];
				System.arraycopy(d, 0, data.weights[0], k2, j2);
				data.weights[1] = null;
				data.weights[1] = new double[dataCount];
				System.arraycopy(d5, 0, data.weights[1], k2, j2);
				data.weights[2] = null;
				data.weights[2] = new double[dataCount];
				System.arraycopy(d10, 0, data.weights[2], k2, j2);
				data.weights[3] = null;
				data.weights[3] = new double[dataCount];
				System.arraycopy(d15, 0, data.weights[3], k2, j2);
				data.weights[4] = null;
				data.weights[4] = new double[dataCount];
				System.arraycopy(d20, 0, data.weights[4], k2, j2);
				data.heights[0] = null;
				data.heights[0] = new double[dataCount];
				System.arraycopy(d25, 0, data.heights[0], k2, j2);
				data.heights[1] = null;
				data.heights[1] = new double[dataCount];
				System.arraycopy(d27, 0, data.heights[1], k2, j2);
			} else {
				int k2 = data.shapes.length;
				double d1[] = data.weights[0];
				double d6[] = data.weights[1];
				double d11[] = data.weights[2];
				double d16[] = data.weights[3];
				double d21[] = data.weights[4];
				double d26[] = data.heights[0];
				double d28[] = data.heights[1];
				KlineBar merged[] = new KlineBar[dataCount];
				System.arraycopy(data.shapes, 0, merged, 0, k2 - 1);
				bars = merged;
				data.weights[0] = null;
				data.weights[0] = new double[dataCount];
				System.arraycopy(d1, 0, data.weights[0], 0, k2 - 1);
				data.weights[1] = null;
				data.weights[1] = new double[dataCount];
				System.arraycopy(d6, 0, data.weights[1], 0, k2 - 1);
				data.weights[2] = null;
				data.weights[2] = new double[dataCount];
				System.arraycopy(d11, 0, data.weights[2], 0, k2 - 1);
				data.weights[3] = null;
				data.weights[3] = new double[dataCount];
				System.arraycopy(d16, 0, data.weights[3], 0, k2 - 1);
				data.weights[4] = null;
				data.weights[4] = new double[dataCount];
				System.arraycopy(d21, 0, data.weights[4], 0, k2 - 1);
				data.heights[0] = null;
				data.heights[0] = new double[dataCount];
				System.arraycopy(d26, 0, data.heights[0], 0, k2 - 1);
				data.heights[1] = null;
				data.heights[1] = new double[dataCount];
				System.arraycopy(d28, 0, data.heights[1], 0, k2 - 1);
				writeOffset = k2 - 1;
			}
		}
		copyBars(bars, records, recordCount, writeOffset);

		if (dataCount > 0) {
			data.turnRate = bars[bars.length - 1].close;
			data.speed = bars[bars.length - 1].volume;
			data.accel = 0.0D;
		}
		int firstBar = 0;
		int windowSize = dataCount;
		if (windowSize > capacity) {
			firstBar = windowSize - capacity;
			windowSize = capacity;
		}
		prepareBars(bars, firstBar, dataCount);
		rangeHigh = data.friction;
		if (mergeMode != 1) {
			updateWindow(windowSize, false);
		} else if (recordCount > 1) {
			updateWindow(dataCount, true);
		}
		switchPeriod(ColumnConfig.pageWidth);
		if (ColumnConfig.pageWidth != 440) {
			recalcRange();
		}
		ToastHelper.sendCode(87);
		return true;
	}

	/**
	 * Copies the bounds of the indicator chosen by ColumnConfig.pageWidth into friction and drag
	 * and their mirrors. A null indicator array leaves all four untouched, and codes outside
	 * 440..460 only mirror the current friction and drag.
	 */
	private void refreshRange() {
		switch (ColumnConfig.pageWidth) {
		case 440:
			// 440 widens the volume extremes by the two heights rows, then falls through into
			// default, which copies the widened values into rangeHigh and rangeLow.
			double ad[] = findPriceRange(data.heights, 2);
			double d = ad[0];
			double d2 = ad[1];
			data.friction = Math.max(d, data.friction);
			data.drag = Math.min(d2, data.drag);

		default:
			rangeHigh = data.friction;
			rangeLow = data.drag;
			break;

		case 441:
			if (data.coeffsA != null) {
				// Each case scans as many rows as switchPeriod scans for the same code, so both
				// give the same bounds for an unchanged window.
				double ad1[] = findPriceRange(data.coeffsA, 3);
				rangeHigh = ad1[0];
				rangeLow = ad1[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 442:
			if (data.coeffsD != null) {
				double ad2[] = findPriceRange(data.coeffsD, 3);
				rangeHigh = ad2[0];
				rangeLow = ad2[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 443:
			if (data.baseY != null) {
				double ad3[] = findPriceRange(data.baseY, 2);
				rangeHigh = ad3[0];
				rangeLow = ad3[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 444:
			if (data.depths != null) {
				double ad4[] = findPriceRange(data.depths, 2);
				rangeHigh = ad4[0];
				rangeLow = ad4[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 445:
			if (data.offsetsY != null) {
				double ad5[] = findPriceRange(data.offsetsY, 2);
				rangeHigh = ad5[0];
				rangeLow = ad5[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 446:
			if (data.coeffsC != null) {
				double ad6[] = findPriceRange(data.coeffsC, 3);
				rangeHigh = ad6[0];
				rangeLow = ad6[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 447:
			if (data.coeffsB != null) {
				double ad7[] = findPriceRange(data.coeffsB, 3);
				rangeHigh = ad7[0];
				rangeLow = ad7[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 448:
			if (data.spinX != null) {
				double ad8[] = findPriceRange(data.spinX, 2);
				rangeHigh = ad8[0];
				rangeLow = ad8[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 449:
			if (data.tailWeights != null) {
				double ad9[] = findPriceRange(data.tailWeights, 1);
				rangeHigh = ad9[0];
				rangeLow = ad9[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 450:
			if (data.extraB != null) {
				double ad10[] = findPriceRange(data.extraB, 5);
				rangeHigh = ad10[0];
				rangeLow = ad10[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 451:
			if (data.extraA != null) {
				double ad11[] = findPriceRange(data.extraA, 4);
				rangeHigh = ad11[0];
				rangeLow = ad11[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 452:
			if (data.limitsX != null) {
				double ad12[] = findPriceRange(data.limitsX, 2);
				rangeHigh = ad12[0];
				rangeLow = ad12[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 453:
			if (data.angles != null) {
				double ad13[] = findPriceRange(data.angles, 2);
				rangeHigh = ad13[0];
				rangeLow = ad13[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 454:
			if (data.spinY != null) {
				double ad14[] = findPriceRange(data.spinY, 2);
				rangeHigh = ad14[0];
				rangeLow = ad14[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 455:
			if (data.limitsY != null) {
				double ad15[] = findPriceRange(data.limitsY, 2);
				rangeHigh = ad15[0];
				rangeLow = ad15[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 456:
			if (data.offsetsX != null) {
				double ad16[] = findPriceRange(data.offsetsX, 2);
				rangeHigh = ad16[0];
				rangeLow = ad16[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 457:
			if (data.coeffsE != null) {
				double ad17[] = findPriceRange(data.coeffsE, 3);
				rangeHigh = ad17[0];
				rangeLow = ad17[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
				// For 457 the bounds widen to cover the bar high and low extremes.
				data.friction = Math.max(data.friction, data.radius);
				data.drag = Math.min(data.drag, data.mass);
			}
			break;

		case 458:
			if (data.scaleX != null) {
				double ad18[] = findPriceRange(data.scaleX, 2);
				rangeHigh = ad18[0];
				rangeLow = ad18[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 459:
			if (data.scaleY != null) {
				double ad19[] = findPriceRange(data.scaleY, 2);
				rangeHigh = ad19[0];
				rangeLow = ad19[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;

		case 460:
			if (data.baseX != null) {
				double ad20[] = findPriceRange(data.baseX, 2);
				rangeHigh = ad20[0];
				rangeLow = ad20[1];
				data.friction = rangeHigh;
				data.drag = rangeLow;
			}
			break;
		}
	}

	/**
	 * Clears bars, window and quote and builds a new session from owner.currentStock. A market
	 * missing from TimeTable only shows a message, and the reset still completes.
	 */
	public final void reset() {
		keepMarks = false;
		startIndex = 0;
		endIndex = -1;
		owner.currentQuote = new CharacterState();
		data = new PhysicsParams();
		session = new QueryRequest();
		session.copyFrom(owner.currentStock);
		MapInfo market = TimeTable.getInstance().findByKey(session.key.market);
		if (market == null) {
			ToastHelper.showMessage("您无此市场权限，请联系相关客服人员开通！");
		}
		dataCount = 0;
		startIndex = 0;
		endIndex = -1;
		data = new PhysicsParams();
		if (data != null) {
			data.count = 0;
			data.turnRate = 0.0D;
		}
		// maxPeriod becomes the largest period in Account.maPeriods, or stays 0 when none is
		// positive. Example: periods 5, 10, 20 and 60 give 60.
		maxPeriod = 0;
		for (int i = 0; i < Account.maPeriods.length; i++) {
			if (Account.maPeriods[i] > maxPeriod) {
				maxPeriod = Account.maPeriods[i];
			}
		}

	}

	/**
	 * Stores the indicator code in the shared ColumnConfig.pageWidth, recomputes that indicator
	 * over data and takes its bounds over the current window as the range. An unknown code is
	 * stored but computes nothing and keeps the old range.
	 */
	public final void switchPeriod(int indicator) {
		ColumnConfig.pageWidth = indicator;
		IndicatorCalculator calculator = new IndicatorCalculator(data);
		switch (indicator) {
		case 440:
			// 440 gets no setPriceRange call: its range comes from recalcRange, which scans the
			// bars and, through refreshRange, the heights rows.
			recalcRange();
			calculator.calcVolume();
			break;

		case 441:
			calculator.calcMacd();
			setPriceRange(findPriceRange(data.coeffsA, 3));
			break;

		case 442:
			calculator.calcKdj();
			setPriceRange(findPriceRange(data.coeffsD, 3));
			break;

		case 443:
			calculator.calcDma();
			setPriceRange(findPriceRange(data.baseY, 2));
			break;

		case 444:
			calculator.calcRsi();
			setPriceRange(findPriceRange(data.depths, 2));
			break;

		case 445:
			calculator.calcAsi();
			setPriceRange(findPriceRange(data.offsetsY, 2));
			break;

		case 446:
			calculator.calcBias();
			setPriceRange(findPriceRange(data.coeffsC, 3));
			break;

		case 447:
			calculator.calcBoll();
			setPriceRange(findPriceRange(data.coeffsB, 3));
			break;

		case 448:
			calculator.calcBrar();
			setPriceRange(findPriceRange(data.spinX, 2));
			break;

		case 449:
			calculator.calcCci();
			setPriceRange(findPriceRange(data.tailWeights, 1));
			break;

		case 450:
			calculator.calcCr();
			setPriceRange(findPriceRange(data.extraB, 5));
			break;

		case 451:
			calculator.calcDmi();
			setPriceRange(findPriceRange(data.extraA, 4));
			break;

		case 452:
			calculator.calcEmv();
			setPriceRange(findPriceRange(data.limitsX, 2));
			break;

		case 453:
			calculator.calcMtm();
			setPriceRange(findPriceRange(data.angles, 2));
			break;

		case 454:
			calculator.calcObv();
			setPriceRange(findPriceRange(data.spinY, 2));
			break;

		case 455:
			calculator.calcPsy();
			setPriceRange(findPriceRange(data.limitsY, 2));
			break;

		case 456:
			calculator.calcRoc();
			setPriceRange(findPriceRange(data.offsetsX, 2));
			break;

		case 457:
			calculator.calcSar();
			setPriceRange(findPriceRange(data.coeffsE, 3));
			break;

		case 458:
			calculator.calcTrix();
			setPriceRange(findPriceRange(data.scaleX, 2));
			break;

		case 459:
			calculator.calcVr();
			setPriceRange(findPriceRange(data.scaleY, 2));
			break;

		case 460:
			calculator.calcWr();
			setPriceRange(findPriceRange(data.baseX, 2));
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing moves while updating is set. Example: dataCount 104, limit 100, ignoreLimit false,
	 * barCount 50 give end 103, start 54. Otherwise maxPeriod 60, barCount 40 and visibleCount
	 * 80 give end 99, start 20. The start never goes below 0.
	 */
	public final void updateWindow(int barCount, boolean ignoreLimit) {
		// In the second branch the window is visibleCount wide and ends at maxPeriod + barCount -
		// 1. Clamping the start to 0 can make it narrower.
		if (!updating) {
			if (dataCount > limit && !ignoreLimit) {
				endIndex = dataCount - 1;
				startIndex = dataCount - barCount;
			} else {
				endIndex = (maxPeriod + barCount) - 1;
				startIndex = (maxPeriod + barCount) - visibleCount;
			}
			if (startIndex < 0) {
				startIndex = 0;
			}
		}
	}

	/**
	 * Restores the bars of request for period index i from QuoteCache, where klines are keyed by
	 * 0x8900 | i. For example, i = 7 gives 0x8907, the code toPeriodCode(7) returns. Returns true
	 * only when cached bars were adopted. A miss on either cache clears updating and returns
	 * false, and a hit without bars only installs the cached quote.
	 */
	public final synchronized boolean loadCachedData(QueryRequest request,
			int i) {
		boolean flag = false;
		CharacterState quote = QuoteCache.instance.getQuote(request.key);
		KlineCache klinecache = QuoteCache.instance.getKline(
				request.key, 0x8900 | i);
		if (quote != null && klinecache != null) {
			// reset runs before the cached objects are adopted, so a hit whose bars turn out empty
			// still leaves an empty bar set.
			reset();
			ToastHelper.sendCode(66);
			PhysicsParams cachedData = klinecache.getData();
			int barCount = klinecache.getCount();
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<" + barCount);
			boolean flag2;
			if (quote != null && cachedData != null && barCount > 0) {
				System.out.println("这里应该是拿到了缓存数据");
				session = null;
				owner.currentQuote = null;
				data = null;
				session = request;
				owner.currentQuote = quote;
				data = cachedData;
				// The window, range and bar count come back as saveCache stored them, and
				// visibleCount is rebuilt from the window width.
				rangeHigh = klinecache.getHigh();
				rangeLow = klinecache.getLow();
				dataCount = barCount;
				startIndex = klinecache.getStart();
				endIndex = klinecache.getEnd();
				visibleCount = (endIndex - startIndex) + 1;
				owner.subGroup = data.kind;
				MapInfo market = TimeTable.instance
						.findByKey(session.key.market);
				// Trading hours span from the first entry's start to the last entry's end. A
				// missing market gives 0 and 0, so then only the day-based codes can request the
				// tail.
				byte spanCount = market != null ? market.count : 0;
				short endTime = spanCount > 0 ? market.entries[spanCount - 1].end : 0;
				short startTime = spanCount > 0 ? market.entries[0].start : 0;
				DosDateTime lastBarTime = new DosDateTime();
				lastBarTime.setFromDosTime(data.shapes[dataCount - 1].time);
				// Example: a last bar at 14:30 gives 870.
				int lastBarMinute = (lastBarTime.hour * 60) + lastBarTime.minute;
				int l2;
				// l2 is a margin before the close: the tail is not requested once the last bar is
				// within l2 minutes of it. Codes 35082-35084 and 35092 set flag instead, which
				// requests regardless of time.
				switch (data.kind) {
				case 35073:
					l2 = 1;
					break;

				case 35074:
					l2 = 5;
					break;

				case 35075:
				case 35079:
				case 35080:
				case 35081:
					l2 = 45;
					break;

				case 35076:
					l2 = 3;
					break;

				case 35077:
				case 35078:
					l2 = 15;
					break;

				case 35082:
				case 35083:
				case 35084:
				case 35092:
					l2 = 0;
					flag = true;
					break;

				default:
					l2 = 0;
					break;
				}

				// Request the missing tail only while the last bar lies in trading hours,
				// or always for day-based periods.
				if (lastBarMinute >= startTime && lastBarMinute < endTime - l2 || flag) {
					// loaded stays false until onKLinePacket parses the reply. Each request runs
					// from the last cached bar's time to Clock.now. Indices 7 and 8 ask for 120-
					// and 240-minute bars, 9 uses owner.getPageLimit(), 12 passes 0 as the first
					// argument, and any other index goes to requestDayKline.
					loaded = false;
					if (i == 7) {
						owner.requestMinuteKline(1, 120, 0, data.shapes[dataCount - 1].time,
								Clock.now, 1);
					} else if (i == 8) {
						owner.requestMinuteKline(1, 240, 0, data.shapes[dataCount - 1].time,
								Clock.now, 1);
					} else if (i == 9) {
						owner.requestMinuteKline(1, owner.getPageLimit(), 0, data.shapes[dataCount - 1].time,
								Clock.now, 1);
					} else if (i == 12) {
						owner.requestMinuteKline(0, owner.getPageLimit(), 0, data.shapes[dataCount - 1].time,
								Clock.now, 1);
					} else {
						owner.requestDayKline(i, 0, data.shapes[dataCount - 1].time,
								Clock.now, 1);
					}
				}
				ToastHelper.sendCode(6);
				flag2 = true;
				flag = true;
			} else {
				if (quote != null) {
					owner.currentQuote = quote;
				}
				flag2 = false;
			}
			ToastHelper.sendCode(96);
			// Only an adopted cache recomputes. recalcRange runs before switchPeriod except for
			// 440, where switchPeriod calls it.
			if (flag2) {
				if (ColumnConfig.pageWidth != 440) {
					recalcRange();
				}
				switchPeriod(ColumnConfig.pageWidth);
			}
		} else {
			updating = false;
		}
		return flag;
	}

	/**
	 * Dispatches one packet by command code: 150 for a single-period batch and 156 for a multi-day
	 * one, while other codes read nothing. After a successful merge, loaded is set and the session
	 * key goes back to owner in a one-element array. Exceptions are caught and printed, the stream
	 * is closed in every case, and the result is always true.
	 */
	public final boolean onKLinePacket(DataInputStream datainputstream,
			Header header) {
		try {
			// Locking this keeps a merge from interleaving with the synchronized loadCachedData,
			// applyTrades and saveCache.
			synchronized (this) {

				if (header.command.code == 150) {
					System.out.println((new StringBuilder("接收KLIne成功...."))
							.append(System.currentTimeMillis()).toString());
					boolean flag = readKLineData(datainputstream, header);

					if (flag) {
						loaded = true;
						ToastHelper.sendCode(6);
						KeyBlock keys[] = new KeyBlock[1];
						keys[0] = new KeyBlock();
						keys[0].copyFrom(session.key);
						owner.sendKeyPackets(keys, 1);

					}
				} else if (header.command.code == 156) {
					System.out.println((new StringBuilder("接收多日多分钟KLine成功...."))
							.append(System.currentTimeMillis()).toString());
					boolean flag1 = readMultiDayKLineData(datainputstream,
							header);
					if (flag1) {
						loaded = true;
						ToastHelper.sendCode(6);
						KeyBlock keys[] = new KeyBlock[1];
						keys[0] = new KeyBlock();
						keys[0].copyFrom(session.key);
						owner.sendKeyPackets(keys, 1);

					}
					ToastHelper.sendCode(87);
				}
			}
		} catch (Exception exception) {
			ToastHelper.sendCode(87);
			exception.printStackTrace();
		} finally {
			try {
				if (datainputstream != null)
					datainputstream.close();
			} catch (Exception exception2) {
				exception2.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies the first update in vector whose key matches session.key to the current quote and
	 * the newest bar, then returns true. Returns false when no update matches, and entries after
	 * the first match are not used.
	 */
	public final boolean appendKLine(Vector vector) {
		for (int i = 0; i < vector.size(); i++) {

			if (!((QuoteUpdate) vector.get(i)).key
					.matches(session.key))
				continue;
			Log.w(getClass().getName(), "增加K线");
			QuoteUpdate update = (QuoteUpdate) vector
					.elementAt(i);

			CharacterState quote = owner.currentQuote;
			quote.applyUpdate(update);
			MapInfo market = TimeTable.getInstance().findByKey(
					session.key.market);
			// category comes from the market layer through TradeSession.typeFlag and chooses
			// holding or turnover as the amount in case 2.
			int category = TradeSession.typeFlag(market.layer);
			IndicatorCalculator calculator = new IndicatorCalculator(data);
			// count, windowEnd and maxBars are snapshots. Changes go to calculator.data.count, and
			// dataCount and endIndex keep their values.
			int count = dataCount;
			QueryRequest request = session;
			int windowEnd = endIndex;
			int maxBars = capacity;
			boolean keep = keepMarks;
			int maPeriods[] = Account.maPeriods;
			if (count > 0) {
				quote.applyUpdate(update);
				int time = quote.subId;
				double price = quote.scaleX;
				long volume = quote.timeB;
				double turnover = quote.offsetY;
				long holding = quote.timeE;
				// A nonpositive price changes no bar, but the range is still refreshed below.
				if (!(price <= 0.0D)) {
					DosDateTime lastBarTime = new DosDateTime();
					lastBarTime.setFromDosTime(Clock.now);
					// resolveDayType gets the clock, the last bar's time and the quote time. A
					// result of 2 updates the last bar, 1 opens a new one, and any other result
					// only refreshes the range.
					int dayType = CalendarUtils.resolveDayType(lastBarTime,
							calculator.data.shapes[count - 1].time, time,
							request, calculator.data);
					int fromIndex;
					switch (dayType) {

					case 2:
						// The last bar takes the price as close and widens high and low to it,
						// while volume accumulates. Example: high 10.2, low 9.8 and price 10.4
						// give high 10.4 and close 10.4.
						calculator.data.shapes[count - 1].close = price;
						if (calculator.data.shapes[count - 1].high < price) {
							calculator.data.shapes[count - 1].high = price;
						}
						if (calculator.data.shapes[count - 1].low > price) {
							calculator.data.shapes[count - 1].low = price;
						}
						calculator.data.shapes[count - 1].volume += volume;
						if (category == 1) {
							calculator.data.shapes[count - 1].amount = holding;
						} else {
							calculator.data.shapes[count - 1].amount = (long) turnover;
						}
						fromIndex = 0;
						break;

					case 1:
						// A full array drops its oldest bars so that one slot is free. Example: count
						// = 10, capacity 10 gives dropCount = 1, bars 1..9 move to 0..8, and the new bar
						// goes to 9.
						if (count >= maxBars) {
							int dropCount = count - maxBars + 1;
							for (int i4 = dropCount; i4 < count; i4++) {
								calculator.data.shapes[i4 - dropCount]
										.copyFrom(calculator.data.shapes[i4]);
							}

							count -= dropCount;
							// The averages follow their bars to the new places.
							calculator.updateAt(0, maPeriods);
							calculator.updateTail(0, maPeriods);
						}
						// An empty slot at count ends the append with only a range refresh.
						if (calculator.data.shapes[count] == null) {
							refreshRange();
							ToastHelper.sendCode(6);
							return true;
						}
						// The new bar opens flat at the price with the update's volume and
						// holding, and fromIndex points at it so the passes below recompute only
						// from there.
						calculator.data.shapes[count].close = price;
						calculator.data.shapes[count].open = price;
						calculator.data.shapes[count].high = price;
						calculator.data.shapes[count].low = price;
						calculator.data.shapes[count].volume = volume;
						calculator.data.shapes[count].amount = holding;
						calculator.data.shapes[count++].time = time;
						calculator.data.count = count;
						fromIndex = calculator.data.count - 1;
						break;

					default:
						refreshRange();
						ToastHelper.sendCode(6);
						return true;
					}
					// Case 2 recomputes from index 0, and case 1 from the new bar.
					calculator.updateAt(fromIndex, maPeriods);
					calculator.updateTail(fromIndex, maPeriods);
					// After the post-increment, count - 1 is the last bar. The running extremes change
					// only when the window ends on that bar.
					if (--count == windowEnd) {
						// turnRate takes the newest close. decay holds fromIndex unless a new high
						// zeroes it, and sampleCount holds fromIndex unless a new volume or amount
						// extreme zeroes it.
						calculator.data.turnRate = calculator.data.shapes[calculator.data.count - 1].close;
						calculator.data.decay = fromIndex;
						if (calculator.data.radius < calculator.data.shapes[calculator.data.count - 1].high) {
							calculator.data.radius = calculator.data.shapes[calculator.data.count - 1].high;
							calculator.data.decay = 0.0D;
						}
						calculator.data.sampleCount = fromIndex;
						if (calculator.data.friction < calculator.data.shapes[calculator.data.count - 1].volume) {
							calculator.data.friction = calculator.data.shapes[calculator.data.count - 1].volume;
							calculator.data.sampleCount = 0;
						}
						if (calculator.data.gravity < calculator.data.shapes[calculator.data.count - 1].amount) {
							calculator.data.gravity = calculator.data.shapes[calculator.data.count - 1].amount;
							calculator.data.sampleCount = 0;
						}
						if (!keep) {
							calculator.data.decay = 0.0D;
							calculator.data.sampleCount = 0;
						}
					}

				}
			}
			refreshRange();
			ToastHelper.sendCode(6);

			return true;
		}

		return false;
	}

	/**
	 * Rescans the bars in the window for price, volume and amount extremes. It then lets
	 * refreshRange take the indicator bounds and widens the price extremes by the first five
	 * weights rows. Each call while hasSaved is false records the window, and once hasSaved is set
	 * each call restores the recorded window first unless savedEnd is 0.
	 */
	public final void recalcRange() {
		if (!hasSaved) {
			savedStart = startIndex;
			savedEnd = endIndex;
		} else if (savedEnd != 0) {
			startIndex = savedStart;
			endIndex = savedEnd;
		}
		int i = startIndex;
		int j = endIndex + 1;
		// Example: a window of 20..99 gives displayCount 80.
		displayCount = j - i;
		KlineBar akbline[] = data.shapes;
		data.radius = 0.0D;
		data.mass = 0x7fffffff;
		data.friction = 0.0D;
		data.drag = 0x7fffffff;
		rangeHigh = data.friction;
		rangeLow = data.drag;
		data.gravity = 0.0D;
		data.restitution = 0x7fffffff;
		for (int k = i; k < j; k++) {

			// Indices at or past data.count are skipped. A null bar ends the scan and returns
			// before refreshRange and the weights pass, leaving the extremes partial.
			if (k >= data.count)
				continue;
			if (akbline[k] == null)
				return;
			// These are the same repairs as in prepareBars, applied in place to data.shapes.
			if (akbline[k].open <= 0.0D) {
				if (k == 0) {
					akbline[k].open = 0.0D;
				} else {
					akbline[k].open = akbline[k - 1].close;
				}
			}
			if (akbline[k].high <= 0.0D) {
				akbline[k].high = akbline[k].open;
			}
			if (akbline[k].low <= 0.0D) {
				akbline[k].low = akbline[k].high;
			}
			if (akbline[k].close <= 0.0D) {
				akbline[k].close = akbline[k].open;
			}
			akbline[k].volume = akbline[k].volume;
			if (akbline[k].volume < 0.0D) {
				akbline[k].volume = 0;
			}
			data.radius = Math.max(akbline[k].high, data.radius);
			data.mass = Math.min(akbline[k].low, data.mass);
			data.friction = Math.max(akbline[k].volume, data.friction);
			data.drag = Math.min(akbline[k].volume, data.drag);
			data.gravity = Math.max(akbline[k].amount, data.gravity);
			data.restitution = Math.min(akbline[k].amount, data.restitution);

		}

		refreshRange();
		double ad[] = findPriceRange(data.weights, 5);
		double d1 = ad[0];
		double d2 = ad[1];
		data.radius = Math.max(d1, data.radius);
		data.mass = Math.min(d2, data.mass);
	}

	/**
	 * Applies every PacketState in vector to owner.currentQuote when session and
	 * owner.currentStock share a key. The test does not depend on the entry, so either all entries
	 * are applied or none. Always returns true.
	 */
	public final synchronized boolean applyTrades(Vector vector) {
		int i = vector.size();
		PacketState state = new PacketState();
		for (int j = 0; j < i; j++) {
			state = (PacketState) vector.elementAt(j);
			if (session.key
					.matches(owner.currentStock.key)) {
				owner.currentQuote.applyState(state);
			}
		}

		ToastHelper.sendCode(6);
		return true;
	}

	/**
	 * Returns the live params object. reset and loadCachedData replace it, so a reference held
	 * across those calls goes stale.
	 */
	public final PhysicsParams getData() {
		return data;
	}

	/**
	 * Writes the current quote and bars to QuoteCache under session, first building session from
	 * owner.currentStock when it is null. The quote is stored only when its code formats to
	 * non-empty text. The kline snapshot, holding dataCount, the window, rangeHigh and rangeLow,
	 * is always stored and is what loadCachedData reads back.
	 */
	public final synchronized void saveCache() {
		if (session == null) {
			session = new QueryRequest();
			session.copyFrom(owner.currentStock);
		}
		String s = NumberFormatter.toText(owner.currentQuote.base.key.code);

		if (!s.equals("")) {
			QuoteCache.instance.putQuote(session, owner.currentQuote);
		}
		KlineCache klinecache = new KlineCache();

		klinecache.set(data, dataCount, startIndex, endIndex, rangeHigh, rangeLow);
		QuoteCache.instance.putKline(session, klinecache);
	}
}
