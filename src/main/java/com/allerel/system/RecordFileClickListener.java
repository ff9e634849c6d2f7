/*
 * Opens one record file when its row is tapped. It picks the error or trade folder from
 * statusCodeB, reads the file through LogFiles into the activity's text view, and hides both lists
 * and the delete button so only the text shows.
 */
package com.allerel.system;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.network.LogFiles;

import java.io.File;

final class RecordFileClickListener
        implements AdapterView.OnItemClickListener
{
    private CheckActivity owner;

    RecordFileClickListener(CheckActivity act)
    {
        owner = act;
    }

    public final void onItemClick(
            AdapterView paramAdapterView,
            View paramView,
            int paramInt,
            long paramLong)
    {
        // Value 2 marks the file-content view, as opposed to the 1 that RecordTypeClickListener
        // sets when it shows the file list.
        CheckActivity.statusCodeA = 2;
        owner.scrollView.setVisibility(View.VISIBLE);
        owner.deleteButton.setVisibility(View.GONE);
        // The row index must line up with LogFiles' current file list, which
        // RecordTypeClickListener sets before this list is shown.
        String str1 = (String)LogFiles.getCurrentFiles().get(paramInt);

        if (CheckActivity.statusCodeB == 1)//判斷是否點擊錯誤記錄列表
        {
            owner.file = new File(Environment.getExternalStorageDirectory(), "zscf/error/" + str1);//轉到對應錯誤內容
        }
        if (CheckActivity.statusCodeB == 2)//判斷是否點擊交易記錄列表
        {
            owner.file = new File(Environment.getExternalStorageDirectory(), "zscf/trade/" + str1);//轉到對應記錄內容
        }
        owner.textView.setText(LogFiles.readFile(owner.file));//將內容信息打印在文本類中
        owner.textView.setVisibility(View.VISIBLE);
        owner.secondListView.setVisibility(View.GONE);
        owner.listView.setVisibility(View.GONE);
    }
}
