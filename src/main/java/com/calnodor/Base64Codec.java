/*
 * Converts between byte arrays and standard Base64 text using '+', '/' and '=' padding. encode
 * packs each three bytes into a 24-bit value and emits four table characters, then pads a one- or
 * two-byte tail. decode streams into a ByteArrayOutputStream through decodeTo, which uses getValue
 * to turn each character back into six bits.
 */
package com.calnodor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec
{
  private static final char[] ENCODING_TABLE =  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * '=' yields 0 so padding adds no bits; any other character outside the alphabet throws
   * RuntimeException.
   */
  private static int getValue(char c)
  {
    int i = 0;
    if ((c >= 'A') && (c <= 'Z'))
      i = c - 'A';
    else if ((c >= 'a') && (c <= 'z'))
      i = 26 + (c - 'a');
    else if ((c >= '0') && (c <= '9'))
      i = 26 + 26 + (c - '0');
    else
      switch (c)
      {
      case '=':
        i = 0;
        break;
      case '+':
        i = 62;
        break;
      case '/':
        i = 63;
        break;
      default:
        throw new RuntimeException("unexpected code: " + c);
      }
    return i;
  }

  public static String encode(byte[] data)
  {
    int i = data.length;
    StringBuffer buffer = new StringBuffer(3 * data.length / 2);
    // The loop runs while at least three bytes remain; empty input skips it and both tail checks,
    // returning an empty string.
    int j = i - 3;
    int k = 0;
    while (k <= j)
    {
      // Example: bytes 'M', 'a', 'n' give m = 0x4D616E, whose six-bit groups 19, 22, 5 and 46 emit
      // "TWFu".
      int m = ((0xFF & data[(k++)]) << 16) + ((0xFF & data[(k++)]) << 8) + (0xFF & data[(k++)]);
      buffer.append(ENCODING_TABLE[(0x3F & m >> 18)]);
      buffer.append(ENCODING_TABLE[(0x3F & m >> 12)]);
      buffer.append(ENCODING_TABLE[(0x3F & m >> 6)]);
      buffer.append(ENCODING_TABLE[(m & 0x3F)]);
    }
    // Two leftover bytes give three characters and one '='; one leftover byte gives two characters
    // and "==".
    if (k == 0 + (i - 0) - 2)
    {
      int i3 = ((0xFF & data[(k++)]) << 16) + ((0xFF & data[(k++)]) << 8);
      buffer.append(ENCODING_TABLE[(0x3F & i3 >> 18)]);
      buffer.append(ENCODING_TABLE[(0x3F & i3 >> 12)]);
      buffer.append(ENCODING_TABLE[(0x3F & i3 >> 6)]);
      buffer.append("=");
    }
    else if (k == 0 + (i - 0) - 1)
    {
      int i2 = (0xFF & data[(k++)]) << 16;
      buffer.append(ENCODING_TABLE[(0x3F & i2 >> 18)]);
      buffer.append(ENCODING_TABLE[(0x3F & i2 >> 12)]);
      buffer.append("==");
    }
    System.out.println(buffer.toString());
    return buffer.toString();
  }

  private static void decodeTo(String text, OutputStream out)
    throws IOException
  {
    int i = 0;
    int j = text.length();
    while (true)
    {
      // skip whitespace and control characters between groups
      if ((i < j) && (text.charAt(i) <= ' '))
      {
        i++;
        continue;
      }
      if (i == j)
        return;
      // Input after whitespace must come in full groups of four, or charAt throws. Example: "TWE="
      // gives k = 0x4D6100, writing 0x4D and 0x61 before the '=' check stops.
      int k = (getValue(text.charAt(i)) << 18) + (getValue(text.charAt(i + 1)) << 12) + (getValue(text.charAt(i + 2)) << 6) + getValue(text.charAt(i + 3));
      out.write(0xFF & k >> 16);
      // Padding ends decoding outright, so any text after a padded group is ignored.
      if (text.charAt(i + 2) == '=')
        return;
      out.write(0xFF & k >> 8);
      if (text.charAt(i + 3) == '=')
        return;
      out.write(0xFF & k);
      i += 4;
    }
  }

  public static byte[] decode(String text)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try
    {
      decodeTo(text, stream);
    }
    catch (IOException e)
    {
      // The IOException is rethrown as a RuntimeException without the original cause.
      throw new RuntimeException();
    }
    byte[] bytes = stream.toByteArray();
    try
    {
      stream.close();
    }
    catch (IOException e)
    {
      System.err.println("Error while decoding BASE64: " + e.toString());
    }
    return bytes;
  }
}
