/*
 * Binds one LoveBean into a list row and wires the row's clicks: author name and portrait, two
 * formatted times, title, counters, an optional plate link and an image grid. refreshUi runs on
 * every bind and sets the click listeners anew, so a reused holder does not fire handlers for the
 * item it showed before. A long press on the title opens a bubble with report and copy actions,
 * and report goes through dialogReport, which keeps one ReportDialog in a field. The like button
 * calls NewsBiz, and the dianZan field records whether this bind has already liked while logged
 * in.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mydevtool.view.MultiImageView;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.love.FollowActivity;
import com.torvenia.mysz.activity.love.TopicActivity;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.BubblePopupWindow;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.torvenia.mysz.view.ReportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LoveHolder extends BaseViewHolder {
    /**
     * Set to true only after a successful like while logged in, and reset on each bind. The like
     * click reads it to show the already-liked toast instead of sending another request.
     */
    private Boolean dianZan = false;
    private ImageView ic_zan;
    private LinearLayout dianzan;
    private TextView name, time, submit_time;
    private TextView video_title, views_number, comment_number, like_number;
    private CircularImage header;
    private MultiImageView myGridView;
    private ImageView bigImage;
    private RelativeLayout rlDetails;
    private TextView tvDetails;

    public LoveHolder(Context context, View itemView) {
        super(context, itemView);
        ic_zan = (ImageView) getView(itemView, R.id.ic_zan);
        dianzan = (LinearLayout) getView(itemView, R.id.dianzan);
        name = (TextView) getView(itemView, R.id.name);
        time = (TextView) getView(itemView, R.id.time);

        header = (CircularImage) getView(itemView, R.id.header);
        submit_time = (TextView) getView(itemView, R.id.submit_time);
        video_title = (TextView) getView(itemView, R.id.video_title);
        views_number = (TextView) getView(itemView, R.id.views_number);
        comment_number = (TextView) getView(itemView, R.id.comment_number);
        like_number = (TextView) getView(itemView, R.id.like_number);
        myGridView = (MultiImageView) getView(itemView, R.id.image_gridview);
        bigImage = (ImageView) getView(itemView, R.id.big_image);
        rlDetails = (RelativeLayout) getView(itemView, R.id.rl_details);
        tvDetails = (TextView) getView(itemView, R.id.tv_details);

    }
    /**
     * Kept between binds so that dialogReport can dismiss a dialog still on screen before it opens
     * another.
     */
    private ReportDialog reportDialog;
    @Override
    public void refreshUi(final int position, final BaseBean data) {
        super.refreshUi(position, data);
        final LoveBean bean = (LoveBean) data;

        name.setText(bean.nickName);
        // creatTimeStamp is a long, so multiplying by 1000 stays in long arithmetic and cannot
        // overflow int; for example 1500 becomes "1500000" before formatting.
        time.setText(Utils.changeTimestamp2Date(String.valueOf(bean.creatTimeStamp * 1000)));
        // The parsed submitTime is compared with the clock at bind time, so this text is not
        // updated while the row stays on screen.
        submit_time.setText(Utils.getReplyTime2(Utils.getLongTimeStamp(bean.submitTime),System.currentTimeMillis()));
        video_title.setText(bean.title);
        // readCount and commentCount are Strings and go straight in, while likeCount is an int and
        // must go through String.valueOf, because setText(int) would treat it as a resource id.
        views_number.setText(bean.readCount);
        comment_number.setText(bean.commentCount);
        like_number.setText(String.valueOf(bean.likeCount));
        // Reset on every bind because a reused row may still show the liked icon from a previous
        // item.
        ic_zan.setImageResource(R.mipmap.zan);


        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FollowActivity.class).putExtra("id", bean.userId));
            }
        });
        // Both branches set text, visibility and listener, otherwise a reused row would keep the
        // previous item's plate link.
        if (StringUtils.isEmpty(bean.plateName)){
            rlDetails.setVisibility(View.GONE);
            tvDetails.setText("");
            tvDetails.setOnClickListener(null);
        }else {
            rlDetails.setVisibility(View.VISIBLE);
            tvDetails.setText(bean.plateName);
            tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // plateId is a String in LoveBean and is parsed to int for the extra.
                    startActivity(new Intent(context,TopicActivity.class).putExtra("id",Integer.parseInt(bean.plateId)));
                }
            });
        }

        video_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new popup is built on each long press and anchored above the title.
                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(context);
                View contentView = View.inflate(context, R.layout.layout_popup_view, null);
                TextView tousu = (TextView) contentView.findViewById(R.id.tousu);
                TextView fuzhi = (TextView) contentView.findViewById(R.id.fuzhi);
                leftTopWindow.setBubbleView(contentView);
                leftTopWindow.show(video_title, Gravity.TOP, 0);

                tousu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Network is checked before login, and the popup stays open when offline
                        // or when isLogin returns false. The report dialog opens only when both
                        // checks pass.
                        if (!NetTools.getInstance().hasNet(context)) {
                            Toast.makeText(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        } else {
                            if (MyApplication.isLogin(context, 0)){
                                leftTopWindow.dismiss();
                                dialogReport(bean.id);
                            }
                        }
                    }
                });

                fuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leftTopWindow.dismiss();
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(video_title.getText().toString());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

                // Returning false leaves the long press unconsumed, so Android may still pass it
                // to other long-press handling on the view.
                return false;
            }
        });
        if (!TextUtils.isEmpty(bean.portrait)) {
            // Setting the placeholder when loading starts keeps a reused row from showing the
            // previous portrait while the new one loads.
            ImageLoader.getInstance().displayImage(bean.portrait, header, BaseApplication.options, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    ((ImageView) view).setImageResource(R.mipmap.person_default);
                }
            });
        } else {
            header.setImageResource(R.mipmap.person_default);
        }
        // The grid is shown only when the first image string passes checkStringNotNull. The big
        // image is hidden in both branches.
        if (bean.images != null && !bean.images.isEmpty() && JsonUtils.checkStringNotNull(bean.images.get(0))) {
            myGridView.setVisibility(View.VISIBLE);
            bigImage.setVisibility(View.GONE);
            // The whole list is handed over, although only its first entry was checked.
            myGridView.setImgCount(bean.images);
            myGridView.onImageItemClickListener = new MultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> pic_paths, int indux, View view) {
                    // Opens the image dialog on the tapped index, using the list the grid passes
                    // back.
                    ImagesDialog imagesDialog = new ImagesDialog(context);
                    imagesDialog.images = pic_paths;
                    imagesDialog.select_index = indux;
                    imagesDialog.show();
                }
            };

        } else {
            myGridView.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
        }
        // Cleared here because the holder may just have shown another item that was liked.
        dianZan = false;
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast needs both a login and a prior like in this bind. When logged out, the
                // request is still sent.
                if (MyApplication.isLogin(context) && dianZan) {
                    ToastUtils.toast(context, context.getString(R.string.liked));
                } else {
                    NewsBiz.getIntsance().newsPrised(context, bean.id, 2, new NewsBiz.OnPrisedListener() {
                        @Override
                        public void onPrised(int code, String message, String fcId, long likeCount) {
                            // Runs for every response code and shows the server message when
                            // present, otherwise the like_failed string.
                            ToastUtils.toast(context, JsonUtils.checkStringNotNull(message) ? message : context.getString(R.string.like_failed));
                            if (code == 200) {
                                ic_zan.setImageResource(R.mipmap.have_zan);
                                // The number is derived from bean.likeCount, which is not changed,
                                // so each success shows the same value; for example 7 shows 8
                                // every time. With code 400 only the icon changes and the count
                                // stays.
                                like_number.setText(String.valueOf(bean.likeCount + 1));
                                // Stays false when logged out, so a later tap sends another
                                // request.
                                dianZan = MyApplication.isLogin(context);
                            } else if (code == 400) {
                                //已经点过赞了
                                ic_zan.setImageResource(R.mipmap.have_zan);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Any earlier dialog is dismissed and dropped first, so at most one ReportDialog is held.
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
