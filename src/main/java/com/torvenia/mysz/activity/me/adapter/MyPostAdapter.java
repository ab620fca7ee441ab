/*
 * Shows the user's own posts as rows with board name, read count, submit time, title and an
 * optional image grid. Each row is wired to board, edit, delete and detail screens. The caller
 * assigns list, and each bind attaches listeners that capture that row's LoveBean. Deleting asks
 * for confirmation and then calls MeBiz.deletePost; on code 200 it removes the bean and redraws.
 * When the list becomes empty it asks the hosting MyPostActivity to refresh, so the adapter needs
 * that activity as its context.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.MultiImageView;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.home.EditextPostingActivity;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
import com.torvenia.mysz.activity.love.PlateActivity;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.me.MyPostActivity;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;

import java.util.List;

/**
 * 发帖的适配器
 */
public class MyPostAdapter extends RecyclerView.Adapter<MyPostAdapter.MyViewHolder> {

    private Context context;
    /**
     * Posts to display. The caller sets this list, and a successful delete changes it here.
     */
    public List<LoveBean> list;

    public MyPostAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyPostAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the XML root are dropped.
        View view = View.inflate(context, R.layout.item_my_post, null);
        return new MyPostAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyPostAdapter.MyViewHolder holder, final int position) {
        final LoveBean bean = list.get(position);
        // The board text is cleared when there is no plate, so a recycled row does not show the
        // previous post's board.
        if (bean.plate != null) {
            holder.tv_plateName.setText(bean.plate.title);
        } else {
            holder.tv_plateName.setText("");
        }
        holder.tv_plateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a plate there is no board to open, so the tap does nothing.
                if (bean.plate == null) {
                    return;
                }
                Intent intent = new Intent(context, PlateActivity.class);
                intent.putExtra("title", bean.plate.title);
                intent.putExtra("plate", bean.plate.id);
                context.startActivity(intent);
            }
        });
        holder.tv_readCount.setText(bean.readCount);
        // submitTime is parsed as seconds and scaled to milliseconds, so "1500000000" becomes
        // "1500000000000". A non-numeric value throws NumberFormatException while binding.
        holder.tv_time.setText(Utils.changeTimestamp2Date(Long.parseLong(bean.submitTime) * 1000 + ""));
        holder.tv_title.setText(bean.title);
        //设置图片
        if (bean.images == null || bean.images.isEmpty() || !JsonUtils.checkStringNotNull(bean.images.get(0))) {
            // Both image views are hidden when there are no images or when the first entry fails
            // JsonUtils.checkStringNotNull.
            holder.myGridView.setVisibility(View.GONE);
            holder.bigImage.setVisibility(View.GONE);
        } else {
            //默认按小图处理
            holder.myGridView.setVisibility(View.VISIBLE);
            // bigImage stays hidden on this path as well, so only the grid shows pictures.
            holder.bigImage.setVisibility(View.GONE);
            holder.myGridView.setImgCount(bean.images);
            // A tap on a grid image opens ImagesDialog with the full image list and the tapped
            // index.
            holder.myGridView.onImageItemClickListener = new MultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> images, int select_index, View view) {
                    ImagesDialog dialog = new ImagesDialog(context);
                    dialog.images = images;
                    dialog.select_index = select_index;
                    dialog.show();
                }
            };

        }
        //编辑
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditextPostingActivity.class);
                // The whole bean goes into the intent as the extra "bean", which requires LoveBean
                // to be Serializable or Parcelable for this putExtra to compile.
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        //删除
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Nothing is sent until the positive button is pressed; the negative button only
                // dismisses the dialog.
                builder.setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request uses the bean.id captured when this row was bound.
                        MeBiz.getInstance().deletePost(context, bean.id, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

                            @Override
                            public void onHttpRequest(int errorCode, String msg, BaseBean result) {
                                // The server message is shown whatever the outcome, and only
                                // errorCode 200 changes the list.
                                ToastUtils.toast(context, msg);
                                if (200 == errorCode) {
                                    // The bean itself is removed rather than a bind-time index,
                                    // so replies arriving after other rows shifted still drop the
                                    // matching post.
                                    list.remove(bean);
                                    // A full refresh follows the removal, so every row below
                                    // re-binds with its new position.
                                    notifyDataSetChanged();
                                    // Reaching zero posts hands over to MyPostActivity.refreshUi.
                                    // For example, deleting the only remaining post triggers it.
                                    if (list.size() == 0) {
                                        //刷新页面
                                        ((MyPostActivity) context).refreshUi();
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null);
                builder.show();
            }
        });
        //跳转到详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                // Activity. The post id is the only extra.
                Intent intent = new Intent().putExtra("id", bean.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, LovePowderDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind can reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        MultiImageView myGridView;
        TextView tv_plateName, tv_readCount, tv_title, tv_time, tv_edit, tv_delete;
        ImageView bigImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            myGridView = (MultiImageView) itemView.findViewById(R.id.image_gridview);
            bigImage = (ImageView) itemView.findViewById(R.id.big_image);
            tv_plateName = (TextView) itemView.findViewById(R.id.tv_plateName);
            tv_readCount = (TextView) itemView.findViewById(R.id.tv_readCount);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
