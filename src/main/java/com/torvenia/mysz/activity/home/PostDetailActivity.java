/*
 * Shows one post by id in a two-column XRecyclerView whose header, inflated here, holds the
 * picture, title, phone, address, description and a ViewPager. initData fetches the detail through
 * NewsBiz, fills the header and share fields, and gives the introduction images to the adapter. A
 * tapped image calls back into click, which opens ImagesDialog on the same list. The phone text
 * dials, the arrow toggles the description, and sharing uses the fields from the response, which
 * stay null until it arrives.
 */
package com.torvenia.mysz.activity.home;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.home.adapter.PostDetailActivityAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.PostYiZhanBean;
import com.torvenia.mysz.adapter.MyViewPagerAdapter;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends BaseActivity implements PostDetailActivityAdapter.OnItemClickListener {

    private String id;
    private XRecyclerView post_list;
    private TextView tv_title, tv_detail, tv_address, tv_phone;
    private ImageView image_header, image_share, image_intrauct;
    private ViewPager imageviewpager;
    private LinearLayout dot_layout;
    /**
     * True while tv_detail is shown: the first tap on image_intrauct shows it and sets put_down,
     * and the next tap hides it and sets put_up.
     */
    private boolean flag = false;
    private PostDetailActivityAdapter adapter;
    /**
     * Public and set from the same response list as the adapter, so click can pass ImagesDialog
     * the list the indices refer to. It is null until the detail loads.
     */
    public List<String> images;
    private String share_title, share_content, share_img, share_url;

    @Override
    public int getContentView() {
        return R.layout.post_detail_activity;
    }

    @Override
    public void initView() {
        post_list = (XRecyclerView) getView(R.id.post_list);
        ViewTool.setGridViewStyle(this, post_list, 2);
        View view = LayoutInflater.from(this).inflate(R.layout.post_detail_header, null);
        imageviewpager = (ViewPager) getView(view, R.id.imageviewpager);
        dot_layout = (LinearLayout) getView(view, R.id.dot_layout);
        image_header = (ImageView) getView(view, R.id.image_header);
        image_share = (ImageView) getView(view, R.id.image_share);
        tv_address = (TextView) getView(view, R.id.tv_address);
        tv_title = (TextView) getView(view, R.id.tv_title);
        tv_detail = (TextView) getView(view, R.id.tv_detail);
        image_intrauct = (ImageView) getView(view, R.id.image_intrauct);
        tv_phone = (TextView) getView(view, R.id.tv_phone);
        // The header is added before the adapter is set. Pull refresh and load-more are turned
        // off, so the list shows only the single detail response.
        post_list.addHeaderView(view);
        post_list.setPullRefreshEnabled(false);
        post_list.setLoadingMoreEnabled(false);
        adapter = new PostDetailActivityAdapter(this);
        adapter.onItemClickListener = this;
        post_list.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        tv_phone.setOnClickListener(this);
        image_intrauct.setOnClickListener(this);
        image_share.setOnClickListener(this);
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the selected page, black when
                // ColorFilterImageView.isFilter is set and red otherwise, with grey for the rest.
                changeDot(position, dot_layout, ColorFilterImageView.isFilter ? R.mipmap.black_point1 : R.mipmap.red_point1,
                        R.mipmap.grey_point1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        NewsBiz.getIntsance().obtainPostYiZhanDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<PostYiZhanBean>() {
            @Override
            public void onHttpRequest(int requestCode, String message, PostYiZhanBean result) {
                if (result != null) {
                    share_title = result.name;
                    // The title and the share text both use the post name.
                    share_content = result.name;
                    share_img = result.nailPhoto;
                    share_url = result.shareLink;
                    ImageLoader.getInstance().displayImage(result.nailPhoto, image_header, MyApplication.options);
                    tv_title.setText(result.name);
                    tv_phone.setText(result.telPhone);
                    // The four address parts are joined with no separator between them.
                    tv_address.setText(result.province + result.city + result.area + result.detailAddress);
                    tv_detail.setText(result.introduction);
                    images = result.introductionImages;
                    adapter.setData(result.introductionImages);

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // Dials whatever text the phone view currently shows, which is the telPhone from
                // the response once it has loaded.
                Utils.dialWithView(PostDetailActivity.this, tv_phone.getText().toString());
                break;
            case R.id.image_intrauct:
                if (flag) {
                    tv_detail.setVisibility(View.GONE);
                    image_intrauct.setImageResource(R.mipmap.put_up);
                    flag = false;
                } else {
                    tv_detail.setVisibility(View.VISIBLE);
                    image_intrauct.setImageResource(R.mipmap.put_down);
                    flag = true;
                }
                break;
            case R.id.image_share:
                shareWithUi();
                break;

        }
    }

    //带UI
    public void shareWithUi() {
        ShareDialog shareDialog = new ShareDialog(this, share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        shareDialog.show();
    }

    /**
     * Builds one page per item. When there are at least two items it also adds one 7dp dot per
     * item with a 5dp right margin, the first one highlighted; a single item gets no dots.
     * dot_layout is emptied first so repeated calls do not stack dots, and a null or empty list
     * leaves the pager untouched.
     */
    private void initTopImages(List<NewListBean> TopNewsList) {
        if (TopNewsList != null && !TopNewsList.isEmpty()) {
            List<View> ViewpagerViews = new ArrayList<>();
            TextView tv_date = null;
            int vlength = TopNewsList.size();
            dot_layout.removeAllViews();
            for (int i = 0; i < TopNewsList.size(); i++) {
                final NewListBean item = TopNewsList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.topimage_item, null);
                ViewpagerViews.add(itemView);
                TextView finalTv_date = tv_date;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 7),
                        Utils.dip2px(this, 7));
                params.rightMargin = Utils.dip2px(this, 5);
                if (vlength > 1) {
                    ImageView dot = new ImageView(this);
                    dot.setBackgroundResource(i == 0 ? ColorFilterImageView.isFilter ? R.mipmap.black_point1 : R.mipmap.red_point1 : R.mipmap.grey_point1);
                    dot_layout.addView(dot, params);
                }

                if (finalTv_date != null) {
                    finalTv_date.setVisibility(View.GONE);
                }
            }
            MyViewPagerAdapter adapter = new MyViewPagerAdapter(ViewpagerViews, TopNewsList);
            imageviewpager.setAdapter(adapter);
        }


    }


    @Override
    public void click(int index) {
        // The index comes from the adapter, which was given the same list as images, so it opens
        // the dialog on the picture that was tapped.
        ImagesDialog dialog = new ImagesDialog(this);
        dialog.select_index = index;
        dialog.images = images;
        dialog.show();
    }
}
