/*
 * Pages the market screen can show; MarketController starts on NEWS.
 */
package com.allerel.market;

public enum MarketPage
{
  NEWS, TRADELOGIN, TRADE, TRANS, FUND;
}
