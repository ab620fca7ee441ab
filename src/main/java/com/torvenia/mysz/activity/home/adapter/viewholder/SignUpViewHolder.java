/*
 * Binds a sign-up activity item from a NewListBean: a row of thumbnail images, a sign-up link and
 * a like control. convertView looks up the views and keeps the like icon's starting drawable.
 * refreshNewsData rebuilds the thumbnail row, shows the link only when Href is set, and resets the
 * like icon and count. A like tap sends a type 2 request with globalId through NewsBiz and redraws
 * the row from the returned code.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报名活动
 */

public class SignUpViewHolder extends BaseViewHolder {


    private LinearLayout ll_image;

    private LinearLayout dianzan;
    private TextView tv_sign_up;
    private TextView favourite_number;

    private ImageView image_header;

    private Boolean dianZan = false;

    public Context context;

    public SignUpViewHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convertView(int position, View view) {
        ll_image = getView(view,R.id.ll_image);
        tv_sign_up = getView(view, R.id.tv_sign_up);
        favourite_number = getView(view, R.id.favourite_number);
        dianzan = getView(view, R.id.dianzan);
        ic_zan = getView(view, R.id.ic_zan);
        zanDefault = ic_zan.getDrawable();
    }

    @Override
    public void refreshData(List<NewListBean> data, int position) {

    }

    private ImageView ic_zan;

    /**
     * The starting drawable of ic_zan, taken in convertView and used to reset the icon on each
     * bind.
     */
    private Drawable zanDefault;

    @Override
    public void refreshNewsData(List<BaseBean> data, int position) {
        final NewListBean bean = (NewListBean) data.get(position);
        //添加图片
        ll_image.removeAllViews();
        if (bean.thumbnails!=null){
            // Fewer than six entries are padded with empty strings in the bean's own list, so the
            // padding stays for later binds. For example, 3 thumbnails get 3 empty entries, giving
            // 6 views. Longer lists are not cut.
            if (bean.thumbnails.size()<6) {
                int missing = 6 - bean.thumbnails.size();
                for (int i = 0; i < missing; i++) {
                    bean.thumbnails.add("");
                }
            }

            for (int i = 0; i < bean.thumbnails.size(); i++) {
                String str = bean.thumbnails.get(i).toString();

                View view = LayoutInflater.from(context).inflate(R.layout.sign_up_image, null);
                // image_header is overwritten on each pass, so after the loop it holds only the
                // last view's image.
                image_header = getView(view,R.id.image_header);
                // The sixth view always shows head_more instead of its own thumbnail; any views
                // after it load normally.
                if (i==5){
                    image_header.setImageResource(R.mipmap.head_more);
              }else {
                    ImageLoader.getInstance().displayImage(str,image_header, MyApplication.options);
                }
                ll_image.addView(view);
            }

        }

        //报名地址
        if (TextUtils.isEmpty(bean.Href)){
            // With no Href the button is hidden; otherwise a tap opens WebContentAcitvity with
            // Href as the url extra.
            tv_sign_up.setVisibility(View.GONE);
        }else {
            tv_sign_up.setVisibility(View.VISIBLE);
            tv_sign_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //报名地址
                    context.startActivity(new Intent(context, WebContentAcitvity.class).putExtra("url", bean.Href));

                }
            });
        }


        //点赞
        ic_zan.setImageDrawable(zanDefault);
        favourite_number.setText(String.valueOf(bean.LikeCount));
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NewsBiz.getIntsance().newsPrised(context, bean.globalId,2, new NewsBiz.OnPrisedListener() {
                    @Override
                    public void onPrised(int code, String msg, String data, long timesamp) {
                        ToastUtils.toast(context, JsonUtils.checkStringNotNull(msg) ? msg : context.getString(R.string.like_failed));
                        if (code == 200) {
                            ic_zan.setImageResource(R.mipmap.have_zan);
                            // Only the text shows LikeCount + 1; the bean keeps its count, so a
                            // rebind shows the stored value.
                            favourite_number.setText(String.valueOf(bean.LikeCount + 1));
                            dianZan = MyApplication.isLogin(context);

                        } else if(code==400){
                            ic_zan.setImageResource(R.mipmap.have_zan);
                        }
                    }
                });
            }
        });

    }
}
