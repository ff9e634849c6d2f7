package com.net.packet;

/**
 * One board item from the reply to command 56, 36 bytes: short id, short boardId, byte[8] code,
 * byte[16] name, byte[8] label. The name is what a board search (command 58) sends.
 */
public final class HoldEntry {
    public short id;
    public short boardId;
    public byte[] code;
    public byte[] name;
    public byte[] label;

    public HoldEntry() {
        this.code = new byte[8];
        this.name = new byte[16];
        this.label = new byte[8];
    }
}
