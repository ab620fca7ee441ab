/*
 * Binds one comment row from a CommentListBean: avatar, nickname, like count and icon, content and
 * reply time. convertView caches the views and the like icon's initial drawable; refreshNewsData
 * fills them and attaches two listeners. Tapping the like area calls prised, which sends a type 3
 * request with the comment id and updates the icon, the count and the bean itself. Tapping the
 * content opens a bubble popup with two actions. The report action needs network and login before
 * dialogReport opens a ReportDialog, and the copy action puts the whole comment text on the
 * clipboard.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.BubblePopupWindow;
import com.torvenia.mysz.view.ReportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相关评论
 */

public class NewsReplyHolder extends BaseViewHolder {


    private ImageView ic_head;
    private TextView nickname;
    private TextView favourite_number;
    private TextView date;
    private TextView comment_group;
    private View top_line;
    private ImageView ic_zan;
    private Drawable zanNormal;
    private LinearLayout dianzan;
    /**
     * At most one report dialog is held; dialogReport dismisses the old one before making a new
     * one.
     */
    private  ReportDialog reportDialog;

    /**
     * A holder-level flag, not per comment: once it is true and the user is logged in, prised
     * returns early for every row this holder binds.
     */
    private Boolean dianZan = false;
    public  Context context;

    private String navId;
    public NewsReplyHolder(Context context ,String navId ) {
        super(context);
        this.context = context;
        this.navId = navId;

    }

    @Override
    public void convertView(int position, View view) {
        top_line = getView(view,R.id.top_line);
        ic_head = getView(view,R.id.ic_head);
        nickname = getView(view, R.id.nickname);
        favourite_number = getView(view, R.id.favourite_number);
        dianzan = getView(view,R.id.dianzan);
        comment_group = getView(view,R.id.comment_group);
        // Selectable text lets the user mark part of the comment, while the copy action below
        // still copies all of it.
        comment_group.setTextIsSelectable(true);
        ic_zan = getView(view,R.id.ic_zan);
        // Captured before refreshNewsData changes the icon, so a reused row can be reset to the
        // not-liked look.
        zanNormal = ic_zan.getDrawable();
        date = getView(view, R.id.date);
    }

    @Override
    public void refreshData(List<NewListBean> data, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> data, int position) {

        final CommentListBean commentBean = (CommentListBean) data.get(position);

        ImageLoader.getInstance().displayImage(commentBean.headUrl,ic_head,
                MyApplication.initDisplayImageOptions(context,R.mipmap.default_icon));
        nickname.setText(commentBean.nickName);
        // The nickname color follows the global GreyColorImage.isFilter flag, which is read on
        // each bind.
        if (GreyColorImage.isFilter){
            nickname.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            nickname.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        favourite_number.setText(commentBean.supportCnt+"");
        // Only Liked == 1 shows have_zan; any other value restores zanNormal, which clears a liked
        // icon left from the previous item this view showed.
        if (commentBean.Liked == 1) ic_zan.setImageResource(R.mipmap.have_zan); else ic_zan.setImageDrawable(zanNormal);
        comment_group.setText(commentBean.commentContent);
        date.setText(Utils.getReplyTime(commentBean.createTimeStamp));

        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prised(commentBean);
            }
        });
        comment_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and layout are built on every tap, and the inner listeners close
                // over this leftTopWindow.
                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(context);
                View view = View.inflate(context,R.layout.layout_popup_view,null);
                TextView tousu = (TextView) view.findViewById(R.id.tousu);
                TextView fuzhi = (TextView) view.findViewById(R.id.fuzhi);
                leftTopWindow.setBubbleView(view);

                leftTopWindow.show(comment_group, Gravity.TOP, 0);
                   tousu.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Without network only a toast is shown, and the popup stays open.
                           if (!NetTools.getInstance().hasNet(context)){
                               Toast.makeText(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                           }else {
                               // If this login check fails, nothing more happens here and the
                               // popup stays open.
                               if (MyApplication.isLogin(context, 0)){
                                   leftTopWindow.dismiss();
                                   dialogReport(commentBean.id);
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
                        // Copies the full text of comment_group, not a selected part.
                        cmb.setText(comment_group.getText().toString());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });



                }

        });


    }

    private void prised(final CommentListBean bean) {
        //判断是否登录
        if (MyApplication.isLogin(context) && dianZan) {
            ToastUtils.toast(context, context.getString(R.string.liked));
            return;
        }

        // Sends type 3 with the comment id; the same NewsBiz call is used with type 1 for news and
        // type 2 for sign-up items.
        NewsBiz.getIntsance().newsPrised(context, bean.id,3, new NewsBiz.OnPrisedListener() {
            @Override
            public void onPrised(int code, String msg, String data, long timesamp) {
                ToastUtils.toast(context, JsonUtils.checkStringNotNull(msg) ? msg : context.getString(R.string.like_failed));
                if (code == 200) {
                    ic_zan.setImageResource(R.mipmap.have_zan);
                    // supportCnt and Liked are kept on the bean, so rebinding shows the new count
                    // and the liked icon. For example, 5 shows as 6.
                    bean.Liked = 1;
                    favourite_number.setText(String.valueOf(++bean.supportCnt));
                    dianZan = MyApplication.isLogin(context);

                } else if(code==400){
                    ic_zan.setImageResource(R.mipmap.have_zan);
                    bean.Liked = 1;
                }
            }
        });
    }


    /**
     * The parameter receives the comment id from the report action and is passed to ReportDialog
     * with the fixed value 2.
     */
    public void dialogReport(String type) {
        if (reportDialog != null){
            reportDialog.dismiss();
            reportDialog = null;
        }
        ///举报评论
        reportDialog = new ReportDialog( context,2, type);
        reportDialog.show();
    }
}
