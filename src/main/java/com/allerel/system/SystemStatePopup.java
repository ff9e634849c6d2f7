package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class SystemStatePopup extends PopupPanel {

	View anchorView;
	Context context;
	TradeSession stockData;
	private View popupView;

	@Override
	public final void bindSearchController(View anchor, Context con,
			TradeSession stkData) {
		stockData = stkData;
		context = con;

		anchorView = anchor;
		popupView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.popup_systemstate, null);
		popupController = new TrackPopupMenu(anchor, popupView);

		// Set before the popup is built, on every bind.
		AppState.displayMode = 17;
		String hstm = "";
		// Trading address lines appear only when isProcessRunning is set. ipList needs at least as
		// many entries, or indexing throws.
		if (stockData.isProcessRunning != null) {
			StringBuffer real = new StringBuffer();

			for (int i = 0, c = stockData.isProcessRunning.length; i < c; i++) {
				real.append("\n");
				// The entry at currentIndex gets a star only while showMarker is on. All other
				// entries start with a tab.
				if (AppState.showMarker
						&& AppState.cache.tradeSettings.currentIndex == i)
					real.append("★");
				else
					real.append("\t");
				real.append(stockData.ipList[i]);
				real.append(" : ");
				real.append("\n\t\t").append(stockData.isProcessRunning[i]);
			}
			hstm = real.toString();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("登录方式：")
				.append("NET或WIFI" + "\n");
		sb.append("认证地址：")
				.append(AppState.authAddress + "\n");
		sb.append("行情地址：")
				.append(AppState.quoteAddress + "\n");
		// hstm stays empty when isProcessRunning is null, so this label stands alone on its line.
		sb.append("交易地址：").append(hstm + "\n");
		sb.append("用户名：").append(stockData.accountId + "\n");
		sb.append("有效期：").append(stockData.marketName + "\n");
		sb.append("所属机构：").append(stockData.pageName + "\n");
		((TextView) popupView.findViewById(R.id.pop_systemstate_info))
				.setText(sb.toString());

		((Button) popupView.findViewById(R.id.pop_flux))
				.setOnClickListener(new ShowStatsListener(this));

		popupController.showAnchored();
	}

}
