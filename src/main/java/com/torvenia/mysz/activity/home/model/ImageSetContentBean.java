package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class ImageSetContentBean extends BaseBean {
    /**
     * id : 1
     * Title : 第一张
     * Photo_s : 缩图1
     * Summary : 第一张
     * Photo : 大图1
     */

    public String id;
    public String imageUrl;
    public String Title;
    /**
     * Photo_s, Photo_m and Photo hold separate image sizes; the sample marks Photo_s as the
     * thumbnail.
     */
    public String Photo_s;
    public String Summary;
    public String Photo;
    public String Photo_m;
}
