/*
 * Registration screen that checks a form locally and then posts the new account to the server.
 * LoadUI binds the views, reads the server address, draws the first captcha image and wires the
 * focus highlighting; onCreate then attaches the click handlers. Submitting runs the checks in a
 * fixed order, stops at the first failure with a toast, and only then calls PostAddUser.
 * PostAddUser sends the form on a background thread and switches back to the UI thread for the
 * dialog and the result. The toolbar button, the Back key and a successful registration each open
 * LoginActivity and finish this activity.
 */
package com.example.yunbackup.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunbackup.R;
import com.example.yunbackup.Tool.CodeUtils;
import com.example.yunbackup.Tool.CustomToolbar;
import com.example.yunbackup.Tool.HttpUtils;
import com.example.yunbackup.Tool.LoadDialog;
import com.example.yunbackup.Tool.MyClass;
import com.example.yunbackup.Tool.ToastUtil;
import com.example.yunbackup.Tool.UIUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * The initializer runs when the activity object is constructed, so this holds the activity
     * itself, used as the context for intents and the dialog.
     */
    private Context context = RegisterActivity.this;
    private CodeUtils codeUtils;
    private EditText t_name, t_id, t_pwd, t_phone, t_code;
    private TextView t_ul, t_ul2;
    private Button bt_code, bt_zc;
    private ImageButton bt_look;
    private ImageView img_code;
    private CheckBox c_state;
    /**
     * Read once in LoadUI; every registration request is posted to this address.
     */
    private String FwqUrl;

    SharedPreferences sp;
    private CustomToolbar toolbar;

    /**
     * Runs the network request off the UI thread; each PostAddUser call submits one task.
     */
    private ExecutorService executors = Executors.newCachedThreadPool();
    /**
     * Created, replaced and dismissed only inside runOnUiThread blocks, so it is touched on the UI
     * thread alone.
     */
    LoadDialog loadDialog;

    /**
     * Set to 1 once the agreement page has been opened, and never reset afterwards, so a single
     * visit lets the checkbox stay checked for the rest of this instance's life.
     */
    int agreementOpened = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        UIUtils.setImmersiveStatusBar(this);
        // LoadUI must run before the listeners below, since it assigns the views they are attached
        // to.
        LoadUI();

        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


        //密码显隐按钮
        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VISIBLE is false until the first tap, so that tap reveals the password.
                if (!VISIBLE) {
                    bt_look.setImageResource(R.drawable.ic_display);
                    t_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    int textLength = t_pwd.getText().length();
                    // Puts the caret back at the end of the text after the input type changes, so
                    // typing continues where it left off.
                    t_pwd.setSelection(textLength, textLength);
                    VISIBLE = true;
                } else {
                    bt_look.setImageResource(R.drawable.ic_hide);
                    t_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    int textLength = t_pwd.getText().length();
                    t_pwd.setSelection(textLength, textLength);
                    VISIBLE = false;
                }
            }
        });

        //用户协议
        t_ul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserxyActivity.class);
                startActivity(intent);
                agreementOpened = 1;
            }
        });

        //判断用户协议
        c_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box; before the agreement was opened this
                // undoes the check.
                if (agreementOpened != 1) {
                    c_state.setChecked(false);
                    ToastUtil.Info("请先阅读用户协议与隐私政策");
                }
            }
        });

        //验证码按钮：校验手机号
        bt_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = t_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.Info("手机号不能为空");
                    return;
                } else {
                    if (!isValidPhone(phone)) {
                        ToastUtil.Info("请输入正确的手机号");
                        return;
                    }
                }
            }
        });

        //验证码
        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws a fresh captcha image from codeUtils.
                Bitmap bitmap = codeUtils.createBitmap();
                img_code.setImageBitmap(bitmap);
            }
        });

        //提交注册
        bt_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All fields are trimmed, so surrounding spaces are neither checked nor sent, the
                // password included.
                String name = t_name.getText().toString().trim();
                String id = t_id.getText().toString().trim();
                String pwd = t_pwd.getText().toString().trim();
                String phone = t_phone.getText().toString().trim();
                String code = t_code.getText().toString().trim();

                // 输入验证
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.Info("服务商名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.Info("用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.Info("密码不能为空");
                    return;
                }
                // 密码格式验证
                String passwordRegex = "^.{5,}$";
                // The length rule sees the trimmed password, so "  abcd " counts as 4 characters
                // and is rejected.
                if (!validateInput(pwd, passwordRegex)) {
                    ToastUtil.Info("密码长度至少5位数以上");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.Info("手机号不能为空");
                    return;
                }
                if (!isValidPhone(phone)) {
                    ToastUtil.Info("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.Info("验证码不能为空");
                    return;
                }

                // 验证码校验
                String captcha = codeUtils.getCode();
                // The typed code is compared case-insensitively with codeUtils.getCode(); on a
                // mismatch a new image is drawn before returning.
                if (!code.equalsIgnoreCase(captcha)) {
                    ToastUtil.Error("验证码输入错误,已重新生成");
                    Bitmap bitmap = codeUtils.createBitmap();
                    img_code.setImageBitmap(bitmap);
                    return;
                }
                // The agreement check comes after the captcha, so a wrong captcha is reported
                // first.
                if (!c_state.isChecked()) {
                    ToastUtil.Info("请同意用户协与隐私政策");
                    return;
                }
                // Reached only when every check above has passed.
                PostAddUser(name, id, pwd, phone);
            }
        });
    }


    //检测是否符合手机号正则
    public static boolean isValidPhone(String phoneNumber) {
        //收尾都要有
        String regex = "^1[3-9]\\d{9}$";
        // The whole string must match: 11 digits, starting with 1 and then a digit from 3 to 9, so
        // "13000000000" passes, while "12000000000" or any 12-digit number fails.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * Compiles the pattern on each call and needs the whole input to match; with "^.{5,}$" that
     * means at least five characters, none of them a line break, because the dot does not match
     * line terminators by default.
     */
    public static boolean validateInput(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    private void PostAddUser(String name, String id, String pwd, String phone) {
        // The request itself runs on the executor, and every UI change is posted back with
        // runOnUiThread.
        executors.submit(() -> {
            try {
                // 显示加载对话框
                runOnUiThread(() -> {
                    // A dialog that an earlier load still shows is closed first: no later dismiss reaches it.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    loadDialog = new LoadDialog(context, "正在注册，请稍等...");
                    loadDialog.setCancelable(false);
                    loadDialog.show();
                });

                // 发送 POST 请求（参数经 URL 编码）
                String result = HttpUtils.post(FwqUrl, "method=Register&ServiceProvider=" + URLEncoder.encode(name, "UTF-8")
                        + "&UserId=" + URLEncoder.encode(id, "UTF-8")
                        + "&Password=" + URLEncoder.encode(pwd, "UTF-8")
                        + "&Phone=" + URLEncoder.encode(phone, "UTF-8"));
                // 解析返回的 JSON 数据
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when either key is missing, and so does the
                // constructor on a body that is not JSON; both cases go to the catch below.
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("message");

                runOnUiThread(() -> {
                    try {
                        // 根据返回的 code 进行相应的处理
                        switch (code) {
                            // Only 200 leaves the screen; 400 and 500 show the server message
                            // after the code, and any other code shows no toast but still has its
                            // dialog closed in the finally block.
                            case "200":
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                // Skips starting LoginActivity when the activity is already
                                // finishing.
                                if (!isFinishing()) {

                                    Intent intent = new Intent(context, LoginActivity.class);
                                    ToastUtil.Success("注册成功");
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            case "400":
                                ToastUtil.Error("400-" + msg);
                                break;
                            case "500":
                                ToastUtil.Error("500-" + msg);
                                break;
                        }
                    } finally {
                        // 确保对话框被关闭
                        if (!code.equals("200")) {
                            // On 200 the switch has already dismissed the dialog, so this only
                            // covers the other codes, and it leaves the dialog alone while the
                            // activity is finishing.
                            if (loadDialog != null && loadDialog.isShowing() && !isFinishing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                });
            } catch (IOException | JSONException e) {
                // Network and parsing failures both end here, and the toast shows the exception
                // text.
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        ToastUtil.Warning(e.toString());
                    }
                });
            }
        });
    }


    private void LoadUI() {
        ToastUtil.init(getApplicationContext());
        codeUtils = CodeUtils.getInstance();
        toolbar = findViewById(R.id.toolbar);
        t_name = findViewById(R.id.t_name);
        t_id = findViewById(R.id.t_id);
        t_pwd = findViewById(R.id.t_pwd);
        t_phone = findViewById(R.id.t_phone);
        t_code = findViewById(R.id.t_code);
        t_ul = findViewById(R.id.tv_ul1);
        img_code = findViewById(R.id.img_code);
        c_state = findViewById(R.id.c_state);
        bt_zc = findViewById(R.id.bt_zc);
        bt_look = findViewById(R.id.bt_look);
        bt_code = findViewById(R.id.bt_code);


        sp = this.getSharedPreferences("microsoft", Context.MODE_PRIVATE);
        FwqUrl = MyClass.FwqUrl(context);


        // 初始化时请求焦点并设置聚焦背景
        t_name.requestFocus();
        // The focus listeners are only attached below, so requestFocus triggers none of them, and
        // the highlight for the first field is set by hand.
        t_name.setBackgroundResource(R.drawable.frame_bg1_2_selector);

        Bitmap bitmap = codeUtils.createBitmap();
        img_code.setImageBitmap(bitmap);

        // 为每个EditText设置焦点监听器
        setFocusChangeListener(t_name);
        setFocusChangeListener(t_id);
        setFocusChangeListener(t_pwd);
        setFocusChangeListener(t_phone);
        setFocusChangeListener(t_code);
    }

    // 设置焦点变化监听器
    private void setFocusChangeListener(final EditText editText) {
        // On any focus change all five fields are reset to the plain background, then the field
        // that gained focus is highlighted; the field losing focus is covered by the reset.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 恢复所有文本框背景
                restoreBackground();

                // 设置当前获得焦点的文本框背景
                if (hasFocus) {
                    editText.setBackgroundResource(R.drawable.frame_bg1_2_selector);
                }
            }
        });
    }

    // 恢复所有文本框背景
    private void restoreBackground() {
        t_name.setBackgroundResource(R.drawable.frame_bg1_selector);
        t_id.setBackgroundResource(R.drawable.frame_bg1_selector);
        t_pwd.setBackgroundResource(R.drawable.frame_bg1_selector);
        t_phone.setBackgroundResource(R.drawable.frame_bg1_selector);
        t_code.setBackgroundResource(R.drawable.frame_bg1_selector);
    }

    /**
     * Password visibility flag toggled by bt_look; false until the first tap.
     */
    private boolean VISIBLE;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by the default, so it returns to LoginActivity like the
        // toolbar button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
