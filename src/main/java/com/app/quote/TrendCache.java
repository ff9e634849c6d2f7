/*
 * Builds and updates one instrument's intraday minute series in a SmoothingBuffer, sized to the
 * number of slots in its trading session. init sets the session bounds and an empty buffer.
 * parseResponse fills the buffer from a server reply, then sends a follow-up key request and
 * starts the RefreshTask timer. handleTicks passes live quotes to applyTick, which extends, slides
 * or rewrites the newest point. save and loadCache move the series to and from QuoteCache, and
 * checkPending drops cached series made stale by a session that has since opened. applyTick,
 * clear, refreshDisplay, processTicks, save and loadCache lock this instance, and RefreshTask
 * locks it too.
 */
package com.app.quote;

import android.util.Log;

import com.net.packet.Header;
import com.net.packet.MapInfo;
import com.net.packet.SmoothingBuffer;
import com.net.packet.PacketState;
import com.net.packet.ResultPacket;
import com.net.packet.KeyBlock;
import com.net.packet.SizedBlock;
import com.net.packet.CharacterState;
import com.net.packet.Clock;
import com.net.packet.QueryRequest;
import com.net.packet.QuoteUpdate;
import com.net.packet.TimeSpan;
import com.net.packet.TimeTable;
import com.app.quote.packet.TrendPoint;
import com.app.schedule.util.CalendarUtils;
import com.app.schedule.util.ScheduleCalc;
import com.app.cache.QuoteCache;
import com.app.cache.TrendSnapshot;
import com.app.cache.QuoteGroup;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.network.LogFiles;
import com.allerel.ToastHelper;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.Vector;

public final class TrendCache {
	private static TrendCache instance = null;

	public MapInfo session;
	public TradeSession owner;
	/**
	 * openMinute and closeMinute are minutes of the day that init takes from the first entry's
	 * start and the last entry's end; they bound tick acceptance, loadCache's follow-up request
	 * and RefreshTask's slot count.
	 */
	public int openMinute;
	public int closeMinute;
	/**
	 * Number of filled slots in trendData; clear sets it to 0, and applyTick raises 0 to 1 before
	 * indexing dataCount - 1.
	 */
	public int dataCount;
	public QueryRequest tradeRequest;
	public SmoothingBuffer trendData;

	/**
	 * parseResponse reads subKind, code, flags and value from this to build the requested minute
	 * range, so setSettings must run before a reply arrives.
	 */
	ResultPacket settings = null;
	TimeSpan entry = null;
	public boolean requestPending = false;
	/**
	 * 走势请求发出时置为 false
	 */
	public boolean ready = false;
	/**
	 * Capacity of the series in slots; init sets it from ScheduleCalc.countSlots, and applyTick
	 * slides the window once it is reached.
	 */
	public int maxCount = 1440;
	/**
	 * Minute of day of the newest point; 0 means not yet seeded, and applyTick then only records
	 * the tick's minute.
	 */
	private int lastMinute = 0;
	/**
	 * Taken from the reply block's count; save, loadCache and checkPending combine it with
	 * lastMinute into an epoch time.
	 */
	private int lastDate = 0;
	/**
	 * Null while no refresh timer runs; refreshDisplay, clear and RefreshTask test and reset it
	 * while holding this object's lock.
	 */
	Timer timer = null;
	RefreshTask task = null;
	private byte[] buffer = new byte[0];
	/**
	 * 取值模式，1 时直接使用行情值
	 */
	private int priceMode;
	private int defaultMaxCount;

	public TrendCache(TradeSession session) {
		this.owner = session;
	}

	/**
	 * 当前时间处于该品种的交易时段内，且给定时间早于时段开始时返回真
	 */
	private static boolean isTimeInWindow(long time, int marketCode) {
		boolean isTimeInWindow = false;
		MapInfo info = TimeTable.instance.findByKey(marketCode);
		// An unknown market key gives false, so this method never treats that market's data as
		// stale.
		if (info != null) {
			TimeSpan span = CalendarUtils.buildSpan(Clock.now, info);
			long tm1 = span.begin;
			long tm2 = span.end;
			DosDateTime dd = new DosDateTime();
			dd.setFromDosTime(Clock.now);
			long tm3 = CalendarUtils.toEpochSeconds(dd);
			if ((tm1 <= tm3) && (tm3 < tm2) && (time < tm1)) {
				isTimeInWindow = true;
			}
		}
		return isTimeInWindow;
	}

