/*
 * Shows one topic: a header with its title, thread count, summary and image, above a paged list of
 * its posts. The topic id comes from the "id" intent extra. Each refreshData call sends two
 * independent requests with that id: obtainPlateDetail for the header and obtainPlate for the
 * posts. The detail result is kept in loveTopicBean, which the share icon's click uses.
 */
package com.torvenia.mysz.activity.love;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.LoveAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.ExpandableTextView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class TopicActivity extends BaseActivity {

    private XRecyclerView recyclerView;
    private LoveAdapter adapter;
    private List<LoveBean> mList;
    private String orderIndex;

    private TextView tvTitle, tvThreadCount;
    private ImageView videoImage;
    private ExpandableTextView tvFold;
    /**
     * Is -1 when the extra is absent, and stays 0 if there is no intent at all.
     */
    private int id;
    private ImageView no_data;
    private CustomLinearProgressBar progressBar;

    @Override
    public void initView() {
        // The header is inflated without a parent and added to the XRecyclerView before the
        // adapter is set, so it scrolls with the posts.
        View view = View.inflate(this, R.layout.topic_top, null);
        tvFold = getView(view, R.id.tv_fold);
        tvTitle = getView(view, R.id.tv_title);
        tvThreadCount = getView(view, R.id.tv_threadCount);
        videoImage = getView(view, R.id.video_image);

        recyclerView = getView(R.id.recyclerView);
        recyclerView.addHeaderView(view);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new LoveAdapter(this);
        recyclerView.setAdapter(adapter);
        progressBar = getView(R.id.progressBar);
        no_data = getView(R.id.no_data);
    }

    @Override
    public void initListener() {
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
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", -1);
        }
        refreshData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.icon_share) {
            // Share does nothing until a detail response with data has arrived.
            if (loveTopicBean != null) {
                new ShareDialog(this, loveTopicBean.title, loveTopicBean.summary, loveTopicBean.photo, loveTopicBean.shareUrl).show();
            }
        }
    }

    /**
     * Latest topic detail; it stays null until obtainPlateDetail returns a non-null result.
     */
    private LoveTopicBean loveTopicBean;

    private void refreshData(final boolean isMore) {
        no_data.setVisibility(View.GONE);
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        // The detail is fetched again on every refresh and every load-more, and only its response
        // hides the progress bar. The two responses may arrive in either order.
        LoveBiz.getIntsance().obtainPlateDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<LoveTopicBean>() {
            @Override
            public void onHttpRequest(int code, String msg, LoveTopicBean t) {
                progressBar.setVisibility(View.GONE);
                if (t != null) {
                    loveTopicBean = t;
                    tvTitle.setText(t.title);
                    // Appending "" turns the count into a String before it is set as text.
                    tvThreadCount.setText(t.threadCount + "");
                    tvFold.setText(t.summary);
                    Glide.with(TopicActivity.this).load(t.photo).into(videoImage);
                }
            }
        });
        // The id, turned into a String, is the plate key. Paging follows PlateActivity: "0" on
        // refresh, otherwise the orderIndex of the last held post, 20 rows per page.
        LoveBiz.getIntsance().obtainPlate(this, orderIndex, 20, id + "", new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<LoveBean> t) {
                if (t != null && !t.isEmpty()) {
                    if (isMore && mList != null) {
                        mList.addAll(t);
                        adapter.setData(mList);
                    } else {
                        mList = t;
                        adapter.setData(mList);
                    }
                } else {
                    // An empty refresh clears the held posts in place, while the header keeps
                    // whatever the detail request last set. no_data is hidden at the start of
                    // refreshData and not shown again here.
                    if (!isMore & mList != null) {
                        mList.clear();
                        adapter.setData(mList);
                    }
                }
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_topic;
    }

}
