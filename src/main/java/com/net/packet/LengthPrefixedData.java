/*
 * Reads a record of four ints (two time halves, a crc and a length, 16 bytes) followed by that
 * many data bytes. The crc is stored but not checked here.
 */
package com.net.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class LengthPrefixedData
{
    private int timeLow;
    private int timeHigh;
    private int crc;
    private int length;
    public byte[] data;
    
    public final boolean read(DataInputStream stream) {
        boolean success = true;
        try {
            this.timeLow = stream.readInt();
            this.timeHigh = stream.readInt();
            this.crc = stream.readInt();
            this.length = stream.readInt();
            this.data = readBytes(stream, this.length);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            success = false;
        }
        // false on a negative length, a short stream or any other I/O error; fields read before
        // that keep their values.
        return success;
    }
    
    private static byte[] readBytes(final DataInputStream stream, final int length) throws IOException {
        if (length < 0) {
            throw new IOException("Negative length: " + length);
        }
        // Reads in chunks of at most 8192 bytes, so memory grows only with bytes that actually
        // arrive; a length of 0 makes an empty buffer, skips the loop and returns an empty array.
        final byte[] buffer = new byte[Math.min(length, 8192)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked; for length 20000 the loop repeats until
            // remaining reaches 0, and end of stream first raises EOFException.
            final int n = stream.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
