/*
 * Renders SettingItem rows from item_setting. The owner can either swap the whole list with
 * updateData or change one row's value text with updateItemValue, and each is followed by the
 * matching notify call so the RecyclerView redraws. Each bind sets the arrow's visibility and the
 * click handler for that row, so recycled holders carry nothing over from an earlier row.
 */
package com.example.yunbackup.Setup;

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
 * Settings rows. Only clickable rows show the arrow and report taps.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    private List<SettingItem> items;
    private OnItemClickListener listener;

    public SettingsAdapter(List<SettingItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Keeps the passed list by reference and redraws every row, since the old and new lists may
     * differ in length.
     */
    public void updateData(List<SettingItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    // onResume calls this before the rows arrive, so a position the list does not hold is ignored.
    public void updateItemValue(int position, String value) {
        // Example: with three rows, position 3 is skipped, while position 1 updates that item in
        // place and redraws only that row.
        if (position < items.size()) {
            items.get(position).setValue(value);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
        // INVISIBLE keeps the arrow's space in the layout, so hiding it does not move the row's
        // other views.
        holder.arrow.setVisibility(item.isClickable() ? View.VISIBLE : View.INVISIBLE);
        if (item.isClickable()) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
        } else {
            // Clearing the handler is needed because holders are recycled: a holder first bound as
            // a clickable row would otherwise keep reporting taps.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, arrow;
        TextView title, value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            arrow = itemView.findViewById(R.id.arrow);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }
    }
}
