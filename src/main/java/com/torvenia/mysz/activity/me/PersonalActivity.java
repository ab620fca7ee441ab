/*
 * Shows the signed-in user's profile and lets the user open an editor, change the avatar or sign
 * out. initData loads the profile from the server when online, or from MyApplication.userInfoBean
 * when offline, and setInfo copies bean into the views. Avatar flow: tapping the avatar opens a
 * popup, SysPhotoCropper crops a camera or gallery photo, and onPhotoCropped decodes a preview
 * bitmap and uploads the file. The returned URL goes into headUrl, submit sends the profile edit,
 * and on success the preview is shown and the cached user is updated. sysPhotoCropper is created
 * in initData, and onActivityResult passes it every result. finish always returns the bean and
 * signature with RESULT_OK.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.ImageUtils;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.PhotoCropCallBack;
import com.torvenia.mysz.utils.SelectPicPopupWindow;
import com.torvenia.mysz.utils.SysPhotoCropper;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.io.IOException;
import java.io.InputStream;

public class PersonalActivity extends BaseActivity {
    private CircularImage iv_person;
    private TextView tv_edit, tv_name,tv_nickName, tv_sex, tv_birthday, tv_education, tv_industry, tv_career, tv_address, tv_btn,tv_autograph;
    private ImageView iv_edit;
    private   TextView tv_title;
    private UserInfoBean bean;
    private SelectPicPopupWindow picPopupWindow;
    private SysPhotoCropper sysPhotoCropper;
    private String headPath;
    /**
     * Preview decoded from the cropped photo. It is only put on screen after submit succeeds.
     */
    private Bitmap bitmap;
    private boolean flag=false;
    /**
     * Image URL returned by the upload; submit sends it in two parameters.
     */
    private  String headUrl="";

    @Override
    public void initView() {
        tv_edit = (TextView) getView(R.id.tv_edit);
        iv_person = (CircularImage) getView(R.id.iv_person);
        iv_edit = (ImageView) getView(R.id.iv_edit);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_nickName = (TextView) getView(R.id.et_nickName);
        tv_sex = (TextView) getView(R.id.tv_sex);
        tv_birthday = (TextView) getView(R.id.tv_birthday);
        tv_education = (TextView) getView(R.id.tv_education);
        tv_industry = (TextView) getView(R.id.tv_industry);
        tv_career = (TextView) getView(R.id.tv_career);
        tv_address = (TextView) getView(R.id.tv_address);
        tv_btn = (TextView) getView(R.id.tv_btn);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_autograph = (TextView) getView(R.id.tv_autograph);
        // The stored phone, passed through Utils.hideFourNumberToStar, appears only when the
        // stored platform value is 1.
        int platform = BaseApplication.obtainIntData(PersonalActivity.this, "platform", 0);
        if(platform==1) {
            tv_name.setText(Utils.hideFourNumberToStar(BaseApplication.obtainData(PersonalActivity.this, "phone", "")));
        }
        // The button uses the grey variant of its background while ColorFilterImageView.isFilter
        // is set.
        tv_btn.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_personal_btn_shape:R.drawable.personal_btn_shape);
        Intent intent=getIntent();
        // The initial signature comes from the launching intent's "autograph" extra.
        if(intent!=null){
            String autograph=intent.getStringExtra("autograph");
            tv_autograph.setText(autograph);
        }
    }

    @Override
    public void initListener() {
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, PersonalEditActivity.class);
                // The editor receives the current bean and signature. Request code 0 is what
                // onActivityResult checks before reading the edited result back.
                intent.putExtra("userInfo", bean);
                intent.putExtra("autograph",StringUtils.isEmpty(tv_autograph.getText().toString())?"":tv_autograph.getText().toString());
                PersonalActivity.this.startActivityForResult(intent, 0);
            }
        });

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out clears the stored token, role, expiry, uid, phone and platform, drops
                // the cached user and revokes social authorisations. The overridden finish then
                // calls setResult again, so the caller gets RESULT_OK with the userInfo and
                // autograph extras.
                BaseApplication.saveData(PersonalActivity.this, "token", null);
                BaseApplication.saveData(PersonalActivity.this, "role", null);
                BaseApplication.saveLongData(PersonalActivity.this, "token_expire", 0L);
                BaseApplication.saveData(PersonalActivity.this, "uid", null);
                BaseApplication.saveData(PersonalActivity.this, "phone", null);
                BaseApplication.saveData(PersonalActivity.this, "platform", null);
                MyApplication.userInfoBean = null;
                removeAccount();
                setResult(RESULT_OK);
                finish();
            }
        });
        iv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
    }

    private void selectPic() {
        picPopupWindow=new SelectPicPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the choice runs; ids other than the two photo buttons
                // only close it.
                picPopupWindow.dismiss();
                switch (v.getId()){
                    case R.id.btn_take_photo:
                        sysPhotoCropper.cropForCamera();
                        break;
                    case R.id.btn_pick_photo:
                        sysPhotoCropper.cropForGallery();
                        break;
                }
            }
        });
        picPopupWindow.showPopupWindow(iv_person);
    }

    /**清除所有授权信息，即退出登录
     * 微信、新浪微博、qq
     */
    public static void removeAccount() {
        String[] platNames = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};
        Platform platform;
        for (String platName : platNames) {
            platform = ShareSDK.getPlatform(platName);
            // Only platforms holding a valid authorisation have their account removed.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the cropper first, whatever its request code, so camera, gallery and
        // crop results are handled. This needs initData to have created sysPhotoCropper.
        sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful editor result (request 0) with data replaces bean and refreshes
            // the views. A returned signature that is empty keeps the current text.
            if (requestCode == 0)
                if (data != null) {
                    bean = data.getParcelableExtra("bean");
                    String autograph = data.getStringExtra("autograph");
                    if(!StringUtils.isEmpty(autograph)){
                        tv_autograph.setText(autograph);
                    }
                    flag=true;
                    setInfo();
                }
        }
    }

    private void setInfo() {
        // With a portrait URL, the avatar gets a white border of 3 dp in pixels and loads through
        // imageLoader with a default placeholder. Without one, the border is removed and the
        // default image is set as the background.
        if (!TextUtils.isEmpty(bean.getUserPortrait())) {
            iv_person.setBorderColor(Color.WHITE);
            iv_person.setBorderWidth(Utils.dip2px(this, 3f));
            imageLoader.displayImage(bean.getUserPortrait(), iv_person, MyApplication.initDisplayImageOptions(this, R.mipmap.person_default));
        } else {
            iv_person.setBorderWidth(0);
            iv_person.setBackgroundResource(R.mipmap.person_default);
        }
        tv_nickName.setText(bean.getUserName());
        tv_sex.setText(bean.getGender());
        // The birthday is multiplied by 1000 as a long and turned into a string for the formatter.
        // For example, 946684800 becomes "946684800000".
        tv_birthday.setText(com.torvenia.mydevtool.utils.Utils.changeTimestamp2Date(bean.getBirthdayTimestamp() * 1000L + ""));

        tv_education.setText(bean.getEducationBackground());
        tv_industry.setText(bean.getIndustry());
        tv_career.setText(bean.getProfession());
        // The address is set only when both levels exist, with commas removed, so "A,B" shows as
        // "AB".
        if (bean.defaultPostAddress != null&&bean.defaultPostAddress.address!=null) {
            tv_address.setText(bean.defaultPostAddress.address.replace(",",""));
        }

    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this,tv_title);
        // Online, only a code 200 reply with a non-null user replaces bean. Offline, the cached
        // user is used if present; otherwise the views keep their layout values.
        if (NetTools.getInstance().hasNet(PersonalActivity.this)) {  //判断是否有网络
            MeBiz.getInstance().getPerdonInforMation(PersonalActivity.this, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
                @Override
                public void onHttpRequest(int code, String msg, UserInfoBean user) {
                    if (code == 200) {
                        if (user != null) {
                            bean=user;
                            setInfo();
                        }
                    }
                }
            });
        } else {
           if(MyApplication.userInfoBean!=null){
               this.bean=MyApplication.userInfoBean;
               setInfo();
           }
        }
        sysPhotoCropper=new SysPhotoCropper(PersonalActivity.this, new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri path) {
                BitmapFactory.Options options = ImageUtils.getOptions();
                try {
                    // An IOException while decoding is only logged, and bitmap keeps its earlier
                    // value. The upload below still runs.
                    ImageUtils.resetOptions(options, 600 * 600);
                    try (InputStream in = getContentResolver().openInputStream(path)) {
                        bitmap  = BitmapFactory.decodeStream(in, null, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The upload is given the path part of the cropped image's Uri.
                headPath = path.getPath();
                upLoadPic(headPath);
            }
            @Override
            public void onFailed(String message) {
                Toast.makeText(PersonalActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    private void upLoadPic(String path) {
        MeBiz.getInstance().upLoadHeadPic(this,path,new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String bean) {
                // Only code 200 with a non-empty URL leads to submit, but the server message is
                // toasted in every case.
                if(code==200) {
                    if(!TextUtils.isEmpty(bean)) {
                        headUrl=bean;
                        submit();
                    }
                }
                ToastUtils.showToast(PersonalActivity.this,msg);
            }
        });
    }

    private void submit() {
        // If the profile has not loaded yet, an uploaded avatar is not submitted.
        if (bean == null) {
            return;
        }
        // The request sends the current name and birthday, four "0" values and headUrl twice. On
        // code 200 the portrait and thumbnail from the reply are copied into
        // MyApplication.userInfoBean, which then becomes bean and is re-displayed.
        MeBiz.getInstance().editPersonalInfo(PersonalActivity.this, bean.getUserName(), bean.getBirthdayTimestamp(),  "0","0","0","0",headUrl,headUrl,new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String msg, UserInfoBean user) {
               ToastUtils.toast(PersonalActivity.this, msg);
                if (200 == code ) {
                    iv_person.setImageBitmap(bitmap);
                    MyApplication.userInfoBean.setUserPortrait(user.getUserPortrait());
                    MyApplication.userInfoBean.setUserThumbnail(user.getUserThumbnail());
                    bean=MyApplication.userInfoBean;
                    setInfo();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every exit, including back and sign-out, returns RESULT_OK with the bean and the
        // signature, which is an empty string when blank.
        String autograph=tv_autograph.getText().toString();
        Intent i = new Intent();
        i.putExtra("userInfo", bean);
        if(!StringUtils.isEmpty(autograph)){
            i.putExtra("autograph",autograph);
        }else{
            i.putExtra("autograph","");
        }
        setResult(RESULT_OK, i);
        super.finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal;
    }
}
