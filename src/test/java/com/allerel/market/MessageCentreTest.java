/*
 * Walks the message centre end to end, opened from position 2 of the market home's grid menu. It
 * covers the default tab's first page of 20, the footer that loads older messages, opening one and
 * returning to a greyed row, switching tabs, an empty set of types, and leaving. The helpers read
 * text and colours by asking the list's adapter for a fresh row view. listed() waits until both
 * the activity's messageCount and the list's visibility match, because the data arrives from the
 * quote server after each action.
 */
package com.allerel.market;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.calnodor.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.*;

/** The message centre, from the market home against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCentreTest {
    /**
     * Assigned inside the test once the centre has started. Every helper reads from it, so none
     * may run before that.
     */
    private JQuoteMC mc;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private String text(int id) {
        return ((TextView) mc.findViewById(id)).getText().toString();
    }

    private View row(ListView list, int position) {
        // Asks the adapter for a new view with no convert view, so it reflects the current data.
        // Because the ListView wraps its adapter when a footer is present, position 20 with 20
        // rows returns the footer.
        return list.getAdapter().getView(position, null, list);
    }

    private String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvinfotitlecontent)).getText().toString();
    }

    private int colour(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvinfotitlecontent)).getCurrentTextColor();
    }

    private boolean listed(int count) {
        // Polls until the count equals the expected value and the list is visible, or until
        // TIMEOUT passes.
        return AppDriver.waitFor(() -> mc.messageCount == count
                && mc.findViewById(R.id.lvInfoTitle).getVisibility() == View.VISIBLE, AppDriver.TIMEOUT);
    }

    @Test
    public void tabsPageMoreOpenReadAndBack() {
        JMarketView market = AppDriver.loginToMarket();
        GridView menu = (GridView) market.findViewById(R.id.gridimage);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        mc = AppDriver.started(market, JQuoteMC.class).get();
        ListView list = (ListView) mc.findViewById(R.id.lvInfoTitle);
        assertTrue(listed(20));
        RadioGroup tabs = (RadioGroup) mc.findViewById(R.id.innerlayout);
        assertEquals("系统公告", ((RadioButton) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText());
        assertEquals("消息中心[1-20]", text(R.id.tvMsgCenterTitle));
        assertEquals("1、25-04-23 09:44", ((TextView) row(list, 0).findViewById(R.id.tvinfotime)).getText());
        assertEquals("期货知识讲座", title(list, 0));

        // "more": the footer after the 20th row loads the 3 older ones and goes away
        assertEquals(1, list.getFooterViewsCount());
        // With 20 rows, position 20 is the footer. Clicking it loads the 3 older messages, giving
        // 23 rows, and the footer is removed.
        row(list, 20).performClick();
        assertTrue(listed(23));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("系统维护通知", title(list, 22));

        // open one message, then back to the list where it is greyed
        int unread = colour(list, 1);
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(AppDriver.waitFor(() -> text(R.id.tvContentTitle).equals("网络切换通知"), AppDriver.TIMEOUT));
        assertEquals("25-04-22 09:42", text(R.id.tvContentTime));
        assertTrue(text(R.id.tvInfoContent).contains("本条为第22条系统公告"));
        assertEquals("系统公告", text(R.id.tvMsgCenterTitle));
        mc.findViewById(R.id.mcback).performClick();
        assertEquals(View.VISIBLE, mc.findViewById(R.id.layoutInfoList).getVisibility());
        // An opened message's row turns opaque grey, 0xffb3b3b3, while its neighbours keep the
        // unread colour.
        assertEquals(0xffb3b3b3, colour(list, 1));
        assertEquals(unread, colour(list, 0));

        // another type's tab
        tabs.findViewById(1001).performClick();
        // The tab with view id 1001 lists two messages.
        assertTrue(listed(2));
        assertEquals("入金提示", title(list, 0));

        // a reply with no message types builds no tab and says there is no news
        mc.messageData.messageTypes.clear();
        // Clears the types and the current key, then calls handleHint(1157) directly. The centre
        // rebuilds from that empty state without a server round trip.
        mc.currentKey = "";
        mc.handleHint(1157);
        assertEquals(View.VISIBLE, mc.findViewById(R.id.tvNoNews).getVisibility());

        // back leaves the centre and keeps the read id
        mc.findViewById(R.id.mcback).performClick();
        assertTrue(mc.isFinishing());
        // The single message opened above leaves its id, 122, as the only entry in the saved read
        // state.
        assertArrayEquals(new int[] {122}, AppState.config.readState.readIds);
    }
}
