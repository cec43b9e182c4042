/*
 * Reads this app's versionName, or an empty string if the lookup fails, and compares dotted
 * version strings part by part as numbers. compare returns negative, zero or positive in the
 * manner of Long.compare, so "1.0.2-beta" equals "1.0.2".
 */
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

    // 按段比较版本号："1.0.10" 新于 "1.0.9"，"1.1" 新于 "1.0.9"；每段只取开头的数字，缺少的段为0
    public static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int result = Long.compare(part(x, i), part(y, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // The regex removes everything from the first non-digit, so "2-beta" gives 2, "beta" gives
        // 0 and a missing part gives 0. A digit run too long for a long throws
        // NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
