package com.net.packet;

import com.calnodor.NumberFormatter;

import java.io.DataInputStream;

public final class EquipEntry
{
    public byte[] code;
    public short market;
    public short lotSize;
    public float tickSize;
    
    public EquipEntry() {
        this.code = new byte[8];
    }
    
    /**
     * Reads a 2-byte market, 8 code bytes, a 2-byte lotSize and a fixed-point tickSize; always returns
     * true.
     */
    public final boolean read(DataInputStream stream) {
        try {
            this.market = stream.readShort();
            stream.readFully(this.code);
            // The code array is replaced by the converted one.
            this.code = NumberFormatter.convertBytes(this.code);
            this.lotSize = stream.readShort();
            final FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.tickSize = fixedFloat.toFloat();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
