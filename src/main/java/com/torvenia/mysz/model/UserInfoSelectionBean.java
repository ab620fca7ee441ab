/*
 * Groups a list of SelectionBean entries under one numeric typeId.
 */
package com.torvenia.mysz.model;

import java.util.List;

public class UserInfoSelectionBean {
    public List<SelectionBean> list;
    public int typeId;
}
