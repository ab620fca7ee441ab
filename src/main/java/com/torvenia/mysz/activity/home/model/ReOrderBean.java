/*
 * Plain data holder for an order confirmation: goods title, image, id, unit price, amount, market
 * price and count, delivery fee, total, receiver details and creation time. Every value, money
 * included, is a String such as "0.01", so any arithmetic must parse it first.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class ReOrderBean extends BaseBean {

    /**
     * goodsPrice : 0.01
     * goodsMoney : 0.01
     * goodsMarketPrice : 1.00
     * goodsCount : 1
     * sendMoney : 0.00
     * totalMoney : 0.01
     * createTime : xxxx-xx-xx xx:xx:xx
     */

    public String goodsTitle;
    public String goodsImage;
    public String goodsPrice;
    public String goodsMoney;
    public String goodsMarketPrice;
    public String goodsCount;
    public String sendMoney;
    public String totalMoney;
    public String goodsId;
    public String addressId;
    public String receiverName;
    public String receiverAddress;
    public String receiverPhone;
    public String receiverPostCode;
    public String createTime;
}
