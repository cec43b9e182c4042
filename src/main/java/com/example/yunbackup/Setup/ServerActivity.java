/*
 * Binds two address fields and two checkboxes to one private SharedPreferences file through the
 * same helper, so both servers behave identically. At start each field is filled from its saved
 * address, and each box is ticked only if its saved state is 1. Every later tick or untick writes
 * the field's current trimmed text and the new state together in one apply.
 */
package com.example.yunbackup.Setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.UIUtils;

/**
 * Server settings. Ticking a box stores its address ("host:port") and enables it (state 1);
 * unticking stores -1, so MyClass goes back to the default address. cbx1/t_ip is the backup
 * server (IP_State, IPP), cbx2/t_ip2 the update server (IP_State2, UPP).
 */
public class ServerActivity extends AppCompatActivity {
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_cfg);
        UIUtils.setImmersiveStatusBar(this);
        CustomToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnLeftClickListener(v -> finish());
        sp = getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        bind(findViewById(R.id.t_ip), findViewById(R.id.cbx1), "IPP", "IP_State");
        bind(findViewById(R.id.t_ip2), findViewById(R.id.cbx2), "UPP", "IP_State2");
    }

    /**
     * The address is saved only when the box changes, so editing the text without toggling stores
     * nothing until the next tick or untick.
     */
    private void bind(EditText address, CheckBox enable, String addressKey, String stateKey) {
        address.setText(sp.getString(addressKey, ""));
        // Any stored value other than 1, including the -1 default when nothing has been saved,
        // leaves the box unticked.
        enable.setChecked(sp.getInt(stateKey, -1) == 1);
        enable.setOnCheckedChangeListener((button, checked) -> sp.edit()
                .putString(addressKey, address.getText().toString().trim())
                .putInt(stateKey, checked ? 1 : -1)
                .apply());
    }
}
