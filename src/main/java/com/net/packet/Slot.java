package com.net.packet;

/**
 * Eight code bytes and one type; ListPacket counts nine bytes per slot.
 */
public final class Slot
{
    public byte[] code;
    public byte type;
    
    public Slot() {
        this.code = new byte[8];
    }
}
