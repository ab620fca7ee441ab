/*
 * Pairs an article type number with the ReaLeateBean that carries its data.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 相关新闻列表项
 */

public class ReleateListBean extends BaseBean {
    public int ArticleType;
    public ReaLeateBean Data;
}
