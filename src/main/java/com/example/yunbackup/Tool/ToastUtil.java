/*
 * Shows styled toasts at the top of the screen, with one layout per kind (success, info, error,
 * warning), a slide-in and a delayed slide-out. init must be called first; it keeps the
 * application context, so later calls need none.
 */
package com.example.yunbackup.Tool;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yunbackup.R;

public class ToastUtil {
    private static Context context;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast currentToast; // 当前显示的Toast引用

    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }

    public static void Success(String message) {
        showToast(message, R.layout.toast_success);
    }

    public static void Info(String message) {
        showToast(message, R.layout.toast_info);
    }

    public static void Error(String message) {
        showToast(message, R.layout.toast_error);
    }
    public static void Warning(String message) {
        showToast(message, R.layout.toast_warn);
    }

    /**
     * synchronized makes updates to currentToast happen one at a time; each new toast cancels the
     * previous one, so only the latest stays on screen.
     */
    private synchronized static void showToast(String message, int layoutId) {
        if (currentToast != null) {
            currentToast.cancel(); // 取消当前显示的Toast
        }

        Toast toast = new Toast(context);
        // layoutId must contain a TextView with the id toast_text, which receives the message.
        View toastView = LayoutInflater.from(context).inflate(layoutId, null);
        TextView text = toastView.findViewById(R.id.toast_text);
        text.setText(message);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0); // 设置显示位置
        currentToast = toast;

        toast.show();

        // 进入动画
        animateToastIn(toastView);

        // 3秒后开始退场动画
        delayToastOut(toastView);
    }

    private static void animateToastIn(View toastView) {
        // The view starts 50 pixels above its place and slides down into place over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "translationY", -50f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    private static void delayToastOut(View toastView) {
        // After 3 seconds the view slides 220 pixels up over 300 ms, while the toast itself stays
        // up for Toast.LENGTH_LONG.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "translationY", 0f, -220f);
                animator.setDuration(300);
                animator.start();
            }
        }, 3000); // 3000 毫秒等于3秒
    }
}
