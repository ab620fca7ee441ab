/*
 * Drives password recovery by phone number. A valid 11-digit number loads a picture captcha, the
 * captcha text plus the phone request an SMS code, and the phone plus the SMS code go on to
 * SetPasswordActivity, whose RESULT_OK closes this screen. The countdown in `time` is ticked by
 * the handler once a second, and initData resumes it from MyApplication.time when that is
 * positive. The phone that received a code is saved under "find_pwd_phone" so that submit can
 * reject a different number. The screen also offers WeChat, Weibo and QQ sign-in, which registers
 * the account and then logs in.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.service.TimeSerVice;
import com.torvenia.mysz.utils.LoginUtil;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.io.File;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText et_phone, et_code, et_image_code;
    private TextView tv_get_code;
    private ImageView iv_code;
    /**
     * Seconds left before another SMS code may be asked for; it is set to 60 on each successful
     * request.
     */
    private int time = 60;
    private TextView tv_title;
    private TextView tv_sure;
    private String strCode;
    /**
     * Last phone read from the field; getImageCode, getCode and submit each refresh it before use.
     */
    private String strPhone;

    @Override
    public int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        et_phone = (EditText) getView(R.id.et_phone);
        et_code = (EditText) getView(R.id.et_code);
        tv_get_code = (TextView) getView(R.id.tv_get_code);
        iv_code = (ImageView) getView(R.id.iv_code);
        et_image_code = (EditText) getView(R.id.et_image_code);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_sure = (TextView) getView(R.id.tv_sure);
        // 给按钮设置背景
        tv_sure.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
    }

    @Override
    public void initListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs only when the text is exactly 11 characters long, so the captcha loads
                // once the number is complete; shorter or longer input does nothing here.
                if (s.toString().length() == 11) {
                    if (Utils.isMobile(s.toString())) {
                        getImageCode();
                    } else {
                        ToastUtils.toast(ForgetPasswordActivity.this, R.string.phone_error);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);

        // If an earlier countdown still has seconds left, it resumes from that value so the button
        // stays disabled; otherwise the button shows its starting label.
        if (MyApplication.time > 0 && !isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
            // The first message starts the once-a-second loop in the handler.
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
        }
    }

    /**
     * The views are matched by id, so a new button needs its own case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code://获取验证码
                getCode();
                break;
            case R.id.tv_sure://确认
                submit();
                break;
            case R.id.iv_code://图形验证码
                getImageCode();
                break;
            case R.id.tv_wx://微信登录
                if (LoginUtil.isNetworkAvailable(this)) {
                    thirdLogin(Wechat.NAME, 3);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_wb://微博登录
                if (LoginUtil.isNetworkAvailable(this)) {
                    thirdLogin(SinaWeibo.NAME, 4);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_qq://QQ登录
                if (LoginUtil.isNetworkAvailable(this)) {
                    thirdLogin(QQ.NAME, 2);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_login://登录
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode() {
        // The captcha request needs a valid phone, so the same checks as getCode run first.
        strPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.toast(this, "请输入手机号");
            return;
        }
        if (!Utils.isMobile(strPhone)) {

            ToastUtils.toast(this, R.string.phone_error);
            return;
        }
        // The phone goes into the query, so each captcha is requested for that number.
        String url = "https://api.example/passport/password/forgot/validatecode?phone=" + strPhone;
        MeBiz.getInstance().getImageCode(this, url, new AsyncHttpClientUtil.OnHttpRequestListener<File>() {
            public void onHttpRequest(int code, String msg, File data) {
                // This request counts code 0 as success, unlike the SMS code request, which uses
                // 200; the returned file is decoded and shown.
                if (code == 0) {
                    Bitmap bm = BitmapFactory.decodeFile(data.getAbsolutePath());
                    iv_code.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        strPhone = et_phone.getText().toString();
        String strImageCode = et_image_code.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.toast(this, "请输入手机号");
            return;
        }
        if (!Utils.isMobile(strPhone)) {
            ToastUtils.toast(this, R.string.phone_error);
            return;
        }

        // The captcha text must be present before the SMS code is requested, since it is sent
        // together with the phone.
        if (TextUtils.isEmpty(strImageCode)) {
            ToastUtils.toast(this, "请输入图形验证码");
            return;
        }

        MeBiz.getInstance().getForgotPasswordCode(this, strPhone, strImageCode, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            public void onHttpRequest(int code, String msg, BaseBean data) {
                ToastUtils.showToast(ForgetPasswordActivity.this, msg);
                if (200 == code) {
                    // 保存手机号
                    MyApplication.saveData(ForgetPasswordActivity.this, "find_pwd_phone", strPhone);
                    // Resetting to 60 before the first message makes the countdown show 60 on
                    // screen at once.
                    time = 60;
                    handler.sendEmptyMessage(0);
                    startService(new Intent(ForgetPasswordActivity.this, TimeSerVice.class));
                }
            }
        });
    }

    /**
     * Each message 0 shows the seconds left, disables the button, decrements `time` and posts
     * itself again one second later. For example, from 60 the label counts 60 down to 1 over about
     * a minute, and at 0 the button is enabled again only if the phone field holds a valid number.
     * The loop also stops when the activity is finishing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (time > 0 && !isFinishing()) {
                    tv_get_code.setText("重新获取(" + time + ")");
                    tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
                    tv_get_code.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (TextUtils.isEmpty(et_phone.getText().toString())
                            || !Utils.isMobile(et_phone.getText().toString())) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(R.drawable.login_edit_shape);
                        tv_get_code.setEnabled(false);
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



    /**
     * 重置密码
     */
    private void submit() {
        // These values are trimmed here, while getImageCode and getCode read the phone as typed.
        strPhone = et_phone.getText().toString().trim();
        strCode = et_code.getText().toString().trim();

        if (!TextUtils.isEmpty(strPhone)) {
            if (Utils.isMobile(strPhone)) {
                // The number is refused only when a phone was saved and it differs; if none was
                // saved, any valid number passes. So a code sent to one number cannot be used with
                // another typed in later.
                if (!MyApplication.obtainData(this, "find_pwd_phone", "").equals(strPhone) && !TextUtils.isEmpty(MyApplication.obtainData(this, "find_pwd_phone", ""))) {
                    ToastUtils.showToast(this, getString(R.string.not_equal));
                    return;
                } else {
                    if (TextUtils.isEmpty(strCode)) {
                        ToastUtils.showToast(this, "请输入验证码");
                        return;
                    } else {
                        Intent intent = new Intent(this, SetPasswordActivity.class);
                        intent.putExtra("phone", strPhone);
                        intent.putExtra("code", strCode);
                        // Request code 0 is matched in onActivityResult, so a successful password
                        // reset also closes this screen.
                        startActivityForResult(intent, 0);
                        return;
                    }
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.phone_error));
                return;
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.phone_error));
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }
    }


    /**
     * The type comes from onClick: 3 for WeChat, 4 for Weibo, 2 for QQ. The loading indicator
     * shown here is dismissed in login(), in registerThird() when registration fails, or here
     * when authorization fails or the platform returns no data.
     */
    private void thirdLogin(String platformName, final int type) {
        showLoading(ForgetPasswordActivity.this, R.string.logining);
        LoginUtil.getInstance().otherLogin(platformName, new LoginUtil.OnLoginListener() {
            @Override
            public void onLogin(Platform platform, int action) {
                // Action 0 is handled as a failed authorization: the loading indicator is hidden
                // and an error toast is shown.
                if (action == 0) {
                    dismissLoading();
                    Toast.makeText(getApplicationContext(), getString(R.string.third_login_error), Toast.LENGTH_SHORT).show();
                } else if (platform != null && platform.getDb() != null) {
                    final String userId = platform.getDb().getUserId();
                    final String userImage = platform.getDb().getUserIcon();
                    String userName_Temp = platform.getDb().getUserName();
                    // 昵称最多保留 8 个字符
                    final String userName;
                    // For example, a 10-character nickname keeps only its first 8 characters.
                    if (userName_Temp.length() > 8) {
                        userName = userName_Temp.substring(0, 8);
                    } else {
                        userName = userName_Temp;
                    }
                    registerThird(userId, userImage, userName, type);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 第三方注册
     */
    private void registerThird(final String accountName, final String accountHeadImage, final String accountNickName,
                               final int type) {
        // The platform user id is sent as the account name, with the trimmed nickname and the icon
        // as profile data and empty strings in the two other text fields.
        MeBiz.getInstance().register(this, type, accountName, "", "", accountNickName, accountHeadImage, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String msg, BaseBean data) {
                // Codes 200 and 303 are handled the same way, and both go on to log in with the
                // same platform identity.
                if (200 == code) {
                    login(accountName, accountNickName, accountHeadImage, type);
                } else if (303 == code) {
                    login(accountName, accountNickName, accountHeadImage, type);
                } else {
                    dismissLoading();
                    ToastUtils.toast(ForgetPasswordActivity.this, msg);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login(final String accountName, final String accountNickName, final String accountHeadImage,
                       final int type) {
        // This login sends the platform user id, an empty string and the device imei held by
        // BaseApplication.
        MeBiz.getInstance().login(this, type, accountName, "", BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String data) {
                dismissLoading();
                // Here success is code 0; the caller gets RESULT_OK and this screen closes.
                if (code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
