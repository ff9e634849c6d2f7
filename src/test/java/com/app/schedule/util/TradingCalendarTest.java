package com.app.schedule.util;

import com.calnodor.DosDateTime;
import com.net.packet.KeyBlock;
import com.net.packet.MapEntry;
import com.net.packet.MapInfo;
import com.net.packet.PhysicsParams;
import com.net.packet.QueryRequest;
import com.net.packet.TimeSpan;
import com.net.packet.TimeTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The trading-calendar rules the charts rest on, for a market whose day starts at 21:00 UTC the evening
 * before and trades 60-135, 150-210 and 330-420 (minutes from midnight UTC, a break at 135-150 and the
 * lunch break at 210-330): minute slots, the day window, and when a K-line tick starts a new bar.
 */
public class TradingCalendarTest {
    private MapInfo market;

    private static int packed(int year, int month, int day, int minute) {
        DosDateTime t = new DosDateTime();
        t.year = year;
        t.month = month;
        t.day = day;
        t.hour = minute / 60;
        t.minute = minute % 60;
        return t.dateValue();
    }

    @Before
    public void setUp() {
        market = new MapInfo();
        market.height = 7;
        market.duration = -180;
        int[][] sessions = {{60, 135}, {150, 210}, {330, 420}};
        market.count = (byte) sessions.length;
        market.entries = new MapEntry[sessions.length];
        for (int i = 0; i < sessions.length; i++) {
            market.entries[i] = new MapEntry();
            market.entries[i].start = (short) sessions[i][0];
            market.entries[i].end = (short) sessions[i][1];
        }
        // Monday 2 June 2025 to Thursday 5 June.
        for (int i = 0; i < 4; i++) {
            market.values[i] = packed(2025, 6, 2 + i, 0);
        }
        TimeTable.instance = null;
        TimeTable.getInstance().setEntries(new MapInfo[] {market});
    }

    @After
    public void tearDown() {
        TimeTable.instance = null;
    }

    @Test
    public void minuteSlotsSkipTheBreaks() {
        // 75 + 60 + 90 traded minutes, and the chart keeps one slot more for the open.
        assertEquals(226, ScheduleCalc.countSlots(market));
        assertEquals(225, ScheduleCalc.countInRange(market, 60, 420, false, 0));
        assertEquals(10, ScheduleCalc.countInRange(market, 130, 154, false, 0));
        // From 10:10 to 13:40 Beijing time: 5 before the break, 60, and 10 after lunch.
        assertEquals(75, TimeTable.distanceBetween(130, 340, market));
        assertEquals(154, CalendarUtils.findNthSlotFrom(market, 130, 10, 60));
        assertEquals(205, CalendarUtils.findNthSlot(market, 334, 10, 60));
        // The slot of the 76th traded minute is the first after the first break.
        assertEquals(150, TimeTable.clampToRanges(60, 75, market));
    }

    @Test
    public void theTradingDayBeginsTheEveningBefore() {
        DosDateTime midnight = new DosDateTime();
        midnight.year = 2025;
        midnight.month = 6;
        midnight.day = 3;
        long base = CalendarUtils.toEpochSeconds(midnight);
        TimeSpan day = CalendarUtils.buildSpan(base, market);
        assertEquals(base - 3 * 3600, day.begin);
        assertEquals(day.begin + 86399, day.end);
        assertEquals(base + 3600, day.openTime);
        assertEquals(base + 420 * 60, day.closeTime);
        assertArrayEquals(new long[] {base + 3600, base + 8100, base + 9000, base + 12600, base + 19800, base + 25200},
                day.bounds);
        // 20:59 on Tuesday is still Tuesday's day; 21:00 is Wednesday's, whose window the trend asks for.
        assertEquals(day.begin, CalendarUtils.buildSpan(packed(2025, 6, 2, 21 * 60), market).begin);
        assertEquals(day.begin, CalendarUtils.buildSpan(packed(2025, 6, 3, 20 * 60 + 59), market).begin);
        assertEquals(day.begin + 86400, CalendarUtils.buildSpan(packed(2025, 6, 3, 21 * 60), market).begin);
        DosDateTime date = new DosDateTime();
        CalendarUtils.fillDate(CalendarUtils.buildSpan(packed(2025, 6, 3, 22 * 60), market).end, date);
        assertEquals(4, date.day);
        assertTrue(CalendarUtils.isTrading(packed(2025, 6, 5, 0), market));
        assertFalse(CalendarUtils.isTrading(packed(2025, 6, 6, 0), market));
    }

