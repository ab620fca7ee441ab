/*
 * Lists the user's comments with avatar, nickname, content, time, like count and the title of the
 * linked article. setCheck switches the adapter into a selection mode that shows a checkbox on
 * each row. Ticking a box records the row's position and comment id in idMap and updates the
 * select_all label on MeCommentActivity, which the context must be. Tapping a row builds a
 * NewListBean and hands it to BannerRedirectUtils to open the linked article.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.me.MeCommentActivity;
import com.torvenia.mysz.activity.me.bean.UserCommentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeCommentAdapter extends BaseViewHolderAdapter {
    public List<UserCommentBean> mlist;

    /**
     * Maps adapter position to comment id as a string. Its size is compared with the list size to
     * tell whether every row is selected.
     */
    public Map<Integer, String> idMap = new HashMap<>();
    /**
     * Selection mode flag; setCheck changes it and redraws all rows so the checkboxes appear or
     * hide.
     */
    private boolean isCheck = false;

    public MeCommentAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.item_comment, null);
        return new MeCommentHolder(context, view);

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        final UserCommentBean bean = mlist.get(position);
        final MeCommentHolder commentHolder = (MeCommentHolder) holder;
        // The last row hides its divider; with 4 comments, only position 3 has none.
        if (position == mlist.size() - 1) {
            commentHolder.divider.setVisibility(View.GONE);
        } else {
            commentHolder.divider.setVisibility(View.VISIBLE);
        }
        if (isCheck) {
            commentHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            commentHolder.ivDelete.setVisibility(View.GONE);
        }
        // The checked state is restored from the bean because holders are recycled and would
        // otherwise keep another row's tick.
        if (bean.IsSelected) {
            commentHolder.ivDelete.setChecked(true);
        } else {
            commentHolder.ivDelete.setChecked(false);
        }
        // If the avatar fails to load, the person_default image is shown instead.
        Glide.with(context).load(bean.headUrl).error(R.mipmap.person_default).into(commentHolder.img);
        commentHolder.name.setText(bean.nickName);
        commentHolder.tvContent.setText(bean.commentContent);
        commentHolder.time.setText(bean.createTime);
        // Appending to "" turns the count into text; setText with a bare int would be read as a
        // string resource id.
        commentHolder.supportCnt.setText(bean.supportCnt + "");
        commentHolder.link_title.setText(bean.documentTitle);
        commentHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MeCommentActivity context1 = (MeCommentActivity) context;

                if (commentHolder.ivDelete.isChecked()) {
                    // The label switches to "全部清除" once every row is selected, for example 5 of 5,
                    // the text the screen's select-all toggles on. Unchecking any row always resets
                    // it to "全部选择".
                    bean.IsSelected = true;
                    // Putting the same position again replaces its entry, so the map's size counts
                    // distinct selected rows.
                    idMap.put(position, bean.id + "");
                    context1.select_all.setText(idMap.size() == mlist.size() ? "全部清除" : "全部选择");
                } else {
                    bean.IsSelected = false;
                    idMap.remove(position);
                    context1.select_all.setText("全部选择");
                }
            }
        });
        if (commentHolder.itemView != null) {
            commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewListBean newListBean = new NewListBean();
                    // An articleType of 0 is sent to the redirect as 8; any other value is passed
                    // unchanged.
                    if (bean.articleType == 0) {
                        newListBean.articleType = 8;
                    } else {
                        newListBean.articleType = bean.articleType;
                    }
                    newListBean.globalId = bean.globalID + "";
                    BannerRedirectUtils.recirect(context, newListBean);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Turns selection mode on or off and redraws every row.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list reference and redraws; a null list shows no rows.
     */
    public void setData(List<UserCommentBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public class MeCommentHolder extends BaseViewHolder {
        private ImageView img;
        private TextView name;
        private TextView tvContent;
        private TextView time;
        private TextView supportCnt;
        private TextView link_title;
        private CheckBox ivDelete;
        private View divider;

        public MeCommentHolder(final Context context, View itemView) {
            super(context, itemView);
            img = (ImageView) itemView.findViewById(R.id.header);
            name = (TextView) itemView.findViewById(R.id.name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.time);
            supportCnt = (TextView) itemView.findViewById(R.id.supportCnt);
            link_title = (TextView) itemView.findViewById(R.id.link_title);
            ivDelete = (CheckBox) itemView.findViewById(R.id.iv_delete);
            divider = itemView.findViewById(R.id.divider);
        }


    }

}
