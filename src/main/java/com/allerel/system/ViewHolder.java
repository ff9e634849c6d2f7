/*
 * Row holder for KlineCycleAdapter that keeps a row's label TextView.
 */
package com.allerel.system;

import android.widget.TextView;

final class ViewHolder {
    private KlineCycleAdapter owner;
    TextView label;

    ViewHolder(KlineCycleAdapter owner) {
        this.owner = owner;
    }
}
