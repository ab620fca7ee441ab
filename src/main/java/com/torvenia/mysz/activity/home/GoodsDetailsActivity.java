/*
 * Shows one product's detail page: an image pager with dot indicators, name, price, sales count, a
 * content fragment, and buy and share actions. The base activity calls initView, initListener and
 * initData; initData reads the "id" intent extra and fetches the product through NewsBiz. The
 * reply callback fills the fields that later clicks read (prices, first image, share data), so the
 * buy and share dialogs see defaults or nulls if used before it arrives. The static
 * GreyColorImage.isFilter flag picks a gray or a red palette when the views are bound.
 */
package com.torvenia.mysz.activity.home;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mydevtool.view.MyRelativeLayout;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.ProductBean;
import com.torvenia.mysz.activity.home.model.ProductImagesBean;
import com.torvenia.mysz.utils.BuyDialog;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.core.PagerContainer;

public class GoodsDetailsActivity extends BaseActivity {
    private TextView tv_sing_price,tv_subtitle,tv_total_price;
    private TextView tv_sale_number,tv_buy;
    private ScrollView scroll;
    private TextView tv_jinxuan,tv_title;
    private ImageView image_go_first_page,image_share;
    private View activity_line,originality_line;
    private ViewPager imageviewpager;
    /**
     * Last product reply, handed to the buy dialog; null until the reply arrives.
     */
    public ProductBean proDuctBean;
    /**
     * Set from the reply; share_url, title and share_content stay null until then.
     */
    private String share_url,title,share_content;
    /**
     * First product image URL, also used as the share image.
     */
    private String image_url;
    private LinearLayout dot_layout;
    /**
     * webFragment shows productInfos and webFragment1 shows activityInfo; the second is only built
     * when its tab is chosen.
     */
    private WebFragment webFragment,webFragment1;
    /**
     * Built on the first buy click and reused afterwards.
     */
    private BuyDialog buyDialog;
    private double price,marketPrice;
    /**
     * Empty until the reply, which then replaces them with whatever it carries.
     */
    private String activityInfo="",productInfos="";
    private String share_title,share_img;
    private PagerContainer pager_container;
    private MyRelativeLayout mylayout;
    private String id;


