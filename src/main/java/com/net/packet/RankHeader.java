package com.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Two bytes before the keys of a quote snapshot request (command 153) and before the records of
 * its reply: kind (53 list, 9 detail; PacketState.read takes it as the record layout) and flag.
 */
public final class RankHeader {
    public byte kind;
    public byte flag;

    public final void writeTo(DataOutputStream stream) {
        try {
            stream.writeByte(this.kind);
            stream.writeByte(this.flag);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.kind = stream.readByte();
            this.flag = stream.readByte();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
