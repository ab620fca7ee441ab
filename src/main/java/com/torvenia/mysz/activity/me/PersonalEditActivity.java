/*
 * Android screen for editing the signed-in user's profile: portrait, nickname, gender, birthday,
 * education, industry, profession, default address and signature. initView takes the UserInfoBean
 * passed in the intent, and initData shows it through setInfo, prepares the photo cropper and
 * fetches the option groups that the pickers read. Pickers write the chosen ids into string
 * fields, the birthday picker writes seconds, and a successful portrait upload writes headUrl.
 * submit sends these fields and, on HTTP 200, returns the server's bean with the old default
 * address. The overridden finish also sets a result whenever isEdit was raised by a signature edit
 * or an address refresh.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.SelectionBean;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.model.UserInfoSelectionBean;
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
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalEditActivity extends BaseActivity {
    private CircularImage iv_person;
    private ImageView iv_edit;
    private TextView tv_name;
    private TextView tv_autograph;
    private EditText et_nickName;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_education;
    private RelativeLayout rl_industry;
    private RelativeLayout rl_career;
    private RelativeLayout rl_address;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_education;
    private TextView tv_industry;
    private TextView tv_career;
    private TextView tv_address;
    private TextView tv_btn;
    private SysPhotoCropper sysPhotoCropper;
    private Bitmap bitmap;
    private TextView tv_title;
    /**
     * Option groups from the server, read by optionPick at index type - 1 (1 gender, 2 education,
     * 3 industry, 4 profession); empty until getPersonalSelection succeeds.
     */
    private List<UserInfoSelectionBean> data = new ArrayList<>();
    /**
     * Scratch list handed to each SinglePicker; optionPick clears and refills it on every call.
     */
    private List<SelectionBean> list_selection = new ArrayList<>();
    private String userName = "";
    /**
     * Chosen ids stay "0" until the user picks in this session, and submit sends whatever they
     * hold, not the ids behind the bean's displayed text.
     */
    private String genderId = "0";
    private String educationBackgroundId = "0";
    private String industryId = "0";
    private String professionId = "0";
    /**
     * Empty until a portrait upload succeeds; submit passes it in two argument slots.
     */
    private String headUrl = "";
    private SelectPicPopupWindow picPopupWindow;
    private UserInfoBean userInfoBean;

    @Override
    public void initView() {
        // Seeds birthday (in seconds) from the passed bean, so submit sends the existing birthday
        // if the user never opens the date picker.
        userInfoBean = getIntent().getParcelableExtra("userInfo");
        if (userInfoBean!=null){
            birthday = userInfoBean.getBirthdayTimestamp();
        }
        iv_person = (CircularImage) getView(R.id.iv_person);
        iv_edit = (ImageView) getView(R.id.iv_edit);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_autograph = (TextView) getView(R.id.tv_autograph);
        et_nickName = (EditText) getView(R.id.et_nickName);
        rl_sex = (RelativeLayout) getView(R.id.rl_sex);
        rl_birthday = (RelativeLayout) getView(R.id.rl_birthday);
        rl_education = (RelativeLayout) getView(R.id.rl_education);
        rl_industry = (RelativeLayout) getView(R.id.rl_industry);
        rl_career = (RelativeLayout) getView(R.id.rl_career);
        rl_address = (RelativeLayout) getView(R.id.rl_address);
        tv_sex = (TextView) getView(R.id.tv_sex);
        tv_birthday = (TextView) getView(R.id.tv_birthday);
        tv_education = (TextView) getView(R.id.tv_education);
        tv_industry = (TextView) getView(R.id.tv_industry);
        tv_career = (TextView) getView(R.id.tv_career);
        tv_address = (TextView) getView(R.id.tv_address);
        tv_btn = (TextView) getView(R.id.tv_btn);
        tv_title = (TextView) getView(R.id.tv_title);

        // Only when the stored platform value is 1 does the name line show the saved phone number
        // with digits masked; otherwise it keeps its layout text.
        if (BaseApplication.obtainIntData(this, "platform", 0) == 1) {
            String phone = BaseApplication.obtainData(this, "phone", "");
            tv_name.setText(Utils.hideFourNumberToStar(phone));
        }
        // Button background follows the static ColorFilterImageView.isFilter flag, choosing the
        // gray variant when it is set.
        tv_btn.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_personal_btn_shape : R.drawable.personal_btn_shape);

        // A missing "autograph" extra gives null, which TextView shows as empty text.
        Intent intent = getIntent();
        if (intent != null) {
            tv_autograph.setText(intent.getStringExtra("autograph"));
        }
    }

    @Override
    public void initListener() {
        iv_person.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_industry.setOnClickListener(this);
        rl_career.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        //修改个性签名
        tv_autograph.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
        setInfo();
        // Camera and gallery results reach this callback through onActivityResult and the
        // cropper's handler.
        sysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {

            @Override
            public void onPhotoCropped(Uri uri) {
                BitmapFactory.Options options = ImageUtils.getOptions();
                try {
                    // Options are adjusted with the 360000 argument before decoding; if opening or
                    // decoding throws IOException, bitmap keeps its previous value but the upload
                    // below still runs.
                    ImageUtils.resetOptions(options, 360000);
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The URI's path component is kept in headPath and uploaded as a file path.
                headPath = uri.getPath();
                upLoadPic(headPath);
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(PersonalEditActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });

        // Asynchronous; until this answers, optionPick finds data empty and returns without
        // showing a picker.
        MeBiz.getInstance().getPersonalSelection(this, new AsyncHttpClientUtil.OnHttpRequestListener<List<UserInfoSelectionBean>>() {
            @Override
            public void onHttpRequest(int status, String msg, List<UserInfoSelectionBean> list) {
                // This request treats status 0 as success, unlike the other calls here which test
                // HTTP_OK (200).
                if (status == 0 && list != null) {
                    data.addAll(list);
                }
            }
        });
    }

    /**
     * Redraws every field from userInfoBean and does nothing when it is null; used at start and
     * after an address refresh.
     */
    private void setInfo() {
        if (userInfoBean != null) {
            if (!TextUtils.isEmpty(userInfoBean.getUserPortrait())) {
                // A portrait URL gets a white 3dp border and loads with the default image as
                // placeholder; with no URL the border is removed and the default image is set as
                // background.
                iv_person.setBorderColor(0xFFFFFFFF);
                iv_person.setBorderWidth(Utils.dip2px(this, 3));
                imageLoader.displayImage(userInfoBean.getUserPortrait(), iv_person, MyApplication.initDisplayImageOptions(this, R.mipmap.person_default));

            } else {
                iv_person.setBorderWidth(0);
                iv_person.setBackgroundResource(R.mipmap.person_default);
            }

            et_nickName.setText(userInfoBean.getUserName());
            tv_sex.setText(userInfoBean.getGender());
            // Birthday is kept in seconds and converted to milliseconds for display, e.g.
            // 631152000 becomes "631152000000"; the long literal keeps the multiplication in long
            // arithmetic.
            tv_birthday.setText(com.torvenia.mydevtool.utils.Utils.changeTimestamp2Date("" + userInfoBean.getBirthdayTimestamp() * 1000L));
            tv_education.setText(userInfoBean.getEducationBackground());
            tv_industry.setText(userInfoBean.getIndustry());
            tv_career.setText(userInfoBean.getProfession());

            // Commas are stripped from the stored address for display, so "A,B,C" shows as "ABC".
            if (userInfoBean.defaultPostAddress != null && userInfoBean.defaultPostAddress.address != null) {
                tv_address.setText(userInfoBean.defaultPostAddress.address.replace(",", ""));
            }
        }
    }

    /**
     * Set only by the crop callback before the upload.
     */
    private String headPath;

    private void upLoadPic(String path) {
        MeBiz.getInstance().upLoadHeadPic(this, path, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String s) {
                // Only a 200 response with a non-empty URL stores headUrl and shows the locally
                // decoded bitmap; the server message is toasted in every case.
                if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(s)) {
                    headUrl = s;
                    iv_person.setImageBitmap(bitmap);//暂时用本地图片设置
                }
                ToastUtils.showToast(PersonalEditActivity.this, msg);
            }
        });
    }

    /**
     * Request code for the signature screen; the address screen uses 0 and other codes go to the
     * cropper.
     */
    private static final int AUTOGRAPH = 3;

    /**
     * Raised by a returned signature or a successful address refresh; finish only sets a result
     * when it is true.
     */
    private boolean isEdit = false;

    /**
     * Birthday in seconds since the epoch, written by initView and birthPick and sent by submit.
     */
    private long birthday;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results stop here, so the cropper never sees them either.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A returned signature is shown and marks the screen edited, then returns before the
        // cropper; if data is null with this code, control falls through to the cropper instead.
        if (requestCode == AUTOGRAPH && data != null) {
            String autograph = data.getStringExtra("autograph");
            tv_autograph.setText(autograph);
            isEdit = true;
            return;
        } else if (requestCode == 0) {
            refreshData();
        }

        sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshData() {
        // On 200 the bean is taken from MyApplication.userInfoBean, not from the response
        // argument, and setInfo redraws all fields; picker texts not yet submitted are replaced by
        // the bean's values while the chosen id fields keep their picks.
        MeBiz.getInstance().getPerdonInforMation(this, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int status, String statusText, UserInfoBean response) {
                if (status == HttpURLConnection.HTTP_OK){
                    isEdit = true;
                    userInfoBean = MyApplication.userInfoBean;
                    setInfo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picker types 1 to 4 passed here select the option group at index type - 1 in data.
        switch (v.getId()) {
            case R.id.iv_person:
            case R.id.iv_edit:
                selectPic();
                break;
            case R.id.rl_sex:
                optionPick(1, tv_sex);
                break;
            case R.id.rl_birthday:
                birthPick();
                break;
            case R.id.rl_education:
                optionPick(2, tv_education);
                break;
            case R.id.rl_industry:
                optionPick(3, tv_industry);
                break;
            case R.id.rl_career:
                optionPick(4, tv_career);
                break;
            case R.id.rl_address:
                startActivityForResult(new Intent(this, AddressManagerActivity.class), 0);
                break;
            case R.id.tv_autograph:
                startActivityForResult(new Intent(this, AutographActivity.class), AUTOGRAPH);
                break;
            case R.id.tv_btn:
                submit();
                break;
        }
    }

    private void submit() {
        userName = et_nickName.getText().toString().trim();
        // headUrl is empty here when no portrait was uploaded; the ids and birthday come from the
        // fields the pickers and initView set.
        MeBiz.getInstance().editPersonalInfo(this, userName, birthday, genderId, educationBackgroundId, industryId, professionId, headUrl, headUrl, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int statusCode, String responseBody, UserInfoBean response) {
                if (HttpURLConnection.HTTP_OK == statusCode) {
                    // The response replaces the bean, but the default address is carried over from
                    // the previous bean, or an empty AddressBean when it had none.
                    AddressBean addressBean = new AddressBean();
                    if (userInfoBean != null && userInfoBean.defaultPostAddress != null) {
                        addressBean = userInfoBean.defaultPostAddress;
                    }
                    userInfoBean = response;
                    if (addressBean != null) {
                        userInfoBean.defaultPostAddress = addressBean;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("bean", userInfoBean);
                    setResult(RESULT_OK, intent);
                    // The overridden finish runs next; when isEdit is true it replaces this result
                    // with one holding the same bean plus the signature text.
                    finish();
                }

            }
        });
    }

    private void selectPic() {
         // The popup is dismissed before routing: the photo button starts camera capture, the pick
         // button the gallery, both cropped by sysPhotoCropper.
         picPopupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picPopupWindow.dismiss();
                switch (v.getId()) {
                    // 拍照上传
                    case R.id.btn_take_photo:
                        sysPhotoCropper.cropForCamera();
                        break;
                    // 从相册中选择
                    case R.id.btn_pick_photo:
                        sysPhotoCropper.cropForGallery();
                        break;
                }
            }
        });
        picPopupWindow.showPopupWindow(iv_person);
    }

    private void optionPick(final int type, final TextView textView) {
        list_selection.clear();
        // With no option groups loaded it returns silently, showing the no-network toast only when
        // the device reports no connection.
        if (data == null || data.size() == 0) {
            if (!NetTools.getInstance().hasNet(this)) {
                ToastUtils.toast(this, R.string.no_net);
            }
            return;
        }
        // Index is type - 1, so type 3 (industry) reads data.get(2).
        list_selection.addAll(data.get(type - 1).list);
        SinglePicker picker = new SinglePicker<>(this, list_selection);
        picker.setCanceledOnTouchOutside(true);
        // The wheel starts on the second entry, not on the user's current value.
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectionBean>() {
            @Override
            public void onItemPicked(int i, SelectionBean selectionBean) {
                textView.setText(selectionBean.getName());
                // The chosen id is stored as a string for submit, e.g. id 2 becomes "2".
                if (type == 1) {
                    genderId = "" + selectionBean.getId();
                } else if (type == 2) {
                    educationBackgroundId = "" + selectionBean.getId();
                } else if (type == 3) {
                    industryId = "" + selectionBean.getId();
                } else if (type == 4) {
                    professionId = "" + selectionBean.getId();
                }
            }
        });
        picker.show();
    }

    private void birthPick() {
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        Date date = new Date(System.currentTimeMillis());
        // Today's date is formatted as yyyy-MM-dd and split into year, month and day parts, which
        // become the range end and the initial selection.
        String[] datetime = (new SimpleDateFormat("yyyy-MM-dd")).format(date).split("-");
        picker.setRangeEnd(Integer.parseInt(datetime[0]), Integer.parseInt(datetime[1]), Integer.parseInt(datetime[2]));
        picker.setRangeStart(1900, 1, 1);
        picker.setSelectedItem(Integer.parseInt(datetime[0]), Integer.parseInt(datetime[1]), Integer.parseInt(datetime[2]));
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_birthday.setText(year + "-" + month + "-" + day);
                // The picked date is converted to milliseconds and divided by 1000, giving the
                // seconds value that setInfo multiplies back by 1000.
                birthday = com.torvenia.mydevtool.utils.Utils.changeDate2Timestamp(year + "-" + month + "-" + day, "yyyy-MM-dd") / 1000;
            }
        });
        // While wheels turn, the title shows the date being picked, combining the moved wheel's
        // value with the other two selections.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    @Override
    public void finish() {
        if (isEdit) {
            String autograph = tv_autograph.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("bean", userInfoBean);
            if (!StringUtils.isEmpty(autograph)) {
                intent.putExtra("autograph", autograph);
            } else {
                intent.putExtra("autograph", "");
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal_edit;
    }
}
