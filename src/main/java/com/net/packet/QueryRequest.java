package com.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One instrument as the quote server lists it. The record is 35 bytes on the wire, and this class
 * defines their order: key (10), name (16), trade code (8), decimals (1). id and price are kept in
 * memory only.
 */
public final class QueryRequest {
    public KeyBlock key;
    public byte[] name;
    public byte[] tradeCode;
    public byte decimals;
    public int id;
    public float price;

    public QueryRequest() {
        this.key = new KeyBlock();
        this.name = new byte[16];
        this.tradeCode = new byte[8];
    }

    public final void copyFrom(QueryRequest other) {
        if (other == null) {
            return;
        }
        this.key.copyFrom(other.key);
        System.arraycopy(other.name, 0, this.name, 0, this.name.length);
        System.arraycopy(other.tradeCode, 0, this.tradeCode, 0, this.tradeCode.length);
        this.decimals = other.decimals;
        this.id = other.id;
        this.price = other.price;
    }

    /**
     * Two records name the same instrument when their keys match.
     */
    public final boolean sameAs(QueryRequest other) {
        return other != null && this.key.matches(other.key);
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.key.readKey(stream);
            stream.readFully(this.name);
            stream.readFully(this.tradeCode);
            this.decimals = stream.readByte();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void write(DataOutputStream stream) {
        try {
            this.key.writeKey(stream);
            stream.write(this.name);
            stream.write(this.tradeCode);
            stream.writeByte(this.decimals);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
