/*
 * Plain data holder for one product: id, name, price and market price as doubles, info, stock and
 * sale count as strings, activity text, pictures with sizes, and share link.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class ProductBean extends BaseBean {

    /**
     * productId : 1
     * productName : 星巴克星巴克星巴克星巴克
     * price : 29.5
     * marketPrice : 31.9
     * productInfos : 产品信息
     * stock : 100
     * saleCount : 100
     * activityInfo : 活动信息
     */

    public String productId;
    public String productName;
    /**
     * ProductsBean keeps marketPrice as a String, so values moved between the two need converting.
     */
    public double price;
    public double marketPrice;
    public String productInfos;
    public String stock;
    public String saleCount;
    public String activityInfo;
    public List<ProductImagesBean> productImages;

    public String shareLink;
}
