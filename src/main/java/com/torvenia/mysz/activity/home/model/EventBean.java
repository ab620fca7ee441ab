/*
 * Plain data holder for one event entry: title, link, ids, type and status, begin and end times as
 * text, place, image, tags and source, with no logic.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class EventBean extends BaseBean {

    public String title;
    public String url;
    public int globalId;
    public int articleType;
    public int status;
    public String beginTime;
    public String endTime;
    public String address;
    public String imageUrl;
    /**
     * publishTimestamp is an int here, while NewListBean and RelatedArticleBean keep it as a long.
     */
    public int publishTimestamp;
    public int orderIndex;
    public List<String> tag;
    public String articleFrom;
}
