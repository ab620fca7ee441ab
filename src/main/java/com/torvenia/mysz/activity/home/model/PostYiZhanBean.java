/*
 * Plain data holder for one PostYiZhan entry: id, order index, creation time, phone, image,
 * introduction text and images, address split into province, city and area, share link and name.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class PostYiZhanBean extends BaseBean {

    public String id;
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
    public String shareLink;
    public String name;
}
