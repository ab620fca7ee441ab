/*
 * Plain data holder for a topic detail page: comment flag and count, title, share fields, image,
 * summary, its TopicListBean entries, its article list, and sub-channels that each carry their own
 * articles.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class TopDetailBean extends BaseBean {
    public int canComment;
    public String commentCount;
    public String title;
    public String shareLink;
    public String shareThumbnail;
    public String imageUrl;
    public String summary;
    public List<TopicListBean> topicListBeanList;
    public List<NewListBean> list;
    public List<ChildrenChannelsBean> childrenChannels;
}
