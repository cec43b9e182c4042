/*
 * Drives the provider's main screen under Robolectric against the server held by the rule. Each
 * test seeds that server's task list, opens MainActivity with a stored service code and waits for
 * the task count label. It then reads the summary grid and the list rows, or taps buttons and
 * dialogs and checks what they show. The seeded data fixes every expected value: three tasks dated
 * today (two with state 0, one with state 1) and one on 2020-01-02. Private fields are read by
 * reflection to check the refresh schedule and the thread pools.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunbackup.Login.MainActivity;
import com.example.yunbackup.Tool.Dialog_boxtime;
import com.example.yunbackup.Tool.Dialog_boxuserdata;
import com.example.yunbackup.Tool.LoadDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Appends one task object to the server's "tasks" array. Every task uses service code FWS1001,
     * starts at 01:00:00 and ends at 02:04:02 on the given day, and builds its machine code from
     * the name, so the details dialog can be checked against "PC-" plus the name.
     */
    private void task(String day, String type, String name, String size, String state, String consuming) {
        JsonObject task = new JsonObject();
        task.addProperty("ServiceCode", "FWS1001");
        task.addProperty("BackType", type);
        task.addProperty("Backup_Name", name);
        task.addProperty("Size", size);
        task.addProperty("UploadState", state);
        task.addProperty("Auto_Time", day + " 01:00:00");
        task.addProperty("EndTime", day + " 02:04:02");
        task.addProperty("MachineCode", "PC-" + name);
        task.addProperty("Consuming", consuming);
        task.addProperty("CorporateName", "示例科技");
        server.data().getAsJsonArray("tasks").add(task);
    }

    @Before
    public void tasks() {
        // The array must exist before task() runs, because task() fetches it with getAsJsonArray
        // and appends to it.
        server.data().add("tasks", new JsonArray());
        // Today's date in the same yyyy-MM-dd form the tasks carry, so the first three tasks are
        // the ones the screen shows on opening.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // State "0" counts as completed and "1" as failed, giving the grid 3 total, 2 completed
        // and 1 failed. Consuming is in seconds, so 3842.75 shows as 1小时4分.
        task(today, "文件备份", "合同", "2048", "0", "3842.75");
        task(today, "数据库备份", "订单库", "512.5", "1", "125");
        task(today, "文件备份", "照片", "64", "0", "58");
        // A past-day task with an empty Consuming; it appears only after 2020-01-02 is picked, and
        // its duration cell shows a dash.
        task("2020-01-02", "数据库备份", "ERP数据库", "10", "1", "");
    }

    /**
     * Stores the service code the screen uses, runs MainActivity through its lifecycle, and
     * returns only once the count label reads 任务列表: 3, so callers always see the loaded list.
     */
    private static ActivityController<MainActivity> start() {
        Ui.prefs().edit().putString("ServiceCode", "FWS1001").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCount(controller.get(), "任务列表: 3");
        return controller;
    }

    private static MainActivity main() {
        return start().get();
    }

    /**
     * Reads a private field of MainActivity by reflection; it throws NoSuchFieldException if the
     * name is not declared on MainActivity itself.
     */
    private static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * Tests wait on the count label inside the content view instead of asserting straight after a
     * click, since the list is filled after the request answers.
     */
    private static void waitForCount(MainActivity activity, String count) {
        Ui.waitFor(() -> Ui.text(activity.findViewById(android.R.id.content), R.id.t_count).equals(count));
    }

    /**
     * List rows (lv) hold one task each.
     */
    private static View row(MainActivity activity, int position) {
        return Ui.item(activity.findViewById(R.id.lv), position);
    }

    /**
     * Grid cells (recycler_view) hold the summary counts in the order total, completed, failed.
     */
    private static View cell(MainActivity activity, int position) {
        return Ui.item(activity.findViewById(R.id.recycler_view), position);
    }

    @Test
    public void providerSeesTodaysSummaryAndTasks() {
        // Reaches the screen through a real login instead of start(), so no service code is stored
        // by hand here.
        MainActivity activity = Ui.next(Ui.login("demo", "demo123", false), MainActivity.class);
        waitForCount(activity, "任务列表: 3");
        // Only today's three tasks are counted; the 2020 task is left out of every cell.
        String[][] cells = {{"总任务", "3"}, {"已完成", "2"}, {"失败", "1"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(cells[i][0], Ui.text(cell(activity, i), R.id.tv_name));
            assertEquals(cells[i][1], Ui.text(cell(activity, i), R.id.tv_count));
        }
        // Rows keep the order in which the tasks were added on the server.
        assertEquals("合同", Ui.text(row(activity, 0), R.id.t1));
        assertEquals("订单库", Ui.text(row(activity, 1), R.id.t1));
    }

    @Test
    public void rowsFormatSizeTypeStateAndDuration() {
        MainActivity activity = main();
        // 2048 MB shows as 2.00GB (2048 / 1024), while 512.5 and 64 stay in MB as given. State 0
        // reads 备份完成 and 1 reads 备份失败. Seconds are dropped once there is an hour (3842.75 s is
        // 1小时4分) but kept below that (125 s is 2分5秒, 58 s is 58秒).
        String[][] rows = {
                {"2.00GB", "文件备份", "备份完成", "01:00:00", "02:04:02", "1小时4分"},
                {"512.5MB", "数据库备份", "备份失败", "01:00:00", "02:04:02", "2分5秒"},
                {"64MB", "文件备份", "备份完成", "01:00:00", "02:04:02", "58秒"},
        };
        // Text views in the order of each expected row: size, type, state, start, end, duration;
        // the start and end show only the clock part of Auto_Time and EndTime.
        int[] ids = {R.id.t2, R.id.type, R.id.t3, R.id.t4, R.id.t5, R.id.t6};
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < ids.length; i++) {
                assertEquals(rows[r][i], Ui.text(row(activity, r), ids[i]));
            }
        }
        // The type label is coloured by backup type, so file backups and database backups get
        // different colours.
        assertEquals(0xFF3B82F6, ((TextView) row(activity, 0).findViewById(R.id.type)).getCurrentTextColor());
        assertEquals(0xFFA855F7, ((TextView) row(activity, 1).findViewById(R.id.type)).getCurrentTextColor());
    }

    @Test
    public void gridCellsFilterTheListAndARowShowsItsOwnTask() {
        MainActivity activity = main();
        // Tapping a grid cell filters the list to that category; cell 2 leaves only the failed
        // task.
        cell(activity, 2).performClick(); // failed
        waitForCount(activity, "任务列表: 1");
        row(activity, 0).performClick();
        // The details dialog must show the tapped row's task: after filtering, row 0 is 订单库, not
        // the first task overall.
        Dialog_boxuserdata details = Ui.dialog(Dialog_boxuserdata.class);
        View view = details.getWindow().getDecorView();
        assertEquals("订单库", Ui.text(view, R.id.t3));
        assertEquals("PC-订单库", Ui.text(view, R.id.t2));
        assertEquals("备份失败", Ui.text(view, R.id.t7));
        assertEquals("2分5秒", Ui.text(view, R.id.t6));
        details.findViewById(R.id.bt_close).performClick();
        assertFalse(details.isShowing());

        // Under the completed filter the rows are 合同 and 照片, so row 1 is 照片; cell 0 then restores
        // all three.
        cell(activity, 1).performClick(); // completed
        waitForCount(activity, "任务列表: 2");
        row(activity, 1).performClick();
        assertEquals("照片", Ui.text(Ui.dialog(Dialog_boxuserdata.class).getWindow().getDecorView(), R.id.t3));
        cell(activity, 0).performClick(); // all
        waitForCount(activity, "任务列表: 3");
    }

    @Test
    public void refreshReloadsToday() throws Exception {
        MainActivity activity = main();
        // Removing a task on the server after loading shows that the refresh button requests
        // again, because the count drops to 2.
        server.data().getAsJsonArray("tasks").remove(0);
        activity.findViewById(R.id.bt_sx).performClick();
        Ui.waitForToast("刷新成功");
        waitForCount(activity, "任务列表: 2");
        // The date label uses yyyy/MM/dd, while the server data uses yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), Ui.text(activity.findViewById(android.R.id.content), R.id.t_time));

        // two refreshes at once leave no loading dialog open
        server.holdingAnswers(() -> {
            // Two taps while answers are held put two requests in flight together; once both
            // finish, no LoadDialog may still be showing.
            activity.findViewById(R.id.bt_sx).performClick();
            activity.findViewById(R.id.bt_sx).performClick();
        });
        Ui.finishRequests(activity);
        assertFalse(Ui.shown(LoadDialog.class));
    }

    @Test
    public void pickedDateLoadsThatDayAndAnEmptyDayHidesTheList() {
        MainActivity activity = main();
        activity.findViewById(R.id.bt_time2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2020, 0, 2) is 2 January 2020, the day of
        // the seeded past task.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCount(activity, "任务列表: 1");
        assertEquals("2020/01/02", Ui.text(activity.findViewById(android.R.id.content), R.id.t_time));
        assertEquals("ERP数据库", Ui.text(row(activity, 0), R.id.t1));
        // An empty Consuming shows as a dash instead of a duration.
        assertEquals("—", Ui.text(row(activity, 0), R.id.t6));

        activity.findViewById(R.id.bt_time2).performClick();
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCount(activity, "任务列表: 0");
        // 1 January 2020 has no tasks: the count reads 0 and the list view is hidden (GONE) rather
        // than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.lv).getVisibility());
    }

    @Test
    public void unknownServiceCodeShowsTheServersRefusal() {
        // The server does not know this code; its refusal is shown as a toast made of the status
        // 400 and its message.
        Ui.prefs().edit().putString("ServiceCode", "NONE").commit();
        Robolectric.setupActivity(MainActivity.class);
        Ui.waitForToast("400-服务商不存在");
    }

    /**
     * Opens the auto-refresh dialog, enters an interval in seconds, sets the on/off switch and
     * confirms. The dialog is returned so callers can check whether it closed.
     */
    private static Dialog_boxtime confirm(MainActivity activity, String seconds, boolean on) {
        activity.findViewById(R.id.bt_time).performClick();
        Dialog_boxtime dialog = Ui.dialog(Dialog_boxtime.class);
        ((EditText) dialog.findViewById(R.id.t_time)).setText(seconds);
        ((android.widget.CompoundButton) dialog.findViewById(R.id.c_state)).setChecked(on);
        dialog.findViewById(R.id.btn_yes).performClick();
        return dialog;
    }

    @Test
    public void autoRefreshChecksTheIntervalThenSchedulesAndStops() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Empty, zero and anything under 15 seconds are each refused with their own toast; the
        // dialog stays open and nothing is saved.
        String[][] refused = {{"", "自动刷新时间不能为空"}, {"0", "自动刷新时间不能为0"}, {"14", "自动刷新时间不能小于15秒"}};
        for (String[] step : refused) {
            Dialog_boxtime dialog = confirm(activity, step[0], true);
            assertEquals(step[1], Ui.toast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // None of the refused attempts may store t_time.
        assertNull(Ui.prefs().getString("t_time", null));

        confirm(activity, "15", true);
        // taskFuture holds the scheduled reload. Capturing it before a second start lets the test
        // check that the old schedule is cancelled rather than left running beside the new one.
        Future<?> first = (Future<?>) field(activity, "taskFuture");
        assertFalse(confirm(activity, "15", true).isShowing());
        assertTrue(first.isCancelled()); // the second start replaces the first schedule
        // The toast gives a 5 second first delay regardless of the 15 second interval; both the
        // interval (t_time) and the switch (t_type) are saved.
        assertEquals("设置成功，将在5秒钟后开始自动刷新", Ui.toast());
        assertEquals("15", Ui.prefs().getString("t_time", ""));
        assertTrue(Ui.prefs().getBoolean("t_type", false));
        // the scheduled reload loads the date shown
        activity.findViewById(R.id.bt_time2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCount(activity, "任务列表: 1");
        // The count still reads 1 after the scheduled reload, so the reload uses the picked date
        // 2020-01-02, not today.
        Ui.waitForToast("刷新成功"); // the first scheduled reload, 5 s later
        assertEquals("任务列表: 1", Ui.text(activity.findViewById(android.R.id.content), R.id.t_count));

        // Turning the refresh off with a new interval still closes the dialog and saves both
        // values, with t_type false.
        Dialog_boxtime off = confirm(activity, "20", false);
        assertFalse(off.isShowing());
        assertEquals("设置成功", Ui.toast());
        assertFalse(Ui.prefs().getBoolean("t_type", true));
        assertEquals("20", Ui.prefs().getString("t_time", ""));
        // the dialog opens with what was saved
        activity.findViewById(R.id.bt_time).performClick();
        assertEquals("20", ((EditText) Ui.dialog(Dialog_boxtime.class).findViewById(R.id.t_time)).getText().toString());

        // Destroying the screen must shut down both executor and executors, so no scheduled reload
        // or request thread outlives the screen.
        controller.destroy(); // the scheduled refresh and the request threads end with the screen
        assertTrue(((ExecutorService) field(activity, "executor")).isShutdown());
        assertTrue(((ExecutorService) field(activity, "executors")).isShutdown());
    }

    @Test
    public void everyThemeInflatesAndBindsTheGridAndRows() {
        // UI_State 1 to 3 selects the theme. Each theme must bind the grid and the rows the same
        // way, and only theme 3 leaves the grid without a background.
        for (int theme = 1; theme <= 3; theme++) {
            Ui.prefs().edit().putInt("UI_State", theme).commit();
            MainActivity activity = main();
            assertEquals("1", Ui.text(cell(activity, 2), R.id.tv_count));
            assertEquals("1小时4分", Ui.text(row(activity, 0), R.id.t6));
            assertEquals(theme == 3, activity.findViewById(R.id.recycler_view).getBackground() == null);
            activity.finish();
        }
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity activity = main();
        // The first back press only shows the exit warning; the screen is not finishing.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", Ui.toast());
        assertFalse(activity.isFinishing());
    }
}
