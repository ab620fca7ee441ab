/*
 * Shows a photo-set news item as a swipeable pager. refreshData fetches an ImageSetBean for the
 * intent's "id" and copies its share, like, comment and favourite fields into activity fields.
 * initViewPager then builds one page per photo, plus one trailing related-articles page when that
 * list is non-empty. ImageAdapter fills each page: photo pages load the image through ImageLoader
 * and hand the disk-cached file to a SubsamplingScaleImageView, while the last page shows like
 * controls and a related-articles grid. Page changes update image_url, the caption and the
 * counter, and the shared isShowScreen flag decides whether the caption panel, download button and
 * footer are visible.
 */
package com.torvenia.mysz.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mydevtool.base.MyBaseViewPagerAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.ImageSetBean;
import com.torvenia.mysz.activity.home.model.ImageSetContentBean;
import com.torvenia.mysz.activity.home.model.RelatedArticleBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.SavePicUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.subscaleview.ImageSource;
import com.torvenia.mysz.view.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻类-图片集新闻
 */

public class ImagesActivity extends BaseActivity {
    private ViewPager pager;
    private TextView description;
    private TextView title, line,tv_line, tvcurrent, tvtotal,tvline;
    private View contentlayout, footlayout, progressbar, download_img, nonet_tv;
    private ImageAdapter imageAdapter;
    /**
     * Assigned in the load callback before the adapter is set, so onPageSelected always finds it
     * filled.
     */
    private ImageSetBean imageInfo;
    /**
     * image_url holds the Photo URL of the current photo page and is what the download button
     * saves.
     */
    private String name, id, summary, commenentCount, image_url;
    /**
     * Flags copied from the loaded set: Commentable, CanLike, isfaved and Liked are compared with
     * 0 or 1, and LikeCount is the figure shown on the related page.
     */
    private int Commentable, CanLike, isfaved,Liked, LikeCount;
    /**
     * Photo list of the loaded set, indexed by pager position in initImageContent.
     */
    private ArrayList<ImageSetContentBean> contents;
    private ImageSetContentBean imageSetContentBean;
    private SavePicUtils picUtils;
    /**
     * Becomes true when a photo tap hides the overlays, and false on the next tap; showHideDesc
     * and the footer read it.
     */
    private boolean isShowScreen;
    private int view_hight;
    private LinearLayout ll_content;
    private ScrollView scrollview;
    private ImageView icon_fav;
    private ReplyDialog replyDialog;
    /**
     * The share fields are filled from the loaded set and passed to ShareDialog.
     */
    private String pid = "0", share_title, share_img,share_url,share_content;
    /**
     * Set after a successful like while logged in, so a second like attempt only shows the
     * already-liked toast.
     */
    private  Boolean dianZan = false;

    @Override
    public int getContentView() {
        return R.layout.image_viewpager_news;
    }

    @Override
    public void initView() {
        tvline = (TextView) getView(R.id.tvline);
        ll_content = (LinearLayout) getView(R.id.ll_content);
        download_img = getView(R.id.download_img);
        pager = (ViewPager) getView(R.id.pager);
        contentlayout = getView(R.id.contentlayout);
        footlayout = getView(R.id.footlayout);
        title = (TextView) getView(R.id.title);
        scrollview = (ScrollView) getView(R.id.scrollview);
        description = (TextView) getView(R.id.description);
        tvcurrent = (TextView) getView(R.id.tvcurrent);
        tvtotal = (TextView) getView(R.id.tvtotal);
        progressbar = getView(R.id.progressbar);
        nonet_tv = getView(R.id.nonet_tv);
        icon_fav = (ImageView) getView(R.id.icon_fav);
        line = (TextView) getView(R.id.line);
        // When ColorFilterImageView.isFilter is set, the text colour of line is switched to white.
        if (ColorFilterImageView.isFilter){
            line.setTextColor(Color.WHITE);
        }

        // The caption container is sized to four fifths of MyApplication.width, for example 1080
        // gives 864.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
        layoutParams.width = 4 * MyApplication.width / 5;
        ll_content.setLayoutParams(layoutParams);
    }

