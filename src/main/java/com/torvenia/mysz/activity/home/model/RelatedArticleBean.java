/*
 * Plain data holder for one related article: id, publish time as a long stamp and as text, title,
 * source, share thumbnail, and type as a String, unlike the int in NewListBean.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class RelatedArticleBean extends BaseBean {

    /**
     * 文章ID
     */
    public String globalId;
    public long publishTimestamp;
    /**
     * 标题
     */
    public String title;
    /**
     * 文章来源
     */
    public String articleFrom;
    /**
     * 分享缩略图
     */
    public String shareThumbnail;
    /**
     * 文章类型
     */
    public String articleType;
    public String publishTime;
}
