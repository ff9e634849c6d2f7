package com.calnodor;

/**
 * Rectangle of float edges with fields written directly, in the manner of FloatPoint.
 */
public final class FloatRect
{
  public float left;
  public float top;
  public float right;
  public float bottom;

  public FloatRect(float left, float top, float right, float bottom)
  {
    set(left, top, right, bottom);
  }

  public FloatRect(FloatRect other)
  {
    set(other.left, other.top, other.right, other.bottom);
  }

  public final void set(float left, float top, float right, float bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final float width()
  {
    return this.right - this.left;
  }

  public final float height()
  {
    return this.bottom - this.top;
  }

  /**
   * Same as width(); the intraday chart uses this name.
   */
  public final float getWidth()
  {
    return this.right - this.left;
  }

  /**
   * Same as height(); the intraday chart uses this name.
   */
  public final float getHeight()
  {
    return this.bottom - this.top;
  }

  /**
   * Swaps the edges where needed so that left <= right and top <= bottom.
   */
  public final void sort()
  {
    if (this.left > this.right)
    {
      float swap = this.left;
      this.left = this.right;
      this.right = swap;
    }
    if (this.top > this.bottom)
    {
      float swap = this.top;
      this.top = this.bottom;
      this.bottom = swap;
    }
  }

  /**
   * Left and top edges are inside, right and bottom edges outside.
   */
  public final boolean contains(FloatPoint point)
  {
    return this.left < this.right && this.top < this.bottom && point.x >= this.left && point.x < this.right
        && point.y >= this.top && point.y < this.bottom;
  }
}
