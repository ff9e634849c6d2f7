package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the ranking request (command 53). This class defines its layout, 13 fixed bytes: byte
 * sortType, byte order, short start, short count, byte flag, byte columns, int 0 (reserved), byte
 * marketCount; then marketCount SmallPacket entries of 3 bytes.
 */
public final class ModelData extends PacketWriter {
    public byte sortType;
    public byte order;
    public short start;
    public short count;
    public byte flag;
    public byte columns;
    private int reserved;
    public byte marketCount;
    public SmallPacket[] markets;

    @Override
    public final void writeTo(DataOutputStream stream) {
        try {
            stream.writeByte(this.sortType);
            stream.writeByte(this.order);
            stream.writeShort(this.start);
            stream.writeShort(this.count);
            stream.writeByte(this.flag);
            stream.writeByte(this.columns);
            stream.writeInt(this.reserved);
            stream.writeByte(this.marketCount);
            for (int i = 0; i < this.marketCount; i++) {
                this.markets[i].writeTo(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
