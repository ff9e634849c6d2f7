/*
 * Draws strings on a settable Canvas, placing each inside a FloatRect according to alignment flags
 * and a font height held in height. Every draw method sorts the rectangle, picks x from the left,
 * right or centred flags and the baseline y from the bottom, top or centred flags, then draws.
 * drawTextWithIcon also draws a bitmap at the rect's right edge before the text. Nothing is drawn
 * while canvas is null.
 */
package com.calnodor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.allerel.AppConfig;

public final class TextPainter
{
  /**
   * Bit values meant to be ORed. LEFT is checked before RIGHT and BOTTOM before TOP, so those win
   * when both are set; with neither set, the text is centred on that axis.
   */
  public static int FLAG_LEFT = 1;
  public static int FLAG_HCENTER = 2;
  public static int FLAG_RIGHT = 4;
  public static int FLAG_TOP = 8;
  public static int FLAG_VCENTER = 16;
  public static int FLAG_BOTTOM = 32;
  private Canvas canvas = null;
  /**
   * Font height used to place the baseline; drawText uses all of it, while drawTextWithIcon and
   * drawTextSmall use a reduced part.
   */
  public int height = 0;
  private Bitmap bitmapA;
  private Bitmap bitmapB;

  public TextPainter(Canvas canvas, int height)
  {
    this.canvas = canvas;
    this.height = height;
  }

  public final void setHeight(int height)
  {
    this.height = height;
  }

  public final void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  public final void drawText(String text, FloatRect rect, int flags, Paint paint)
  {
    // Anti-aliasing is on only for this draw and is switched off again after it.
    paint.setAntiAlias(true);
    if (this.canvas != null)
    {
      rect.sort();
      float x;
      if ((FLAG_LEFT & flags) != 0)
      {
        x = rect.left + 2.0F;
      }
      else
      {
        // Text wider than the box counts as box width. Example: left 10 and right 110 with text 40
        // wide centres at x = (100 - 40) / 2 + 10 = 40.
        float textWidth = TextMeasure.measureWidthWithPaint(text, paint);
        float width = rect.width();
        if (textWidth > width)
          textWidth = width;
        if ((FLAG_RIGHT & flags) != 0)
          x = rect.right - textWidth;
        else
          x = (width - textWidth) / 2.0F + rect.left;
        // Only an absolute x below 2 is reset, to 2 inside the left edge.
        if (x < 2.0F)
          x = rect.left + 2.0F;
      }
      float y;
      if ((FLAG_BOTTOM & flags) != 0)
      {
        y = rect.bottom - 3.0F;
      }
      else
      {
        // Example with height 20 in a box from top 0 to bottom 40: the centred baseline is y = 40
        // - (40 - 20) / 2 - 3 = 27, and with FLAG_TOP it is 20 + 0 - 3 = 17.
        float textHeight = this.height;
        float boxHeight = rect.height();
        if (textHeight > boxHeight)
          textHeight = boxHeight;
        if ((FLAG_TOP & flags) != 0)
          y = textHeight + rect.top - 3.0F;
        else
          y = rect.bottom - (boxHeight - textHeight) / 2.0F - 3.0F;
      }
      this.canvas.drawText(text, x, y, paint);
      paint.setAntiAlias(false);
    }
  }

  public final void drawTextWithIcon(String text, FloatRect rect, int flags, Paint paint, int iconType, Bitmap bitmapA, Bitmap bitmapB)
  {
    // The bitmaps are kept in fields but are only read later in this same call.
    this.bitmapA = bitmapA;
    this.bitmapB = bitmapB;
    paint.setAntiAlias(true);
    if (this.canvas != null)
    {
      rect.sort();
      float x;
      if ((FLAG_LEFT & flags) != 0)
      {
        x = rect.left + 2.0F;
      }
      else
      {
        // Centring uses AppConfig.textWidth, while the icon box below uses
        // TextMeasure.measureWidth.
        float textWidth = AppConfig.textWidth(text);
        float width = rect.width();
        if (textWidth > width)
          textWidth = width;
        if ((FLAG_RIGHT & flags) != 0)
          x = rect.right - textWidth;
        else
          x = (width - textWidth) / 2.0F + rect.left;
        if (x < 2.0F)
          x = rect.left + 2.0F;
      }
      float y;
      if ((FLAG_BOTTOM & flags) != 0)
      {
        y = rect.bottom - 3.0F;
      }
      else
      {
        // glyph height without the descent part of the font height
        float textHeight = this.height - (int)((float)this.height * 0.382) + 1;
        float boxHeight = rect.height();
        if (textHeight > boxHeight)
          textHeight = boxHeight;
        if ((FLAG_TOP & flags) != 0)
          y = textHeight + rect.top - 3.0F;
        else
          y = rect.bottom - (boxHeight - textHeight) / 2.0F - 3.0F;
      }
      Bitmap localBitmap = null;
      // iconType 1 picks bitmapA and 2 picks bitmapB; any other value leaves localBitmap null.
      if (iconType == 1)
        localBitmap = this.bitmapA;
      if (iconType == 2)
        localBitmap = this.bitmapB;
      int textWidth = TextMeasure.measureWidth(text);
      // The icon spans from textWidth + 4 left of rect.right to rect.right, inset 5 from the top
      // and bottom.
      this.canvas.drawBitmap(localBitmap, null,
          new RectF(new Rect((int)rect.right - textWidth - 4, (int)rect.top + 5, (int)rect.right, (int)rect.bottom - 5)), paint);
      // This color stays set on the caller's paint after return, and the text is drawn 2 left of
      // the computed x.
      paint.setColor(-7);
      this.canvas.drawText(text, x - 2.0F, y, paint);
      paint.setAntiAlias(false);
    }
  }

  /**
   * Same placement as drawText, except that the vertical position uses the reduced text height
   * from drawTextWithIcon.
   */
  public final void drawTextSmall(String text, FloatRect rect, int flags, Paint paint)
  {
    paint.setAntiAlias(true);
    if (this.canvas != null)
    {
      rect.sort();
      float x;
      if ((FLAG_LEFT & flags) != 0)
      {
        x = rect.left + 2.0F;
      }
      else
      {
        float textWidth = TextMeasure.measureWidthWithPaint(text, paint);
        float width = rect.width();
        if (textWidth > width)
          textWidth = width;
        if ((FLAG_RIGHT & flags) != 0)
          x = rect.right - textWidth;
        else
          x = (width - textWidth) / 2.0F + rect.left;
        if (x < 2.0F)
          x = rect.left + 2.0F;
      }
      float y;
      if ((FLAG_BOTTOM & flags) != 0)
      {
        y = rect.bottom - 3.0F;
      }
      else
      {
        // Example: height 20 gives 20 - (int)7.64 + 1 = 14.
        float textHeight = this.height - (int)((float)this.height * 0.382) + 1;
        float boxHeight = rect.height();
        if (textHeight > boxHeight)
          textHeight = boxHeight;
        if ((FLAG_TOP & flags) != 0)
          y = textHeight + rect.top - 3.0F;
        else
          y = rect.bottom - (boxHeight - textHeight) / 2.0F - 3.0F;
      }
      this.canvas.drawText(text, x, y, paint);
      paint.setAntiAlias(false);
    }
  }

  /**
   * No clip is applied; it sorts rect and hands everything to drawText, which sorts it again.
   */
  public final void drawTextWithClip(String text, FloatRect rect, int flags, Paint paint)
  {
    if (this.canvas != null)
    {
      rect.sort();
      drawText(text, rect, flags, paint);
    }
  }
}
