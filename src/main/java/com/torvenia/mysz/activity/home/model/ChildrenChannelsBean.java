/*
 * Plain data holder pairing a sub-channel's id and name with the article entries listed under it.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class ChildrenChannelsBean extends BaseBean {
    public String channelId;//：栏目id
    public String channelName;//：栏目名称
    public List<NewListBean> featureChannelArticleData;
}
