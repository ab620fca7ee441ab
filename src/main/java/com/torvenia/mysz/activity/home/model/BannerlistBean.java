/*
 * Plain data holder for one carousel item: its title, image address and target link.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 轮播图的bean
 */

public class BannerlistBean  extends BaseBean {
    public String title;
    public String imageUrl;//图片的链接
    public String link;//文章的跳转链接(如果跳转链接不为空就跳转到链接打开,如果跳转链接为空就当做快讯展示)
}
