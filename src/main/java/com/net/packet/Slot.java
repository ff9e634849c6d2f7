/*
 * Holds one 8-byte data block and a flag byte, which ListPacket writes as nine bytes.
 */
package com.net.packet;

public final class Slot
{
    public byte[] data;
    public byte flag;
    
    public Slot() {
        this.data = new byte[8];
    }
}
