/*
 * Waits two seconds off the UI thread, then on the UI thread checks the repository's stored
 * messages and shows a hint dialog if any exist.
 */
package com.allerel.market;

import android.os.AsyncTask;
import android.util.Log;

import com.app.data.Repository;

final class UpgradeCheckTask extends AsyncTask<Object, Integer, Object> {

	private JMarketView marketView;

	UpgradeCheckTask(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	protected String[] doInBackground(Object... params) {
		try {
			Thread.sleep(2 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (Repository.getInstance(this.marketView).getMessages().size() > 0) {

			// The first message's type picks the dialog: type 2 shows hint 424, any other type
			// shows hint 2.
			if (Repository.getInstance(this.marketView).getMessages().get(0).type == 2) {

				Log.e("Upgrade", "====unexpected hint1======");
				this.marketView.showHintDialog(424);
			} else {
				Log.e("Upgrade", "====unexpected hint2======");
				this.marketView.showHintDialog(2);
			}
		}
	}
}
