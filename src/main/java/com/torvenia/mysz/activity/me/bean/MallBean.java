package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * One entry of the user's mall account (points, deposit or coupons): the amount and the page that
 * shows it.
 */
public class MallBean extends BaseBean {
    public String mallIntegral;
    public String remoteUrl;
}
