/*
 * Dialog button listener whose click does nothing, so pressing the button only lets the dialog
 * dismiss itself.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class EmptyClickListener implements android.content.DialogInterface.OnClickListener  
{
    EmptyClickListener(JMarketView market){
        marketView = market;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i){
    }
    private JMarketView marketView;
}
