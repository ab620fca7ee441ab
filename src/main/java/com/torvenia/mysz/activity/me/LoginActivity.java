/*
 * Signs a user in either with a phone number and password or through QQ, WeChat or Weibo via
 * ShareSDK platforms, then loads the user's profile and closes with RESULT_OK. Phone login
 * validates the two fields and calls MeBiz.login. Third-party login first authorizes through
 * LoginUtil, registers the platform user id with MeBiz.register, then logs in with that id and an
 * empty password. Both paths notify MeFragment's static handler before fetching the profile. A
 * profile response of 200 finishes the screen. The register and forgot-password screens are
 * started for a result, so their success can also close this one.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.torvenia.mysz.MeFragment;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.LoginUtil;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

public class LoginActivity extends BaseActivity {

    //    EditText用户输入手机号码
    private EditText et_phone = null;
    //    EditText用户输入密码
    private EditText et_password = null;
    //    ImageView显示密码
    private ImageView iv_look_pwd = null;
    //    Boolean标志是否显示密码
    private boolean isShowPwd = true;
    //    Boolean标志 返回是否关闭
    private boolean isClosed = false;
    private TextView tv_title;
    private TextView tv_login;

    @Override
    public void initView() {
        // When the launching intent sets isClosed, the register link finishes this screen instead
        // of starting RegisterActivity; without the extra it defaults to false.
        isClosed = getIntent().getBooleanExtra("isClosed", false);

        // ==============登录==
        et_phone = (EditText) getView(R.id.et_phone);
        et_password = (EditText) getView(R.id.et_password);
        iv_look_pwd = (ImageView) this.getView(R.id.iv_look_password);
        tv_title = (TextView) this.getView(R.id.tv_title);
        tv_login = (TextView) getView(R.id.tv_login);
        // The static ColorFilterImageView.isFilter flag selects the gray-themed button background
        // instead of the normal one.
        tv_login.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_login_btn_radius_shape:R.drawable.login_btn_radius_shape);

    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(LoginActivity.this,tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_look_password:
                // When isShowPwd is true, a tap shows the password as plain text and sets the flag
                // to false; when it is false, a tap masks the password again and sets the flag
                // back to true.
                if (isShowPwd) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // Moves the cursor back to the end of the text after the transformation method
                    // changes.
                    et_password.setSelection(et_password.getText().length());
                    iv_look_pwd.setBackgroundResource(R.mipmap.password_on);
                    isShowPwd = false;
                } else {
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().length());
                    iv_look_pwd.setBackgroundResource(R.mipmap.password_off);
                    isShowPwd = true;
                }
                break;
            case R.id.tv_register:
                if(isClosed){
                    finish();
                }else {
                    // The register screen is started with isClosed set. Request code 0 lets
                    // onActivityResult load the profile when that screen returns RESULT_OK.
                    startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("isClosed", true), 0);
                }
                break;
            case R.id.tv_forget_password:
                // Request code 1: a RESULT_OK from the forgot-password screen makes this screen
                // finish with RESULT_OK as well.
                startActivityForResult(new Intent(LoginActivity.this, ForgetPasswordActivity.class), 1);
                break;
            case R.id.tv_login://登录
                Login();
                break;
            case R.id.tv_qq://qq登录
                // Each third-party button checks connectivity first and otherwise only shows the
                // no-network toast. The second argument is the account type that is passed on to
                // register and login: 2 for QQ, 3 for WeChat, 4 for Weibo.
                if (LoginUtil.isNetworkAvailable(this)) {
                    thirdLogin(QQ.NAME, 2);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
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
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled child screen, and this
        // screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getPerdonInforMation();
                    break;
                case 1://成功
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 登录
     */
    private void Login() {
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The phone is checked first, so an invalid phone shows only the phone error even when the
        // password is also empty. The password only has to be non-empty after trimming.
        if (!Utils.isMobile(phone)) {
            Toast.makeText(LoginActivity.this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(LoginActivity.this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 登录
        MeBiz.getInstance().login(LoginActivity.this, 1, phone, password, BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int stateCode, String msg, String token) {
                // Phone login treats state code 0 as success, while the profile call below expects
                // 200. On failure the server message is shown and the screen stays open.
                dismissLoading();
                if (stateCode == 0) {
                    getPerdonInforMation();
                } else {
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getPerdonInforMation() {
        // The handler message with what 23333 is sent before the profile request, and only if
        // MeFragment's static handler is set.
        if (MeFragment.mhandle != null) {
            Message msg = new Message();
            msg.what = 23333;
            MeFragment.mhandle.sendMessage(msg);
        }
        MeBiz.getInstance().getPerdonInforMation(LoginActivity.this, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int i, String s, UserInfoBean userInfoBean) {
                // A 200 response sets RESULT_OK and finishes the screen. Any other code shows the
                // server message and leaves the user on this screen.
                if (i == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param accountType
     */
    private void thirdLogin(final String platfromString, final int accountType) {
        // The loading dialog is dismissed as soon as LoginUtil reports back, before registration
        // starts.
        showLoading(this, R.string.logining);
        LoginUtil.getInstance().otherLogin(platfromString, new LoginUtil.OnLoginListener() {

            @Override
            public void onLogin(Platform platform, int resultCode) {
                dismissLoading();
                // A result code of 0 means authorization failed. Any other code goes on to read
                // the platform's stored user data.
                if (resultCode == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.third_login_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (platform != null && platform.getDb() != null) {
                        String openId = platform.getDb().getUserId();
                        String userIcon = platform.getDb().getUserIcon();
                        String userName = platform.getDb().getUserName();
                        // Nicknames are cut to their first 8 characters before being sent as the
                        // user name; for example, "abcdefghij" becomes "abcdefgh".
                        if (userName.length() > 8) {
                            userName = userName.substring(0, 8);
                        }
                        registerThird(openId, userIcon, userName, accountType);

                    } else {
                        dismissLoading();
                    }
                }
            }

        });
    }

    /**
     * 注册第三方主
     */
    private void registerThird(final String openId, final String portraitUrl, final String userName, final int accountType) {
        // Sends the platform user id as the account, two empty strings, the nickname and the
        // avatar URL. accountType tells the server which platform the id came from.
        MeBiz.getInstance().register(LoginActivity.this, accountType, openId, "", "", userName, portraitUrl, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int stateCode, String msg, BaseBean obj) {
                // Both 200 and 303 lead to the same login call. Any other code shows the server
                // message and stops there.
                if (200 == stateCode) {
                    login(openId, userName, portraitUrl, accountType);
                } else if (303 == stateCode) {
                    login(openId, userName, portraitUrl, accountType);
                } else {
                    ToastUtils.toast(LoginActivity.this, msg);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login(String name, String tel, String address, final int accountType) {
        // 登录
        MeBiz.getInstance().login(LoginActivity.this, accountType, name, "", BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int stateCode, String msg, String token) {
                dismissLoading();
                // The value received as name is the platform openId, which was sent above as the
                // account with an empty password. As in phone login, 0 is success, and the handler
                // notification and profile fetch follow the same pattern as getPerdonInforMation.
                if (stateCode == 0) {
                    if (MeFragment.mhandle != null) {
                        Message message = new Message();
                        message.what = 23333;
                        MeFragment.mhandle.sendMessage(message);
                    }
                    MeBiz.getInstance().getPerdonInforMation(LoginActivity.this, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
                        @Override
                        public void onHttpRequest(int i, String s, UserInfoBean userInfoBean) {
                            // On 200 the screen finishes with RESULT_OK. If the profile has no
                            // phone number, BindPhoneActivity is started as well.
                            if (i == 200){
                                setResult(RESULT_OK);
                                finish();
                                if (TextUtils.isEmpty(userInfoBean.getPhone())){
                                    startActivity(new Intent(LoginActivity.this,BindPhoneActivity.class));
                                }
                            }else {
                                // On failure RESULT_OK is still set, but the screen is not
                                // finished, so that result reaches the caller only when the user
                                // leaves this screen.
                                setResult(RESULT_OK);
                                Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }
}
