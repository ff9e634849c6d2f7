/*
 * On click, calls the search controller's searchCode with the stored code, the payload and empty
 * strings. It sends code 86 only when that call returns true.
 */
package com.allerel.system;

import android.view.View;

import com.allerel.ToastHelper;

final class SendOrderClickListener implements View.OnClickListener {
    private final int code;
    private CitySearchPanel owner;
    private final byte[] payload;

    SendOrderClickListener(CitySearchPanel owner, int code, byte[] payload) {
        this.owner = owner;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.searchController.searchCode(this.code, "", this.payload, "")) {
            ToastHelper.sendCode(86);
        }
    }
}
