/*
 * Shows a message dialog with a title and up to three buttons, confirm, cancel and retry, on a
 * transparent window. Each button calls the listener given to its setter with this dialog and
 * BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. A button keeps the layout's text until its
 * setter runs, and an empty or null text hides it.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.yunbackup.R;

import java.util.Objects;

public class Dialog_box extends Dialog {
    private final TextView mMessage;
    private final TextView mConfirm;
    private final TextView mCancel;
    private final TextView mRetry;
    private final TextView t_title;
    private OnClickListener mConfirmListener;
    private OnClickListener mCancelListener;
    private OnClickListener mRetryListener;

    public Dialog_box(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.activity_dialog3);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
        t_title = findViewById(R.id.t_title);
        mMessage = findViewById(R.id.txt_msg);
        mConfirm = findViewById(R.id.btn_yes);
        mCancel = findViewById(R.id.btn_no);
        mRetry = findViewById(R.id.btn_retry);
        mMessage.setText(message);
        // Only an empty title falls back to the default; null is passed to setText unchanged.
        t_title.setText(Objects.equals(title, "") ? "系统提示" : title);
        // Confirm without a listener does nothing, unlike cancel and retry, which dismiss; a
        // confirm listener must call dismiss itself if the dialog should close.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(Dialog_box.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(Dialog_box.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(Dialog_box.this, DialogInterface.BUTTON_NEUTRAL);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Null or empty text disables the button and hides it with GONE; a later call with text
     * re-enables it but does not make it visible again. The cancel and retry setters follow the
     * same rule.
     */
    public void setConfirmButton(String text, OnClickListener listener) {
        mConfirm.setText(text);
        mConfirmListener = listener;
        if (text != null && !text.isEmpty()) {
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setEnabled(false);
            mConfirm.setVisibility(View.GONE);
        }
    }

    public void setCancelButton(String text, OnClickListener listener) {
        mCancel.setText(text);
        mCancelListener = listener;
        if (text != null && !text.isEmpty()) {
            mCancel.setEnabled(true);
        } else {
            mCancel.setEnabled(false);
            mCancel.setVisibility(View.GONE);
        }
    }

    public void setRetryButton(String text, OnClickListener listener) {
        mRetry.setText(text);
        mRetryListener = listener;
        if (text != null && !text.isEmpty()) {
            mRetry.setEnabled(true);
        } else {
            mRetry.setEnabled(false);
            mRetry.setVisibility(View.GONE);
        }
    }
}
