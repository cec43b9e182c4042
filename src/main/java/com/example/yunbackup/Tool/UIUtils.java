/*
 * Sets the activity's status bar to white with dark icons. setStatusBarColor takes effect only
 * while the draw-bars flag is set, and the light-bar flag replaces any other system UI flags on
 * the decor view.
 */
package com.example.yunbackup.Tool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UIUtils {
    // 状态栏：白色背景、深色图标
    public static void setImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
