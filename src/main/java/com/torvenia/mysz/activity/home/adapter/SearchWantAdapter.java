package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mysz.R;

import java.util.List;

/**
 * Grid of search words (hot words or the search history): one cell per word in mList. Callers
 * assign mList and call notifyDataSetChanged.
 */
public class SearchWantAdapter extends MyBaseAdapter {

    public List<String> mList;

    public SearchWantAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_want, parent, false);
        }
        TextView tv_word = getView(convertView, R.id.tv_word);
        tv_word.setText(mList.get(position));
        return convertView;
    }
}
