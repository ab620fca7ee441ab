/*
 * Places a LiveFragment into R.id.content when the view is set up. It has no listeners or data
 * loading of its own.
 */
package com.torvenia.mysz.activity.home;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mysz.LiveFragment;
import com.torvenia.mysz.R;

public class LiveActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_live;
    }

    @Override
    public void initView() {
        changeContent(new LiveFragment(),R.id.content);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
