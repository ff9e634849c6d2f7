package com.app.protocol;

/**
 * Builds the requests of the trade text protocol. The protocol is defined here and nowhere else
 * (ConnectionState frames it, ResponseParser and DataCache read it):
 * <pre>
 * message  GBK text ended by the byte END (0x03). Its rows end with ROW (0x01; the mark of the
 *          last row may be left out) and the fields of a row are parted by separator (0x02).
 * request  row 0: sessionKey, branchNo, functionId, protocolHeader
 *          row 1: the keys, in order
 *          row 2: the values, in the same order (a value past the last key is sent as well)
 * reply    row 0: sessionKey, branchNo, functionId [, errorNo, errorInfo]
 *          with errorNo and errorInfo it is a status reply (0 = done, -1 = session timed out,
 *          anything else = refused, errorInfo says why) and has no more rows;
 *          without them row 1 names the columns and every later row is one record.
 * </pre>
 * The first request (function 200) carries the session key "0"; every reply carries the key that
 * the next request must send back.
 */
public final class RequestBuilder {
  public static final char ROW = '\u0001';
  public static final char END = '\u0003';
  public static final String separator = "\u0002";

  public String protocolHeader = "";
  private String branchNo = "";
  private String sessionKey = "0";
  private String functionId = "";
  private String[] keys = new String[0];
  private final StringBuffer values = new StringBuffer();
  private int valueCount = 0;

  public RequestBuilder() {
    super();
  }

  public final void setBranchNo(final String branchNo) {
    this.branchNo = branchNo;
  }

  public final void begin(final String sessionKey, final String functionId, final String[] keys) {
    this.sessionKey = sessionKey;
    this.functionId = functionId;
    this.keys = keys;
    this.values.setLength(0);
    this.valueCount = 0;
  }

  public final void addValue(final String value) {
    if (this.valueCount > 0) {
      this.values.append(separator);
    }
    this.values.append(textOf(value));
    ++this.valueCount;
  }

  public final String build() {
    final StringBuffer sb = new StringBuffer();
    sb.append(textOf(this.sessionKey)).append(separator).append(textOf(this.branchNo)).append(separator)
        .append(textOf(this.functionId)).append(separator).append(textOf(this.protocolHeader)).append(ROW);
    for (int i = 0; i < this.keys.length; ++i) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(this.keys[i]);
    }
    sb.append(ROW).append(this.values).append(ROW);
    return sb.toString();
  }

  private static String textOf(final String s) {
    return (s == null) ? "" : s;
  }

  /** The integer in field n of row 0, or -1 when there is none. */
  public static int parseFunctionId(final String text, final int n) {
    final int end = text.indexOf(ROW);
    final String[] fields = DataCache.split((end < 0) ? text : text.substring(0, end), separator.charAt(0));
    if (n < fields.length) {
      try {
        return Integer.parseInt(fields[n].trim());
      }
      catch (NumberFormatException ex) {
        return -1;
      }
    }
    return -1;
  }

  /** entrust_bs: "B" buy, "S" sell. */
  public static String bsName(final String bs) {
    if ("B".equals(bs)) {
      return "买入";
    }
    if ("S".equals(bs)) {
      return "卖出";
    }
    return textOf(bs);
  }

  /** entrust_bs with eo_flag: "0" open, "1" close, "2" close today's position. */
  public static String describeDirection(final String bs, final String eo) {
    String s = "";
    if ("0".equals(eo)) {
      s = "开仓";
    }
    else if ("1".equals(eo)) {
      s = "平仓";
    }
    else if ("2".equals(eo)) {
      s = "平今";
    }
    return bsName(bs) + s;
  }
}
