/*
 * Mutable pair of float coordinates, with public x and y set by the constructor.
 */
package com.calnodor;

public final class FloatPoint
{
  public float x = 0.0F;
  public float y = 0.0F;

  public FloatPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
