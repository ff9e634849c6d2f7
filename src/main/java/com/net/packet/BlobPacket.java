package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BlobPacket extends PacketWriter {
    public HeaderPacket header;
    public byte[] blob;

    @Override
    public final void writeTo(DataOutputStream output) {
        header.writeTo(output);
        try {
            if (this.blob != null)
                output.write(this.blob);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
