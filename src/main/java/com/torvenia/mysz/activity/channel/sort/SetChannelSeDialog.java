/*
 * Shows a full-height, top-anchored dialog for arranging two channel lists: a draggable grid of
 * selected channels and a plain grid of the other channels. Both lists are loaded from
 * ChannelManage when the dialog is created. Taps move items between the lists and drags reorder
 * the selected grid, and these paths mark the dialog as modified. On dismiss, a modified state
 * starts a background call that hands both adapters' lists to ChannelManage, after which
 * EmotionalAppealActivity's handler is sent REFRESH_NAV.
 */
package com.torvenia.mysz.activity.channel.sort;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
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
import com.torvenia.mysz.activity.channel.DragChannelAdapter;
import com.torvenia.mysz.activity.channel.DragGridView;
import com.torvenia.mysz.activity.channel.TagAdapter;
import com.torvenia.mysz.activity.home.EmotionalAppealActivity;
import com.torvenia.mysz.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理Dialog类
 */
public class SetChannelSeDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView finish_button;
    /**
     * Set true when an item is moved between lists or dropped in a new place; dismiss reads it to
     * decide whether anything is written back.
     */
    private boolean isModify; // 默认没有修改过

    private DragGridView mDragGridView = null;
    private GridView mGridViewMore = null;
    private DragChannelAdapter mAdapter = null;
    private TagAdapter mAdapterMore = null;
    /**
     * Selected channels (list) and the other channels (listMore); both start empty and are
     * replaced in initData by what ChannelManage returns.
     */
    private List<ChannelItem> list = new ArrayList<ChannelItem>();
    private List<ChannelItem> listMore = new ArrayList<ChannelItem>();
    private Context context;

    public SetChannelSeDialog(Context context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout actionSheet = (LinearLayout) inflater.inflate(
                R.layout.activity_setchannel, null);
        // A minimum width far beyond any screen makes the inflated sheet stretch to the full width
        // of the dialog.
        actionSheet.setMinimumWidth(10000);
        window = getWindow();

        Rect frame = new Rect();
        // The visible display frame excludes system decorations, so the window height set below
        // matches only the area the dialog may cover.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.gravity = Gravity.TOP;
        wl.height = frame.height();
        this.onWindowAttributesChanged(wl);

        this.setContentView(actionSheet);
        finish_button = (ImageView) findViewById(R.id.finish_button);
        finish_button.setOnClickListener(this);

        // initView must run first, because initData sets adapters and listeners on the grids that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        list = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getUserSecondChannel();
        listMore = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getOtherSecondChannel();

        mAdapter = new DragChannelAdapter(context, list);
        mAdapterMore = new TagAdapter(context, listMore);
        mDragGridView.setAdapter(mAdapter);
        mGridViewMore.setAdapter(mAdapterMore);
        // Passes position 0 to the drag grid as its not-move position, then gives the grid this
        // dialog, which exposes the public checkNum and changeData.
        mDragGridView.setNotMovePosition(0);
        mDragGridView.setOnItemClickedListener(onItemClickedListener);
        mGridViewMore.setOnItemClickListener(onItemClickListener);
        mDragGridView.setSetChannel(this);
    }

    private void initView() {
        mDragGridView = (DragGridView) findViewById(R.id.m_gridchannel);
        mGridViewMore = (GridView) findViewById(R.id.gridViewMore);
        mDragGridView.setDropListener(onDropListener);
    }

    /**
     * True only while more than five channels are selected: 6 gives true and 5 gives false.
     */
    public boolean checkNum() {
        return list.size() > 5;
    }

    /**
     * Appends the selected item at position to the other list, removes it from the selected list
     * and refreshes both grids; it leaves isModify unchanged.
     */
    public void changeData(int position) {
        listMore.add(list.get(position));
        list.remove(position);
        mAdapter.notifyDataSetChanged();
        mAdapterMore.notifyDataSetChanged();
    }

    /**
     * 点击已选栏目（前4个除外），将其移到更多栏目
     */
    public DragGridView.OnItemClickedListener onItemClickedListener = new DragGridView.OnItemClickedListener() {
        @Override
        public void onItemClick(final int position) {
            // Only positions 4 and above respond, and only while more than five channels are
            // selected, so a move here leaves at least five; otherwise a toast is shown and
            // nothing moves.
            if (position != 0 && position > 3) {
                list.get(position).getId();
                if (list.size() > 5) {
                    isModify = true;
                    // The item is appended to the other list before it is removed by index, so
                    // position still points at it when it is read.
                    listMore.add(list.get(position));
                    list.remove(position);
                    mAdapter.notifyDataSetChanged();
                    mAdapterMore.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "至少保留5个栏目哦", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * 更多栏目 GridView 的点击监听器
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // isModify is set before the grid id is checked, so any click reaching this listener
            // marks the dialog modified, even if nothing moves.
            isModify = true;
            listMore.get(position).getId();

            // 点击后添加到上面的列表
            if (parent.getId() == R.id.gridViewMore) {
                // Adding has no size limit, unlike removal; the item goes to the end of the
                // selected list.
                list.add(listMore.get(position));
                listMore.remove(position);
            }
            mAdapter.notifyDataSetChanged();
            mAdapterMore.notifyDataSetChanged();
        }
    };
    private DragGridView.DropListener onDropListener = new DragGridView.DropListener() {
        @Override
        public void refreashUI() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void drop(int from, int to) {
            // Takes the item at from out of the adapter and inserts it at to, then refreshes the
            // adapter and reattaches it to the grid.
            isModify = true;
            ChannelItem fromItem = (ChannelItem) mAdapter.getItem(from);
            ChannelItem toItem = (ChannelItem) mAdapter.getItem(to);
            mAdapter.remove(fromItem);
            mAdapter.addData(to, fromItem);
            mAdapter.notifyDataSetChanged();
            mDragGridView.setAdapter(mAdapter);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_button) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs at once without waiting for the save. The task skips the
        // ChannelManage call when the selected list is null or empty, but onPostExecute still
        // sends REFRESH_NAV on the main thread.
        if (isModify) {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    if (mAdapter.list != null && mAdapter.list.size() > 0) {
                        ChannelManage.getManage(MyApplication.helper).deleteAllSecondChannel(mAdapter.list, mAdapterMore.list);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    EmotionalAppealActivity.handler.sendEmptyMessage(EmotionalAppealActivity.REFRESH_NAV);
                    super.onPostExecute(s);
                }
            }.execute("");
        }
        super.dismiss();
    }
}
