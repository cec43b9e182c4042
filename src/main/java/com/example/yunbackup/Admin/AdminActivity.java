/*
 * Admin home screen that shows a two-column grid of menu tiles and opens the admin screen for the
 * tile tapped. onCreate sets the layout and calls LoadUI, which sets up ToastUtil, shows the app
 * version and starts loadData. loadData fills items on a worker thread, then builds MainAdapter on
 * the UI thread with this activity as its click listener. onItemClick maps the tapped tile's id to
 * a target activity and closes this one. onBackPressed needs two presses within two seconds to end
 * the process.
 */
package com.example.yunbackup.Admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;
import com.example.yunbackup.Setup.SetupActivity;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;
import com.example.yunbackup.Tool.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdminActivity extends AppCompatActivity implements MainAdapter.OnItemClickListener {
    Context context = this;
    MainAdapter adapter;
    /**
     * Menu entries. The loadData worker fills this list before the adapter exists, and onItemClick
     * reads it by grid position.
     */
    List<mainItem> items = new ArrayList<>();
    /**
     * Cached pool: a thread is created on demand for the one menu-loading task.
     */
    private ExecutorService executors = Executors.newCachedThreadPool();
    private RecyclerView rview;
    private TextView t_ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        UIUtils.setImmersiveStatusBar(this);
        LoadUI();
    }

    @Override
    public void onItemClick(int position) {
        SharedPreferences sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Navigation keys off the tile's id, not its position: the first tile added has id 1 and
        // opens UserActivity, the second has id 0 and opens SetupActivity.
        int id = items.get(position).getId();
        Intent intent = null;
        switch (id) {
            case 0:
                intent = new Intent(context, SetupActivity.class);
                // Sent as a String extra, so the receiver has to read it as a string, not as an
                // int.
                intent.putExtra("id", "1");
                break;
            case 1:
                intent = new Intent(context, UserActivity.class);
                break;
            default:
                break;
        }
        editor.apply();
        // Ids other than 0 and 1 leave intent null, so the tap does nothing and this screen stays
        // open; otherwise this activity is finished, and back does not return here.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }
    /*
     * 加载UI控件
     */
    private void LoadUI() {
        // 设置位于全局
        ToastUtil.init(getApplicationContext());
        rview = findViewById(R.id.rview);
        t_ver = findViewById(R.id.t_ver);
        t_ver.setText("V" + VersionUtil.getVersion(this));
        // Two tiles per row.
        rview.setLayoutManager(new GridLayoutManager(this, 2));
        loadData();
    }
    private void loadData() {
        //使用线程加载
        executors.submit(() -> {
            try {
                items.add(new mainItem(R.drawable.m1, "服务商管理", "服务商审核与管理", 0, 1));
                items.add(new mainItem(R.drawable.m0, "系统设置", "系统参数配置", 0, 0));
                // The adapter is built only after both tiles are added, and on the UI thread,
                // because the RecyclerView may only be touched there.
                runOnUiThread(() -> {
                    adapter = new MainAdapter(items, this);
                    rview.setAdapter(adapter);
                });
            } catch (Exception e) {
                // Only reports the failure; the grid stays without an adapter.
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        ToastUtil.Warning("加载菜单失败: " + e.getMessage());
                    }
                });
            }
        });
    }

    ///////////////////////////////双击退出程序*****************************************************************
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Set by an earlier press less than two seconds ago.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
            return;
        }

        doubleBackToExitPressedOnce = true;
        ToastUtil.Info("再按一次退出程序");

        // Clears the flag after 2000 ms. A second press inside that window takes the exit branch
        // above; a later press shows the hint again.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }
}
