/*
 * Shows a modal loading indicator: a message and an image that spins while the dialog is visible.
 * show starts the rotation on the main thread, and dismiss stops it before closing.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yunbackup.R;

public class LoadDialog extends Dialog {

    private final TextView messageTextView;
    private Animation rotation;
    private final Handler handler;
    private final ImageView loadingImageView;

    public LoadDialog(Context context, String message) {
        super(context, R.style.CustomProgressDialog);

        // Inflate the custom loading layout
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_loading2, null);
        setContentView(view);

        // Load the rotation animation
        rotation = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);

        loadingImageView = view.findViewById(R.id.img_loading);
        messageTextView = view.findViewById(R.id.text_message);
        messageTextView.setText(message);

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void show() {
        super.show();
        // The animation start is posted to the main-thread handler, so it runs on the UI thread
        // after show has returned.
        new Thread(() -> handler.post(() -> loadingImageView.startAnimation(rotation))).start();
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, so repeated calls have no further
        // effect.
        if (isShowing()) {
            loadingImageView.clearAnimation();
            super.dismiss();
        }
    }
}
