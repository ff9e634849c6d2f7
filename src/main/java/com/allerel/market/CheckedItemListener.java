/*
 * Records each click in a multi-choice dialog by writing the item's new checked state into slot 0
 * of the shared boolean array, whichever item was clicked.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class CheckedItemListener implements android.content.DialogInterface.OnMultiChoiceClickListener {

    CheckedItemListener(JMarketView market, boolean flag[]){
        marketView = market;
        checked = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i, boolean flag){
        checked[0] = flag;
    }
    private boolean checked[];
    private JMarketView marketView;
}
