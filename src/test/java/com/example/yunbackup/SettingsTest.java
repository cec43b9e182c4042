/*
 * Covers the settings screen and the pages it opens, using Robolectric and the rule's server. The
 * settings list is a RecyclerView of seven rows: server, theme, cache, about, update check,
 * version and filing number. Tests wait until all seven rows are bound, then read titles and
 * values or tap a row and follow the activity it starts. Stored preferences tie the pages
 * together: the server page writes IP_State, IPP and IP_State2, the theme page writes UI_State,
 * and the list reads them back when it is shown again.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Admin.AdminActivity;
import com.example.yunbackup.Login.LoginActivity;
import com.example.yunbackup.Login.MainActivity;
import com.example.yunbackup.Setup.AboutActivity;
import com.example.yunbackup.Setup.ServerActivity;
import com.example.yunbackup.Setup.SetupActivity;
import com.example.yunbackup.Setup.Them_Activity;
import com.example.yunbackup.Setup.VipActivity;
import com.example.yunbackup.Tool.Dialog_Update;
import com.example.yunbackup.Tool.Dialog_box;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Waits until the adapter reports all seven rows before returning one, since the list is bound
     * after the screen starts.
     */
    private static View row(SetupActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.settings_list);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 7);
        return Ui.item(list, position);
    }

    private static String value(SetupActivity activity, int position) {
        return Ui.text(row(activity, position), R.id.value);
    }

    /**
     * Opens settings from the login screen, so no user is logged in; logout and back behave
     * differently from this entry.
     */
    private static SetupActivity fromLoginScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.bt_setup).performClick();
        return Ui.next(login, SetupActivity.class);
    }

    @Test
    public void listShowsItsRowsAndOnlyTheFirstFiveTakeATap() {
        SetupActivity activity = fromLoginScreen();
        // The cache row has no fixed value because it depends on the cache size; only rows 0 to 4
        // have click listeners.
        String[][] rows = {{"服务器设置", "未启用"}, {"主题样式", "标准模式"}, {"清除缓存", null}, {"关于", ""},
                {"检查更新", ""}, {"版本号", "V1.0.2"}, {"APP备案号", "粤ICP备12345678号"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], Ui.text(row(activity, i), R.id.title));
            if (rows[i][1] != null) {
                assertEquals(rows[i][1], value(activity, i));
            }
            assertEquals(i < 5, row(activity, i).hasOnClickListeners());
        }
    }

    @Test
    public void serverAddressOnSendsTheAppThereAndOffBackToTheDefault() {
        // Built through a controller so the list can later be paused and resumed, which makes it
        // read the stored server state again.
        ActivityController<SetupActivity> list = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = list.get();
        row(setup, 0).performClick();
        ServerActivity settings = Ui.next(setup, ServerActivity.class);
        ((EditText) settings.findViewById(R.id.t_ip)).setText(server.address());
        // Ticking cbx1 saves the typed address as IPP and sets IP_State to 1; cbx2 sets IP_State2
        // the same way for t_ip2.
        settings.findViewById(R.id.cbx1).performClick();
        ((EditText) settings.findViewById(R.id.t_ip2)).setText(server.address());
        settings.findViewById(R.id.cbx2).performClick();
        assertEquals(1, Ui.prefs().getInt("IP_State", -1));
        assertEquals(server.address(), Ui.prefs().getString("IPP", ""));
        assertEquals(1, Ui.prefs().getInt("IP_State2", -1));
        settings.findViewById(R.id.bt_left).performClick();
        assertTrue(settings.isFinishing());
        // Pausing and resuming redraws the list, so the server row changes from 未启用 to 已启用.
        list.pause().resume();
        Ui.waitFor(() -> value(setup, 0).equals("已启用"));

        // the code's default addresses now lead to a closed port: the stand-in is reached only
        // by the stored addresses (127.0.0.1 is not sent through a proxy)
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        Ui.next(Ui.login("demo", "demo123", false), MainActivity.class);
        SetupActivity check = Robolectric.setupActivity(SetupActivity.class);
        // The update check also reaches the stored address, so the update dialog appears.
        row(check, 4).performClick();
        Ui.waitFor(() -> Ui.dialog(Dialog_Update.class) != null);

        ServerActivity reopened = Robolectric.setupActivity(ServerActivity.class);
        // A new server page shows the saved address in t_ip.
        assertEquals(server.address(), Ui.text(reopened.findViewById(android.R.id.content), R.id.t_ip));
        // off: the stored address (now one where nothing listens) is left for the default one
        ((EditText) reopened.findViewById(R.id.t_ip)).setText("127.0.0.1:1");
        // Clicking cbx1 again turns it off: IP_State becomes -1, while IPP keeps the new text.
        reopened.findViewById(R.id.cbx1).performClick();
        assertEquals(-1, Ui.prefs().getInt("IP_State", 1));
        assertEquals("127.0.0.1:1", Ui.prefs().getString("IPP", ""));
        System.setProperty("http.proxyPort", proxyPort);
        // With the proxy port restored and IP_State at -1, the login goes to the default address
        // and succeeds.
        Ui.next(Ui.login("demo", "demo123", false), MainActivity.class);
    }

    @Test
    public void themeStoresItsChoiceRefusesTheCurrentOneAndShowsInTheList() {
        SetupActivity setup = fromLoginScreen();
        row(setup, 1).performClick();
        Them_Activity theme = Ui.next(setup, Them_Activity.class);
        // Each step is {view number, toast, stored UI_State}. With nothing stored, standard mode
        // (view1) already counts as on and UI_State stays -1. Choosing the theme that is already
        // on is refused and leaves the stored value unchanged.
        String[][] steps = {{"1", "请勿重复启用", "-1"}, {"2", "简洁模式已启用", "2"}, {"2", "请勿重复启用", "2"},
                {"3", "经典模式已启用", "3"}, {"1", "标准模式已启用", "1"}, {"1", "请勿重复启用", "1"}, {"2", "简洁模式已启用", "2"}};
        // Index 0 is unused so that a theme number indexes its own view.
        int[] views = {0, R.id.view1, R.id.view2, R.id.view3};
        for (String[] step : steps) {
            theme.findViewById(views[Integer.parseInt(step[0])]).performClick();
            assertEquals(step[1], Ui.toast());
            assertEquals(Integer.parseInt(step[2]), Ui.prefs().getInt("UI_State", -1));
        }
        theme.findViewById(R.id.bt_left).performClick();
        assertTrue(theme.isFinishing());
        assertEquals("简洁模式", value(Robolectric.setupActivity(SetupActivity.class), 1));
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        // Creates a file in the cache directory; setLength gives it 2 * 1024 * 1024 bytes without
        // writing data, which the row shows as 2.00 MB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/big.bin");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(2 * 1024 * 1024);
        }
        SetupActivity setup = fromLoginScreen();
        assertEquals("2.00 MB", value(setup, 2));
        row(setup, 2).performClick();
        assertEquals("已清除缓存", Ui.toast());
        // Clearing deletes the file itself, and the row then updates to 0.00 MB.
        assertFalse(cached.exists());
        Ui.waitFor(() -> value(setup, 2).equals("0.00 MB"));
    }

    @Test
    public void aboutShowsTheVersion() {
        SetupActivity setup = fromLoginScreen();
        row(setup, 3).performClick();
        AboutActivity about = Ui.next(setup, AboutActivity.class);
        // The about page shows the same version string as the version row of the list.
        assertEquals("V1.0.2", Ui.text(about.findViewById(android.R.id.content), R.id.t_ver));
        about.findViewById(R.id.bt_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkUpdateOpensTheDialogOrSaysItIsTheNewest() {
        SetupActivity setup = fromLoginScreen();
        row(setup, 4).performClick();
        Ui.waitFor(() -> Ui.dialog(Dialog_Update.class) != null);
        Ui.dialog(Dialog_Update.class).findViewById(R.id.btn_cancel).performClick();
        // Setting the server's version to the app's own 1.0.2 makes the check report the newest
        // version instead of opening the dialog.
        server.data().getAsJsonObject("update").addProperty("version", "1.0.2");
        row(setup, 4).performClick();
        Ui.waitForToast("当前已是最新版本");
        // compared part by part, and a suffix is no number: both are newer than 1.0.2
        for (String version : new String[]{"1.1", "1.0.3-beta"}) {
            server.data().getAsJsonObject("update").addProperty("version", version);
            row(setup, 4).performClick();
            Ui.waitFor(() -> Ui.dialog(Dialog_Update.class) != null);
            Ui.dialog(Dialog_Update.class).findViewById(R.id.btn_cancel).performClick();
        }
        // An empty notes field is treated as a failed update request and reported in a toast.
        server.data().getAsJsonObject("update").addProperty("notes", "");
        row(setup, 4).performClick();
        Ui.waitForToast("无法请求更新地址");
    }

    @Test
    public void logoutAsksThenReturnsToLoginAndNeedsALogin() {
        MainActivity main = Ui.next(Ui.login("demo", "demo123", false), MainActivity.class);
        main.findViewById(R.id.bt_setup).performClick();
        SetupActivity setup = Ui.next(main, SetupActivity.class);
        // Logout asks in a confirm dialog first; confirming toasts success and returns to the
        // login screen.
        setup.findViewById(R.id.bt_logof).performClick();
        Dialog_box confirm = Ui.dialog(Dialog_box.class);
        assertEquals("确认要注销当前登录用户吗？", Ui.text(confirm.getWindow().getDecorView(), R.id.txt_msg));
        confirm.findViewById(R.id.btn_yes).performClick();
        assertEquals("注销成功", Ui.toast());
        Ui.next(setup, LoginActivity.class);

        // Nobody is logged in when settings is opened from the login screen, so logout only toasts
        // 您还未登录.
        fromLoginScreen().findViewById(R.id.bt_logof).performClick();
        assertEquals("您还未登录", Ui.toast());
    }

    @Test
    public void backRoutesByLoginAndType() {
        // admin, logged in without "remember": back from settings returns to the admin home
        AdminActivity admin = Ui.next(Ui.login("admin", "admin123", true), AdminActivity.class);
        // The admin menu's adapter is set later; item 1 opens settings.
        RecyclerView menu = admin.findViewById(R.id.rview);
        Ui.waitFor(() -> menu.getAdapter() != null);
        Ui.item(menu, 1).performClick();
        SetupActivity setup = Ui.next(admin, SetupActivity.class);
        setup.findViewById(R.id.bt_left).performClick();
        Ui.next(setup, AdminActivity.class);

        MainActivity main = Ui.next(Ui.login("demo", "demo123", false), MainActivity.class);
        main.findViewById(R.id.bt_setup).performClick();
        SetupActivity providerSetup = Ui.next(main, SetupActivity.class);
        // For a provider, the back key returns to the main screen.
        providerSetup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.next(providerSetup, MainActivity.class);

        SetupActivity noLogin = fromLoginScreen();
        // With no login, back goes to the login screen.
        noLogin.findViewById(R.id.bt_left).performClick();
        Ui.next(noLogin, LoginActivity.class);
    }

    @Test
    public void vipTierTapMarksTheRowAndPayShowsItsPrice() {
        SetupActivity setup = fromLoginScreen();
        setup.findViewById(R.id.bt_vip).performClick();
        VipActivity vip = Ui.next(setup, VipActivity.class);
        ListView list = vip.findViewById(R.id.lv);
        // ListView children exist only after layout, so the wait also requires more than two child
        // rows before getChildAt(2) is used.
        Ui.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(5, list.getCount());
        assertEquals("黄金会员", Ui.text(list.getChildAt(2), R.id.t1));
        // Tapping tier 2 (黄金会员) gives its row a background unlike its neighbour's, and the pay
        // button then toasts that tier's price, 11999.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Ui.waitFor(() -> list.getChildAt(2).getBackground() != list.getChildAt(1).getBackground());
        vip.findViewById(R.id.bt_wx_pay).performClick();
        assertEquals("微信支付：11999 元", Ui.toast());
        vip.findViewById(R.id.bt_left).performClick();
        assertTrue(vip.isFinishing());
    }
}
