/*
 * Shows the about layout with a white status bar, closes on the toolbar's left button, and fills
 * t_ver with the package's version name.
 */
package com.example.yunbackup.Setup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.UIUtils;
import com.example.yunbackup.Tool.VersionUtil;

/**
 * About page: the app's version.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        UIUtils.setImmersiveStatusBar(this);
        CustomToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnLeftClickListener(v -> finish());
        TextView t_ver = findViewById(R.id.t_ver);
        // If the version lookup fails, VersionUtil returns an empty string, so the label then
        // reads just "V".
        t_ver.setText("V" + VersionUtil.getVersion(this));
    }
}
