/*
 * Binds a phone number and password to the account. Typing an 11-character valid mobile number
 * loads an image captcha for it. The entered captcha is needed to request a verification code, and
 * number, code and password are then submitted through MeBiz.BindPhone. A Handler runs the same
 * one-second resend countdown on tv_get_code. The number that received the code is saved under
 * "bind_phone", and submit() refuses any other number. On success the number is returned to the
 * caller as the "phone" extra with RESULT_OK.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.service.TimeSerVice;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.io.File;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_get_code;
    /**
     * Holds the text the user reads from the captcha image in iv_code; getCode() requires it to be
     * non-empty.
     */
    private EditText et_image_code;
    private ImageView iv_code;
    private TextView tv_title;
    private String strPassword;
    /**
     * Overwritten by getImageCode(), getCode() and submit(); the bind callbacks read it when the
     * response arrives.
     */
    private String strPhone;
    private String strCode;
    private TextView tv_submit;
    /**
     * Seconds left on the resend countdown; set to 60 after each successful code request.
     */
    private int time = 60;

    /**
     * Each message 0 with time > 0 shows the seconds, disables the button, decrements and reposts
     * after 1000 ms. From 60 that is 60 ticks. The message after the count reaches 0 enables the
     * button only when the phone field holds a valid mobile number. A finishing activity stops the
     * loop.
     */
    private Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (time > 0 && !BindPhoneActivity.this.isFinishing()) {
                    tv_get_code.setText("重新获取(" + time + ")");
                    tv_get_code.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(0, 1000);
                } else if (!TextUtils.isEmpty(et_phone.getText().toString()) && Utils.isMobile(et_phone.getText().toString())) {
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setEnabled(true);
                } else {
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setEnabled(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        et_phone = getView(R.id.et_phone);
        et_code = getView(R.id.et_code);
        // Password field; its view id is et_password.
        et_pwd = getView(R.id.et_password);
        tv_get_code = getView(R.id.tv_get_code);
        iv_code = getView(R.id.iv_code);
        et_image_code = getView(R.id.et_image_code);
        tv_title = getView(R.id.tv_title);
        tv_submit = getView(R.id.tv_submit);
        // ColorFilterImageView.isFilter selects the gray button background.
        tv_submit.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
    }

    @Override
    public void initListener() {
        // The watcher fires on every edit. Each time the text is exactly 11 characters long, a new
        // captcha is fetched for a valid number, or phone_error is shown for an invalid one.
        // Deleting a digit and retyping it triggers another fetch.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().length() == 11) {
                    if (Utils.isMobile(charSequence.toString())) {
                        getImageCode();
                    } else {
                        ToastUtils.toast(BindPhoneActivity.this, R.string.phone_error);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
        // Resumes a countdown still pending app-wide by copying MyApplication.time into time and
        // starting the handler loop.
        if (MyApplication.time > 0 && !this.isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // No checks here; getCode() validates the number and captcha itself.
                getCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
            // Tapping the captcha image loads a new one for the current number.
            case R.id.iv_code:
                getImageCode();
                break;
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_bind_phone;
    }


    /**
     * Validates the number, then asks MeBiz to download the captcha image for it to a File. On
     * code 0 that file is decoded into a Bitmap and shown. Any other code leaves the previous
     * image in place.
     */
    private void getImageCode() {
        strPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.toast(this, "请输入手机号");
            return;
        }
        if (!Utils.isMobile(strPhone)) {
            ToastUtils.toast(this, R.string.phone_error);
            return;
        }
        // The number is sent as the phone query parameter of the captcha request.
        String imageUrl = "https://app.cityportal.example/passport/bind/validatecode?phone=" + strPhone;
        MeBiz.getInstance().getImageCode(this, imageUrl, new AsyncHttpClientUtil.OnHttpRequestListener<File>() {
            @Override
            public void onHttpRequest(int code, String message, File data) {
                // Success is code 0 for this download, unlike the 200 checked by the other
                // requests.
                if (code == 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(data.getAbsolutePath());
                    iv_code.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        strPhone = et_phone.getText().toString();
        final String strimga = et_image_code.getText().toString();
        if (!TextUtils.isEmpty(strPhone)) {
            if (!Utils.isMobile(strPhone)) {
                ToastUtils.toast(this, R.string.phone_error);
                return;
            }
            // The captcha is required before a verification code can be requested; it is sent with
            // the number to getBindCheckCode.
            if (TextUtils.isEmpty(strimga)) {
                ToastUtils.toast(this, "请输入图形验证码");
                return;
            }
            MeBiz.getInstance().getBindCheckCode(this, strPhone, strimga, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int code, String message, BaseBean data) {
                    ToastUtils.toast(BindPhoneActivity.this, message);
                    // On code 200, the number is remembered for submit(), the countdown restarts
                    // from 60 and TimeSerVice is started.
                    if (200 == code) {
                        MyApplication.saveData(BindPhoneActivity.this, "bind_phone", strPhone);
                        time = 60;
                        handler.sendEmptyMessage(0);
                        startService(new Intent(BindPhoneActivity.this, TimeSerVice.class));
                    }
                }
            });
        } else
            ToastUtils.toast(this, "请输入手机号");
    }


    /**
     * 绑定手机
     */
    private void submit() {
        strPhone = et_phone.getText().toString().trim();
        strCode = et_code.getText().toString().trim();
        strPassword = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(strCode)) {
            ToastUtils.showToast(this, "请输入验证码");
            return;
        }
        // The password length must be 6 to 12 after trimming, both inclusive; for example, a
        // 5-character password shows model_error. This check runs before the phone checks, so an
        // empty number is reported only once the code and password pass.
        if (!(strPassword.length() >= 6 && strPassword.length() <= 12)) {
            Toast.makeText(this, getString(R.string.model_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(strPhone)) {
            if (Utils.isMobile(strPhone)) {
                // Blocks the bind only when a number was saved and it differs from the field. With
                // nothing saved, any valid number is accepted.
                if (!MyApplication.obtainData(this, "bind_phone", "").equals(strPhone) && !TextUtils.isEmpty((MyApplication.obtainData(this, "bind_phone", "")))) {
                    ToastUtils.showToast(this, getString(R.string.not_equal));
                    return;
                }
                // The literal 1 is passed through unchanged as the first request argument.
                MeBiz.getInstance().BindPhone(this, 1, strPhone, strPassword, strCode, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int code, String s, BaseBean data) {
                        ToastUtils.showToast(BindPhoneActivity.this, s);
                        // Only code 200 returns the number to the caller; other codes just show
                        // the server message.
                        if (200 == code) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", strPhone);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            } else {
                ToastUtils.showToast(this, getString(R.string.phone_error));
            }
        } else
            ToastUtils.showToast(this, "请输入手机号");
    }


}
