/*
 * A public-field record for one list item that LoveHolder reads directly. readCount and
 * commentCount are Strings shown as they are, while likeCount is an int.
 */
package com.torvenia.mysz.activity.love.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class LoveBean extends BaseBean {
    public String activityLink;
    public String commentCount;
    public String contentBody;
    public String creatTime;
    /**
     * A long, so LoveHolder's creatTimeStamp * 1000 stays in long arithmetic, where an int would
     * overflow above 2147483.
     */
    public long creatTimeStamp;
    public Boolean isQuintessence;

    public int isTop;
    public String id;
    public String plateId;
    public String plateName;
    public List<String> images;
    public int userId;
    public String title;
    public String readCount;
    public String submitTime;
    public int likeCount;
    public String portrait;
    public PlateBean plate;
    public String nickName;
    public int likeCoeffi;
    public String orderIndex;
}
