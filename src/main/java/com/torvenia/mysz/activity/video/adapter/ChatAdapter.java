/*
 * Binds chat messages to list rows, each showing a nickname, a relative time, an HTML-styled
 * message and an avatar. The public list is the data source and can be assigned from outside.
 * addNewMsg parses one JSON message into a CommentListBean, appends it at the end, creating the
 * list if it is still null, and refreshes the view. getCount treats a null list as empty, so the
 * adapter can be attached before any data exists.
 */
package com.torvenia.mysz.activity.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends MyBaseAdapter {

	/**
	 * Like tv_time, this field is reassigned on every getView call, so it only refers to the row
	 * bound most recently.
	 */
	private TextView tv_name;

	private TextView tv_time;

	public List<CommentListBean> list;

	public ChatAdapter(Context context) {
		super(context);
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A row is inflated only when no recycled view is offered; every view in a recycled
			// row is set again below, so nothing from its previous message shows through.
			convertView = inflater.inflate(R.layout.chat_item, null);
		}
		ImageView userimage = getView(convertView,R.id.userimage);	//头像
		TextView msg_tv = getView(convertView, R.id.msg_tv); //内容
		tv_name = getView(convertView,R.id.tv_name); //姓名
		tv_time = getView(convertView,R.id.tv_time); //时间
		CommentListBean chatBean = list.get(position);
		tv_name.setText(chatBean.nickName);
		tv_time.setText(Utils.getReplyTime(chatBean.createTimeStamp));
		Utils.setTextHtml(msg_tv, Utils.getTextHtml(chatBean.commentContent,"#454c56"));
		// The avatar is loaded from headUrl only when JsonUtils.checkStringNotNull accepts it.
		// Otherwise the bundled default image is shown, so a recycled row never keeps another
		// user's avatar.
		if(JsonUtils.checkStringNotNull(chatBean.headUrl)){
			ImageLoader.getInstance().displayImage(chatBean.headUrl, userimage, MyApplication.options);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(userimage);
			userimage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.person_default));
		}
		return convertView;
	}

	/**
	 * Keys missing from the JSON are filled through JsonUtils.validStringIsNull. A comma-separated
	 * "photourls" value such as "a.jpg,b.jpg" becomes a two-item imgs list. Invalid JSON is caught
	 * and printed, and the list is left unchanged.
	 */
	public void addNewMsg(String msg){
		try {
			CommentListBean chatBean = new CommentListBean();
			JSONObject job = new JSONObject(msg);
			chatBean.nickName = JsonUtils.validStringIsNull(job, "userName");	//昵称
			chatBean.commentContent = JsonUtils.validStringIsNull(job, "message");	//内容
			String photourl = JsonUtils.validStringIsNull(job, "photourls");  //图片
			if(JsonUtils.checkStringNotNull(photourl)){
				String[] strs = photourl.split(",");
				if(strs != null && strs.length > 0){
					chatBean.imgs = Arrays.asList(strs);
				}
			}
			chatBean.headUrl = JsonUtils.validStringIsNull(job, "userPortrait");	//头像
			chatBean.createTimeStamp = JsonUtils.validStringIsNull(job, "time");	//发表时间
			if(list == null){
				list = new ArrayList<CommentListBean>();
			}
			// Appending keeps the newest message at index getCount() - 1, which is where callers
			// scroll after this returns.
			list.add(chatBean);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
