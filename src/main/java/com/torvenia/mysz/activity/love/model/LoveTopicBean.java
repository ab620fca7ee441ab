/*
 * A public-field record with no logic that groups topic values with a nested loveList of LoveBean
 * items, which stays null unless filled.
 */
package com.torvenia.mysz.activity.love.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class LoveTopicBean extends BaseBean {
    public String shareUrl;
    public int isConcern;
    public String creatTime;
    public int creatTimeStamp;
    public int id;
    public String nickName;
    public String photo;
    public int status;

    public int navType;
    public List<LoveBean> loveList;
    public int concernCount;
    public String summary;
    public String title;
    public String headImage;
    public int numOfPart; //参与人数
    public int orderIndex;
    public String navName;
    public int threadCount;
}
