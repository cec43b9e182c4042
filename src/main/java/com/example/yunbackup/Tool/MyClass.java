/*
 * Reads server and UI settings from one shared preferences file and turns them into request URLs
 * or a UI choice. Each method reopens the file and stores it in the static sp field, so sp always
 * holds whichever file was opened last.
 */
package com.example.yunbackup.Tool;

import android.content.Context;
import android.content.SharedPreferences;

public class MyClass {
    public static SharedPreferences sp;

    public static String FwqUrl(Context mContext) {
        sp = mContext.getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        if (sp.getInt("IP_State", -1) == -1) {
            return "http://s6.backup-service.example:8005/android.ashx";
        } else {
            String ip = sp.getString("IPP", "");
            if (ip.isEmpty()) {
                return "http://s6.backup-service.example:8005/android.ashx";
            } else {
                return "http://" + ip + "/android.ashx";
            }
        }
    }

    public static String UpUrl(Context mContext) {
        sp = mContext.getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        // UpUrl and DownloadUrl share the IP_State2 flag and the UPP host, so one setting moves
        // both the update check and the file downloads.
        if (sp.getInt("IP_State2", -1) == -1) {
            return "http://update.backup-service.example/update.aspx?project=YUNBAK";
        } else {
            String ip = sp.getString("UPP", "");
            if (ip.isEmpty()) {
                return "http://update.backup-service.example/update.aspx?project=YUNBAK";
            } else {
                return "http://" + ip + "/update.aspx?project=YUNBAK";
            }
        }
    }

    public static String DownloadUrl(Context mContext) {
        sp = mContext.getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        if (sp.getInt("IP_State2", -1) == -1) {
            return "http://update.backup-service.example/Files/";
        } else {
            String ip = sp.getString("UPP", "");
            if (ip.isEmpty()) {
                return "http://update.backup-service.example/Files/";
            } else {
                return "http://" + ip + "/Files/";
            }
        }
    }

    public static int UI_Type(Context mContext) {
        sp = mContext.getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        int id = sp.getInt("UI_State", -1);

        // Only the missing-value marker -1 is remapped, to 1. The values 2 and 3, and any other
        // stored number, come back unchanged; for example, 7 returns 7.
        if(id==-1||id==1)
        {
            return 1;
        }
        else if(id==2)
        {
            return 2;
        }
        else if(id==3)
        {
            return 3;
        }
        return id;
    }
}
