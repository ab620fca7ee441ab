/*
 * Plain data holder for one home-page ad entry: article id, title, article type and image address,
 * with no logic.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 焦点新闻
 * 主要用于首页的广告
 */

public class AdListBean extends BaseBean {
    /**
     * 图片文章的GlobalId
     */
    public String globalId;
    /**
     * 图片的标题
     */
    public String title;
    public int articleType;
    public String imageUrl;

}
