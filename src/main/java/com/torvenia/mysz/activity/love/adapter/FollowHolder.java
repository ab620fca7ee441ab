/*
 * Binds one LoveBean post into a list row: title, read, comment and like counts, plate name, and
 * an image grid shown only when the bean has images. Tapping the plate name opens TopicActivity.
 * Tapping the title pops a bubble menu for reporting the post or copying its title. Tapping the
 * like area sends a like request through NewsBiz. The holder keeps the like flag dianZan and the
 * reportDialog reference, so refreshUi clears the flag on every bind and dialogReport replaces any
 * dialog it still holds.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.view.MultiImageView;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.love.TopicActivity;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.view.BubblePopupWindow;
import com.torvenia.mysz.view.ReportDialog;

import java.util.List;

public class FollowHolder extends BaseViewHolder {
    private ImageView ic_zan;
    private LinearLayout dianzan;
    private TextView video_title, views_number, comment_number, like_number;
    private MultiImageView myGridView;
    private ImageView bigImage;// 单张图片
    private Boolean dianZan = false;
    private ReportDialog reportDialog;
    private TextView tvDetails;

    public FollowHolder(Context context, View itemView) {
        super(context, itemView);
        ic_zan = (ImageView) getView(itemView, R.id.ic_zan);
        dianzan = (LinearLayout) getView(itemView, R.id.dianzan);
        video_title = (TextView) getView(itemView, R.id.video_title);
        views_number = (TextView) getView(itemView, R.id.views_number);
        comment_number = (TextView) getView(itemView, R.id.comment_number);
        like_number = (TextView) getView(itemView, R.id.like_number);
        myGridView = (MultiImageView) getView(itemView, R.id.image_gridview);
        bigImage = (ImageView) getView(itemView, R.id.big_image);//单张图片显示
        tvDetails = (TextView) getView(itemView, R.id.tv_details);
    }

    @Override
    public void refreshUi(int position, final BaseBean beanOne) {
        super.refreshUi(position, beanOne);
        // The adapter must pass a LoveBean here; any other BaseBean subtype makes this cast throw
        // ClassCastException.
        final LoveBean bean = (LoveBean) beanOne;
        video_title.setText(bean.title);
        views_number.setText(bean.readCount);
        comment_number.setText(bean.commentCount);
        like_number.setText(String.valueOf(bean.likeCount));
        // The icon is reset to the unliked image on every bind, and only a like response during
        // the current bind switches it to have_zan.
        ic_zan.setImageResource(R.mipmap.zan);
        tvDetails.setText(bean.plateName);
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // plateId must parse as a decimal integer, because TopicActivity gets it as an int
                // extra named id; a non-numeric value throws NumberFormatException here.
                startActivity(new Intent(context, TopicActivity.class).putExtra("id", Integer.parseInt(bean.plateId)));
            }
        });
        video_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and anchored above the title, and both menu
                // items capture it so they can dismiss it.
                final BubblePopupWindow mPopupWindow = new BubblePopupWindow(context);
                View mContentView = View.inflate(context, R.layout.layout_popup_view, null);
                TextView tousu = (TextView) mContentView.findViewById(R.id.tousu);
                TextView fuzhi = (TextView) mContentView.findViewById(R.id.fuzhi);
                mPopupWindow.setBubbleView(mContentView);
                mPopupWindow.show(video_title, Gravity.TOP, 0);
                // 点击“投诉”事件

                tousu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetTools.getInstance().hasNet(context)) {//是否检测到了网络
                            Toast.makeText(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The popup is dismissed and the report dialog opened only after the
                        // network check and isLogin both pass; otherwise the popup stays open.
                        if (MyApplication.isLogin(context, 0)) {
                            mPopupWindow.dismiss();
                            dialogReport(bean.id);
                        }
                    }
                });
                // 点击“复制”事件
                fuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        //获取剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(video_title.getText().toString());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The grid is shown only for a non-null, non-empty list whose first entry passes
        // checkStringNotNull; bigImage stays hidden in both branches.
        if (bean.images != null && !bean.images.isEmpty() && JsonUtils.checkStringNotNull(bean.images.get(0))) {
            myGridView.setVisibility(View.VISIBLE);
            bigImage.setVisibility(View.GONE);
            myGridView.setImgCount(bean.images);
            myGridView.onImageItemClickListener = new MultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> images, int select_index, View v) {
                    ImagesDialog dialogMore = new ImagesDialog(context);
                    dialogMore.images = images;
                    dialogMore.select_index = select_index;
                    dialogMore.show();
                }
            };

        } else {
            myGridView.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
        }
        // Cleared on every bind, so a like made while this holder showed another bean does not
        // block liking this one.
        dianZan = false;
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap after a successful logged-in like only shows a toast. In every
                // other case, including when not logged in, a request is sent with bean.id and
                // type 2.
                if (MyApplication.isLogin(context) && dianZan) {
                    ToastUtils.toast(context, context.getString(R.string.liked));
                } else {
                    NewsBiz.getIntsance().newsPrised(context, bean.id, 2, new NewsBiz.OnPrisedListener() {
                        @Override
                        public void onPrised(int result, String error_msg, String object, long id) {
                            // A toast appears for every response, even result 200: the server's
                            // error_msg when it is non-empty, otherwise the like_failed string.
                            ToastUtils.toast(context, JsonUtils.checkStringNotNull(error_msg) ? error_msg : context.getString(R.string.like_failed));
                            if (result == 200) {
                                ic_zan.setImageResource(R.mipmap.have_zan);
                                // bean.likeCount itself is left unchanged and the label shows one
                                // more than it, so with likeCount 7 the label reads 8 after a 200
                                // response.
                                like_number.setText(String.valueOf(bean.likeCount+1));
                                dianZan = MyApplication.isLogin(context);
                            } else if (result == 400) {
                                ic_zan.setImageResource(R.mipmap.have_zan);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Dismisses and drops any dialog still held, so each holder keeps at most one ReportDialog,
     * then opens one of type 1 for the given post id.
     */
    public void dialogReport(String id) {
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        reportDialog = new ReportDialog(context, 1, id);
        reportDialog.show();
    }
}
