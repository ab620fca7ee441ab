/*
 * Plain data holder for the item inside a ReleateListBean: video address, ids, title, photo and
 * iid.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * ReleateListBean里面的Data
 */

public class ReaLeateBean extends BaseBean {

    public String VideoUrl;
    public String GlobalID;
    public String RecommendID;
    public String Title;
    public String Photo;

    public String iid;
}
