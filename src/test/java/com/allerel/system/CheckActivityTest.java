/*
 * Checks the log viewer against a real crash record. A named thread is crashed so the app's crash
 * handler writes today's error file under external storage, and a file of an earlier day is added
 * beside it. CheckActivity is then built from an intent resolved through the manifest, and the
 * test walks menu, file list, file text and back. It deletes the older file through its check box,
 * then exits. setUp mounts external storage, zeroes the activity's static status codes and clears
 * the handler's saved previous handler.
 */
package com.allerel.system;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.Service.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;

/** The log viewer, reached through its manifest entry, over the records the app writes. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    private CheckActivity check;

    @Before
    public void setUp() throws Exception {
        // The crash handler and the viewer both use external storage, so it is reported as mounted
        // and its root directory is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Static fields outlive each test in the same JVM, so they are zeroed before every run.
        CheckActivity.statusCodeA = 0;
        CheckActivity.statusCodeB = 0;
        CheckActivity.statusCodeC = 0;
        // Each test's application installs the crash handler again and it would hand a crash on to
        // itself; a process installs it once, over the host's own handler.
        Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        // The field is private, so reflection is needed to clear it on the shared instance.
        previous.set(CrashHandler.getInstance(), null);
    }

    private static void crash(String name) throws InterruptedException {
        // The exception is left uncaught so the app's crash handler handles it. join() waits for
        // the thread to end before the test looks for the record.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("测试用的异常");
        }, name);
        t.start();
        t.join();
    }

    private static File find(File dir, String name) {
        // listFiles returns null for a path it cannot list; that case is treated as an empty
        // directory.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // Depth-first search that returns the first file whose name matches exactly, or null
            // when none does.
            File found = f.isDirectory() ? find(f, name) : f.getName().equals(name) ? f : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(ListView list, int position) {
        // Builds the row view through the adapter so the item listener gets a real view; the
        // position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private boolean shown(int id) {
        return check.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsOpensAndDeletesTheRecordsTheCrashHandlerWrites() throws Exception {
        crash("崩溃线程");
        // The record is looked up by today's date in yyyy-MM-dd form plus .txt, the name the crash
        // handler's file is expected to carry.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
        File record = find(Environment.getExternalStorageDirectory(), today);
        assertNotNull("no error record", record);
        // A record of an earlier day, kept on the device.
        File older = new File(record.getParentFile(), "2000-01-01.txt");
        Files.write(older.toPath(), "旧的记录\n".getBytes(StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), CheckActivity.class.getName());
        // Fails if the manifest does not declare the activity.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        check = Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
        ListView menu = (ListView) check.findViewById(R.id.listview);
        assertEquals("1 error查询", menu.getAdapter().getItem(0));
        assertEquals("2 trade查询", menu.getAdapter().getItem(1));

        tap(menu, 0);
        ListView files = (ListView) check.findViewById(R.id.listview2);
        assertTrue(shown(R.id.listview2) && shown(R.id.buttondelete) && !shown(R.id.listview));
        // The file list holds two rows: today's record and the older file.
        assertEquals(2, files.getAdapter().getCount());
        // List order is not assumed, so the index of today's row is looked up, and the older row
        // is then 1 - at.
        int at = ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.wishname)).getText()
                .toString().equals(today) ? 0 : 1;
        tap(files, at);
        String text = ((TextView) check.findViewById(R.id.textview)).getText().toString();
        // The opened record names the app version, the crashing thread and the exception with its
        // message.
        assertTrue(text, text.contains("版本1.0.0 线程崩溃线程 异常退出："));
        assertTrue(text, text.contains("java.lang.IllegalStateException: 测试用的异常"));
        assertTrue(shown(R.id.scrollview) && !shown(R.id.listview2));

        check.findViewById(R.id.buttonback).performClick();
        assertTrue(shown(R.id.listview2) && !shown(R.id.scrollview));
        ((CheckBox) files.getAdapter().getView(1 - at, null, files).findViewById(R.id.checkBox1)).setChecked(true);
        check.findViewById(R.id.buttondelete).performClick();
        // Only the checked file is removed, and the list refreshes to today's row alone.
        assertFalse(older.exists());
        assertTrue(record.exists());
        assertEquals(1, files.getAdapter().getCount());
        assertEquals(today, ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.wishname))
                .getText().toString());

        check.findViewById(R.id.buttonback).performClick();
        // Back from the file list returns to the menu and hides the back button again.
        assertTrue(shown(R.id.listview) && !shown(R.id.listview2) && !shown(R.id.buttonback));
        check.findViewById(R.id.buttonexit).performClick();
        assertTrue(check.isFinishing());
    }
}
