/*
 * Adapter for the more-channels grid, showing each ChannelItem's name in a single text cell. It
 * keeps the list it is given as a public field, so the dialog's listMore and this adapter's list
 * are the same object. Any change to that list only shows up after notifyDataSetChanged is called.
 * Views are reused through a holder stored in each cell's tag.
 */
package com.torvenia.mysz.activity.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.channel.sort.ChannelItem;

import java.util.List;

@SuppressLint("HandlerLeak")
public class TagAdapter extends MyBaseAdapter {

	public List<ChannelItem> list;
	public TagAdapter(Context context,List<ChannelItem> list) {
		super(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dataWrapper = null;
		// A new cell is inflated only when there is no recycled view, and its TextView is cached
		// in the tag to avoid another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_photo_board_item, null);
			TextView tv = (TextView) convertView.findViewById(R.id.add_photo_borad_item_txt);
			dataWrapper = new DataWrapper(tv);
			convertView.setTag(dataWrapper);
		} else {
			dataWrapper = (DataWrapper) convertView.getTag();
		}
		// Every '=' is removed from the name before display, so "A=B" shows as "AB".
		dataWrapper.mTextView.setText(list.get(position).getName().replace("=",""));
		return convertView;
	}
	
	private final class DataWrapper {
		public TextView mTextView;
		public DataWrapper(TextView tv) {
			this.mTextView = tv;
		}
	}
}
