/*
 * Payment data holder: order id, a SignedOrderInfoBean, a sign string, and app id, prepay id,
 * partner id, nonce, timestamp and package fields.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class OrderPayBean extends BaseBean {

    public int orderId;
    public SignedOrderInfoBean signedOrderInfo;
    public String zhipupay;
    public String sign;

    public String appid;
    public String prepayid;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    /**
     * The field is capitalised because package is a Java keyword.
     */
    public String Package;
}
