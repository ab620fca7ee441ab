/*
 * Lets the user type a signature, submit it and hand it back to the calling screen. Tapping submit
 * sends non-empty text through MeBiz.submitSignature and toasts the server message. On status 200
 * the activity finishes with RESULT_OK and the text under the "autograph" extra.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.model.UserInfoBean;

public class AutographActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_autograph;
    }

    @Override
    public void initView() {
        EditText etAutograph = (EditText) getView(R.id.et_autograph);
        TextView tvSubmit = (TextView) getView(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String autograph = etAutograph.getText().toString();
                if (!StringUtils.isEmpty(autograph)) {
                    // The submitted text is kept so the callback can return exactly what was sent.
                    final String finalAutograph = autograph;
                    MeBiz.getInstance().submitSignature(AutographActivity.this,autograph, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
                        @Override
                        public void onHttpRequest(int what, String strErrorMessage, UserInfoBean userInfoBean) {
                            // The server message is shown for every response, and only status 200
                            // closes the screen.
                            ToastUtils.toast(AutographActivity.this,strErrorMessage);
                            if (200==what){
                                Intent intent = new Intent();
                                intent.putExtra("autograph",finalAutograph);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        }
                    });

                }else {
                    // Empty input sends no request and only shows a prompt.
                    Toast.makeText(AutographActivity.this,"请输入签名！！！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All wiring happens in initView, so this method and initData are left empty.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
