/*
 * Builds list rows for Maindata in an ArrayAdapter, reusing a recycled row view when one is passed
 * in. Each row shows the task's type, name, size, state and start and end times, with the badge
 * background of the state cell chosen from its text.
 */
package com.example.yunbackup.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.yunbackup.R;

import java.util.List;
import java.util.Objects;

public class MainDataAdapter extends ArrayAdapter<Maindata> {

    public MainDataAdapter(Context context, List<Maindata> users) {
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view, so every field below must be
        // set on each call or stale text would remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_main_item1_listview3_1, parent, false);
        }

        Maindata dt = getItem(position);

        TextView type = convertView.findViewById(R.id.type);
        TextView t1 = convertView.findViewById(R.id.t1);
        TextView t2 = convertView.findViewById(R.id.t2);
        TextView t3 = convertView.findViewById(R.id.t3); //状态
        TextView t4 = convertView.findViewById(R.id.t4);
        TextView t5 = convertView.findViewById(R.id.t5);

        // The field order fixes which view shows what: t1 name, t2 size, t3 state, t4 start time
        // and t5 end time.
        type.setText(dt.getType());
        t1.setText(dt.getBackupName());
        t2.setText(dt.getSize());
        t3.setText(dt.getUploadState());
        t4.setText(dt.getStartTime());

        // An empty endTime is shown as a dash instead of a blank cell.
        if (Objects.equals(dt.getEndTime(), "")) {
            t5.setText("—");
        } else {
            t5.setText(dt.getEndTime());
        }

        // The uploadState text picks the badge background: backup complete, backing up, waiting for
        // backup, or another background for any other value.
        if (Objects.equals(dt.getUploadState(), "备份完成")) {
            // Setting a background in every branch matters here too, since a recycled row keeps
            // the previous row's background otherwise.
            t3.setBackgroundResource(R.drawable.frame_6_1_selector);
        } else if (Objects.equals(dt.getUploadState(), "正在备份")) {
            t3.setBackgroundResource(R.drawable.frame_5_selector);
        } else if (Objects.equals(dt.getUploadState(), "等待备份")) {
            t3.setBackgroundResource(R.drawable.frame_7_selector);
        } else {
            t3.setBackgroundResource(R.drawable.frame_8_selector);
        }

        return convertView;
    }
}
