/*
 * Converts packed DosDateTime values to and from second counts from 1970 with no time zone offset.
 * It derives spans and per-minute slot positions from a MapInfo, whose values are searched as
 * stored dates and whose entries are sessions given as start and end minutes of the day.
 * buildSpan(int, MapInfo) turns candidate dates into spans through toLocalSeconds and
 * buildSpan(long, MapInfo), and fillDate inverts toEpochSeconds through the same daysPerMonth
 * table.
 */
package com.app.schedule.util;

import com.net.packet.MapInfo;
import com.net.packet.PhysicsParams;
import com.net.packet.QueryRequest;
import com.net.packet.TimeSpan;
import com.net.packet.TimeTable;
import com.calnodor.DosDateTime;
import com.app.quote.TradeSession;

/**
 * buildSpan(int, MapInfo) and resolveCurrentValue write static fields, so every caller and thread shares that
 * state.
 */
public final class CalendarUtils {
	/**
	 * Row 0 is a common year and row 1 a leap year, chosen by leapIndex; column 0 holds the year
	 * length in days and columns 1 to 12 hold the month lengths.
	 */
	private static int[][] daysPerMonth = {{365, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {366, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};

	/**
	 * These three flags are reset by each buildSpan(int, MapInfo) call and say which span fields
	 * that call filled; the spans are not cleared, so each is valid only while its flag is set.
	 */
	private static boolean exactMatch = false;
	
	private static boolean hasPrevious = false;
	
	private static boolean hasNext = false;
	
	private static TimeSpan previousSpan = null;
	
	private static TimeSpan nextSpan = null;
	
	private static TimeSpan exactSpan = null;

	/** Returns 1 for a leap year, 0 otherwise (row index into daysPerMonth). */
	private static int leapIndex(final int year) {
		return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 1 : 0;
	}

	/**
	 * Returns a stored DOS value for the current clock time; a null map gives 0. If today is among
	 * map.values, the result is picked around today's position; otherwise the backward walk
	 * returns the nearest earlier stored date. Both paths store the matched date in lastValue.
	 */
	public static int resolveCurrentValue(final MapInfo map) {
		int tvalue = 0;
		if (map != null) {
			final DosDateTime day = new DosDateTime();
			day.setToCurrentTime();
			final int len = map.values.length;
			final DosDateTime otherDay = new DosDateTime();
			for (int i = 0; i < len; i++) {
				otherDay.setFromDosTime(map.values[i]);
				if ((day.year == otherDay.year) && (day.month == otherDay.month) && (day.day == otherDay.day)) {
					lastValue = otherDay.toDosTime();
					final DosDateTime now = new DosDateTime();
					now.setToCurrentTime();
					final int minutesOfDay = (now.hour * 60) + now.minute;
					int index = 0;
					// Looks for the minute equal to the current minute of the day, folded into 0
					// to 1439. The break leaves only the inner loop, so a match in an earlier
					// session overwrites index, and index stays 0 without a match.
					for (int b = map.count - 1; b >= 0; b--) {
						final short br = map.entries[b].start;
						for (int minute = map.entries[b].end - 1; minute >= br; minute--) {
							if (minutesOfDay == (minute + (60 * 24)) % (60 * 24)) {
								index = minute;
								break;
							}
						}
					}
					final int len2 = map.values.length;
					final DosDateTime otherDay2 = new DosDateTime();
					for (int u = 0; u < len2; u++) {
						otherDay2.setFromDosTime(map.values[u]);
						if ((now.year == otherDay2.year) && (now.month == otherDay2.month) && (now.day == otherDay2.day)) {
							final int duration = (map.duration + (60 * 24)) % (60 * 24);
							// Picks relative to today's entry: one forward when the first test
							// holds, one back while the current minute is below map.duration, else
							// today's entry; folding turns a duration of -180 into 1260.
							if ((index <= 0) && (minutesOfDay > duration) && (index >= map.duration)) {
								return map.values[u + 1];
							} else if (minutesOfDay < map.duration) {
								return map.values[u - 1];
							} else {
								return map.values[u];
							}
						}
					}
					return 0;
				}
			}
			// walk backwards day by day until a stored date matches
			int tday = day.day;
			while (true) {
				for (int i = 0; i < len; i++) {
					otherDay.setFromDosTime(map.values[i]);
					if ((day.year == otherDay.year) && (day.month == otherDay.month) && (tday == otherDay.day)) {
						tvalue = lastValue = otherDay.toDosTime();
						return tvalue;
					}
				}
				// When tday reaches 0, the search restarts from day.day - 1 in the same month, so
				// each pass covers one day fewer. Once that reaches 0, the date rolls to the last
				// day of the previous month, and January rolls to December of the year before,
				// with February given 29 days whenever the year divides by 4.
				if (--tday <= 0) {
					final int[] pdate = {day.year, day.month, day.day - 1};
					if (pdate[2] <= 0) {
						--pdate[1];
						if (pdate[1] <= 0) {
							--pdate[0];
							pdate[1] = 12;
						}
						switch (pdate[1]) {
							default: break;
							case 4: case 6: case 9: case 11: pdate[2] = 30; break;
							case 2: pdate[2] = pdate[0] % 4 == 0 ? 29 : 28; break;
							case 1: case 3: case 5: case 7: case 8: case 10: case 12: pdate[2] = 31; break;
						}
					}
					day.year = pdate[0];
					day.month = pdate[1];
					day.day = pdate[2];
					tday = day.day;
				}
			}
		}
		return tvalue;
	}

	/**
	 * Walks sessions last to first and minutes from end - 1 down to start, counting minutes
	 * between lowest and latest inclusive, and returns the count-th one. Example: session 570 to
	 * 690, latest 600, lowest 0, count 3 counts 600, 599, 598 and returns 598. With fewer
	 * qualifying minutes, lowest comes back unchanged; a count of 0 or less returns 0.
	 */
	public static int findNthSlot(final MapInfo map, final int latest, final int count, int lowest) {
		int found = 0;
		for (int b = map.count - 1; b >= 0; b--) {
			final short start = map.entries[b].start;
			for (int minute = map.entries[b].end - 1; minute >= start; minute--) {
				if (minute <= latest && minute >= lowest) {
					if (minute <= latest && minute >= start) {
						found++;
					}
					if (found == count) {
						lowest = minute;
						return lowest;
					}
				}
			}
		}
		if (found >= count) {
			lowest = 0;
		}
		return lowest;
	}

	/**
	 * Returns 0 when the time falls on a weekend or is skipped, 2 when it belongs to the
	 * same bar as the last time, 1 otherwise.
	 */
	public static int resolveDayType(final DosDateTime last, final int lastTime, final int time, final QueryRequest request, final PhysicsParams params) {
		int result = 1;
		// last is reset from lastTime, then updated in place below, so the caller's object carries
		// the reference time onward.
		last.setFromDosTime(lastTime);
		final DosDateTime current = new DosDateTime();
		current.setFromDosTime(time);
		int year = current.year;
		int month = current.month;
		final int day = current.day;
		// January and February count as months 13 and 14 of the prior year so the formula below
		// starts its year in March; its result runs from 0 for Monday to 6 for Sunday.
		if (month == 1 || month == 2) {
			year--;
			month += 12;
		}
		final int sum = day + month * 2;
		month++;
		// day of the week, 5 and 6 are weekend days
		final int weekday = (month * 3 / 5 + sum + year + year / 4 - year / 100 + year / 400) % 7;
		if (weekday == 5 || weekday == 6) {
			result = 0;
		} else {
			final DosDateTime copy = new DosDateTime();
			copy.year = current.year;
			copy.month = current.month;
			copy.day = current.day;
			copy.hour = current.hour;
			copy.minute = current.minute;
			if (params.kind == 35084) {
				// Here the raw difference of the two packed values is decoded as a date, and a day
				// field below the page limit yields 0.
				copy.setFromDosTime(time - lastTime);
				if (copy.day < TradeSession.getInstance().getPageLimit()) {
					result = 0;
				}
			} else if (params.kind == 35082) {
				// Kinds 35082 and 35092 return 2 while the new time stays on the reference day or
				// month, and otherwise move last forward.
				if (copy.year == last.year && copy.month == last.month && copy.day == last.day) {
					result = 2;
				} else {
					last.copyFrom(copy);
				}
			} else if (params.kind == 35083) {
				result = 2;
			} else if (params.kind == 35092) {
				if (copy.year == last.year && copy.month == last.month) {
					result = 2;
				} else {
					last.copyFrom(copy);
				}
			} else {
				int period;
				// Each remaining kind sets a threshold for the distance from
				// TimeTable.distanceBetween; unlisted kinds use 1.
				switch (params.kind) {
					case 35074:
						period = 5;
						break;
					case 35075:
						period = 60;
						break;
					case 35076:
						period = 3;
						break;
					case 35077:
						period = 15;
						break;
					case 35078:
						period = 30;
						break;
					case 35079:
						period = 120;
						break;
					case 35080:
						period = 240;
						break;
					case 35081:
						period = TradeSession.getInstance().getPageLimit();
						break;
					default:
						period = 1;
						break;
				}
				// Only a time on the reference day is measured; a distance under the threshold
				// returns 2 and leaves last as it is, while every other case moves last to the new
				// time and returns 1.
				if (copy.year == last.year && copy.month == last.month && copy.day == last.day) {
					final int lastMinutes = last.hour * 60 + last.minute;
					final int currentMinutes = current.hour * 60 + current.minute;
					final MapInfo map = TimeTable.getInstance().findByKey(request.key.market);
					TimeTable.getInstance();
					final int factPeriod = TimeTable.distanceBetween(lastMinutes, currentMinutes, map);
					System.out.println("nFactPeriod==" + factPeriod);
					if (factPeriod < period) {
						return 2;
					}
				}
				last.copyFrom(copy);
			}
		}
		return result;
	}

	private static long toSeconds(final int hours, final int minutes, final int seconds) {
		// The 0L operand makes the arithmetic long; for example 23, 59, 59 gives 86399.
		return seconds + (minutes + (hours + 0L) * 60L) * 60L;
	}

	/**
	 * Adds whole years from 1970, then whole months of the target year, then days, hours, minutes
	 * and seconds. Example: month 2, day 2 at midnight of 1970 gives 31 * 86400 + 86400 = 2764800.
	 */
	public static long toEpochSeconds(final DosDateTime time) {
		long seconds = 0L;
		int year;
		for (year = 1970; year < time.year; year++) {
			final int leap = leapIndex(year);
			seconds += (long) (daysPerMonth[leap][0] * 86400);
		}
		final int leap = leapIndex(year);
		for (int month = 1; month < time.month; month++) {
			seconds += (long) (daysPerMonth[leap][month] * 86400);
		}
		return seconds + (time.day - 1) * 86400 + time.hour * 3600L + time.minute * 60L + time.second;
	}

	/**
	 * Scans map.values from the end for a date equal to the time's day start or else earlier than
	 * the time, which is the latest such date when values ascend. Spans are built for it and its
	 * neighbours, then checked in the order next, exact, previous; the first whose begin the time
	 * has reached is returned. With no candidate, the fallback span is returned.
	 */
	public static TimeSpan buildSpan(final int dosTime, final MapInfo map) {
		int previousIndex = -1;
		final DosDateTime time = new DosDateTime();
		time.setFromDosTime(dosTime);
		final long seconds = toLocalSeconds(time);
		// The fallback span is based on the exact moment, not on the start of the day.
		final TimeSpan span = buildSpan((long) (int) seconds, map);
		exactMatch = false;
		hasPrevious = false;
		hasNext = false;
		final int hour = time.hour;
		final int second = time.second;
		final int minute = time.minute;
		// seconds at the start of the given day
		final int dayStart = (int) (second == 0 && minute == 0 && hour == 0 ? seconds : seconds - toSeconds(hour, minute, second));
		boolean found;
		if (map.values.length > 0) {
			final int length = map.values.length;
			int index = length - 1;
			int nextIndex;
			while (true) {
				if (index < 0) {
					nextIndex = -1;
					break;
				}
				final int value = map.values[index];
				final DosDateTime other = new DosDateTime();
				other.setFromDosTime(value);
				final long otherSeconds = toLocalSeconds(other);
				// The day-start test runs before the earlier-than test, so a stored date on the
				// same day sets exactMatch, with the neighbours one step either side.
				if (otherSeconds == dayStart) {
					exactSpan = buildSpan((long) dayStart, map);
					exactMatch = true;
					previousIndex = index - 1;
					nextIndex = index + 1;
					break;
				}
				if (otherSeconds < seconds) {
					nextIndex = index + 1;
					previousIndex = index;
					break;
				}
				index--;
			}
			if (index < 0) {
				found = false;
			} else {
				if (previousIndex >= 0 && previousIndex < length) {
					final int value = map.values[previousIndex];
					final DosDateTime other = new DosDateTime();
					other.setFromDosTime(value);
					previousSpan = buildSpan((long) (int) toLocalSeconds(other), map);
					hasPrevious = true;
				}
				if (nextIndex >= 0 && nextIndex < length) {
					final int value = map.values[nextIndex];
					final DosDateTime other = new DosDateTime();
					other.setFromDosTime(value);
					nextSpan = buildSpan((long) (int) toLocalSeconds(other), map);
					hasNext = true;
				}
				found = true;
			}
		} else {
			found = false;
		}
		// Example: with map.duration -180, the next stored day's span begins at 21:00 of the day
		// before it, so a time of 22:00 on that day returns nextSpan.
		return !found ? span
				: hasNext && seconds >= nextSpan.begin ? nextSpan
				: exactMatch && seconds >= exactSpan.begin ? exactSpan
				: hasPrevious && seconds >= previousSpan.begin ? previousSpan
				: span;
	}

	/**
	 * Lays out one day from base: begin is base plus map.duration minutes, end is begin + 86399,
	 * open and close are the first start and last end, and bounds holds start and end pairs. A
	 * null map gives null; entries[0] is read, so at least one session is needed. Example:
	 * duration 540, sessions 570 to 690 and 780 to 900 give begin base + 32400, open base + 34200,
	 * close base + 54000, end base + 118799.
	 */
	public static TimeSpan buildSpan(final long base, final MapInfo map) {
		int i = 0;
		TimeSpan span = new TimeSpan();
		if (map == null) {
			span = null;
		} else {
			final int length = map.entries.length;
			final int duration = map.duration;
			final short firstStart = map.entries[0].start;
			final short lastEnd = map.entries[length - 1].end;
			span.begin = base;
			span.begin += (long) (duration * 60);
			span.openTime = base;
			span.openTime = firstStart * 60 + span.openTime;
			span.closeTime = base;
			span.closeTime += (long) (lastEnd * 60);
			span.end = span.begin + toSeconds(23, 59, 59);
			span.bounds = new long[length * 2];
			for (; i < length; i++) {
				final short start = map.entries[i].start;
				span.bounds[i * 2] = start * 60 + base;
				final short end = map.entries[i].end;
				span.bounds[i * 2 + 1] = end * 60 + base;
			}
		}
		return span;
	}

	/**
	 * Subtracts whole years until the count goes negative, adds the last one back, then removes
	 * months the same way and splits the rest into day, hour, minute and second; year counts from
	 * 0, hence + 70 and + 1900. Example: 2764800 leaves 86400 after January's 2678400, giving
	 * month 2, day 2, 00:00:00.
	 */
	public static void fillDate(long seconds, final DosDateTime time) {
		int year = 0;
		while (true) {
			final int leap = leapIndex(year + 1970);
			seconds -= (long) (daysPerMonth[leap][0] * 86400);
			if (seconds < 0L) {
				year += 70;
				time.year = year;
				long rest = daysPerMonth[leap][0] * 86400 + seconds;
				for (int month = 1; month <= 12; month++) {
					rest -= (long) (daysPerMonth[leap][month] * 86400);
					if (rest < 0L) {
						// month - 1 here and the later ++ cancel, leaving the month whose length
						// made rest negative.
						time.month = month - 1;
						rest += (long) (daysPerMonth[leap][month] * 86400);
						break;
					}
				}
				time.year += 1900;
				time.month++;
				time.day = (int) (rest / 86400L + 1L);
				final int secondsOfDay = (int) (rest % 86400L);
				time.hour = secondsOfDay / 3600;
				final int remainder = secondsOfDay % 3600;
				time.minute = remainder / 60;
				time.second = remainder % 60;
				return;
			}
			year++;
		}
	}

	/**
	 * Forward mirror of findNthSlot. Example: session 570 to 690, earliest 600, count 3
	 * gives 602.
	 */
	public static int findNthSlotFrom(final MapInfo map, final int earliest, final int count, int lowest) {
		// As in findNthSlot, too few qualifying minutes return lowest unchanged and a count of 0
		// or less returns 0.
		final byte len = map.count;
		int found = 0;
		for (int b = 0; b < len; b++) {
			final short start = map.entries[b].start;
			final short end = map.entries[b].end;
			for (int minute = start; minute < end; minute++) {
				if (minute >= earliest && minute >= lowest) {
					if (minute < end && minute >= start) {
						found++;
					}
					if (found == count) {
						lowest = minute;
						return lowest;
					}
				}
			}
		}
		if (found >= count) {
			lowest = 0;
		}
		return lowest;
	}

	private static long toLocalSeconds(final DosDateTime time) {
		final DosDateTime copy = new DosDateTime(time);
		copy.month = copy.month;
		return toEpochSeconds(copy);
	}

	/**
	 * True when some stored value has the same year, month and day as time, ignoring the time of
	 * day; a null map or no match gives false.
	 */
	public static boolean isTrading(final long time, final MapInfo map) {
		final boolean result = false;
		if (map != null) {
			final DosDateTime day = new DosDateTime();
			day.setFromDosTime(time);
			final int len = map.values.length;
			final DosDateTime otherDay = new DosDateTime();
			for (int i = 0; i < len; i++) {
				otherDay.setFromDosTime(map.values[i]);
				if ((day.year == otherDay.year) && (day.month == otherDay.month) && (day.day == otherDay.day)) {
					return true;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Set by resolveCurrentValue to the DOS value of the date it matched; static, so shared by
	 * every caller.
	 */
	private static int lastValue = 0;
}
