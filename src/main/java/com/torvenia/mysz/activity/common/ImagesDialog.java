/*
 * Shows a list of image URLs as full-screen swipeable pages, starting at a chosen index, with a
 * page counter and an optional download button. The caller fills images, select_index and
 * isShowDown before the dialog is created, since onCreate reads them once through initData. Each
 * page loads its URL with Universal Image Loader, then reads the MIME type of the disk-cached file
 * to show GIFs through Glide and other images in a zoomable subsampling view, with Glide as the
 * fallback when loading fails. Tapping an image closes the dialog; the download button saves the
 * current page's image after a storage-permission check.
 */
package com.torvenia.mysz.activity.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.mydevtool.base.MyBaseViewPagerAdapter;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.SavePicUtils;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.torvenia.mysz.view.subscaleview.ImageSource;
import com.torvenia.mysz.view.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesDialog extends Dialog implements View.OnClickListener {
    private ViewPager viewpager;
    private TextView pagenum_textview;
    public List<String> images;
    public int select_index;
    private TextView download_tv;
    public boolean isShowDown = true;
    private SavePicUtils picUtils;
    private String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The constructor casts the given context, so it must be an Activity; isFinishing and Glide
     * then use it as one.
     */
    private Activity mContext;
    public ImagesDialog(Context context) {
        super(context, R.style.dialog);
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimages_layout);
        View main = findViewById(R.id.main_content);
        ViewGroup.LayoutParams params = main.getLayoutParams();
        // 调整弹出框的宽度
        params.width = MyApplication.width;
        main.setLayoutParams(params);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        pagenum_textview = (TextView) findViewById(R.id.pagenum_textview);
        download_tv = (TextView) findViewById(R.id.download_tv);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The counter is skipped once the activity is finishing; it is one-based, so index
                // 0 of 3 images reads 1/3.
                if (images != null && !mContext.isFinishing()) {
                    pagenum_textview.setText((index + 1) + "/" + images.size());
                }
            }

            @Override
            //页面滑动状态发生改变
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            //页面滑动时调用的方法
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //当页面正在进行滑动时，不断回调，在回调过程中view是跟随页面滑动的
            }

        });
        download_tv.setOnClickListener(this);
        findViewById(R.id.back_btn).setVisibility(View.GONE);
        initData();
    }
    private void initData() {
        // With no images the method returns early, leaving the pager without an adapter and the
        // counter and download button as the layout defines them.
        if (images==null||images.isEmpty()) return;
        download_tv.setVisibility(isShowDown?View.VISIBLE:View.INVISIBLE);
        pagenum_textview.setText("1/" + images.size());
        LayoutInflater lf = LayoutInflater.from(mContext);
        int size=images.size();
        List<View> list=new ArrayList<View>();
        // One page view is inflated up front for each URL, and the adapter hands out these same
        // views by position.
        for (int i=0;i<size;i++){
            View view = lf.inflate(R.layout.fullimages_item,null);
            list.add(view);
        }
        viewpager.setAdapter(new ImagesAdapter(list));
        // select_index must be a valid index into images; when it is not 0, the page change
        // listener rewrites the 1/size counter set above.
        viewpager.setCurrentItem(select_index);
    }
    private class ImagesAdapter extends MyBaseViewPagerAdapter {
        List<View> list;
        public ImagesAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        /**
         * Attaches the pre-inflated view for this position and starts loading its URL; the
         * returned view is also the key object for the page.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(list.get(position));
            final View view = list.get(position);
            final SubsamplingScaleImageView fullimageview = getView(view, R.id.fullimageview);//缩放大图看
            final ImageView gif_imageview = getView(view, R.id.gif_imageview);//专门看gif
            final View progresslayout = getView(view, R.id.progresslayout);
            final TextView progresstext = getView(view, R.id.progresstext);
            final String imageurl = images.get(position);
            // The null target view means the loader only reports back here, and these callbacks
            // decide which of the two image views shows the result.
            ImageLoader.getInstance().loadImage(imageurl, null, MyApplication.options, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progresslayout.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the zoomable view is hidden and the URL is handed to Glide in the
                    // GIF view as a fallback.
                    progresslayout.setVisibility(View.GONE);
                    gif_imageview.setVisibility(View.VISIBLE);
                    fullimageview.setVisibility(View.GONE);
                    Glide.with(mContext).load(imageurl).into(gif_imageview);

                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    progresslayout.setVisibility(View.GONE);
                    // The delivered bitmap is not shown; the file in the loader's disk cache is
                    // used instead, so its MIME type can be read and the subsampling view can load
                    // it from disk.
                    File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
                    // If the cache has no file or the MIME type is empty, the progress layout is
                    // hidden and neither image view gets an image.
                    if (file!=null){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image header, filling outMimeType
                        // without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);
                        String imageType = options.outMimeType;
                        if (!TextUtils.isEmpty(imageType)){
                            // Drops the 6-character image/ prefix, so image/gif becomes gif and
                            // image/png becomes png.
                            String substring = imageType.substring(6, imageType.length());
                            if (substring.equals("gif")){
                                gif_imageview.setVisibility(View.VISIBLE);
                                fullimageview.setVisibility(View.GONE);
                                // SOURCE disk caching keeps the original GIF data rather than a
                                // decoded frame.
                                Glide.with(mContext).load(imageurl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_imageview);
                            }else{
                                fullimageview.setImage(ImageSource.uri(file.getPath()));
                            }
                        }

                    }
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // A total of 0 is skipped to avoid dividing by zero; otherwise 512 of 2048
                    // gives 25.0, shown as 25%.
                    if (total != 0) {
                        int progress = (int) (current * 100.0 / total);
                        progresstext.setText(progress + "%");
                        if (progress == 100) {
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Tapping either image view closes the dialog.
            gif_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            fullimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return list.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_tv:
                // Without the storage permission the method returns after the toast, and nothing
                // is downloaded.
                if(!Utils.hasPermission(mContext,Utils.permissionName)){
                    ToastUtils.showToast(mContext,"请在设置里开启存储权限");
                    return;
                }
                // Saves the page currently shown, which may differ from select_index after
                // swiping.
                int currentItem = viewpager.getCurrentItem();
                String url = images.get(currentItem);
                // The download runs only when JsonUtils.checkStringNotNull accepts the URL; one
                // SavePicUtils instance is created on first use and then reused.
                if (JsonUtils.checkStringNotNull(url)) {
                    if (picUtils == null) {
                        picUtils = new SavePicUtils(mContext);
                    }
                    picUtils.downloadAndSave(mContext,url);
                }
                break;
        }
    }
    /**
     * Reports whether the calling process or this app holds the permission, by comparing
     * checkCallingOrSelfPermission with PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        int perm1 = context.checkCallingOrSelfPermission(permission);
        return perm1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unchecked cast: T comes from the assignment target, so assigning to the wrong view type
     * throws ClassCastException at that assignment.
     */
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

}
