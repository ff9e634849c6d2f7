/*
 * Waits one second in the background, then on the UI thread either removes the all-news button
 * when no news has been read, or selects it as the news tab with the controller's content. Both
 * paths end with markNewsRefresh.
 */
package com.allerel.market;

import android.graphics.Color;
import android.os.AsyncTask;

import com.allerel.R;
import com.allerel.ToastHelper;

final class TaxiNewsTask extends AsyncTask {

	private JMarketTaxi taxi;

	private static String[] sleepOneSecond() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		return null;
	}

	TaxiNewsTask(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	protected final Object doInBackground(Object... params) {
		return sleepOneSecond();
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute((String[]) result);
		if (!taxi.newsController.isNewsRead()) {
			// The "no news" toast also needs infoPage, infoTitle and infoContent to be non-null.
			taxi.sideButtonLayout.removeView(taxi.allNewsButton);
			if (taxi.newsController.infoPage != null
					&& taxi.marketData.infoTitle != null
					&& taxi.marketData.infoContent != null)
				ToastHelper.showMessage("该商品暂无资讯");
		} else {
			// A null allNewsButton skips the tab update, but markNewsRefresh below still runs.
			if (taxi.allNewsButton != null) {
				taxi.allNewsButton.setText(taxi.newsController.getNewsContent());
				// Every tab is reset to the normal background with white text before the
				// all-news tab is marked.
				for (int i = 0; i < taxi.newsTabButtons.length; i++) {
					taxi.newsTabButtons[i]
							.setBackgroundResource(R.drawable.newsnormal);
					taxi.newsTabButtons[i].setTextColor(Color.WHITE);
				}
				// Black is the selected-tab text colour.
				taxi.allNewsButton.setTextColor(Color.BLACK);
				taxi.selectedNewsId = taxi.allNewsButton.getId();
				taxi.allNewsButton.setBackgroundResource(R.drawable.newsselected);
				// The selected id is stored before sendCode, so whatever handles code 103 can see
				// it.
				ToastHelper.sendCode(103);
			}
		}
		JMarketTaxi.markNewsRefresh(taxi);
	}
}