    private int newBar(int kind, int lastTime, int time) {
        PhysicsParams params = new PhysicsParams();
        params.kind = kind;
        QueryRequest request = new QueryRequest();
        request.key = new KeyBlock();
        request.key.market = 7;
        return CalendarUtils.resolveDayType(new DosDateTime(), lastTime, time, request, params);
    }

    @Test
    public void aTickStartsANewBarWhenItsPeriodIsFull() {
        // 5 minutes (35074) from 09:00 Beijing time: 09:04 folds into the bar, 09:05 starts one.
        assertEquals(2, newBar(35074, packed(2025, 6, 3, 60), packed(2025, 6, 3, 64)));
        assertEquals(1, newBar(35074, packed(2025, 6, 3, 60), packed(2025, 6, 3, 65)));
        // 15 minutes (35077) from 10:10 counts only traded minutes across the 10:15 break.
        assertEquals(2, newBar(35077, packed(2025, 6, 3, 130), packed(2025, 6, 3, 159)));
        assertEquals(1, newBar(35077, packed(2025, 6, 3, 130), packed(2025, 6, 3, 160)));
        // 60 minutes (35075) across lunch: 11:00 to 13:40 is 40 traded minutes.
        assertEquals(2, newBar(35075, packed(2025, 6, 3, 180), packed(2025, 6, 3, 340)));
        assertEquals(1, newBar(35075, packed(2025, 6, 3, 180), packed(2025, 6, 3, 360)));
        // A new day always starts a minute bar.
        assertEquals(1, newBar(35076, packed(2025, 6, 2, 418), packed(2025, 6, 3, 60)));
        // Day (35082): the same day folds, the next one starts a bar.
        assertEquals(2, newBar(35082, packed(2025, 6, 3, 0), packed(2025, 6, 3, 300)));
        assertEquals(1, newBar(35082, packed(2025, 6, 3, 0), packed(2025, 6, 4, 60)));
        // Month (35092): the same month folds, the next one starts a bar.
        assertEquals(2, newBar(35092, packed(2025, 6, 2, 0), packed(2025, 6, 30, 60)));
        assertEquals(1, newBar(35092, packed(2025, 6, 30, 0), packed(2025, 7, 1, 60)));
        // No bar on Saturday 7 or Sunday 8 June.
        assertEquals(0, newBar(35082, packed(2025, 6, 6, 0), packed(2025, 6, 7, 60)));
        assertEquals(0, newBar(35074, packed(2025, 6, 6, 60), packed(2025, 6, 8, 65)));
    }

    @Test
    public void aLoginReplyShortOfMarketsStillBuildsTheDayWindows() {
        // The reply's count was larger than the markets it held, so the last slot stays empty.
        TimeTable.getInstance().setEntries(new MapInfo[] {market, null});
        TimeTable.getInstance().init();
        assertEquals(0L, TimeTable.getInstance().getStart(7));
        assertSame(market, TimeTable.getInstance().findByKey(7));
    }

    @Test
    public void theTrendsLastValueKeepsFractions() {
        // The last point is the total less the points before it: 10 - (1.5 + 2.5).
        assertEquals(6.0, ScheduleCalc.subtractSum(10.0, new double[] {1.5, 2.5, 0}, 3), 1e-9);
    }
}
