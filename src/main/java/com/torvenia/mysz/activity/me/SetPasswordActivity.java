/*
 * Sets a new password for a phone whose code was obtained earlier: the phone and code come in as
 * intent extras, and the entered password is sent with them through MeBiz.findPwd. A 200 response
 * finishes with RESULT_OK.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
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
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.view.ColorFilterImageView;

public class SetPasswordActivity extends BaseActivity {
    private EditText et_pwd;
    private TextView tv_sure, tv_login, tv_title;
    /**
     * Copied from the intent in initData and sent unchanged with the new password.
     */
    private String phone, code;

    @Override
    public int getContentView() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView() {
        tv_sure = getView(R.id.tv_sure);
        tv_login = getView(R.id.tv_login);
        et_pwd = getView(R.id.et_password);
        tv_title = getView(R.id.tv_title);
        tv_sure.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
    }

    @Override
    public void initListener() {
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LoginActivity on top without finishing this screen.
                startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so the 6 to 12 length check counts only the inner characters,
                // e.g. ' 12345 ' is 5 characters and is rejected.
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.toast(SetPasswordActivity.this, "请输入新密码");
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 12) {
                    ToastUtils.toast(SetPasswordActivity.this, R.string.password_length);
                    return;
                }
                setPwd(pwd);
            }
        });
    }

    private void setPwd(String pwd) {
        MeBiz.getInstance().findPwd(this, phone, code, pwd, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String msg, BaseBean baseBean) {
                ToastUtils.showToast(SetPasswordActivity.this,msg);
                if (200==code){
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this,tv_title);
        // getStringExtra returns null for a missing extra, in which case findPwd is called with
        // null phone or code.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }
}
