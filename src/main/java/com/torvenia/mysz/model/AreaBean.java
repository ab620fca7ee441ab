package com.torvenia.mysz.model;

/**
 * A province, city or district of the address picker (Order/GetGeoAddressList); parentID is the
 * area it lies in.
 */
public class AreaBean {
    public String id;
    public String name;
    public String parentID;
}
