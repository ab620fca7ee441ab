/*
 * A public-field record referenced from LoveBean.plate, with id and orderIndex as Strings, unlike
 * LoveTopicBean's ints.
 */
package com.torvenia.mysz.activity.love.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class PlateBean extends BaseBean {
    public String summary;
    public List<String> headImges;
    public int status;
    public String id;
    public String title;
    public String photo;
    public int numOfPart; //参与人数
    public String creatTime;
    public String orderIndex;
}
