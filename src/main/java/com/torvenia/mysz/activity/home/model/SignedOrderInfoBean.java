/*
 * Plain data holder for a signed payment order: app id, method, charset, sign type, timestamp,
 * version, notify address, business content and signature, plus amount, subject, order number,
 * timeout and product code, all as Strings.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class SignedOrderInfoBean extends BaseBean {

    /**
     * method : alipay.trade.app.pay
     * charset : UTF-8
     * sign_type : RSA2
     * version : 1.0
     * total_amount : 0.15
     */

    public String app_id;
    public String method;
    public String charset;
    public String sign_type;
    public String timestamp;
    public String version;
    public String notify_url;
    public String biz_content;
    public String sign;

    /**
     * The amount is kept as text such as "0.15", not as a number.
     */
    public String total_amount;
    public String subject;
    /**
     * 订单号，可用于查询订单信息
     */
    public String out_trade_no;
    /**
     * timeout_express : 30m
     * product_code : QUICK_MSECURITY_PAY
     */

    public String timeout_express;
    public String product_code;
}
