/*
 * Holds a calendar date and time in public int fields, converts them to and from a 32-bit packed
 * form whose year counts from 1980, and formats them as text. Values come from another instance,
 * from Clock.now via setToCurrentTime, or from any packed long. padNumber supplies the zero-padded
 * pieces for the three format methods.
 */
package com.calnodor;

import com.net.packet.Clock;

public final class DosDateTime
{
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;
  public int second;

  public DosDateTime()
  {
  }

  /**
   * Copies all six fields; other must not be null.
   */
  public DosDateTime(DosDateTime other)
  {
    this.year = other.year;
    this.month = other.month;
    this.day = other.day;
    this.hour = other.hour;
    this.minute = other.minute;
    this.second = other.second;
  }

  /**
   * Left-pads with zeros up to width; text already that long is returned as is. Examples: (7, 2)
   * gives "07", and (123, 2) gives "123".
   */
  public static String padNumber(int value, int width)
  {
    String text = String.valueOf(value);
    if (text.length() < width)
    {
      String padding = new String();
      for (int i = 0; i < width - text.length(); i++)
      {
        padding = new StringBuilder(String.valueOf(padding)).append("0").toString();
      }
      return new StringBuilder(String.valueOf(padding)).append(text).toString();
    }
    return text;
  }

  /**
   * Gives "2010/03/15" with the year, or "03/15" without it.
   */
  public final String formatDate(boolean withYear)
  {
    StringBuffer buffer = new StringBuffer();
    if (withYear)
    {
      buffer.append(padNumber(this.year, 4));
      buffer.append("/");
    }
    buffer.append(padNumber(this.month, 2));
    buffer.append("/");
    buffer.append(padNumber(this.day, 2));
    return buffer.toString();
  }

  public final void setToCurrentTime()
  {
    setFromDosTime(Clock.now);
  }

  // unpacks a bit-packed date/time whose year counts from 1980
  public final void setFromDosTime(long packed)
  {
    // Bit layout: second 0-5, minute 6-11, hour 12-16, day 17-21, month 22-25, year offset 26-31.
    // Example: (30<<26)|(3<<22)|(15<<17)|(8<<12)|(30<<6) unpacks to 2010-03-15 08:30:00.
    this.second = (0x3F & (int)packed);
    this.minute = (0x3F & (int)(packed >> 6));
    this.hour = (0x1F & (int)(packed >> 12));
    this.day = (int)(0x1F & packed >> 17);
    this.month = (int)(0xF & packed >> 22);
    this.year = (1980 + (int)(0x3F & packed >> 26));
  }

  /**
   * Same field-for-field copy as the copy constructor, but into an existing instance.
   */
  public final void copyFrom(DosDateTime other)
  {
    this.year = other.year;
    this.month = other.month;
    this.day = other.day;
    this.hour = other.hour;
    this.minute = other.minute;
    this.second = other.second;
  }

  // packs only the date part, leaving the fields unchanged
  public final int toDosTime()
  {
    // Time fields are not packed. Years from 2012 set bit 31, so the result is negative.
    return (-1980 + this.year) << 26 | this.month << 22 | this.day << 17;
  }

  // packs date and time as setFromDosTime reads them, leaving the fields unchanged
  public final int dateValue()
  {
    return (this.year - 1980) << 26 | this.month << 22 | this.day << 17 | this.hour << 12 | this.minute << 6 | this.second;
  }

  /**
   * Example: hour 20 becomes (20 + 32) % 24 = 4, giving "04:30:00". The added 24 keeps the result
   * in 0 to 23 for any hour from -32 up.
   */
  public final String formatTime()
  {
    StringBuffer tmpStringBuffer = new StringBuffer();
    // hour is shifted by eight hours before formatting
    tmpStringBuffer.append(padNumber((hour + 8 + 24) % 24, 2));
    tmpStringBuffer.append(":");
    tmpStringBuffer.append(padNumber(minute, 2));
    tmpStringBuffer.append(":");
    tmpStringBuffer.append(padNumber(second, 2));
    return tmpStringBuffer.toString();
  }

  public final String formatDateTime()
  {
    // Unlike formatTime, the hour is not shifted and the year is not padded, e.g. "2010-03-15
    // 08:30:00".
    return new StringBuilder(String.valueOf(year)).append("-").append(padNumber(month, 2)).append("-").append(padNumber(day, 2))
            .append(" ").append(padNumber(hour, 2)).append(":").append(padNumber(minute, 2)).append(":").append(padNumber(second, 2))
            .toString();
  }
}
