/*
 * Settings screen that shows the user's bound phone and toggles links to QQ, WeChat and Weibo,
 * starting from the UserInfoBean passed in the "userInfo" extra. Tapping a platform icon either
 * unbinds it through MeBiz, signs out locally when it is the current login platform, or authorizes
 * through LoginUtil and then binds it through MeBiz. Successful binds and unbinds update the list
 * in MyApplication.userInfoBean and point the userInfoBean field at that shared bean. Phone
 * binding and changing happen in child activities, and their results set phone and flag, which
 * finish() then returns to the caller.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.LoginUtil;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;

import java.util.ArrayList;

/**
 * 个人中心--设置页面
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout rl_bind; //绑定手机
    private RelativeLayout rl_change_phone;//更换绑定手机
    private TextView tv_phone;//绑定的手机号
    private RelativeLayout rl_change_pwd;//更改密码
    private ImageView iv_weixin;//微信
    private ImageView iv_weibo;//微博
    private ImageView iv_qq;//qq
    private TextView tv_title;
    /**
     * Becomes true once a phone is bound or changed here, and is cleared again on a local
     * sign-out; finish() reads it to decide whether to return the phone.
     */
    private boolean flag = false;
    private UserInfoBean userInfoBean;
    /**
     * Holds the number returned by the bind or change screens, and is only meaningful while flag
     * is true.
     */
    private String phone;//修改后的绑定手机

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        rl_bind = getView(R.id.rl_bind_phone);
        rl_change_phone = getView(R.id.rl_change_phone);
        tv_phone = getView(R.id.tv_phone);
        rl_change_pwd = getView(R.id.rl_change_pwd);
        iv_weixin = getView(R.id.iv_weixin);
        iv_weibo = getView(R.id.iv_weibo);
        iv_qq = getView(R.id.iv_qq);
        tv_title = getView(R.id.tv_title);
    }

    @Override
    public void initListener() {
        rl_bind.setOnClickListener(this);
        rl_change_phone.setOnClickListener(this);
        rl_change_pwd.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(SettingActivity.this, tv_title);
        // The caller must supply this extra, because every later step reads userInfoBean without
        // checking it.
        userInfoBean = getIntent().getParcelableExtra("userInfo");
        // With a phone on record, the bind row is swapped for the change row, and the number is
        // shown after Utils.hideFourNumberToStar.
        if (!TextUtils.isEmpty(userInfoBean.getPhone())) {
            rl_bind.setVisibility(View.GONE);
            rl_change_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(Utils.hideFourNumberToStar(userInfoBean.getPhone()));
        }

        // Codes 2, 3 and 4 stand for QQ, WeChat and Weibo, and only platforms found in the list
        // get the on image here.
        if (userInfoBean.getPlatforms() != null && userInfoBean.getPlatforms().size() != 0) {
            if (userInfoBean.getPlatforms().contains(2))
                iv_qq.setImageResource(R.mipmap.on);
            if (userInfoBean.getPlatforms().contains(3))
                iv_weixin.setImageResource(R.mipmap.on);
            if (userInfoBean.getPlatforms().contains(4))
                iv_weibo.setImageResource(R.mipmap.on);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq:
                // A missing or empty platform list counts as nothing bound, so the tap starts
                // binding.
                    if (userInfoBean.getPlatforms() != null && userInfoBean.getPlatforms().contains(2)) {
                        // The stored "platform" value (0 when unset) gives the current login
                        // method. If the user signed in with this same platform, the tap signs out
                        // locally through clearData and makes no unbind request.
                        if (BaseApplication.obtainIntData(SettingActivity.this, "platform", 0) == 2) {//登录第三方
                            clearData(QQ.NAME);
                        } else {//手机号登录第三方
                            UnBindThird(2);
                        }
                    } else {
                        // Any cached ShareSDK authorization is removed first, so that thirdLogin
                        // has to authorize again before binding.
                        Platform qq_platform = ShareSDK.getPlatform(QQ.NAME);
                        if (qq_platform.isAuthValid())
                            qq_platform.removeAccount(true);
                        thirdLogin(QQ.NAME, 2);
                    }
                break;
            case R.id.iv_weibo:
                    // Same flow as QQ, using code 4 and the Weibo platform.
                    if (userInfoBean.getPlatforms() != null && userInfoBean.getPlatforms().contains(4)) {
                        if (BaseApplication.obtainIntData(SettingActivity.this, "platform", 0) == 4) {//登录第三方
                            clearData(SinaWeibo.NAME);
                        } else {//手机号登录第三方
                            UnBindThird(4);
                        }
                    } else {
                        Platform weibo_platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        if (weibo_platform.isAuthValid())
                            weibo_platform.removeAccount(true);
                        thirdLogin(SinaWeibo.NAME, 4);
                    }
                break;
            case R.id.iv_weixin:
                    // Same flow as QQ, using code 3 and the WeChat platform.
                    if (userInfoBean.getPlatforms() != null && userInfoBean.getPlatforms().contains(3)) {
                        if (BaseApplication.obtainIntData(SettingActivity.this, "platform", 0) == 3) {//登录第三方
                            clearData(Wechat.NAME);
                        } else {//手机号登录第三方
                            UnBindThird(3);
                        }
                    } else {
                        Platform wechat_platform = ShareSDK.getPlatform(Wechat.NAME);
                        if (wechat_platform.isAuthValid())
                            wechat_platform.removeAccount(true);
                        thirdLogin(Wechat.NAME, 3);
                    }
                break;
            case R.id.rl_bind_phone:
                // Request code 1, whose result is handled in onActivityResult.
                startActivityForResult(new Intent(SettingActivity.this, BindPhoneActivity.class), 1);
                break;
            case R.id.rl_change_phone:
                // A stored platform of 1 blocks changing the bound phone and shows a toast
                // instead.
                if (BaseApplication.obtainIntData(SettingActivity.this, "platform", 0) == 1) {
                    ToastUtils.toast(SettingActivity.this, "手机登陆用户无法进行更换绑定操作");
                    return;
                }

                // With no phone on record, the tap does nothing, and the current number goes to
                // the first change screen under request code 2.
                if (!TextUtils.isEmpty(userInfoBean.getPhone())) {
                    startActivityForResult(new Intent(SettingActivity.this, BindNewPhoneFirstActivity.class).putExtra("phone", userInfoBean.getPhone()), 2);
                }
                break;
            case R.id.rl_change_pwd:
                // Only a stored platform of 1 may open the password screen (request code 0); every
                // other value, including the default 0, gets a toast.
                if (BaseApplication.obtainIntData(SettingActivity.this, "platform", 0) == 1) {
                    startActivityForResult(new Intent(SettingActivity.this, ChangePasswordActivity.class), 0);
                } else {
                    ToastUtils.toast(SettingActivity.this, "非手机登陆用户无法进行修改密码操作");
                }
                break;
        }
    }

    /**
     * 解除第三方绑定
     */
    private void UnBindThird(final int platform) {
        // The server message is shown whatever the outcome. Only code 200 flips the icon off and
        // removes the platform locally, and a platform outside 2 to 4 changes nothing.
        MeBiz.getInstance().UnBindThird(SettingActivity.this, platform, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String msg, BaseBean data) {
                ToastUtils.toast(SettingActivity.this, msg);
                if (code == 200) {
                    if (platform == 2) {
                        iv_qq.setImageResource(R.mipmap.off);
                        removeThird(2, QQ.NAME);
                    } else if (platform == 3) {
                        iv_weixin.setImageResource(R.mipmap.off);
                        removeThird(3, Wechat.NAME);
                    } else if (platform == 4) {
                        iv_weibo.setImageResource(R.mipmap.off);
                        removeThird(4, SinaWeibo.NAME);
                    }
                }

            }
        });
    }

    private void removeThird(int platform, String name) {
        // The ShareSDK authorization for the unbound platform is dropped along with its code.
        Platform qq_platform = ShareSDK.getPlatform(name);
        if (qq_platform.isAuthValid())
            qq_platform.removeAccount(true);
        // Expects the application bean's platform list to be non-null, and removes entries equal
        // to the platform code by index.
        for (int i = 0; i < MyApplication.userInfoBean.getPlatforms().size(); i++) {
            if (MyApplication.userInfoBean.getPlatforms().get(i) == platform) {
                MyApplication.userInfoBean.getPlatforms().remove(i);
            }
        }
        // Later taps read the shared bean, so they see the updated list.
        userInfoBean = MyApplication.userInfoBean;
    }


    /**
     * 第三方登录
     */
    private void thirdLogin(String name, final int platform) {
        // The loading dialog stays up until the authorization callback returns.
        showLoading(this, R.string.logining);
        LoginUtil.getInstance().otherLogin(name, new LoginUtil.OnLoginListener() {
            @Override
            public void onLogin(Platform mPlatformData, int type) {
                dismissLoading();
                // A type of 0 means authorization failed, and only a toast is shown.
                if (type == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.third_login_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (mPlatformData != null && mPlatformData.getDb() != null) {
                        String openId = mPlatformData.getDb().getUserId();
                        String userIcon = mPlatformData.getDb().getUserIcon();//用户头像
                        String nickName = mPlatformData.getDb().getUserName();//用户昵称
                        // Names longer than 8 characters are cut, so a 12-character nickname keeps
                        // its first 8.
                        if (nickName.length() > 8)
                            nickName = nickName.substring(0, 8);
                        BindThird(platform, openId, userIcon, nickName);
                    } else {
                        // Missing platform data ends the flow silently, without a toast and
                        // without a bind request.
                        dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    private void BindThird(final int platform, String openId, String userIcon, String nickName) {
        // The platform code and openId are sent, with empty strings for the two remaining
        // arguments. As with unbinding, the message is always shown and only code 200 changes
        // local state.
        MeBiz.getInstance().BindPhone(SettingActivity.this, platform, openId, "", "", new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String msg, BaseBean data) {
                ToastUtils.toast(SettingActivity.this, msg);
                if (200 == code) {
                    if (platform == 2) {
                        iv_qq.setImageResource(R.mipmap.on);
                        addThirdId(2);
                    } else if (platform == 3) {
                        iv_weixin.setImageResource(R.mipmap.on);
                        addThirdId(3);
                    } else if (platform == 4) {
                        iv_weibo.setImageResource(R.mipmap.on);
                        addThirdId(4);
                    }
                }

            }
        });
    }

    private void addThirdId(int id) {
        // A null list is replaced by a new one holding only this id. Otherwise the id is appended
        // without a duplicate check.
        if (MyApplication.userInfoBean.getPlatforms() != null) {
            MyApplication.userInfoBean.getPlatforms().add(id);
        } else {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(id);
            MyApplication.userInfoBean.setPlatforms(list);
        }
        userInfoBean = MyApplication.userInfoBean;

    }

    /**
     * 清除数据
     */
    private void clearData(String name) {
        // Drops the cached authorization for the login platform, then blanks the stored token,
        // role and phone and zeroes token_expire.
        Platform qq_platform = ShareSDK.getPlatform(name);
        if (qq_platform.isAuthValid()) {
            qq_platform.removeAccount(true);
        }
        BaseApplication.saveData(SettingActivity.this, "token", "");
        BaseApplication.saveData(SettingActivity.this, "role", "");
        BaseApplication.saveLongData(SettingActivity.this, "token_expire", 0L);
        BaseApplication.saveData(SettingActivity.this, "phone", "");
        Intent intent = new Intent();
        // The "third" extra on an OK result marks this exit as a sign-out.
        intent.putExtra("third", "third");
        setResult(RESULT_OK, intent);
        // Clearing flag keeps finish() from replacing this result with the phone result.
        flag = false;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave this screen unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0://更改密码
                // A successful password change closes this screen as well. If a phone was bound
                // earlier, finish() replaces this result with the phone one.
                setResult(RESULT_OK);
                finish();
                break;
            case 1://绑定手机
            case 2://更改绑定手机
                // Binding a phone and changing it update the view the same way, and a null Intent
                // leaves everything unchanged.
                if (data != null) {
                    phone = data.getStringExtra("phone");
                    rl_bind.setVisibility(View.GONE);
                    rl_change_phone.setVisibility(View.VISIBLE);
                    userInfoBean.setPhone(phone);
                    tv_phone.setText(Utils.hideFourNumberToStar(phone));
                    // Marks that finish() must return the new number.
                    flag = true;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Every exit except a logout, including back, returns the new phone to the caller once one has
     * been bound or changed here. This replaces any result set earlier.
     */
    @Override
    public void finish() {
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
