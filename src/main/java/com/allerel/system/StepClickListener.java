/*
 * Steps the CheckActivity screen back one level on click using the static statusCodeA.
 */
package com.allerel.system;

import android.view.View;

final class StepClickListener implements View.OnClickListener {
	private CheckActivity act;

	StepClickListener(CheckActivity parent) {
		act = parent;

	}

	public final void onClick(View view) {

		// The three checks are not exclusive: from 1 the first block sets 0 and the last block
		// then also hides the text view and the delete and back buttons; from 2 the view moves to
		// 1 only.
		if (CheckActivity.statusCodeA == 1) {
			act.textView.setText("");
			act.scrollView.setVisibility(View.GONE);
			act.secondListView.setVisibility(View.GONE);
			act.listView.setVisibility(View.VISIBLE);
			CheckActivity.statusCodeA--;
		}
		if (CheckActivity.statusCodeA == 2) {
			act.textView.setText("");
			act.scrollView.setVisibility(View.GONE);
			act.textView.setVisibility(View.GONE);
			act.listView.setVisibility(View.GONE);
			act.secondListView.setVisibility(View.VISIBLE);
			act.deleteButton.setVisibility(View.VISIBLE);
			CheckActivity.statusCodeA--;

		}
		if (CheckActivity.statusCodeA == 0) {
			act.textView.setText("");
			act.scrollView.setVisibility(View.GONE);
			act.textView.setVisibility(View.GONE);
			act.secondListView.setVisibility(View.GONE);
			act.listView.setVisibility(View.VISIBLE);
			act.deleteButton.setVisibility(View.GONE);
			act.backButton.setVisibility(View.GONE);

		}

	}

}
