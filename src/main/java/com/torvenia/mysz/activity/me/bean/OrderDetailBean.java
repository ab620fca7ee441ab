package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 订单. Filled by Gson from the order list and order detail answers, so field names are the JSON
 * keys.
 */
public class OrderDetailBean extends BaseBean {
    public String orderId;
    public String orderNo;
    /**
     * 0 unpaid, 1 paid and not sent, 2/3 sent
     */
    public int orderStatus;
    public String goodsId;
    public String goodsTitle;
    public String goodsImage;
    public String goodsCount;
    public double goodsPrice;
    public double goodsMarketPrice;
    public double goodsMoney;
    public double sendMoney;
    public double totalMoney;
    /**
     * seconds; sendTimestamp 0 means not sent yet
     */
    public long createTimestamp;
    public long sendTimestamp;
    public long payTimestamp;
    /**
     * order date as text, read back by CommentBiz.reGetOrder
     */
    public String createTime;
    public String payTypeName;
    public String addressId;
    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;
    public String sendCompanyName;
    public String sendCompanyCode;
    public String sendNo;
}
