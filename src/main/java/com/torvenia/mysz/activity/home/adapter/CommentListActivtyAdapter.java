/*
 * RecyclerView adapter for a list of comments. setData replaces the list and refreshes, and each
 * row is bound by the inner holder, which shows avatar, nickname, like count, text and reply time.
 * Tapping the text opens a bubble popup that can report the comment or copy its text. Reporting
 * needs a network connection and a login, and goes through dialogReport, which keeps at most one
 * ReportDialog open. Tapping the like area sends a like request and writes the result back to the
 * bean, so a rebound row shows the same state.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.BubblePopupWindow;
import com.torvenia.mysz.view.ReportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Describe  评论 回复
 */


public class CommentListActivtyAdapter extends BaseViewHolderAdapter {

    /**
     * Replaced by setData. A null value gives zero items.
     */
    public List<CommentListBean> list;
    private ReportDialog reportDialog;

    public CommentListActivtyAdapter(Context context) {

        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.news_detail_reply_item, null);
        return new CommentListActivtyAdapterHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position must be below getItemCount. The bean is handed to the holder's refreshUi.
        CommentListBean    commentBean = list.get(position);
        holder.refreshUi(position, commentBean);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<CommentListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    private void prised(CommentListBean bean)
    {

    }

    /**
     * Inner class, so row clicks can reach dialogReport and the adapter's context.
     */
    public class CommentListActivtyAdapterHolder extends BaseViewHolder {
        private CircularImage ic_head;
        private TextView nickname;
        private TextView favourite_number;
        private TextView comment_group;
        private TextView date;
        private LinearLayout dianzan;
        public ImageView ic_zan;
        /**
         * Set after a successful like, and on bind for a comment liked here. While it is true and
         * the user is logged in, further taps just show the liked message.
         */
        private Boolean dianZan=false;

        public CommentListActivtyAdapterHolder(Context context, View convertView) {
            super(context, convertView);
            ic_head = (CircularImage) getView(convertView, R.id.ic_head);
            nickname = (TextView) getView(convertView, R.id.nickname);
            favourite_number = (TextView) getView(convertView, R.id.favourite_number);
            comment_group = (TextView) getView(convertView, R.id.comment_group);
            date = (TextView) getView(convertView, R.id.date);
            dianzan = (LinearLayout) getView(convertView, R.id.dianzan);
            ic_zan = (ImageView) getView(convertView, R.id.ic_zan);
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            final CommentListBean commentBean = (CommentListBean) bean;
             // Loads the avatar with person_default as its placeholder options.
             ImageLoader.getInstance().displayImage(commentBean.headUrl, ic_head, MyApplication.initDisplayImageOptions(context, R.mipmap.person_default));
             nickname.setText(commentBean.nickName);
            // Nickname is black in grey filter mode and red otherwise.
            nickname.setTextColor(GreyColorImage.isFilter ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.red_text));
             favourite_number.setText(commentBean.supportCnt + "");
             comment_group.setText(commentBean.commentContent);
            date.setText(Utils.getReplyTime(commentBean.createTimeStamp));
            // The icon shows whether this comment was liked here; a like response sets that on the bean.
            ic_zan.setImageResource(commentBean.Liked == 1 ? R.mipmap.have_zan : R.mipmap.zan);
            dianZan = commentBean.Liked == 1 && MyApplication.isLogin(context);
            comment_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on each tap and shown anchored above the comment text.
                    final BubblePopupWindow leftTopWindow = new BubblePopupWindow(context);
                    View contentView = View.inflate(context, R.layout.layout_popup_view, null);
                    TextView tousu=(TextView) contentView.findViewById(R.id.tousu);
                    TextView fuzhi=(TextView) contentView.findViewById(R.id.fuzhi);
                    leftTopWindow.setBubbleView(contentView);
                    leftTopWindow.show(comment_group, Gravity.TOP, 0);
                    tousu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network only a toast appears. With one, the report dialog
                            // opens only when isLogin(context, 0) returns true; otherwise the
                            // popup stays open.
                            if(!NetTools.getInstance().hasNet(context))
                            { Toast.makeText(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                            }else
                            {
                                if(MyApplication.isLogin(context,0))
                                {
                                    leftTopWindow.dismiss();
                                    dialogReport(commentBean.id);
                                }
                            }

                        }
                    });
                    fuzhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leftTopWindow.dismiss();
                            // Copies the text currently shown in the row, not a field of the bean.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(comment_group.getText().toString());
                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-in user tapping a liked comment only sees the liked message.
                    // Otherwise a like request is sent with the comment id and 3.
                    if (MyApplication.isLogin(context) && dianZan) {
                        ToastUtils.toast(context, context.getString(R.string.liked));
                    } else {
                        NewsBiz.getIntsance().newsPrised(context, commentBean.id, 3, new NewsBiz.OnPrisedListener() {
                            @Override
                            public void onPrised(int code, String msg, String mark, long viewCount) {

                                // The server message is shown when checkStringNotNull accepts it,
                                // otherwise the like_failed string.
                                ToastUtils.toast(context, !JsonUtils.checkStringNotNull(msg) ? context.getString(R.string.like_failed) : msg);
                                // On 200 the icon, the bean flag and the count all change. The
                                // pre-increment writes the new count back to the bean, so 7
                                // becomes 8 both on screen and after a rebind.
                                if (code == 200) {
                                    ic_zan.setImageResource(R.mipmap.have_zan);
                                    commentBean.Liked = 1;
                                    favourite_number.setText(String.valueOf(++commentBean.supportCnt));
                                    dianZan=MyApplication.isLogin(context);
                                } else if (code == 400) {
                                    ic_zan.setImageResource(R.mipmap.have_zan);
                                    commentBean.Liked = 1;
                                }
                            }
                        });
                    }
                }
            });
         }

    }

    /**
     * Dismisses and drops any open report dialog, then shows a new one for the given comment id
     * with type 2.
     */
    public void dialogReport(String id) {
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;

        }
        reportDialog = new ReportDialog(context, 2, id);
        reportDialog.show();
    }
}
