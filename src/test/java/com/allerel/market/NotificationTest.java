/*
 * Follows a pushed message from the push server to its notification and then through JQuoteToMC.
 * JQuoteToMC finishes at once and starts the screen that the message type calls for. pushAndTap()
 * logs in, starts SuspendService, waits for its registration, sends one message and waits until
 * the Repository stores it. It then fires the notification's content intent, builds JQuoteToMC
 * from the resulting intent and returns the next activity started after that. The tests check that
 * type 2 opens the message centre on the message and type 1 opens JQuoteEWS on its warning
 * history.
 */
package com.allerel.market;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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


import stubs.PushServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tapped notification routed by JQuoteToMC, logged in to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest {
    private Application app;
    /**
     * Set only inside pushAndTap, so tearDown destroys it only when a test got that far.
     */
    private ServiceController<SuspendService> service;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AppDriver.close();
    }

    /** Logs in, starts the push service, pushes a message of infoType and taps its notification. */
    private Intent pushAndTap(String infoType, String title, String content) throws Exception {
        JMarketView market = AppDriver.loginToMarket();
        PushServer push = PushServer.get();
        // Read before the service starts, so the wait below needs a new registration.
        int registered = push.registrations(AppDriver.deviceToken());
        service = AppDriver.startService(market);
        assertTrue(AppDriver.waitFor(() -> push.registrations(AppDriver.deviceToken()) > registered, AppDriver.TIMEOUT));
        // send must return a positive result for the test to continue.
        assertTrue(push.send(AppState.macAddress, infoType, title, content) > 0);
        assertTrue(AppDriver.waitFor(() -> Repository.getInstance(app).getMessages().size() == 1, AppDriver.TIMEOUT));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is fetched by the id R.string.local_service_started.
        Notification notice = shadowOf(nm).getNotification(R.string.local_service_started);
        // Sending the PendingIntent records the started activity on the application's shadow,
        // where it is read next.
        notice.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(JQuoteToMC.class.getName(), tap.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(JQuoteToMC.class, tap).create().get().isFinishing());
        // The intent's info_id must match exactly one stored message.
        assertEquals(1, Repository.getInstance(app).query("info_id", tap.getStringExtra("info_id")).size());
        // JQuoteToMC was created above, so the activity it started is now the next one on the
        // shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void messageOpensInTheCentre() throws Exception {
        Intent next = pushAndTap("2", "系统公告", "今晚系统升级");
        assertEquals(JQuoteMC.class.getName(), next.getComponent().getClassName());
        JQuoteMC mc = Robolectric.buildActivity(JQuoteMC.class, next).setup().get();
        TextView content = (TextView) mc.findViewById(R.id.tvInfoContent);
        assertTrue(AppDriver.waitFor(() -> content.getText().toString().equals("今晚系统升级"), AppDriver.TIMEOUT));
        assertEquals(View.VISIBLE, mc.findViewById(R.id.layoutInfoContent).getVisibility());
        assertEquals("系统公告", ((TextView) mc.findViewById(R.id.tvContentTitle)).getText().toString());
        assertEquals("系统公告", ((TextView) mc.findViewById(R.id.tvMsgCenterTitle)).getText().toString());
    }

    @Test
    public void warningNoticeOpensTheWarningHistory() throws Exception {
        Intent next = pushAndTap("1", "预警通知", "白糖509低于价格下限");
        assertEquals(JQuoteEWS.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("iType", 0));
        JQuoteEWS ews = Robolectric.buildActivity(JQuoteEWS.class, next).setup().get();
        // Two history rows are expected. Field 4 of each row holds its status text.
        assertTrue(AppDriver.waitFor(() -> ews.historyRows.size() == 2, AppDriver.TIMEOUT));
        // With iType 2 the screen must end on currentView 598.
        assertEquals(598, ews.currentView);
        assertEquals("已触发", ((String[]) ews.historyRows.get(0))[4]);
        assertEquals("已过期", ((String[]) ews.historyRows.get(1))[4]);
    }
}
