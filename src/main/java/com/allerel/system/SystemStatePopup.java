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
		// Trading address lines appear only when the trade server list is set. Names and addresses
		// come from the same list, so they have the same length.
		if (stockData.tradeServerNames != null) {
			StringBuffer real = new StringBuffer();

			for (int i = 0, c = stockData.tradeServerNames.length; i < c; i++) {
				real.append("\n");
				// The entry at serverIndex gets a star only while showMarker is on. All other
				// entries start with a tab.
				if (AppState.showMarker
						&& AppState.config.account.serverIndex == i)
					real.append("★");
				else
					real.append("\t");
				real.append(stockData.tradeServerIps[i]);
				real.append(" : ");
				real.append("\n\t\t").append(stockData.tradeServerNames[i]);
			}
			hstm = real.toString();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("登录方式：")
				.append("NET或WIFI" + "\n");
		sb.append("认证地址：")
				.append(AppState.currentIp + "\n");
		sb.append("行情地址：")
				.append(AppState.lastIp + "\n");
		// hstm stays empty when there is no trade server list, so this label stands alone on its line.
		sb.append("交易地址：").append(hstm + "\n");
		sb.append("用户名：").append(stockData.loginUser + "\n");
		sb.append("有效期：").append(stockData.account.validDays + "\n");
		sb.append("所属机构：").append(stockData.orgName + "\n");
		((TextView) popupView.findViewById(R.id.pop_systemstate_info))
				.setText(sb.toString());

		((Button) popupView.findViewById(R.id.pop_flux))
				.setOnClickListener(new ShowStatsListener(this));

		popupController.showAnchored();
	}

}