    @Override
    public void initListener() {
        download_img.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The related page is told apart by position >= contents.size(). image_url follows
                // the page selected (the first page's is set on load), so the download button acts
                // on the photo shown.
                if (imageInfo.contents != null && !imageInfo.contents.isEmpty() && position < imageInfo.contents.size()) {
                    // Back on a photo page, the caption and download button reappear unless a tap
                    // has hidden the overlays.
                    showHideDesc(false);
                    imageSetContentBean = imageInfo.contents.get(position);
                    image_url = imageSetContentBean.Photo;
                    initImageContent(position);
                } else if (imageInfo.relatedArticle != null && !imageInfo.relatedArticle.isEmpty()) {
                    // The related page hides the caption panel and the download button.
                    showHideDesc(true);
                    download_img.setVisibility(View.GONE);
                } else {
                    // Reached only for a position past the photos when there is no related list.
                    contentlayout.setVisibility(View.INVISIBLE);
                    tv_line.setVisibility(View.INVISIBLE);
                    download_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // The progress bar stays until the load callback hides it, on success and failure alike.
        progressbar.setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_img:
                // checkStringNotNull is true for a non-empty string, so this saves only when a
                // photo URL has been set.
                if (JsonUtils.checkStringNotNull(image_url)) {
                    savePic();
                }
                break;
            case R.id.sharebtn:
                shareWithUi();
                break;
            case R.id.commentbtn:
                // Only a Commentable value of 0 blocks the list here, whereas comment() blocks any
                // value other than 1.
                if (Commentable == 0) {
                    Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the comment list for this set with type 1 and request code 0.
                startActivityForResult(new Intent(this, CommentListActivty.class).putExtra("id", id)
                        .putExtra("type", 1), 0);
                break;
            case R.id.icon_fav:
                favNews();
                break;
            case R.id.reply_edittext:
                comment();
                break;
            default:
                break;
        }
    }

    /**
     * 点击分享按钮,调起分享页面
     */
    public void shareWithUi() {
        ShareDialog dialog;
        String content;
        // An empty summary falls back to the click_check_detail string as the share text.
        if (JsonUtils.checkStringNotNull(share_content)) {
            content = share_content;
        } else {
            content = getResources().getString(R.string.click_check_detail);
        }
        dialog = new ShareDialog(this, share_title, content, share_img,share_url);
        dialog.show();
    }

    /**
     * Writing a comment needs Commentable equal to 1 and a logged-in user, checked in that order.
     */
    private void comment() {
        if (Commentable != 1) {
            Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MyApplication.isLogin(this,0)) return;

        // The previous replyDialog is passed to closeDialog before it is replaced, so only one
        // reply dialog is kept.
        closeDialog(replyDialog);
        replyDialog = new ReplyDialog(this, id, 1, new CommentUtil.OnHttpRequestValueListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String contentStr, String commentID) {
                ToastUtils.toast(ImagesActivity.this,msg);
                // On code 200 the dialog is closed and the comment list opened. Any other code
                // only shows the returned message and leaves the dialog open.
                switch (code) {
                    case 200:
                        closeDialog(replyDialog);
                        startActivityForResult(new Intent(ImagesActivity.this, CommentListActivty.class).putExtra("id", id)
                                .putExtra("type", 1), 0);
                        break;
                    default:
                        break;
                }
            }
        });
        replyDialog.show();
    }

    private void refreshData() {
        // The "isWebPicSet" extra defaults to false and is passed unchanged to obtainPicSets.
        id = getIntent().getStringExtra("id");
        NewsBiz.getIntsance().obtainPicSets(this, id, getIntent().getBooleanExtra("isWebPicSet", false),
                new AsyncHttpClientUtil.OnHttpRequestListener<ImageSetBean>() {
            @Override
            public void onHttpRequest(int code, String msg, ImageSetBean imgSetBean) {
                progressbar.setVisibility(View.GONE);
                // A null bean is treated as a failed load and shows nonet_tv instead of the
                // content.
                if (imgSetBean != null) {
                    share_title = imgSetBean.Title;
                    title.setText(imgSetBean.Title);
                    share_content = imgSetBean.summary;
                    share_img = imgSetBean.shareThumbnail;
                    share_url = imgSetBean.shareLink;
                    commenentCount = commenentCount;
                    contentlayout.setVisibility(View.VISIBLE);
                    download_img.setVisibility(View.VISIBLE);
                    imageInfo = imgSetBean;
                    name = imgSetBean.Title;
                    Commentable = imgSetBean.canComment;
                    CanLike = imgSetBean.CanLike;
                    isfaved = imgSetBean.IsFavourited;
                    LikeCount = imgSetBean.LikeCount;
                    Liked = imgSetBean.Liked;
                    // The favourite icon is set from the server's flag before any pages are built.
                    setFav(isfaved);
                    contents = imgSetBean.contents;
                    // The first photo's summary and URL are taken here because the pager does not
                    // report its initial page through onPageSelected, so download works before any
                    // swipe.
                    if (contents != null && contents.size() > 0) {
                        imageSetContentBean = imgSetBean.contents.get(0);
                        summary = imageSetContentBean.Summary;
                        image_url = imageSetContentBean.Photo;
                    }
                    initViewPager(imgSetBean.contents, imgSetBean.relatedArticle);
                } else {
                    nonet_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * There are as many pages as photos, plus one when the related list is non-empty. For example,
     * 5 photos and 3 related articles give 6 pages, with indices 0 to 4 for photos and 5 for the
     * related page. The first caption is then filled for position 0.
     */
    private void initViewPager(List<ImageSetContentBean> contents, List<RelatedArticleBean> relatedList) {
        List<View> views = new ArrayList<>();
        if (contents != null && !contents.isEmpty()) {
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                views.add(View.inflate(this, R.layout.images_viewpager_item, null));
            }
        }
        if (relatedList != null && !relatedList.isEmpty()) {
            views.add(View.inflate(this, R.layout.imageset_relative, null));
        }
        imageAdapter = new ImageAdapter(views, contents, relatedList);
        pager.setAdapter(imageAdapter);
        initImageContent(0);
    }

    private void initImageContent(int position) {
        // Returns without change for the related page or an empty photo list.
        if (contents == null || contents.isEmpty() || position >= contents.size()) return;
        ImageSetContentBean contentBean = contents.get(position);
        description.setText(contentBean.Summary);
        tvtotal.setText("" + contents.size());
        // The counter is 1-based, so position 2 of 5 shows 3 and 5.
        tvcurrent.setText(String.valueOf(position + 1));

        // Posted so the scroll back to the top runs after the new caption text has been laid out.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void savePic() {
        // Saving stops with a toast unless the permission named by Utils.permissionName is
        // granted.
        boolean permission = Utils.hasPermission(this, Utils.permissionName);
        if (!permission) {
            ToastUtils.toast(this, "请在设置里开启存储权限");
            return;
        }
        if (JsonUtils.checkStringNotNull(image_url)) {
            // SavePicUtils is created on first use and reused for later saves.
            if (picUtils == null) {
                picUtils = new SavePicUtils(this);
            }
            picUtils.downloadAndSave(this, image_url);
        }
    }

    /**
     * The flag is flipped before the request and the new value is sent. On a 200 reply the icon
     * follows it; otherwise the flag is flipped back. For example, 0 becomes 1 and is sent, and a
     * failed request restores 0 while the icon never changed.
     */
    private void favNews() {
        if (MyApplication.isLogin(this,0)) {
            if (isfaved == 1) {
                isfaved = 0;
            } else {
                isfaved = 1;
            }
            NewsBiz.getIntsance().favNews(this, isfaved, id, 1, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int code, String msg, BaseBean other) {
                    if (200 == code) {
                        ToastUtils.toast(ImagesActivity.this, msg);
                        setFav(isfaved);
                    } else {
                        isfaved = isfaved == 1 ? 0 : 1;
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field, so the icon reflects the value passed in.
     */
    private void setFav(int isfaved) {
        if (isfaved == 1) {
            icon_fav.setImageResource(R.mipmap.news_have_collection);
        } else {
            icon_fav.setImageResource(R.mipmap.image_collect);
        }
    }

    private void prised(final ImageView ivfavour,final TextView tvfavourcount) {
        // The already-liked check applies only when the user is logged in; otherwise the request
        // is sent directly.
        if (MyApplication.isLogin(this)){
            if(dianZan){
                ToastUtils.toast(this, getString(R.string.liked));
                return;
            }
        }
        NewsBiz.getIntsance().newsPrised(this, id, 1, new NewsBiz.OnPrisedListener() {
            @Override
            public void onPrised(int code, String message, String data, long ts) {
                ToastUtils.toast(ImagesActivity.this, !JsonUtils.checkStringNotNull(message) ?
                        getString(R.string.like_failed) : message);
                // On success the count shown is LikeCount plus one (12 shows 13), while LikeCount
                // itself is left unchanged.
                if (code == 200) {
                    ivfavour.setImageResource(R.mipmap.icon_news_prised);
                    tvfavourcount.setText(String.format(
                            getString(R.string.newsprised_num), String.valueOf(LikeCount + 1)));
                    dianZan = MyApplication.isLogin(ImagesActivity.this);
                }else if (code == 400){
                    ivfavour.setImageResource(R.mipmap.icon_news_prised);
                }
            }
        });

    }

    /**
     * 图片集相关新闻
     */
    class RelativeImageAdapter extends MyBaseAdapter {

        /**
         * Grid adapter for the related-articles page; a null list gives a count of 0.
         */
        List<RelatedArticleBean> relatedList;

        public RelativeImageAdapter(Context context, List<RelatedArticleBean> relatedList) {
            super(context);
            this.relatedList = relatedList;
        }

        @Override
        public int getCount() {
            return relatedList == null ? 0 : relatedList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused, and only a missing one is inflated.
                convertView = inflater.inflate(R.layout.imagerset_relative_item, null);
            }
            ImageView image = (ImageView) getView(convertView, R.id.image);
            TextView tvcontent = (TextView) getView(convertView, R.id.tvcontent);
            final RelatedArticleBean bean = relatedList.get(position);
            tvcontent.setText(bean.title);

            //有图片url则加载,没有则显示默认图标
            if (!TextUtils.isEmpty(bean.shareThumbnail)) {
                // Uses the imageLoader field inherited from BaseActivity with
                // MyApplication.options.
                ImagesActivity.this.imageLoader.displayImage(bean.shareThumbnail, image, MyApplication.options);
            } else {
                image.setImageResource(R.mipmap.ic_default);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an item opens another ImagesActivity, passing the article's globalId
                    // as "id".
                    startActivity(new Intent(context, ImagesActivity.class).putExtra("id", bean.globalId));
                }
            });
            return convertView;
        }
    }

    /**
     * Fills pager pages by position: positions inside the photo list get a photo, and any other
     * position gets the related-articles layout.
     */
    private class ImageAdapter extends MyBaseViewPagerAdapter {
        List<ImageSetContentBean> contents;
        List<RelatedArticleBean> relatedList;

        public ImageAdapter(List<View> views, List<ImageSetContentBean> contents, List<RelatedArticleBean> relatedList) {
            super(views);
            this.contents = contents;
            this.relatedList = relatedList;
        }

        @Override
        public void loadData(View converView, int position) {
            if (contents == null || contents.isEmpty() || position >= contents.size()) {
                TextView title = (TextView) getView(converView, R.id.title);
               // tv_line is stored in the activity field so onPageSelected can hide it later.
               tv_line = (TextView) getView(converView, R.id.tv_line);
                title.setText(name);
                LinearLayout ll_like = (LinearLayout) getView(converView, R.id.ll_like);
                ImageView ivfavour = (ImageView) getView(converView, R.id.ivfavour);
                TextView tvfavourcount = (TextView) getView(converView, R.id.tvfavourcount);
                TextView recommend = (TextView) getView(converView, R.id.recommend);
                GridView gridview = (GridView) getView(converView, R.id.gridview);
                ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
                // The grid height is half of MyApplication.height, for example 1920 gives 960.
                layoutParams.height = MyApplication.height / 2;
                gridview.setLayoutParams(layoutParams);
                // A Liked value of 0 shows the default icon, and any other value shows the liked
                // icon.
                ivfavour.setImageResource(Liked ==0?R.mipmap.icon_news_prised_default:R.mipmap.icon_news_prised);
                tvfavourcount.setText(String.format(
                        getString(R.string.newsprised_num), String.valueOf(LikeCount)));
                ivfavour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       prised(ivfavour,tvfavourcount);
                    }
                });
                // When CanLike is 1, the like row is shown and the recommend label hidden.
                // Otherwise the label shows with a top padding of 170.
                ll_like.setVisibility(CanLike == 1 ? View.VISIBLE : View.GONE);
                recommend.setVisibility(CanLike == 1 ? View.GONE : View.VISIBLE);
                recommend.setPadding(0, CanLike == 1 ? 0 : 170, 0, 0);
                gridview.setAdapter(new RelativeImageAdapter(ImagesActivity.this, relatedList));
            } else {
                final SubsamplingScaleImageView imageview = (SubsamplingScaleImageView) getView(converView, R.id.imageview);
                final TextView progresstv = (TextView) getView(converView, R.id.progresstv);
                final String url = contents.get(position).Photo;
                // The bitmap is loaded without a target view and is not displayed itself. When
                // loading completes, the file cached on disk for the URL is handed by path to the
                // scale image view.
                ImageLoader.getInstance().loadImage(url, null, MyApplication.initDisplayImageOptions(ImagesActivity.this, R.mipmap.default_icon),
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progresstv.setVisibility(View.VISIBLE);
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progresstv.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(url)) {
                                    File file = ImageLoader.getInstance().getDiskCache().get(url);
                                    if (file != null) {
                                        imageview.setImage(ImageSource.uri(file.getPath()));
                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progresstv.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // A total of 0 is skipped to avoid dividing by zero. For example,
                                // 512 of 2048 shows 25%, and the label hides at 100%.
                                if (total != 0) {
                                    int percent = (int) (100.0 * current / total);
                                    progresstv.setText("Loading..." + percent + "%");
                                    if (percent == 100) {
                                        progresstv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                // Each tap on a photo toggles isShowScreen, which hides or shows the caption
                // panel, download button and footer together.
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowScreen = !isShowScreen;
                        showHideDesc(false);
                        footlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * 显示或者隐藏描述
     */
    private void showHideDesc(boolean showRelative) {
        // True for the related page, which always hides both views. False follows isShowScreen.
        if (showRelative) {
            contentlayout.setVisibility(View.INVISIBLE);
            download_img.setVisibility(View.INVISIBLE);
        } else {
            contentlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
            download_img.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Routes the view's back action through onBackPressed.
     */
    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
