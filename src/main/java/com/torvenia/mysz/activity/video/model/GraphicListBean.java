/*
 * One content item of a GraphicBean, read key by key from JSON in LiveBiz.obtaingraphicList.
 */
package com.torvenia.mysz.activity.video.model;

import com.torvenia.mydevtool.model.BaseBean;

public class GraphicListBean extends BaseBean {

    public String type;
    public String imgUrl;
    public String content;
    public double height;
    public double width;

}
