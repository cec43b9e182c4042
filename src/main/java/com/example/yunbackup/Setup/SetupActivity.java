/*
 * Shows the settings screen: a list of setting rows with their current values, plus buttons for
 * the membership page and for logging out. Row values come from the "microsoft" shared preferences
 * and from the size of the cache folders. onCreate builds the list on a background thread, and
 * onResume refreshes the server and theme rows whenever the screen comes back. Taps on rows are
 * handled by position in onItemClick, so the order in prepareSettingsData decides what each
 * position does. Leaving, by the toolbar or the back key, opens a screen chosen from the login
 * flag and the user type.
 */
package com.example.yunbackup.Setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Admin.AdminActivity;
import com.example.yunbackup.Login.LoginActivity;
import com.example.yunbackup.Login.MainActivity;
import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.Dialog_Update;
import com.example.yunbackup.Tool.Dialog_box;
import com.example.yunbackup.Tool.HttpUtils;
import com.example.yunbackup.Tool.MyClass;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;
import com.example.yunbackup.Tool.VersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetupActivity extends AppCompatActivity implements SettingsAdapter.OnItemClickListener {
    Context context = this;
    private CustomToolbar toolbar;
    private View bt_vip;
    private View bt_logof;
    private RecyclerView recyclerView;
    /**
     * Raw values read from preferences in LoadUI and onResume. -1 means the key was never written:
     * for IP_State it reads as not enabled, and for UI_State it reads the same as 1, standard
     * mode.
     */
    int IP_State,UI_State;
    SharedPreferences sp;
    String ipStatusText;
    String uiStyleText;
    String UpUrl;
    /**
     * Copied from the "id" intent extra. Only the string "1" counts as logged in, both for the
     * logout button and for where back navigation goes.
     */
    String loginFlag;
    /**
     * User type from the preference "u_type". "1" sends a logged-in user back to AdminActivity,
     * and any other value sends them to MainActivity.
     */
    String type;
    SettingsAdapter adapter;
    /**
     * Runs the update request in GetUpdate off the main thread.
     */
    private ExecutorService executors = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        UIUtils.setImmersiveStatusBar(this);
        LoadUI();
        // Uses the same destination rule as onKeyDown, so the two must be changed together.
        // finish() removes this screen from the back stack after the next one opens.
        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if(Objects.equals(loginFlag,"1")){
                    if(Objects.equals(type,"1")){
                        intent = new Intent(context, AdminActivity.class);
                    }else{
                        intent = new Intent(context, MainActivity.class);
                    }
                }else{
                    intent = new Intent(context, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });

        bt_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VipActivity.class);
                startActivity(intent);
            }
        });
        bt_logof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is offered only when loginFlag is "1"; otherwise a hint toast is shown
                // and nothing else happens.
                if(Objects.equals(loginFlag,"1")) {
                    Logout();
                }
                else{
                    ToastUtil.Info("您还未登录");
                }
            }
        });

    }
    /**
     * Asks for confirmation. On confirm it shows the success toast, then opens the login screen
     * 300 ms later and finishes this one; the isFinishing check skips that navigation if the
     * activity is already closing by then. The retry button gets an empty label and a listener
     * that does nothing.
     */
    private void Logout(){
        Dialog_box dialog = new Dialog_box(context, "", "确认要注销当前登录用户吗？");
        dialog.setCancelable(false);
        dialog.setConfirmButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                ToastUtil.Success("注销成功");
                new Handler().postDelayed(() -> {
                    if (!isFinishing()) {
                        startActivity(intent);
                        finish();
                    }
                }, 300); // 延迟 300ms

                dialog.dismiss();

            }
        });
        dialog.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
    /**
     * Builds seven rows in a fixed order that onItemClick and the updateItemValue calls rely on: 0
     * server, 1 theme, 2 cache size, 3 about, 4 update check, then two display-only rows. It runs
     * on a background thread from LoadUI because getAppCacheSize walks the cache folders.
     * ipStatusText and uiStyleText must be set before it is called.
     */
    private List<SettingItem> prepareSettingsData() {
        List<SettingItem> items = new ArrayList<>(6);
        String cacheSize = getAppCacheSize(this);
        items.add(new SettingItem(R.drawable.ic1_1, "服务器设置", ipStatusText, true));
        items.add(new SettingItem(R.drawable.ic8_8, "主题样式", uiStyleText, true));
        items.add(new SettingItem(R.drawable.ic2_2, "清除缓存", cacheSize, true));
        items.add(new SettingItem(R.drawable.ic3_3, "关于", null, true));
        items.add(new SettingItem(R.drawable.ic4_4, "检查更新", null, true));
        // 非交互项
        items.add(new SettingItem(R.drawable.ic5_5, "版本号", "V"+ VersionUtil.getVersion(this), false));
        items.add(new SettingItem(R.drawable.ic6_6, "APP备案号", "粤ICP备12345678号", false));
        return items;
    }
    /**
     * Fetches UpUrl with HttpUtils.get on a pool thread and handles the reply on the UI thread. A
     * version equal to the app's, or one that VersionUtil.compare does not rank as newer, gives
     * the up-to-date toast. A newer one opens a Dialog_Update that cannot be cancelled. An
     * exception thrown by the request is shown as an error toast with its text, unless the
     * activity is finishing.
     */
    private void GetUpdate(){

        // 提交任务到线程池
        executors.submit(() -> {
            try {            // 在子线程执行网络请求
                String response = HttpUtils.get(UpUrl);
                // 返回主线程处理响应
                runOnUiThread(() -> {
                    // "E", an empty body or one without three parts means the request failed.
                    // Otherwise the body is "version|name|message", read as index 0, 1 and 2.
                    if(!response.equals("E") && !response.equals("") && response.split("\\|").length >= 3){
                        String appVer = VersionUtil.getVersion(this);
                        String upVer = response.split("\\|")[0];
                        String upmsg = response.split("\\|")[2];
                        String upname = response.split("\\|")[1];
                        if(Objects.equals(appVer, upVer)){
                            ToastUtil.Success("当前已是最新版本");
                        }else{
                            // Versions compare part by part. For example, "1.0.9" is older than
                            // "1.0.10", so the update dialog opens. Equal strings were already
                            // handled above.
                            if( VersionUtil.compare(appVer, upVer) < 0 ){
                                // 检查Activity是否正在结束
                                if (!isFinishing()) {
                                    runOnUiThread(() -> {
                                        // Dialog_Update takes the parts in the order version,
                                        // message, name, which differs from their order in the
                                        // response.
                                        Dialog_Update md = new Dialog_Update(context, R.style.mydialog,upVer, upmsg, upname);
                                        md.setCancelable(false);
                                        md.show();
                                    });
                                }

                            }
                            else
                            {
                                ToastUtil.Success("当前已是最新版本");
                            }
                        }
                    }
                    else{
                        ToastUtil.Error("无法请求更新地址");
                        Log.i("ver","无法请求更新地址");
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
     * Reads all the state the screen needs: the views, update URL, login flag, user type and the
     * two preference states turned into row texts. The adapter starts empty and is filled once
     * prepareSettingsData finishes on a plain thread, so the rows appear only after the cache size
     * is measured.
     */
    private void LoadUI(){
        // ToastUtil needs the application context before any toast on this screen is shown.
        ToastUtil.init(getApplicationContext());
        UpUrl = MyClass.UpUrl(context);
        toolbar=findViewById(R.id.toolbar);
        bt_vip=findViewById(R.id.bt_vip);
        bt_logof=findViewById(R.id.bt_logof);
        recyclerView = findViewById(R.id.settings_list);

        loginFlag = getIntent().getStringExtra("id");
        sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
        IP_State = sp.getInt("IP_State",-1);
        UI_State = sp.getInt("UI_State",-1);
        type = sp.getString("u_type","");
        // Any IP_State other than 1 or -1 leaves ipStatusText as it was.
        if (IP_State == 1) {
            ipStatusText = "已启用";
        } else if (IP_State == -1) {
            ipStatusText = "未启用";
        }
        // This matches Them_Activity, which also highlights the standard option when the state is
        // unsaved (-1).
        if (UI_State == -1 || UI_State == 1) {
            uiStyleText = "标准模式";
        } else if (UI_State == 2) {
            uiStyleText = "简洁模式";
        }else if (UI_State == 3){
            uiStyleText = "经典模式";
        }
        // 初始化适配器和布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        // 异步准备并刷新数据
        new Thread(() -> {
            List<SettingItem> settingsItems = prepareSettingsData();
            runOnUiThread(() -> adapter.updateData(settingsItems));
        }).start();
    }

    /**
     * Positions follow prepareSettingsData. A position without a case, such as the two
     * display-only rows, does nothing.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent;
        switch (position) {
            case 0: // 服务器设置
                intent = new Intent(context, ServerActivity.class);
                startActivity(intent);
                break;
            case 1: // 主题样式
                intent = new Intent(context, Them_Activity.class);
                startActivity(intent);
                break;
            case 2: // 清除缓存
                // The cache is cleared on the UI thread and row 2 is measured again afterwards. If
                // any delete fails, the error toast is shown and the row keeps its old size.
                if( clearAppCache(context) ){
                    ToastUtil.Success("已清除缓存");
                    String newCacheSize = getAppCacheSize(context);
                    // 更新第三项（索引2）显示
                    adapter.updateItemValue(2, newCacheSize);
                }else{
                    ToastUtil.Error("清除缓存失败");
                }
                break;
            case 3: // 关于
                intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case 4: // 检查更新
                GetUpdate();
                break;
        }
    }

    /**
     * 获取应用程序的缓存大小（包括内部缓存和外部缓存）
     * @param context Context对象
     * @return 缓存大小字符串，单位MB
     */
    public static String getAppCacheSize(Context context) {
        long cacheSize = 0;
        try {
            // 获取内部缓存大小
            cacheSize += getFolderSize(context.getCacheDir());

            // 如果有外部存储，获取外部缓存大小
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }

            // 将缓存大小转换为MB（1MB = 1024*1024字节）
            double cacheSizeInMB = (double) cacheSize / (1024 * 1024);
            return String.format(Locale.getDefault(), "%.2f MB", cacheSizeInMB);
        } catch (Exception e) {
            e.printStackTrace();
            return "0 MB";
        }
    }

    /**
     * 计算文件夹大小
     * @param file 文件夹
     * @return 文件夹大小（字节）
     */
    private static long getFolderSize(File file) {
        long size = 0;
        try {
            if (file == null || !file.exists()) {
                return 0;
            }

            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    if (f.isDirectory()) {
                        size += getFolderSize(f);
                    } else {
                        size += f.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除应用程序缓存
     * @param context Context对象
     * @return true表示清除成功，false表示清除失败
     */
    public static boolean clearAppCache(Context context) {
        boolean success = true;
        try {
            // 清除内部缓存
            success &= deleteDir(context.getCacheDir());

            // 清除外部缓存
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                success &= deleteDir(context.getExternalCacheDir());
            }

            // 清除WebView缓存
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 递归删除文件夹
     * @param dir 文件夹
     * @return 如果成功返回true，否则false
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir.isFile()) {
            return dir.delete();
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
        IP_State = sp.getInt("IP_State",-1);
        UI_State = sp.getInt("UI_State",-1);
        if (IP_State == 1) {
            ipStatusText = "已启用";
        } else if (IP_State == -1) {
            ipStatusText = "未启用";
        }
        if (UI_State == -1 || UI_State == 1) {
            uiStyleText = "标准模式";
        } else if (UI_State == 2) {
            uiStyleText = "简洁模式";
        } else if (UI_State == 3) {
            uiStyleText = "经典模式";
        }
        adapter.updateItemValue(0, ipStatusText);
        adapter.updateItemValue(1, uiStyleText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same destination rule as the toolbar's left button. It returns true so that the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent;
            if(Objects.equals(loginFlag,"1")){
                if(Objects.equals(type,"1")){
                    intent = new Intent(context, AdminActivity.class);
                }else{
                    intent = new Intent(context, MainActivity.class);
                }
            }else{
                intent = new Intent(context, LoginActivity.class);
            }
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
