package com.allerel.market;

import android.content.DialogInterface;

import com.calnodor.DialogUtil;

final class ResetListener implements DialogInterface.OnClickListener {
	private JQuoteEWS ewsView;
	
	ResetListener(JQuoteEWS ewsView) {
		this.ewsView = ewsView;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// pendingOp is cleared on every click; the dialog and the connection-state reset run only while
		// pending is set.
		ewsView.pendingOp = 0;
		if (JMarketView.instance.pending) {
			JMarketView.instance.pending = false;
			DialogUtil.showReconnectDialog(ewsView);
			ewsView.session.tradeConnState = 0;
		}
	}
}
