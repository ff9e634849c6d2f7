/*
 * Exercises the market home's title-bar popups after logging in as several users: system state and
 * traffic statistics, trade token, product notice, version check, system setup and login password
 * change. Popups are separate windows, so shown() searches the window manager's root views for a
 * visible view with the id, and the text, click, type and box helpers build on it. Several tests
 * log in a second time to check what a new start reads back. setUp saves the passwords data file's
 * bytes, and tearDown writes them back or deletes a file that did not exist before.
 */
package com.allerel.system;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.JMain;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketView;
import com.calnodor.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import stubs.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The market home's title-bar popups, logged in to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarTest {
    private static final File PASSWORDS = StandIn.data("passwords.txt");
    /**
     * null means the file was absent before the test, so tearDown deletes whatever file the test
     * leaves.
     */
    private byte[] passwords;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        passwords = PASSWORDS.isFile() ? Files.readAllBytes(PASSWORDS.toPath()) : null;
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.close();
        if (passwords == null) {
            Files.deleteIfExists(PASSWORDS.toPath());
        } else {
            Files.write(PASSWORDS.toPath(), passwords);
        }
    }

    /** The view of this id in the newest shown window that has one, or null. */
    static View shown(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Walks the root names from the end, so when two windows hold the id, the later-listed one
        // wins.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = wm.getRootView(names[i]).findViewById(id);
            // isShown needs the view and all its ancestors visible, so views of a closed popup are
            // skipped.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    static String text(int id) {
        View v = shown(id);
        assertNotNull("not shown", v);
        return ((TextView) v).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    static void click(int id) {
        View v = shown(id);
        assertNotNull("not shown", v);
        click(v);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(int id, String text) {
        ((EditText) shown(id)).setText(text);
    }

    private static CheckBox box(int id) {
        return (CheckBox) shown(id);
    }

    @Test
    public void systemStateAndTrafficStatsWhoseResetPersists() {
        JMarketView market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_system));
        String state = text(R.id.pop_systemstate_info);
        // Every address is local, the user is demo, and the validity count is computed from today
        // so the check does not depend on the run date.
        assertTrue(state, state.startsWith("登录方式：NET或WIFI\n认证地址：127.0.0.1\n行情地址：127.0.0.1\n"));
        assertTrue(state, state.contains("交易地址：\n\t127.0.0.1 : \n\t\t本机交易\n"));
        assertTrue(state, state.contains("用户名：demo\n有效期："
                + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 12, 31)) + "\n所属机构：本机机构"));

        click(R.id.pop_flux);
        // Switching to the traffic view hides the state text.
        assertNull(shown(R.id.pop_systemstate_info));
        assertTrue(text(R.id.pop_gprs_txtgprs).startsWith("NET数据：（本次/历史）"));
        click(R.id.pop_gprs_clear);
        // The clear button resets the counts and restarts the history from today, written as year,
        // month and day without leading zeros. The month is Calendar's zero-based value plus one.
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日";
        String stats = text(R.id.pop_gprs_txtgprs);
        assertTrue(stats, stats.contains("发送数据量：0kb / 0kb\n接收数据量：0kb / 0kb\n总发送包数：0 / 0\n总接收包数：0 / 0"));
        assertTrue(stats, stats.contains("历史开始日：\n\t\t" + today));
        assertTrue(stats, stats.endsWith("总断线次数：0 / 0"));
        click(R.id.pop_tosystem);
        assertNotNull(shown(R.id.pop_systemstate_info));

        // A new start of the app reads the reset history back.
        market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_system));
        click(R.id.pop_flux);
        assertTrue(text(R.id.pop_gprs_txtgprs).contains("历史开始日：\n\t\t" + today));
    }

    @Test
    public void tradeTokenAppliedThroughTheServerThenAnEqualOneIsRefused() {
        JMarketView market = AppDriver.loginAs("token", "111111");
        click(market.findViewById(R.id.btn_token));
        // The user has no token yet, so the manage button offers to apply for one.
        assertEquals("您尚未申请过交易令牌，请输入新的令牌号", toast());
        Button manage = (Button) shown(R.id.pop_token_btnmanage);
        assertEquals("申请", manage.getText().toString());
        click(manage);
        assertEquals("请输入交易令牌！", toast());
        type(R.id.pop_token_editor, "8642");
        click(manage);
        // The apply reply comes from the server later, so its toast is polled.
        assertTrue(toast(), AppDriver.waitFor(() -> "设置令牌成功！".equals(toast()), AppDriver.TIMEOUT));
        click(R.id.pop_token_close);
        assertNull(shown(R.id.pop_token_btnmanage));

        // The next login brings the token back from the server; the copy kept here equals it.
        market = AppDriver.loginAs("token", "111111");
        // The login fills AppState.tradeToken from the server's reply.
        assertEquals("8642", AppState.tradeToken);
        click(market.findViewById(R.id.btn_token));
        assertEquals("您已申请过交易令牌，不需要再申请", toast());
        assertNull(shown(R.id.pop_token_btnmanage));

        // On a device without the copy the token must be typed again, and only the right one is saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("trade129", 0).edit().clear().commit();
        market = AppDriver.loginAs("token", "111111");
        click(market.findViewById(R.id.btn_token));
        assertEquals("您已申请过交易令牌，请输入您的令牌号", toast());
        manage = (Button) shown(R.id.pop_token_btnmanage);
        assertEquals("保存", manage.getText().toString());
        type(R.id.pop_token_editor, "1111");
        click(manage);
        // A wrong token is refused and the popup stays open.
        assertEquals("您输入的交易令牌错误！", toast());
        type(R.id.pop_token_editor, "8642");
        click(manage);
        assertEquals("交易令牌设置成功！", toast());
        assertNull(shown(R.id.pop_token_btnmanage));
    }

    @Test
    public void productNoticeFromTheLoginReplyAndItsNoMoreBox() {
        // After the upgrade offer is closed the organisation's notice opens by itself, with its box.
        AppDriver.loginAs("upgrade", "111111");
        click(R.id.pop_update_close);
        assertEquals("新版本1.2.0已发布，请点击升级。", text(R.id.pop_notification_product));
        assertTrue(box(R.id.notificationnohint).isChecked());
        click(R.id.pop_notification_close);
        assertNull(shown(R.id.pop_notification_product));

        JMarketView market = AppDriver.loginAs("upgrade", "111111");
        click(R.id.pop_update_close);
        // With the box left ticked, the next login does not open the notice by itself.
        assertNull(shown(R.id.pop_notification_product));
        click(market.findViewById(R.id.btn_notification));
        assertEquals("新版本1.2.0已发布，请点击升级。", text(R.id.pop_notification_product));
        // Opened from the button, the notice shows without its box.
        assertNull(shown(R.id.notificationnohint));
        click(R.id.pop_notification_close);

        market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_notification));
        // The demo user gets the no-notice text instead.
        assertEquals("暂时没有产品通告！", text(R.id.pop_notification_product));
    }

    @Test
    public void versionCheckOffersTheUpgradeWhichStartsTheDownload() {
        JMarketView market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_upgrade));
        assertEquals("您的当前版本:1.0.0\n发布日期:2014-06-30\n最新版本:1.0.0\n当前已是最新版本",
                text(R.id.pop_update_txtgroup));
        click(R.id.pop_update_upgrade);
        // When the current version equals the latest, the upgrade button only toasts.
        assertEquals("当前已是最新版本", toast());
        click(R.id.pop_update_close);
        // A version that only adds a part is newer too.
        AppState.version = "1.0.0.1";
        click(market.findViewById(R.id.btn_upgrade));
        assertTrue(text(R.id.pop_update_txtgroup).endsWith("最新版本:1.0.0.1\n请点左下角'升级'安装最新版本\n"
                + "升级地址:" + AppState.upgradeAddress));
        click(R.id.pop_update_close);

        // Storage is mounted before this login, whose upgrade button then starts the download
        // activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        market = AppDriver.loginAs("upgrade", "111111");
        assertEquals("您的当前版本:1.0.0\n发布日期:2014-06-30\n最新版本:1.2.0\n请点左下角'升级'安装最新版本\n"
                + "升级地址:http://127.0.0.1:18004/quote.apk", text(R.id.pop_update_txtgroup));
        click(R.id.pop_update_upgrade);
        assertNull(shown(R.id.pop_update_txtgroup));
        Intent download = shadowOf(market).getNextStartedActivity();
        assertEquals(UpgradeDownloading.class.getName(), download.getComponent().getClassName());
        // The download activity receives the upgrade address in its url extra.
        assertEquals("http://127.0.0.1:18004/quote.apk", download.getStringExtra("url"));
    }

    @Test
    public void systemSetupSavesSwitchesAndAveragesWithinBoundsDefaultsAndStartPage() {
        JMarketView market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_messagecenter));
        assertTrue(box(R.id.checkbox1).isChecked());
        assertFalse(box(R.id.checkbox4).isChecked());
        // The fourth average's field stays disabled until its box is ticked.
        assertFalse(shown(R.id.setup_avg4).isEnabled());
        click(box(R.id.checkbox4));
        assertTrue(shown(R.id.setup_avg4).isEnabled());
        type(R.id.setup_avg4, "201");
        click(R.id.setupsave);
        // 201 is refused, while 200, the limit named in the message, is accepted below.
        assertEquals("均线参数不能超过200，请重新设置！", toast());
        type(R.id.setup_avg4, "200");
        type(R.id.setup_avg1, "7");
        click(box(R.id.setup_selsave));
        click(R.id.setupsave);
        // A successful save closes the setup popup.
        assertNull(shown(R.id.setupsave));

        // A new start of the app shows what was saved.
        market = AppDriver.loginAs(AppDriver.USER, AppDriver.PASSWORD);
        click(market.findViewById(R.id.btn_messagecenter));
        assertTrue(box(R.id.setup_selsave).isChecked());
        assertTrue(box(R.id.checkbox4).isChecked());
        assertEquals("200", text(R.id.setup_avg4));
        assertEquals("7", text(R.id.setup_avg1));

        click(R.id.setupdefault);
        assertFalse(box(R.id.setup_selsave).isChecked());
        assertFalse(box(R.id.checkbox4).isChecked());
        assertEquals("5", text(R.id.setup_avg1));
        // Restoring defaults writes to AppState and the MA129 preferences at once, before save is
        // pressed.
        assertEquals(0, AppState.config.settings.saveSelect);
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("MA129", 0).getInt("avg1Period", 0));
        click(R.id.setupsave);

        // The start page: keep the current one, or restore the default.
        AppState.config.settings.startPageType = 3;
        AppState.config.settings.startPageName = "主力行情";
        click(market.findViewById(R.id.btn_messagecenter));
        assertEquals("主力行情", text(R.id.setup_start));
        click(R.id.setup_resetstart);
        ListView choices = (ListView) shown(R.id.viewba);
        // Item 0 restores the default and item 1 keeps the current page.
        assertEquals("恢复默认:主界面", choices.getAdapter().getItem(0));
        assertEquals("保留当前:主力行情", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> true, 0);
        assertEquals("默认", text(R.id.setup_start));
        click(R.id.setup_resetstart);
        ((ListView) shown(R.id.viewba)).performItemClick(null, 1, 1);
        AppDriver.waitFor(() -> true, 0);
        assertEquals("主力行情", text(R.id.setup_start));
        click(R.id.setupsave);
        // Saving with the current page kept stores its type under SaveCurView in the market129
        // preferences.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("market129", 0).getInt("SaveCurView", 0));
        click(market.findViewById(R.id.btn_messagecenter));
        click(R.id.setup_resetstart);
        ((ListView) shown(R.id.viewba)).performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> true, 0);
        click(R.id.setupsave);
        // Choosing the default and saving resets both type and name in AppState.
        assertEquals(0, AppState.config.settings.startPageType);
        assertEquals("默认", AppState.config.settings.startPageName);
    }

    @Test
    public void loginPasswordChangeChecksItsInputsAndTheNextLoginNeedsTheNewOne() {
        JMarketView market = AppDriver.loginAs("newpw", "111111");
        click(market.findViewById(R.id.btn_password));
        assertEquals("修改行情密码", text(R.id.changetitle));
        // Each row holds current, new and confirm inputs with the toast expected, ordered so each
        // case gets past the earlier checks.
        String[][] refused = {
                { "", "", "", "请输入当前密码！" },
                { "111111", "", "", "请输入新密码！" },
                { "111111", "222222", "", "请输入确认密码！" },
                { "111111", "222222", "333333", "新密码与确认密码不一致，请重新输入！" },
                { "111111", "22", "22", "密码长度不能小于3，请重新输入！" },
                { "111111", "111111", "111111", "新旧密码不能相同，请重新输入！" } };
        for (String[] r : refused) {
            type(R.id.edCurrentPWD, r[0]);
            type(R.id.edNewPWD, r[1]);
            type(R.id.edCheckedPWD, r[2]);
            click(R.id.btnpwdmodify);
            assertEquals(r[3], toast());
            // Only the mismatch case clears the confirm field; the others leave the typed value.
            assertEquals(r[3].startsWith("新密码与确认密码不一致") ? "" : r[2], text(R.id.edCheckedPWD));
        }
        type(R.id.edNewPWD, "246810");
        type(R.id.edCheckedPWD, "246810");
        click(R.id.btnpwdmodify);
        // On success the popup closes, and a dialog says login will follow.
        assertNull(shown(R.id.btnpwdmodify));
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, AppDriver.TIMEOUT));
        assertEquals("密码修改成功， 点“确定”后将跳转到登录界面！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The dialog is left unanswered; a reset and launch stand for the next start.
        AppDriver.reset();
        JMain main = AppDriver.launch().get();
        // The kept password was cleared; the old one is refused.
        assertEquals("newpw", ((TextView) main.findViewById(R.id.loginName)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.loginPwd)).getText().toString());
        // The old password is now refused.
        AppDriver.login(main, "newpw", "111111");
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("用户名或密码错误"),
                AppDriver.TIMEOUT));
        // The new password is accepted.
        AppDriver.loginAs("newpw", "246810");
    }
}
