/*
 * Exercises provider registration under Robolectric. The register screen is reached through the
 * login screen's register button, filled field by field and submitted to the rule's server, whose
 * providers list is then inspected. Validation runs in screen order and stops at the first
 * failure. The captcha comes from the shared CodeUtils instance, and the agreement box can be
 * ticked only after the agreement page has been opened. Leaving by the back button or the back key
 * returns to the login screen.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.yunbackup.Login.LoginActivity;
import com.example.yunbackup.Login.RegisterActivity;
import com.example.yunbackup.Login.UserxyActivity;
import com.example.yunbackup.Tool.CodeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Starts from the login screen's register button, so the back tests can expect a return to
     * LoginActivity.
     */
    private static RegisterActivity open() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.bt_adduser).performClick();
        return Ui.next(login, RegisterActivity.class);
    }

    /**
     * Sets all five inputs at once; an empty string clears a field, which lets each validation
     * step start from a known state.
     */
    private static void fill(RegisterActivity activity, String name, String id, String pwd, String phone, String code) {
        ((EditText) activity.findViewById(R.id.t_name)).setText(name);
        ((EditText) activity.findViewById(R.id.t_id)).setText(id);
        ((EditText) activity.findViewById(R.id.t_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.t_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.t_code)).setText(code);
    }

    /**
     * The agreement page has to be opened before the box accepts a tick, so the page is opened
     * first and only then the box is clicked.
     */
    private static void readAgreementAndAgree(RegisterActivity activity) {
        activity.findViewById(R.id.tv_ul1).performClick();
        Ui.next(activity, UserxyActivity.class);
        activity.findViewById(R.id.c_state).performClick();
    }

    @Test
    public void newProviderRegistersAndWaitsForReview() {
        RegisterActivity activity = open();
        // The captcha is typed in upper case, so the check is expected to ignore case.
        fill(activity, "新星科技", "nova", "nova123", "13700001111", CodeUtils.getInstance().getCode().toUpperCase());
        readAgreementAndAgree(activity);
        activity.findViewById(R.id.bt_zc).performClick();
        LoginActivity login = Ui.next(activity, LoginActivity.class);
        assertEquals("注册成功", Ui.toast());

        JsonObject added = null;
        // Finds the new provider by UserId; if none matches, added stays null and the next
        // assertion fails with a NullPointerException.
        for (JsonElement e : server.data().getAsJsonArray("providers")) {
            if (e.getAsJsonObject().get("UserId").getAsString().equals("nova")) {
                added = e.getAsJsonObject();
            }
        }
        assertEquals("新星科技", added.get("ServiceProvider").getAsString());
        // New providers are stored with States "0", and logging in with such an account is refused
        // as awaiting review.
        assertEquals("0", added.get("States").getAsString());
        Ui.login(login, "nova", "nova123");
        Ui.waitForToast("400-账号待审核");
    }

    @Test
    public void takenUserNameIsRefusedByTheServer() {
        RegisterActivity activity = open();
        fill(activity, "示例科技", "demo", "demo123", "13812345678", CodeUtils.getInstance().getCode());
        readAgreementAndAgree(activity);
        activity.findViewById(R.id.bt_zc).performClick();
        // demo already exists in the server data, so the server's 400 reply is toasted and the
        // screen stays open.
        Ui.waitForToast("400-用户名已存在");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fieldsAreCheckedInScreenOrder() {
        RegisterActivity activity = open();
        // Each step fills one more field than the last, so each toast names the first check that
        // still fails. A 4-character password is too short and 5 passes; 128... is not a valid
        // mobile number while 138... is. The last step is valid except for the unticked agreement.
        String[][] steps = {
                {"", "", "", "", "", "服务商名称不能为空"},
                {"n", "", "", "", "", "用户名不能为空"},
                {"n", "i", "", "", "", "密码不能为空"},
                {"n", "i", "1234", "", "", "密码长度至少5位数以上"},
                {"n", "i", "12345", "", "", "手机号不能为空"},
                {"n", "i", "12345", "12812345678", "", "请输入正确的手机号"},
                {"n", "i", "12345", "13812345678", "", "验证码不能为空"},
                {"n", "i", "12345", "13812345678", CodeUtils.getInstance().getCode(), "请同意用户协与隐私政策"},
        };
        for (String[] step : steps) {
            fill(activity, step[0], step[1], step[2], step[3], step[4]);
            activity.findViewById(R.id.bt_zc).performClick();
            assertEquals(step[5], Ui.toast());
        }
    }

    @Test
    public void wrongCaptchaDrawsANewOne() {
        RegisterActivity activity = open();
        String before = CodeUtils.getInstance().getCode();
        ImageView image = activity.findViewById(R.id.img_code);
        Drawable shown = image.getDrawable();
        // A wrong captcha makes the screen generate a new code and a new image, and the new code
        // keeps a length of 4.
        fill(activity, "n", "i", "12345", "13812345678", "!!!!");
        activity.findViewById(R.id.bt_zc).performClick();
        assertEquals("验证码输入错误,已重新生成", Ui.toast());
        assertNotEquals(before, CodeUtils.getInstance().getCode());
        assertNotSame(shown, image.getDrawable());
        assertEquals(4, CodeUtils.getInstance().getCode().length());
        // a tap on the image draws another
        String drawn = CodeUtils.getInstance().getCode();
        activity.findViewById(R.id.img_code).performClick();
        assertNotEquals(drawn, CodeUtils.getInstance().getCode());
    }

    @Test
    public void agreementMustBeOpenedBeforeTheBoxCanBeTicked() {
        RegisterActivity activity = open();
        CheckBox box = activity.findViewById(R.id.c_state);
        // A tick before the agreement was opened is undone: the box stays unchecked and a toast
        // asks the user to read the agreement first.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("请先阅读用户协议与隐私政策", Ui.toast());
        readAgreementAndAgree(activity);
        assertTrue(box.isChecked());
    }

    @Test
    public void phoneCheckButtonChecksThePhoneAlone() {
        RegisterActivity activity = open();
        // bt_code checks only the phone field. An empty field, a 128 prefix, 10 digits and 12
        // digits are all refused.
        activity.findViewById(R.id.bt_code).performClick();
        assertEquals("手机号不能为空", Ui.toast());
        for (String phone : new String[]{"12812345678", "1381234567", "138123456789"}) {
            ((EditText) activity.findViewById(R.id.t_phone)).setText(phone);
            activity.findViewById(R.id.bt_code).performClick();
            assertEquals(phone, "请输入正确的手机号", Ui.toast());
        }
        // The static check accepts an 11-digit number starting with 199.
        assertTrue(RegisterActivity.isValidPhone("19912345678"));
    }

    @Test
    public void backReturnsToAFreshLoginScreen() {
        RegisterActivity activity = open();
        // bt_left and the back key both lead to a new LoginActivity; the key path also finishes
        // the register screen.
        activity.findViewById(R.id.bt_left).performClick();
        Ui.next(activity, LoginActivity.class);
        RegisterActivity again = open();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreementPageShowsTheTextAndGoesBack() {
        // The agreement page can be started on its own; its toolbar title is set, and bt_left
        // finishes it.
        UserxyActivity page = Robolectric.setupActivity(UserxyActivity.class);
        assertEquals("用户协议与隐私政策", Ui.text(page.findViewById(R.id.toolbar), R.id.t_title));
        page.findViewById(R.id.bt_left).performClick();
        assertTrue(page.isFinishing());
    }
}
