/*
 * Keeps one mutable display record that is overwritten from several sources: another record, a
 * parsed PacketState, a frame update, a query item, a market record, or a masked quote update. The
 * base request is created once in the constructor and never replaced; every apply method copies
 * into it rather than swapping it. The two frame arrays are taken by reference from each source,
 * so later changes to a source array show through here. Fields a given source does not carry keep
 * whatever value they held before.
 */
package com.net.packet;

public final class CharacterState
{
    public QueryRequest base;
    public int typeId;
    public int subId;
    public byte flags;
    public float opacity;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long timeE;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float offsetW;
    public byte countA;
    public byte countB;
    public float speed;
    public float angle;
    public float spin;
    public TimedValue[] framesA;
    public TimedValue[] framesB;
    // The intraday price and average series last drawn for this quote; the trend chart clears
    // them when the series no longer matches the chart mode.
    public float[] cachedTrend;
    public float[] cachedAverage;
    
    public CharacterState() {
        this.base = new QueryRequest();
    }
    
    public final void copyFrom(final CharacterState other) {
        // A null source is ignored and leaves this record unchanged; cachedTrend and cachedAverage
        // are never copied.
        if (other != null) {
            this.base.copyFrom(other.base);
            this.typeId = other.typeId;
            this.subId = other.subId;
            this.flags = other.flags;
            this.scaleX = other.scaleX;
            this.scaleY = other.scaleY;
            this.scaleZ = other.scaleZ;
            this.offsetX = other.offsetX;
            this.offsetY = other.offsetY;
            this.offsetZ = other.offsetZ;
            this.offsetW = other.offsetW;
            this.opacity = other.opacity;
            this.timeA = other.timeA;
            this.timeB = other.timeB;
            this.timeC = other.timeC;
            this.timeD = other.timeD;
            this.timeE = other.timeE;
            this.speed = other.speed;
            this.angle = other.angle;
            this.spin = other.spin;
            this.countA = other.countA;
            this.countB = other.countB;
            // A frame array is taken only when its copied count is non-zero; with a count of 0
            // this record keeps its own previous array.
            if (this.countA != 0) {
                this.framesA = other.framesA;
            }
            if (this.countB != 0) {
                this.framesB = other.framesB;
            }
        }
    }
    
    public final void applyState(final PacketState state) {
        // Expects the header to have been filled by a successful read; posX through rotation land
        // in scaleX through offsetX.
        this.scaleX = state.header.posX;
        this.scaleY = state.header.posY;
        this.scaleZ = state.header.posZ;
        this.offsetX = state.header.rotation;
        this.typeId = state.header.unitType;
        this.subId = state.header.tag;
        // A header read in mode 0 carries a sprite key, otherwise an item, so only the key part of
        // base or the whole base is refreshed.
        if (state.header.sprite != null) {
            this.base.key.copyFrom(state.header.sprite);
        }
        else {
            this.base.copyFrom(state.header.item);
        }
        // typeId was just copied from the header's unitType, the same value PacketState.read used
        // to fill one body, so this picks the body that actually holds data.
        if (this.typeId == 0) {
            // This branch leaves offsetW, timeA, timeD and timeE untouched.
            this.offsetZ = state.bodyA.offsetZ;
            this.opacity = state.bodyA.opacity;
            this.timeB = state.bodyA.timeB;
            this.timeC = state.bodyA.timeC;
            this.offsetY = state.bodyA.offsetY;
            this.speed = state.bodyA.speed;
            this.angle = state.bodyA.angle;
            this.spin = state.bodyA.spin;
            this.countA = state.bodyA.countA;
            this.countB = state.bodyA.countB;
            this.framesA = state.bodyA.framesA;
            this.framesB = state.bodyA.framesB;
        }
        else {
            this.offsetZ = state.bodyB.scaleX;
            this.offsetW = state.bodyB.scaleY;
            this.opacity = state.bodyB.scaleZ;
            this.timeA = state.bodyB.keyTime;
            this.timeD = state.bodyB.endFrame;
            this.timeE = state.bodyB.length;
            this.timeC = state.bodyB.startFrame;
            this.timeB = state.bodyB.keyDuration;
            this.speed = state.bodyB.speed;
            this.angle = state.bodyB.loopCount;
            this.spin = state.bodyB.flags;
            this.countA = state.bodyB.boneCount;
            this.countB = state.bodyB.keyCount;
            this.framesA = state.bodyB.bones;
            this.framesB = state.bodyB.keys;
        }
    }
    
