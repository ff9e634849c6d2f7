/*
 * Keeps a table of MapInfo entries, each with up to four start-end ranges, and a map from each
 * entry's height to a TimeRange of start and end values. setEntries must come first; init then
 * builds the map once, and getStart, setStart, getEnd and updateEntry use it, so setStart and
 * updateEntry fail before init. The two static helpers measure and step through one MapInfo's
 * ranges, skipping the gaps between them. getInstance creates a shared instance on first use.
 */
package com.net.packet;

import com.app.schedule.util.CalendarUtils;
import com.calnodor.DosDateTime;
import java.util.HashMap;
import java.util.Hashtable;

public final class TimeTable {
    public static TimeTable instance = null;
    private Hashtable cache;
    private HashMap timeMap;
    private MapInfo[] entries;

    public TimeTable() {
        this.cache = new Hashtable();
    }

    /**
     * Measures the distance between two points counting only the parts inside ranges; count must
     * be at most 4. Example with ranges [0,10], [20,30], [40,50] from 5 to 45: 5 left in the first
     * range, 10 for the middle one and 5 into the last give 20.
     */
    public static int distanceBetween(int startX, int endX, MapInfo info) {
        int distance = 0;
        byte count = info.count;
        int[] xBound = new int[4];
        int[] yBound = new int[4];

        int idx;
        for (idx = 0; idx < count; ++idx) {
            xBound[idx] = info.entries[idx].start;
            yBound[idx] = info.entries[idx].end;
        }

        for (; idx < 4; ++idx) {
            xBound[idx] = 0;
            yBound[idx] = 0;
        }

        int i;
        int j;
        int areaStart;
        int areaEnd;
        int temp;
        // Swapping makes startX the smaller point, so argument order does not matter.
        if (startX >= endX) {
            i = startX;
            j = endX;
            startX = j;
            endX = i;
        }

        areaEnd = -1;
        areaStart = -1;

        for (i = 0; i < count; ++i) {
            if (endX >= xBound[i] && endX <= yBound[i]) {
                areaEnd = i;
            }

            if (startX >= xBound[i] && startX <= yBound[i]) {
                areaStart = i;
            }
        }

        // A point outside every range makes the distance 0; with overlapping ranges the last one
        // holding a point is used.
        if (areaEnd != -1 && areaStart != -1) {
            if (areaEnd != areaStart) {
                for (i = areaStart + 1; i < areaEnd; ++i) {
                    temp = yBound[i] - xBound[i];
                    distance += temp;
                }

                i = yBound[areaStart] - startX;
                distance += i;
                i = endX - xBound[areaEnd];
                distance += i;
            } else {
                distance = endX - startX;
            }
        } else {
            distance = 0;
        }

        if (distance < 0) {
            distance = -distance;
        }

        return distance;
    }

    /**
     * Moves forward maxLength units from startOffset counting only range time, and a point in a
     * gap jumps to the next range start. Example with [0,10] and [20,30]: from 5 with length 8,
     * the first range uses 5, then 3 more from 20 gives 23. If the ranges run out, the end of the
     * last range reached is returned.
     */
    public static int clampToRanges(long startOffset, int maxLength, MapInfo info) {
        byte rangeCount = info.count;
        int[] startBounds = new int[rangeCount];
        int[] endBounds = new int[rangeCount];

        for (int i = 0; i < rangeCount; ++i) {
            startBounds[i] = info.entries[i].start;
            endBounds[i] = info.entries[i].end;
        }

        int position = (int) startOffset;
        int usedLength = 0;

        while (true) {
            if (usedLength >= rangeCount) {
                return position;
            }
            int rangeStart = startBounds[usedLength];
            int rangeEnd = endBounds[usedLength];

            if (position <= rangeEnd) {
                if (position < rangeStart) {
                    position = rangeStart;
                }

                // A length that exactly fills the rest of a range does not stop here; it lands on
                // the next range's start, so 5 from 5 in the example gives 20.
                if (rangeEnd - position > maxLength) {
                    position += maxLength;
                    break;
                }

                maxLength -= rangeEnd - position;
                // the remaining length continues from the end of this range
                position = rangeEnd;
            }

            ++usedLength;
        }

        return position;
    }

    public static TimeTable getInstance() {
        if (instance == null) {
            instance = new TimeTable();
        }

        return instance;
    }

