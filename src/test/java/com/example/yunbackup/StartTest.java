/*
 * Checks that the manifest's launcher is LoginActivity. It then checks that the set-up activity,
 * with BackupServer answering, has EditTexts for user id and password, a password CheckBox and a
 * login button labelled 登录.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.yunbackup.Login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void launcherOpensTheLoginScreenWithItsFields() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This fails before any setup if another activity becomes the launcher.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent is passed so that the activity's getIntent() returns it rather than a
        // default intent.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.t_id) instanceof EditText);
        assertTrue(activity.findViewById(R.id.t_pwd) instanceof EditText);
        assertTrue(activity.findViewById(R.id.c_pwd) instanceof CheckBox);
        assertEquals("登录", ((Button) activity.findViewById(R.id.bt_login)).getText().toString());
    }
}
