package com.net.packet;

/**
 * message starts null and stays so until a caller assigns it.
 */
public final class StatusPacket
{
    public short command;
    public byte status;
    public short length;
    public byte[] message;
    
    public StatusPacket() {
        this.message = null;
    }
}
