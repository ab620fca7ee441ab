/*
 * First step of changing the bound phone: it checks the current number with an image captcha and
 * an SMS code, then passes both to BindNewPhoneSecondActivity. The number comes from the "phone"
 * extra, and initView shows it masked and loads a captcha for it. Requesting the SMS code needs
 * the typed captcha; a successful request starts a 60-second countdown run by the handler and
 * starts TimeSerVice. initData resumes a countdown left in MyApplication.time. A RESULT_OK from
 * the second step is passed on to this activity's caller with the returned phone.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;

/**
 * 原手机验证码 Activity
 */

public class BindNewPhoneFirstActivity extends BaseActivity {
    private TextView tv_get_code, tv_phone, tv_title, tv_check, tv_submit;
    private EditText et_code, et_image_code;
    private ImageView iv_code;
    private String strPhone;
    private String strCode;
    /**
     * Seconds left before the code button works again; a successful send resets it to 60.
     */
    private int time = 60;
    /**
     * Each message 0 is one tick. While time is above 0 and the activity is not finishing, it
     * shows the count, disables the button, decrements and reposts after 1000 ms, so a count of 60
     * takes about a minute.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (time > 0 && !isFinishing()) {
                    tv_get_code.setText("重新获取(" + time + ")");
                    tv_get_code.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    // After the countdown, the button is re-enabled only when the old phone
                    // (tv_phone shows it masked) passes Utils.isMobile.
                    if (TextUtils.isEmpty(strPhone) || !Utils.isMobile(strPhone)) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setEnabled(false);
                    } else {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setEnabled(true);
                    }

                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_bind_new_phone_first;
    }

    @Override
    public void initView() {
        tv_phone = (TextView) getView(R.id.tv_phone);
        et_code = (EditText) getView(R.id.et_code);
        tv_get_code = (TextView) getView(R.id.tv_get_code);
        iv_code = (ImageView) getView(R.id.iv_code);
        et_image_code = (EditText) getView(R.id.et_image_code);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_check = (TextView) getView(R.id.tv_check);
        tv_submit = (TextView) getView(R.id.tv_submit);
        tv_check.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : getResources().getColor(R.color.red_text));
        // Uses the gray button background whenever ColorFilterImageView.isFilter is set.
        tv_submit.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
        strPhone = getIntent().getStringExtra("phone");
        tv_phone.setText(Utils.hideFourNumberToStar(strPhone));
        // The captcha is requested as soon as the views exist, using the phone from the intent.
        getImageCode();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);

        // Resumes a countdown still running from an earlier send. For example, with 42 seconds
        // left it shows 42 and keeps ticking from there; otherwise it shows the default label.
        if (MyApplication.time > 0 && !isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
        }
    }

    /**
     * Routes taps by view id: request the SMS code, submit, or load a new captcha by tapping its
     * image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code: //获取验证码
                getCode();
                break;
            case R.id.tv_submit: //提交
                submit();
                break;
            case R.id.iv_code: //更换验证码
                getImageCode();
                break;
        }
    }

    /**
     * An empty phone, or one that fails Utils.isMobile, shows a toast and requests nothing.
     */
    private void getImageCode() {
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.toast(this, "请输入手机号");
            return;
        }
        if (!Utils.isMobile(strPhone)) {
            ToastUtils.toast(this, R.string.phone_error);
            return;
        }
        // The captcha arrives as a file for this phone, and it is decoded and shown only when the
        // callback code is 0.
        MeBiz.getInstance().getImageCode(this, "https://app.example/passport/bind/change/phone/check/validatecode?phone=" + strPhone, new AsyncHttpClientUtil.OnHttpRequestListener<File>() {
            @Override
            public void onHttpRequest(int what, String strErrorMessage, File file) {
                if (what == 0) {
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    iv_code.setImageBitmap(bm);
                }
            }
        });
    }

    private void getCode() {
        String imageCode = et_image_code.getText().toString();
        if (TextUtils.isEmpty(imageCode)) {
            ToastUtils.toast(this, "请输入图形验证码");
            return;
        }
        // Sends the phone with the typed captcha. The server message is always shown, and only
        // status 200 starts the countdown and TimeSerVice.
        MeBiz.getInstance().getChangeBindOldCheckCode(this, strPhone, imageCode, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int what, String strErrorMessage, BaseBean baseBean) {
                ToastUtils.toast(BindNewPhoneFirstActivity.this, strErrorMessage);
                if (200 == what) {
                    time = 60;
                    handler.sendEmptyMessage(0);
                    Intent intent = new Intent(BindNewPhoneFirstActivity.this, TimeSerVice.class);
                    startService(intent);
                }
            }
        });
    }

    /**
     * Only checks that the trimmed code is non-empty; the phone and code go to the second step
     * with request code 0.
     */
    private void submit() {
        strCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(strCode)) {
            ToastUtils.showToast(this, "请输入验证码");
            return;
        }
        Intent intent = new Intent(this, BindNewPhoneSecondActivity.class);
        intent.putExtra("phone", strPhone);
        intent.putExtra("code", strCode);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request 0. It copies the returned "phone" when data is
        // present, else returns an empty intent, and closes this step.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("phone", data.getStringExtra("phone"));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
