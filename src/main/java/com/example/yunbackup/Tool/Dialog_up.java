/*
 * Shows an update prompt with a version line and release notes, and offers to start the download
 * or close. The notes are rendered line by line, with a drawable icon in front of each line.
 * Pressing update hands off to UpdateTool's download dialog and then closes this one.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.yunbackup.R;

public class Dialog_up extends Dialog {
    final Button BtnUpdate;
    private final Button BtnCancel;
    private final TextView txt_up;
    private final TextView txt_ver;
    private Context mContext;

    public Dialog_up(Context context, int themeResId, String ver, String msg) {
        super(context, themeResId);
        setContentView(R.layout.activity_dialogup4);
        // mContext must be set before setTextWithIcons runs, because that method loads the icon
        // from it.
        mContext = context;
        BtnUpdate = this.findViewById(R.id.btn_update);
        BtnCancel = this.findViewById(R.id.btn_cancel);
        txt_up = this.findViewById(R.id.txt_up);
        txt_ver = this.findViewById(R.id.txt_ver);
        // The version gets a fixed label and a V prefix, so "2.1" ends in "V2.1".
        txt_ver.setText("发现新版本：V"+ver);
        // 设置带图标的文本
        setTextWithIcons(txt_up, msg);
        BtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new UpdateTool is built from the constructor's context on every press; this
                // dialog is dismissed only after the download dialog has been asked to show.
                UpdateTool mUpdateManager = new UpdateTool(context);
                mUpdateManager.showDownloadDialog();
                Dialog_up.this.dismiss();
            }
        });
        BtnCancel.setOnClickListener(new View.OnClickListener() {//隐藏
            @Override
            public void onClick(View view) {
                Dialog_up.this.dismiss();
            }
        });
    }

    private void setTextWithIcons(TextView textView, String text) {
        // An empty msg still yields one line, so a single icon appears with no text.
        String[] lines = text.split("\n"); // 按行分割文本
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (String line : lines) {
            // 在每行前加上空格作为图标占位，并添加换行符
            SpannableString lineWithIcon = new SpannableString("   " + line + "\n");

            // 获取Drawable并设置边界
            Drawable ic_up = ContextCompat.getDrawable(mContext, R.drawable.ic_up);
            // If the drawable cannot be loaded, the line is still added, only without an icon.
            if (ic_up != null) {
                ic_up.setBounds(0, 0, ic_up.getIntrinsicWidth(), ic_up.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(ic_up, ImageSpan.ALIGN_BASELINE);
                lineWithIcon.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            builder.append(lineWithIcon);
        }

        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 支持滚动
    }
}
