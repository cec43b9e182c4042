/*
 * Lists remembered accounts from a list of Userdata, showing each user name and a role label
 * derived from the type. The whole row reports a tap to an OnItemClickListener, and the clear
 * button reports to a separate OnDeleteClickListener. The list is stored by reference, so the
 * caller removes the entry and notifies the adapter itself.
 */
package com.example.yunbackup.Login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.R;

import java.util.List;
import java.util.Objects;

/**
 * Rows of the remembered accounts: a tap on the row picks it, the delete icon removes it.
 */
public class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.ViewHolder> {
    private List<Userdata> items;
    private OnItemClickListener itemListener;
    private OnDeleteClickListener deleteListener;

    public UserItemAdapter(List<Userdata> items, OnItemClickListener itemListener, OnDeleteClickListener deleteListener) {
        this.items = items;
        this.itemListener = itemListener;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Userdata dt = items.get(position);
        holder.t1.setText(dt.getUser());
        // Only the type "1" gives the admin label; every other value, null included, gives the
        // provider label, because Objects.equals accepts null.
        holder.t2.setText(Objects.equals(dt.getType(), "1") ? "管理员" : "服务商");
        // 删除后其余行不重新绑定，所以用当前位置而不是绑定时的位置
        holder.itemView.setOnClickListener(v -> itemListener.onItemClick(holder.getAdapterPosition()));
        // Uses the same live position as the row tap. A holder that is no longer bound reports -1
        // (RecyclerView.NO_POSITION), which is passed on unchanged.
        holder.bt_clear.setOnClickListener(v -> deleteListener.onDeleteClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView t1, t2;
        View bt_clear;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);
            t2 = itemView.findViewById(R.id.t2);
            bt_clear = itemView.findViewById(R.id.bt_clear);
        }
    }
}
