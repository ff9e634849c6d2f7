/*
 * Toggles the launch page for the current market mode. Pressing it on the page that is already the
 * start page resets the settings to type 0 with the name "默认"; otherwise it records this page.
 * Mode 0 uses type 2, mode 1 uses type 3, and mode 2 uses type 1 with the current tab's name.
 * Modes 1 and 2 also store myTaxisView.offset as startPageId and need it to match before the page
 * counts as set. Each press updates the button through setLaunchNormal or setLaunchSelected.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.allerel.ToastHelper;

final class TaxiHomePageClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiHomePageClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// The tab name is read for every mode but used only in mode 2; tabIndex must be within the
		// option names.
		String name = taxi.marketController.getOptionNames()[taxi.marketData.tabIndex];
		switch(taxi.marketController.mode)
		{
			case 0:
				if(AppState.config.settings.startPageType == 2)
				{
					AppState.config.settings.startPageType = 0;
					ToastHelper.showMessage("已取消我的自选为启动页！");
					AppState.config.settings.startPageName = "默认";
					taxi.setLaunchNormal();
				} else
				{
					AppState.config.settings.startPageType = 2;
					AppState.config.settings.startPageName = "我的自选";
					ToastHelper.showMessage("已设置我的自选为启动页！");
					taxi.setLaunchSelected();
				}
				break;

			case 1:
				// A type-3 start page on another offset is replaced, not cleared. For example, if
				// startPageId is 2 and the offset is 4, the page is set again with id 4.
				if(AppState.config.settings.startPageType == 3 && taxi.myTaxisView.offset == AppState.config.settings.startPageId)
				{
					AppState.config.settings.startPageType = 0;
					AppState.config.settings.startPageName = "默认";
					taxi.setLaunchNormal();
					ToastHelper.showMessage("已取消主力行情页面为启动页！");
				} else
				{
					AppState.config.settings.startPageType = 3;
					ToastHelper.showMessage("已设置主力行情页面为启动页！");
					AppState.config.settings.startPageName = "主力行情";
					taxi.setLaunchSelected();
					AppState.config.settings.startPageId = taxi.myTaxisView.offset;
				}
				break;

			case 2:
				if(AppState.config.settings.startPageType == 1 && taxi.myTaxisView.offset == AppState.config.settings.startPageId)
				{
					AppState.config.settings.startPageType = 0;
					// The cancel toast is built from the old name before the name is reset to
					// "默认".
					ToastHelper.showMessage((new StringBuilder("已取消")).append(AppState.config.settings.startPageName).append("为启动页！").toString());
					AppState.config.settings.startPageName = "默认";
					taxi.setLaunchNormal();
				} else
				{
					AppState.config.settings.startPageType = 1;
					AppState.config.settings.startPageName = name;
					ToastHelper.showMessage((new StringBuilder("已设置")).append(name).append("为启动页！").toString());
					taxi.setLaunchSelected();
					AppState.config.settings.startPageId = taxi.myTaxisView.offset;
				}
				break;
		}
		// Saved once after the switch, so any mode outside 0–2 saves the settings unchanged.
		AppState.config.settings.save();
	}
}
