/*
 * Lets the user edit an existing delivery address passed in as the "bean" extra, then sends the
 * changes to the server. initView fills the form from the bean and splits its comma-joined address
 * into province, city, area and detail. Tapping the area row opens SelectAddressActivity with
 * request code 0, and onActivityResult writes the chosen province, city and area back into the
 * three text views. submit checks the fields, joins the four parts with commas again and calls
 * MeBiz.editAddress; on code 200 the activity returns RESULT_OK and closes.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.HashMap;

public class EditAddressActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_save, tv_province, tv_city, tv_area;
    private EditText et_name, et_phone, et_address_detail, et_postal_code;
    private AddressBean bean;
    private LinearLayout ll_area;

    @Override
    public int getContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        // The bean can be absent, and then the form stays empty.
        bean = (AddressBean) getIntent().getSerializableExtra("bean");

        tv_title = (TextView) getView(R.id.tv_title);
        et_name = (EditText) getView(R.id.et_name);
        et_phone = (EditText) getView(R.id.et_phone);
        et_address_detail = (EditText) getView(R.id.et_address_detail);
        et_postal_code = (EditText) getView(R.id.et_postal_code);
        tv_province = (TextView) getView(R.id.tv_province);
        tv_city = (TextView) getView(R.id.tv_city);
        tv_area = (TextView) getView(R.id.tv_area);
        tv_save = (TextView) getView(R.id.tv_save);
        ll_area = (LinearLayout) getView(R.id.ll_area);

        // The save button background follows the global ColorFilterImageView.isFilter flag: the
        // gray shape when it is set, the normal login shape when it is not.
        tv_save.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_login_btn_radius_shape : R.drawable.login_btn_radius_shape);
        if (bean != null) {
            et_name.setText(bean.name);
            et_phone.setText(bean.phone);
            if (bean.address != null) {
                // The stored address has the form "province,city,area,detail". The fields are
                // filled only when there are exactly four parts, so "A,B,C,Room 1" fills all four,
                // while a detail that holds its own comma gives five parts and leaves all four
                // blank.
                String[] strings = bean.address.split(",");
                if (strings != null && strings.length == 4) {
                    tv_province.setText(strings[0]);
                    tv_city.setText(strings[1]);
                    tv_area.setText(strings[2]);
                    et_address_detail.setText(strings[3]);
                }
            }
            et_postal_code.setText(bean.postCode);
        }

    }

    @Override
    public void initListener() {
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the one onActivityResult matches to read the chosen region.
                startActivityForResult(new Intent(EditAddressActivity.this, SelectAddressActivity.class), 0);
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the filter strips characters, setText runs this watcher again, but the
                // filtered text then equals its own filtered form, so it stops after one more
                // pass.
                String str = et_name.getText().toString();
                String str2 = Utils.stringFilter(str.toString());
                if (!str.equals(str2)) {
                    et_name.setText(str2);
                    // setText moves the cursor, so it is put back at the end of the filtered name.
                    et_name.setSelection(str2.length());
                    ToastUtils.toast(EditAddressActivity.this, R.string.error_name);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 保存
     */
    private void submit() {
        String to = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // The three parts are joined with no separator, and the result is used only for the empty
        // check; it is empty only when all three region views are blank.
        String area = tv_province.getText().toString() + tv_city.getText().toString() + tv_area.getText().toString();
        String address = et_address_detail.getText().toString().trim();
        String postalcode = et_postal_code.getText().toString().trim();

        // The checks run in form order and stop at the first failure, so at most one toast is
        // shown per tap.
        if (TextUtils.isEmpty(to)) {
            ToastUtils.toast(this, "请输入收货人名称");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码");
            return;
        }
        if (!Utils.isMobile(phone)) {
            ToastUtils.toast(this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(area)) {
            ToastUtils.toast(this, "请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.toast(this, "请输入详细地址");
            return;
        }

        if (TextUtils.isEmpty(postalcode)) {
            ToastUtils.toast(this, "请输入邮政编码");
            return;
        }

        // The string is rebuilt in the same comma form that initView splits, so a saved address
        // can be loaded again as long as the detail has no comma.
        String address1 = tv_province.getText().toString() + "," + tv_city.getText().toString() + "," + tv_area.getText().toString() + "," + address;
        // bean.id picks the record on the server that is updated.
        MeBiz.getInstance().editAddress(this, bean.id, to, phone, address1, postalcode, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String message, UserInfoBean data) {
                // The server message is shown whatever the code is; only 200 counts as success and
                // tells the caller through RESULT_OK.
                ToastUtils.toast(EditAddressActivity.this, message);
                if (code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this, tv_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Region names come under the keys "Province", "City" and "Area"; a missing or
                // empty map keeps the current selection.
                HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("map");
                if (map != null && !map.isEmpty()) {
                    tv_province.setText(map.get("Province"));
                    tv_city.setText(map.get("City"));
                    tv_area.setText(map.get("Area"));
                }
            }
        }
    }
}
