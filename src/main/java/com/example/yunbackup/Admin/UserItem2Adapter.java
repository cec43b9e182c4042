/*
 * RecyclerView adapter for the provider rows in UserActivity. Each row shows the provider name, a
 * colored state badge, the contact name and a partly masked phone number, with placeholders for
 * empty fields. The adapter holds the list by reference; updateData swaps in another list and
 * refreshes every row. Taps go back by position through OnItemClickListener.
 */
package com.example.yunbackup.Admin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;

import java.util.List;
import java.util.Objects;

public class UserItem2Adapter extends RecyclerView.Adapter<UserItem2Adapter.ViewHolder> {
    private List<Userdata2> items;
    private OnItemClickListener mListener;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder to load badge
     * icons. This works because RecyclerView creates a holder before it binds it.
     */
    private Context mcontext;

    public UserItem2Adapter(List<Userdata2> items, OnItemClickListener mListener) {
        // Keeps the caller's list itself; changes the caller makes to it show only after a notify
        // call.
        this.items = items;
        this.mListener = mListener;
    }

    public void updateData(List<Userdata2> newData) {
        this.items = newData;
        // 立即刷新整个数据集
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mcontext = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_item1_listview5, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Userdata2 dt = items.get(position);
        holder.t1.setText(dt.getServiceProvider());
        // State "1" gets a green approved badge and "0" an orange pending one; any other value,
        // including "2" or null, falls to the red rejected badge.
        if (Objects.equals(dt.getState(), "1")) {
            // 定义Drawable对象
            holder.t2.setText("已审核");
            holder.t2.setTextColor(Color.parseColor("#34C759"));
            Drawable drawableLeft = ContextCompat.getDrawable(mcontext, R.drawable.ic_1_1);
            holder.t2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.t2.setBackgroundResource(R.drawable.frame_6_1_selector);
        } else if (Objects.equals(dt.getState(), "0")) {
            // 定义Drawable对象
            holder.t2.setText("待审核");
            holder.t2.setTextColor(Color.parseColor("#FFA940"));
            Drawable drawableLeft = ContextCompat.getDrawable(mcontext, R.drawable.ic_3_1);
            holder.t2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.t2.setBackgroundResource(R.drawable.frame_10_1_selector);
        } else {
            // 定义Drawable对象
            holder.t2.setText("已拒绝");
            holder.t2.setTextColor(Color.parseColor("#FF3B30"));
            Drawable drawableLeft = ContextCompat.getDrawable(mcontext, R.drawable.ic_2_1);
            holder.t2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.t2.setBackgroundResource(R.drawable.frame_8_1_selector);
        }
        // Only an empty string gets the placeholder; any other value, null included, goes straight
        // to setText.
        if (Objects.equals(dt.getName(), "")) {
            holder.t3.setText("用户未填写");
        } else {
            holder.t3.setText(dt.getName());
        }
        if (Objects.equals(dt.getPhone(), "")) {
            holder.t4.setText("用户未填写");
        } else {
            // 只有在电话号码长度足够时才处理脱敏
            String phone = dt.getPhone();
            // 检查电话号码长度是否足够
            if (phone.length() >= 7) {
                // 使用安全的substring调用
                String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
                holder.t4.setText(maskedPhone);
            } else {
                // 如果电话号码长度不足，显示原始号码或自定义处理
                holder.t4.setText(phone);
            }
        }

        // The listener captures the position bound here, so it points at the right row only until
        // the list changes and the rows are bound again.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView t1, t2, t3, t4;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);
            t2 = itemView.findViewById(R.id.t2);
            t3 = itemView.findViewById(R.id.t3);
            t4 = itemView.findViewById(R.id.t4);
        }
    }
}
