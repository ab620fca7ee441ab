package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 收货地址。Filled by Gson from the address list (field names are the JSON keys) and by hand from
 * the add-address answer; handed between screens as a Serializable extra.
 */
public class AddressBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String phone;
    /**
     * "province,city,area,detail"
     */
    public String address;
    /**
     * "1" default address, "0" not
     */
    public String isDefault;
    public String postCode;
}
