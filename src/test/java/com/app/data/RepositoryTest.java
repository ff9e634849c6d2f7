/*
 * Checks Repository, the message store, under Robolectric. It saves ServerMessage rows, reads them
 * back in order and queries them by column. It then confirms that the rows survive a new store
 * object and that they are cleared once shown. The private static instance field is nulled by
 * reflection in setUp and again mid-test. This makes getInstance build a new object over the
 * device database instead of returning the cached one.
 */
package com.app.data;

import android.content.Context;

import com.net.packet.ServerMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;

/** The message store's rules: kept on the device, newest first, found by column, cleared once shown. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Field instance = Repository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton, so each test's getInstance builds a new store.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storedMessagesComeNewestFirstAndByColumn() throws Exception {
        Repository store = Repository.getInstance(context);
        store.save(new ServerMessage(2, 101, "系统公告", "第一条", "2025-04-01 09:00:00", "2"));
        store.save(new ServerMessage(1, 7, "预警通知", "白糖509触发预警", "2025-04-01 09:01:00", "1"));
        store.save(new ServerMessage(2, 102, "系统公告", "第二条", "2025-04-01 09:02:00", "2"));

        // The last row saved comes first; here it also has the latest create time.
        List<ServerMessage> all = store.getMessages();
        assertEquals(3, all.size());
        assertEquals("第二条", all.get(0).content);
        assertEquals(102, all.get(0).infoId);
        assertEquals("2025-04-01 09:02:00", all.get(0).createTime);

        // Type 2 matches the two notices; the first notice sits at index 1, so query keeps the
        // newest-first order.
        List<ServerMessage> info = store.query("info_type", 2);
        assertEquals(2, info.size());
        assertEquals("第一条", info.get(1).content);
        // A column value given as text matches the same rows as one given as a number.
        assertEquals(1, store.query("info_type", "1").size());
        assertEquals(1, store.query("info_id", "7").get(0).type);
        // No matching row gives an empty list.
        assertEquals(0, store.query("info_id", 8).size());

        // the rows live in the device's database: a new store object over it sees them
        Field instance = Repository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulled again so the next getInstance reads the rows from the database rather than from
        // memory.
        instance.set(null, null);
        assertEquals(3, Repository.getInstance(context).getMessages().size());

        // shown: save() empties the store
        Repository.getInstance(context).save();
        assertEquals(0, Repository.getInstance(context).getMessages().size());
    }
}
