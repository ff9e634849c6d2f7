/*
 * Handles two buttons told apart by view id: 1000 asks for confirmation before clearing the
 * warning history, and 1001 queries alerts with argument 2.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.view.View;

import com.allerel.R;
import com.allerel.ToastHelper;

final class ClearWarningListener implements View.OnClickListener {

	private JQuoteEWS ewsView;

	ClearWarningListener(JQuoteEWS ewsView) {
		this.ewsView = ewsView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1000:
			// With no history rows only a toast is shown; otherwise the confirmation dialog hands
			// the clearing to ClearHistoryConfirmListener.
			if (this.ewsView.historyRows.size() > 0) {
				new AlertDialog.Builder(this.ewsView).setTitle(R.string.app_name).setIcon(null)
						.setMessage("删除全部内容?").setPositiveButton("确定",
								new ClearHistoryConfirmListener(this.ewsView))
						.setNegativeButton("取消", null).show();
			} else ToastHelper.showMessage("当前没有历史预警！");
			break;
		case 1001:
			if(this.ewsView.session.queryAlerts(2))
				ToastHelper.sendCode(86);
			break;
		}
	}

}
