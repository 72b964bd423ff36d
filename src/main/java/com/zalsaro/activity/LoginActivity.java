/*
 * Signs a user in with phone and password. initViews fills in the phone number saved after the
 * last successful login. Tapping login checks the input and then either shows an image-code dialog
 * first (when a stored flag asks for it) or posts to user/login with an empty code. Request code 0
 * links the three HTTP callbacks to that login request. Success saves the phone, stores the user
 * data, notifies other screens through broadcasts and EventBus, and closes the page; a failure
 * with state 101 opens the code dialog, which retries the login with the typed code.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class LoginActivity extends CommonActivity implements View.OnClickListener,
        HttpHelper.HttpListener {

    private EditText uidInput;
    private EditText pwdInput;
    private Button loginButton;
    private TextView registerButton;
    private TextView forgetButton;
    private TextView suggestButton;
    /**
     * phone and password are captured on each login tap and reused by login(), including retries
     * from the code dialog.
     */
    private String phone;
    private String password;
    private Button smsLoginButton;

    public void initViews() {
        uidInput = findViewById(R.id.uid_et);
        uidInput.setText(PrefHelper.getString("key_login_tel"));
        pwdInput = findViewById(R.id.pwd_et);
        loginButton = findViewById(R.id.login_bt);
        smsLoginButton = findViewById(R.id.SMS_login_bt);
        registerButton = findViewById(R.id.register_bt);
        forgetButton = findViewById(R.id.forget_bt);
        suggestButton = findViewById(R.id.suggest);

        suggestButton.setOnClickListener(this);
        smsLoginButton.setOnClickListener(this);
        // The SMS login button is wired to its handler but hidden, so users cannot tap it.
        smsLoginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Stops at the first problem and shows a toast for it, checking an empty phone, then an empty
     * password, then a length outside 6..16. A 5- or 17-character password fails; 6 and 16
     * characters pass.
     */
    public boolean checkInput(String uid, String password) {
        boolean isPass = false;
        if (TextUtils.isEmpty(uid)) {
            CustomToast.show(R.string.toast_no_uid);
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.show(R.string.toast_no_pwd);
        } else if (password.length() > 16 || password.length() < 6) {
            CustomToast.show(R.string.toast_pwd_length);
        } else {
            isPass = true;
        }
        return isPass;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The phone is trimmed but the password is taken exactly as typed, spaces included.
            phone = uidInput.getText().toString().trim();
            password = pwdInput.getText().toString();
            // The password is put on the app's user object before validation, so it is set even
            // when checkInput fails.
            HSApplication.getUser().setPassword(password);
            if (checkInput(phone, password)) {
                if (PrefHelper.getBoolean("key_image_code_login", false)) {
                    showCodeDialog();
                } else {
                    login("");
                }
            }
        } else if (v == registerButton) {
            // The register, forgot-password and SMS paths differ only in isReg and reg_type (0, 1
            // and 2), and each one closes this page.
            Bundle b = new Bundle();
            b.putBoolean("isReg", true);
            b.putInt("reg_type", 0);
            RegisterActivity.start(this, b);
            finish();
        } else if (v == forgetButton) {
            Bundle b = new Bundle();
            b.putBoolean("isReg", false);
            b.putInt("reg_type", 1);
            RegisterActivity.start(this, b);
            finish();
        } else if (v == smsLoginButton) {
            Bundle b = new Bundle();
            b.putBoolean("isReg", false);
            b.putInt("reg_type", 2);
            RegisterActivity.start(this, b);
            finish();
        } else if (v == suggestButton) {
            Intent intent = new Intent(LoginActivity.this, SuggestionActivity.class);
            intent.putExtra("type", "31");
            startActivity(intent);
        }
    }

    @Override
    public void onHttpSuccess(JsonObject json, int requestCode) {
        switch (requestCode) {
            case 0:
                // The phone is saved only here, after a successful login, and initViews fills it
                // in next time.
                PrefHelper.putString("key_login_tel", phone);
                CustomToast.show(json.getString("msg"));
                HSApplication.setUserData(json);
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
                // Signals a login to EventBus subscribers as LoginEvent(1), alongside the three
                // broadcasts above.
                EventBus.getDefault().post(new LoginEvent(1));
                HSApplication.setRefreshTime(0L);
                //是否设置了昵称
                if (TextUtils.isEmpty(HSApplication.getUser().getNickName())) {
                    startActivity(new Intent(this,ProfileSettingActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onHttpFailure(JsonObject json, int requestCode, boolean fromCache) {
        // Only request code 0 (login) is handled; any state other than 101 shows the server's msg.
        switch (requestCode) {
            case 0:
                int state = json.getInt("state");
                if (state == 101) { //需提供图片验证码
                    showCodeDialog();
                } else {
                    CustomToast.show(json.getString("msg"));
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onHttpFinish(int requestCode) {
        switch (requestCode) {
            case 0:
                // Re-enables the login button that login() disabled.
                loginButton.setEnabled(true);
                break;
        }
        return false;
    }

    /**
     * 显示输入图片验证码的自定义dialog
     */
    private void showCodeDialog() {
        // The dialog gets the phone field's raw, untrimmed text, while login() sends the trimmed
        // phone.
        new CustomCodeDialog.Builder(this, uidInput.getText().toString())
                .setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
                    @Override
                    public void onInputCode(String code) {
                        login(code);
                    }
                })
                .create()
                .show();
    }

    /**
     * 登录请求
     *
     * @param code 验证码
     */
    private void login(String code) {
        MobclickAgent.onProfileSignIn(phone);
        UrlHelper urlHelper = new UrlHelper("user/login");
        urlHelper.addParam("phone", phone);
        urlHelper.addParam("password", password);
        urlHelper.addParam("code", code);
        HttpHelper httpHelper = new HttpHelper(0, getContext());
        httpHelper.request(urlHelper, this);
        // Disabled until onHttpFinish re-enables it, so another tap cannot start a second request
        // in the meantime.
        loginButton.setEnabled(false);
    }
}
