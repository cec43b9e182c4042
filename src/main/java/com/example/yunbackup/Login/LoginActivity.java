/*
 * Runs the login screen: the user picks a login type by tapping one of two tabs, and the id and
 * hashed password are posted to the server on a worker thread. A "200" reply saves the login
 * preferences and the history, then opens AdminActivity or MainActivity. LoadUI binds the views
 * and loads settings before any listener can fire. It restores the saved credentials and the last
 * login type, deletes a leftover installer, and starts the update check and the push-notice fetch
 * in parallel. The selected tab is recorded only by which of t_user and t_admin has a non-null
 * background, and every reply is applied back on the UI thread through runOnUiThread.
 */
package com.example.yunbackup.Login;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.Admin.AdminActivity;
import com.example.yunbackup.R;
import com.example.yunbackup.Setup.SetupActivity;
import com.example.yunbackup.Tool.Dialog_Update;
import com.example.yunbackup.Tool.Dialog_box;
import com.example.yunbackup.Tool.Dialog_boxuser;
import com.example.yunbackup.Tool.HttpUtils;
import com.example.yunbackup.Tool.LoadDialog;
import com.example.yunbackup.Tool.Md5Util;
import com.example.yunbackup.Tool.MyClass;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;
import com.example.yunbackup.Tool.VersionUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every view, preference key and background task used by the login flow, from
 * the first tab choice to the launch of the next screen.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText t_id;
    private EditText t_pwd;
    private TextView t_user;
    private TextView t_admin;
    private TextView bt_adduser;
    private ImageButton bt_check;
    private ImageButton bt_look;
    private ImageButton bt_setup;
    private Button bt_login;
    private ImageView img_log;
    private CheckBox c_pwd;
    /**
     * Tracks whether the password field shows plain text; bt_look flips it on each click.
     */
    private boolean VISIBLE = false;
    SharedPreferences sp;
    /**
     * Update-check address, filled by LoadUI from MyClass.UpUrl and read later by the GetUpdate
     * task.
     */
    private String UpUrl;
    /**
     * Version of the push notice the user asked never to see again. It is read from preferences in
     * LoadUI and GetData, and GetPush compares it with the version the server sends.
     */
    private String A_Push;
    /**
     * Login endpoint from MyClass.FwqUrl; PostLogin posts every login to this address.
     */
    private String FwqUrl;
    /**
     * Raw JSON array text of the login history. It is reloaded from preferences before each use,
     * so its value between calls is not relied on.
     */
    private String User_Data;
    Context context = this;
    /**
     * Stops requestPermission from asking twice within one instance; it is not saved, so a
     * recreated activity asks again.
     */
    boolean isPermissionRequested;//判断是否已经请求过权限
    /**
     * Progress dialog for the login in flight; each PostLogin call replaces it with a new one.
     */
    LoadDialog loadDialog;
    //创建一个 ExecutorService 线程池
    private ExecutorService executors = Executors.newCachedThreadPool();
    /**
     * History entries passed to the picker dialog; rebuilt from scratch on every bt_check click.
     */
    List<Userdata> dataItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LoadUI must run before the listeners below are attached, because they use the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UIUtils.setImmersiveStatusBar(LoginActivity.this);//状态栏颜色
        LoadUI();
        bt_adduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);//注册
                startActivity(intent);
                // The login screen is closed rather than left underneath, so leaving the register
                // screen does not fall back to this instance.
                finish();
            }
        });
        bt_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SetupActivity.class);//设置
                startActivity(intent);
                finish();
            }
        });
        t_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab that is already selected does nothing, because only the
                // selected tab has a background. PostLogin and GetData read the choice from the
                // same background check.
                if (t_user.getBackground() == null) {
                    t_admin.setBackground(null);
                    t_admin.setTextColor(Color.parseColor("#4B5563"));
                    t_user.setTextColor(Color.parseColor("#2563EB"));
                    // The user tab slides in from its own width toward its resting place; the
                    // admin tab below starts from the negative width, so it slides in from the
                    // opposite side.
                    t_user.setBackgroundResource(R.drawable.edittext_bg2);
                    // 创建水平位移动画
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(t_user, "translationX", t_user.getWidth(), 0f);
                    // 设置动画时长
                    translationAnimator.setDuration(200);
                    // 开始动画
                    translationAnimator.start();
                }
            }
        });
        t_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the user-tab handler: it selects admin and clears the user tab's
                // background and color.
                if (t_admin.getBackground() == null) {
                    t_user.setBackground(null);
                    t_user.setTextColor(Color.parseColor("#4B5563"));
                    t_admin.setTextColor(Color.parseColor("#2563EB"));
                    t_admin.setBackgroundResource(R.drawable.edittext_bg2);
                    // 创建水平位移动画
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(t_admin, "translationX", -t_admin.getWidth(), 0f);
                    // 设置动画时长
                    translationAnimator.setDuration(200);

                    // 开始动画
                    translationAnimator.start();
                }
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取用户输入
                String id = t_id.getText().toString().trim();
                // Both values are trimmed, so an input of only spaces counts as empty, and spaces
                // around a password are dropped before it is hashed or stored.
                String pwd = t_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.Info("用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.Info("密码不能为空");
                    return;
                }
                // Returns at once; the reply is handled later by callbacks on the UI thread.
                PostLogin(id, pwd);
            }
        });
        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VISIBLE) {
                    bt_look.setImageResource(R.drawable.ic_display);
                    // Changing the input type moves the cursor, so the selection below puts it
                    // back at the end of the text.
                    t_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    int length = t_pwd.getText().length();
                    // Collapsed selection at the text length: with "abc123" both ends are 6, which
                    // places the cursor after the last character.
                    t_pwd.setSelection(length, length);
                    VISIBLE = true;
                } else {
                    bt_look.setImageResource(R.drawable.ic_hide);
                    t_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    int length = t_pwd.getText().length();
                    t_pwd.setSelection(length, length);
                    VISIBLE = false;
                }
            }
        });
        bt_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list on each click keeps entries from an earlier opening out of the
                // dialog.
                dataItems = new ArrayList<>();
                SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
                User_Data = sp.getString("u_data", "");
                try {
                    // An empty string means no history, which the delete listener writes when the
                    // last entry is removed. It is skipped here because parsing it as an array
                    // would throw.
                    if (!User_Data.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(User_Data);
                        // 遍历 JSON 数组中的所有对象，并添加到 dataItems 列表
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String user = jsonObject.getString("user");
                            String pwd = jsonObject.getString("pwd");
                            String time = jsonObject.getString("time");
                            String type = jsonObject.getString("type");
                            // getString throws if an entry lacks any of the four keys. The loop
                            // then stops, the entries read before it stay in the list, and the
                            // catch below shows a toast.
                            dataItems.add(new Userdata(user, pwd, time, type)); // 将对象添加到 dataItems
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.Error("解析数据失败: " + e.getMessage());
                }

                // The picker opens even after a parse error, with whatever entries were read or an
                // empty list.
                look_user(dataItems);
            }
        });
    }

    //    历史用户
    private void look_user(List<Userdata> dataItems) {
        // Shows the saved-account picker. Choosing an entry fills the login form; deleting an
        // entry rewrites only the stored JSON in preferences.
        Dialog_boxuser dialog = new Dialog_boxuser(context, "", dataItems);
        dialog.setCancelable(false);
        dialog.setCloseButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnUserSelectedListener((username, password, rgs_time, type) -> {
            // 用户选择了一个数据项后的处理逻辑
            try {
                // rgs_time is the epoch-millisecond string PostLogin stores in an entry's "time"
                // field.
                long timestamp = Long.parseLong(rgs_time);
                long currentTime = System.currentTimeMillis();
                long difference = currentTime - timestamp;
                // Integer division drops the remainder. A gap of 72.5 hours (261,000,000 ms) gives
                // 72, which is not above 72, so the password is still filled in; it is withheld
                // from 73 full hours on.
                long differenceInHours = difference / (1000 * 60 * 60); // 计算时间差（小时）
                // Goes through the tab click handlers, so the saved type selects its tab, and an
                // already selected tab is left as it is.
                if (Objects.equals(type, "1")) {
                    t_admin.performClick();
                } else {
                    t_user.performClick();
                }
                if (differenceInHours > 72) {
                    Log.i("TAG", "已超过72小时 ");

                    t_id.setText(username);
                    // After 72 hours only the id is restored, and the user must type the password
                    // again.
                    t_pwd.setText("");

                    // 设置焦点并让他进入编辑状态
                    t_pwd.requestFocus();
                    ToastUtil.Info("密码已超过72小时，请重写输入");
                } else {
                    t_id.setText(username);
                    t_pwd.setText(password);
                    t_id.clearFocus();
                    t_pwd.clearFocus();
                }
            } catch (NumberFormatException e) {
                // parseLong is the first step, so a bad timestamp leaves the form and the tabs
                // unchanged; the dialog is still dismissed below.
                ToastUtil.Error("时间戳格式错误");
            }
            dialog.dismiss();
        });

        // Removes every stored entry whose user and type both match, so the same id saved once as
        // user and once as admin counts as two entries. The dataItems list in memory is not
        // touched here.
        dialog.setDeleteListener((username, type) -> {
            try {
                SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
                User_Data = sp.getString("u_data", "");
                // If nothing is stored, parsing the empty string throws a JSONException, which the
                // first catch turns into an error toast.
                JSONArray jsonArray = new JSONArray(User_Data);
                JSONArray newArray = new JSONArray();

                // 遍历并跳过匹配的元素
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String u = obj.getString("user");
                    String t = obj.getString("type");

                    // 只有当不匹配时才添加到新数组
                    if (!u.equals(username) || !t.equals(type)) {
                        newArray.put(obj);
                    }
                }

                // An emptied history is saved as "" rather than "[]", which matches the isEmpty
                // checks in the bt_check handler and in PostLogin.
                SharedPreferences.Editor editor = sp.edit();
                // 更新 SharedPreferences
                if (newArray.length() == 0) {
                    // 新数组没有元素时保存为空字符串
                    editor.putString("u_data", "");
                } else {
                    editor.putString("u_data", newArray.toString());
                }
                editor.apply();

                ToastUtil.Success("已删除");
            } catch (JSONException e) {
                // 处理 JSONException
                e.printStackTrace();
                ToastUtil.Error("JSON 解析失败: " + e.getMessage());
            } catch (Exception e) {
                // 处理其他异常
                e.printStackTrace();
                ToastUtil.Error("删除失败: " + e.getMessage());
            }
        });
        dialog.show();
    }

    /**
     * Sends one login request off the UI thread and applies the reply on the UI thread. The
     * progress dialog opened here is closed by whichever path finishes: the delayed success
     * runnable, the finally block, or the I/O-error handler.
     */
    private void PostLogin(String id, String pwd) {
        executors.submit(() -> {
            try {
                // The dialog is posted to the UI thread, so the request below may already be under
                // way before the dialog appears.
                runOnUiThread(() -> {
                    // A dialog that an earlier load still shows is closed first: no later dismiss reaches it.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    loadDialog = new LoadDialog(context, "正在登录，请稍等...");
                    loadDialog.setCancelable(false);
                    loadDialog.show();
                });
                String responseData;
                String userType;
                // The login type is read from the tab background: admin posts method=PostLogin and
                // user posts method=Login. UserId is URL-encoded, and the password is sent as the
                // Md5Util.md5Encrypt result instead of the typed text.
                if (t_admin.getBackground() != null) {
                    userType = "1";
                    responseData = HttpUtils.post(FwqUrl, "method=PostLogin" + "&UserId=" + URLEncoder.encode(id, "UTF-8") + "&Password=" + Md5Util.md5Encrypt(pwd));
                } else {
                    userType = "0";
                    responseData = HttpUtils.post(FwqUrl, "method=Login" + "&UserId=" + URLEncoder.encode(id, "UTF-8") + "&Password=" + Md5Util.md5Encrypt(pwd));
                }

                // A reply that is not a JSON object, or that lacks "code" or "message", throws
                // here and is handled by the IOException/JSONException branch at the bottom.
                JSONObject jsonObject = new JSONObject(responseData);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("message");
                runOnUiThread(() -> {
                    try {
                        switch (code) {
                            case "200":
                                // Only a user login reads ServiceCode from the reply; an admin
                                // login saves an empty string in its place, overwriting any
                                // earlier value.
                                String ServiceCode = "";
                                if (userType.equals("0")) {
                                    ServiceCode = jsonObject.getString("ServiceCode");
                                }
                                SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
                                User_Data = sp.getString("u_data", "");
                                SharedPreferences.Editor editor = sp.edit();
                                // With "remember" checked, the plain id and password are saved for
                                // GetData to fill in next time, and the history gets one entry per
                                // pair of user and type, added or updated.
                                if (c_pwd.isChecked()) {
                                    editor.putInt("u_cbx", 1);
                                    editor.putString("u_id", id);
                                    editor.putString("u_pwd", pwd);
                                    try {
                                        // 获取当前时间戳并转换为字符串
                                        long timestamp = System.currentTimeMillis();
                                        // Saved as text in milliseconds; look_user parses it back
                                        // to measure the 72-hour limit.
                                        String timestampString = String.valueOf(timestamp);

                                        if (User_Data.isEmpty()) {
                                            // 初始化 JSONArray 并创建新条目
                                            JSONArray jsonArray = new JSONArray();
                                            JSONObject newObj = new JSONObject();
                                            newObj.put("user", id);
                                            newObj.put("pwd", pwd);
                                            newObj.put("time", timestampString); // 存储字符串形式的时间戳
                                            newObj.put("type", userType);
                                            jsonArray.put(newObj);
                                            User_Data = jsonArray.toString(); // 更新用户数据
                                        } else {
                                            // 从现有数据中创建 JSONArray
                                            JSONArray jsonArray = new JSONArray(User_Data);
                                            boolean userExists = false;

                                            // 检查是否已存在该用户
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                try {
                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    // A null default means an entry without these keys
                                                    // never matches, since id.equals(null) is false.
                                                    String u = obj.optString("user", null); // 使用 optString 避免空指针异常
                                                    String t = obj.optString("type", null); // 同样处理类型

                                                    // Example: with a stored entry {user:"a", type:"0"},
                                                    // an admin login as "a" finds no match and adds
                                                    // {user:"a", type:"1"}; a second user login as "a"
                                                    // only refreshes pwd and time on the first entry.
                                                    if (id.equals(u) && userType.equals(t)) {
                                                        // 更新现有用户信息
                                                        obj.put("pwd", pwd);
                                                        obj.put("time", timestampString); // 更新时间
                                                        userExists = true;
                                                        break;
                                                    }
                                                } catch (JSONException e) {
                                                    // 捕捉 JSON 异常，继续处理其他对象
                                                }
                                            }

                                            // Reached when no entry had the same user and type,
                                            // including when every stored entry failed to read.
                                            if (!userExists) {
                                                // 如果用户不存在，添加新条目
                                                JSONObject newObj = new JSONObject();
                                                newObj.put("user", id);
                                                newObj.put("pwd", pwd);
                                                newObj.put("time", timestampString); // 存储字符串形式的时间戳
                                                newObj.put("type", userType);
                                                jsonArray.put(newObj);
                                            }

                                            // 更新 User_Data 为最新的 JSON 数组字符串
                                            User_Data = jsonArray.toString();
                                        }
                                        // 保存更新后的 JSON 字符串到 SharedPreferences
                                        editor.putString("u_data", User_Data);
                                    } catch (Exception e) {
                                        // 捕捉其他异常
                                        e.printStackTrace();
                                        // On this path u_data is left unwritten, but the other
                                        // keys below are still applied.
                                        ToastUtil.Error("数据处理失败: " + e.getMessage());
                                    }
                                } else {
                                    // Unchecking only records -1. The stored u_id, u_pwd and
                                    // history stay, but GetData fills the form only when the flag
                                    // is 1.
                                    editor.putInt("u_cbx", -1);
                                }
                                // u_type makes GetData select the same login tab on the next
                                // start.
                                editor.putString("u_type", userType);
                                editor.putString("ServiceCode", ServiceCode);
                                editor.apply();
                                Intent intent;//登陆 终端服务状态 跳转
                                if (userType.equals("1")) {
                                    intent = new Intent(context, AdminActivity.class);
                                } else {
                                    intent = new Intent(context, MainActivity.class);
                                }
                                ToastUtil.Success("登录成功");
                                // The no-argument Handler posts to the current thread's looper,
                                // here the UI thread. The 300 ms delay lets the success toast show
                                // before the screen changes, and the isFinishing check stops a
                                // second launch if the activity is already closing.
                                new Handler().postDelayed(() -> {
                                    // 关闭 Dialog
                                    if (loadDialog != null && loadDialog.isShowing()) {
                                        loadDialog.dismiss(); // 确保在 UI 线程中关闭 Dialog
                                    }
                                    // 确保在启动新 Activity 前关闭
                                    if (!isFinishing()) {
                                        startActivity(intent);
                                        finish(); // 关闭当前Activity
                                    }
                                }, 300); // 延迟300毫秒

                                break;
                            // Codes 400 and 500 show the server message prefixed by the code.
                            case "400":
                                //加载错误
                                ToastUtil.Error("400-" + msg);
                                break;

                            case "500":
                                ToastUtil.Error("500-" + msg);
                                break;
                            // Any other code shows nothing; the finally block still closes the
                            // dialog.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // Only a missing ServiceCode can land here; it is rethrown unchecked after
                        // the finally block has run.
                        throw new RuntimeException(e);
                    } finally {
                        // For "200" the dialog stays open until the delayed runnable closes it
                        // together with the screen change.
                        if (!code.equals("200")) {
                            if (loadDialog != null && loadDialog.isShowing() && !isFinishing()) {
                                loadDialog.dismiss(); // 确保在 UI 线程中关闭 Dialog
                            }
                        }
                    }
                });
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Network and parse failures close the dialog and show the exception text, unless
                // the activity is already finishing.
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss(); // 确保在 UI 线程中关闭 Dialog
                        }
                        ToastUtil.Warning(e.toString());
                    }
                });
            }
        });
    }

    /**
     * One-time setup called from onCreate. ToastUtil is initialised first because later steps and
     * listeners show toasts, and the views are bound before GetData writes into them.
     */
    private void LoadUI() {
        ToastUtil.init(getApplicationContext());
        UpUrl = MyClass.UpUrl(context);

        bt_adduser = findViewById(R.id.bt_adduser);
        bt_setup = findViewById(R.id.bt_setup);
        bt_login = findViewById(R.id.bt_login);
        img_log = findViewById(R.id.img_log);
        t_user = findViewById(R.id.t_user);
        t_admin = findViewById(R.id.t_admin);
        bt_check = findViewById(R.id.bt_check);
        bt_look = findViewById(R.id.bt_look);
        t_id = findViewById(R.id.t_id);
        t_pwd = findViewById(R.id.t_pwd);
        c_pwd = findViewById(R.id.c_pwd);
        sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        A_Push = sp.getString("A_Push", "");

        FwqUrl = MyClass.FwqUrl(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The logo's top margin is 5% of the screen height: on a 2400-pixel-high display, 2400 *
        // 0.05 = 120 pixels.
        int screenHeight = (int) (metrics.heightPixels * 0.05);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img_log.getLayoutParams();
        params.topMargin = screenHeight;
        img_log.setLayoutParams(params);
        // 为 t_id 和 t_pwd 添加焦点变化监听器
        setFocusChangeListener(t_id);
        // After the focus listeners come, in order: permission request, restoring saved login
        // data, deleting the old installer, then the two background fetches. Only the fetches run
        // on the thread pool.
        setFocusChangeListener(t_pwd);
        //检查权限
        requestPermission();
        //获取用户登陆的历史数据
        GetData();
        //删除安装包
        Delete();
        //获取版本更新信息
        GetUpdate();
        //推送
        GetPush();
    }

    //读取保存的登录信息
    private void GetData() {
        // Fills the form from preferences and selects the tab of the last successful login.
        SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        String id = sp.getString("u_id", "");
        String pwd = sp.getString("u_pwd", "");
        A_Push = sp.getString("A_Push", "");
        // A missing flag reads as -1, which means unchecked. Any value other than 1 or -1 leaves
        // the checkbox as the layout set it.
        int u_cbx = sp.getInt("u_cbx", -1);
        String type = sp.getString("u_type", "");
        if (u_cbx == 1) {
            c_pwd.setChecked(true);
            if (!id.isEmpty()) {
                t_id.setText(id);
            }
            if (!pwd.isEmpty()) {
                t_pwd.setText(pwd);
            }
        } else if (u_cbx == -1) {
            c_pwd.setChecked(false);
        }
        // 获取最后一次登录方式
        t_admin.performClick();
        // The admin tab was just clicked to make sure a tab is selected; the styling here then
        // overrides it without animation. A saved "1" keeps admin, and anything else, including no
        // saved type, shows user.
        if (type.equals("1")) {
            t_user.setBackground(null);
            t_user.setTextColor(Color.parseColor("#4B5563"));
            t_admin.setTextColor(Color.parseColor("#2563EB"));
            t_admin.setBackgroundResource(R.drawable.edittext_bg2);
        } else {
            t_admin.setBackground(null);
            t_admin.setTextColor(Color.parseColor("#4B5563"));
            t_user.setTextColor(Color.parseColor("#2563EB"));
            t_user.setBackgroundResource(R.drawable.edittext_bg2);
        }
    }

    /**
     * Deletes a file named YunBak.apk from the public Downloads directory each time the screen is
     * built, on the UI thread. Success or failure is only logged, and a missing file is only
     * printed.
     */
    private void Delete() {
        String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        String fileName = "YunBak.apk";
        File file = new File(downloadDirectory, fileName);
        if (file.exists()) {
            if (file.delete()) {
                Log.i("TAG", "安装包删除成功");
            } else {
                Log.i("TAG", "安装包删除失败");
            }
        } else {
            System.out.println("安装包不存在");
        }
    }

    /**
     * Fetches the update reply on the pool and compares index 0 with the installed version. When
     * the server version is newer, it shows a dialog with the index 1 value as the address and the
     * index 2 value as the notes.
     */
    private void GetUpdate() {
        executors.submit(() -> {
            try {
                String upinfo = HttpUtils.get(UpUrl);
                runOnUiThread(() -> {
                    // A reply without its three parts "version|name|notes" counts as no answer.
                    if (!upinfo.equals("E") && !upinfo.equals("") && upinfo.split("\\|").length >= 3) {
                        String version = VersionUtil.getVersion(LoginActivity.this);
                        String new_version = upinfo.split("\\|")[0];
                        String mes = upinfo.split("\\|")[2];
                        String url = upinfo.split("\\|")[1];
                        if (Objects.equals(version, new_version)) {
                            Log.i("ver", "当前已是最新版本");
                        } else {
                            // A negative result from VersionUtil.compare, with the local version
                            // first, is taken to mean the server version is newer; zero or
                            // positive is logged as up to date.
                            if (VersionUtil.compare(version, new_version) < 0) {
                                if (!isFinishing()) {
                                    // This code already runs on the UI thread, so runOnUiThread
                                    // runs the dialog code immediately.
                                    runOnUiThread(() -> {
                                        Dialog_Update md = new Dialog_Update(context, R.style.mydialog, new_version, mes, url);
                                        md.setCancelable(false);
                                        md.show();
                                    });
                                }
                            } else {
                                Log.i("ver", "当前已是最新版本");
                            }
                        }
                    } else {
                        ToastUtil.Error("无法请求更新地址");
                        Log.i("ver", "无法请求更新地址");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, from the request or otherwise, ends as an error toast unless the
                // activity is finishing.
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        ToastUtil.Error(e.toString());
                    }
                });
            }
        });
    }

    /**
     * Fetches a notice as a JSON object. Missing Title, ver or Remark fields count as empty, and
     * the notice is shown unless the user has already silenced its version.
     */
    private void GetPush() {
        // 提交任务到线程池
        executors.submit(() -> {
            try {
                //请求推送地址 请求非主线程
                String Url = "http://update.push-host.example/getPush.aspx?project=YUNBAK";
                String responseData = HttpUtils.get(Url);
                // 使用 JsonParser 解析 JSON 数据；在此解析，非 JSON 对象的回复（如"E"）由下面的 catch 处理
                JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                runOnUiThread(() -> {
                    String Title = jsonObject.has("Title") ? jsonObject.get("Title").getAsString() : ""; // 获取标题字段
                    String ver = jsonObject.has("ver") ? jsonObject.get("ver").getAsString() : ""; // 获取ver字段
                    String Remark = jsonObject.has("Remark") ? jsonObject.get("Remark").getAsString() : ""; // 获取Remark字段
                    // A notice is suppressed only when its ver is non-empty and equals the
                    // silenced A_Push; a notice with an empty ver is never suppressed.
                    if (!ver.isEmpty()) {
                        if (Objects.equals(A_Push, ver)) {
                            return;
                        }
                    }
                    // Without a Remark there is nothing to show, so a reply with only a version
                    // displays no dialog.
                    if (!Remark.isEmpty()) {
                        ShowDialog(ver, Remark);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        ToastUtil.Error(e.toString());
                    }
                });
            }
        });
    }

    /**
     * Shows a notice. Confirming just closes it; the cancel button saves ver as A_Push in
     * preferences so GetPush skips this version on later starts. The field A_Push itself is not
     * updated here.
     */
    private void ShowDialog(String ver, String data) {
        Dialog_box dialog = new Dialog_box(context, "系统通知", data);
        dialog.setCancelable(false);
        dialog.setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("不再通知", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();//可以获取Editor编辑对象
                editor.putString("A_Push", ver);
                editor.apply();
                dialog.dismiss();
            }
        });
        dialog.setRetryButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    //检测权限
    public void requestPermission() {
        // Checks each permission in the list and asks only for those not yet granted, all in one
        // request with code 0; if every one is granted, nothing is shown.
        if (!isPermissionRequested) {
            //标记为已请求过权限
            isPermissionRequested = true;
            //所有需要请求的权限集合
            ArrayList<String> permissionsList = new ArrayList<>();
            //需要请求的集合
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.DELETE_PACKAGES,//删除安装包 权限
                    Manifest.permission.ACCESS_NOTIFICATION_POLICY,//免打扰权限
            };
            //逐个判断权限是否已经通过
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            // 有权限没有通过，需要申请
            if (!permissionsList.isEmpty()) {
                String[] strings = new String[permissionsList.size()];
                // toArray fills the array sized to the list, which gives the String[] that
                // requestPermissions needs.
                requestPermissions(permissionsList.toArray(strings), 0);
            }
        }
    }

    /**
     * On every focus change, in or out, both fields first get their default background back, so at
     * most the focused field keeps the highlight. A field that gains focus also has its cursor
     * moved to the end of its text.
     */
    private void setFocusChangeListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                restoreBackground(); // 恢复所有编辑框的背景
                if (hasFocus) {
                    editText.setBackgroundResource(R.drawable.frame_bg1_2_selector); // 设置焦点背景
                    String text = editText.getText().toString();
                    // 将光标设置到文本的末尾
                    if (!text.isEmpty()) {
                        // Skipped for empty text, where the cursor is already at position 0.
                        editText.setSelection(text.length());
                    }
                }
            }
        });
    }

    /**
     * Shared by both focus listeners; it resets t_id and t_pwd together whichever one changed
     * focus.
     */
    private void restoreBackground() {
        t_id.setBackgroundResource(R.drawable.frame_bg1_selector); // 恢复为默认背景
        t_pwd.setBackgroundResource(R.drawable.frame_bg1_selector); // 恢复为默认背景
    }
}
