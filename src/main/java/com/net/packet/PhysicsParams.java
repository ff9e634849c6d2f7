/*
 * Holds a large set of numeric parameters with no behaviour of its own. The constructor fixes only
 * the outer length of each jagged double array and leaves each row null; callers fill rows and
 * scalars before use. Scalars start at zero and shapes at null.
 */
package com.net.packet;

import com.app.quote.packet.KlineBar;

public final class PhysicsParams
{
    public int kind;
    public KlineBar[] shapes;
    /**
     * count is not tied to shapes by this class; nothing here keeps them in step.
     */
    public int count;
    public double[][] weights;
    public int weightCount;
    public int tailCount;
    public double[][] tailWeights;
    public double[][] widths;
    public double[][] heights;
    public double[][] depths;
    public double[][] offsetsX;
    public double[][] offsetsY;
    public double[][] angles;
    public double mass;
    public double radius;
    public double drag;
    public double friction;
    public double restitution;
    public double gravity;
    public int sampleCount;
    public double valueA;
    public double valueB;
    public double valueC;
    public double valueD;
    public double turnRate;
    public double speed;
    public double accel;
    public double decay;
    public double[][] spinX;
    public double[][] spinY;
    public double[][] limitsX;
    public double[][] limitsY;
    public double[][] scaleX;
    public double[][] scaleY;
    public double[][] baseX;
    public double[][] baseY;
    public double[][] coeffsA;
    public double[][] coeffsB;
    public double[][] coeffsC;
    public double[][] coeffsD;
    public double[][] coeffsE;
    private double[][] coeffsF;
    public double[][] extraA;
    public double[][] extraB;
    
    public PhysicsParams() {
        // new double[k][] makes k null rows, so a row must be allocated before it is indexed.
        this.weights = new double[5][];
        // weightCount equals the five rows just given to weights.
        this.weightCount = 5;
        this.tailWeights = new double[1][];
        this.tailCount = 2;
        this.widths = new double[1][];
        this.heights = new double[2][];
        this.depths = new double[2][];
        this.offsetsX = new double[2][];
        this.offsetsY = new double[2][];
        this.angles = new double[2][];
        this.spinX = new double[2][];
        this.spinY = new double[2][];
        this.limitsX = new double[2][];
        this.limitsY = new double[2][];
        this.scaleX = new double[2][];
        this.scaleY = new double[2][];
        this.baseX = new double[2][];
        this.baseY = new double[2][];
        // The coefficient groups each get three rows, while extraA and extraB get four and five.
        this.coeffsA = new double[3][];
        this.coeffsB = new double[3][];
        this.coeffsC = new double[3][];
        this.coeffsD = new double[3][];
        this.coeffsE = new double[3][];
        this.coeffsF = new double[3][];
        this.extraA = new double[4][];
        this.extraB = new double[5][];
    }
}
