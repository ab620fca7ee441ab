/*
 * Plain data holder for one channel: its id, its name and a selected-position int.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class TopicListBean extends BaseBean {
    public String channelId;//栏目ID
    public String channelName;//栏目名称
    public int position;//选中的位置(上个页面选中的位置)
}
