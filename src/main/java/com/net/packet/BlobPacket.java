/*
 * Writes the header, then the raw body bytes if body is non-null; header is never created here, so
 * callers must set it before writeTo.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BlobPacket extends PacketWriter {
    public HeaderPacket header;
    public byte[] body;

    @Override
    public final void writeTo(DataOutputStream output) {
        header.writeTo(output);
        try {
            if (this.body != null)
                output.write(this.body);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
