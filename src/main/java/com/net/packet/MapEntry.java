package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One trading session of a market: start and end minute of the day. On the wire two shorts, 4
 * bytes.
 */
public final class MapEntry {
    public short start;
    public short end;

    public final void read(DataInputStream stream) throws IOException {
        this.start = stream.readShort();
        this.end = stream.readShort();
    }
}
