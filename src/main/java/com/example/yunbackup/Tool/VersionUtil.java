package com.example.yunbackup.Tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    // 清单中的 versionName
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
