/*
 * Holds four parallel arrays of equal length n plus scalar fields, with mode starting at a fixed
 * default value. It has no behaviour of its own.
 */
package com.net.packet;

public final class SmoothingBuffer
{
    public float[] xs;
    public float[] ys;
    public long[] times;
    public double[] values;
    public float x;
    public float y;
    public long timeA;
    public long timeB;
    public float scaleA;
    public float scaleB;
    public long timeC;
    public float alpha;
    public long timeD;
    public long timeE;
    public double valueA;
    public double valueB;
    public int mode;
    
    /**
     * n must not be negative; each array gets exactly n slots, all zero.
     */
    public SmoothingBuffer(final int n) {
        this.xs = null;
        this.ys = null;
        this.times = null;
        this.values = null;
        this.mode = 33792;
        this.xs = new float[n];
        this.ys = new float[n];
        this.times = new long[n];
        this.values = new double[n];
    }
}
