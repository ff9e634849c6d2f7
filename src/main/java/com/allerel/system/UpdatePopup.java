/*
 * Builds and shows an anchored popup that compares the installed version and release time, read
 * from string resources, with the latest version held in AppState. It sets popupMode to 6 and
 * composes a multi-line hint. It passes the result of the version comparison to the upgrade
 * button's listener. The close button's listener and the dismiss listener both get this popup, and
 * the session is kept in dataModel.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class UpdatePopup extends PopupPanel {
	Context context;
	private View popupView;
	TradeSession dataModel;

	@Override
	public final void bindSearchController(View holder,
			Context context, TradeSession session) {
		this.dataModel = session;

		this.context = context;
		popupView = LayoutInflater.from(
				context.getApplicationContext()).inflate(R.layout.popup_update,
				null);
		popupController = new TrackPopupMenu(holder, popupView);
		AppState.popupMode = 6;

		Button close = (Button) popupView.findViewById(R.id.pop_update_close);
		Button upgrade = (Button) popupView
				.findViewById(R.id.pop_update_upgrade);

		// The hint is built line by line with newline separators and set on the text view in a
		// single call.
		StringBuffer hintMsg = new StringBuffer();
		String version = this.context.getString(R.string.app_version);
		String updateTime = this.context.getString(R.string.app_updateTime);
		hintMsg.append("\u60a8\u7684\u5f53\u524d\u7248\u672c:");
		hintMsg.append(version);
		hintMsg.append("\n");
		hintMsg.append("\u53d1\u5e03\u65e5\u671f:" + updateTime);
		hintMsg.append("\n");
		hintMsg.append("\u6700\u65b0\u7248\u672c:");
		hintMsg.append(AppState.version);
		hintMsg.append("\n");

		// The same dotted-number rule as the callers that open this popup.
		boolean isNewestVersion = !NumberFormatter.isNewerVersion(AppState.version, version);
		// If the latest version is not newer than the installed one, only the up-to-date line is
		// appended. Otherwise an upgrade instruction and AppState's upgrade address follow on two
		// further lines.
		if (isNewestVersion) {
			hintMsg.append("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
		} else {
			hintMsg.append("\u8bf7\u70b9\u5de6\u4e0b\u89d2'\u5347\u7ea7'\u5b89\u88c5\u6700\u65b0\u7248\u672c");
			hintMsg.append("\n");
			hintMsg.append("\u5347\u7ea7\u5730\u5740:");
			hintMsg.append(AppState.upgradeAddress);
		}
		TextView hintTxt = (TextView) popupView
				.findViewById(R.id.pop_update_txtgroup);
		hintTxt.setText(hintMsg.toString());

		// The upgrade listener gets the same flag that chose the hint text, so the button and the
		// message agree.
		upgrade.setOnClickListener(new UpgradeClickListener(this,isNewestVersion));
		close.setOnClickListener(new PopupCloseListener(this));
		popupController.showAnchored();
		// The dismiss listener is attached only after showAnchored has been called on the
		// controller.
		popupController.setOnDismissListener(new PopupDismissListener(this));
	}

}
