/*
 * Plain data holder for one business listing: name, phone, province, city, area and street
 * address, introduction text with image list, id and creation time.
 */
package com.torvenia.mysz.activity.home.biz;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class BusinessBean extends BaseBean{
	
	public String orderIndex;
	public String name;
	public String nailPhoto;
	public String telPhone;
	public String province;
	public String city;
	public String area;
	public String detailAddress;
	public String introduction;
	public String id;
	public String creatTime;
	public List<String> introductionImages;

}
