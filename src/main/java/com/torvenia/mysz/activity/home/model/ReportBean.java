/*
 * Plain holder for one report reason; unlike the other beans, it does not extend BaseBean.
 */
package com.torvenia.mysz.activity.home.model;

public class ReportBean {
    /**
     * 哪个reason选中
     */
    public String id;
    /**
     * 点击后显示的举报原因
     */
    public String reasonText;
}
