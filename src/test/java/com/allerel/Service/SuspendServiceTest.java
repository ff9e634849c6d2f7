/*
 * Runs SuspendService under Robolectric against the PushServer from stubs and checks the
 * notification it posts. Every test starts the service through start(), which builds a
 * ServiceController, keeps it for tearDown to destroy and waits until the push server counts a new
 * registration for the device token. Messages go out through pushAndWait, which blocks until
 * Repository holds exactly one more message. The notification posted under NOTICE is then inflated
 * from its RemoteViews to read its texts. Broadcasts are always followed by idling the main looper
 * so their receivers have run before the assertions.
 */
package com.allerel.Service;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.JMain;
import com.allerel.R;
import com.allerel.market.JMarketView;
import com.allerel.market.JQuoteToMC;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PushServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The push service against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuspendServiceTest {
    /**
     * The string resource id doubles as the notification id, so notice() finds the service's
     * notification under it and its text is the default first line.
     */
    private static final int NOTICE = R.string.local_service_started;
    /**
     * Every controller built in a test, so tearDown destroys each one; tests that destroy a
     * service themselves remove or clear its entry so it is not destroyed twice.
     */
    private final List<ServiceController<SuspendService>> services = new ArrayList<>();
    private Application app;
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        // Runs before the push server and application are looked up, so both are fetched after the
        // reset.
        AppDriver.reset();
        push = PushServer.get();
        app = RuntimeEnvironment.getApplication();
        // The host has no notification sound; give the player one so the alert can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        for (ServiceController<SuspendService> c : services) {
            c.destroy();
        }
    }

    /**
     * The registration count is taken before the service is built so the wait compares against it.
     * The start id is the list size, so a test's second start gets id 2.
     */
    private SuspendService start(Intent intent) {
        int before = push.registrations(AppDriver.deviceToken());
        ServiceController<SuspendService> c = Robolectric.buildService(SuspendService.class, intent);
        services.add(c);
        SuspendService s = c.create().startCommand(0, services.size()).get();
        waitFor(() -> push.registrations(AppDriver.deviceToken()) > before);
        return s;
    }

    /**
     * Turns a 10-second timeout into a failed assertion instead of a hang.
     */
    private static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", AppDriver.waitFor(done, 10000));
    }

    /**
     * The stored count is read before sending so the wait can demand exactly one more message;
     * send must report a positive result.
     */
    private void pushAndWait(String title, String content) {
        int stored = Repository.getInstance(app).getMessages().size();
        assertTrue(push.send(AppState.macAddress, "2", title, content) > 0);
        waitFor(() -> Repository.getInstance(app).getMessages().size() == stored + 1);
    }

    private Notification notice() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NOTICE);
    }

    /**
     * Applies the notification's RemoteViews with no parent, so each call yields a fresh view
     * reflecting the current notification.
     */
    private View noticeView() {
        return notice().contentView.apply(app, null);
    }

    private String text(int id) {
        return ((TextView) noticeView().findViewById(id)).getText().toString();
    }

    /**
     * The action is the package name plus the suffix, e.g. ".action.CLEAR_COUNT"; idling lets the
     * service's receiver run before this returns.
     */
    private void broadcast(String suffix) {
        app.sendBroadcast(new Intent(app.getPackageName() + suffix));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessagesAreStoredAndShownWithTheUnreadCount() throws Exception {
        start(new Intent(app, SuspendService.class));
        pushAndWait("公告", "第一条");
        assertEquals("第一条", text(R.id.noticetext2));
        // One unread message hides the count line; after the second push the newest message leads
        // the repository and the count reads 2.
        assertEquals(View.GONE, noticeView().findViewById(R.id.noticenum).getVisibility());
        pushAndWait("公告", "第二条");
        assertEquals("第二条", Repository.getInstance(app).getMessages().get(0).content);
        assertEquals("第二条", text(R.id.noticetext2));
        assertEquals("您有2条未读信息", text(R.id.noticenum));

        // Firing the notification's tap intent starts JQuoteToMC carrying the newest message's
        // content.
        notice().contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(JQuoteToMC.class.getName(), tap.getComponent().getClassName());
        assertEquals("第二条", tap.getStringExtra("content"));
        // Not logged in: JQuoteToMC hands the message on to the login screen.
        Robolectric.buildActivity(JQuoteToMC.class, tap).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JMain.class.getName(), next.getComponent().getClassName());
        assertEquals("service", next.getStringExtra("start_flag"));
        assertEquals(tap.getStringExtra("info_id"), next.getStringExtra("info_id"));
    }

    @Test
    public void clearCountAndCancelNoticeResetTheNotification() {
        SuspendService service = start(new Intent(app, SuspendService.class));
        pushAndWait("公告", "第一条");
        pushAndWait("公告", "第二条");
        // Clearing the count zeroes unreadCount, restores the default first line and hides the
        // second, so the next push counts from 1 again.
        broadcast(".action.CLEAR_COUNT");
        assertEquals(0, service.unreadCount);
        assertEquals(app.getString(NOTICE), text(R.id.noticetext));
        assertEquals(View.GONE, noticeView().findViewById(R.id.noticetext2).getVisibility());
        pushAndWait("公告", "第三条");
        assertEquals(1, service.unreadCount);
        // Cancelling removes the notification altogether, so the lookup by NOTICE returns null.
        broadcast(".action.CANCEL_NOTICE");
        assertNull(notice());
    }

    @Test
    public void bootAndUnlockStartTheServiceAndBootShowsTheNewestMessage() {
        start(new Intent(app, SuspendService.class));
        pushAndWait("公告", "旧消息");
        pushAndWait("公告", "新消息");
        // Destroying the only service takes its notification down; removing the controller keeps
        // tearDown from destroying it again.
        services.remove(0).destroy();
        assertNull(notice());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SuspendService.class.getName(), started.getComponent().getClassName());
        // The restarted service reads the repository, which still holds both messages, so it shows
        // the newest with a count of 2 and clears the DeviceReboot preference.
        start(started);
        assertEquals("新消息", text(R.id.noticetext2));
        assertEquals("您有2条未读信息", text(R.id.noticenum));
        assertFalse(app.getSharedPreferences("sharepreference", 0).getBoolean("DeviceReboot", true));

        // Unlocking the screen starts the service too; only the start request is checked here.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedService();
        assertEquals(SuspendService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void afterLoginTheServiceStartsConnectsAndShowsItsOngoingNotice() {
        JMarketView market = AppDriver.loginToMarket();
        // Logging in to the market makes its activity start the service; the test then runs that
        // same intent.
        Intent intent = shadowOf(market).getNextStartedService();
        assertEquals(SuspendService.class.getName(), intent.getComponent().getClassName());
        start(intent);
        assertTrue(push.devices().contains(AppState.macAddress));
        // The notice is ongoing, so the user cannot swipe it away while the service runs.
        assertTrue((notice().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(NOTICE), text(R.id.noticetext));
    }

    /** Presses the market home's exit button and confirms, with the push box ticked or not. */
    private void exit(JMarketView market, boolean noMorePush) {
        // The exit task ends the process 0.5 s later; the host can't.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        market.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (noMorePush) {
            // Clicking the dialog list's first item ticks the no-more-push box before confirming.
            dialog.getListView().performItemClick(null, 0, 0);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the confirm click before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitWithPushKeepsTheService() {
        JMarketView market = AppDriver.loginToMarket();
        start(shadowOf(market).getNextStartedService());
        exit(market, false);
        // Exiting with push on records no service stop, sets pushSwitchOn and leaves the device
        // registered.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(app.getSharedPreferences("sharepreference", 0).getBoolean("pushSwitchOn", false));
        assertTrue(push.devices().contains(AppState.macAddress));
    }

    @Test
    public void exitWithNoMorePushStopsTheServiceAndItsNextStartKeepsItOff() {
        JMarketView market = AppDriver.loginToMarket();
        start(shadowOf(market).getNextStartedService());
        exit(market, true);
        assertEquals(SuspendService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stopped service is destroyed by hand and the list cleared, so tearDown has nothing
        // left to destroy.
        for (ServiceController<SuspendService> c : services) {
            c.destroy();
        }
        services.clear();
        waitFor(() -> !push.devices().contains(AppState.macAddress));
        assertNull(notice());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<SuspendService> next = Robolectric.buildService(SuspendService.class,
                shadowOf(app).getNextStartedService());
        services.add(next);
        // Only create() is called, so the stop on seeing push switched off happens during
        // creation, before any start command.
        assertTrue(shadowOf(next.create().get()).isStoppedBySelf());
        assertNull(notice());
        waitFor(() -> !push.devices().contains(AppState.macAddress));
    }

    @Test
    public void whenThePushConnectionDropsTheServiceReconnects() {
        start(new Intent(app, SuspendService.class));
        // The count taken before the drop lets the wait detect the reconnect's new registration; a
        // message pushed afterwards must still reach the notice.
        int registered = push.registrations(AppState.macAddress);
        push.drop(AppState.macAddress);
        waitFor(() -> push.registrations(AppState.macAddress) > registered);
        pushAndWait("公告", "重连后");
        assertEquals("重连后", text(R.id.noticetext2));
    }
}
