package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket2 extends PacketWriter {
    public Header header;
    public byte[] payload;

    /**
     * header is not created here. payload defaults to 8 zero bytes and is written whole after the
     * header.
     */
    public DataPacket2() {
        this.payload = new byte[8];
    }

    @Override
    public final void writeTo(DataOutputStream out){
        this.header.writeTo(out);
        try{
            out.write(this.payload);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
