package com.net.packet;

/**
 * An index with a fixed table of twelve ints, all starting at zero.
 */
public final class BonusTable
{
    public short index;
    private int[] table = new int[12];
}
