package com.net.packet;

/**
 * data starts null and stays so until a caller assigns it.
 */
public final class ItemRecord
{
    public short id;
    public byte kind;
    public short count;
    public byte[] data;
    
    public ItemRecord() {
        this.data = null;
    }
}
