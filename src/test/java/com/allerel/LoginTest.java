/*
 * Tests the whole login flow from a launch. Each test resets through AppDriver, launches the app
 * and enters a user name and password. JMain's TradeSession (loginClient) then talks to AuthServer
 * and QuoteServer from the stubs package, and the test polls with AppDriver.waitFor until the
 * market screen, a dialog or the server list appears. Different user names lead to the outcomes
 * tested here. Cancel and back tests end with assertStopped, which inspects the connections'
 * private fields and every thread's stack. tearDown calls AppDriver.close so nothing opened by one
 * test carries into the next.
 */
package com.allerel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.Service.SuspendService;
import com.allerel.market.JMarketView;
import com.allerel.system.UpgradeDownloading;
import com.app.quote.LoginSession;
import com.app.quote.TradeSession;
import com.app.quote.UpgradeConnection;
import com.calnodor.AppState;
import com.net.packet.LabelEntry;
import com.net.packet.TimeTable;
import com.network.SocketConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.AuthServer;
import stubs.QuoteServer;
import stubs.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs, each from JQuoteMain against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * Set by launchAndLogin, or directly by tests that launch another way, and read by the view
     * helpers below.
     */
    private JMain main;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private JMain launchAndLogin(String user, String password) {
        main = AppDriver.launch().get();
        AppDriver.login(main, user, password);
        return main;
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Fails with "no dialog" unless an alert dialog appears within AppDriver.TIMEOUT.
     */
    private AlertDialog dialog() {
        assertTrue("no dialog", AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null,
                AppDriver.TIMEOUT));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void goodLoginOpensMarketHome() {
        launchAndLogin(AppDriver.USER, AppDriver.PASSWORD);
        JMarketView market = AppDriver.started(main, JMarketView.class).get();
        assertEquals("登录成功...", status());
        // One client is online at the quote server once the market home has opened.
        assertEquals(1, QuoteServer.online());
        // The four tabs received during login, and the time-table entry under key 3002, are
        // checked as the login left them; the last tab is market 101 with sub-market 3000.
        LabelEntry[] tabs = main.loginClient.tabs;
        assertEquals(4, tabs.length);
        assertEquals("上海期货", tabs[0].name);
        assertEquals("主力合约", tabs[3].name);
        assertEquals(101, tabs[3].market);
        assertEquals(3000, tabs[3].subMarket);
        assertNotNull(TimeTable.getInstance().findByKey(3002));
        GridView menu = (GridView) market.findViewById(R.id.gridimage);
        assertEquals(4, menu.getAdapter().getCount());
        assertTrue(market.findViewById(R.id.btn_system).isShown());
        assertTrue(market.findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void wrongPasswordShowsRefusalAndForm() {
        launchAndLogin(AppDriver.USER, "wrong");
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).contains("用户名或密码错误"));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(R.id.layout_logintable));
        assertFalse(shown(R.id.layout_logining));
    }

    @Test
    public void noAuthServerWithoutNetworkShowsMessage() {
        // With no auth server and no active network, login ends in the auth-connection message,
        // and the negative button returns to the form.
        AuthServer.stop();
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launchAndLogin(AppDriver.USER, AppDriver.PASSWORD);
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).startsWith("认证服务器连接失败"));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(R.id.layout_logintable));
    }

    @Test
    public void noAuthServerLogsInFromStoredReply() {
        // A first full login leaves a successful reply stored, and AppDriver.reset keeps it. With
        // the auth server stopped, the app offers to reuse that reply, and the positive button
        // goes on to the quote server and the market home.
        AppDriver.loginToMarket();
        AppDriver.reset();
        AuthServer.stop();
        launchAndLogin(AppDriver.USER, AppDriver.PASSWORD);
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).contains("使用上次登录成功的信息"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        AppDriver.started(main, JMarketView.class);
        assertEquals(1, QuoteServer.online());
    }

    @Test
    public void unreachableQuoteServerShowsCode81Message() {
        // "noquote" gets past authentication but its quote connection fails, so the login ends in
        // the quote-server failure dialog and back at the form.
        launchAndLogin("noquote", "111111");
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).startsWith("行情服务器连接失败"));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(R.id.layout_logintable));
    }

    private ListView serverList() {
        assertTrue(AppDriver.waitFor(() -> shown(R.id.layout_selectsever), AppDriver.TIMEOUT));
        return (ListView) main.findViewById(R.id.lv_selectsever);
    }

    @Test
    public void serverListRowLogsInThere() {
        // "multi" gets a server list with two rows in the order checked below. Clicking row 1 puts
        // that server's name in the logging-in label before the market opens.
        launchAndLogin("multi", "111111");
        ListView list = serverList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("行情乙", list.getAdapter().getItem(0));
        assertEquals("行情甲", list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("行情甲", ((TextView) main.findViewById(R.id.tvlogining)).getText().toString());
        AppDriver.started(main, JMarketView.class);
    }

    @Test
    public void bestServerTakesTheFirst() {
        launchAndLogin("multi", "111111");
        serverList();
        // The best-server button takes row 0's server.
        main.findViewById(R.id.btn_selectbest).performClick();
        assertEquals("行情乙", ((TextView) main.findViewById(R.id.tvlogining)).getText().toString());
        AppDriver.started(main, JMarketView.class);
    }

    private void waitForQuoteConnecting() {
        // AppState.hosts turning non-null marks that the quote connection is being attempted; the
        // cancel and back tests wait for it so they interrupt mid-connection.
        assertTrue(AppDriver.waitFor(() -> AppState.hosts != null, AppDriver.TIMEOUT));
    }

    @Test
    public void cancelDuringLoginStopsIt() {
        launchAndLogin("noquote", "111111");
        waitForQuoteConnecting();
        main.findViewById(R.id.btn_cancel).performClick();
        assertTrue(shown(R.id.layout_logintable));
        assertFalse(shown(R.id.layout_logining));
        assertStopped();
        assertTrue(shown(R.id.layout_logintable));
        AppDriver.login(main, AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.started(main, JMarketView.class);
    }

    @Test
    public void cancelRightAfterChoosingServerStopsIt() {
        launchAndLogin("multi", "111111");
        ListView list = serverList();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        main.findViewById(R.id.btn_cancel).performClick();
        assertTrue(shown(R.id.layout_logintable));
        assertStopped();
    }

    @Test
    public void cancelFromTheServerListAndAsTheNextLoginStartsStopsBoth() throws Exception {
        launchAndLogin("multi", "111111");
        serverList();
        main.findViewById(R.id.btn_cancel).performClick();
        assertTrue(shown(R.id.layout_logintable));
        assertStopped();
        // Cancel tapped as the next login starts, before the screen shows it connecting (the auth
        // server holds its answer).
        AuthServer.stop();
        // A plain ServerSocket bound to the auth address accepts connections but never writes, so
        // LoginSession waits for an answer. Try-with-resources closes it after the check.
        try (ServerSocket silent = silentAuthServer()) {
            AppDriver.login(main, "multi", "111111");
            LoginSession auth = main.loginClient.loginSession;
            // Polls every 20 ms, up to TIMEOUT, for LoginSession's private timer (read
            // reflectively) to be set, which shows the auth request is waiting; cancel must then
            // clear it again.
            for (long end = System.currentTimeMillis() + AppDriver.TIMEOUT; System.currentTimeMillis() < end
                    && AppDriver.field(LoginSession.class, auth, "timer") == null; ) {
                Thread.sleep(20);
            }
            assertNotNull("auth timeout", AppDriver.field(LoginSession.class, auth, "timer"));
            main.findViewById(R.id.btn_cancel).performClick();
            assertStopped();
        }
    }

    /** Listens at the auth address and answers nothing, once the stopped stand-in has let it go. */
    private static ServerSocket silentAuthServer() {
        // The one-element array lets the lambda hand the socket out. The bind throws IOException
        // while the stopped server still holds the port, so waitFor keeps retrying until it
        // succeeds.
        ServerSocket[] held = new ServerSocket[1];
        assertTrue(AppDriver.waitFor(() -> {
            try {
                held[0] = new ServerSocket(AuthServer.PORT, 50, InetAddress.getByName(StandIn.HOST));
                return true;
            } catch (IOException e) {
                return false;
            }
        }, AppDriver.TIMEOUT));
        return held[0];
    }

    /** The classes whose code runs on the login's threads (its workers and socket threads). */
    private static final List<String> LOGIN_CODE = Arrays.asList(SocketConnection.class.getName(),
            UpgradeConnection.class.getName(), LoginSession.class.getName());

    /**
     * Waits until both connections are released, their workers have ended and no thread runs the
     * login's code; then a stopped login has nothing that could try again if neither timeout is
     * set (the quote connection's idle timer retries, the auth timeout reports 64). It is not
     * marked failed and shows no dialog.
     */
    private void assertStopped() {
        TradeSession client = main.loginClient;
        // All five conditions must hold at the same time within TIMEOUT; on failure the message
        // lists the threads still running login code.
        boolean ended = AppDriver.waitFor(() -> client.connection.connection == null
                && client.loginSession.connection == null && !working(client.connection)
                && !working(client.loginSession) && loginThreads().isEmpty(), AppDriver.TIMEOUT);
        assertTrue("the login goes on: " + loginThreads(), ended);
        assertNull("idle timer", AppDriver.field(client.connection.getClass(), client.connection, "timer"));
        assertNull("auth timeout", AppDriver.field(client.loginSession.getClass(), client.loginSession, "timer"));
        // Cancelling must not mark the TradeSession closed.
        assertFalse(client.closed);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The threads that run the login's code, with their stacks. */
    private static String loginThreads() {
        StringBuilder threads = new StringBuilder();
        // A thread counts if any frame of its stack belongs to a class in LOGIN_CODE. Names are
        // compared exactly, so frames of nested or anonymous classes (names with '$') do not
        // count. An empty result means no thread matched.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.stream(t.getValue()).anyMatch(f -> LOGIN_CODE.contains(f.getClassName()))) {
                threads.append('\n').append(t.getKey()).append(Arrays.toString(t.getValue()));
            }
        }
        return threads.toString();
    }

    /** True while the worker thread of a connection (started, if not yet running) is alive. */
    private static boolean working(Object connection) {
        // Reads the private worker field reflectively; a null worker counts as not working.
        Thread worker = AppDriver.field(connection.getClass(), connection, "worker");
        return worker != null && worker.isAlive();
    }

    @Test
    public void backDuringLoginShowsFormAndSavesNoAutoLogin() {
        launchAndLogin("noquote", "111111");
        waitForQuoteConnecting();
        // Back while connecting returns to the form and stores SaveAuto 0 in the market129
        // preferences. The default of 1 in getInt makes a missing key fail the check.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(R.id.layout_logintable));
        assertFalse(shown(R.id.layout_logining));
        assertEquals(0, main.getSharedPreferences("market129", 0).getInt("SaveAuto", 1));
        assertStopped();
    }

    @Test
    public void autoLoginAtStartOpensMarketHome() {
        // After a first login, the stored choices make the next launch log in without input: the
        // logging-in layout shows at once with the user's name.
        AppDriver.loginToMarket();
        AppDriver.reset();
        main = AppDriver.launch().get();
        assertTrue(shown(R.id.layout_logining));
        assertEquals(AppDriver.USER, ((TextView) main.findViewById(R.id.tv_loginingname)).getText().toString());
        AppDriver.started(main, JMarketView.class);
    }

    @Test
    public void versionBelowMinimumOffersUpgrade() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "oldapp" is refused as a version below the minimum, and the dialog offers a download
        // with an exit button. The positive button starts UpgradeDownloading with the download
        // address in the url extra, the form comes back and no quote session is left online.
        launchAndLogin("oldapp", "111111");
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).contains("http://127.0.0.1:18004/quote.apk"));
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeDownloading.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18004/quote.apk", upgrade.getStringExtra("url"));
        assertTrue(shown(R.id.layout_logintable));
        assertEquals(0, QuoteServer.online());
    }

    @Test
    public void keepAliveAnsweredAndReloginAfterDrop() {
        JMarketView market = AppDriver.loginToMarket();
        main = JMain.instance;
        // SuspendService is built from the start intent the market screen sent and then created;
        // it is destroyed in finally so it stops even when an assertion fails.
        ServiceController<SuspendService> service = Robolectric.buildService(SuspendService.class,
                shadowOf(market).getNextStartedService()).create();
        try {
            // The counts read first are baselines. The test needs received(1) to rise within 40 s
            // and received(50) to rise by exactly three over that time. After drop() it needs
            // received(2) to rise with one client back online.
            int keepAlives = QuoteServer.received(1);
            int polls = QuoteServer.received(50);
            assertTrue("no keep-alive", AppDriver.waitFor(() -> QuoteServer.received(1) > keepAlives, 40000));
            assertEquals("one answered poll per market", 3, QuoteServer.received(50) - polls);
            int logins = QuoteServer.received(2);
            QuoteServer.drop();
            assertTrue("no re-login", AppDriver.waitFor(() -> QuoteServer.received(2) > logins
                    && QuoteServer.online() == 1, AppDriver.TIMEOUT));
        } finally {
            service.destroy();
        }
    }
}
