package com.example.yunbackup;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.example.yunbackup.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loginScreenOpens() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText id = activity.findViewById(R.id.t_id);
        assertNotNull(id);
    }
}
