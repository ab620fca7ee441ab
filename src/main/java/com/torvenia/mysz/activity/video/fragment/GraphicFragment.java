/*
 * Shows a picture-and-text live feed for the live ID and status, which must be set on the public
 * fields before the view is created. onCreateView runs initView, which creates the adapter, before
 * initListener and initData, because both use the adapter and the button. The first page is
 * fetched once through LiveBiz and shown from the top. Posts pushed through addNewMsg land at the
 * top too, and the new-message button lets a reader who has scrolled down jump back to row 0.
 */
package com.torvenia.mysz.activity.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnHttpRequestListListener;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.video.adapter.GraphicFragmentAdapter;
import com.torvenia.mysz.activity.video.model.GraphicBean;
import com.torvenia.mysz.activity.video.model.LiveBiz;

import java.util.ArrayList;

/*
 * 图文直播fragment
 */
public class GraphicFragment extends BaseFragment {
	private ListView listview;
	public String id; //直播ID
	public String RoomStatus; //直播状态
	private View newmsg_btn;
	private GraphicFragmentAdapter adapter;
	/**
	 * Read by the scroll listener before it asks for more data.
	 */
	private boolean isComplate = true;//表示是否加载完成
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.interactlive_layout,	container, false);
		initView(view);
		initListener();
		initData();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		newmsg_btn = getView(v, R.id.newmsg_btn);
		listview = getView(v, R.id.listview);
		adapter = new GraphicFragmentAdapter(getActivity());
		listview.setAdapter(adapter);
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener() {
		newmsg_btn.setOnClickListener(this);
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int lastPosition = view.getLastVisiblePosition();
					int firstPosition = view.getFirstVisiblePosition();
					// Coming to rest on the last row also clears the new-message button.
					if (lastPosition == adapter.getCount() - 1&& newmsg_btn.isShown()) {
						newmsg_btn.setVisibility(View.GONE);
					}
					if (firstPosition < 5 && isComplate) {
						// refresh
						refreshData(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}


	private void initData() {
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void getData(){
		// The request passes 0 as its numeric argument. A null list in the callback leaves the
		// current rows untouched.
		LiveBiz.getInstance().obtaingraphicList(getActivity(), id, RoomStatus, 0, 
				new OnHttpRequestListListener<GraphicBean>() {
					@Override
					public void onHttpRequest(int code, String message,
							ArrayList<GraphicBean> list) {
						if(list != null){
							adapter.setData(list);
							// The 100 ms delay gives the list time to lay out the new data before
							// the selection is applied.
							resetListPosition(0, 100); // 定位到第一条
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.newmsg_btn) {
			resetListPosition(0, 0);
			newmsg_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * setSelection is posted to the view's message queue rather than run inline, even with a delay
	 * of 0, so it runs after the adapter change that precedes it.
	 */
	private void resetListPosition(final int pos, final int time) {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setSelection(pos);
			}
		}, time);
	}
	
	private void refreshData(boolean isloadmore){
		
	}

	//添加一条最新的图文直播聊天信息
	public void addNewMsg(String content) {
		// The adapter puts the new post at row 0. If the first visible row is within three of the
		// top (first visible below 3), the list jumps to the top; otherwise the
		// button is shown.
		if (adapter != null) {
			adapter.addNewMsg(content);
			if(listview.getFirstVisiblePosition() < 3){
				if(newmsg_btn.isShown()){
					newmsg_btn.setVisibility(View.GONE);
				}
				resetListPosition(0, 100);
			}else{
				newmsg_btn.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
