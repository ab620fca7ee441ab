/*
 * Lets the user enter a delivery address (recipient name, phone, region, street detail and postal
 * code), checks it field by field, and sends it through MeBiz.addAddress. The region comes from
 * SelectAddressActivity, which is started for a result with request code 0; onActivityResult
 * copies the returned province, city and area into three TextViews. The name field is filtered as
 * the user types. When the server answers 200, the screen either moves on to SureOrderActivity
 * with the product and quantity it was opened with (when the "flag" extra is true), or returns
 * RESULT_OK to its caller.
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
import com.torvenia.mysz.activity.home.SureOrderActivity;
import com.torvenia.mysz.activity.home.model.ProductBean;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity {

    private TextView tv_title;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address_detail;
    private EditText et_postal_code;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;
    private TextView tv_save;
    private LinearLayout ll_area;
    /**
     * Taken from the "flag" extra and false by default; it decides where a successful save leads.
     */
    private Boolean flag;
    /**
     * Defaults to 1 when the caller passes no "number" extra; this screen only forwards it.
     */
    private int number;
    /**
     * Read from the "goods" extra and passed on unchanged to the order screen; it is null if the
     * extra is absent.
     */
    private ProductBean proDuctBean;

    @Override
    public int getContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        flag = getIntent().getBooleanExtra("flag", false);
        number = getIntent().getIntExtra("number", 1);
        proDuctBean = (ProductBean)getIntent().getSerializableExtra("goods");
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
        // The static isFilter switch chooses the gray button background instead of the normal one.
        tv_save.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_personal_btn_shape:R.drawable.personal_btn_shape);

    }

    @Override
    public void initListener() {
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 must match the case handled in onActivityResult, or the chosen
                // region is never shown.
                startActivityForResult(new Intent(AddAddressActivity.this, SelectAddressActivity.class), 0);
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field itself rather than s, then compares it with the filtered text;
                // setText below fires this listener again, and the branch repeats only if
                // filtering the new text changes it again.
                String editable = et_name.getText().toString();
                String str = Utils.stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    et_name.setText(str);
                    //设置新的光标所在位置
                    et_name.setSelection(str.length());
                    ToastUtils.toast(AddAddressActivity.this, R.string.error_name);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void submit() {
        final String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Only used for the emptiness check: it is empty only when all three region fields are
        // empty, so a province alone passes.
        String area = tv_province.getText().toString() + tv_city.getText().toString() + tv_area.getText().toString();
        String address_detail = et_address_detail.getText().toString().trim();
        final String postal_code = et_postal_code.getText().toString().trim();
        // The checks run in a fixed order; the first one that fails shows a toast and returns, so
        // no request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast(this, "请输入收货人名称");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码");
            return;
        }
        // The format check runs only after the emptiness check, so an empty field gets its own
        // prompt.
        if (!Utils.isMobile(phone)) {
            ToastUtils.toast(this, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtils.toast(this, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address_detail)) {
            ToastUtils.toast(this, "请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(postal_code)) {
            ToastUtils.toast(this, "请输入邮政编码");
            return;
        }
        // The value sent joins the four parts with commas, for example "P,C,A,detail", unlike the
        // plain join used for the check above.
        String address = tv_province.getText().toString() + "," + tv_city.getText().toString() + "," + tv_area.getText().toString() + "," + address_detail;
        MeBiz.getInstance().addAddress(this, name, phone, address, postal_code, new AsyncHttpClientUtil.OnHttpRequestListener<AddressBean>() {
            @Override
            public void onHttpRequest(int code, String msg, AddressBean bean) {
                // The server message is shown for every response code, including failures.
                ToastUtils.toast(AddAddressActivity.this, msg);
                // In order flow a successful save opens the confirm screen and finishes this
                // screen.
                if (flag && code == 200) {
                    startActivity(new Intent(AddAddressActivity.this, SureOrderActivity.class)
                            .putExtra("goods", proDuctBean)
                            .putExtra("number", number));
                    finish();
                } else if (code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this,tv_title);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any result other than RESULT_OK, leaves the region fields as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("map");
                    // A null or empty map returns early and keeps the previous region.
                    if (map == null || map.isEmpty()) {
                        return;
                    }
                    tv_province.setText((CharSequence) map.get("Province"));
                    tv_city.setText((CharSequence) map.get("City"));
                    tv_area.setText((CharSequence) map.get("Area"));
                    break;
            }
        }
    }
}