    /**
     * Returns the first entry whose height equals key, skipping null slots, or null if none does;
     * entries must be set first.
     */
    public final MapInfo findByKey(int key) {
        int i = 0;
        int len = this.entries.length;
        MapInfo found;
        while (true) {
            if (i >= len) {
                found = null;
                break;
            }
            if (this.entries[i] != null && key == this.entries[i].height) {
                found = this.entries[i];
                break;
            }
            i++;
        }
        return found;
    }

    /**
     * Copies every field of newInfo into each entry with the same height and sets that height's
     * TimeRange end to endTime. Both values arrays need at least 4 items, and init must have made
     * a TimeRange for the height.
     */
    public final void updateEntry(MapInfo newInfo, long endTime) {

        int i = 0;
        int len = this.entries.length;

        while (true) {
            if (i >= len) {
                break;
            } else {
                if (this.entries[i] != null) {
                    if (newInfo.height == this.entries[i].height) {
                        MapInfo target = this.entries[i];
                        target.id = newInfo.id;
                        target.flags = newInfo.flags;
                        target.width = newInfo.width;
                        target.height = newInfo.height;
                        target.layer = newInfo.layer;
                        target.mode = newInfo.mode;
                        target.duration = newInfo.duration;
                        target.duration = newInfo.duration;
                        target.speed = newInfo.speed;

                        int k;
                        for (k = 0; k < 4; ++k) {
                            target.values[k] = newInfo.values[k];
                        }

                        target.count = newInfo.count;
                        // The ranges are copied into new MapEntry objects, so later changes to
                        // newInfo's entries do not reach the table.
                        target.entries = new MapEntry[target.count];

                        for (k = 0; k < target.count; ++k) {
                            target.entries[k] = new MapEntry();
                            target.entries[k].end = newInfo.entries[k].end;
                            target.entries[k].start = newInfo.entries[k].start;
                        }

                        short key = target.height;
                        TimeRange value = (TimeRange) this.timeMap.remove(Integer.valueOf(key));
                        value.end = endTime;
                        this.timeMap.put((int) key, value);
                    }
                }

                ++i;
            }
        }
    }

    public final void setEntries(MapInfo[] entries) {
        this.entries = entries;
    }

    public final int size() {
        return this.entries == null ? 0 : this.entries.length;
    }

    public final MapInfo get(int idx) {
        return idx < this.entries.length && idx >= 0 ? this.entries[idx] : null;
    }

    /**
     * Returns 0 before init; after init, a height with no TimeRange throws NullPointerException.
     */
    public final long getEnd(int key) {
        return this.timeMap != null ? ((TimeRange) this.timeMap.get(Integer.valueOf(key))).end : 0L;
    }

    /**
     * newEnd is stored as the start value of the height's TimeRange.
     */
    public final void setStart(int key, long newEnd) {
        TimeRange value = (TimeRange) this.timeMap.remove(Integer.valueOf(key));
        value.start = newEnd;
        this.timeMap.put(key, value);
    }

    public final long getStart(int key) {
        return this.timeMap != null ? ((TimeRange) this.timeMap.get(Integer.valueOf(key))).start : 0L;
    }

    /**
     * Runs only while the map is null, so later setEntries calls do not rebuild it. Each non-null
     * entry gets start 0 and, as end, the begin of the span CalendarUtils.buildSpan gives for it
     * from the current date with hour, minute and second set to zero; with equal heights the later
     * entry's range replaces the earlier one.
     */
    public final void init() {
        if (this.timeMap == null) {
            int len = this.entries.length;
            DosDateTime dos = new DosDateTime();
            dos.setToCurrentTime();
            dos.second = 0;
            dos.minute = 0;
            dos.hour = 0;
            long nowJavaTime = CalendarUtils.toEpochSeconds(dos);
            this.timeMap = new HashMap();

            for (int i = 0; i < len; i++) {
                if (this.entries[i] == null) {
                    continue;
                }
                TimeRange value = new TimeRange(this);
                value.start = 0L;
                TimeSpan range = CalendarUtils.buildSpan(nowJavaTime, this.entries[i]);
                value.end = range.begin;
                this.timeMap.put((int) this.entries[i].height, value);
            }
            return;
        }

    }
}
