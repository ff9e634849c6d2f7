/*
 * On click, deletes the checked record files of the current kind from external storage, then gives
 * the second list a new BugCheckAdapter so it shows what remains.
 */
package com.allerel.system;

import android.os.Environment;
import android.view.View;

import com.network.LogFiles;

final class ClearRecordsClickListener
        implements View.OnClickListener
{
    private CheckActivity owner;

    ClearRecordsClickListener(CheckActivity act)
    {
        owner = act;
    }

    public final void onClick(View paramView)
    {
        String str = null;
        // Only statusCodeC values 1 and 2 choose a folder; any other value leaves str null when it
        // is passed to deleteFiles.
        if (CheckActivity.statusCodeC == 1)//判斷是否是錯誤記錄刪除
        {
            str = Environment.getExternalStorageDirectory() + "/zscf/error";
        }

        if (CheckActivity.statusCodeC == 2)//交易記錄
        {
            str = Environment.getExternalStorageDirectory() + "/zscf/trade";
        }
        LogFiles.deleteFiles(owner.items, str);
        owner.secondListView.setAdapter(new BugCheckAdapter(owner));
    }

}
