/*
 * Shows the summary cells in a grid whose layout and styling depend on the value MyClass.UI_Type
 * returns. That value is kept in the static UI_Type field, set each time a cell view is created
 * and read both by the ViewHolder constructor and by binding, so a view must be created before it
 * is bound. Binding fills the label from the item's code, sets a colour or background for some
 * modes, wires the click to the listener with the bound position, and plays a staggered entry
 * animation. updateItem changes one count in the caller's list and rebinds just that cell.
 */
package com.example.yunbackup.Login;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.MyClass;

import java.util.List;
import java.util.Objects;

/**
 * Adapter for the summary grid on the main screen. Each cell shows an icon, a label chosen from
 * the item's code, and its count.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    private List<GridItem> items; // 数据列表

    private OnItemClickListener listener;

    public interface OnItemClickListener {

        void onItem2Click(int position);
    }

    /**
     * Static, so every adapter instance shares it; the latest onCreateViewHolder call decides the
     * mode that later binds use.
     */
    private static int UI_Type;

    public GridAdapter(List<GridItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        UI_Type = MyClass.UI_Type(parent.getContext());

        // -1 and 1 share item_grid_card4, while 2 and 3 each get their own layout file.
        if (UI_Type == -1 || UI_Type == 1) {
            view = LayoutInflater.from(parent.getContext())   //CARD 4
                    .inflate(R.layout.item_grid_card4, parent, false);
        } else if (UI_Type == 2) {
            view = LayoutInflater.from(parent.getContext())  //CARD 3-2
                    .inflate(R.layout.item_grid_card3_2, parent, false);
        } else if (UI_Type == 3) {
            view = LayoutInflater.from(parent.getContext())    //CARD 5
                    .inflate(R.layout.item_grid_card5, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridItem item = items.get(position);

        holder.ivIcon.setImageResource(item.getIconRes());

        // Codes map to labels: "1" total tasks, "2" completed, any other value failed.
        if (Objects.equals(item.getCode(), "1")) {
            holder.tvName.setText("总任务");
        } else if (Objects.equals(item.getCode(), "2")) {
            holder.tvName.setText("已完成");
        } else {
            holder.tvName.setText("失败");
        }
        holder.tvCount.setText(item.getCount());

        // Only mode 2 colours the count, using one fixed colour per code and following the same
        // code split as the labels above.
        if (UI_Type == 2) {
            if (Objects.equals(item.getCode(), "1")) {
                holder.tvCount.setTextColor(Color.parseColor("#2196F3"));
            } else if (Objects.equals(item.getCode(), "2")) {
                holder.tvCount.setTextColor(Color.parseColor("#4CAF50"));
            } else {
                holder.tvCount.setTextColor(Color.parseColor("#F44336"));
            }
        }

        // In mode 3 the cell root l_main gets a selector background and a small elevation;
        // ViewHolder looks up l_main only in this mode.
        if (UI_Type == 3) {
            holder.l_main.setBackgroundResource(R.drawable.btn_bg5_selector);
            holder.l_main.setElevation(1.0f);
        }
        // The listener keeps the position from this bind; rebinding the cell replaces the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItem2Click(position);
            }
        });
        // === 进入动画 ===
        holder.itemView.setAlpha(0f);
        holder.itemView.setTranslationY(-300f);

        // Each cell fades in and slides down from 300 px above over 200 ms, and the start is
        // staggered by 80 ms per position, so the third cell (position 2) starts after 160 ms.
        holder.itemView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(200)
                .setStartDelay(position * 80)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder定义（缓存视图，提升性能）
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvCount;
        View l_main;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            if (UI_Type == 3) {
                // l_main is looked up only in mode 3, which is the only mode in which binding
                // touches it.
                l_main = itemView.findViewById(R.id.l_main);
            }
        }
    }

    // 更新数据的方法
    public void updateItem(int position, String newCount) {
        // Changes the GridItem inside the list given to the constructor, then rebinds only that
        // cell, which also replays its entry animation.
        items.get(position).setCount(newCount);
        notifyItemChanged(position); // 更新对应项
    }
}
