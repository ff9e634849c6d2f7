/*
 * Fills a KlineDaysPopup's list with one row per entry of the popup's labels array. The row whose
 * dayCodes entry equals ColumnConfig.pageRows is drawn cyan and every other row white. Rows are
 * reused through a TextViewHolder stored in each view's tag.
 */
package com.allerel.system;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.quote.ColumnConfig;
import com.allerel.R;

final class KlineDaysAdapter extends BaseAdapter {
	private KlineDaysPopup owner;

	KlineDaysAdapter(KlineDaysPopup klineDaysPopup) {
		this.owner = klineDaysPopup;
	}

	public final int getCount() {
		return this.owner.labels.length;
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;
		if (convertView == null) {
			// The popup's context is cast to Activity to reach its layout inflater, so any other
			// context type fails this cast.
			Activity owner = (Activity) this.owner.context;
			convertView = owner.getLayoutInflater().inflate(R.layout.item_klinecycle,
					null);
			holder = new TextViewHolder(this);
			holder.textView = ((TextView) convertView
					.findViewById(R.id.klinecycle));
			convertView.setTag(holder);
		} else {
			holder = (TextViewHolder) convertView.getTag();
		}
		holder.textView.setText(this.owner.labels[position]);
		if (ColumnConfig.pageRows == this.owner.dayCodes[position]) {
			holder.textView.setTextColor(Color.CYAN);
			return convertView;
		}
		holder.textView.setTextColor(Color.WHITE);
		return convertView;
	}
}
