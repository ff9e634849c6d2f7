package com.app.protocol;

/**
 * Reads a trade reply (the layout is described in RequestBuilder). hasError() parses the reply
 * and says whether it is a status reply; errorCode and message then hold its errorNo and
 * errorInfo. Otherwise count() records follow; get() reads a field by column name, and moveTo()
 * fills the named fields below from one record.
 */
public final class ResponseParser {
  private final DataCache cache;
  private String[] columns = new String[0];
  public int errorCode = 0;
  public String message = "";
  public String branchNo;
  public String clientId;
  public String exchangeType;
  public String marketCode;
  public String marketFlag;
  public String holderAccount;
  public String marketType;
  public String entrustNo;

  public ResponseParser() {
    this(new DataCache());
  }

  public ResponseParser(final DataCache cache) {
    super();
    this.cache = cache;
  }

  public final boolean hasError(final String reply) {
    this.cache.store(reply);
    final String[] head = this.cache.row(0);
    final boolean status = head.length >= 5;
    if (status) {
      try {
        this.errorCode = Integer.parseInt(head[3].trim());
      }
      catch (NumberFormatException ex) {
        this.errorCode = 1;
      }
      this.message = head[4];
      this.columns = new String[0];
    }
    else {
      this.errorCode = 0;
      this.message = "";
      this.columns = this.cache.row(1);
    }
    this.reset();
    return status;
  }

  public final int functionId() {
    final String[] head = this.cache.row(0);
    if (head.length > 2) {
      try {
        return Integer.parseInt(head[2].trim());
      }
      catch (NumberFormatException ex) {
        return -1;
      }
    }
    return -1;
  }

  public final int count() {
    return (this.columns.length == 0) ? 0 : Math.max(this.cache.rowCount() - 2, 0);
  }

  /** The field of record i in the named column; null when the column or the record is missing. */
  public final String get(final String key, final int i) {
    if (i < 0 || i >= this.count()) {
      return null;
    }
    final String[] record = this.cache.row(i + 2);
    for (int j = 0; j < this.columns.length; ++j) {
      if (this.columns[j].equals(key)) {
        return (j < record.length) ? record[j] : "";
      }
    }
    return null;
  }

  public final void moveTo(final int i) {
    this.branchNo = this.get("branch_no", i);
    this.clientId = this.get("client_id", i);
    this.exchangeType = this.get("exchange_type", i);
    this.marketCode = this.get("market_code", i);
    this.marketFlag = this.get("market_flag", i);
    this.holderAccount = this.get("stock_account", i);
    this.marketType = this.get("market_type", i);
    this.entrustNo = this.get("entrust_no", i);
  }

  public final void reset() {
    this.moveTo(0);
  }
}
