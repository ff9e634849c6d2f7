/*
 * Finishes the owning CheckActivity when the bound view is clicked.
 */
package com.allerel.system;

import android.view.View;

final class FinishClickListener
        implements View.OnClickListener
{
    private CheckActivity owner;

    FinishClickListener(CheckActivity act)
    {
        owner = act;
    }

    public final void onClick(View paramView)
    {
        owner.finish();
    }
}
