/*
 * Writes a StatsBlock of nine ints, 36 bytes, then the payload bytes with no length prefix;
 * payload must be set before writeTo.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RawPayload extends PacketWriter
{
    public StatsBlock header;
    public byte[] payload;
    
    public RawPayload() {
        this.header = new StatsBlock();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.write(this.payload);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
