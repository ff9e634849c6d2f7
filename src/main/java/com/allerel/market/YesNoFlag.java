/*
 * Two-state flag held by MarketController, which starts at NO.
 */
package com.allerel.market;

public enum YesNoFlag
{
  YES, NO;
}
