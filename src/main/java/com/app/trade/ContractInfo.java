package com.app.trade;

/**
 * One contract as the order form sees it: names, codes and the quote figures as display text.
 * marketIndex is the exchange index 0..3 (the trade markets are chosen by it).
 */
public final class ContractInfo {
  public String name = "";
  public String code = "";
  public String tradeCode = "";
  public String marketIndex = "";
  public String marketId = "";
  public String lastPrice = "";
  public String bidPrice = "";
  public String askPrice = "";
  public String bidVolume = "";
  public String askVolume = "";
  public String change = "";
  public String changeRate = "";
  public String volume = "";
  public String preClose = "";
  public String volumeChange = "";
  public String openInterest = "";

  public final void copyFrom(final ContractInfo other) {
    this.name = other.name;
    this.code = other.code;
    this.tradeCode = other.tradeCode;
    this.marketIndex = other.marketIndex;
    this.marketId = other.marketId;
    this.lastPrice = other.lastPrice;
    this.bidPrice = other.bidPrice;
    this.askPrice = other.askPrice;
    this.bidVolume = other.bidVolume;
    this.askVolume = other.askVolume;
    this.change = other.change;
    this.changeRate = other.changeRate;
    this.volume = other.volume;
    this.preClose = other.preClose;
    this.volumeChange = other.volumeChange;
    this.openInterest = other.openInterest;
  }
}