    public final void applyFrameUpdate(final FrameUpdate update) {
        // Both counts become 1, matching the single-element arrays built below.
        this.countA = 1;
        this.countB = 1;
        this.scaleX = update.scale;
        this.framesA = new TimedValue[1];
        this.framesA[0] = new TimedValue();
        this.framesB = new TimedValue[1];
        this.framesB[0] = new TimedValue();
        // The update's own frame objects are stored, by reference, replacing the freshly made
        // placeholders.
        this.framesA[0] = update.frameA;
        this.framesB[0] = update.frameB;
        this.base.copyFrom(update.item);
    }
    
    public final void applyItem(final QueryRequest item) {
        this.base.copyFrom(item);
    }
    
    /**
     * A quotes-by-code record carries the contract, the last price and one level each side.
     */
    public final void applyRecord(final MarketRecord record) {
        this.base.copyFrom(record.stock);
        // One price level each side, so both counts are 1 and each array holds one entry.
        this.scaleY = record.lastPrice;
        this.countA = 1;
        this.countB = 1;
        this.framesA = new TimedValue[] { record.bid };
        this.framesB = new TimedValue[] { record.ask };
    }
    
    public final void applyUpdate(final QuoteUpdate s) {
        // flags is taken on every update, whatever the mask says.
        this.flags = s.flags;
        // Each bit of the mask marks one field carried by the update.
        final int mask = s.updateId;
        // For example mask 0x30 sets only scaleX and scaleY; bit 0x2 is never tested, so it
        // changes nothing here.
        if ((mask & 0x1) == 0x1) {
            this.subId = s.subId;
        }
        if ((mask & 0x4) == 0x4) {
            this.offsetZ = s.offsetZ;
        }
        if ((mask & 0x8) == 0x8) {
            this.offsetW = s.offsetW;
        }
        if ((mask & 0x10) == 0x10) {
            this.scaleX = s.scaleX;
        }
        if ((mask & 0x20) == 0x20) {
            this.scaleY = s.scaleY;
        }
        if ((mask & 0x40) == 0x40) {
            this.scaleZ = s.scaleZ;
        }
        if ((mask & 0x80) == 0x80) {
            this.offsetX = s.offsetX;
        }
        if ((mask & 0x100) == 0x100) {
            this.opacity = s.opacity;
        }
        if ((mask & 0x200) == 0x200) {
            this.timeB = s.timeB;
        }
        if ((mask & 0x800) == 0x800) {
            this.offsetY = s.offsetY;
        }
        if ((mask & 0x400) == 0x400) {
            this.timeC = s.timeC;
        }
        if ((mask & 0x1000) == 0x1000) {
            this.timeD = s.timeD;
        }
        if ((mask & 0x2000) == 0x2000) {
            this.timeE = s.timeE;
        }
        if ((mask & 0x4000) == 0x4000) {
            this.angle = s.angle;
        }
        if ((mask & 0x8000) == 0x8000) {
            this.spin = s.spin;
        }
        if ((mask & 0x10000) == 0x10000) {
            this.speed = s.speed;
        }
        if ((mask & 0x20000) == 0x20000) {
            // Low nibble holds the first count, high nibble the second.
            final int packedCounts = s.counts;
            // Each count is limited to 0..15; counts 0x23 give countA 3 and countB 2.
            this.countA = (byte)(packedCounts & 0xF);
            this.countB = (byte)(packedCounts >> 4 & 0xF);
            // The arrays are replaced together with the counts, so they stay in step under one
            // bit.
            this.framesA = s.framesA;
            this.framesB = s.framesB;
        }
    }
}
