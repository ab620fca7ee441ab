/*
 * One text-live entry that LiveBiz.obtaingraphicList fills with order index, time and content
 * items.
 */
package com.torvenia.mysz.activity.video.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class GraphicBean extends BaseBean {

    public String orderIndex;
    public String time;
    public List<GraphicListBean> contentJson;
    public long timestamp;
}
