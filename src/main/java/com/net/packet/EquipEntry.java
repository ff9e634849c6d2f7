package com.net.packet;

import com.calnodor.NumberFormatter;

import java.io.DataInputStream;

public final class EquipEntry
{
    public byte[] hash;
    public short id;
    public short level;
    public float weight;
    
    public EquipEntry() {
        this.hash = new byte[8];
    }
    
    /**
     * Reads a 2-byte id, 8 hash bytes, a 2-byte level and a fixed-point weight; always returns
     * true.
     */
    public final boolean read(DataInputStream stream) {
        try {
            this.id = stream.readShort();
            stream.read(this.hash);
            // The hash array is replaced by the converted one.
            this.hash = NumberFormatter.convertBytes(this.hash);
            this.level = stream.readShort();
            final FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.weight = fixedFloat.toFloat();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
