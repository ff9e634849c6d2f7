/*
 * Shows an anchored trade setup popup filled from the cached trade settings and AppState flags,
 * and wires the price checkbox and the save button to listeners that receive this popup.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.allerel.market.MarketController;

public final class TradeSetupPopup extends PopupPanel {
	MarketController marketItem;
	private Context context;
	private View popupView;
	EditText priceEdit;
	EditText tradeNumber;
	CheckBox settlementCheck;
	CheckBox riskCheck;

	private CheckBox priceCheck;

	@Override
	public final void bindMarketItem(View anchor, Context con,
			MarketController newItem) {
		marketItem = newItem;
		context = con;

		popupView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.popup_tradesetup, null);
		View view = popupView; // R.layout.popup_tradesetup
		// The cache is reloaded before modifyPrice, entrustNumber and entrustPrice are read, so
		// the form shows stored values.
		AppState.config.cache.load();
		settlementCheck = (CheckBox) view.findViewById(R.id.cb_jiesuandan);
		riskCheck = (CheckBox) view.findViewById(R.id.cb_fengxian);
		tradeNumber = (EditText) view.findViewById(R.id.tradenumber);
		priceCheck = (CheckBox) view.findViewById(R.id.cb_price);
		priceEdit = (EditText) view.findViewById(R.id.editprice);
		// A modifyPrice of 0 leaves the price box unchecked and the price field disabled; any
		// other value enables both.
		if (AppState.config.cache.modifyPrice == 0) {
			priceCheck.setChecked(false);
			priceEdit.setEnabled(false);
		} else {
			priceCheck.setChecked(true);
			priceEdit.setEnabled(true);
		}

		tradeNumber.setText(AppState.config.cache.entrustNumber + "");
		priceEdit.setText(String.valueOf(AppState.config.cache.entrustPrice));

		// Each flag of 0 shows its box checked.
		settlementCheck.setChecked(AppState.resetFlag == 0);
		riskCheck.setChecked(AppState.confirmFlag == 0);
		// The toggle listener is attached only after the initial setChecked calls, so filling the
		// form does not fire it.
		priceCheck.setOnCheckedChangeListener(new ToggleEnableListener(this));
		Button button = (Button) view.findViewById(R.id.btntradesave);
		button.setOnClickListener(new SaveClickListener(this));
		popupController = new TrackPopupMenu(anchor, view);
		popupController.showAnchored();
	}

	private final int maxValue = 99999;
}
