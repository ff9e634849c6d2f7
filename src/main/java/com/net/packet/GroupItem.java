/*
 * Writes one 10-byte group item: the 2-byte code, then the data array written whole.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupItem extends PacketWriter
{
    public short code;
    public byte[] data;
    
    public GroupItem() {
        this.code = 0;
        this.data = new byte[8];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeShort(this.code);
            // The array is written at whatever length it has, so replacing data changes the record
            // size.
            stream.write(this.data);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
