package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * One step of a delivery. datetime and remark come from the answer (Gson); isShow is set by the
 * screen.
 */
public class SendInfoItem extends BaseBean {
    public String datetime;
    public String remark;
    public boolean isShow;
}
