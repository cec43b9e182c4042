/*
 * Shows a read-only detail view of one backup task, taken from element i of the given list, and
 * closes through an optional listener. The constructor copies the task's fields into nine text
 * views. It turns the upload state into a done or failed label and the duration string into hours,
 * minutes and seconds. i must be a valid index into dataItem; nothing here checks it.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.yunbackup.Login.Maindata;
import com.example.yunbackup.R;

import java.util.List;
import java.util.Objects;

public class Dialog_boxuserdata extends Dialog {
    private final TextView t_title;
    private final TextView t1;
    private final TextView t2;
    private final TextView t3;
    private final TextView t4;
    private final TextView t5;
    private final TextView t6;
    private final TextView t7;
    private final TextView t8;
    private final TextView t9;
    private final ImageButton bt_close;
    private DialogInterface.OnClickListener mCloseListener;

    public Dialog_boxuserdata(Context context, String title, int i, List<Maindata> dataItem) {
        super(context);
        setContentView(R.layout.activity_dialog5);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        t_title = findViewById(R.id.t_title);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        t5 = findViewById(R.id.t5);
        t6 = findViewById(R.id.t6);
        t7 = findViewById(R.id.t7);
        t8 = findViewById(R.id.t8);
        t9 = findViewById(R.id.t9);
        bt_close = findViewById(R.id.bt_close);

        // 设置标题
        t_title.setText(Objects.equals(title, "") ? "任务详情" : title);

        // 设置内容文本
        t1.setText(dataItem.get(i).getUser());
        t2.setText(dataItem.get(i).getCode());
        t3.setText(dataItem.get(i).getBackupName());
        t4.setText(dataItem.get(i).getType());

        // 设置文件大小
        t5.setText(dataItem.get(i).getSize()+"MB");

        // 设置任务结果
        if(Objects.equals(dataItem.get(i).getUploadState(), "0"))
        {
            t7.setText("备份完成");
        }
        else
        {
            t7.setText("备份失败");
        }

        // 格式化备份时长
        try {
            String timeStr = dataItem.get(i).getDuration();
            // Anything after a dot is dropped: for "125.7", parts[0] = "125", which gives 0 hours,
            // 2 minutes and 5 seconds.
            String[] parts = timeStr.split("\\.");
            int totalTimeInSeconds = Integer.parseInt(parts[0]);
            int hours = totalTimeInSeconds / 3600;
            int minutes = (totalTimeInSeconds % 3600) / 60;
            int seconds = totalTimeInSeconds % 60;
            String formattedTime;
            // At one hour or more the seconds are left out, so 3725 shows 1 hour 2 minutes; under
            // an hour shows minutes and seconds; under a minute shows seconds only.
            if (hours > 0) {
                formattedTime = hours + "小时" + minutes + "分";
            } else if (minutes > 0) {
                formattedTime = minutes + "分" + seconds + "秒";
            } else {
                formattedTime = seconds + "秒";
            }
            t6.setText(formattedTime);
        } catch (NumberFormatException e) {
            t6.setText("格式错误"); // 处理解析错误
        }

        t8.setText(dataItem.get(i).getStartTime());
        t9.setText(dataItem.get(i).getEndTime());

        // 设置关闭按钮的点击事件
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing is left to that listener; otherwise the button
                // dismisses the dialog directly.
                if (mCloseListener != null) {
                    mCloseListener.onClick(Dialog_boxuserdata.this, BUTTON_NEGATIVE);
                } else {
                    dismiss(); // 默认关闭Dialog
                }
            }
        });
    }
    // 设置关闭按钮的点击事件监听器

    public void setCloseButton(DialogInterface.OnClickListener listener) {
        mCloseListener = listener;
    }
}
