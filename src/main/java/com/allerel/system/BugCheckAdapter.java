/*
 * Lists the current log files as rows, each with a label and a checkbox, and keeps every row's
 * checked state by position in the activity's items list. The constructor seeds one false entry
 * per file, so the activity's list must exist before the adapter is built. getView reads that
 * entry to restore the box and attaches a CheckedChangeListener carrying the row index. getCount
 * re-reads the file list on every call.
 */
package com.allerel.system;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.network.LogFiles;
import com.allerel.R;

public final class BugCheckAdapter extends BaseAdapter {
	final CheckActivity activity;

	public BugCheckAdapter(CheckActivity activity) {
		this.activity = activity;
		// One entry is added for each file present at construction, so items has at least as many
		// positions as getCount reports at that moment.
		for (int i = 0; i < LogFiles.getCurrentFiles().size(); i++) {
			activity.items.add(i, false);
		}
	}

	@Override
	public int getCount() {
		return LogFiles.getCurrentFiles().size();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View cellView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call and cellView is never reused, so no checkbox state
		// carries over from a recycled row.
		View view = inflater.inflate(R.layout.item_bugcheck, null);

		TextView label = (TextView) view.findViewById(R.id.wishname);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);

		// The entry is cast to Boolean, so the constructor's seeding must cover every index the
		// list asks for.
		boolean checked = (Boolean) activity.items.get(index);
		if (checked) {
			checkBox.setChecked(true);
		}

		if (LogFiles.getCurrentFiles() != null) {

			label.setText((CharSequence) LogFiles.getCurrentFiles().get(index));
			checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this,
					index));

		}

		return view;
	}

}
