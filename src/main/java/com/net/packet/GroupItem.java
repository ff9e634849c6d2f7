package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ten bytes by default: a 2-byte id, then the 8-byte name array as it stands.
 */
public final class GroupItem extends PacketWriter
{
    public short id;
    public byte[] name;
    
    public GroupItem() {
        this.id = 0;
        this.name = new byte[8];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeShort(this.id);
            stream.write(this.name);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
