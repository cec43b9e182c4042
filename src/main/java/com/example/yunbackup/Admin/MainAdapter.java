/*
 * Binds a list of mainItem entries to grid cards inflated from item_grid_card, setting an icon and
 * two lines of text on each card. A tap on a card goes to the supplied OnItemClickListener as that
 * card's index. The constructor stores the caller's list and listener as given, and nothing here
 * calls a notify method, so the caller owns the list and must report its changes.
 */
package com.example.yunbackup.Admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;

import java.util.List;

/**
 * Admin menu grid: icon, title and subtitle of each mainItem.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private List<mainItem> items;
    private OnItemClickListener listener;

    public MainAdapter(List<mainItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mainItem item = items.get(position);
        holder.ivIcon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.title2.setText(item.getTitle2());
        // The lambda captures the position passed to this bind, so the listener must look the item
        // up by that index in the same list.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds the three child views once per inflated card, so later binds only set their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView title, title2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.title);
            title2 = itemView.findViewById(R.id.title2);
        }
    }
}
