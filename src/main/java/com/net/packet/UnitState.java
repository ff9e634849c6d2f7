/*
 * Parses a unit record whose middle part depends on mode: mode 0 reads a KeyBlock and resolves an
 * id through the given table, any other mode reads a full QueryRequest carrying its own id. Four
 * fixed-point values follow in both cases. Fields set by an earlier read in the other mode are not
 * cleared.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class UnitState
{
    public short flags;
    public byte unitType;
    public int tag;
    private short subId;
    public float posX;
    public float posY;
    public float posZ;
    public float rotation;
    private int resolvedId;
    public KeyBlock sprite;
    public QueryRequest item;
    
    public UnitState() {
        this.sprite = null;
        this.item = null;
    }
    
    public final boolean read(DataInputStream stream, int mode, QueryRequest[] table) {
        boolean success = false;
        try {
            this.flags = stream.readShort();
            this.unitType = stream.readByte();
            this.tag = stream.readInt();
            this.subId = stream.readShort();
            // Mode 0 needs a non-null table with non-null entries; if no entry matches, resolvedId
            // keeps its previous value.
            if (mode == 0) {
                (this.sprite = new KeyBlock()).readKey(stream);
                // The last matching table entry wins.
                for (int i = 0; i < table.length; ++i) {
                    if (this.sprite.matches(table[i].key)) {
                        this.resolvedId = table[i].id;
                    }
                }
            }
            else {
                this.item = new QueryRequest();
                this.item.read(stream);
                this.resolvedId = this.item.id;
            }
            // One FixedFloat is reused, since each decode replaces its state before toFloat reads
            // it.
            final FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.posX = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.posY = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.posZ = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.rotation = fixedFloat.toFloat();
            success = true;
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // false after an I/O error, with fields partly updated; other exceptions, such as from a
        // null table, are not caught here.
        return success;
    }
}
