package com.allerel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.allerel.Service.SuspendService;
import com.allerel.market.JMarketTaxi;
import com.allerel.market.JMarketView;
import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.net.packet.TimeTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.QuoteServer;
import stubs.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would, for the job tests: starts the stand-in servers, clears what an
 * earlier test left in static state, launches JQuoteMain and the JMain it starts, logs in through the
 * form and waits (idling the main looper while the sockets work in real time) for the market home.
 * A test class that opens the market home needs {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)}:
 * the legacy mode measures text as 0 wide, and QuoteTable divides by a measured width. Tests call
 * {@link #reset} first and {@link #close} after.
 */
public final class AppDriver {
    /** An account of stubs/data/users.txt with one quote server. */
    public static final String USER = "demo";
    public static final String PASSWORD = "111111";
    public static final long TIMEOUT = 20000;

    private AppDriver() {
    }

    /**
     * Starts the stand-ins, ends what an earlier test left running ({@link #close}) and clears the
     * app's static state; the device lists the app's process (as the manifest names it) in the
     * foreground. Stored preferences are new in each Robolectric test; within a test, reset
     * then launch is a new start of the app over the same stored state.
     */
    public static void reset() {
        StandIn.start();
        close();
        SuspendService.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        TimeTable.instance = null;
        JMain.instance = null;
        JMain.loginFlag = false;
        JMarketView.instance = null;
        AppState.config = null;
        AppState.connected = false;
        AppState.online = true;
        AppState.tradeEnabled = false;
        AppState.channelMode = 0;
        AppState.retryCount = 0;
        AppState.hosts = null;
    }

    /**
     * Ends the current session as the process's end would: its connections close without
     * reconnecting, its timers stop, and the quote stand-in drops its clients.
     */
    public static void close() {
        TradeSession old = TradeSession.instance;
        if (JMain.instance != null && JMain.instance.loginClient != null) {
            old = JMain.instance.loginClient;
        }
        if (old != null) {
            old.closed = true;
            old.cancelHeartbeat();
            old.loginSession.cancelTimeout();
            old.loginSession.reconnecting = true;
            old.loginSession.release();
            old.connection.close();
            old.connection.reconnecting = true;
            old.connection.release();
        }
        TradeSession.release();
        QuoteServer.drop();
    }

    /** Idles the main looper until done is true or timeout ms of real time have passed. */
    public static boolean waitFor(BooleanSupplier done, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts the app as the launcher does: JQuoteMain, then the JMain it starts. */
    public static ActivityController<JMain> launch() {
        Activity launcher = Robolectric.buildActivity(JQuoteMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(JMain.class, next).setup();
    }

    /** Types name and password into the form and presses Login. */
    public static void login(JMain main, String name, String password) {
        ((EditText) main.findViewById(R.id.loginName)).setText(name);
        ((EditText) main.findViewById(R.id.loginPwd)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
    }

    /** Waits until from has started an activity of cls, and creates it with that intent. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        boolean found = waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(cls.getName());
        }, TIMEOUT);
        if (!found) {
            throw new AssertionError(cls.getSimpleName() + " not started");
        }
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** reset, launch, log in as USER and open the market home. */
    public static JMarketView loginToMarket() {
        reset();
        JMain main = launch().get();
        login(main, USER, PASSWORD);
        return started(main, JMarketView.class).get();
    }

    /**
     * Opens a page of the market home's menu as a user does: position 0 (watch list) and 1 (main
     * contracts) from the icon grid, n >= 2 (option group n - 2) from the text grid.
     */
    public static JMarketTaxi openTaxi(JMarketView market, int position) {
        return openTaxiPage(market, position).get();
    }

    /** openTaxi, returning the page's controller (for configuration changes). */
    public static ActivityController<JMarketTaxi> openTaxiPage(JMarketView market, int position) {
        GridView grid = (GridView) market.findViewById(position < 2 ? R.id.gridimage : R.id.gridText);
        int item = position < 2 ? position : position - 2;
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        return started(market, JMarketTaxi.class);
    }

    /** A finger down and up at (x, y) of v. */
    public static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        waitFor(() -> true, 0);
    }

    /** One touch event of action at (x, y) of v. */
    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A new start of the app (its static start state included) that logs in as user with auto login
     * unticked, so that the next start shows the form again, and opens the market home.
     */
    public static JMarketView loginAs(String user, String password) {
        reset();
        ToastHelper.enabled = true;
        JMain main = launch().get();
        ((android.widget.CheckBox) main.findViewById(R.id.cb_autologin)).setChecked(false);
        login(main, user, password);
        return started(main, JMarketView.class).get();
    }

    /**
     * Starts the push service that from (the market home) asked for, as the system would; the host
     * has no notification sound, so the player is given one. The caller destroys the service.
     */
    public static org.robolectric.android.controller.ServiceController<SuspendService> startService(Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        org.robolectric.android.controller.ServiceController<SuspendService> service =
                Robolectric.buildService(SuspendService.class, shadowOf(from).getNextStartedService());
        service.create().startCommand(0, 1);
        return service;
    }
}
