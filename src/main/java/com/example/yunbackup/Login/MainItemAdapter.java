/*
 * Feeds a RecyclerView with backup task records, one row per Maindata entry, and turns their raw
 * strings into display text. onCreateViewHolder picks one of three row layouts from
 * MyClass.UI_Type and keeps the parent's context. onBindViewHolder later uses that context to load
 * the state icons. onBindViewHolder also formats size, type, upload state, start and end times and
 * duration into labelled, coloured views, and reports taps as a row position through
 * OnItemClickListener. updateData swaps the backing list and redraws the rows.
 */
package com.example.yunbackup.Login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.MyClass;

import java.util.List;
import java.util.Objects;

public class MainItemAdapter extends RecyclerView.Adapter<MainItemAdapter.ViewHolder> {
    /**
     * Static, so the layout choice from the latest onCreateViewHolder call is shared by every
     * instance of this adapter.
     */
    private static int UI_Type;
    //接收数据（当前显示的列表，MainActivity 按行位置取任务详情）
    List<Maindata> items;
    /**
     * Captured from the parent in onCreateViewHolder; onBindViewHolder needs it for
     * ContextCompat.getDrawable, and RecyclerView only binds holders it has already created.
     */
    private Context mcontext;
    /**
     * May be null; the row click handler checks it before calling.
     */
    private OnItemClickListener listener;

    public MainItemAdapter(List<Maindata> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference itself, not a copy, then calls notifyDataSetChanged so
     * every visible row is rebound from it.
     */
    public void updateData(List<Maindata> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mcontext = parent.getContext();
        UI_Type = MyClass.UI_Type(parent.getContext());
        View view = null;
        // UI_Type -1 and 1 share the first layout, 2 and 3 each have their own.
        if (UI_Type == -1 || UI_Type == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_item1_listview3_1, parent, false);
        else if (UI_Type == 2)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_item1_listview3_2, parent, false);
        else if (UI_Type == 3)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_item1_listview3_3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainItemAdapter.ViewHolder holder, int position) {
        Maindata dt = items.get(position);
        holder.t1.setText(dt.getBackupName());

        // 格式化文件大小显示
        String sizeText;
        // The size must be a decimal megabyte count. For example, "2048" becomes "2.00GB", while
        // "512.5" is shown as typed, as "512.5MB".
        double sizeInMB = Double.parseDouble(dt.getSize());
        // At exactly 1024 the GB branch applies, so "1024" becomes "1.00GB"; String.format uses
        // the default locale, so the decimal separator follows it.
        if (sizeInMB >= 1024) {
            // 如果文件大小超过1024 MB，转换为GB并格式化
            double sizeInGB = sizeInMB / 1024;
            sizeText = String.format("%.2fGB", sizeInGB);
        } else {
            // 文件大小小于1024 MB，直接显示MB单位
            sizeText = dt.getSize() + "MB";
        }

        // 设置文件大小文本
        holder.t2.setText(sizeText);

        // Exact match only; any other type string, including null, gets the purple style.
        if (Objects.equals(dt.getType(), "文件备份")) {
            holder.type.setText(dt.getType());
            holder.type.setTextColor(Color.parseColor("#3B82F6"));
            holder.type.setBackgroundResource(R.drawable.frame_5_1_selector);
        } else {
            holder.type.setText(dt.getType());
            holder.type.setTextColor(Color.parseColor("#A855F7"));
            holder.type.setBackgroundResource(R.drawable.frame_9_1_selector);
        }

        // 判断 uploadState 的值
        if (Objects.equals(dt.getUploadState(), "0")) {
            // Only uploadState equal to "0" counts as success. Null or any other code shows the
            // failure style.
            holder.t3.setText("备份完成");
            holder.t3.setTextColor(Color.parseColor("#34C759"));
            // Uses the context saved while the view was created.
            Drawable drawableLeft = ContextCompat.getDrawable(mcontext, R.drawable.ic_1_1);
            holder.t3.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.t3.setBackgroundResource(R.drawable.frame_6_1_selector);
        } else {
            holder.t3.setText("备份失败");
            holder.t3.setTextColor(Color.parseColor("#FF3B30"));
            Drawable drawableLeft = ContextCompat.getDrawable(mcontext, R.drawable.ic_2_1);
            holder.t3.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.t3.setBackgroundResource(R.drawable.frame_8_1_selector);
        }

        // 判断 startTime 的值并设置只显示时间
        if (dt.getStartTime() != null && dt.getStartTime().contains(" ")) {
            holder.t4.setText(dt.getStartTime().split(" ")[1]);
        } else {
            holder.t4.setText(dt.getStartTime());
        }

        // 判断 endTime 的值并设置只显示时间
        if (dt.getEndTime() != null && dt.getEndTime().contains(" ")) {
            holder.t5.setText(dt.getEndTime().split(" ")[1]);
        } else {
            holder.t5.setText(dt.getEndTime());
        }

        // Only an empty duration shows a dash.
        if (Objects.equals(dt.getDuration(), "")) {
            holder.t6.setText("—");
        } else {
            try {
                // 1. 将字符串时间拆分为"秒数.毫秒"并取第一部分（秒数）
                String timeWithMillis = dt.getDuration();
                // Splitting on the escaped dot drops the fraction: "125.75" gives 125, shown as
                // 2分5秒; with no dot the whole string is parsed.
                String[] timeParts = timeWithMillis.split("\\.");
                int totalSeconds = Integer.parseInt(timeParts[0]); // 转换为秒数（如3842 = 1小时4分2秒）

                // 2. 计算小时、分钟、秒
                int hours = totalSeconds / 3600;
                int remainingSeconds = totalSeconds % 3600;
                int minutes = remainingSeconds / 60;
                int seconds = remainingSeconds % 60;

                // 3. 拼接结果（优先显示高位单位）
                String result;
                // Only the two largest units are shown, so seconds are dropped once hours are
                // nonzero.
                if (hours > 0) {
                    result = hours + "小时" + minutes + "分"; // 如3842秒 -> "1小时4分"
                } else if (minutes > 0) {
                    result = minutes + "分" + seconds + "秒"; // 如125秒 -> "2分5秒"
                } else {
                    result = seconds + "秒"; // 如58秒 -> "58秒"
                }

                holder.t6.setText(result);
            } catch (NumberFormatException e) {
                // A whole-second part that is not an integer, such as "abc" or "1e3", lands here.
                holder.t6.setText("格式错误"); // 处理非数字格式的异常
            }
        }


        // The listener receives the position this row had when it was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //绑定参数
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView t1, t2, t3, t4, t5, t6;

        /**
         * Looks up the seven views once per inflated row; each of the three row layouts needs all
         * these ids, because onBindViewHolder calls setText on every one without a null check.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.type);
            t1 = itemView.findViewById(R.id.t1);
            t2 = itemView.findViewById(R.id.t2);
            t3 = itemView.findViewById(R.id.t3);
            t4 = itemView.findViewById(R.id.t4);
            t5 = itemView.findViewById(R.id.t5);
            t6 = itemView.findViewById(R.id.t6);
        }
    }
}
