/*
 * Shows the interactive chat for the live ID set on the public id field, with older messages at
 * the top and newer ones at the bottom. Without load-more, refreshData fetches a page through
 * CommentBiz, replaces the data and jumps to the bottom. With load-more, it prepends older
 * messages, using the first message's id as the cursor. replyList and the adapter's list are the
 * same object, so messages appended through addNewMsg also extend replyList. isComplate blocks a
 * new scroll-triggered load while one is in flight.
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
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.video.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 互动直播fragment
 */
public class InteractLiveFragment extends BaseFragment {
	private ListView listview;
	public String id; //直播ID
	private ChatAdapter adapter;
	private List<CommentListBean> replyList;
	/**
	 * Empty requests the latest page; otherwise it holds the id of the first, oldest loaded
	 * message.
	 */
	private String OrderIndex = "";
	private View newmsg_btn;

	private boolean isComplate = true;//表示是否加载完成

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.interactlive_layout, container, false);
		listview = getView(view, R.id.listview);
		newmsg_btn = getView(view, R.id.newmsg_btn);
		newmsg_btn.setOnClickListener(this);
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int lastPosition = view.getLastVisiblePosition();
					int firstPosition = view.getFirstVisiblePosition();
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
		adapter = new ChatAdapter(getActivity());
		listview.setAdapter(adapter);
		refreshData(false);
		return view;
	}
	
	private void refreshData(final boolean isLoadmore) {
		if(isLoadmore && replyList != null && !replyList.isEmpty()){
			OrderIndex = replyList.get(0).id; // 项目id
		}else{
			OrderIndex = "";
		}
		// Cleared before the request and set again on every callback path, so resting near the top
		// cannot start overlapping loads.
		isComplate = false;
		CommentBiz.getInstance().obtainCommentList(getActivity(), id, OrderIndex, 1, new OnHttpRequestListListener<CommentListBean>() {
			@Override
			public void onHttpRequest(int code, String message,
					ArrayList<CommentListBean> list) {
				if(list == null || list.isEmpty()){
					isComplate = true;
					return;
				}
				// Each page is reversed before use and, on load-more, inserted whole at index 0.
				// For example, rows [c, d] plus a page [b, a] become [a, b, c, d].
				Collections.reverse(list);
				if(isLoadmore){
					if(replyList == null){
						replyList = new ArrayList<CommentListBean>();
						replyList.addAll(list);
					}else{
						replyList.addAll(0, list);
					}
				}else{
					// From here on, the adapter and this field share one list.
					replyList = list;
				}
				adapter.list = replyList;
				adapter.notifyDataSetChanged();
				if(isLoadmore){
					// Selecting list.size() keeps the previously first row in view. After 20 older
					// messages are prepended, that row sits at index 20.
					resetListPosition(list.size(), 0);
				}else{
					// On a full refresh the selection targets getCount(), one past the last index,
					// to show the bottom of the chat.
					resetListPosition(adapter.getCount(), 100);
				}
				isComplate = true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.newmsg_btn) {
			resetListPosition(adapter.getCount(), 0);
			newmsg_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加一条最新的互动直播聊天信息
	 * @param isMe true--是自己刚刚发的消息;false--来自socket消息
	 */
	public void addNewMsg(String content, boolean isMe) {
		// The user's own messages always scroll to the bottom. A socket message scrolls the list
		// only if, after it is added, the last visible row is within three of the end. With 50
		// rows, a last visible position of 47 scrolls the list, while 46 shows the button instead.
		if (adapter != null) {
			if(isMe){
				adapter.addNewMsg(content);
				resetListPosition(adapter.getCount(), 100);
			}else{
				adapter.addNewMsg(content);
				if(listview.getLastVisiblePosition() >= adapter.getCount() - 3){
					if(newmsg_btn.isShown()){
						newmsg_btn.setVisibility(View.GONE);
					}
					resetListPosition(adapter.getCount(), 100);
				}else{
					newmsg_btn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void resetListPosition(final int pos, final int time) {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setSelection(pos);
			}
		}, time);
	}
}
