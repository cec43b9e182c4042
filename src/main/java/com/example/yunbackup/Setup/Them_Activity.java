/*
 * Lets the user pick one of three UI styles, stored as UI_State 1, 2 or 3 in the "microsoft"
 * preferences that SetupActivity reads when it resumes. LoadUI highlights the saved option and
 * copies it into selectedTheme; a missing value (-1) shows the first style. Each option's click
 * moves the highlight to itself, writes its number and updates selectedTheme, unless that option
 * is already selected.
 */
package com.example.yunbackup.Setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;

public class Them_Activity extends AppCompatActivity {
    Context context = this;
    SharedPreferences sp;
    private CustomToolbar toolbar;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Mirrors the saved UI_State so that a repeated tap on the current option is refused. -1 means
     * nothing was saved yet.
     */
    private int selectedTheme = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_them);
        UIUtils.setImmersiveStatusBar(this);
        LoadUI();
        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two checks, this one also refuses -1, because LoadUI already
                // shows standard mode for an unsaved state. In that case tapping it writes
                // nothing.
                if(selectedTheme!=-1 && selectedTheme!=1){
                    view1.setBackgroundResource(R.drawable.frame_bg4_selector);
                    view2.setBackgroundResource(R.drawable.btn_bg5_selector);
                    view3.setBackgroundResource(R.drawable.btn_bg5_selector);
                    SharedPreferences sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("UI_State", 1);
                    selectedTheme=1;
                    // apply writes in the background: the new value is visible in these
                    // preferences at once and reaches disk later.
                    editor.apply();
                    ToastUtil.Success("标准模式已启用");
                }else{
                    ToastUtil.Info("请勿重复启用");
                }
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTheme==2) {
                    ToastUtil.Info("请勿重复启用");
                }else{
                    view2.setBackgroundResource(R.drawable.frame_bg4_selector);
                    view1.setBackgroundResource(R.drawable.btn_bg5_selector);
                    view3.setBackgroundResource(R.drawable.btn_bg5_selector);
                    SharedPreferences sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("UI_State", 2);
                    editor.apply();
                    selectedTheme=2;
                    ToastUtil.Success("简洁模式已启用");
                }
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTheme==3) {
                    ToastUtil.Info("请勿重复启用");
                }else {
                    view3.setBackgroundResource(R.drawable.frame_bg4_selector);
                    view1.setBackgroundResource(R.drawable.btn_bg5_selector);
                    view2.setBackgroundResource(R.drawable.btn_bg5_selector);
                    SharedPreferences sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("UI_State", 3);
                    editor.apply();
                    selectedTheme = 3;
                    ToastUtil.Success("经典模式已启用");
                }
            }
        });

    }
    private void LoadUI(){
        ToastUtil.init(getApplicationContext());
        toolbar=findViewById(R.id.toolbar);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);

        sp = getSharedPreferences("microsoft", Activity.MODE_PRIVATE);
        int savedUiState = sp.getInt("UI_State", -1);
        selectedTheme = savedUiState;
        // Only the selected view gets a background here; the other two keep the background set by
        // the layout.
        if (savedUiState == -1 || savedUiState == 1) {
            view1.setBackgroundResource(R.drawable.frame_bg4_selector);
        } else if (savedUiState == 2) {
            view2.setBackgroundResource(R.drawable.frame_bg4_selector);
        } else if (savedUiState == 3) {
            view3.setBackgroundResource(R.drawable.frame_bg4_selector);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back just closes this screen and returns to SetupActivity below it, whose onResume
            // refreshes the theme row.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
