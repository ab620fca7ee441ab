/*
 * Second step of changing the bound phone number. It takes the "code" and "phone" extras from the
 * launching intent, requests a verification code for the new number typed in et_phone, and submits
 * that number with the entered code through MeBiz.BindNewPhone. A Handler runs a one-second
 * countdown on tv_get_code after a successful code request. The number that received the code is
 * saved under "bind_new_phone", and submit() uses it to reject a different number. On success the
 * new number goes back to the caller as the "phone" extra with RESULT_OK.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 绑定手机号码
 */
public class BindNewPhoneSecondActivity extends BaseActivity {


    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_title;
    /**
     * Extras from the launching intent; getCode() forwards both unchanged to
     * getChangeBindNewCheckCode alongside the new number.
     */
    private String code;
    private String phone;
    /**
     * The request callbacks read this field when the response arrives, so they see whatever
     * getCode() or submit() stored last.
     */
    private String strPhone;
    private String strCode;
    private TextView tv_bind;
    private TextView tv_submit;
    /**
     * Seconds left on the resend countdown; reset to 60 after each successful code request.
     */
    private int time = 60;

    /**
     * Each message 0 with time > 0 shows the remaining seconds, disables the button, decrements
     * and reposts itself after 1000 ms. Starting from 60, that gives 60 ticks. The message after
     * the count reaches 0 re-enables the button only if the field holds a valid mobile number. A
     * finishing activity stops the loop at the next tick.
     */
    private Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (time > 0 && !BindNewPhoneSecondActivity.this.isFinishing()) {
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
        tv_get_code = getView(R.id.tv_get_code);
        tv_title = getView(R.id.tv_title);
        tv_bind = getView(R.id.tv_bind);
        tv_submit = getView(R.id.tv_submit);
        // ColorFilterImageView.isFilter switches the label colour and button background to the
        // gray theme.
        tv_bind.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : getResources().getColor(R.color.red_text));
        tv_submit.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        // Clears the app-wide countdown value that initData() checks before deciding whether to
        // resume a countdown.
        MyApplication.time = 0;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
        // Resumes a countdown still pending app-wide by copying MyApplication.time and starting
        // the handler loop from that value.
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
                // The number is checked for emptiness and mobile format here, because getCode()
                // sends it without further checks.
                strPhone = et_phone.getText().toString();
                if (!TextUtils.isEmpty(strPhone)) {
                    if (Utils.isMobile(strPhone)) {
                        getCode();
                    } else
                        ToastUtils.toast(this, R.string.phone_error);
                } else
                    ToastUtils.toast(this, "请输入手机号");
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_bind_new_phone_second;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        strPhone = et_phone.getText().toString();
        // Sends the new number with the old phone and code received from the previous screen.
        MeBiz.getInstance().getChangeBindNewCheckCode(this, strPhone, phone, code, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String message, BaseBean data) {
                ToastUtils.toast(BindNewPhoneSecondActivity.this, message);
                // On code 200, the number is remembered for submit(), the countdown restarts from
                // 60 and TimeSerVice is started. On code 311 the screen closes.
                if (200 == code) {
                    MyApplication.saveData(BindNewPhoneSecondActivity.this, "bind_new_phone", strPhone);
                    time = 60;
                    handler.sendEmptyMessage(0);
                    startService(new Intent(BindNewPhoneSecondActivity.this, TimeSerVice.class));
                } else if (code == 311) {
                    ToastUtils.toast(BindNewPhoneSecondActivity.this, message);
                    finish();
                }
            }
        });
    }


    /**
     * 绑定新手机
     */
    private void submit() {
        // The number is trimmed here, while getCode() stores it untrimmed, so a number with
        // surrounding spaces will not match the saved value.
        strPhone = et_phone.getText().toString().trim();
        strCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(strCode)) {
            ToastUtils.showToast(this, "请输入验证码");
            return;
        }
        if (!TextUtils.isEmpty(strPhone)) {
            if (Utils.isMobile(strPhone)) {
                // Rejects the number only when one has been saved and it differs. If a code was
                // requested for one number and the field was then edited to another, not_equal is
                // shown. With nothing saved, any valid number passes.
                if (!MyApplication.obtainData(this, "bind_new_phone", "").equals(strPhone) && !TextUtils.isEmpty((MyApplication.obtainData(this, "bind_new_phone", "")))) {
                    ToastUtils.showToast(this, getString(R.string.not_equal));
                    return;
                }
                MeBiz.getInstance().BindNewPhone(this, strPhone, strCode, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int code, String message, BaseBean data) {
                        ToastUtils.showToast(BindNewPhoneSecondActivity.this, message);
                        // Only code 200 closes the screen; other codes just show the server
                        // message.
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
