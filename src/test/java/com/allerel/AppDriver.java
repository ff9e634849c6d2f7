package com.allerel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.allerel.Service.SuspendService;
import com.allerel.market.JMarketTaxi;
import com.allerel.market.JMarketView;
import com.allerel.market.JQuoteEWS;
import com.allerel.market.JQuoteMC;
import com.allerel.market.JQuoteMessageDialog;
import com.allerel.system.CitySearchPanel;
import com.allerel.system.KlineDaysPopup;
import com.allerel.system.SystemSetupPopup;
import com.app.data.Repository;
import com.app.quote.Account;
import com.app.quote.ColumnConfig;
import com.app.quote.QuotePanel;
import com.app.quote.TradeSession;
import com.app.quote.TradeTableBuilder;
import com.app.quote.TrendCache;
import com.app.quote.UpgradeConnection;
import com.app.trade.ConnectionState;
import com.app.trade.TradeHandler;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.ExitHelper;
import com.net.packet.Header;
import com.net.packet.TimeTable;
import com.network.ConnectionThread;
import com.network.NetClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.AlertHandlers;
import stubs.AuthServer;
import stubs.ChartHandlers;
import stubs.FileServer;
import stubs.InfoHandlers;
import stubs.ListHandlers;
import stubs.QuoteServer;
import stubs.StandIn;
import stubs.TradeServer;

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
     * Classes whose static fields are the process's state (the session's roots, the screens'
     * instances, the settings read at start); {@link #reset} gives them their start values.
     */
    private static final Class<?>[] PROCESS_STATE = {AppState.class, AppConfig.class, ScreenMetrics.class,
            ColumnConfig.class, Account.class, ToastHelper.class, DialogUtil.class, ExitHelper.class, JMain.class,
            JMarketView.class, JMarketTaxi.class, JQuoteEWS.class, JQuoteMC.class, JQuoteMessageDialog.class,
            SuspendService.class, Repository.class, TimeTable.class, TrendCache.class, QuotePanel.class,
            TradeTableBuilder.class, ConnectionState.class, TradeHandler.class, KlineDaysPopup.class,
            CitySearchPanel.class, SystemSetupPopup.class};

    /** The application of the test that last called reset. */
    private static Application application;

    /**
     * Starts the stand-ins (again, where a test stopped one), ends what an earlier test left
     * running ({@link #close}) and gives the app's static state its start values, as a new
     * process has them; the device lists the app's process (as the manifest names it) in the
     * foreground. Stored preferences are new in each Robolectric test, and so is what the
     * stand-ins store (they read their data files again at a test's first reset); within a
     * test, reset then launch is a new start of the app over the same stored state.
     */
    public static void reset() {
        StandIn.start();
        close();
        AuthServer.start();
        QuoteServer.start();
        TradeServer.start();
        FileServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            TradeServer.reset();
            ListHandlers.reset();
            ChartHandlers.reset();
            AlertHandlers.reset();
            InfoHandlers.reset();
        }
        for (Class<?> c : PROCESS_STATE) {
            startValues(c);
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Sets the static fields of c to the values a new process gives them: those of a copy of c
     * loaded afresh (its static initialiser run again, apart from the running app).
     */
    private static void startValues(Class<?> c) {
        String name = c.getName();
        try (InputStream in = c.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] code = in.readAllBytes();
            Class<?> fresh = new ClassLoader(c.getClassLoader()) {
                @Override
                protected synchronized Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                    if (!n.equals(name)) {
                        return super.loadClass(n, resolve);
                    }
                    Class<?> loaded = findLoadedClass(n);
                    return loaded != null ? loaded : defineClass(n, code, 0, code.length);
                }
            }.loadClass(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                    Field start = fresh.getDeclaredField(f.getName());
                    start.setAccessible(true);
                    f.setAccessible(true);
                    f.set(null, start.get(null));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("start values of " + name, e);
        }
    }

    /**
     * Ends the current session as the process's end would. First what it has under way ends
     * while its state still stands: the AsyncTasks still queued or waiting are woken (the app's
     * tasks only sleep) and what they and the rest post to the main looper runs. Then every
     * session still held (the login's, the market screens') closes its connections without
     * reconnecting, its timers stop and its socket threads end, the trade connection closes,
     * and the stand-ins drop their clients.
     */
    public static void close() {
        endTasks();
        JMarketTaxi taxi = JMarketTaxi.instance;
        if (taxi != null && taxi.tradeModelHandler != null && taxi.tradeModelHandler.connection != null) {
            taxi.tradeModelHandler.requestsEnabled = false;
            taxi.tradeModelHandler.connection.close();
        }
        Set<TradeSession> sessions = Collections.newSetFromMap(new IdentityHashMap<TradeSession, Boolean>());
        sessions.add(TradeSession.instance);
        if (JMain.instance != null) {
            sessions.add(JMain.instance.loginClient);
        }
        if (JMarketView.instance != null) {
            sessions.add(JMarketView.instance.session);
        }
        if (taxi != null) {
            sessions.add(taxi.marketData);
        }
        sessions.remove(null);
        for (TradeSession old : sessions) {
            end(old);
        }
        TradeSession.release();
        QuoteServer.drop();
        TradeServer.drop();
        endTasks();
    }

    /**
     * Wakes the screens' threads that wait a while before they post to the main looper (the
     * AsyncTasks queued so far and the threads of the screens' delayed messages) until all have
     * ended, and runs what they post.
     */
    private static void endTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        Set<Thread> woken = new HashSet<Thread>();
        long end = System.currentTimeMillis() + TIMEOUT;
        boolean waiting = true;
        while (waiting || done.getCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the screens' threads go on waiting");
            }
            waiting = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = t.getValue();
                if (t.getKey().getClass() == Thread.class && stack.length > 1
                        && stack[0].getClassName().equals(Thread.class.getName())
                        && stack[0].getMethodName().equals("sleep")
                        && stack[1].getClassName().startsWith("com.allerel.")) {
                    t.getKey().interrupt();
                    woken.add(t.getKey());
                    waiting = true;
                }
            }
            waitFor(() -> false, 5);
        }
        for (Thread t : woken) {
            if (!t.getName().startsWith("AsyncTask #")) {
                try {
                    t.join(TIMEOUT);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        waitFor(() -> true, 0);
    }

    /** Closes a session's connections and stops its timers, and waits for its socket threads. */
    private static void end(TradeSession old) {
        List<Thread> threads = new ArrayList<Thread>();
        for (NetClient client : new NetClient[] {old.loginSession, old.connection}) {
            threads.add(field(client.getClass(), client, "worker"));
            if (client.connection != null) {
                threads.add(field(ConnectionThread.class, client.connection, "worker"));
            }
        }
        old.closed = true;
        old.cancelHeartbeat();
        old.loginSession.cancelTimeout();
        old.loginSession.reconnecting = true;
        old.loginSession.release();
        old.connection.close();
        old.connection.reconnecting = true;
        old.connection.release();
        if (old.trendView != null) {
            old.trendView.clear();
        }
        Timer clean = field(TradeSession.class, old, "cleanTimer");
        if (clean != null) {
            clean.cancel();
        }
        for (Thread t : threads) {
            try {
                if (t != null) {
                    t.join(TIMEOUT);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // what the socket threads sent last may have started the heartbeat again
        old.cancelHeartbeat();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> c, Object owner, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * Waits until the quote connection is quiet, for a test that reads what the app builds from
     * several answers: the quote stand-in waits for a request on each of its connections, the
     * app's readers wait at the start of a frame (each answer read is handled), and the main
     * looper is idle, three times in a row.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + TIMEOUT;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the quote connection goes on working");
            }
            waitFor(() -> false, 10);
            quiet = quiet() ? quiet + 1 : 0;
        }
    }

    private static boolean quiet() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean reader = t.getKey().getName().startsWith("quote-client-");
            for (StackTraceElement frame : t.getValue()) {
                reader |= frame.getClassName().equals(UpgradeConnection.class.getName())
                        && frame.getMethodName().equals("onReceive");
            }
            if (reader && !waitsForFrame(t.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** True when the stack waits on a socket for the start of a frame (the app's Header.read, the stand-in's serve). */
    private static boolean waitsForFrame(StackTraceElement[] stack) {
        if (stack.length == 0 || !stack[0].getClassName().startsWith("sun.nio.ch.")) {
            return false;
        }
        for (StackTraceElement frame : stack) {
            String c = frame.getClassName();
            if (!c.startsWith("java.") && !c.startsWith("sun.") && !c.startsWith("jdk.")) {
                return c.equals(Header.class.getName()) || frame.getMethodName().equals("serve");
            }
        }
        return false;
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
        JMain main = launch().get();
        ((android.widget.CheckBox) main.findViewById(R.id.cb_autologin)).setChecked(false);
        login(main, user, password);
        return started(main, JMarketView.class).get();
    }

    /** The token the push service registers with the push stand-in: the device's Wi-Fi MAC address. */
    public static String deviceToken() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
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
