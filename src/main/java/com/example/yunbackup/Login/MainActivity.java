/*
 * Main screen that loads one day's backup task summary and task list from a server and lets the
 * user filter and inspect them. GetData sends the service code and a date on a thread pool, then
 * on the main thread rebuilds items and dataItems and attaches new adapters. Taps on grid cells
 * filter dataItems into the list through updateUI, and taps on list rows open a detail dialog for
 * that row. The date comes from today, from the date picker, or from the text of t_time. An
 * optional auto refresh is configured in a dialog, saved in shared preferences and rerun on a
 * scheduled executor until Stop cancels it.
 */
package com.example.yunbackup.Login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;
import com.example.yunbackup.Setup.SetupActivity;
import com.example.yunbackup.Tool.Dialog_boxtime;
import com.example.yunbackup.Tool.Dialog_boxuserdata;
import com.example.yunbackup.Tool.HttpUtils;
import com.example.yunbackup.Tool.LoadDialog;
import com.example.yunbackup.Tool.MyClass;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements MainItemAdapter.OnItemClickListener, GridAdapter.OnItemClickListener {
    /**
     * recyclerView holds the three summary cells and lv holds the task list.
     */
    private RecyclerView recyclerView, lv;
    private GridAdapter adapter;
    MainItemAdapter adapter2;
    Context context = this;

    /**
     * Server address and service code are read once in LoadUI and sent with every request.
     */
    private String FwqUrl;
    private String FwsCode;
    private String currentDate;
    /**
     * Loading dialog of the most recent GetData call; each call replaces it.
     */
    LoadDialog loadDialog;

    private ImageButton bt_setup, bt_time, bt_sx, bt_time2;
    protected TextView t_count, t_time;

    /**
     * Both lists are replaced with new ones on each successful load; onItem2Click reads both of
     * them.
     */
    List<GridItem> items;
    List<Maindata> dataItems;

    //定义线程池，管理多个线程
    private ExecutorService executors = Executors.newCachedThreadPool();

    //定时线程池
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the active auto refresh, or null when none is scheduled; Start_Data and Stop keep
     * this rule.
     */
    private ScheduledFuture<?> taskFuture;

    //声明Date选择器及其相关属性
    private DatePickerDialog datePickerDialog;
    /**
     * Receives the picked date in the picker callback before it is formatted.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Uses the same pattern as the other formatters, so parseDateString can read t_time's text
     * back.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadUI finds the views and starts the first load, so it must run after the layout is set
        // and before the listeners below use those fields.
        setContentView(R.layout.activity_main);

        //沉浸式状态栏
        UIUtils.setImmersiveStatusBar(this);
        // 加载UI组件
        LoadUI();

        // 初始化DatePickerDialog
        initDatePickerDialog();

        // 点击设置按钮
        bt_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any auto refresh is cancelled before this screen opens the settings screen with
                // id "1" and finishes itself.
                Stop();

                Intent intent = new Intent(context, SetupActivity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
                finish();
            }
        });


        // 点击刷新按钮
        bt_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建 SimpleDateFormat 格式化日期输出
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // 格式化当前日期并输出
                String today = sdf.format(new Date());
                // Refresh resets the date to today and loads with type 1, which adds a success
                // toast.
                t_time.setText(today);
                GetData(1, today);

            }
        });

        // 点击时间按钮
        bt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dig_time();
            }
        });

        t_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 点击时间按钮
        bt_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示Date选择器
                showDatePickerDialog();
            }
        });


    }

    private void initDatePickerDialog() {

        Calendar calendar = Calendar.getInstance();
        // The picker starts on today's date, and showDatePickerDialog moves it to t_time's date
        // before each show. A picked date loads with type 0, so no success toast appears.
        datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            selectedDate.set(year, month, dayOfMonth);
            // 格式化选中日期并显示在 t_time 上
            String formattedDate = dateFormatter.format(selectedDate.getTime());
            t_time.setText(formattedDate);

            GetData(0, formattedDate);

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    private void showDatePickerDialog() {
        // 获取 t_time 上显示的日期文本
        String currentDateStr = t_time.getText().toString();

        // 解析日期文本为Calendar对象
        Calendar calendar = parseDateString(currentDateStr);

        // 如果解析成功，更新DatePickerDialog的日期
        if (calendar != null) {
            // 设置DatePickerDialog的日期
            datePickerDialog.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }

        // 显示Date选择器
        datePickerDialog.show();
    }

    // 解析日期字符串的辅助方法
    private Calendar parseDateString(String dateStr) {
        // Null, empty, or text that does not match yyyy/MM/dd all give null, and the caller then
        // leaves the picker on its previous date.
        if (dateStr == null || dateStr.isEmpty()) {
            return null;
        }

        try {
            // 使用与显示时相同的格式解析
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date date = sdf.parse(dateStr);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            // 解析失败时返回null
            return null;
        }
    }


    @Override
    public void onItemClick(int position) {

        // adapter2.items is the list currently shown, filtered or not, so the position points into
        // the same list the user tapped.
        Dig_user(position, adapter2.items);

    }

    @Override
    public void onItem2Click(int position) {

        // The code of the tapped grid cell: "1" total, "2" completed, otherwise failed.
        String code = items.get(position).getCode();
        // Read here on the main thread: a reload replaces dataItems and fills the new list there.
        final List<Maindata> all = dataItems;

        new AsyncTask<Void, Void, List<Maindata>>() {
            @Override
            protected List<Maindata> doInBackground(Void... voids) {
                // 在子线程中过滤数据
                final List<Maindata> filteredList = new ArrayList<>();

                // "1" keeps every task. "2" keeps tasks whose uploadState equals "0", and any other
                // code keeps the rest. getUploadState() must not return null.
                if (code.equals("1")) {
                    filteredList.addAll(all);
                } else {
                    // For uploadState values "0", "1", "0", code "2" keeps two tasks and code "3"
                    // keeps one.
                    for (Maindata item : all) {
                        final boolean shouldAdd;
                        if (code.equals("2")) {
                            shouldAdd = item.getUploadState().equals("0");
                        } else {
                            shouldAdd = !item.getUploadState().equals("0");
                        }
                        if (shouldAdd) {
                            filteredList.add(item);
                        }
                    }
                }
                return filteredList;
            }

            @Override
            protected void onPostExecute(List<Maindata> filteredList) {
                // 在主线程中更新UI
                updateUI(filteredList);
            }
        }.execute();
    }

    // UI更新方法
    private void updateUI(List<Maindata> filteredList) {
        // When a list adapter already exists it is reused and only its data changes.
        if (adapter2 == null) {
            adapter2 = new MainItemAdapter(filteredList, this);
            lv.setAdapter(adapter2);
        } else {
            adapter2.updateData(filteredList);
        }

        // Hides the list when the filter leaves nothing, and the count shows the filtered size,
        // for example "任务列表: 2".
        lv.setVisibility(filteredList.isEmpty() ? View.GONE : View.VISIBLE);
        t_count.setText(String.format("任务列表: %d", filteredList.size()));
    }

    private void Dig_user(int position, List<Maindata> filteredData) {
        // The dialog receives the whole list together with the position; since cancelling is off,
        // only its close button dismisses it.
        final Dialog_boxuserdata simpleDialog = new Dialog_boxuserdata(context, "", position, filteredData);

        simpleDialog.setCancelable(false);
        simpleDialog.setCloseButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        simpleDialog.show();
    }

    private void Dig_time() {
        // Auto refresh settings are stored under t_time (seconds as text) and t_type (enabled
        // flag), the same keys the confirm handler writes below.
        SharedPreferences sp = getSharedPreferences("microsoft", MODE_PRIVATE);
        boolean type = sp.getBoolean("t_type", false);
        String time = sp.getString("t_time", "");

        final Dialog_boxtime simpleDialog = new Dialog_boxtime(context, "", "请输入自动刷新时长（单位秒），如需启用请在右侧启用自动刷新", time, type);

        simpleDialog.setCancelable(false);
        simpleDialog.setConfirmButton("确认", new Dialog_boxtime.OnClickListener() {
            @Override
            public void onClick(Dialog_boxtime dialog, int which, String time, boolean type) {
                // Checks run in order: empty, exactly "0", then under 15. For example "10" is
                // refused with the 15-second message and "20" passes. A failed check returns
                // without dismissing, so the dialog stays open.
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.Info("自动刷新时间不能为空");
                    return;
                } else if (time.equals("0")) {
                    ToastUtil.Info("自动刷新时间不能为0");
                    return;
                } else if (Integer.parseInt(time) < 15) {
                    ToastUtil.Info("自动刷新时间不能小于15秒");
                    return;
                } else {

                    SharedPreferences sp = getSharedPreferences("microsoft", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The interval is saved in both cases; enabling restarts the schedule with it
                    // and disabling cancels any schedule.
                    if (type) {  //启用自动刷新
                        editor.putString("t_time", time);
                        editor.putBoolean("t_type", true);
                        // Start_Data(30) first refreshes after 5 s and then waits 30 s after each
                        // run ends; each run reads t_time at that moment, so a date picked in
                        // between is followed.
                        Start_Data(Integer.parseInt(time));
                        ToastUtil.Success("设置成功，将在5秒钟后开始自动刷新");
                    } else {  //取消自动刷新
                        editor.putString("t_time", time);
                        editor.putBoolean("t_type", false);
                        Stop();
                        ToastUtil.Success("设置成功");
                    }

                    editor.apply();
                    dialog.dismiss();
                }
            }
        });

        simpleDialog.setCancelButton("取消", new Dialog_boxtime.OnClickListener() {
            @Override
            public void onClick(Dialog_boxtime dialog, int which, String time, boolean type) {
                dialog.dismiss();
            }
        });

        simpleDialog.show();
    }

    // 定义函数以获取当前系统时间
    public static String getCurrentTime() {
        // 创建一个SimpleDateFormat对象，指定时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // 获取当前日期和时间
        Date currentDate = new Date();
        // 格式化当前日期和时间
        String time = dateFormat.format(currentDate);
        // 返回格式化后的时间
        return time;
    }

    // 开启定时任务
    public void Start_Data(int time) {

        // A refresh that is already scheduled is cancelled, or it would run on out of Stop()'s reach.
        Stop();
        // 创建一个定时任务

        // scheduleWithFixedDelay() 方法可以安排一个定时任务，在延迟一段时间后重复执行一个任务。在这个示例中，executor.scheduleWithFixedDelay() 方法将会在每隔time秒钟执行一次 GetData(1, ...) 方法，加载 t_time 上显示的日期。
        // 这个方法接受四个参数：
        // 第一个参数：要执行的任务。
        // 第二个参数：初始延迟，即任务第一次执行前的延迟时间。
        // 第三个参数：两次任务之间的时间间隔。
        // 第四个参数：时间间隔的时间单位。
        // 当执行 executor.scheduleWithFixedDelay() 方法时，它会返回一个 ScheduledFuture 对象。你可以使用这个对象来取消任务、检查任务状态等。在你的示例中，taskFuture 就是一个 ScheduledFuture<?> 类型的对象，它代表了安排的定时任务。

        taskFuture = executor.scheduleWithFixedDelay(() -> GetData(1, t_time.getText().toString()), 5, time, TimeUnit.SECONDS);
    }

    // 停止定时任务
    public void Stop() {
        // cancel(true) may interrupt a run in progress; resetting to null lets Stop be called
        // again when nothing is scheduled.
        if (taskFuture != null) {
            taskFuture.cancel(true);
            taskFuture = null;
        }
    }

    private void LoadUI() {
        // Toasts are initialised here before the first load can show one.
        ToastUtil.init(getApplicationContext());
        FwqUrl = MyClass.FwqUrl(context);

        recyclerView = findViewById(R.id.recycler_view);
        lv = findViewById(R.id.lv);
        bt_setup = findViewById(R.id.bt_setup);
        bt_time = findViewById(R.id.bt_time);
        bt_sx = findViewById(R.id.bt_sx);
        t_count = findViewById(R.id.t_count);
        t_time = findViewById(R.id.t_time);
        bt_time2 = findViewById(R.id.bt_time2);

        SharedPreferences sp = getSharedPreferences("microsoft", MODE_PRIVATE);
        int UI_Type = sp.getInt("UI_State", -1);
        // An empty service code is used when none is saved.
        FwsCode = sp.getString("ServiceCode", "");

        // 创建 SimpleDateFormat 格式化日期输出
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // 格式化当前日期
        currentDate = sdf.format(new Date());
        t_time.setText(currentDate);

        // 根据 UI_Type 设置 GridLayoutManager 的列数
        int spanCount = 3; // 默认值

        // Every UI_State value gives three columns; only mode 3 also removes the grid's background
        // and elevation.
        if (UI_Type == -1 || UI_Type == 1) {
            spanCount = 3;
        } else if (UI_Type == 2) {
            spanCount = 3;
        } else if (UI_Type == 3) {
            spanCount = 3;
            recyclerView.setBackground(null);
            recyclerView.setElevation(0.0f);
        }

        //设置列表控件布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // The task list is a one-column grid.
        lv.setLayoutManager(new GridLayoutManager(this, 1));

        //获取信息
        GetData(0, currentDate);

    }


    /**
     * type 1 marks a user-triggered refresh and only it shows the success toast; date is sent as
     * yyyy/MM/dd text. The dialog is shown by a posted main-thread task while the request already
     * runs here.
     */
    private void GetData(int type, String date) {

        // 使用 ExecutorService 在子线程中执行网络请求
        executors.submit(() -> {
            // 使用 runOnUiThread() 方法将 UI 操作放在主线程中执行

            try {
                // 在主线程中更新 UI

                runOnUiThread(() -> {
                    // A new loading dialog replaces the field on each call, and later dismiss
                    // calls only reach the most recent one, so one that an earlier load still
                    // shows is closed first.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    loadDialog = new LoadDialog(context, "正在查询服务商数据，请稍等...");
                    loadDialog.setCancelable(false);
                    loadDialog.show();
                });


                // 发起 POST 请求
                String response = HttpUtils.post(FwqUrl, "method=TaskData&ServiceCode=" + FwsCode + "&Data=" + date);
                // The response must be JSON with string code and msg fields; a missing field
                // throws JSONException, which the outer catch handles.
                JSONObject jsonResponse = new JSONObject(response);

                String code = jsonResponse.getString("code");
                String message = jsonResponse.getString("msg");

                // JSON 解析和 UI 更新放在主线程中
                runOnUiThread(() -> {
                    try {
                        // Only 200, 400 and 500 are handled; for any other code nothing is shown
                        // and the finally block still closes the dialog.
                        switch (code) {
                            case "200":

                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }

                                // 解析数据
                                items = new ArrayList<>();
                                dataItems = new ArrayList<>();
                                String success = jsonResponse.getString("success");
                                String fail = jsonResponse.getString("fail");
                                String count = jsonResponse.getString("count");

                                // The three cells are fixed in order, each pairing a count from
                                // the response with the code that GridAdapter and onItem2Click
                                // read: count with "1", success with "2", fail with "3".
                                items.add(new GridItem(R.drawable.ic6_1, "1", count, R.drawable.frame_1_selector));
                                items.add(new GridItem(R.drawable.ic7_1, "2", success, R.drawable.frame_2_selector));
                                items.add(new GridItem(R.drawable.ic8_1, "3", fail, R.drawable.frame_3_selector));

                                // A new grid adapter is created on each load, with this activity
                                // as its click listener.
                                adapter = new GridAdapter(items, this);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                //响应
                                JSONArray responseArray = jsonResponse.getJSONArray("response");

                                // Every response entry must carry all nine string fields; a
                                // missing one throws, the catch shows a warning, and the rest of
                                // the update is skipped.
                                for (int i = 0; i < responseArray.length(); i++) {
                                    JSONObject task = responseArray.getJSONObject(i);
                                    String backType = task.getString("BackType");
                                    String backupName = task.getString("Backup_Name");
                                    String size = task.getString("Size");
                                    String uploadState = task.getString("UploadState");
                                    String startTime = task.getString("Auto_Time");
                                    String endTime = task.getString("EndTime");
                                    String machineCode = task.getString("MachineCode");
                                    String duration = task.getString("Consuming");
                                    String corporateName = task.getString("CorporateName");
                                    dataItems.add(new Maindata(backType, backupName, size, uploadState, startTime, endTime, machineCode, duration, corporateName));
                                }

                                // The new list adapter shows the full list, which drops any filter
                                // from an earlier grid tap.
                                adapter2 = new MainItemAdapter(dataItems, this);
                                lv.setAdapter(adapter2);
                                adapter2.notifyDataSetChanged();

                                if (type == 1) {
                                    ToastUtil.Success("刷新成功");
                                }

                                lv.setVisibility(dataItems.isEmpty() ? View.GONE : View.VISIBLE);

                                t_count.setText(String.format("任务列表: %d", dataItems.size()));
                                break;
                            case "400":
                                ToastUtil.Error("400-"+message);
                                break;
                            case "500":
                                ToastUtil.Error("500-" + message);
                                break;
                        }
                    } catch (JSONException e) {
                        // JSON 解析出错
                        if (!isFinishing()) {
                            ToastUtil.Warning(e.toString());

                        }
                    } finally {

                        // 如果不成功则关闭弹框
                        // 判断 Activity 是否正在销毁
                        if (!code.equals("200")) {
                            // A 200 response already closed the dialog above, so this closes it
                            // for other codes unless the activity is finishing.
                            if (loadDialog != null && loadDialog.isShowing() && !isFinishing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                });

            } catch (IOException | JSONException e) {
                // Network failures and bad top-level JSON land here on the pool thread; the dialog
                // and warning are handled back on the main thread.
                e.printStackTrace();

                // 捕获异常并将异常信息传递到主线程
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        ToastUtil.Warning(e.toString());
                    }

                });
            }
        });
    }


    // The scheduled refresh and the request threads end with the screen.
    @Override
    protected void onDestroy() {
        // shutdownNow also drops a pending scheduled run, while shutdown lets requests already
        // submitted finish but accepts no new ones.
        executor.shutdownNow();
        executors.shutdown();
        super.onDestroy();
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // Every back press cancels auto refresh, including the first press that does not exit.
        Stop();

        // A second press within 2 seconds finishes the screen and ends the process.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            System.exit(0);
            return;
        }

        // The flag stays set for 2000 ms, after which the posted task clears it.
        this.doubleBackToExitPressedOnce = true;
        ToastUtil.Info("再按一次退出程序");

        //延时两秒，不触发按键为false
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce=false, 2000);
    }



}
