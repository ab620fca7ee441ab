/*
 * Runs phone-number registration. Once the phone field holds a valid 11-character number, a
 * graphic captcha is downloaded, and the captcha text is sent to request an SMS code. Submit
 * registers the user, logs in with the same credentials and fetches the user profile, then
 * finishes with RESULT_OK. A countdown driven by the handler keeps the get-code button disabled
 * between requests and can resume from MyApplication.time when the screen is reopened. When
 * LoginActivity, started for result from the login link, returns RESULT_OK, this screen passes
 * RESULT_OK on and finishes.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.MeFragment;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.service.TimeSerVice;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.io.File;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private EditText et_phone, et_code, et_pwd, et_image_code;
    private TextView tv_get_code, tv_title, tv_register, tv_protocol;
    private CheckBox cb_select;
    /**
     * Seconds left on the get-code countdown; initData, getCode and the handler all read or write
     * it, and the handler decrements it once per tick.
     */
    private int time = 60;
    /**
     * True when the caller passed isClosed, in which case the login link just finishes this screen
     * instead of opening another LoginActivity.
     */
    private boolean isClosed = false;
    /**
     * Filled from the inputs right before each request and read again inside the async callbacks,
     * e.g. the phone saved after a code is sent and the credentials reused for the login after
     * registration.
     */
    private String strPhone, strCode, strPassword;

    private ImageView iv_code;

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        isClosed = getIntent().getBooleanExtra("isClosed", false);
        et_phone = getView(R.id.et_phone);
        et_code = getView(R.id.et_code);
        et_pwd = getView(R.id.et_password);
        tv_get_code = getView(R.id.tv_get_code);
        iv_code = getView(R.id.iv_code);
        et_image_code = getView(R.id.et_image_code);
        tv_title = getView(R.id.tv_title);
        tv_register = getView(R.id.tv_register);
        cb_select = getView(R.id.cb_select);
        tv_protocol = getView(R.id.tv_protocol);
        // Uses the gray button shape while ColorFilterImageView.isFilter is set, otherwise the
        // normal one.
        tv_register.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
    }

    @Override
    public void initListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires whenever the text becomes exactly 11 characters, whether by typing or
                // deleting, e.g. typing the 11th digit of a number that passes Utils.isMobile
                // downloads a captcha at once, while 10 or 12 characters do nothing.
                if (charSequence.toString().length() == 11) {
                    if (Utils.isMobile(charSequence.toString())) {
                        getImageCode();
                    } else {
                        ToastUtils.toast(RegisterActivity.this, R.string.phone_error);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, WebContentAcitvity.class)
                        .putExtra("url", "https://news.newsportal.example/aboutus/agreement.html"));
            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
        // Resumes a countdown still held in MyApplication.time: with 42 left the button shows
        // 重新获取(42) and the handler continues from there; otherwise the plain get-code label is
        // shown.
        if (MyApplication.time > 0 && !isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode() {
        // Checks the phone again because the captcha image can also be requested by tapping
        // iv_code, not only from the text watcher.
        strPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.toast(this, "请输入手机号");
            return;
        }
        if (!Utils.isMobile(strPhone)) {
            ToastUtils.toast(this, R.string.phone_error);
            return;
        }
        MeBiz.getInstance().getImageCodeUnlogin(this, "https://app.newsportal.example/passport/validatecode/?phone=" + strPhone, new AsyncHttpClientUtil.OnHttpRequestListener<File>() {
            @Override
            public void onHttpRequest(int code, String msg, File file) {
                // Success here is code 0, unlike the 200 used by the SMS-code and register
                // callbacks; on any other code the previous image stays.
                if (code == 0) {
                    // The captcha arrives as a downloaded file, which is decoded into a Bitmap for
                    // the image view.
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    iv_code.setImageBitmap(bm);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // When this screen was opened from LoginActivity, finishing returns there rather
                // than stacking a new login screen.
                if (isClosed) {
                    finish();
                } else {
                    // Request code 0 is matched in onActivityResult, so a successful login started
                    // from here also closes this screen.
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isClosed", true), 0);
                }
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_register:
                submit();
                break;
            case R.id.iv_code:
                getImageCode();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK on lets whoever opened registration see the user as signed in.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getCode() {
        strPhone = et_phone.getText().toString();
        // The captcha text is sent with the phone, so the SMS code cannot be requested until the
        // captcha field is filled.
        String code = et_image_code.getText().toString();
        if (!TextUtils.isEmpty(strPhone)) {
            if (!Utils.isMobile(strPhone)) {
                ToastUtils.toast(this, R.string.phone_error);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toast(this, "请输入图形验证码");
                return;
            }
            MeBiz.getInstance().getCheckCode(this, strPhone, code, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int code, String msg, BaseBean baseBean) {
                    // The returned message is shown whatever the outcome; only code 200 saves the
                    // phone under register_phone, restarts the countdown from 60 and starts
                    // TimeSerVice.
                    ToastUtils.toast(RegisterActivity.this, msg);
                    if (200 == code) {
                        MyApplication.saveData(RegisterActivity.this, "register_phone", strPhone);
                        // Reset before the first tick so the handler shows 60 down to 1 even if an
                        // earlier countdown ended at 0.
                        time = 60;
                        handler.sendEmptyMessage(0);
                        startService(new Intent(RegisterActivity.this, TimeSerVice.class));
                    }
                }
            });
        } else {
            ToastUtils.toast(this, "请输入手机号");
        }
    }

    /**
     * Each what==0 message shows the seconds left, disables the button, decrements and re-posts
     * itself after 1000 ms. Starting at 60, it shows 60 down to 1 over about a minute. On the tick
     * that finds 0, the button is re-enabled; getCode checks the phone field when it is pressed.
     * The loop also stops once the activity is finishing.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (time > 0 && !RegisterActivity.this.isFinishing()) {
                    tv_get_code.setText("重新获取(" + time + ")");
                    tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
                    tv_get_code.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (!TextUtils.isEmpty(et_phone.getText().toString()) && Utils.isMobile(et_phone.getText().toString())) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
                        tv_get_code.setEnabled(true);
                    } else {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
                        tv_get_code.setEnabled(true);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private void submit() {
        strPhone = et_phone.getText().toString().trim();
        strCode = et_code.getText().toString().trim();
        strPassword = et_pwd.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: SMS code, password, password
        // length, phone, then the agreement checkbox.
        if (TextUtils.isEmpty(strCode)) {
            ToastUtils.showToast(this, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.toast(this, "请输入密码");
            return;
        }
        // Length is taken after trim, so a password like ' abc12 ' counts as 5 characters and is
        // rejected, while 6 to 12 characters pass.
        if (strPassword.length() < 6 || strPassword.length() > 12) {
            Toast.makeText(this, R.string.password_length, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(strPhone)) {
            if (!cb_select.isChecked()) {
                ToastUtils.toast(this, R.string.user_protocol);
                return;
            }
            // The register call passes type 1 and two empty strings; only code 200 goes on to log
            // in.
            MeBiz.getInstance().register(this, 1, strPhone, strPassword, strCode, "", "", new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int code, String msg, BaseBean bean) {
                    ToastUtils.showToast(RegisterActivity.this, msg);
                    if (200 == code) {
                        // Logs in with the just-registered phone and password plus
                        // BaseApplication.imei; here success is code 0, and a failed login shows
                        // its message and closes the screen.
                        MeBiz.getInstance().login(RegisterActivity.this, 1, strPhone, strPassword, BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                            @Override
                            public void onHttpRequest(int code, String msg, String s) {
                                if (code == 0) {
                                    getPerdonInforMation();
                                } else {
                                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            ToastUtils.showToast(this, "请输入手机号");
        }
    }

    private void getPerdonInforMation() {
        // MeFragment is notified through its static handler, when one exists, before the profile
        // request is made; the message carries only what=23333.
        if (MeFragment.mhandle != null) {
            Message message = new Message();
            message.what = 23333;
            MeFragment.mhandle.sendMessage(message);
        }
        MeBiz.getInstance().getPerdonInforMation(this, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String msg, UserInfoBean bean) {
                // Only a 200 profile response finishes with RESULT_OK; on failure the screen stays
                // open with a toast even though the login already succeeded.
                if (code == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
