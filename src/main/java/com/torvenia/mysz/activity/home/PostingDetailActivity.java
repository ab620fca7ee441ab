/*
 * Collects a new post (title, body, up to nine images, the current address and one chosen plate)
 * and sends it to the server. On start it asks for the location once, loads the root navigation
 * tabs, and loads the plate list for the first tab into TopicAdapter; picking a plate stores it in
 * plateBean. Submitting trims the inputs, requires a title and shows a loading dialog. When images
 * are selected, each is compressed with Luban and uploaded through MeBiz, and the returned URLs
 * are collected in upLoadList. Only when that list reaches the number of selected images does
 * submit() send the post via LoveBiz, which closes the screen with RESULT_OK on code 200.
 */
package com.torvenia.mysz.activity.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.Configs;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.PhotoAdapter;
import com.torvenia.mysz.activity.love.adapter.HorizontalAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.activity.love.model.NavBean;
import com.torvenia.mysz.activity.love.model.PlateBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.LocationUtils;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PostingDetailActivity extends BaseActivity implements PhotoAdapter.AddOnclickListener, TopicAdapter.OnSelectListener {
    private TextView titleName;
    private RecyclerView recycler_view;
    private String title, content;
    private TextView tvLocation;
    private PhotoAdapter photoAdapter;
    private RecyclerView recycler_tab;
    private RecyclerView ll_view;//必端标签
    private List<NavBean> navList;
    private HorizontalAdapter horizontalAdapter;
    private TopicAdapter adapter;
    private PlateBean plateBean;//所选版块
    private EditText et_title, et_content;
    public LocationUtils locationUtils;
    /**
     * Absolute paths of the images picked in the selector. It is filled in onActivityResult and
     * handed back to the selector as the preselection, and its size is the count of uploads that
     * upPics waits for before submitting.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Request codes that route the selector's result to onActivityResult and the storage
     * permission answer to onRequestPermissionsResult.
     */
    private final static int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Server URLs of the uploaded images. It is created on the first submit that has images and
     * emptied on each later one, so a retry never carries URLs from an earlier attempt.
     */
    private ArrayList<String> upLoadList = null;
    private int postion;

    @Override
    public int getContentView() {
        return R.layout.posting_detail_activity;
    }

    @Override
    public void initView() {
        titleName = (TextView) getView(R.id.title);
        TextFontUtils.setFonts(this, titleName);

        et_title = (EditText) getView(R.id.et_title);
        et_content = (EditText) getView(R.id.content);
        tvLocation = (TextView) getView(R.id.tv_location);

        recycler_view = (RecyclerView) getView(R.id.recycler_view);//主题图片

        ll_view = (RecyclerView) getView(R.id.ll_view);//必端标签
        recycler_tab = (RecyclerView) getView(R.id.horizontal_recyclerView);//选项卡
        ViewTool.setListviewStyleHorizontal(this, recycler_tab);
        ViewTool.setListviewStyleHorizontal(this, ll_view);
    }

    @Override
    public void initData() {
        //定位
        location();
        //选项卡
        horizontalAdapter = new HorizontalAdapter(this, true);
        recycler_tab.setAdapter(horizontalAdapter);

        horizontalAdapter.setOnitemClickLintener(new HorizontalAdapter.OnitemClick() {
            @Override
            public void onItemClick(int position) {
                refreshHorizontal(position);
            }
        });

        //图片
        photoAdapter = new PhotoAdapter(this, mSelectPath);
        // The adapter calls back into addImage, which opens the image picker.
        photoAdapter.addOnclickListener = this;
        ViewTool.setGridViewStyle(this, recycler_view, 5);
        recycler_view.setAdapter(photoAdapter);

        //标签
        adapter = new TopicAdapter(this);
        // TopicAdapter reports the user's pick through onSelect, which sets the plate that submit
        // sends.
        adapter.selectListener = this;
        ll_view.setAdapter(adapter);

        //显示选项卡
        refreshData();
    }

    @Override
    public void initListener() {

    }

    /**
     * Only builds the locator when the permission check passes. Request code 1000 is also handled
     * in onRequestPermissionsResult, which calls this again. The null check stops a second locator
     * from being created on that retry.
     */
    private void location() {
        boolean permession = MyApplication.checkPermession(this, Configs.PERMESSION_ARR, 1000);
        if (permession) {
            if (locationUtils == null) {
                locationUtils = new LocationUtils(this);
                locationUtils.onLocationListener = new LocationUtils.OnLocationListener() {
                    @Override
                    public void onLocation(String longitude) {
                        try {
                            if (!StringUtils.isEmpty(longitude)) {
                                // The locator reports a JSON string; only its address field is
                                // shown, and an empty address leaves the label as it was.
                                JSONObject jsonObject = new JSONObject(longitude);
                                String address = jsonObject.getString("address");
                                if (!StringUtils.isEmpty(address)) {
                                    tvLocation.setText(address);
                                }
                            }
                            // After a report is handled, the locator is destroyed and the field
                            // cleared, which makes the lookup one-shot; a JSONException jumps past
                            // this step and leaves the locator running.
                            if (locationUtils != null) {
                                locationUtils.onDestroy();
                                locationUtils = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
    }

    private void refreshData() {
        //获取跟版块
        LoveBiz.getIntsance().obtainNav(this, new AsyncHttpClientUtil.OnHttpRequestListener<List<NavBean>>() {
            @Override
            public void onHttpRequest(int i, String s, List<NavBean> data) {
                // An empty or failed nav response leaves the tabs and the plate list untouched.
                if (data != null && !data.isEmpty()) {
                    navList = data;
                    horizontalAdapter.setData(data);
                    // The first tab's id loads its plates right away, so the form opens with
                    // plates already listed.
                    refreshHorizontal(data.get(0).id);
                }
            }
        });
    }

    //获取子级数据
    private void refreshHorizontal(int id) {
        LoveBiz.getIntsance().obtainFollowSortTopic(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>>() {
            @Override
            public void onHttpRequest(int code, String message, List<LoveTopicBean> data) {
                if (data != null && !data.isEmpty()) {
                    // Each LoveTopicBean is copied into a PlateBean, with the numeric id turned
                    // into a string; for example, a topic with id 7 becomes a plate with id "7".
                    List<PlateBean> mList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        LoveTopicBean bean = data.get(i);
                        PlateBean plateBean = new PlateBean();
                        plateBean.id = "" + bean.id;
                        plateBean.photo = bean.photo;
                        plateBean.title = bean.title;
                        mList.add(plateBean);
                    }
                    adapter.plateList = mList;
                    adapter.notifyDataSetChanged();
                    if (data != null && !data.isEmpty()) {
                        // The first plate becomes the default choice, so a plate is set even if
                        // the user never taps one; onSelect replaces it.
                        plateBean = mList.get(0);
                    }

                } else {
                    // An empty answer clears the plates shown but keeps any plate chosen earlier
                    // in plateBean.
                    adapter.plateList = new ArrayList<PlateBean>();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void addImage() {
        pickImage();
    }

    @Override
    public void onSelect(int postion, PlateBean plateBean) {
        // Records the plate tapped in TopicAdapter; its id is what submit sends.
        this.postion = postion;
        this.plateBean = plateBean;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless MyApplication.isLogin reports a logged-in user.
        if (MyApplication.isLogin(this, 0)) {
            title = et_title.getText().toString().trim();
            content = et_content.getText().toString().trim();
            // Only the title is required; an empty body is sent as an empty string.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, getString(R.string.input_title), Toast.LENGTH_SHORT).show();
                return;
            }
            showLoading(this, R.string.commit_ing);
            // Without images the post goes out at once. Otherwise every selected file is
            // compressed and uploaded, and the upload that completes the set triggers submit.
            if (mSelectPath == null || mSelectPath.isEmpty()) {
                submit();
            } else {
                if (upLoadList == null) {
                    upLoadList = new ArrayList<>();
                } else {
                    upLoadList.clear();
                }
                for (int i = 0; i < mSelectPath.size(); i++) {
                    picCompress(new File(mSelectPath.get(i)));
                }

            }
        }
    }

    //压缩图片
    public void picCompress(File file) {
        // Luban writes a compressed copy and reports it through the listener; success hands the
        // copy to upPics, and failure hides the loading dialog and shows the upload error.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upPics(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        Toast.makeText(PostingDetailActivity.this, getString(R.string.imgs_uoload_error), Toast.LENGTH_SHORT).show();
                    }
                }).launch();

    }

    private void upPics(File file) {
        MeBiz.getInstance().upLoadHeadPic2(this, file, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String s, String url) {
                // Each success adds one URL, and once their count equals the number of selected
                // paths (for example, the third of three) the post is sent. A non-200 code shows
                // the error toast and hides the loading dialog.
                if (code == 200) {
                    upLoadList.add(url);
                    if (upLoadList.size() == mSelectPath.size()) {
                        submit();
                    }
                } else {
                    Toast.makeText(PostingDetailActivity.this, getString(R.string.imgs_uoload_error), Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
    }

    public void submit() {
        // Sends the location label text, the chosen plate's id, the trimmed title and body, and
        // the collected image URLs. The server's message is shown either way; on code 200,
        // RESULT_OK tells the caller that a post was made, and the screen closes.
        LoveBiz.getIntsance().obtionThreadNew(this, tvLocation.getText().toString(),
                plateBean.id, title, content, upLoadList, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                    @Override
                    public void onHttpRequest(int code, String s, String s1) {
                        dismissLoading();
                        if (code == 200) {
                            Toast.makeText(PostingDetailActivity.this, s, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(PostingDetailActivity.this, s, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector leaves the current selection unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_IMAGE:
                ArrayList<String> selects = null;
                if (data != null) {
                    selects = data.getStringArrayListExtra("select_result");
                }
                // The list is cleared and refilled rather than reassigned, so the field keeps
                // pointing at the same object handed to PhotoAdapter in initData. The selector
                // returns the full selection, not just additions.
                mSelectPath.clear();
                if (selects != null) {
                    mSelectPath.addAll(selects);
                }
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // The runtime storage check runs only from JELLY_BEAN up. Without the grant, permission is
        // requested instead, and onRequestPermissionsResult reopens the picker once it is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // 最多选择9张图片
            MultiImageSelector selector = MultiImageSelector.create(this);
            // Allows up to nine images in multi-select mode, with the current paths preselected so
            // that reopening the picker edits the existing choice.
            selector.count(9);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }


    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, a dialog explains it first and requests the
        // permission only from its positive button; cancel just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(PostingDetailActivity.this,
                                            new String[]{permission},
                                            requestCode);
                                }
                            })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Only the first result is checked, since a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            // The answer to the location permissions checkPermession asked for with request code
            // 1000: once granted, location is attempted again.
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location();
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Releases a locator that never delivered a handled report before the screen closes.
        if (locationUtils != null) {
            locationUtils.onDestroy();
            locationUtils = null;
        }
        super.onDestroy();
    }
}
