/*
 * Binds one comment row, showing the avatar, nickname, like count, content, a reply time and the
 * like icon. It also wires the like button to send a like request through NewsBiz. The callback
 * updates both the views and the bound NewListBean, so a later rebind shows the same state. The
 * nickname color follows the static GreyColorImage.isFilter flag: black when it is set,
 * colorAccent otherwise.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopCommentHolder extends BaseViewHolder {
    private ImageView ic_head, ic_zan;
    private TextView nickname, favourite_number, comment_group;
    private TextView date;
    private LinearLayout dianzan;
    private View itemView, top_line;
    public Context context;

    public TopCommentHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        this.itemView = itemView;
        ic_head = getView(itemView, R.id.ic_head);
        nickname = getView(itemView, R.id.nickname);
        favourite_number = getView(itemView, R.id.favourite_number);
        comment_group = getView(itemView, R.id.comment_group);
        dianzan = getView(itemView, R.id.dianzan);
        top_line = getView(itemView, R.id.top_line);
        ic_zan = getView(itemView, R.id.ic_zan);
        date = getView(itemView, R.id.date);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        final NewListBean commentBean = (NewListBean) lBaseBean;
        // The avatar loads with the shared MyApplication.options.
        ImageLoader.getInstance().displayImage(commentBean.headUrl, ic_head, MyApplication.options);
        nickname.setText(commentBean.nickName);
        // Concatenating with an empty string turns the numeric count into text for setText.
        favourite_number.setText(commentBean.supportCnt + "");
        comment_group.setText(commentBean.commentContent);
        // The timestamp is turned into display text by Utils.getReplyTime.
        date.setText(Utils.getReplyTime(commentBean.createTimeStamp));
        // The like icon shows whether this comment was liked here; a like response sets that on the bean.
        ic_zan.setImageResource(commentBean.Liked == 1 ? R.mipmap.have_zan : R.mipmap.zan);
        if (GreyColorImage.isFilter) {
            nickname.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            nickname.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        // A new listener is set on every bind and replaces the earlier one, so a click on a reused
        // row acts on the comment currently bound.
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the comment id and the fixed value 3; the toast and view
                // updates below run in its callback.
                NewsBiz.getIntsance().newsPrised(context, commentBean.id, 3, new NewsBiz.OnPrisedListener() {
                    @Override
                    public void onPrised(int code, String msg, String likeCount, long errorcode) {
                        // The toast shows the server message whenever JsonUtils.checkStringNotNull
                        // accepts it, for any code, and falls back to like_failed otherwise.
                        ToastUtils.toast(context, JsonUtils.checkStringNotNull(msg) ? msg : context.getString(R.string.like_failed));
                        // On 200 the bean's supportCnt goes up by one, so a later bind shows the new count.
                        if (code == 200) {
                            ic_zan.setImageResource(R.mipmap.have_zan);
                            commentBean.Liked = 1;
                            favourite_number.setText(String.valueOf(++commentBean.supportCnt));
                        } else if (code == 400) {
                            ic_zan.setImageResource(R.mipmap.have_zan);
                            commentBean.Liked = 1;
                        }
                    }
                });
            }
        });
    }

    /**
     * Has no body, so it does nothing for this row.
     */
    @Override
    public void refreshConnmmenUi(int rootnumber, int position) {
    }

}
