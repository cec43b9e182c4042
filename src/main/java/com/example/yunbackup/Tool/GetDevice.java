package com.example.yunbackup.Tool;

import android.content.Context;

public class GetDevice {
    public static String Ver(Context context) {
        return VersionUtil.getVersion(context);
    }
}
