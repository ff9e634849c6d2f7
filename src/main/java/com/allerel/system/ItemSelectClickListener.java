/*
 * On click, passes the fixed value to the search controller's code-input handler, then sets the
 * query field to the owner's pendingQuery.
 */
package com.allerel.system;

import android.view.View;

final class ItemSelectClickListener implements View.OnClickListener {
    private final String value;
    private CitySearchPanel owner;

    ItemSelectClickListener(CitySearchPanel owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        this.owner.searchController.handleCodeInput(this.value);
        this.owner.queryEditText.setText(this.owner.pendingQuery);
    }
}
