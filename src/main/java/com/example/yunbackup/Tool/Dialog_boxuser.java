/*
 * Lists saved user entries in a one-column grid and reports a tap on an entry, or on its delete
 * control, to caller-supplied listeners. The dialog serves as both click listeners for
 * UserItemAdapter. It maps each position back to the Userdata in its list and passes out that
 * entry's user, password, time and type strings. The list given to the constructor is kept by
 * reference and shared with the adapter, so removals here change the caller's list too. The
 * recycler view is hidden whenever that list is empty.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Login.UserItemAdapter;
import com.example.yunbackup.Login.Userdata;
import com.example.yunbackup.R;

import java.util.List;
import java.util.Objects;

public class Dialog_boxuser extends Dialog implements UserItemAdapter.OnItemClickListener,UserItemAdapter.OnDeleteClickListener {
    private final TextView t_title;
    private final ImageButton bt_close;
    private final RecyclerView rview;
    private DialogInterface.OnClickListener mCloseListener;
    private OnUserSelectedListener userSelectedListener;
    private OnDeleteListener deleteListener;
    private UserItemAdapter adapter;
    private List<Userdata> item;
    public Dialog_boxuser(Context context, String title, List<Userdata> dataItem) {
        super(context);
        setContentView(R.layout.activity_dialog6);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        t_title = findViewById(R.id.t_title);
        bt_close = findViewById(R.id.bt_close);
        rview=findViewById(R.id.lv);
        t_title.setText(Objects.equals(title, "") ?"历史用户":title);
        // A GridLayoutManager with a span of 1 lays the items out as a single vertical column.
        rview.setLayoutManager(new GridLayoutManager(context, 1));
        item=dataItem;
        adapter = new UserItemAdapter(dataItem, this::onItemClick, this::onDeleteClick);
        rview.setAdapter(adapter);
        // An empty list on open hides the list area instead of showing an empty box.
        if(dataItem.size()==0) rview.setVisibility(View.GONE);
        else rview.setVisibility(View.VISIBLE);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理关闭按钮点击事件
                if (mCloseListener != null) {
                    mCloseListener.onClick(Dialog_boxuser.this,BUTTON_NEGATIVE);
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
    public void setOnUserSelectedListener(OnUserSelectedListener listener) {
        this.userSelectedListener = listener;
    }
    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }
    public interface OnUserSelectedListener {
        void onUserSelected(String user,String pwd,String timer,String type);
    }
    public interface OnDeleteListener {
        void onDelete(String user,String type);
    }
    @Override
    public void onItemClick(int position) {
        String u=item.get(position).getUser();
        String p=item.get(position).getPwd();
        String t=item.get(position).getTime();
        String s=item.get(position).getType();
        // 通知外部监听器，传递选中的用户信息
        if (userSelectedListener != null) {
            userSelectedListener.onUserSelected(u, p,t,s);
        }
    }
    @Override
    public void onDeleteClick(int position)
    {
        String u=item.get(position).getUser();
        String s=item.get(position).getType();
        // 通知外部监听器，传递要删除的用户信息
        if (deleteListener != null) {
            deleteListener.onDelete(u,s);
            removeItem(position);
        }
    }
    public void removeItem(int position) {
        // Out-of-range positions are ignored. Calling notifyItemRemoved after the list removal
        // updates just that row, and removing the last entry hides the list.
        if (position >= 0 && position < item.size()) {
            item.remove(position);
            adapter.notifyItemRemoved(position);
            if(item.size()==0) rview.setVisibility(View.GONE);
            else rview.setVisibility(View.VISIBLE);
        }
    }
}