	/**
	 * Merges one quote update into currentQuote and into the series. The minute comes from the
	 * quote's packed subId. Ticks after closeMinute or earlier than lastMinute are dropped, and a
	 * tick in the same minute rewrites the last slot. A later minute appends slots padded with the
	 * previous point.
	 */
	private synchronized boolean applyTick(QuoteUpdate update) {
		// Keeps index dataCount - 1 valid below, even right after clear or init.
		if (dataCount <= 0) {
			dataCount = 1;
		}
		if (update == null) {
			return false;
		}
		CharacterState newTick = owner.currentQuote;
		newTick.applyUpdate(update);
		owner.currentQuote.applyUpdate(update);

		int packed = newTick.subId;
		DosDateTime when = new DosDateTime();
		when.setFromDosTime(packed);
		short hour = (short) when.hour;
		short minute = (short) when.minute;
		// Normalises the hour and minute before forming curMinute; for example 9:35 gives 575.
		hour = (short) (((hour) + 24) % 24);
		minute = (short) ((short) ((minute) + 60) % 60);

		short curMinute = (short) (hour * 60 + minute);
		if (curMinute > closeMinute) {
			return false;
		}

		float lastPrice = update.scaleX;
		// A zero price falls back to the last stored price, so the point stays at the previous
		// level.
		if (lastPrice == 0) {
			if (!(dataCount > 0)) {
				return true;
			}
			lastPrice = trendData.xs[dataCount - 1];
		}
		float lastVolume = newTick.opacity;
		long deltaPrice = newTick.timeB;
		long deltaVolume = newTick.timeC;
		trendData.alpha = lastPrice;
		double value;
		if (priceMode == 1) {
			value = newTick.timeE;
		} else {
			value = newTick.offsetY;
		}
		do {
			// 上一条记录为0，或当前补点为0，或者当前成交量为0，直接返回。
			if (!(lastMinute != 0 && curMinute != 0 && lastVolume != 0)) {
				// Recording the minute here gives the next tick a base for its gap, so the first
				// tick after a reset writes nothing.
				lastMinute = curMinute;
				return false;
			}
			if (newTick.flags == 0) {
				deltaPrice = 0;
			}
			// 记录更新前的点数
			int previousCount = dataCount;
			TimeTable.getInstance();
			// Gap in slots between the previous and current minute, measured against the session
			// table; 0 means the same minute.
			int delta = TimeTable.distanceBetween(lastMinute, curMinute,
					session);

			if ((curMinute < lastMinute)) {
				delta = -1;
			}
			if (lastMinute != curMinute) {
				LogFiles.writeLog(2, "商品名称============"
						+ NumberFormatter.toCode(update.key.code), null);
				LogFiles.writeLog(2, "最后一条走势时间====="
						+ lastMinute, null);
				LogFiles.writeLog(2, "更新时间============"
						+ curMinute, null);
				LogFiles.writeLog(2, "是否新增走势========"
						+ delta, null);
			}

			if (delta != 0) {
				if (delta < 0) {
					return false;
				}
				// Example: dataCount 10 and delta 3 give t2 = 13. Slots 10 and 11 repeat slot 9
				// with time 0, and slot 12 takes the tick.
				int tmpdelta = delta > maxCount ? maxCount : delta;
				int t2 = dataCount + tmpdelta;
				if (t2 <= maxCount) {
					for (int i = dataCount; i < t2 - 1; i++) {
						trendData.times[i] = 0;
						trendData.xs[i] = trendData.xs[i - 1];
						trendData.ys[i] = trendData.ys[i - 1];

						trendData.timeB = trendData.timeB;
						trendData.values[i] = trendData.values[i - 1];
					}

					trendData.xs[t2 - 1] = lastPrice;
					trendData.times[t2 - 1] = deltaPrice;
					trendData.ys[t2 - 1] = lastVolume;
					// With priceMode 1 the quote value is stored as is; otherwise
					// ScheduleCalc.subtractSum derives it from value and the stored values up to
					// t2.
					if (priceMode == 1) {
						trendData.values[t2 - 1] = value;
					} else {
						trendData.values[t2 - 1] = ScheduleCalc
								.subtractSum(value, trendData.values, t2);
					}
					trendData.timeB = deltaVolume;
					dataCount = t2;
				} else {
					// The old last point is saved before the shift overwrites it. Example:
					// maxCount 240, dataCount 239 and delta 3 give begin = 2, so slots 2-238 move
					// to 0-236, slots 237-238 repeat the old last point, and slot 239 takes the
					// tick. If begin reaches dataCount, every slot but the last repeats it.
					float lastX = trendData.xs[dataCount - 1];
					float lastY = trendData.ys[dataCount - 1];
					long lastTime = trendData.times[dataCount - 1];
					double lastValue = trendData.values[dataCount - 1];
					long lastTimeB = trendData.timeB;
					int begin = t2 - maxCount;

					int i = 0;
					if (begin < dataCount) {
						for (i = begin; i < dataCount; i++) {
							trendData.xs[i - begin] = trendData.xs[i];
							trendData.ys[i - begin] = trendData.ys[i];
							trendData.times[i - begin] = trendData.times[i];
							trendData.values[i - begin] = trendData.values[i];
						}
						i = dataCount - begin;
					}
					for (; i < maxCount - 1; i++) {
						trendData.xs[i] = lastX;
						trendData.ys[i] = lastY;
						trendData.times[i] = lastTime;
						trendData.timeB = lastTimeB;
						trendData.values[i] = lastValue;
					}

					trendData.xs[maxCount - 1] = lastPrice;
					trendData.times[maxCount - 1] = deltaPrice;
					trendData.ys[maxCount - 1] = lastVolume;
					if (priceMode == 1) {
						trendData.values[maxCount - 1] = value;
					} else {
						trendData.values[maxCount - 1] = ScheduleCalc
								.subtractSum(value, trendData.values, maxCount);
					}

					trendData.timeB = deltaVolume;
					dataCount = maxCount;
				}
			} else {
				// For the same minute, price and volume are replaced while deltaPrice adds onto
				// times, so the minute's total builds up across ticks.
				trendData.xs[dataCount - 1] = lastPrice;
				trendData.times[dataCount - 1] += deltaPrice;
				trendData.ys[dataCount - 1] = lastVolume;

				trendData.timeB = deltaVolume;
				if (priceMode == 1) {
					trendData.values[dataCount - 1] = value;
				} else {
					trendData.values[dataCount - 1] = ScheduleCalc
							.subtractSum(value, trendData.values, dataCount);
				}
			}

			lastMinute = curMinute;

			// Rescans every point for the display range. The minimums skip non-positive entries,
			// and within this method the extremes only widen; they start again only when
			// parseResponse builds a new buffer.
			for (int i = 0; i < dataCount; i++) {
				if (trendData.xs[i] > 0) {
					trendData.x = Math.min(trendData.x, trendData.xs[i]);
				}
				trendData.y = Math.max(trendData.y, trendData.xs[i]);
				trendData.timeA = Math.max(trendData.timeA, trendData.times[i]);

				if (trendData.values[i] > 0) {
					trendData.valueB = Math.min(trendData.valueB,
							trendData.values[i]);
				}
				trendData.valueA = Math.max(trendData.valueA,
						trendData.values[i]);
			}
			// Index of the last point that existed before this tick, floored at 0.
			trendData.timeD = previousCount - 1;
			if (trendData.timeD < 0) {
				trendData.timeD = 0;
			}
			ToastHelper.sendCode(6);
			return true;
		} while (false);
	}

