package com.app.protocol;

import java.util.Vector;

/**
 * The rows of one trade text message (the layout is described in RequestBuilder): store() cuts
 * the text into rows and fields; empty rows at the end are dropped.
 */
public final class DataCache {
  private final Vector<String[]> rows = new Vector<String[]>();

  public DataCache() {
    super();
  }

  public final void store(final String text) {
    this.rows.removeAllElements();
    if (text == null) {
      return;
    }
    final String[] lines = split(text, RequestBuilder.ROW);
    int last = lines.length;
    while (last > 0 && lines[last - 1].length() == 0) {
      --last;
    }
    for (int i = 0; i < last; ++i) {
      this.rows.addElement(split(lines[i], RequestBuilder.separator.charAt(0)));
    }
  }

  final int rowCount() {
    return this.rows.size();
  }

  /** Row i, or an empty row when there is none. */
  final String[] row(final int i) {
    return (i >= 0 && i < this.rows.size()) ? this.rows.elementAt(i) : new String[0];
  }

  /** Splits at every c, keeping empty fields (also the last one). */
  static String[] split(final String text, final char c) {
    final Vector<String> parts = new Vector<String>();
    int start = 0;
    int end;
    while ((end = text.indexOf(c, start)) >= 0) {
      parts.addElement(text.substring(start, end));
      start = end + 1;
    }
    parts.addElement(text.substring(start));
    final String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }
}
