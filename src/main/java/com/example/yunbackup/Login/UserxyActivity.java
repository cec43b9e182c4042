/*
 * Shows the static agreement layout with a white status bar and closes when the toolbar's left
 * button is tapped. It reads no extras and returns no result.
 */
package com.example.yunbackup.Login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.UIUtils;

/**
 * The user agreement and privacy policy page opened from the register screen.
 */
public class UserxyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        UIUtils.setImmersiveStatusBar(this);
        CustomToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnLeftClickListener(v -> finish());
    }
}
