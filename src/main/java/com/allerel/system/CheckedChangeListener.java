/*
 * Copies one row's checkbox state into the activity's items list, at the index fixed when the
 * listener was built. Items must already hold an entry at that position, since List.set does not
 * grow the list.
 */
package com.allerel.system;

import android.util.Log;
import android.widget.CompoundButton;

final class CheckedChangeListener
    implements CompoundButton.OnCheckedChangeListener
{
    private final int position;
    private BugCheckAdapter owner;

    CheckedChangeListener(BugCheckAdapter BugCheckAdapter, int pos)
    {
        owner = BugCheckAdapter;
        this.position = pos;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        if (paramBoolean)
        {
            owner.activity.items.set(this.position, true);
            // Logging happens only when the box becomes checked, not when it is cleared.
            Log.e("getview", new StringBuilder(String.valueOf(position)).toString());
        }else
            owner.activity.items.set(this.position, false);
    }
}
