package com.app.protocol;

import java.util.Vector;

/**
 * The trade account of the session: branch, account (the client id the server gave at login),
 * password, and per market {market, stock account, market code}.
 */
public final class AccountInfo {
  public Vector<String[]> markets = new Vector<String[]>();
  private String branchNo = "";
  private String account = "";
  private String password = "";

  public AccountInfo() {
    super();
  }

  public final void setBranchNo(final String branchNo) {
    this.branchNo = branchNo;
  }

  public final void setAccount(final String account) {
    this.account = account;
  }

  public final String getAccount() {
    return this.account;
  }

  public final void setPassword(final String password) {
    this.password = password;
  }

  public final String getPassword() {
    return this.password;
  }

  public final void addMarket(final String market, final String stockAccount, final String marketCode) {
    this.markets.addElement(new String[] { market, stockAccount, marketCode });
  }

  /** {stock account, market code} of the market; both null when it is not known. */
  public final String[] lookupMarket(final String market) {
    for (int i = 0; i < this.markets.size(); ++i) {
      final String[] m = this.markets.elementAt(i);
      if (m[0] != null && m[0].equals(market)) {
        return new String[] { m[1], m[2] };
      }
    }
    return new String[2];
  }
}
