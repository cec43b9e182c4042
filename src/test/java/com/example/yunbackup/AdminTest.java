/*
 * Robolectric tests of the admin screens against StubServerRule, a JUnit rule created anew for
 * each test, whose JSON data some tests edit before starting an activity. They cover the admin
 * home menu and its navigation, and the provider list with its state tabs, search, review dialog
 * and back handling. One test also checks how review decisions change a provider's next login.
 * Most checks first wait on a condition until the asynchronous loads have filled the adapters,
 * then read text from single rows.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Admin.AdminActivity;
import com.example.yunbackup.Admin.UserActivity;
import com.example.yunbackup.Login.MainActivity;
import com.example.yunbackup.Setup.SetupActivity;
import com.example.yunbackup.Tool.Dialog_boxstate;
import com.example.yunbackup.Tool.LoadDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The provider list after its load, showing the given number of rows. */
    private static RecyclerView providers(UserActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.rview);
        // The null check comes first, so the row count is read only once an adapter is attached.
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Joins the t1 text of every row, each followed by ";". One row gives "name;", and an
        // empty list gives an empty string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(Ui.text(Ui.item(list, i), R.id.t1)).append(';');
        }
        return names.toString();
    }

    @Test
    public void adminHomeShowsItsMenuAndVersion() {
        AdminActivity home = Ui.next(Ui.login("admin", "admin123", true), AdminActivity.class);
        RecyclerView menu = home.findViewById(R.id.rview);
        Ui.waitFor(() -> menu.getAdapter() != null);
        // Rows are checked by index, so the menu order is part of what this test fixes.
        assertEquals("服务商管理", Ui.text(Ui.item(menu, 0), R.id.title));
        assertEquals("服务商审核与管理", Ui.text(Ui.item(menu, 0), R.id.title2));
        assertEquals("系统设置", Ui.text(Ui.item(menu, 1), R.id.title));
        // The label is looked up from the content root, so it can sit anywhere in the layout.
        assertEquals("V1.0.2", Ui.text(home.findViewById(android.R.id.content), R.id.t_ver));

        Ui.item(menu, 0).performClick();
        Ui.next(home, UserActivity.class);
        // A new AdminActivity is built because the first one has already moved on to the provider
        // screen.
        AdminActivity again = Robolectric.setupActivity(AdminActivity.class);
        RecyclerView menu2 = again.findViewById(R.id.rview);
        Ui.waitFor(() -> menu2.getAdapter() != null);
        Ui.item(menu2, 1).performClick();
        // The value is read as a string extra, so an extra of another type under the same key
        // would fail this check.
        assertEquals("1", Ui.next(again, SetupActivity.class).getIntent().getStringExtra("id"));

        AdminActivity third = Robolectric.setupActivity(AdminActivity.class);
        // A single back press only shows the exit hint and must leave the activity running.
        third.onBackPressed();
        assertEquals("再按一次退出程序", Ui.toast());
        assertFalse(third.isFinishing());
    }

    @Test
    public void providerRowsShowStateNamePlaceholderAndMaskedPhone() {
        RecyclerView list = providers(Robolectric.setupActivity(UserActivity.class), 3);
        // Each row lists its four texts in view order: provider name, state label, contact name or
        // the placeholder when none was given, and the phone with its middle four digits masked.
        String[][] rows = {
                {"示例科技", "已审核", "张三", "138****5678"},
                {"云帆数据", "待审核", "用户未填写", "139****4321"},
                {"远山网络", "已拒绝", "李四", "150****2222"},
        };
        int[] ids = {R.id.t1, R.id.t2, R.id.t3, R.id.t4};
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < ids.length; i++) {
                assertEquals(rows[r][i], Ui.text(Ui.item(list, r), ids[i]));
            }
        }
    }

    @Test
    public void tabsShowEachState() {
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        RecyclerView list = providers(activity, 3);
        // Each of these tabs leaves exactly one provider, and the expected names follow the row
        // order above.
        int[] tabs = {R.id.t2, R.id.t3, R.id.t4};
        String[] shown = {"示例科技;", "云帆数据;", "远山网络;"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            String names = shown[i];
            Ui.waitFor(() -> list.getAdapter().getItemCount() == 1 && names(list).equals(names));
            assertEquals("查询成功", Ui.toast());
            // The active tab gets white text, while t1 falls back to the grey 0xFF4B5563, so the
            // colour swap is checked on every switch.
            assertEquals(Color.WHITE, ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
            assertEquals(0xFF4B5563, ((TextView) activity.findViewById(R.id.t1)).getCurrentTextColor());
        }
        activity.findViewById(R.id.t1).performClick();
        // Going back to t1 must bring all three rows back.
        providers(activity, 3);
    }

    @Test
    public void tabsTappedAtOnceLeaveNoLoadingDialogOpen() throws Exception {
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        providers(activity, 3);
        // Both taps happen while the rule holds its answers, so the two loads overlap; once all
        // requests end, no loading dialog may remain.
        server.holdingAnswers(() -> {
            activity.findViewById(R.id.t2).performClick();
            activity.findViewById(R.id.t3).performClick();
        });
        Ui.finishRequests(activity);
        assertFalse(Ui.shown(LoadDialog.class));
    }

    @Test
    public void searchKeepsNamesHoldingTheTextIgnoringCase() {
        // The second provider is renamed before the activity starts, so the first load already
        // holds the mixed-case name, and the lower-case search must match it regardless of case.
        server.data().getAsJsonArray("providers").get(1).getAsJsonObject().addProperty("ServiceProvider", "ABC Cloud");
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        RecyclerView list = providers(activity, 3);
        EditText search = activity.findViewById(R.id.t_data);
        search.setText("abc");
        activity.findViewById(R.id.bt_query).performClick();
        // names() reads row by row, so it waits for the search result to replace the three rows
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1 && names(list).equals("ABC Cloud;"));
        // Text made only of spaces counts as empty, so the search is refused with a toast.
        search.setText("  ");
        activity.findViewById(R.id.bt_query).performClick();
        assertEquals("搜索内容不能为空", Ui.toast());
        search.setText("远山");
        // Pressing Enter in the field runs the same search as the button.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ui.waitFor(() -> names(list).equals("远山网络;"));
        search.setText("nothing");
        activity.findViewById(R.id.bt_query).performClick();
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // A search with no hits both empties the adapter and sets the list to GONE.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void reviewDialogOffersTheButtonsItsStateAllows() {
        RecyclerView list = providers(Robolectric.setupActivity(UserActivity.class), 3);
        // approved: reject only; pending: both; rejected: approve only
        boolean[][] buttons = {{false, true}, {true, true}, {true, false}};
        String[] states = {"已审核", "待审核", "已拒绝"};
        for (int i = 0; i < 3; i++) {
            Ui.item(list, i).performClick();
            Dialog_boxstate dialog = Ui.dialog(Dialog_boxstate.class);
            // The state label in the dialog must match the row's own label.
            assertEquals(states[i], Ui.text(dialog.getWindow().getDecorView(), R.id.t4));
            assertEquals(buttons[i][0], dialog.findViewById(R.id.bt_state).getVisibility() == View.VISIBLE);
            assertEquals(buttons[i][1], dialog.findViewById(R.id.bt_state2).getVisibility() == View.VISIBLE);
            // Each dialog must be closed before the next row opens its own.
            dialog.findViewById(R.id.bt_close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void approvedProviderCanLogInAndRejectedCannot() {
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        RecyclerView list = providers(activity, 3);
        Ui.item(list, 1).performClick();
        Ui.dialog(Dialog_boxstate.class).findViewById(R.id.bt_state).performClick(); // approve 云帆数据
        Ui.waitForToast("审核通过");
        // The row's label changes only after the server answers, so the check waits instead of
        // reading at once.
        Ui.waitFor(() -> Ui.text(Ui.item(list, 1), R.id.t2).equals("已审核"));
        Ui.item(list, 0).performClick();
        Ui.dialog(Dialog_boxstate.class).findViewById(R.id.bt_state2).performClick(); // reject 示例科技
        Ui.waitForToast("审核拒绝");
        Ui.waitFor(() -> Ui.text(Ui.item(list, 0), R.id.t2).equals("已拒绝"));

        // The account behind the approved row now reaches the main screen, while the one behind
        // the rejected row is refused with the not-approved message.
        Ui.next(Ui.login("wait", "wait123", false), MainActivity.class);
        Ui.login("demo", "demo123", false);
        Ui.waitForToast("400-账号审核未通过");
    }

    @Test
    public void backReturnsToAdminHome() {
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        // Both the toolbar's left button and the system back key lead to the admin home. onKeyDown
        // must return true to show that it handled the key.
        activity.findViewById(R.id.bt_left).performClick();
        Ui.next(activity, AdminActivity.class);
        UserActivity again = Robolectric.setupActivity(UserActivity.class);
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Ui.next(again, AdminActivity.class);
    }
}
