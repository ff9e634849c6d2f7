/*
 * Holds a start and end long and a reference to the TimeTable passed in.
 */
package com.net.packet;

public final class TimeRange
{
    public long start;
    public long end;
    private TimeTable owner;
    
    public TimeRange(TimeTable owner) {
        this.owner = owner;
    }
}
