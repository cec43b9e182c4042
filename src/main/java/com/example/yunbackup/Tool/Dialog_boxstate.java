/*
 * Fills a detail dialog with a title, provider, name, phone and a coloured status, and uses the
 * status to decide which of two action buttons appear. The close button and both action buttons
 * call the listener set by their setter, or dismiss the dialog when none is set. Since the
 * handlers read the listener fields only on click, setters can be called after construction.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.yunbackup.R;

import java.util.Objects;

/**
 * User detail dialog. state is a status code: "0", "1" or "2" picks the label, the colour and which
 * action buttons show. Any other value leaves the layout's defaults.
 */
public class Dialog_boxstate extends Dialog {

    private final TextView t1;
    private final TextView t2;
    private final TextView t3;
    private final TextView t4;
    private final TextView t_title;
    private final ImageButton bt_close;
    private final View bt_state;
    private final View bt_state2;
    private OnClickListener mCloseListener;
    private OnClickListener mStateListener;
    private OnClickListener mState2Listener;

    public Dialog_boxstate(Context context,String title,String serviceProvider,String name,String phone,String state) {
        super(context);
        setContentView(R.layout.activity_dialog7);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
        t_title = findViewById(R.id.t_title);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        bt_state = findViewById(R.id.bt_state);
        bt_state2 = findViewById(R.id.bt_state2);
        bt_close = findViewById(R.id.bt_close);
        // Only an empty title falls back to the default title; null is passed through.
        t_title.setText(Objects.equals(title, "") ? "用户管理" : title);
        t1.setText(serviceProvider);
        // Only an empty name gets the placeholder; null is passed through unchanged.
        if (Objects.equals(name, "")){
            t2.setText("用户未填写");
        }else {
            t2.setText(name);
        }
        t3.setText(phone);
        // For 0 both actions show, with a 10 px right margin on bt_state to separate them; for 1
        // only bt_state2 shows; for 2 bt_state2 is hidden and bt_state keeps the layout's
        // visibility. Margins are in pixels, and setLayoutParams is called so the changed margin
        // is applied.
        if (Objects.equals(state, "0")) {
            t4.setText("待审核");
            t4.setTextColor(Color.parseColor("#FFA940"));
            bt_state.setVisibility(View.VISIBLE);
            bt_state2.setVisibility(View.VISIBLE);
            // The cast is guarded because only MarginLayoutParams carry margins; with other params
            // the margin is left alone.
            if (bt_state.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bt_state.getLayoutParams();
                params.rightMargin = 10; // 修改右边距
                bt_state.setLayoutParams(params);
            }
        }else if (Objects.equals(state, "1")){
            t4.setText("已审核");
            t4.setTextColor(Color.parseColor("#52C41A"));
            bt_state.setVisibility(View.GONE);
            bt_state2.setVisibility(View.VISIBLE);
            if (bt_state.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bt_state.getLayoutParams();
                params.rightMargin = 0; // 修改右边距
                bt_state.setLayoutParams(params);
            }
        }else if (Objects.equals(state, "2")){
            t4.setText("已拒绝");
            t4.setTextColor(Color.parseColor("#FF4D4F"));
            bt_state2.setVisibility(View.GONE);
            if (bt_state.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bt_state.getLayoutParams();
                params.rightMargin = 0; // 修改右边距
                bt_state.setLayoutParams(params);
            }
        }
        // All three buttons pass BUTTON_NEGATIVE, so a listener shared between them cannot tell
        // them apart by the which argument.
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClick(Dialog_boxstate.this, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dismiss();
                }
            }
        });
        bt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStateListener != null) {
                    mStateListener.onClick(Dialog_boxstate.this, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dismiss();
                }
            }
        });
        bt_state2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState2Listener != null) {
                    mState2Listener.onClick(Dialog_boxstate.this, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dismiss();
                }
            }
        });
    }

    /**
     * Passing null restores the default of dismissing on click.
     */
    public void setCloseButton( OnClickListener listener) {
        mCloseListener = listener;
    }
    public void setStateListener( OnClickListener listener) {
        mStateListener = listener;
    }
    public void setState2Listener( OnClickListener listener) {
        mState2Listener = listener;
    }

}
