/*
 * Counts per-minute slots across a MapInfo's sessions, optionally cut off at the current clock
 * time, and subtracts a partial array sum from a total.
 */
package com.app.schedule.util;

import com.net.packet.Clock;
import com.net.packet.MapInfo;
import com.calnodor.DosDateTime;

public final class ScheduleCalc {

	/**
	 * Sums only the first length - 1 elements; for example total 10, {1, 2, 3}, length 3 gives 10
	 * - 3 = 7. A null array gives 0.
	 */
	public static double subtractSum(double total, double[] array, long length) {
		//compute sum
		double sum = 0;
		if (array != null) {
			for (int i = 0; i < length - 1; ++i) {
				sum += array[i];
			}
			
			return (total - sum);
		}
		
		return 0;
	}
	
	/**
	 * Example: sessions 570 to 690 and 780 to 900 give 120 + 1 + 120 = 241. Any exception, such as
	 * from a null map, returns 0.
	 */
	public static int countSlots(final MapInfo map) {
		int count = 0;

		try {
			final byte len = map.count;
			for (int i = 0; i < len; i++) {
				final short sn = map.entries[i].start;
				final short en = map.entries[i].end;
				for (int a = sn; a < en; ++a) {
					count++;
				}
				// the first session counts one extra slot
				if (i == 0) {
					count++;
				}
			}
		} catch (Exception e) {
			e.toString();
			return 0;
		}

		return count;
	}
	
	/**
	 * Counts minutes from sn to en inclusive that lie inside a session, start included and end
	 * excluded, and at or before the cutoff.
	 */
	static public int countInRange(MapInfo map, int sn, int en, boolean useCurrTime, int sessionSeq) {
		int count = 0;
		int last_time_value = en;
		final byte len	= map.count;
		DosDateTime currentTime = new DosDateTime();
		currentTime.setFromDosTime(Clock.now);
		
		// The cutoff becomes the current minute of Clock.now; before map.duration it moves to the
		// last session's end, and when Clock.now and sessionSeq differ above bit 16 it drops by
		// 1440.
		if(useCurrTime) {
			last_time_value = (currentTime.hour * 60) + currentTime.minute;
			
			if(last_time_value < map.duration) {
				last_time_value = map.entries[len - 1].end;
			}
			else {
				if((Clock.now >> 17) != (sessionSeq >> 17)) {
					last_time_value -= (60 * 24);
				}
			}
		}

		for (int i = 0; i < len; i++) {
			final short schedStartTime = map.entries[i].start;
			final short schedEndTime = map.entries[i].end;
			
			for(int a = sn; a <= en; ++a) {
				if(a <= last_time_value && a >= schedStartTime && a < schedEndTime) {
					count++;
				}
			}
		}

		return count;
	}
}
