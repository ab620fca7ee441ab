/*
 * Edits an existing post passed in as the Serializable "bean" extra: it prefills the title,
 * content and images, and lets the user pick up to nine images. On submit, onClick checks the
 * title and shows a loading state. It keeps paths that already contain "http" as they are, and
 * compresses and uploads every local file. Each finished URL is appended to upLoadList, and submit
 * fires once that list is as long as mSelectPath. Image picking goes through a storage-permission
 * check and MultiImageSelector, and the selector's result comes back in onActivityResult.
 */
package com.torvenia.mysz.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.PhotoAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.love.model.PlateBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.ViewTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 编辑帖子
 */
public class EditextPostingActivity extends BaseActivity implements PhotoAdapter.AddOnclickListener, TopicAdapter.OnSelectListener {
    private RecyclerView ll_view;
    private RecyclerView recycler_view;
    /**
     * 图片浏览
     */
    private static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * The same list instance is handed to PhotoAdapter, so it is always changed in place
     * (clear/addAll) and followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private String title;
    private String content;
    private TopicAdapter adapter;
    private int postion;
    private EditText et_title;
    private EditText et_content;
    private PlateBean plateBean;
    /**
     * Collects the URLs to submit. It is null until the first submit with images, and its size
     * against mSelectPath's tells when every image is ready.
     */
    private ArrayList<String> upLoadList = null;
    private LoveBean loveBean;

    @Override
    public void initView() {
        et_title = (EditText) getView(R.id.et_title);
        et_content = (EditText) getView(R.id.content);
        recycler_view = (RecyclerView) getView(R.id.recycler_view);
        ll_view = (RecyclerView) getView(R.id.ll_view);
        ViewTool.setListviewStyleHorizontal(this, ll_view);
    }

    @Override
    public void initData() {
        photoAdapter = new PhotoAdapter(this, mSelectPath);
        photoAdapter.addOnclickListener = this;
        // Photo grid with five columns.
        ViewTool.setGridViewStyle(this, recycler_view, 5);
        recycler_view.setAdapter(photoAdapter);
        adapter = new TopicAdapter(this);
        adapter.selectListener = this;
        ll_view.setAdapter(adapter);
        // Without the "bean" extra, the form starts empty and loveBean stays null.
        LoveBean intent = (LoveBean) getIntent().getSerializableExtra("bean");
        if (intent != null) {
            loveBean = intent;
            et_title.setText(intent.title);
            et_content.setText(intent.contentBody);
            // Places the cursor after the prefilled title.
            et_title.setSelection(intent.title.length());
            // Stored images are added as-is; because they contain "http", onClick passes them
            // through without uploading again.
            if (intent.images != null) {
                for (String images : intent.images) {
                    mSelectPath.add(images);
                }
                photoAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void initListener() {

    }

    private void refreshData() {
        LoveBiz.getIntsance().obtainPlateList(this, new AsyncHttpClientUtil.OnHttpRequestListener<List<PlateBean>>() {
            @Override
            public void onHttpRequest(int errorNo, String errorMsg, List<PlateBean> data) {
                // The adapter receives the list even when it is null; the first plate becomes the
                // default selection only if the list is non-empty.
                adapter.plateList = data;
                adapter.notifyDataSetChanged();
                if (data != null && !data.isEmpty()) {
                    plateBean = data.get(0);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.edit_posting_activity;
    }

    @Override
    public void addImage() {
        pickImage();
    }

    @Override
    public void onClick(View view) {
        if (MyApplication.isLogin(this, 0)) {
            title = et_title.getText().toString().trim();
            content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, getString(R.string.input_title), Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading state is dismissed in submit's callback, or earlier on a compression or
            // upload error.
            showLoading(this, R.string.commit_ing);
            // With no images, submit runs at once after emptying any earlier upLoadList.
            if (mSelectPath == null || mSelectPath.isEmpty()) {
                if (upLoadList != null) {
                    upLoadList.clear();
                }
                submit();
                return;
            }
            if (upLoadList == null) {
                upLoadList = new ArrayList<>();
            } else {
                upLoadList.clear();
            }
            // Example with one remote URL and one local file: the URL is added at once (size 1 of
            // 2), and the file is compressed and uploaded in the background. When its URL arrives
            // the size reaches 2 and submit runs. Remote URLs therefore come first, and uploaded
            // ones follow in completion order.
            for (int i = 0; i < mSelectPath.size(); i++) {
                if (mSelectPath.get(i).contains("http")) {
                    upLoadList.add(mSelectPath.get(i));
                    // If every path is remote, this check fires submit on the last iteration.
                    if (upLoadList.size() == mSelectPath.size()) {
                        submit();
                    }
                } else {
                    picCompress(new File(mSelectPath.get(i)));
                }
            }
        }
    }

    /**
     * 图片压缩
     *
     * @param file
     */
    public void picCompress(File file) {
        // Luban compresses in the background and hands the compressed file to upPics.
        Luban.with(this)
                .load(file) //将要压缩的图片传入这里
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upPics(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression failure the count never reaches mSelectPath's size, so
                        // submit does not run for this attempt.
                        dismissLoading();
                        Toast.makeText(EditextPostingActivity.this, getString(R.string.imgs_uoload_error), Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }

    private void upPics(File file) {
        MeBiz.getInstance().upLoadHeadPic2(this, file, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int errorNo, String errorMsg, String url) {
                if (errorNo == 200) {
                    // The count check triggers submit only when the last outstanding upload
                    // returns.
                    upLoadList.add(url);
                    if (upLoadList.size() == mSelectPath.size()) {
                        submit();
                    }
                } else {
                    // Any failed upload stops the attempt: no submit, and the loading state is
                    // dismissed.
                    Toast.makeText(EditextPostingActivity.this, getString(R.string.imgs_uoload_error), Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 发布
     */
    public void submit() {
        // Needs loveBean for its id. upLoadList is null if the post has no images and no earlier
        // attempt created it.
        LoveBiz.getIntsance().obtionThreadModify(this, loveBean.id, title, content, upLoadList, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int errorNo, String errorMsg, String data) {
                dismissLoading();
                // The server message is toasted in both cases. Only code 200 closes the editor;
                // otherwise it stays open so the user can retry.
                if (errorNo == 200) {
                    Toast.makeText(EditextPostingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EditextPostingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current selection.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_IMAGE:
                ArrayList<String> resultPath = null;
                if (data != null) {
                    resultPath = data.getStringArrayListExtra("select_result");
                }
                // The selector was started with the current selection as its origin, so its result
                // replaces the list entirely.
                mSelectPath.clear();
                if (resultPath != null) {
                    mSelectPath.addAll(resultPath);
                }
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pickImage() {
        // Asks for storage access only on API 16+ when it is not yet granted. After a grant,
        // onRequestPermissionsResult calls pickImage again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            // Multi-select of at most nine images, with the current selection pre-checked.
            selector.count(9);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The explanation dialog appears only when the system advises it; Cancel simply closes it
        // without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(EditextPostingActivity.this, new String[]{permission}, requestCode);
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
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // grantResults is empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSelect(int postion, PlateBean plateBean) {
        // Receives the topic chosen in TopicAdapter.
        this.postion = postion;
        this.plateBean = plateBean;
    }
}
