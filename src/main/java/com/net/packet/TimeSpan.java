package com.net.packet;

/**
 * A market's trading day in seconds as CalendarUtils counts them: begin and end of the day,
 * opening of the first session and close of the last, and the start and end of each session in
 * bounds.
 */
public final class TimeSpan {
    public long begin;
    public long end;
    public long openTime;
    public long closeTime;
    public long[] bounds;
}
