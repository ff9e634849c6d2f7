/*
 * Exercises the message pop-up over the market home while the push service runs. It covers paging
 * by buttons and swipes on the info tab and the warning tab. It checks that closing clears the
 * unread count, the session's news list and the stored messages, and that More sends a message to
 * the centre and a warning to the warnings screen. setUp logs in, starts SuspendService and waits
 * until PushServer records a new registration for the device token, so later pushes can reach it.
 * pushStored() sends one info and one warning message and waits for the Repository to hold each.
 * open() takes the dialog the market started, and swipe() feeds a three-event drag to the current
 * page's scroll view.
 */
package com.allerel.market;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.allerel.Service.SuspendService;
import com.app.data.Repository;
import com.calnodor.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;


import stubs.InfoHandlers;
import stubs.PushServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message pop-up: a message the quote server pushes while the app is in front opens
 * it, with the messages the push service stored before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagePopupTest {
    /**
     * Destroyed in tearDown before the driver closes, so each test's service stops with it.
     */
    private ServiceController<SuspendService> service;
    private JMarketView market;
    private JQuoteMessageDialog dialog;

    @Before
    public void setUp() throws Exception {
        market = AppDriver.loginToMarket();
        PushServer push = PushServer.get();
        // The count is taken before the service starts, so the wait below needs a registration
        // made by this service.
        int registered = push.registrations(AppDriver.deviceToken());
        service = AppDriver.startService(market);
        assertTrue(AppDriver.waitFor(() -> push.registrations(AppDriver.deviceToken()) > registered, AppDriver.TIMEOUT));
    }

    @After
    public void tearDown() {
        service.destroy();
        AppDriver.close();
    }

    /** The push service stores an info message and a warning notice. */
    private void pushStored() {
        PushServer push = PushServer.get();
        push.send(AppState.macAddress, "2", "系统公告", "今晚系统升级");
        // Waiting after each send makes sure the info message is stored before the warning is
        // sent.
        stored(1);
        push.send(AppState.macAddress, "1", "预警通知", "沪铜2506超过价格上限");
        stored(2);
    }

    private void stored(int count) {
        assertTrue(AppDriver.waitFor(() -> Repository.getInstance(RuntimeEnvironment.getApplication())
                .getMessages().size() == count, AppDriver.TIMEOUT));
    }

    private void open() {
        // Reads the JQuoteMessageDialog the market has started. Call it only after whatever
        // triggers the pop-up.
        dialog = AppDriver.started(market, JQuoteMessageDialog.class).get();
    }

    private String page(int i, int id) {
        // Pages are the children of messageContainer in order, so i is the page index.
        return ((TextView) dialog.messageContainer.getChildAt(i).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    private void swipe(float fromX, float toX) {
        // Only the current page's scroll view, chosen by scrollIndex, receives the gesture.
        View scroller = dialog.messageContainer.getChildAt(dialog.scrollIndex).findViewById(R.id.friendlyScrollView);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down, move and up at the start, midpoint and end: a drag from 50 to 350 passes through
        // 200. A rightward drag goes back one page and a leftward one goes forward, as the test
        // shows.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) {
            // The events are 10 ms apart at y 100 with no meta state. Each is recycled after
            // dispatch because obtain hands out pooled instances.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 100, 0);
            scroller.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void pagesBySwipeAndButtonsAndCloseClearsTheCount() {
        pushStored();
        assertEquals(2, service.get().unreadCount);
        // Published through the quote server while the app is in front, which opens the pop-up.
        // The id it returns must reappear as the third field of the first entry in messages2.
        int id = InfoHandlers.publish("2", "交割月提醒", "请注意交割月的持仓");
        open();
        assertTrue(dialog.infoTab.isChecked());
        // Two info pages: the message just published comes first, then the stored info message.
        // The stored warning is not on this tab.
        assertEquals(2, dialog.messageCount);
        assertEquals("交割月提醒", page(0, R.id.tvMsgDialogTitle));
        assertTrue(page(0, R.id.tvMsgDialogContent).endsWith("请注意交割月的持仓"));
        // A stored message's page shows its title and its content joined by a newline.
        assertEquals("系统公告\n今晚系统升级", page(1, R.id.tvMsgDialogContent));
        assertEquals(String.valueOf(id), ((String[]) dialog.messages2.get(0))[2]);

        click(R.id.btnMsgNext);
        assertEquals(1, dialog.messageContainer.getCurrentPage());
        assertEquals(View.VISIBLE, dialog.prevButton.getVisibility());
        // On the last of two pages the next button hides and the previous one shows; on the first
        // page it is the other way round.
        assertEquals(View.INVISIBLE, dialog.nextButton.getVisibility());
        swipe(50, 350);
        assertEquals(0, dialog.messageContainer.getCurrentPage());
        assertEquals(View.INVISIBLE, dialog.prevButton.getVisibility());
        swipe(350, 50);
        assertEquals(1, dialog.scrollIndex);
        click(R.id.btnMsgPre);
        assertEquals(0, dialog.messageContainer.getCurrentPage());

        // the warning tab pages the stored warning notice
        click(R.id.rbMsgTabWarn);
        assertEquals(1, dialog.messageCount);
        assertEquals("沪铜2506超过价格上限", page(0, R.id.tvMsgDialogContent));

        // Closing takes the service's unread count from 2 to 0 and empties both the session's news
        // list and the repository.
        click(R.id.btnMsgDialogClose);
        assertTrue(dialog.isFinishing());
        assertEquals(0, service.get().unreadCount);
        assertEquals(0, market.session.getNewsMessages().size());
        assertEquals(0, Repository.getInstance(RuntimeEnvironment.getApplication()).getMessages().size());
    }

    @Test
    public void moreOnAMessageOpensItInTheCentre() {
        InfoHandlers.publish("3", "委托提示", "您的委托已部分成交");
        open();
        click(R.id.btnMsgDialogMore);
        assertTrue(dialog.isFinishing());
        Intent next = shadowOf(dialog).getNextStartedActivity();
        // More finishes the pop-up and starts the centre, which shows that message under its
        // type's heading.
        assertEquals(JQuoteMC.class.getName(), next.getComponent().getClassName());
        JQuoteMC mc = Robolectric.buildActivity(JQuoteMC.class, next).setup().get();
        TextView content = (TextView) mc.findViewById(R.id.tvInfoContent);
        assertTrue(AppDriver.waitFor(() -> content.getText().toString().endsWith("您的委托已部分成交"),
                AppDriver.TIMEOUT));
        assertEquals("委托提示", ((TextView) mc.findViewById(R.id.tvContentTitle)).getText().toString());
        assertEquals("交易提示", ((TextView) mc.findViewById(R.id.tvMsgCenterTitle)).getText().toString());
    }

    @Test
    public void moreOnAWarningOpensTheWarnings() {
        InfoHandlers.pushAlert(AppDriver.USER, 99, "预警通知", "白糖509低于价格下限");
        open();
        // An alert pushed this way opens the pop-up with iType 2. More then passes the same value
        // on to JQuoteEWS.
        assertEquals(2, dialog.iType);
        assertEquals("白糖509低于价格下限", page(0, R.id.tvMsgDialogContent));
        click(R.id.btnMsgDialogMore);
        assertTrue(dialog.isFinishing());
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(JQuoteEWS.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("iType", 0));
    }
}
