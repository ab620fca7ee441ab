/*
 * Plain data holder for one product picture: its address plus width and height as ints.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class ProductImagesBean extends BaseBean {

    /**
     * width : 750
     * height : 746
     */

    public int width;
    public int height;
    public String imageUrl;
}
