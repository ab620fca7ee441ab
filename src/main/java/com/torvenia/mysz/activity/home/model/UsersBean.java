/*
 * Plain data holder for one user: a portrait string and a nickname.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

public class UsersBean extends BaseBean {

    /**
     * nickName : 汪汪汪
     */

    public String portrait;
    public String nickName;
}
