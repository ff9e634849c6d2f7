/*
 * Handles taps on the top-level record-type list: row 0 opens error records and row 1 opens trade
 * records, each only when LogFiles has at least one such file. Opening a kind makes its files
 * LogFiles' current set and clears the activity's checked items. It then installs a new
 * BugCheckAdapter on the second list and sets the static status codes that the delete and
 * file-open listeners read later.
 */
package com.allerel.system;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.network.LogFiles;

final class RecordTypeClickListener
        implements AdapterView.OnItemClickListener
{
    private CheckActivity owner;

    RecordTypeClickListener(CheckActivity activity)
    {
        owner = activity;
    }

    public final void onItemClick(
            AdapterView paramAdapterView,
            View paramView,
            int paramInt,
            long paramLong)
    {
        // If the chosen kind has no files, the screen stays unchanged and no message is shown.
        if ((paramInt == 0) && (LogFiles.getErrorFiles().size() > 0))
        {//判斷是否有錯誤記錄
            CheckActivity.statusCodeC = 1;
            owner.deleteButton.setVisibility(View.VISIBLE);
            owner.backButton.setVisibility(View.VISIBLE);
            owner.listView.setVisibility(View.GONE);
            owner.secondListView.setVisibility(View.VISIBLE);
            LogFiles.setCurrentFiles(LogFiles.getErrorFiles());
            // Calling removeAll with the list itself empties it, so no old checkbox states carry
            // over to the new rows.
            owner.items.removeAll(owner.items);
            owner.recordAdapter = new BugCheckAdapter(owner);
            owner.secondListView.setAdapter(owner.recordAdapter);
            // Only the error branch sets the transparent cache color hint.
            owner.secondListView.setCacheColorHint(Color.TRANSPARENT);
            CheckActivity.statusCodeA = 1;
            CheckActivity.statusCodeB = 1;
        }
        if ((paramInt == 1) && (LogFiles.getTradeFiles().size() > 0))
        {//判斷是否有交易記錄
            // statusCodeC picks the folder that ClearRecordsClickListener deletes from, and
            // statusCodeB the folder that RecordFileClickListener reads from.
            CheckActivity.statusCodeC = 2;
            owner.deleteButton.setVisibility(View.VISIBLE);
            owner.backButton.setVisibility(View.VISIBLE);
            owner.listView.setVisibility(View.GONE);
            owner.secondListView.setVisibility(View.VISIBLE);
            LogFiles.setCurrentFiles(LogFiles.getTradeFiles());
            owner.items.removeAll(owner.items);
            owner.recordAdapter = new BugCheckAdapter(owner);
            owner.secondListView.setAdapter(owner.recordAdapter);
            CheckActivity.statusCodeA = 1;
            CheckActivity.statusCodeB = 2;
        }
    }
}
