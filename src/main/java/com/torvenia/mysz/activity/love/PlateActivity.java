/*
 * Lists the posts of one plate, chosen by the "plate" intent extra, under a heading from the
 * "title" extra. initData reads both extras and loads the first page. Refresh and load-more both
 * call refreshData, which pages by the String orderIndex of the last held LoveBean. There is no
 * empty-state view: an empty refresh only clears the list.
 */
package com.torvenia.mysz.activity.love;

import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.LoveAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class PlateActivity extends BaseActivity {

    private TextView tv_title;
    private XRecyclerView recyclerView;
    private LoveAdapter adapter;
    private List<LoveBean> mList;
    private String title;
    private String plate;
    /**
     * A String cursor, unlike the int used by the follow fragments; "0" requests the first page.
     */
    private String orderIndex;

    @Override
    public void initView() {
        tv_title = getView(R.id.title);
        tv_title.setSelected(true);
        TextFontUtils.setFonts(this, tv_title);
        recyclerView = getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new LoveAdapter(this);
        recyclerView.setAdapter(adapter);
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
        title = getIntent().getStringExtra("title");
        plate = getIntent().getStringExtra("plate");
        // tv_title is set in initView, so initView must run before this; a missing extra yields an
        // empty title.
        tv_title.setText(title);
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        // Example: if the last held post has orderIndex "120", a load-more requests 20 posts after
        // "120".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        LoveBiz.getIntsance().obtainPlate(this, orderIndex, 20, plate, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>>() {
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
                    // An empty refresh clears mList in place and resubmits it, so the adapter
                    // shows nothing. An empty load-more, or an empty first load while mList is
                    // still null, changes nothing.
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
        return R.layout.activity_plate;
    }

}
