/*
 * A full-width dialog, pinned to the top of the window, for editing a set of channels: a draggable
 * grid shows the selected list and a second grid shows listMore. Tapping an item moves it from one
 * list to the other, and dragging reorders the selected grid. Both lists are the caller's own
 * references, so every move changes the caller's data directly. When the finish button is pressed,
 * the adapters' lists go to onDisMissListener before the dialog closes.
 */
package com.torvenia.mysz.activity.channel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.channel.sort.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class SetChannelDialog extends Dialog implements View.OnClickListener{

	private DragGridView mDragGridView = null;
	private GridView mGridViewMore = null;
	private DragChannelAdapter mAdapter = null;
	private TagAdapter mAdapterMore = null;
	private List<ChannelItem> list = new ArrayList<ChannelItem>();
	private List<ChannelItem> listMore = new ArrayList<ChannelItem>();
	private Context context;
	private boolean isModify;
	private ImageView finish_button;
	
	public SetChannelDialog(Context context, List<ChannelItem> list, List<ChannelItem> listMore) {
		super(context, R.style.MMTheme_DataSheet); 
		this.context = context; 
		this.list=list;
		this.listMore=listMore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The very large minimum width makes the content ask for more width than the window has,
		// so it is laid out at the widest the window allows.
		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_setchannel, null);
		linearLayout.setMinimumWidth(10000);
	    Window dialogWindow = getWindow();
	    Rect rect = new Rect();
	    View view = getWindow().getDecorView();
	    // The height is taken from the decor view's visible frame, read before any content is set,
	    // so the dialog spans the visible area below system bars.
	    view.getWindowVisibleDisplayFrame(rect);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.x = 0; // 新位置X坐标
	    lp.gravity=Gravity.TOP;
	    lp.height = rect.height(); // 高度
	    onWindowAttributesChanged(lp);

		setContentView(linearLayout);
		finish_button = (ImageView) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(this); 
		// initView must run first, because initData attaches adapters and listeners to the grids
		// it looks up.
		initView();
		initData();
	}
	
	private void initData(){
		mAdapter = new DragChannelAdapter(context, list);
	    mAdapterMore = new TagAdapter(context, listMore);
		mDragGridView.setAdapter(mAdapter);
		mGridViewMore.setAdapter(mAdapterMore);
		// Position 0 cannot be dragged, which matches the click handler's refusal to remove
		// position 0.
		mDragGridView.setNotMovePosition(0);
		mDragGridView.setOnItemClickedListener(onItemClickedListener);
		mGridViewMore.setOnItemClickListener(onItemClickListener);
		mDragGridView.setSetChannel(this);
	}
	
	private void initView(){
		mDragGridView = (DragGridView) findViewById(R.id.m_gridchannel);
	    mGridViewMore = (GridView) findViewById(R.id.gridViewMore);
	    mDragGridView.setDropListener(onDropListener);
	}
	
	/**
	 * Returns true only when the selected list holds six or more channels.
	 */
	public boolean checkNum()
	{
		if(list.size()>5)
		{
			return true;
		}
		return false;
	}
	
	public void changeData(int position) {
		listMore.add(list.get(position));
		list.remove(position);
		mAdapter.notifyDataSetChanged();
		mAdapterMore.notifyDataSetChanged();
	}
	
	/**
	 * Moves a tapped selected channel into listMore; the first channel is never removed.
	 */
	public DragGridView.OnItemClickedListener onItemClickedListener = new DragGridView.OnItemClickedListener() {
		@Override
		public void onItemClick(int position) {
			if (position != 0) {
				list.get(position).getId();
				// Removal needs five or more items, so at least four always remain: with 5 items
				// one is moved, leaving 4; with 4, only the toast is shown.
				if(list.size()>4)
				{
					isModify=true;
					listMore.add(list.get(position));
					list.remove(position);
					mAdapter.notifyDataSetChanged();
					mAdapterMore.notifyDataSetChanged();
				}else{
					Toast.makeText(context, "至少保留4个栏目哦", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			isModify=true;
			listMore.get(position).getId();
			// Only a click coming from the more-channels grid moves the item into the selected
			// list.
			if (parent.getId() == R.id.gridViewMore) {
				list.add(listMore.get(position));
				listMore.remove(position);
			}
			mAdapter.notifyDataSetChanged();
			mAdapterMore.notifyDataSetChanged();
		}
	};
	
	private DragGridView.DropListener onDropListener = new DragGridView.DropListener() {
		// Takes the dragged item out of the adapter and re-adds it at the drop index, then re-sets
		// the adapter so the grid rebuilds its views in the new order.
		public void drop(int from, int to) {
			isModify=true;
			ChannelItem channelItemFrom = (ChannelItem) mAdapter.getItem(from);// 得到移动栏目的ChannelItem
			ChannelItem CourseItem = (ChannelItem) mAdapter.getItem(to);
			mAdapter.remove(channelItemFrom);
			mAdapter.addData(to, channelItemFrom);
			mAdapter.notifyDataSetChanged();
			mDragGridView.setAdapter(mAdapter);
		}
		@Override
		public void refreashUI() {
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Optional; when null, finishing just dismisses without reporting the lists.
	 */
	public OnDisMissListener onDisMissListener;
	    
	    public interface OnDisMissListener {
	        public void setData(List<ChannelItem> list,List<ChannelItem> listMore);
	    }
	    
	    @Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.finish_button:
					if(onDisMissListener!=null){
						onDisMissListener.setData(mAdapter.list,mAdapterMore.list);
					}
					dismiss();
					break;
			default:
				break;
			}
		}
}
