package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

/**
 * 物流信息: the carrier, the waybill number and its steps.
 */
public class SendInfo extends BaseBean {
    public String com;
    public String company;
    public String no;
    public String status;
    public List<SendInfoItem> list;
}
