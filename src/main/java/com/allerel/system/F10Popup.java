/*
 * Builds an F10 popup for the current quote: the constructor inflates the layout, collects its
 * views, starts a WaitForDataTask that receives this popup, then sets the title. Nothing is shown
 * until bindSearchController creates the TrackPopupMenu, so that call must follow construction.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.calnodor.NumberFormatter;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class F10Popup extends PopupPanel {
	TradeSession stockData;
	private Context context;
	private View popupView;
	private TextView titleView;
	TextView contentView;
	TextView loadingView;
	ProgressBar progressBar;
	ScrollView scrollView;
	ImageView infoImage;
	RelativeLayout rootLayout;

	public F10Popup(Context con, TradeSession stkData) {
		stockData = stkData;
		context = con;

		popupView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.popup_f10, null);

		titleView = (TextView) popupView.findViewById(R.id.tvf10title);
		contentView = (TextView) popupView.findViewById(R.id.tvf10content);
		loadingView = (TextView) popupView.findViewById(R.id.tvf10loading);

		progressBar = (ProgressBar) popupView.findViewById(R.id.pbf10);
		scrollView = (ScrollView) popupView.findViewById(R.id.sviewf10);
		infoImage = (ImageView) popupView.findViewById(R.id.ivinfof10);
		rootLayout = (RelativeLayout) popupView.findViewById(R.id.rlayf10);

		new WaitForDataTask(this).execute();

		String codeString = getTitleText();
		// The title is "F10" alone when no code is found, otherwise "F10 - " plus the code.
		titleView
				.setText("F10"
						+ ((codeString.equals("")) ? codeString : " - "
								+ codeString));

	}

	private String getTitleText() {
		String ret = "";

		try {
			ret = NumberFormatter.toCode(stockData.currentStock.key.code);

			// these market types take their title from the quote detail
			if ((stockData.groupCode & 0xFF00) == 34816
					|| (stockData.groupCode & 0xFF00) == 28672) {
				ret = stockData.getContractInfo().code;
			}
		} catch (Exception e) {
			// Any failure, such as a null stock key, yields an empty code and so the bare "F10"
			// title.
			ret = "";
		}

		return ret;
	}

	@Override
	public final void bindSearchController(View anchor, Context con,
			TradeSession stockD) {

		popupController = new TrackPopupMenu(anchor, popupView);
		popupController.showAnchored();
	}
}
