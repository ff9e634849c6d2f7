package com.allerel.market;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.allerel.R;

final class F10LoadTask extends AsyncTask {
	private JQuoteF10 fragment;

	/**
	 * Polls getNewsText() up to five times. It always sleeps 500 ms after each check, including the
	 * final one, so the wait is 0.5–2.5 s.
	 */
	private String[] waitForData() {
		boolean flag = false;
		int i = 0;
		while (!flag) {
			flag = !fragment.session.getNewsText().equals("");
			// On the fifth pass (i == 4) the loop ends even if no info arrived.
			if (i == 4)
				flag = true;
			i++;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	F10LoadTask(JQuoteF10 f) {
		this.fragment = f;
	}

	protected final Object doInBackground(Object... params) {
		return waitForData();
	}

	protected final void onPostExecute(Object result) {
		String info = fragment.session.getNewsText();
		// The spinner is hidden on both outcomes.
		fragment.pf10.setVisibility(View.GONE);
		fragment.sViewf10.setVisibility(View.VISIBLE);
		// Info is re-read here. Non-empty info replaces rootLayout with left-aligned text (gravity
		// 3 is LEFT).
		if (!info.equals("")) {
			fragment.rlay.setVisibility(View.GONE);
			fragment.sViewf10.setVisibility(View.VISIBLE);
			fragment.f10Content.setText(info);
			fragment.f10Content.setGravity(Gravity.LEFT);
		} else {
			fragment.ivinfoF10.setBackgroundResource(R.drawable.icon_notice);
			fragment.f10Loading.setText("抱歉，暂无资料");
			fragment.pf10.setVisibility(View.GONE);
		}
		super.onPostExecute((String[])result);
	}
}
