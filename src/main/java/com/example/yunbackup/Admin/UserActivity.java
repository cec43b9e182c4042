/*
 * Admin screen that lists service providers, filters them by review state or name, and lets the
 * admin approve or reject one. LoadUI binds the views, reads the server URL and loads every
 * provider through GetData("-1"). The four state tabs, the query button and the Enter key all call
 * GetData with either a state code or search text. GetData requests the full list in the executor,
 * filters it on the client and rebuilds the adapter on the UI thread. Tapping a row opens a review
 * dialog whose buttons call PostReview, which posts the decision and reloads the list.
 */
package com.example.yunbackup.Admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.Dialog_boxstate;
import com.example.yunbackup.Tool.HttpUtils;
import com.example.yunbackup.Tool.LoadDialog;
import com.example.yunbackup.Tool.MyClass;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends AppCompatActivity implements UserItem2Adapter.OnItemClickListener {
    private ImageButton bt_query;
    private EditText t_data;
    private TextView t1, t2, t3, t4;
    Context context = this;
    private CustomToolbar toolbar;

    UserItem2Adapter adapter;
    /**
     * Result list of Query's in-memory filter; it holds the same entry objects as items.
     */
    List<Userdata2> filteredList;
    /**
     * Rows the adapter built in GetData is showing. Each successful load replaces this list, and
     * onItemClick indexes it by position, so it has to stay the same list that adapter holds.
     */
    List<Userdata2> items;
    private ExecutorService executors = Executors.newCachedThreadPool();
    /**
     * One progress dialog shared by GetData and PostReview. Each request replaces it, and the
     * response handlers dismiss whatever instance the field holds at that moment.
     */
    LoadDialog loadDialog;
    /**
     * Server endpoint read once in LoadUI; both requests post to it.
     */
    private String FwqUrl;
    private RecyclerView rview;
    private String FwqType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        UIUtils.setImmersiveStatusBar(this);
        LoadUI();

        // 返回上一个页面
        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts AdminActivity anew rather than returning to it, since AdminActivity
                // finishes itself when it opens this screen.
                Intent intent = new Intent(context, AdminActivity.class);
                startActivity(intent);
                finish(); // 关闭当前Activity
            }
        });

        //查询按钮
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sr = t_data.getText().toString().trim();
                // Blank input is stopped here, so GetData never gets an empty search string from
                // this button.
                if (TextUtils.isEmpty(sr)) {
                    ToastUtil.Info("搜索内容不能为空");
                    return;
                }
                // 请求数据
                GetData(sr);
            }
        });

        // t_data 键盘输入内容
        t_data.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下Enter键
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String sr = t_data.getText().toString().trim();
                    if (TextUtils.isEmpty(sr)) {
                        ToastUtil.Info("搜索内容不能为空");
                        // Returning false lets the EditText handle the key as usual.
                        return false;
                    }
                    // 请求数据
                    GetData(sr);
                    return true;
                }
                return false;
            }
        });
    }

    ///////////////////////////////////////// 过滤查询 ///////////////////////////////////////////

    private void setTabClickListener(TextView textView) {
        // All four tabs are reset first so only the clicked one stays highlighted, then the list
        // reloads with the tab's code: t1 "-1" (all), t2 "1", t3 "0", t4 "2".
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先恢复所有TextView到非选中状态
                restoreBackground();

                // 根据文本内容设置特定样式
                textView.setBackgroundResource(R.drawable.frame_1_2_selector);
                textView.setTextColor(Color.parseColor("#FFFFFF"));

                // 特殊处理不同文本的内容
                if (textView == t1) {
                    GetData("-1");
                } else if (textView == t2) {
                    GetData("1");
                } else if (textView == t3) {
                    GetData("0");
                } else if (textView == t4) {
                    GetData("2");
                }
            }
        });
    }

    // 恢复所有TextView到非选中状态
    private void restoreBackground() {
        t1.setBackgroundResource(R.drawable.frame_7_1_selector);
        t1.setTextColor(Color.parseColor("#4B5563"));

        t2.setBackgroundResource(R.drawable.frame_7_1_selector);
        t2.setTextColor(Color.parseColor("#4B5563"));

        t3.setBackgroundResource(R.drawable.frame_7_1_selector);
        t3.setTextColor(Color.parseColor("#4B5563"));

        t4.setBackgroundResource(R.drawable.frame_7_1_selector);
        t4.setTextColor(Color.parseColor("#4B5563"));
    }
    ///////////////////////////////////////// 加载列表 ///////////////////////////////////////////

    private void GetData(String type) {
        //使用线程加载
        executors.submit(() -> {
            try {
                // Posted to the UI thread while the request below starts at once, so the dialog
                // may appear only after the request has begun.
                runOnUiThread(() -> {
                    // A dialog that an earlier load still shows is closed first: no later dismiss reaches it.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // 创建 LoadDialog 实例
                    loadDialog = new LoadDialog(context, "正在查询服务商数据，请稍等...");
                    loadDialog.setCancelable(false); // 禁止点击外部取消加载框
                    loadDialog.show(); // 显示加载框
                });
                // The full list is always requested; type is never sent to the server and only
                // filters the reply below.
                String result = HttpUtils.post(FwqUrl, "method=ServiceList");
                JSONObject jsonObject = new JSONObject(result); // 直接解析为JSONObject
                // getString throws JSONException when code or msg is missing. That jumps to the
                // outer catch, which closes the dialog and shows the exception.
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                runOnUiThread(() -> {
                    try {
                        // Codes other than 200, 400 and 500 match no case: no toast appears, and
                        // only the finally block closes the dialog.
                        switch (code) {
                            case "200":
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                // A new list rather than clearing the old one, so the adapter
                                // still on screen keeps its own rows until the new adapter is set.
                                items = new ArrayList<>();
                                JSONArray list = jsonObject.getJSONArray("response");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    String Guid = item.getString("GUID");
                                    String ServiceProvider = item.getString("ServiceProvider");
                                    String Name = item.getString("Name");
                                    String Phone = item.getString("Phone");
                                    String States = item.getString("States");
                                    // Three cases. "-1" keeps every row. "0", "1" or "2" keep the
                                    // rows whose States equals it. Any other text keeps the rows
                                    // whose ServiceProvider contains it, ignoring case: "abc"
                                    // matches "ABC Cloud". A search for exactly 0, 1 or 2 is
                                    // therefore read as a state code.
                                    if (Objects.equals(type, "-1")) {
                                        items.add(new Userdata2(Guid, ServiceProvider, Name, Phone, States));
                                    } else if (type.equals("1") || type.equals("0") || type.equals("2")) {
                                        if (States.equals(type)) {
                                            items.add(new Userdata2(Guid, ServiceProvider, Name, Phone, States));
                                        }
                                    } else {
                                        if (ServiceProvider.toLowerCase().contains(type.toLowerCase())) {
                                            items.add(new Userdata2(Guid, ServiceProvider, Name, Phone, States));
                                        }
                                    }
                                }
                                // A fresh adapter for the new list, with this activity as
                                // listener; onItemClick then reads rows back from items by the
                                // same positions.
                                adapter = new UserItem2Adapter(items, this);
                                rview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // 设置RecyclerView可见性
                                rview.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                                // The full-list load at startup and after a review stays silent;
                                // tab filters and searches show a success toast.
                                if (!Objects.equals(type, "-1")) {
                                    ToastUtil.Success("查询成功");
                                }
                                break;
                            case "400":
                                ToastUtil.Error("400-" + msg);
                                break;
                            case "500":
                                ToastUtil.Error("500-" + msg);
                                break;
                        }
                    } catch (JSONException e) {
                        if (!isFinishing()) {
                            ToastUtil.Warning(e.toString());
                        }
                    } finally {
                        // 关闭加载框
                        if (!code.equals("200")) {
                            if (loadDialog != null && loadDialog.isShowing() && !isFinishing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                });
            } catch (IOException | JSONException e) {
                e.printStackTrace();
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

    /**
     * Filters the items already loaded, in memory and with no request, by the same three rules as
     * GetData, then hands the result to updateUI. Unlike GetData, it shows the success toast only
     * for free-text searches, not for "-1" or the state codes.
     */
    private void Query(String type) {
        new AsyncTask<Void, Void, List<Userdata2>>() {
            @Override
            protected List<Userdata2> doInBackground(Void... voids) {
                // Written on the background thread; onPostExecute then gets the returned list on
                // the UI thread.
                filteredList = new ArrayList<>();
                if (type.equals("-1")) {
                    filteredList.addAll(items);
                } else if (type.equals("1") || type.equals("0") || type.equals("2")) {
                    // 状态过滤
                    for (Userdata2 item : items) {
                        boolean condition = item.getState().equals(type);
                        if (condition)
                            filteredList.add(item);
                    }
                } else {
                    String searchKey = type.toLowerCase();
                    for (Userdata2 item : items) {
                        if (item.getServiceProvider().toLowerCase().contains(searchKey)) {
                            filteredList.add(item);
                        }
                    }
                }
                return filteredList;
            }

            @Override
            protected void onPostExecute(List<Userdata2> filteredList) {
                updateUI(filteredList);
                if (!Set.of("-1", "0", "1", "2").contains(type)) {
                    ToastUtil.Success("查询成功");
                }
            }
        }.execute();
    }

    private void updateUI(List<Userdata2> filteredList) {
        // Reuses an existing adapter through updateData and sets a new one only when none exists
        // yet.
        if (adapter == null) {
            adapter = new UserItem2Adapter(filteredList, this);
            rview.setAdapter(adapter);
        } else {
            adapter.updateData(filteredList);
        }

        // 设置RecyclerView可见性
        rview.setVisibility(filteredList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /*
     * 加载UI控件
     */
    private void LoadUI() {
        ToastUtil.init(getApplicationContext());
        // Must be read before GetData below, which posts to FwqUrl.
        FwqUrl = MyClass.FwqUrl(context);
        toolbar = findViewById(R.id.toolbar);
        bt_query = findViewById(R.id.bt_query);
        t_data = findViewById(R.id.t_data);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        rview = findViewById(R.id.rview);
        // Each tab gets its own listener; which code it loads is chosen by comparing the view to
        // t1–t4.
        setTabClickListener(t1);
        setTabClickListener(t2);
        setTabClickListener(t3);
        setTabClickListener(t4);
        rview.setLayoutManager(new GridLayoutManager(this, 1));
        // First load of every provider, with no success toast.
        GetData("-1");
    }

    ///////////////////////////////////////// 响应键盘返回键 ///////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes to AdminActivity the same way as the toolbar's left button. It
        // returns true so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, AdminActivity.class);
            startActivity(intent);
            finish(); // 关闭当前Activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ///////////////////////////////////////// 列表点击事件 ///////////////////////////////////////////
    @Override
    public void onItemClick(int position) {
        // position comes from the adapter built on items, so it picks the row the admin tapped.
        String serviceProvider= items.get(position).getServiceProvider();
        String name= items.get(position).getName();
        String phone= items.get(position).getPhone();
        String state= items.get(position).getState();
        String guid= items.get(position).getGuid();
        DigState(serviceProvider, name, phone, state, guid);
    }

    ///////////////////////////////////////// 服务商审核///////////////////////////////////////////
    private void DigState(String serviceProvider, String name, String phone, String state, String guid) {
        // Empty title argument; the dialog shows the row's provider, name, phone and current
        // state.
        Dialog_boxstate dialog = new Dialog_boxstate(context, "", serviceProvider, name, phone, state);
        dialog.setCancelable(false); // 禁止点击外部取消加载框
        dialog.setCloseButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The first action approves (state 1) and the second rejects (state 2). Each closes the
        // dialog at once, without waiting for the request to finish.
        dialog.setStateListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //1=通过，2=拒绝
                PostReview(guid, "1");
                dialog.dismiss();
            }
        });
        dialog.setState2Listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //1=通过，2=拒绝
                PostReview(guid, "2");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void PostReview(String guid, String state) {
        //使用线程加载
        executors.submit(() -> {
            try {
                runOnUiThread(() -> {
                    // A dialog that an earlier load still shows is closed first: no later dismiss reaches it.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // 创建 LoadDialog 实例
                    loadDialog = new LoadDialog(context, "正在修改，请稍等...");
                    loadDialog.setCancelable(false); // 禁止点击外部取消加载框
                    loadDialog.show(); // 显示加载框
                });
                // Form body with an empty remarks field, the row's GUID and the decision code.
                String str = "method=Review&remarks=&guid=" + guid + "&state=" + state;
                String result = HttpUtils.post(FwqUrl, str);
                JSONObject jsonObject = new JSONObject(result); // 直接解析为JSONObject
                String code = jsonObject.getString("code");
                // The review reply carries its text under message, not under msg as the list reply
                // does.
                String msg = jsonObject.getString("message");
                runOnUiThread(() -> {
                    try {
                        switch (code) {
                            case "200":
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                if (Objects.equals(state, "1")) {
                                    ToastUtil.Success("审核通过");
                                } else {
                                    ToastUtil.Success("审核拒绝");
                                }
                                //刷新列表
                                GetData("-1");
                                break;
                            case "400":
                                ToastUtil.Error("400-" + msg);
                                break;
                            case "500":
                                ToastUtil.Error("500-" + msg);
                                break;
                        }
                    } finally {
                        // 关闭加载框
                        if (!code.equals("200")) {
                            if (loadDialog != null && loadDialog.isShowing() && !isFinishing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                });
            } catch (IOException | JSONException e) {
                e.printStackTrace();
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
}
