package com.net.packet;

/**
 * An version with a fixed table of twelve ints, all starting at zero.
 */
public final class BonusTable
{
    public short version;
    private int[] table = new int[12];
}
