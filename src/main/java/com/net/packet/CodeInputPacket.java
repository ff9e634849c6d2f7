package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CodeInputPacket extends PacketWriter {
    public Header header;
    public byte[] code;

    /**
     * header is not created here. code defaults to 8 zero bytes and is written whole after the
     * header.
     */
    public CodeInputPacket() {
        this.code = new byte[8];
    }

    @Override
    public final void writeTo(DataOutputStream out){
        this.header.writeTo(out);
        try{
            out.write(this.code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
