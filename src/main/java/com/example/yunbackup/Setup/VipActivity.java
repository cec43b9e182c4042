/*
 * Lists five membership plans and shows the price of the chosen one. LoadDataTask builds the plan
 * rows, stores them in dataItems and hands them to a new VipAdapter on the UI thread. Tapping a
 * row records its price and marks that row in the adapter. The pay button only shows a toast with
 * the recorded price.
 */
package com.example.yunbackup.Setup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends AppCompatActivity {
    Context context = this;
    private CustomToolbar toolbar;
    private View wx_pay;
    List<Vipdata> dataItems;
    private ListView lv;
    VipAdapter adapter;
    /**
     * Price of the last tapped row; it stays null until a row is tapped.
     */
    String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        UIUtils.setImmersiveStatusBar(this);
        LoadUI();
        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.Info("微信支付："+price+" 元");
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The price comes from the tapped row, and setSelectedPosition marks the
                // choice in the adapter.
                price = dataItems.get(position).getPrice();
                adapter.setSelectedPosition(position);
            }
        });
    }


    private void LoadUI(){
        ToastUtil.init(getApplicationContext());
        toolbar=findViewById(R.id.toolbar);
        lv=findViewById(R.id.lv);
        wx_pay=findViewById(R.id.bt_wx_pay);
        // The rows are filled in asynchronously, so lv has no adapter until onPostExecute runs.
        new LoadDataTask().execute();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * doInBackground fills the shared dataItems field that the row click listener indexes, and
     * onPostExecute binds the same list. The order of rows here is the order of positions.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, List<Vipdata>> {
        @Override
        protected List<Vipdata> doInBackground(Void... params) {
            dataItems = new ArrayList<>();
            dataItems.add(new Vipdata("普通会员","半年","\u00a5","3999"));
            dataItems.add(new Vipdata("白银会员","1年","\u00a5","6999"));
            dataItems.add(new Vipdata("黄金会员","2年","\u00a5","11999"));
            dataItems.add(new Vipdata("铂金会员","3年","\u00a5","16999"));
            dataItems.add(new Vipdata("钻石会员","5年","\u00a5","24999"));
            return dataItems;
        }

        @Override
        protected void onPostExecute(List<Vipdata> dataItems) {
                adapter = new VipAdapter(context, dataItems);
                lv.setAdapter(adapter);
        }
    }



}