    @Override
    public void initView() {
        tv_jinxuan = (TextView) getView(R.id.tv_jinxuan);
        image_share=(ImageView) getView(R.id.image_share);
        tv_total_price=(TextView)getView(R.id.tv_total_price);
        scroll=(ScrollView)getView(R.id.scroll);
        image_go_first_page=(ImageView)getView(R.id.image_go_first_page);
        tv_sale_number=(TextView)getView(R.id.tv_sale_number);
        tv_sing_price=(TextView)getView(R.id.tv_sing_price);
        tv_subtitle=(TextView)getView(R.id.tv_subtitle);
        tv_buy=(TextView)getView(R.id.tv_buy);
        tv_title=(TextView)getView(R.id.tv_title);
        activity_line=getView(R.id.activity_line);
        originality_line=getView(R.id.originality_line);
        TextFontUtils.setFonts(this,tv_title);
        mylayout=(MyRelativeLayout)getView(R.id.mylayout);
        pager_container=(PagerContainer)getView(R.id.pager_container);
        dot_layout=(LinearLayout)getView(R.id.dot_layout);
        // The pager comes from the coverflow PagerContainer, and the same pager is handed to
        // MyRelativeLayout.
        imageviewpager=pager_container.getViewPager();
        mylayout.setViewpager(imageviewpager);
        // Both branches style the same views, so switching the flag only changes the palette: gray
        // shapes and black underlines, or red throughout.
        if (GreyColorImage.isFilter){
            tv_jinxuan.setBackgroundResource(R.drawable.item_gray_shape);
            tv_jinxuan.setTextColor(getResources().getColor(R.color.gray_text));
            tv_sing_price.setTextColor(getResources().getColor(R.color.gray_text));
            activity_line.setBackgroundColor(getResources().getColor(R.color.black));
            originality_line.setBackgroundColor(getResources().getColor(R.color.black));
            tv_buy.setBackgroundResource(R.drawable.footer_gray_shape);
            tv_buy.setTextColor(getResources().getColor(R.color.white));
        }else{
            tv_jinxuan.setBackgroundResource(R.drawable.item_red_shape);
            tv_jinxuan.setTextColor(getResources().getColor(R.color.red_text));
            tv_sing_price.setTextColor(getResources().getColor(R.color.red_text));
            activity_line.setBackgroundColor(getResources().getColor(R.color.red_text));
            originality_line.setBackgroundColor(getResources().getColor(R.color.red_text));
            tv_buy.setBackgroundResource(R.drawable.red_shape);
            tv_buy.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void initListener() {
        tv_buy.setOnClickListener(this);
        image_go_first_page.setOnClickListener(this);
        image_share.setOnClickListener(this);
        // Only page selection matters: it moves the highlighted dot to the selected page.
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeDot(position,dot_layout,R.mipmap.red_point1,R.mipmap.grey_point1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.goods_detail_activity;
    }

    @Override
    public void initData() {
        getData();
    }
    private void getData(){
        // The "id" extra is passed on as is, null when the extra is absent.
        id = getIntent().getStringExtra("id");
        NewsBiz.getIntsance().obtainGoodsDetail(this,id, new AsyncHttpClientUtil.OnHttpRequestListener<ProductBean>() {
            @Override
            public void onHttpRequest(int code, String message, ProductBean proDuctBean) {
                // With no product the content area still gets an empty WebFragment, and every
                // field keeps its default.
                if (proDuctBean!=null){
                    GoodsDetailsActivity.this.proDuctBean=proDuctBean;
                    title=proDuctBean.productName;
                    // The product name serves as page title, share title and share content.
                    share_content=share_title=proDuctBean.productName;
                    share_url=proDuctBean.shareLink;
                    price=proDuctBean.price;
                    marketPrice=proDuctBean.marketPrice;
                    activityInfo=proDuctBean.activityInfo;
                    productInfos=proDuctBean.productInfos;
                    tv_subtitle.setText(proDuctBean.productName);
                    // Two decimals: a price of 12.5 shows as "¥12.50".
                    tv_sing_price.setText("¥"+Utils.doubleToString(proDuctBean.price));
                    tv_total_price.setText("¥"+Utils.doubleToString(proDuctBean.price));
                    tv_sale_number.setText("已销售："+proDuctBean.saleCount+"件");
                    // The pager is built only when at least one image exists; the first image's
                    // URL then feeds the buy dialog and the share.
                    if (proDuctBean.productImages!=null&&proDuctBean.productImages.size()>0){
                        image_url=proDuctBean.productImages.get(0).imageUrl;
                        share_img=image_url;
                        initTopImages(proDuctBean.productImages);
                    }
                    // Stored in the inherited fragment field before being placed into
                    // R.id.content, so later tab switches start from it.
                    webFragment=new WebFragment(proDuctBean.productInfos);
                    fragment=webFragment;
                    changeContent(fragment,R.id.content);
                }else{
                    webFragment=new WebFragment("");
                    fragment=webFragment;
                    changeContent(fragment,R.id.content);
                }

            }
        });

    }

    /**
     * Builds one page view per image and, for two or more images, one dot per image with the first
     * in red; a single image gets no dots. Dots are 7dp square with a 5dp right margin, and
     * dot_layout is cleared first so a second call does not stack dots. An empty or null list
     * hides the whole image area.
     */
    private void initTopImages(List<ProductImagesBean> list){
        if (list!=null&&!list.isEmpty()){
            mylayout.setVisibility(View.VISIBLE);
            List<View> pageViews = new ArrayList<>();
            int number=list.size();
            dot_layout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ProductImagesBean newBean=list.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.topimage_item, null);
                pageViews.add(view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 7), Utils.dip2px(this, 7));
                params.rightMargin = Utils.dip2px(this, 5);
                if (number > 1) {
                    ImageView dotView = new ImageView(this);
                    if (i == 0)
                        dotView.setBackgroundResource(R.mipmap.red_point1);
                    else
                        dotView.setBackgroundResource(R.mipmap.grey_point1);
                    dot_layout.addView(dotView, params);
                }
            }
            imageviewpager.setAdapter(new MyViewPagerAdapter(pageViews,list));
            // Up to three pages on each side stay alive, and children may draw outside the pager's
            // bounds, so neighbouring pages show beside the current one.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
        }else{
            mylayout.setVisibility(View.GONE);
        }
    }
    /**
     * Pairs page view i with image i, which holds because initTopImages builds both lists in the
     * same order and length.
     */
    public class MyViewPagerAdapter extends ViewPagerAdapter {
        public List<ProductImagesBean> headPics;
        public MyViewPagerAdapter(List<View> list, start start) {
            super(list, start);
        }

