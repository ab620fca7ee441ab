/*
 * A plain record pairing an int id with a navName string.
 */
package com.torvenia.mysz.activity.love.model;

import com.torvenia.mydevtool.model.BaseBean;

public class NavBean extends BaseBean {
    public int id;
    public String navName;
}
