/*
 * Shows a dialog that collects a text value and an on/off switch state, then hands both to
 * caller-supplied listeners. The constructor fills the title, message, text field and switch from
 * its arguments and wires the three buttons. The setters later attach a label and a listener to
 * each button. Every button handler reads the switch at click time, so a listener sees what the
 * user toggled, not the initial value. Only the confirm path also passes the trimmed text; cancel
 * and retry pass null for it.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunbackup.R;

import java.util.Objects;

public class Dialog_boxtime extends Dialog {
    private final TextView t_title;
    private final TextView mMessage;
    private final EditText t_time;
    private final TextView mConfirm;
    private final TextView mCancel;
    private final TextView mRetry;
    private final SwitchButton c_state;
    /**
     * Listeners start null and stay null until their setter runs; the click handlers check for
     * that before calling them.
     */
    private Dialog_boxtime.OnClickListener mConfirmListener;
    private Dialog_boxtime.OnClickListener mCancelListener;
    private Dialog_boxtime.OnClickListener mRetryListener;

    public Dialog_boxtime(Context context, String title, String message,String time,boolean type) {
        super(context);
        setContentView(R.layout.activity_dialog4);

        // Replaces the default window background with a transparent one, so only what the layout
        // itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        t_title = findViewById(R.id.t_title);
        mMessage = findViewById(R.id.txt_msg);
        t_time = findViewById(R.id.t_time);
        c_state=findViewById(R.id.c_state);
        mConfirm = findViewById(R.id.btn_yes);
        mCancel = findViewById(R.id.btn_no);
        mRetry = findViewById(R.id.btn_retry);
        mMessage.setText(message);
        // An empty title falls back to a fixed default, but a null title is not equal to "" and is
        // passed to setText as is.
        t_title.setText(Objects.equals(title, "") ?"系统提示":title);
        // With no preset value, the field is focused instead, so the user can start typing
        // straight away.
        if(!Objects.equals(time, ""))
        {
            t_time.setText(time);
        }
        else
        {
            // 聚焦输入框
            t_time.setFocusable(true);
            t_time.requestFocus();
        }
        if(type) c_state.setChecked(true);
        else c_state.setChecked(false);
        // Without a confirm listener the click does nothing, not even dismiss; when one is set,
        // that listener owns closing the dialog.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理确定按钮点击事件
                if (mConfirmListener != null) {
                    // The text is trimmed, so "  12 " arrives as "12" and an entry of only spaces
                    // arrives as an empty string.
                    String sr=t_time.getText().toString().trim();
                    boolean type=c_state.isChecked();
                    mConfirmListener.onClick(Dialog_boxtime.this, DialogInterface.BUTTON_POSITIVE,sr,type);
                }
            }
        });

        // Cancel and retry close the dialog themselves only when no listener is set; a set
        // listener must call dismiss itself if it wants that.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理取消按钮点击事件
                if (mCancelListener != null) {
                    boolean type=c_state.isChecked();
                    mCancelListener.onClick(Dialog_boxtime.this, DialogInterface.BUTTON_NEGATIVE,null,type);
                } else {
                    dismiss(); // 默认关闭Dialog
                }
            }
        });
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理重试按钮点击事件
                if (mRetryListener != null) {
                    boolean type=c_state.isChecked();
                    mRetryListener.onClick(Dialog_boxtime.this, DialogInterface.BUTTON_NEUTRAL,null,type);
                } else {
                    dismiss(); // 默认关闭Dialog
                }
            }
        });
    }

    // 设置确定按钮的文本和点击事件监听器

    public void setConfirmButton(String text,Dialog_boxtime.OnClickListener listener) {
        mConfirm.setText(text);
        mConfirmListener = listener;
        // A null or empty label hides and disables the button but still stores the listener. A
        // non-empty label re-enables the button but does not make a hidden one visible again.
        if (text == null || text.isEmpty()) {
            mConfirm.setEnabled(false);
            mConfirm.setVisibility(View.GONE);
        } else {
            mConfirm.setEnabled(true);
        }
    }

    // 设置取消按钮的文本和点击事件监听器

    public void setCancelButton(String text,Dialog_boxtime.OnClickListener listener) {
        mCancel.setText(text);
        mCancelListener = listener;
        if (text == null || text.isEmpty()) {
            mCancel.setEnabled(false);
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setEnabled(true);
        }
    }

    // 设置重试按钮的文本和点击事件监听器

    public void setRetryButton(String text,Dialog_boxtime.OnClickListener listener) {
        mRetry.setText(text);
        mRetryListener = listener;
        if (text == null || text.isEmpty()) {
            mRetry.setEnabled(false);
            mRetry.setVisibility(View.GONE);
        } else {
            mRetry.setEnabled(true);
        }
    }


    // 定义一个抽象类来处理按钮点击事件

    public abstract static class OnClickListener {
        /**
         * which is one of DialogInterface's BUTTON_ constants; edit is the trimmed text for the
         * positive button and null for the others; type is the switch state at click time.
         */
        public abstract void onClick(Dialog_boxtime dialog, int which, String edit,boolean type);
    }
}