        /**
         * Passes null as the base adapter's second argument and keeps the image list for binding.
         */
        public MyViewPagerAdapter(List<View> list,List<ProductImagesBean> headPics) {
            super(list, null);
            this.headPics=headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // Each page view is added to the pager when it is instantiated; its image loads with
            // the shared BaseApplication options, or shows the default banner when the URL is
            // empty.
            final View view = list.get(position);
            viewPager.addView(view);
            ImageView image_view=(ImageView)view.findViewById(R.id.imageview);
            String coverImage=headPics.get(position).imageUrl;
            if (!TextUtils.isEmpty(coverImage)){
                ImageLoader.getInstance().displayImage(coverImage, image_view, BaseApplication.options);
            }else{
                image_view.setImageResource(R.mipmap.ic_banner_default);
            }
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                // The dialog captures prices, image, title and product at the first click; a click
                // before the reply gives it zero prices and a null product, and later clicks reuse
                // that same dialog.
                if (buyDialog==null){
                    // The value the dialog reports is parsed with Double.parseDouble, which throws
                    // on non-numeric text.
                    buyDialog=new BuyDialog(GoodsDetailsActivity.this, price, marketPrice, image_url,title,proDuctBean, new CommentUtil.OnHttpRequestPriceValueListener<String>() {
                        @Override
                        public void onHttpRequest(String number) {
                            // The total shown takes the dialog's value with two decimals, the same
                            // way as the initial price.
                            tv_total_price.setText("¥"+Utils.doubleToString(Double.parseDouble(number)));
                        }
                    });
                }
                buyDialog.show();
                break;
            case R.id.image_go_first_page:
                scroll.smoothScrollTo(0, 0);
                break;
            // Both tab ids go through showSelectView, which moves the underline and swaps the
            // content.
            case R.id.rl_activity:
                showSelectView(R.id.rl_activity);
                break;
            case R.id.rl_originality:
                showSelectView(R.id.rl_originality);
                break;
            case R.id.image_share:
                shareWithUi();
                break;
        }
    }
    /**
    分享图片+文字+链接
     */
    public void shareWithUi(){
        // A new share dialog is built on each click from the product name, a fixed message, the
        // first image and the share link.
        ShareDialog dialog_share=new ShareDialog(GoodsDetailsActivity.this,share_title,"我在创驿坊发现了好东西，一起看看！",share_img,share_url);
        dialog_share.show();
    }
    /**
     * Exactly one underline is visible: the one whose tab id matches.
     */
    private void showSelectView(int id) {
        activity_line.setVisibility(R.id.rl_activity == id ? View.VISIBLE : View.GONE);
        originality_line.setVisibility(R.id.rl_originality == id ? View.VISIBLE : View.GONE);
        changeContent(id);
    }

    /**
     * Each tab's fragment is made once and reused; rl_activity shows the productInfos page,
     * rl_originality the activityInfo page, and any other id does nothing.
     */
    private void changeContent(int id) {
        switch (id) {
            case R.id.rl_activity:
                if (webFragment==null){
                    webFragment=new WebFragment(productInfos);
                }
                switchContent(fragment, webFragment);
                break;
            case R.id.rl_originality:
                if (webFragment1==null){
                    webFragment1=new WebFragment(activityInfo);
                }
                switchContent(fragment, webFragment1);
                break;
        }
    }
}
