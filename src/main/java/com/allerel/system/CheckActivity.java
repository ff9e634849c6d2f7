/*
 * Activity for browsing record files. onCreate inflates the setup-check layout, finds its two
 * lists, text view, scroll view and three buttons, and gives each a listener from this package.
 * The first list shows the entries from LogFiles.getMenu() and sends item clicks to
 * RecordTypeClickListener, while clicks on the second list go to RecordFileClickListener. The
 * error and trade files are loaded through LogFiles during creation.
 */
package com.allerel.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.network.LogFiles;
import com.allerel.R;

import java.io.File;
import java.util.ArrayList;

public class CheckActivity extends Activity {
    /**
     * Three static status codes that start at zero and are shared by every instance of the
     * activity.
     */
    static int statusCodeA = 0;
    static int statusCodeB = 0;
    static int statusCodeC = 0;
    ListView listView;
    ListView secondListView;
    TextView textView;
    Button backButton;
    Button deleteButton;
    ScrollView scrollView;
    File file;
    public BugCheckAdapter recordAdapter;
    private Button exitButton;
    private ArrayAdapter adapter;
    ArrayList items = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_setup_check);
        this.listView = (ListView) this.findViewById(R.id.listview);
        this.secondListView = (ListView) this.findViewById(R.id.listview2);
        this.textView = (TextView) this.findViewById(R.id.textview);
        this.backButton = (Button) this.findViewById(R.id.buttonback);
        this.exitButton = (Button) this.findViewById(R.id.buttonexit);
        this.deleteButton = (Button) this.findViewById(R.id.buttondelete);
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        this.exitButton.setOnClickListener(new FinishClickListener(this));
        this.backButton.setOnClickListener(new StepClickListener(this));
        // The adapter is built from the menu before the error and trade files are loaded. This
        // method gives the second list only an item-click listener and no adapter.
        this.adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, LogFiles.getMenu());
        LogFiles.loadErrorFiles();
        LogFiles.loadTradeFiles();
        this.listView.setAdapter(this.adapter);
        // A transparent cache color hint stops the list from drawing a solid background while it
        // scrolls.
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        this.secondListView.setOnItemClickListener(new RecordFileClickListener(this));
        this.deleteButton.setOnClickListener(new ClearRecordsClickListener(this));
        this.listView.setOnItemClickListener(new RecordTypeClickListener(this));
    }
}
