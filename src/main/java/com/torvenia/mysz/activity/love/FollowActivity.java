/*
 * Shows one person's profile header above a paged list of their LoveBean posts, with follow and
 * share actions. The person id comes from the "id" intent extra. refreshData asks
 * LoveBiz.obtainPersonDetail for that id from an orderIndex cursor in pages of 20, redraws the
 * header from each answer, and either replaces or extends the list. The follow button needs a
 * login and only sends a follow request; destroying the screen broadcasts follow_people_refrest.
 */
package com.torvenia.mysz.activity.love;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.FollowAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class FollowActivity extends BaseActivity {


    private XRecyclerView recyclerView;
    private ImageView no_data;
    private CustomLinearProgressBar progressBar;
    private List<LoveBean> mList;
    private int id;
    /**
     * Paging cursor: "0" for a first page, otherwise the orderIndex of the last loaded row. It
     * goes through Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private String orderIndex;
    private FollowAdapter adapter;
    /**
     * Latest profile from the server; null until the first answer arrives, so until then the
     * follow and share taps do nothing.
     */
    public LoveTopicBean loveTopicBean;

    private CircularImage image;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvThreadCount;
    private TextView tvThreadCountRight;
    private TextView tvConcernCount;
    private ImageView ivFollow;
    private RelativeLayout rlContent;

    /**
     * Request code handed to MyApplication.isLogin by the follow button.
     */
    private final int LOGIN = 2000;

    @Override
    public int getContentView() {
        return R.layout.activity_follow;
    }

    @Override
    public void initView() {
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        if (getIntent() != null) {
            // With no "id" extra the id stays 0, and that is the id the profile request sends.
            id = getIntent().getIntExtra("id", 0);
        }
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new FollowAdapter(this);
        recyclerView.setAdapter(adapter);
        progressBar = (CustomLinearProgressBar) getView(R.id.progressBar);
        no_data = (ImageView) getView(R.id.no_data);

        View headerView = View.inflate(this, R.layout.follow_top, null);
        rlContent = (RelativeLayout) getView(headerView, R.id.rl_content);
        image = (CircularImage) getView(headerView, R.id.image);
        tvName = (TextView) getView(headerView, R.id.tv_name);
        tvContent = (TextView) getView(headerView, R.id.tv_content);
        tvThreadCount = (TextView) getView(headerView, R.id.tv_threadCount);
        tvThreadCountRight = (TextView) getView(headerView, R.id.tv_threadCount_right);
        tvConcernCount = (TextView) getView(headerView, R.id.tv_concernCount);
        ivFollow = (ImageView) getView(headerView, R.id.iv_follow);
        // As a list header the profile block scrolls with the posts.
        recyclerView.addHeaderView(headerView);

    }

    @Override
    public void initListener() {
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin(FollowActivity.this, LOGIN)) {
                    if (loveTopicBean != null) {
                        // Only a person not yet followed sends a request; with isConcern already 1
                        // the tap does nothing, so there is no unfollow path here.
                        if (loveTopicBean.isConcern == 0) {
                            // Inside this branch isConcern is 0, so the ternary always sends 1.
                            LoveBiz.getIntsance().obtainFollow(FollowActivity.this, loveTopicBean.id, 2, loveTopicBean.isConcern == 0 ? 1 : 0, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                                @Override
                                public void onHttpRequest(int what, String error, String s) {
                                    // Only a 200 switches the icon and sets the local flag; the
                                    // server message in the second parameter is shown either way.
                                    if (what == 200) {
                                        ivFollow.setImageResource(R.mipmap.ic_concerned);
                                        loveTopicBean.isConcern = 1;
                                        Toast.makeText(FollowActivity.this, error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FollowActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }


    @Override
    public void initData() {
        refreshData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.icon_share://分享
                // Shares the person's nickName, summary and headImage, with an empty fourth
                // argument.
                if (loveTopicBean != null) {
                    new ShareDialog(this, loveTopicBean.nickName, loveTopicBean.summary, loveTopicBean.headImage, "").show();
                }

                break;
            default:
        }
    }

    private void refreshData(final boolean isMore) {
        no_data.setVisibility(View.GONE);
        // Example: with rows loaded and the last orderIndex "40", load-more asks from 40 for 20
        // more; a refresh, or no rows yet, asks from "0".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        LoveBiz.getIntsance().obtainPersonDetail(this, id, Integer.parseInt(orderIndex), 20, new AsyncHttpClientUtil.OnHttpRequestListener<LoveTopicBean>() {
            @Override
            public void onHttpRequest(int m, String t, LoveTopicBean loveTopicBean) {
                progressBar.setVisibility(View.GONE);
                // The header is redrawn on every answer, load-more included.
                if (loveTopicBean != null) {
                    FollowActivity.this.loveTopicBean = loveTopicBean;
                    Glide.with(FollowActivity.this).load(loveTopicBean.headImage).error(R.mipmap.person_default).into(image);
                    tvName.setText(loveTopicBean.nickName);
                    tvContent.setText(loveTopicBean.summary);
                    tvThreadCount.setText(loveTopicBean.threadCount + "  发帖");
                    tvThreadCountRight.setText(loveTopicBean.threadCount + "");
                    tvConcernCount.setText(loveTopicBean.concernCount + "  关注");
                    // Any isConcern other than 0 shows the followed icon.
                    if (loveTopicBean.isConcern == 0) {
                        ivFollow.setImageResource(R.mipmap.ic_follow_people);
                    } else {
                        ivFollow.setImageResource(R.mipmap.ic_concerned);

                    }

                    List<LoveBean> list = loveTopicBean.loveList;
                    // An empty page changes no rows and shows no empty image, since a profile did
                    // arrive.
                    if (list != null && !list.isEmpty()) {
                        // Load-more appends to the rows held so far; a refresh replaces them with
                        // the new page.
                        if (isMore && mList != null) {
                            mList.addAll(list);
                            adapter.setData(mList);
                        } else {
                            if (list != null && list.size() > 0) {
                                // rlContent is made visible on a first or refreshed page that has
                                // rows, and is never hidden again here.
                                rlContent.setVisibility(View.VISIBLE);
                            }
                            mList = list;
                            adapter.setData(mList);
                        }
                    }


                } else {
                    // With no profile at all, the empty image appears only on a first load or
                    // refresh while the adapter has no rows.
                    if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setImageResource(NetTools.getInstance().hasNet(FollowActivity.this) ? 0 : R.mipmap.img_nonet);
                    }
                }
                // Ends the spinner that matches this request, so the list does not stay in its
                // loading state.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy on every destroy of this screen.
        sendBroadcast(new Intent("follow_people_refrest"));
        super.onDestroy();
    }
}
