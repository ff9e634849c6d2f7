package com.net.packet;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The current UTC time in the packed form DosDateTime reads (second, minute, hour, day, month,
 * year - 1980 from bit 0 up), the zone of every packed time in the protocol; the screens add
 * eight hours when they show one. A daemon timer refreshes it every second.
 */
public final class Clock extends TimerTask {
    public static int now;
    private static Timer timer;

    static {
        update();
        timer = new Timer(true);
        timer.schedule(new Clock(), 1000L, 1000L);
    }

    private Clock() {
    }

    @Override
    public final void run() {
        update();
    }

    public static synchronized void update() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now = (calendar.get(Calendar.YEAR) - 1980) << 26 | (calendar.get(Calendar.MONTH) + 1) << 22
                | calendar.get(Calendar.DAY_OF_MONTH) << 17 | calendar.get(Calendar.HOUR_OF_DAY) << 12
                | calendar.get(Calendar.MINUTE) << 6 | calendar.get(Calendar.SECOND);
    }
}
