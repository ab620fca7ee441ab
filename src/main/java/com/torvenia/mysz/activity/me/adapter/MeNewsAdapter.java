/*
 * Lists messages, choosing one of four row layouts from each message's messageType. All four
 * layouts share one holder class, and binding fills only the views that type uses. In selection
 * mode (setCheck), checkboxes let rows be picked. Each pick stores the message id in idMap by
 * position and updates the select_all label on MeNewsActivity, which the context must be.
 * Love-type and shopping-type rows have link areas that open detail screens, but only when
 * selection mode is off.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
import com.torvenia.mysz.activity.me.MeNewsActivity;
import com.torvenia.mysz.activity.me.bean.MessageListBean;
import com.torvenia.mysz.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  消息
 */
public class MeNewsAdapter extends BaseViewHolderAdapter {
    public List<MessageListBean> mlist;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int NEWS_NOTICE = 0;
    private static final int NEWS_LOVE = 1;
    private static final int NEWS_SHOPPING = 2;
    private static final int NEWS_PREFERENTIA = 3;

    public Map<Integer, String> idMap = new HashMap<>();
    private boolean isCheck = false;


    public MeNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the four codes below, so one of the cases always sets the
        // view.
        View view = null;
        switch (viewType) {
            case NEWS_NOTICE:
                view = View.inflate(context, R.layout.item_notice, null);
                break;
            case NEWS_LOVE:
                view = View.inflate(context, R.layout.item_love, null);
                break;
            case NEWS_SHOPPING:
                view = View.inflate(context, R.layout.item_shopping, null);
                break;
            case NEWS_PREFERENTIA:
                view = View.inflate(context, R.layout.item_preferentia, null);
                break;
        }
        return new MeNewsHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        final MeNewsHolder meNewsHolder = (MeNewsHolder) holder;
        final MessageListBean bean = mlist.get(position);
        // Notice rows (type 0) skip this, so their checkbox keeps the visibility set by the
        // item_notice layout. Because RecyclerView reuses holders only within the same view type,
        // a notice holder never carries state from another type.
        if (bean.messageType != 0) {
            if (isCheck) {
                meNewsHolder.ivDelete.setVisibility(View.VISIBLE);
            } else {
                meNewsHolder.ivDelete.setVisibility(View.GONE);
            }
        }
        meNewsHolder.tvTitle.setText(bean.title);
        // createTime is multiplied as a long, so 1 becomes "1000" without int overflow, and the
        // result is passed as a string to the formatter.
        meNewsHolder.tvTime.setText("" + Utils.changeTimestamp2Datemm("" + bean.createTime * 1000L));
        if (bean.messageType != 0) {
            if (bean.IsSelected) {
                meNewsHolder.ivDelete.setChecked(true);
            } else {
                meNewsHolder.ivDelete.setChecked(false);
            }
        }
        // The bean's IsSelected always follows the box, so a recycled holder shows the right tick
        // when it is bound again.
        meNewsHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeNewsActivity context1 = (MeNewsActivity) context;
                bean.IsSelected = meNewsHolder.ivDelete.isChecked();
                if (meNewsHolder.ivDelete.isChecked()) {
                    idMap.put(position, bean.messageId + "");
                    // The label changes to "全部清除" only when every row is selected; unticking any
                    // row resets it to "全部选择".
                    context1.select_all.setText(idMap.size() == mlist.size() ? "全部清除" : "全部选择");
                } else {
                    idMap.remove(position);
                    context1.select_all.setText("全部选择");
                }
            }
        });
        // Notice rows only show the summary. Type 3 rows match none of these branches, so only the
        // title, time and checkbox are bound for them.
        if (viewType == 0) {
            meNewsHolder.tvContent.setText(bean.summary);
        } else if (viewType == 1) {
            meNewsHolder.tvContent.setText(bean.summary);
            meNewsHolder.tvLinkTitle.setText(bean.subTitle);
            meNewsHolder.rlLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While in selection mode, link taps are ignored so that selecting a row never
                    // navigates away.
                    if (!isCheck) {
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK is added so the activity can be started from the
                        // adapter's context.
                        intent.putExtra("id", bean.extraId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, LovePowderDetailActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewType == 2) {
            meNewsHolder.tvContent.setText(bean.summary);
            meNewsHolder.rlDetailsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCheck) {
                        context.startActivity(new Intent(context, WebContentNewActivity.class).putExtra("id", bean.extraId));
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * messageType 0, 1 and 2 map to their own types, and any other value falls to
     * NEWS_PREFERENTIA; messageType 5, for example, gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        int type = mlist.get(position).messageType;
        if (type == 0) {
            return NEWS_NOTICE;
        } else if (type == 1) {
            return NEWS_LOVE;
        } else if (type == 2) {
            return NEWS_SHOPPING;
        } else {
            return NEWS_PREFERENTIA;
        }
    }

    /**
     * Keeps the given list reference and redraws; a null list shows no rows.
     */
    public void setData(List<MessageListBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    /**
     * Turns selection mode on or off and redraws every row so checkbox visibility and link
     * handling follow it.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        notifyDataSetChanged();
    }


    /**
     * One holder serves all four layouts. findViewById returns null for ids a layout lacks, which
     * is why each view is touched only for the types that contain it; rlLink, for example, is used
     * only for type 1.
     */
    public class MeNewsHolder extends BaseViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private RelativeLayout rlLink;
        private RelativeLayout rlDetailsLink;
        private TextView tvLinkTitle;
        private CheckBox ivDelete;

        public MeNewsHolder(final Context context, View itemView) {
            super(context, itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            rlLink = (RelativeLayout) itemView.findViewById(R.id.rl_link);
            rlDetailsLink = (RelativeLayout) itemView.findViewById(R.id.rl_details_link);
            tvLinkTitle = (TextView) itemView.findViewById(R.id.tv_link_title);
            ivDelete = (CheckBox) itemView.findViewById(R.id.iv_delete);
        }


    }

}
