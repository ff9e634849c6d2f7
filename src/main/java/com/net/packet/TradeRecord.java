package com.net.packet;

/**
 * The 10-byte header of a quote list reply read when the list is refreshed: version, kind, time,
 * code (the list type), status and one extra byte.
 */
public final class TradeRecord {
    public byte version;
    public byte kind;
    public int time;
    public short code;
    public byte status;
    public byte extra;
}