	/**
	 * 获取右侧数据
	 */
	private void requestRightData() {
		// Sends a single key block for the current instrument through owner.sendKeyPackets;
		// parseResponse calls this after a matching reply, and checkPending calls it after
		// reinitialising.
		KeyBlock[] blocks = new KeyBlock[1];
		blocks[0] = new KeyBlock();
		blocks[0].copyFrom(tradeRequest.key);
		requestPending = true;
		System.out.println("请求右边的数据");
		owner.sendKeyPackets(blocks, 1);
	}

	public final void init() {
		// Must run before the other methods. It sets subGroup to 33792, the value RefreshTask and
		// checkPending test, and copies currentStock into a new tradeRequest. A market with no
		// session posts code 87 and leaves the series fields as they were.
		owner.subGroup = 33792;
		{
			tradeRequest = new QueryRequest();
			if (owner.currentStock != null)
				tradeRequest.copyFrom(owner.currentStock);
		}

		session = TimeTable.getInstance().findByKey(tradeRequest.key.market);
		if (session == null) {
			ToastHelper.sendCode(87);
		} else {
			byte count = session.count;
			openMinute = session.entries[0].start;
			// Reads index count - 1, so the session must have at least one entry.
			closeMinute = session.entries[count - 1].end;

			defaultMaxCount = ScheduleCalc.countSlots(session);
			maxCount = defaultMaxCount;

			ColumnConfig.pageHeight = maxCount;
			dataCount = 0;
			trendData = null;
			lastMinute = 0;
			trendData = new SmoothingBuffer(ColumnConfig.pageHeight);
			if (owner.currentQuote == null) {
				owner.currentQuote = new CharacterState();
			}
		}
	}

