/*
 * Binds picture-and-text live posts to list rows. Each GraphicBean holds an ordered contentJson
 * list of parts typed "0" (text) or "1" (image). getView joins all text parts into one string,
 * collects image URLs from the parts' content field, and shows at most the first two images, sized
 * from the first image's recorded height and width. Tapping an image opens ImagesDialog over the
 * row's full image list at index 0 or 1. setData replaces the list, while addNewMsg parses one
 * JSON post and inserts it at index 0, so the newest post is the first row.
 */
package com.torvenia.mysz.activity.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.video.model.GraphicBean;
import com.torvenia.mysz.activity.video.model.GraphicListBean;
import com.torvenia.mysz.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphicFragmentAdapter extends MyBaseAdapter {

	public List<GraphicBean> list;

	/**
	 * Like the other view fields here, this is reassigned on every getView call and only points at
	 * the last bound row.
	 */
	private TextView tv_time;

	private TextView tv_title;

	private TextView tv_title2;

	private LinearLayout ll_phone;// 存在图片的布局

	private ImageView image_phone1;// 第一张图片
	private ImageView image_phone2;// 第2张图片


	public GraphicFragmentAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.graphic_fragment_adapter_type1, null);
		}
		// A fresh list is built for each call and captured by the click listeners below, so a
		// recycled row's listeners open this row's images, not those of the row it replaced.
		final List<String> list_image = new ArrayList<String>();
		tv_title2 = getView(convertView, R.id.tv_title2);// 第一条不是文本时显示的文本
		ll_phone = getView(convertView, R.id.ll_phone);// 存在图片的布局
		tv_time = getView(convertView, R.id.tv_time); // 时间
		tv_title = getView(convertView, R.id.tv_title); // 文本
		image_phone1 = getView(convertView, R.id.image_phone1);// 第一张图片
		image_phone2 = getView(convertView, R.id.image_phone2);// 第2张图片
		GraphicBean graphicbean = list.get(position);
	
		tv_time.setText(graphicbean.time); // 时间
		if (graphicbean.contentJson != null && graphicbean.contentJson.size() > 0) {
			String title1 = "";// 标题
			double height = 0;
			double width = 0;
			for (int i = 0; i < graphicbean.contentJson.size(); i++) {
				GraphicListBean bean = (GraphicListBean) graphicbean.contentJson
						.get(i);
				String type = bean.type;// 0文本 1图片
				if ("0".equals(type)) {
					title1 += bean.content;
				}
				if ("1".equals(type)) {
					// Only the first image part supplies height and width; later images in the row
					// reuse that ratio.
					if (list_image != null && list_image.size() == 0) {
						height = bean.height;
						width = bean.width;
					}
					list_image.add(bean.content);
				}
			}
			boolean isWenBen = true;// 是否是文本
			// This loop leaves isWenBen true exactly when the first part is text: index 0 either
			// breaks with true or sets false, and no later index can set it back. For example,
			// parts typed ["1","0"] give false, so the joined text goes to tv_title2 instead of
			// tv_title.
			for (int i = 0; i < graphicbean.contentJson.size(); i++) {
				GraphicListBean bean = (GraphicListBean) graphicbean.contentJson
						.get(i);
				String type = bean.type;// 0文本 1图片
				if (i == 0 && "0".equals(type)) {
					isWenBen = true;
					break;
				} else {
					isWenBen = false;
				}
			}
			if (isWenBen) {
				if (!TextUtils.isEmpty(title1)) {
					tv_title.setText(title1);
					tv_title.setVisibility(View.VISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
				}
				tv_title2.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(title1)) {
					tv_title2.setText(title1);
					tv_title2.setVisibility(View.VISIBLE);
				} else {
					tv_title2.setVisibility(View.GONE);
				}
				tv_title.setVisibility(View.GONE);
			}
			// A single image takes 80% of MyApplication.width. With a width of 1080 and a recorded
			// 800x600 image, params.width is 864 and the height is 600/800*864 = 648. Unless both
			// dimensions are non-zero, as with posts from addNewMsg, the height wraps content.
			if (list_image.size() == 1) {
				ll_phone.setVisibility(View.VISIBLE);
				image_phone1.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = image_phone1.getLayoutParams();
				params.width = (int) (MyApplication.width * 0.8);
				// 高度处理
				if (height!=0 && width!=0) {
					params.height = (int) (height / width * params.width);
				}else {
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				image_phone1.setLayoutParams(params);
				image_phone2.setVisibility(View.GONE);

			} else if (list_image.size() >= 2) {
				ViewGroup.LayoutParams params = image_phone1.getLayoutParams();
				params.width = (int) (MyApplication.width * 0.8) / 2;
			
				// 高度处理
				if (height!=0 && width!=0) {
					params.height = (int) (height / width * params.width);
				}else {
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				image_phone1.setLayoutParams(params);

				ViewGroup.LayoutParams params_2 = image_phone1.getLayoutParams();
				params_2.width = (int) (MyApplication.width * 0.8) / 2;
				// 高度处理
				if (height!=0 && width!=0) {
					params_2.height = (int) (height / width * params.width);
				}else {
					params_2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				image_phone1.setLayoutParams(params);

				image_phone2.setLayoutParams(params_2);
				ll_phone.setVisibility(View.VISIBLE);
				image_phone1.setVisibility(View.VISIBLE);
				image_phone2.setVisibility(View.VISIBLE);
			} else {
				ll_phone.setVisibility(View.GONE);
			}
			
			if (list_image != null && list_image.size() > 0) {
				
				ImageLoader.getInstance().displayImage(
						list_image.get(0).toString(), image_phone1, BaseApplication.options);
				if (list_image.size() > 1) {
					ImageLoader.getInstance().displayImage(
							list_image.get(1).toString(), image_phone2, BaseApplication.options);
				}
			}
			
			image_phone1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(list_image, 0);

				}
			});

			image_phone2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(list_image, 1);

				}
			});
			return convertView;
		}
		// Reached only when the post has no parts. All content views are hidden, and only the time
		// set above remains.
		tv_title.setVisibility(View.GONE);
		tv_title2.setVisibility(View.GONE);
		ll_phone.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * The dialog receives the row's image list itself plus the tapped index.
	 */
	private void showDialog(List<String> list_image, int select_index) {
		ImagesDialog dialog = new ImagesDialog(context);
		dialog.select_index = select_index;
		dialog.images = list_image;
		dialog.show();
	}

	/**
	 * Replaces the whole data set with the given list. The list may be null, in which case
	 * getCount reports 0.
	 */
	public void setData(List<GraphicBean> list2) {
		this.list = list2;
		GraphicFragmentAdapter.this.notifyDataSetChanged();

	}

	/**
	 * 添加一条新的图文直播聊天信息
	 */
	public void addNewMsg(String content) {
		// "time" becomes bean.time, and each element of the "message" array becomes a
		// GraphicListBean with type, imgUrl and content. Height and width stay unset, and getView
		// reads image URLs from content, not imgUrl. Without a "message" array, contentJson is not
		// assigned here. Invalid JSON is caught and printed without touching the list.
		try {
			GraphicBean bean = new GraphicBean();
			JSONObject object = new JSONObject(content);
			bean.time = JsonUtils.validStringIsNull(object, "time");
			JSONArray objeectarray = object.optJSONArray("message");
			if(objeectarray != null){
				bean.contentJson = new ArrayList<>();
				for (int i = 0; i < objeectarray.length(); i++) {
					GraphicListBean listbean = new GraphicListBean();
					JSONObject childobj =objeectarray.optJSONObject(i);
					listbean.type = JsonUtils.validStringIsNull(childobj, "type");  //的类型; 1:图片; 0:文本内容;
					listbean.imgUrl = JsonUtils.validStringIsNull(childobj, "imgUrl"); //图片链接
					listbean.content = JsonUtils.validStringIsNull(childobj, "content"); //文本
					bean.contentJson.add(listbean);
				}
			}
			if (list == null) {
				list = new ArrayList<GraphicBean>();
			}
			// Index 0 puts the newest post first, which is why GraphicFragment scrolls to the top
			// after adding one.
			list.add(0,bean);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
