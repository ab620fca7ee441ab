package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class ProductsBean extends BaseBean {

    public String id;
    public String productId;
    public String productName;
    public String name;
    public String orderIndex;
    public String creatTime;
    public String telPhone;
    public String nailPhoto;
    public String introduction;
    public String detailAddress;
    public List<String> introductionImages;
    public String province;
    public String city;
    public String area;
    public int showType;
    /**
     * imageUrl is a ProductImagesBean object here, not a String as in the other beans. A product
     * without a picture keeps this empty one, which the cells show as the default picture.
     */
    public ProductImagesBean imageUrl = new ProductImagesBean();

    /**
     * marketPrice is a String but price is a double, unlike ProductBean.
     */
    public String marketPrice;
    public double price;
    public String stock;
    public String saleCount;
}