	/**
	 * 交易时段内启动按分钟补点的定时任务，已启动时不重复启动
	 */
	private synchronized void refreshDisplay() {
		if (owner.inTradingTime && timer == null) {
			timer = new Timer();
			task = new RefreshTask(this);
			timer.schedule(task, 120000, 1000);
		}
	}

	/**
	 * 停止补点任务并清空走势点数
	 */
	public final synchronized void clear() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
		dataCount = 0;
	}

	public final void setSettings(ResultPacket settings) {
		this.settings = settings;
	}

	public final void setEntry(TimeSpan entry) {
		this.entry = entry;
	}

	public final void setRequest(QueryRequest request) {
		// Copies into the existing tradeRequest, so init must have created it first.
		this.tradeRequest.copyFrom(request);
	}

	/**
	 * Handles only command 152 and always returns true. On a key match it reads the points, fits
	 * them to the session's slots, and then either appends them (packageId UPDATE_SMOOTHING) or
	 * replaces the buffer. It then requests more data and starts the timer. Failures only post
	 * code 87.
	 */
	public final boolean parseResponse(DataInputStream in, Header header) {
		boolean bb = true;
		try {
			// 请求右边的数据
			if (header.command.code == 152) {
				SizedBlock ub = new SizedBlock();
				ub.readBlock(in);

				if (ub.key.matches(tradeRequest.key)) {
					// The point count comes from the raw length; for example a rawLength of 218
					// gives (218 - 38) / 18 = 10.
					int count = (header.rawLength - 15 - 23) / 18;
					Vector points = new Vector();
					for (int i = 0; i < count; i++) {
						TrendPoint point = new TrendPoint();
						point.read(in);
						points.addElement(point);
					}
					count = points.size();
					TrendPoint[] trendData = new TrendPoint[count];
					points.copyInto(trendData);

					int mode = header.command.packageId;

					do {
						if (count <= 0)
							break;

						this.priceMode = TradeSession.typeFlag(session.layer);
						float bandWidth;
						// The preferred size is replaced by the other one when it is 0.
						if (priceMode == 0) {
							bandWidth = ub.sizeX != 0 ? ub.sizeX : ub.sizeY;
						} else {
							bandWidth = ub.sizeY != 0 ? ub.sizeY : ub.sizeX;
						}

						int tdStart = 0;
						int tdEnd = 0;
						// subKind 0 gives an explicit start and end, 1 counts flags slots forward
						// from code, and any other value counts flags slots back from code.
						if (settings.subKind == 0) {
							tdStart = settings.code;
							tdEnd = settings.flags;
						} else if (settings.subKind == 1) {
							tdStart = settings.code;
							tdEnd = CalendarUtils.findNthSlotFrom(session,
									tdStart, settings.flags, openMinute);
						} else {
							tdEnd = settings.code;
							tdStart = CalendarUtils.findNthSlot(session, tdEnd,
									settings.flags, openMinute);
						}
						int valMax = ScheduleCalc.countInRange(session,
								tdStart, tdEnd, owner.inTradingTime, settings.value);

						if (valMax == 0)
							valMax = 1;

						TrendPoint[] trendData2 = null;
						// A reply whose point count differs from the range's slot count is
						// stretched by fillMinutes to exactly valMax points.
						if (valMax != count) {
							trendData2 = fillMinutes(session, tdStart, tdEnd,
									owner.inTradingTime, settings.value, trendData,
									valMax);
						} else {
							trendData2 = trendData;
							valMax = count;
						}

						if (maxCount <= 0)
							maxCount = valMax;

						if (dataCount == 0)
							dataCount = valMax;

						if (mode == UPDATE_SMOOTHING) {
							// Appending starts at slot dataCount - 1, so the first returned point
							// replaces the last stored one. Example: dataCount 100 and valMax 20
							// fill slots 99-118, and dataCount becomes 119.
							for (int j = 0; j < valMax; j++) {
								if (dataCount > 0) {
									if (dataCount + j - 1 >= this.trendData.times.length)
										break;
									this.trendData.times[dataCount + j - 1] = trendData2[j].time;
									this.trendData.xs[dataCount + j - 1] = trendData2[j].x;
									this.trendData.ys[dataCount + j - 1] = trendData2[j].y;
									this.trendData.values[dataCount + j - 1] = trendData2[j].value;

									this.trendData.y = Math.max(
											this.trendData.y,
											this.trendData.xs[dataCount + j - 1]);
									this.trendData.x = Math
											.min(this.trendData.x,
													this.trendData.xs[dataCount
															+ j - 1]);

									this.trendData.timeA = Math
											.max(this.trendData.timeA,
													this.trendData.times[dataCount
															+ j - 1]);
									this.trendData.valueA = Math
											.max(this.trendData.valueA,
													this.trendData.values[dataCount
															+ j - 1]);
									this.trendData.valueB = Math
											.min(this.trendData.valueB,
													this.trendData.values[dataCount
															+ j - 1]);
								}
							}
							dataCount = Math.min(dataCount + valMax - 1,
									this.trendData.times.length);
						} else {
							// The new buffer starts its minimum trackers at 100000000, so the
							// first point sets them.
							this.trendData = null;
							this.trendData = new SmoothingBuffer(
									ColumnConfig.pageHeight);
							this.trendData.mode = owner.subGroup;

							dataCount = Math.min(valMax, this.trendData.times.length);
							this.trendData.scaleB = bandWidth;
							this.trendData.timeC = 0;
							this.trendData.timeB = 0;
							this.trendData.y = 0;
							this.trendData.x = 100000000;
							this.trendData.timeA = 0;
							this.trendData.valueA = 0;
							this.trendData.valueB = 100000000;
							this.trendData.scaleA = bandWidth;
							this.trendData.timeE = 0;
							this.trendData.timeD = 0;
							for (int i = 0; i < dataCount; i++) {
								this.trendData.times[i] = trendData2[i].time;
								this.trendData.xs[i] = trendData2[i].x;
								this.trendData.ys[i] = trendData2[i].y;
								this.trendData.values[i] = trendData2[i].value;
								this.trendData.y = Math.max(this.trendData.y,
										this.trendData.xs[i]);
								this.trendData.x = Math.min(this.trendData.x,
										this.trendData.xs[i]);
								this.trendData.timeA = Math.max(
										this.trendData.timeA,
										this.trendData.times[i]);
								this.trendData.valueA = Math.max(
										this.trendData.valueA,
										this.trendData.values[i]);
								this.trendData.valueB = Math.min(
										this.trendData.valueB,
										this.trendData.values[i]);
							}
						}
						if (dataCount != 0) {
							lastDate = ub.count;
							lastMinute = trendData2[trendData2.length - 1].minute;
							this.trendData.alpha = this.trendData.xs[dataCount - 1];
						}
					} while (false);
					ToastHelper.sendCode(6);
				} else {
					bb = false;
					ToastHelper.sendCode(87);
				}

				if (bb) {
					requestRightData();
					ToastHelper.sendCode(6);
				}
				// This runs for every command-152 reply, even when the key did not match.
				refreshDisplay();
			}
		} catch (Exception e) {
			ToastHelper.sendCode(87);
			e.printStackTrace();
		} finally {
			// The stream is always closed here, so callers must not read from it afterwards.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Applies every PacketState to currentQuote whenever tradeRequest's key matches the current
	 * stock's key; the series itself is not touched.
	 */
	public final synchronized boolean processTicks(Vector vecTick) {
		int packetSize = vecTick.size();
		new PacketState();
		for (int i = 0; i < packetSize; i++) {
			PacketState state = (PacketState) vecTick.elementAt(i);

			if (tradeRequest.key.matches(owner.currentStock.key)) {
				owner.currentQuote.applyState(state);
			}
		}
		ToastHelper.sendCode(6);
		return true;
	}

	/**
	 * Caches the quote only when its code formats to non-empty text. The TrendSnapshot of buffer,
	 * dataCount, lastMinute and lastDate is always stored, and these are the four values loadCache
	 * reads back.
	 */
	public final synchronized void save() {
		if (!NumberFormatter.toText(owner.currentQuote.base.key.code).equals("")) {
			QuoteCache.instance.putQuote(tradeRequest, owner.currentQuote);
		}

		TrendSnapshot tcd = new TrendSnapshot();
		tcd.set(trendData, dataCount, lastMinute, lastDate);
		QuoteCache.instance.putTrend(tradeRequest, tcd);
	}

	/**
	 * Returns true only when a cached series is adopted. A snapshot stamped before a session that
	 * is now running is discarded, and only the cached quote is kept. A usable snapshot needs a
	 * quote, a buffer and a positive count.
	 */
	public final boolean loadCache(QueryRequest tradeRequest) {
		boolean needRequestRightData = false;
		synchronized (this) {
			ToastHelper.sendCode(65);
			CharacterState tradeState = QuoteCache.instance
					.getQuote(tradeRequest.key);
			TrendSnapshot tcd = QuoteCache.instance.getTrend(tradeRequest.key);
			if (tcd == null) {
				if (tradeState != null)
					owner.currentQuote = tradeState;
			} else {
				SmoothingBuffer sb = tcd.getBuffer();
				int dataCount = tcd.getCount();
				int date = tcd.getLastDate();
				int time = tcd.getLastMinute();
				DosDateTime tm = new DosDateTime();
				tm.setFromDosTime(date);
				// Converts the snapshot to epoch seconds as the DOS date plus lastMinute minutes;
				// for example, minute 600 adds 36000 s.
				long stime = CalendarUtils.toEpochSeconds(tm) + time * 60;

				if (isTimeInWindow(stime, tradeRequest.key.market)) {
					QuoteCache.instance.removeTrend(tradeRequest.key);
					if (tradeState != null) {
						owner.currentQuote = tradeState;
					}
				} else {

					if ((tradeState == null) || (sb == null) || dataCount <= 0) {
					} else {
						this.tradeRequest = null;
						owner.currentQuote = null;
						trendData = null;
						this.tradeRequest = tradeRequest;
						owner.currentQuote = tradeState;
						trendData = sb;
						this.dataCount = dataCount;
						lastDate = date;
						lastMinute = time;

						// When the last minute equals the open minute, it is recomputed from
						// openMinute and the stored point count.
						if (lastMinute == openMinute) {
							TimeTable.getInstance();
							lastMinute = TimeTable.clampToRanges(openMinute,
									this.dataCount - 1, session);
						}

						// Minutes from lastMinute to closeMinute are requested in UPDATE_SMOOTHING
						// mode only when lastMinute lies between openMinute and closeMinute - 2;
						// otherwise code 87 is posted.
						if (lastMinute >= openMinute
								&& lastMinute < (closeMinute - 1)) {
							synchronized (this) {
								owner.requestTrend(this.tradeRequest, lastMinute,
										closeMinute,
										UPDATE_SMOOTHING);
							}
						} else {
							ToastHelper.sendCode(87);
						}

						ToastHelper.sendCode(6);
						needRequestRightData = true;
					}
				}
				Log.e("返回epsePhoneSymbolEx", "缓存");
			}

			return needRequestRightData;
		}
	}

	/**
	 * When the wall-clock minute equals the first period's start, this asks owner.initTrend to
	 * restart and returns true. Otherwise only the first update whose key matches reaches
	 * applyTick, and no match returns false.
	 */
	public final boolean handleTicks(Vector vecTick) {
		boolean b = false;
		{
			session = TimeTable.getInstance().findByKey(tradeRequest.key.market);
			DosDateTime date = new DosDateTime();
			date.setToCurrentTime();
			int now = date.hour * 60 + date.minute;
			int start = session.entries[0].start;
			if (now == start) {
				owner.initTrend();
				return true;
			}

			for (int i = 0; i < vecTick.size(); i++) {
				if (((QuoteUpdate) vecTick.get(i)).key
						.matches(tradeRequest.key) == true) {
					return applyTick(((QuoteUpdate) vecTick.elementAt(i)));
				}
			}
		}
		return b;
	}

	/**
	 * Each pending key splits into a market key and a code. Any series stamped before a session
	 * that is now running is removed, and the current instrument is reinitialised and requested
	 * again. The current series gets the same check afterwards, but only when no pending entry was
	 * removed in this pass.
	 */
	public final void checkPending() {
		boolean reset = false;
		{
			DosDateTime dt;
			dt = new DosDateTime();
			dt.setFromDosTime(Clock.now);
			int len = QuoteCache.instance.pendingKeys.size();
			dt = new DosDateTime();
			for (int i = 0; i < len; i++) {
				String[] sTemp = QuoteCache.splitKey((String) QuoteCache.instance.pendingKeys
						.elementAt(i));
				if (sTemp != null) {
					short iKey = (short) Integer.parseInt(sTemp[0]);
					QuoteGroup localCache = QuoteCache.instance.getStore(iKey, false);
					if (localCache != null) {
						TrendSnapshot tcd = localCache.get(sTemp[1]);
						// 空指针
						if (tcd == null)
							continue;
						// A failure on one entry is printed, and the scan continues with the next.
						try {
							dt.setFromDosTime(tcd.getLastDate());
							long time = CalendarUtils.toEpochSeconds(dt)
									+ tcd.getLastMinute() * 60;

							if (tcd != null && isTimeInWindow(time, iKey)) {
								localCache.remove(sTemp[1]);
								// Stepping i and len back keeps the loop on the element that
								// shifted into this index.
								QuoteCache.instance.pendingKeys.removeElementAt(i);
								i--;
								len--;
								if (NumberFormatter.toCode(
										tradeRequest.key.code).equals(sTemp[1])) {
									if (owner.subGroup == 33792) {
										init();
										ToastHelper.sendCode(6);
										requestRightData();
									}
								}
								reset = true;
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}

			dt.setFromDosTime(lastDate);
			long time = CalendarUtils.toEpochSeconds(dt) + lastMinute * 60;

			if (tradeRequest != null && !reset
					&& isTimeInWindow(time, tradeRequest.key.market)) {

				if (owner.subGroup == 33792) {
					init();
					ToastHelper.sendCode(6);
					requestRightData();
				}
			}
		}
	}

	/**
	 * packageId that makes parseResponse append a reply instead of replacing the buffer; loadCache
	 * sends it.
	 */
	private static final int UPDATE_SMOOTHING = 1;

	/**
	 * 按交易时段补齐缺失的分钟，缺失点沿用上一个匹配点的数据
	 */
	private TrendPoint[] fillMinutes(MapInfo session, int tdStart, int tdEnd,
			boolean continuous, int day, TrendPoint[] source, int length) {
		// Each accepted minute fills the next slot, so length must cover every minute the loops
		// accept; source must be non-empty and sorted by minute.
		TrendPoint[] filled = new TrendPoint[length];
		for (int i = 0; i < filled.length; i++) {
			filled[i] = new TrendPoint();
		}
		int outIndex = 0;
		int srcIndex = 0;
		int prevIndex = 0;
		int endMinute = 0;
		int spanCount = session.count;

		DosDateTime dt = new DosDateTime();
		dt.setFromDosTime(Clock.now);
		int hourMinutes = dt.hour * 60;
		int nowMinute = hourMinutes + dt.minute;

		// With continuous set, minutes are cut at the current time. Before session.duration the
		// cut is the last period's end. When Clock.now and day differ after shifting both right by
		// 17 bits, the cut is nowMinute - 1440, and otherwise it is nowMinute.
		if (continuous) {
			if (nowMinute < (session.duration)) {
				endMinute = session.entries[spanCount - 1].end;
			} else if ((Clock.now >> 17) != (day >> 17)) {
				endMinute = nowMinute - 60 * 24;
			} else {
				endMinute = nowMinute;
			}
		} else {
			endMinute = tdEnd;
		}

		for (int i = 0; i < spanCount; i++) {
			short spanStart = session.entries[i].start;
			short spanEnd = session.entries[i].end;

			// Example: a period from 570 to 575 with source minutes 570 and 572 gives 570 from the
			// source and 571 copying 570 with time 0. 572 comes from the source, and 573 and 574
			// copy 572. 575 is skipped because period ends are exclusive.
			for (int j = tdStart; j <= tdEnd; j++) {
				if (j > endMinute || j < spanStart || j >= spanEnd) {
					continue;
				}

				if (srcIndex >= source.length) {
					// Once the source is used up the index stays on its last point, so later
					// minutes repeat the last matched point.
					srcIndex = source.length - 1;
				}

				if (j == source[srcIndex].minute) {
					filled[outIndex].copyFrom(source[srcIndex]);
					prevIndex = srcIndex;
					srcIndex++;
				} else {
					filled[outIndex].copyFrom(source[prevIndex]);
					filled[outIndex].minute = (short) j;
					filled[outIndex].time = 0;
				}

				outIndex++;
			}

		}

		return filled;
	}
}
