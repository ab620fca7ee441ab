/*
 * Changes the password of the account whose number is stored under "phone". It checks that the
 * old, new and confirm fields are filled, that both new entries match, and that the new password
 * is 6 to 12 letters and digits containing both kinds. It then calls MeBiz.changePwd. After code
 * 200 it logs in again with the new password and BaseApplication.imei. The screen finishes with
 * RESULT_OK whichever login result comes back; a failed re-login first clears the stored token,
 * role, token_expire and phone.
 */
package com.torvenia.mysz.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity {

    private EditText et_oldPwd;
    private EditText et_newPwd;
    private EditText et_newPwd_again;

    private TextView tv_submit;
    private TextView tv_title;

    @Override
    public void initView() {
        et_oldPwd = getView(R.id.et_oldPwd);
        et_newPwd = getView(R.id.et_newPwd);
        et_newPwd_again = getView(R.id.et_newPwd_again);
        tv_submit = getView(R.id.tv_submit);
        tv_title = getView(R.id.tv_title);
        tv_submit.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_login_btn_radius_shape:R.drawable.login_btn_radius_shape);
    }

    @Override
    public void initListener() {
        // The submit button gets its own listener here instead of relying on an onClick override.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePwd();
            }
        });
    }

    private void changePwd() {
        // Read from stored data with an empty default, and reused for both the change request and
        // the re-login.
        final String phone = BaseApplication.obtainData(this, "phone", "");
        String oldPwd = et_oldPwd.getText().toString().trim();
        final String newPwd = et_newPwd.getText().toString().trim();
        String newPwdAgain = et_newPwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.toast(this, "请输入原始密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.toast(this, "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(newPwdAgain)) {
            ToastUtils.toast(this, "请确认新密码");
            return;
        }
        // Equality is checked before the pattern, so a mismatch is reported even when both entries
        // are also invalid.
        if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.toast(this, "两次密码输入不一致");
            return;
        }
        // The lookaheads reject passwords made only of digits or only of letters, and the class
        // allows 6 to 12 ASCII letters or digits. For example, "123456" and "abcdef" fail,
        // "abc123" passes, and "abc_123" fails because of the underscore.
        if (!Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$", newPwd)) {
            ToastUtils.toast(this, "请输入6-12位字符，必须包含数字和字母的密码");
            return;
        }
        MeBiz.getInstance().changePwd(this, phone, oldPwd, newPwd, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String message, BaseBean data) {
                ToastUtils.toast(ChangePasswordActivity.this, message);
                if (code == 200) {
                    // Re-login uses the new password; its success code is 0, not 200.
                    MeBiz.getInstance().login(ChangePasswordActivity.this, 1, phone, newPwd, BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                        @Override
                        public void onHttpRequest(int code, String message, String data) {
                            if (code == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Clears the stored session values so the app no longer holds the
                                // old login, then still returns RESULT_OK.
                                BaseApplication.saveData(ChangePasswordActivity.this, "token", "");
                                BaseApplication.saveData(ChangePasswordActivity.this, "role", "");
                                BaseApplication.saveLongData(ChangePasswordActivity.this, "token_expire", 0L);
                                BaseApplication.saveData(ChangePasswordActivity.this, "phone", "");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_change_password;
    }
}
