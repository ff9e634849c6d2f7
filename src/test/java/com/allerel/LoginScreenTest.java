/*
 * Tests the login screen (JMain) without ever logging in to a server. Each test resets app state
 * through AppDriver, launches JQuoteMain with a launcher intent and follows its forwarded intent
 * into a JMain held by the controller field. Tests then type, click boxes and buttons, rotate or
 * press back, and check visibility, text, popups, dialogs, toasts and what the Account stores
 * saved. store() seeds the stores before launch so a test can see how the screen loads them.
 * idle() runs main-looper work that clicks have queued.
 */
package com.allerel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.allerel.Service.CrashHandler;
import com.app.quote.Account;
import com.calnodor.AppState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's own jobs, each from the launcher activity up to where a login would contact a server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * Set by start(), so a test can rotate or destroy the same JMain it launched.
     */
    private ActivityController<JMain> controller;

    @Before
    public void reset() {
        // Runs before every test so stored settings and AppState left by one test do not reach the
        // next.
        AppDriver.reset();
    }

    /** Launches JQuoteMain as the launcher does and follows its intent to the login screen. */
    private JMain start(Intent launch) {
        // The caller's intent keeps its extras and only gets the launcher action and category,
        // which is how the extras test sees its values arrive at JMain.
        launch.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        JQuoteMain main = Robolectric.buildActivity(JQuoteMain.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // JQuoteMain is expected to finish itself once it has forwarded to the login screen.
        assertTrue(main.isFinishing());
        controller = Robolectric.buildActivity(JMain.class, next).setup().visible();
        return controller.get();
    }

    private JMain start() {
        return start(new Intent());
    }

    private static String text(JMain a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CheckBox box(JMain a, int id) {
        return (CheckBox) a.findViewById(id);
    }

    /**
     * Runs the tasks queued on the main looper, such as those posted by click handlers, so their
     * effects are visible to the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores login choices and credentials through the app's own stores, as a finished login leaves them. */
    private static void store(String name, String pwd, int savePassword, int autoLogin) {
        AppState.init(RuntimeEnvironment.getApplication());
        Account a = AppState.config;
        a.credentials.loginName = name;
        a.credentials.loginPwd = pwd;
        a.credentials.save();
        a.settings.savePassword = savePassword;
        a.settings.autoLogin = autoLogin;
        // hintShown 1 and a savedVersion equal to the current app_version record a completed
        // earlier run; the first-run tests show the screen setting hintShown to 1 itself when
        // nothing was stored.
        a.settings.hintShown = 1;
        a.settings.savedVersion = RuntimeEnvironment.getApplication().getString(R.string.app_version);
        a.settings.save();
        // Dropping the cached Account makes the launched screen load the values just saved instead
        // of reusing this object.
        AppState.config = null;
    }

    @Test
    public void startForwardsExtrasAndShowsPortraitForm() {
        JMain login = start(new Intent().putExtra("start_flag", "1").putExtra("info_id", "7")
                .putExtra("titles", "t").putExtra("content", "c"));
        Intent sent = login.getIntent();
        assertEquals(JMain.class.getName(), sent.getComponent().getClassName());
        assertEquals("7", sent.getStringExtra("info_id"));
        assertEquals("c", sent.getStringExtra("content"));
        // In portrait only the input table shows, and the logging-in and server-choice layouts
        // stay hidden.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_logintable).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_logining).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_selectsever).getVisibility());
        // In portrait the name field's third ancestor is not a ScrollView, while after rotation a
        // ScrollView sits one level further up.
        assertFalse(login.findViewById(R.id.loginName).getParent().getParent().getParent() instanceof ScrollView);
        // Launching also installs the CrashHandler singleton as the default uncaught-exception
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void rotationKeepsInputAndBoxes() throws InterruptedException {
        JMain login = start();
        ((EditText) login.findViewById(R.id.loginName)).setText("zhang");
        ((EditText) login.findViewById(R.id.loginPwd)).setText("pw");
        // Ticking auto-login also ticks remember-password, as the box-linking test shows. After
        // the rotation only remember-password is still checked.
        box(login, R.id.cb_autologin).performClick();
        box(login, R.id.cb_nothint).performClick();
        login.findViewById(R.id.btnabout).performClick();
        PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // configurationChange() keeps the same activity instance (asserted next), so the screen
        // handles the change itself and lays out its landscape form in place.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(login, controller.get());
        assertFalse(about.isShowing());
        // The about popup is dismissed on rotation and a new one is shown asynchronously. The loop
        // waits up to about 2 s (100 × 20 ms), idling the looper each turn, until a different
        // popup becomes the latest.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == about; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View name = login.findViewById(R.id.loginName);
        assertTrue(name.getParent().getParent().getParent().getParent() instanceof ScrollView);
        assertEquals("zhang", text(login, R.id.loginName));
        assertEquals("pw", text(login, R.id.loginPwd));
        assertTrue(box(login, R.id.cb_autosave).isChecked());
        assertFalse(box(login, R.id.cb_autologin).isChecked());
        assertFalse(box(login, R.id.cb_nothint).isChecked());
    }

    @Test
    public void emptyNameOrPasswordStartsNoLogin() {
        JMain login = start();
        ((EditText) login.findViewById(R.id.loginName)).setText("zhang");
        ((EditText) login.findViewById(R.id.loginPwd)).setText("");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        // The toast is only readable after idle(). AppState.serverIps staying null shows that no
        // server lookup began.
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_logintable).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_logining).getVisibility());
        assertNull(AppState.serverIps);
    }

    @Test
    public void rememberAndAutoLoginBoxesFollowEachOtherAndTheStore() {
        // With savePassword 0 the screen fills in both fields and ticks remember-password. The
        // second launch, with savePassword 1, leaves the box unticked and the password field
        // empty.
        store("zhang", "pw", 0, 0);
        JMain login = start();
        assertEquals("zhang", text(login, R.id.loginName));
        assertEquals("pw", text(login, R.id.loginPwd));
        assertTrue(box(login, R.id.cb_autosave).isChecked());
        assertFalse(box(login, R.id.cb_autologin).isChecked());
        // Auto-login depends on remember-password: unticking remember also unticks auto-login, and
        // ticking auto-login again re-ticks remember.
        box(login, R.id.cb_autologin).performClick();
        box(login, R.id.cb_autosave).performClick();
        assertFalse(box(login, R.id.cb_autologin).isChecked());
        box(login, R.id.cb_autologin).performClick();
        assertTrue(box(login, R.id.cb_autosave).isChecked());
        // Destroyed before relaunching, so the second start builds a fresh JMain that reads the
        // new store.
        controller.pause().stop().destroy();

        AppState.config = null;
        store("zhang", "", 1, 0);
        login = start();
        assertEquals("zhang", text(login, R.id.loginName));
        assertEquals("", text(login, R.id.loginPwd));
        assertFalse(box(login, R.id.cb_autosave).isChecked());
    }

    @Test
    public void touchingInputsClearsThem() {
        store("zhang", "pw", 0, 0);
        JMain login = start();
        // A single ACTION_DOWN at (5,5) is sent to each field in turn. Touching the password
        // clears only the password, while touching the name clears both fields, and the cleared
        // values also reach session.credentials.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, 5, 0);
        login.findViewById(R.id.loginPwd).dispatchTouchEvent(down);
        assertEquals("zhang", text(login, R.id.loginName));
        assertEquals("", text(login, R.id.loginPwd));
        assertEquals("", login.session.credentials.loginPwd);
        ((EditText) login.findViewById(R.id.loginPwd)).setText("pw");
        login.findViewById(R.id.loginName).dispatchTouchEvent(down);
        assertEquals("", text(login, R.id.loginName));
        assertEquals("", text(login, R.id.loginPwd));
        assertEquals("", login.session.credentials.loginName);
    }

    @Test
    public void aboutPopupShowsVersionAndCloses() {
        JMain login = start();
        login.findViewById(R.id.btnabout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        // The popup's three text fields are filled from the app_version, company_name and
        // app_updateTime string resources.
        assertEquals(login.getString(R.string.app_version), ((TextView) v.findViewById(R.id.tvversion)).getText().toString());
        assertEquals(login.getString(R.string.company_name), ((TextView) v.findViewById(R.id.tvcom01)).getText().toString());
        assertEquals(login.getString(R.string.app_updateTime), ((TextView) v.findViewById(R.id.tvbuilddate)).getText().toString());
        v.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void setupPopupBoxIsSavedAndMirrorsLoginBox() {
        JMain login = start();
        login.findViewById(R.id.btnsetup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup box works as the inverse of the screen's cb_nothint: it starts ticked on a
        // fresh launch. Unticking it ticks cb_nothint and stores noHintFlag 1, and ticking it
        // again stores 0; each click is saved at once, as read back through a separate Account.
        CheckBox manual = (CheckBox) popup.getContentView().findViewById(R.id.cbnothint);
        assertTrue(manual.isChecked());
        manual.performClick();
        assertTrue(box(login, R.id.cb_nothint).isChecked());
        Account stored = new Account(RuntimeEnvironment.getApplication());
        stored.settings.load();
        assertEquals(1, stored.settings.noHintFlag);
        manual.performClick();
        assertFalse(box(login, R.id.cb_nothint).isChecked());
        assertTrue(AppState.noHintSaved);
        stored.settings.load();
        assertEquals(0, stored.settings.noHintFlag);
    }

    @Test
    public void backAsksToConfirmExitAndCancelKeepsApp() {
        JMain login = start();
        // Auto-login is ticked before back is pressed, yet the stored autoLogin is still 0 while
        // the exit dialog is up, so opening the dialog saves nothing.
        box(login, R.id.cb_autologin).performClick();
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定退出吗？", shadowOf(dialog).getMessage().toString());
        Account stored = new Account(RuntimeEnvironment.getApplication());
        stored.settings.load();
        assertEquals(0, stored.settings.autoLogin);
        // The negative button cancels the exit: the dialog closes and the activity is not
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void firstRunOnSmallDenseScreenPicksModeAndShowsPhoneHint() {
        JMain login = start();
        assertEquals(1, login.session.settings.hintShown);
        assertEquals(3, login.session.settings.fontSize);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("手机版"));
    }

    @Test
    public void firstRunOnPlainScreenPicksModeWithoutHint() {
        JMain login = start();
        assertEquals(0, login.session.settings.fontSize);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
