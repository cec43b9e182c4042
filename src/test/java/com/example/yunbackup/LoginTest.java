/*
 * Robolectric tests of the login screen against StubServerRule. They cover the push notice and
 * update dialogs shown at start, provider and admin login with the preferences they write,
 * refusals of empty input and by the server, the remembered-account history with its 72-hour
 * password expiry and deletion, and the password visibility toggle. Several tests write JSON into
 * the preferences or the rule's data before creating the activity, so the screen reads that state
 * from its first load.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Admin.AdminActivity;
import com.example.yunbackup.Login.LoginActivity;
import com.example.yunbackup.Login.MainActivity;
import com.example.yunbackup.Tool.Dialog_Update;
import com.example.yunbackup.Tool.Dialog_box;
import com.example.yunbackup.Tool.Dialog_boxuser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static Dialog_box pushNotice() {
        // Clearing the recorded dialogs first means the lookup below can only find a notice shown
        // by this new activity.
        ShadowDialog.reset();
        Robolectric.setupActivity(LoginActivity.class);
        Ui.waitFor(() -> Ui.shown(Dialog_box.class));
        // Optional.get throws if no Dialog_box was recorded, which the wait above rules out.
        return (Dialog_box) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Dialog_box).findFirst().get();
    }

    @Test
    public void startShowsPushNoticeAndNotAgainOnceDismissedForGood() throws Exception {
        Dialog_box notice = pushNotice();
        assertEquals("系统将于本周六 02:00-04:00 维护，届时备份服务暂停。", Ui.text(notice.getWindow().getDecorView(), R.id.txt_msg));
        notice.findViewById(R.id.btn_yes).performClick(); // 我知道了
        assertFalse(notice.isShowing());
        // Dismissing only once stores nothing in A_Push, so the notice will appear again on the
        // next start.
        assertEquals("", Ui.prefs().getString("A_Push", ""));
        pushNotice().findViewById(R.id.btn_no).performClick(); // 不再通知
        // The never-again button stores this value in A_Push, and a later start with it in place
        // shows no notice.
        assertEquals("2026121601", Ui.prefs().getString("A_Push", ""));

        ShadowDialog.reset();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        Ui.finishRequests(again);
        assertFalse(Ui.shown(Dialog_box.class));
    }

    @Test
    public void newerVersionOpensUpdateWhoseDownloadFailsTheSignerCheck() {
        Robolectric.setupActivity(LoginActivity.class);
        Ui.waitFor(() -> Ui.shown(Dialog_Update.class));
        Dialog_Update update = (Dialog_Update) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Dialog_Update).findFirst().get();
        // The dialog shows the server's version with a "V" prefix.
        assertEquals("V1.0.3", Ui.text(update.getWindow().getDecorView(), R.id.txt_ver));
        update.findViewById(R.id.btn_update).performClick();
        // downloaded from Files/, then deleted: the stand-in's file is not signed like the app
        Ui.waitForToast("安装包校验失败");
        // After the failed check the dialog is closed, yet its progress text still reads 100%,
        // which shows that the download itself finished.
        assertFalse(update.isShowing());
        assertEquals("正在下载 100%", Ui.text(update.getWindow().getDecorView(), R.id.txt_jdt));
    }

    @Test
    public void sameOrOlderVersionOrAReplyWithoutNotesOpensNoUpdate() throws Exception {
        // compared part by part: 0.9.10 is older than 1.0.2; a suffix is no number
        for (String version : new String[]{"1.0.2", "1.0.1", "0.9.10", "1.0.2-beta"}) {
            server.data().getAsJsonObject("update").addProperty("version", version);
            ShadowDialog.reset();
            Ui.finishRequests(Robolectric.setupActivity(LoginActivity.class));
            // The version is passed as the assertion message, so a failure names the case that
            // broke; equal, older and suffixed versions must all count as not newer.
            assertFalse(version, Ui.shown(Dialog_Update.class));
        }
        server.data().getAsJsonObject("update").addProperty("version", "1.0.3");
        // A newer version with empty notes counts as a failed reply: no dialog opens, and a toast
        // says the update address could not be requested.
        server.data().getAsJsonObject("update").addProperty("notes", "");
        Ui.finishRequests(Robolectric.setupActivity(LoginActivity.class));
        assertFalse(Ui.shown(Dialog_Update.class));
        assertEquals("无法请求更新地址", Ui.toast());
    }

    @Test
    public void pushReplyThatIsNoObjectShowsAnErrorAndNoNotice() throws Exception {
        // With the push reply set to the plain text "E", the reply cannot be read as an object.
        // The toast then shows the exception's text, which begins with its class name.
        server.data().addProperty("push", "E");
        ShadowDialog.reset();
        Ui.finishRequests(Robolectric.setupActivity(LoginActivity.class));
        assertFalse(Ui.shown(Dialog_box.class));
        assertTrue(Ui.toast(), Ui.toast().startsWith("java.lang.IllegalStateException"));
    }

    @Test
    public void providerLogsInToMainScreen() {
        LoginActivity activity = Ui.login("demo", "demo123", false);
        Ui.next(activity, MainActivity.class);
        // A provider login stores its service code in the preferences under ServiceCode.
        assertEquals("FWS1001", Ui.prefs().getString("ServiceCode", ""));
    }

    @Test
    public void adminLogsInToAdminHomeAndTypeIsKeptWithoutRemember() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The admin tab is chosen before logging in, so the login goes out as an admin.
        activity.findViewById(R.id.t_admin).performClick();
        Ui.login(activity, "admin", "admin123");
        Ui.next(activity, AdminActivity.class);
        // settings route back by u_type, which must be written without "remember" too
        assertEquals("1", Ui.prefs().getString("u_type", ""));
        // u_cbx holds -1 when remember is off, and the 0 default in the read shows that the key
        // was really written.
        assertEquals(-1, Ui.prefs().getInt("u_cbx", 0));
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Each empty field gets its own toast, and an empty name is reported even though a
        // password is present.
        Ui.login(activity, "", "x");
        assertEquals("用户名不能为空", Ui.toast());
        Ui.login(activity, "demo", "");
        assertEquals("密码不能为空", Ui.toast());
    }

    @Test
    public void serverRefusalsShowAs400() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Ui.login(activity, "demo", "wrong");
        // Server refusals appear as a toast of 400, a dash and the server's message, checked here
        // for a wrong password and both not-yet-approved states.
        Ui.waitForToast("400-密码错误");
        Ui.login(activity, "wait", "wait123");
        Ui.waitForToast("400-账号待审核");
        Ui.login(activity, "deny", "deny123");
        Ui.waitForToast("400-账号审核未通过");
    }

    @Test
    public void rememberedLoginFillsTheNextStartAndTheHistory() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Ticking c_pwd turns remember on, so both fields are filled on the next start and a
        // history entry is saved.
        activity.findViewById(R.id.c_pwd).performClick();
        Ui.login(activity, "demo", "demo123");
        Ui.next(activity, MainActivity.class);

        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("demo", Ui.text(next.findViewById(android.R.id.content), R.id.t_id));
        assertEquals("demo123", Ui.text(next.findViewById(android.R.id.content), R.id.t_pwd));
        // The history is a JSON array in u_data, and its single entry holds the user name and type
        // "0" for a provider.
        JSONObject saved = new JSONArray(Ui.prefs().getString("u_data", "")).getJSONObject(0);
        assertEquals("demo", saved.getString("user"));
        assertEquals("0", saved.getString("type"));
    }

    private RecyclerView history(LoginActivity activity) {
        // Opens the history dialog, then waits until every adapter row has a child view, so rows
        // can be read by position.
        activity.findViewById(R.id.bt_check).performClick();
        Dialog_boxuser dialog = Ui.dialog(Dialog_boxuser.class);
        RecyclerView rows = dialog.findViewById(R.id.lv);
        Ui.waitFor(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        return rows;
    }

    @Test
    public void historyPicksAnAccountAndClearsPasswordsOlderThan72Hours() throws Exception {
        // Entries saved 71 and 73 hours ago fall on either side of the 72-hour limit: 71 * 3600000
        // ms keeps the password and 73 * 3600000 ms clears it.
        long now = System.currentTimeMillis();
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("user", "demo").put("pwd", "demo123").put("time", String.valueOf(now - 71 * 3600_000L)).put("type", "0"))
                .put(new JSONObject().put("user", "admin").put("pwd", "admin123").put("time", String.valueOf(now - 73 * 3600_000L)).put("type", "1"));
        Ui.prefs().edit().putString("u_data", data.toString()).commit();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Picking the older admin entry fills the name but leaves the password empty, shows the
        // expiry toast and selects the admin tab.
        String[][] expected = {{"demo", "demo123", "服务商"}, {"admin", "", "管理员"}};
        for (int i = 0; i < 2; i++) {
            Ui.item(history(activity), i).performClick();
            assertEquals(expected[i][0], Ui.text(activity.findViewById(android.R.id.content), R.id.t_id));
            assertEquals(expected[i][1], Ui.text(activity.findViewById(android.R.id.content), R.id.t_pwd));
            // the picked account's tab is the selected one
            int tab = i == 0 ? R.id.t_user : R.id.t_admin;
            // A non-null background marks the selected tab.
            assertTrue(activity.findViewById(tab).getBackground() != null);
        }
        assertEquals("密码已超过72小时，请重写输入", Ui.toast());
    }

    @Test
    public void historyDeletesAnAccount() throws Exception {
        // Both entries share one user name and differ only by type, so a deletion has to go by
        // position, not by name.
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("user", "demo").put("pwd", "demo123").put("time", "0").put("type", "0"))
                .put(new JSONObject().put("user", "demo").put("pwd", "admin123").put("time", "0").put("type", "1"));
        Ui.prefs().edit().putString("u_data", data.toString()).commit();
        RecyclerView rows = history(Robolectric.setupActivity(LoginActivity.class));
        Ui.item(rows, 1).findViewById(R.id.bt_clear).performClick();
        // After index 1 is deleted, the stored array keeps only the type "0" entry.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        JSONArray left = new JSONArray(Ui.prefs().getString("u_data", ""));
        assertEquals(1, left.length());
        assertEquals("0", left.getJSONObject(0).getString("type"));
        // the row that moved up now deletes the last one
        Ui.waitFor(() -> rows.getChildCount() == 1);
        // Deleting the last entry leaves u_data as an empty string rather than removing the key,
        // which the null default in the read would reveal.
        Ui.item(rows, 0).findViewById(R.id.bt_clear).performClick();
        assertEquals("", Ui.prefs().getString("u_data", null));
    }

    @Test
    public void passwordShowsAndHides() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText pwd = activity.findViewById(R.id.t_pwd);
        activity.findViewById(R.id.bt_look).performClick();
        // The first tap shows the password as plain text, and the second sets the text class and
        // the password variation back together.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        activity.findViewById(R.id.bt_look).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }
}
