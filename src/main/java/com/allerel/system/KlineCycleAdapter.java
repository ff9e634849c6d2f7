/*
 * List adapter for the kline popup, with one row per entry in data.norms. Each row is a TextView
 * inflated from item_klinecycle and kept in a ViewHolder stored in the row's tag. The row whose
 * position equals the kline view's cursor is drawn cyan and the others white. Both colours are set
 * every time because a recycled row keeps its previous colour.
 */
package com.allerel.system;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allerel.R;

final class KlineCycleAdapter extends BaseAdapter {
    private KlineNormPopup data;

    KlineCycleAdapter(KlineNormPopup data) {
        this.data = data;
    }

    public final int getCount() {
        return this.data.norms.length;
    }

    /**
     * Always returns null, so callers must read norms by position instead.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // A row is inflated only when no recycled view is passed in; the holder caches the label
        // so findViewById runs once per row view.
        if(convertView == null) {
            convertView = ((Activity) this.data.context).getLayoutInflater().inflate(R.layout.item_klinecycle, null);
            holder = new ViewHolder(this);
            ((ViewHolder) holder).label = (TextView) convertView.findViewById(R.id.klinecycle);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }

        ((ViewHolder) holder).label.setText(this.data.norms[position]);
        // The currently selected cycle is highlighted in cyan.
        if(this.data.chartData.klineView.cursor == position) {
            ((ViewHolder) holder).label.setTextColor(Color.CYAN);
        } else {
            ((ViewHolder) holder).label.setTextColor(Color.WHITE);
        }

        return convertView;
    }
}
