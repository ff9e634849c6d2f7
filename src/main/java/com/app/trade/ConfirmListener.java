package com.app.trade;

import android.content.DialogInterface;

/**
 * "确定" of the order confirmation: no second confirmation for this row, and the order is sent.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
  private final TradeHandler handler;

  ConfirmListener(final TradeHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.handler.confirmLocked = true;
    this.handler.submitOrder();
  }
}
